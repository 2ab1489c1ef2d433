package com.miretra.utils;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

import com.miretra.core.kernel.RunParameters;

/**
 * A file chooser that knows two directories: the working directory of the network and a library
 * directory (of components, templates or shared resources). It opens in the directory given
 * first, and two buttons beside the file list go at once to the network's current working
 * directory (RunParameters, which changes when another network is loaded) or to the library.
 * (The name is misspelled on purpose: the SDK uses it.)
 */
public class ExendedFileChooser extends JFileChooser {

    /**
     * Creates a chooser that opens in the given working directory.
     *
     * @param workingDirectory the directory to open in (may be null)
     * @param libraryDirectory the library directory (may be null)
     */
    public ExendedFileChooser(String workingDirectory, String libraryDirectory) {
        super(workingDirectory);
        JPanel buttons = new JPanel(new GridLayout(0, 1, 0, 5));
        buttons.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 0));
        JButton workingButton = new JButton("Working directory");
        workingButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
            }
        });
        buttons.add(workingButton);
        buttons.add(createDirectoryButton("Library", libraryDirectory));
        JPanel accessory = new JPanel();
        accessory.add(buttons);
        setAccessory(accessory);
    }

    private JButton createDirectoryButton(String text, final String directory) {
        JButton button = new JButton(text);
        button.setToolTipText(directory);
        button.setEnabled(directory != null);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setCurrentDirectory(new File(directory));
            }
        });
        return button;
    }
}
