// STAND-IN for the maker's licence service, which is not part of this project.
// It ALWAYS REFUSES: checkLicense never returns normally, whatever key, setting, system
// property, date or class is present. getLicensee() and getExpiryDate() return null.
package com.miretra.security;

import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

import com.miretra.utils.log.LogManager;

/**
 * Stand-in for the maker's licence service: it always refuses the licence. It reads no licence
 * data of any kind; there is no way to make it accept.
 */
public class LicenseManager {

    private static LogManager log = new LogManager(LicenseManager.class);

    private static final String REFUSAL =
            "No licence: this build contains only a stand-in for the maker's licence service, which always refuses.";

    private static volatile boolean useUI = false;

    /**
     * Makes later refusals also show in a message dialog (when a display is available).
     */
    public static void useUI() {
        useUI = true;
    }

    /**
     * Checks the licence of a product. The stand-in always refuses: it logs the refusal, shows it
     * in a dialog after useUI() (unless headless) and throws.
     *
     * @param product the product number (1 = the SDK tools)
     * @throws SecurityException always
     */
    public static void checkLicense(int product) {
        String message = REFUSAL + " (product " + product + ")";
        log.error(message);
        if (useUI && !GraphicsEnvironment.isHeadless()) {
            try {
                JOptionPane.showMessageDialog(null, message, "Licence", JOptionPane.ERROR_MESSAGE);
            } catch (RuntimeException e) {
                // the refusal below does not depend on the dialog
            }
        }
        throw new SecurityException(message);
    }

    /**
     * @return null: the stand-in knows no licensee
     */
    public static String getLicensee() {
        return null;
    }

    /**
     * @return null: the stand-in knows no expiry date
     */
    public static String getExpiryDate() {
        return null;
    }
}
