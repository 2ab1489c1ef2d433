/*
 * Shows a borderless splash window with the program name and version, the licensee, a build line
 * and, if one exists, the licence expiry drawn over an image. init builds all the strings once
 * from two resource bundles and the license manager. The constructor sizes the window, centres it
 * on the screen and shows it. paint draws only when an image was supplied.
 */
package com.miretra.sdk.ide;

import com.miretra.security.LicenseManager;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.util.ResourceBundle;

class SplashWindow extends Window {

	/**
	 * Both bundles load during class initialisation, so a missing bundle makes that initialisation
	 * fail.
	 */
	public static final ResourceBundle ideResources = ResourceBundle
            .getBundle("com.miretra.resources.IDEResourceBundle");
	public static final ResourceBundle versionResources = ResourceBundle
			.getBundle("com.miretra.resources.VersionResourceBundle");
	
	Image splashIm;

	String versionNumber;
        String programName;
	String buildInfo; 

        private String licenseInfo;
        private String expDate = null;

        private void init() {
            StringBuffer sb = new StringBuffer();
            // The version string is main.minor.patch; for example, parts 3, 1 and 0 give "3.1.0".
            sb.append(versionResources.getString("SDK_MAIN"));
            sb.append(".");
            sb.append(versionResources.getString("SDK_MINOR"));
            sb.append(".");
            sb.append(versionResources.getString("SDK_PATCH"));
            versionNumber = sb.toString();

            programName = ideResources.getString("IDE_ABOUT_DIALOG_PROGRAM_NAME");
            licenseInfo = ideResources.getString("IDE_REGISTERED_TO") +
                LicenseManager.getLicensee();
	    buildInfo = ideResources.getString("IDE_ABOUT_DIALOG_INFO_LINE_3") +
               versionResources.getString("SDK_INTERNAL") + " " +
               versionResources.getString("SDK_SPECIAL");
	    // A null expiry date means paint leaves out the expiry line.
	    expDate = LicenseManager.getExpiryDate();

        }

	SplashWindow(Frame parent, Image splashIm) {
		super(parent);

		this.splashIm= splashIm;
		setSize(511, 178);

                // init runs before setVisible so that the strings exist by the time paint is first
                // called.
                init();

		//Center the window
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// The bounds already reflect the 511x178 size, so on a 1920x1080 screen the window is
		// placed at (704, 451).
		Rectangle windowSize = getBounds();
		setLocation((screenSize.width - windowSize.width) / 2,
				(screenSize.height - windowSize.height) / 2);

		setVisible(true);
	}

	public void paint(Graphics g)
	{
		// With no image, nothing is drawn at all, text included.
		if (splashIm != null) {
			Toolkit.getDefaultToolkit().getScreenSize();
			g.drawImage(splashIm, 0, 0, this);
			Font f = new Font("Dialog", Font.BOLD, 28);
			g.setFont(f);
			
                        g.drawString(programName+" "+versionNumber, 255, 65);
			
			Font f1 = new Font("Dialog", Font.PLAIN, 12);
			g.setFont(f1);

			//x position shifts left with the text length
			int registerToX = (int)(260-licenseInfo.length()*2.5);
			// A 40-character licence line starts at 260 - 40*2.5 = 160, so the text stays roughly
			// centred on x=260.
			g.drawString(licenseInfo,registerToX, 150);
			
			//Position the build info line
			String strBuildInfo = buildInfo;
			// The build line is centred near x=290 at y=85, below the title and above the licence
			// line.
			int buildInfoX = (int)(290-strBuildInfo.length()*2.5);
			g.drawString(strBuildInfo,buildInfoX, 85);

                        if (expDate != null) {
                            String expString = ideResources.getString("IDE_LICENSE_EXPIRY") + expDate;
                            // The expiry line uses the same centring as the licence line and sits
                            // below it at y=164.
                            g.drawString(expString, (int)(260-expString.length()*2.5), 164);
                        }
		}
	}
}
