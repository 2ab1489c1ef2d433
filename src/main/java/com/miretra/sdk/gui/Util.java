/*
 * Static AWT helpers that size and place windows, set a frame icon from a classpath resource, and
 * measure text in a component's font. The width helpers all go through getStringWidth, which adds
 * the two-pixel buffer from getWidthWithBuffer, so calculateButtonXPad pads against buffered
 * widths. Results depend on the font the component holds when called.
 */
package com.miretra.sdk.gui;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.net.URL;

// Utility functions
public class Util {

	public static void centreWindow (Container window, Dimension size, Rectangle parentBounds) {
		// With no parent bounds, the window is centred on the whole screen, taken as a rectangle
		// at the origin.
		if (parentBounds==null)
			parentBounds = new Rectangle (new Point (0,0),Toolkit.getDefaultToolkit().getScreenSize());
		window.setSize(size);
		// For example, an 800x600 parent at 0,0 and a 600x400 window give x=100, y=100; a window
		// larger than its parent gets a negative offset.
		int x = parentBounds.x + (parentBounds.width - size.width)/2;
		int y = parentBounds.y + (parentBounds.height - size.height)/2;
		window.setLocation (x,y);
   }
	
	public static void initMiretraIcon(Frame window) {
		// get the resource URL to get the miretra Icon
		URL iconURL = window.getClass().getResource("/resources/miretra.gif");
		if (iconURL != null) {
		
			// set the Icon on the Frame
			Image image = Toolkit.getDefaultToolkit().getImage(iconURL);
			window.setIconImage(image);
		}
	}
	public static void initFrameIcon(Frame window, String resName) {
		// get the resource URL of the icon
		URL iconURL = window.getClass().getResource(resName);
		// set the Icon on the Frame
		Image image = Toolkit.getDefaultToolkit().getImage(iconURL);
		// The icon is set only when the resource was found on the classpath.
		if (iconURL != null)
			window.setIconImage(image);
	}
	
	public static int getRequiredLabelWidth (Component panel, Label label1, Label label2) {
		// Unlike getStringWidth, this has no null-font guard, and it adds the same two-pixel
		// margin to the wider label.
		int label1Width = panel.getFontMetrics(panel.getFont()).stringWidth(label1.getText());
		int label2Width = panel.getFontMetrics(panel.getFont()).stringWidth(label2.getText());
		int width = label1Width;
		if (label2Width > width)
			width = label2Width;
		return width + 2;
	}
	
	
	static public int getLabelWidth (Component panel, Label l1) {
		// Calculate how much space we shall need for labels and text fields
		return Util.getStringWidth (panel, l1.getText());
	}
	static public int getStringWidth (Component panel, String s1) {
		// A component with no font yet measures as 0, and no buffer is added.
		if (panel.getFont()==null)
			return 0;
		int width = panel.getFontMetrics(panel.getFont()).stringWidth(s1);
		return Util.getWidthWithBuffer (width);
	}
	static public int getWidthWithBuffer (int desiredWidth) {
		return desiredWidth + 2;
	}
	
	static public int calculateButtonXPad (Component button, Button b1, int minWidth, int panelWidth) {
		if (button.getFont() == null)
			return 0;
		int w1 = Util.getStringWidth (button, b1.getLabel());
		// smallest non-negative pad over multiples of minWidth
		for (int i = 1; true; i++) {
			int p = minWidth*i - panelWidth - w1;
			if (p >= 0) 
				return p;
		}
	}
	
	static public int calculateButtonYPad (Component panel, int minHeight, int panelHeight) {
		if (panel.getFont() == null)
			return 0;
		int h = panel.getFontMetrics(panel.getFont()).getHeight();
		// Same search as calculateButtonXPad, using the font's line height instead of a label
		// width.
		for (int i = 1; true; i++) {
			int p = minHeight*i - panelHeight - h;
			if (p >= 0)
				return p;
		}
	}
	
}
