package com.miretra.utils.gui;

import com.miretra.security.LicenseManager;

import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The "About" box of the SDK tools: program name and SDK version, build, core version, licensee
 * and Java version, with an OK button. The texts come from the IDE and version bundles (the same
 * ones the splash window shows); a missing bundle or key leaves its line out.
 */
public class AboutDialog extends JDialog {

    /** Program name used when the IDE bundle does not give one. */
    private static final String DEFAULT_PROGRAM_NAME = "Miretra SDK";

    /**
     * Creates the box; show it with setVisible(true).
     *
     * @param owner the frame the box belongs to, may be null
     * @param modal whether setVisible(true) waits until the box is closed
     */
    public AboutDialog(Frame owner, boolean modal) {
        super(owner, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);

        ResourceBundle ide = bundle("com.miretra.resources.IDEResourceBundle");
        ResourceBundle version = bundle("com.miretra.resources.VersionResourceBundle");

        String programName = text(ide, "IDE_ABOUT_DIALOG_PROGRAM_NAME");
        if (programName == null || programName.length() == 0) {
            programName = DEFAULT_PROGRAM_NAME;
        }
        setTitle("About " + programName);

        JPanel lines = new JPanel(new GridLayout(0, 1, 0, 4));
        lines.setBorder(BorderFactory.createEmptyBorder(16, 20, 8, 20));

        String sdkVersion = joinVersion(version, "SDK");
        JLabel nameLabel = new JLabel(programName + (sdkVersion == null ? "" : " " + sdkVersion));
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 18f));
        URL iconURL = AboutDialog.class.getResource("/resources/miretra.gif");
        if (iconURL != null) {
            nameLabel.setIcon(new ImageIcon(iconURL));
        }
        lines.add(nameLabel);

        String internal = text(version, "SDK_INTERNAL");
        if (internal != null) {
            String prefix = text(ide, "IDE_ABOUT_DIALOG_INFO_LINE_3");
            String special = text(version, "SDK_SPECIAL");
            lines.add(new JLabel((prefix == null ? "Build " : prefix) + internal
                + (special == null ? "" : " " + special)));
        }
        String coreVersion = joinVersion(version, "CORE");
        if (coreVersion != null) {
            lines.add(new JLabel("Core version " + coreVersion));
        }
        String licensee = licensee();
        if (licensee != null && licensee.length() > 0) {
            String prefix = text(ide, "IDE_REGISTERED_TO");
            lines.add(new JLabel((prefix == null ? "Registered to: " : prefix) + licensee));
        }
        lines.add(new JLabel("Java " + System.getProperty("java.version") + " ("
            + System.getProperty("java.vendor") + ")"));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                dispose();
            }
        });
        GUIUtil.layOut(this, lines, GUIUtil.createButtonRow(okButton), okButton);
        pack();
        setLocationRelativeTo(owner);
    }

    /** Loads a bundle, or returns null when it is missing. */
    private static ResourceBundle bundle(String name) {
        try {
            return ResourceBundle.getBundle(name);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** Reads a key, or returns null when the bundle or the key is missing. */
    private static String text(ResourceBundle bundle, String key) {
        if (bundle == null) {
            return null;
        }
        try {
            return bundle.getString(key);
        } catch (MissingResourceException e) {
            return null;
        }
    }

    /** Joins PREFIX_MAIN.PREFIX_MINOR.PATCH, or returns null when a part is missing. */
    private static String joinVersion(ResourceBundle version, String prefix) {
        String main = text(version, prefix + "_MAIN");
        String minor = text(version, prefix + "_MINOR");
        String patch = text(version, prefix + "_PATCH");
        if (main == null || minor == null || patch == null) {
            return null;
        }
        return main + "." + minor + "." + patch;
    }

    /** The licensee, or null when the license information is not available. */
    private static String licensee() {
        try {
            return LicenseManager.getLicensee();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
