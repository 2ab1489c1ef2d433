package com.miretra.sdk.corpusManagement.dataProcessor;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

/** ImagePreviewDialog
 * Displays the image specified by the imageFileName constructor argument.
 * It is simple, the image isn't re-scaled or scrolled, merely cropped to fit the dialog.
 */

public class ImagePreviewDialog extends Dialog {
    private static final int IMAGE_X_COORDINATE = 50;
    private static final int IMAGE_Y_COORDINATE = 50;
    private Image anImage;
    public static final ResourceBundle caseBrowserResources =
        ResourceBundle.getBundle("com.miretra.resources.CaseBrowserResourceBundle");
/**
 * ImagePreviewDialog constructor comment.
 * @param txFrame - preview frame
 * @param imageFileName - image file name
 * @param txModal - whether the dialog is modal
 */
public ImagePreviewDialog(Frame txFrame, String imageFileName, boolean txModal) {
	super(txFrame, txModal);
	anImage = Toolkit.getDefaultToolkit().getImage(imageFileName);
	setLayout(null);
	setSize(300,400);
	setVisible(false);
	setResizable(false);
	okButton.setLabel(caseBrowserResources.getString("IPD_OK"));
	add(okButton);
	okButton.setBounds(118,362,66,27);
	setTitle(caseBrowserResources.getString("IPD_PREVIEW_OF")+imageFileName);

	SymWindow aSymWindow = new SymWindow();
	this.addWindowListener(aSymWindow);
	SymAction lSymAction = new SymAction();
	okButton.addActionListener(lSymAction);
}
/**
 * ImagePreviewDialog constructor comment.
 * @param txiParent - preview frame
 * @param txsTitle - preview title
 * @param txsName - image name
 * @param txbModal - whether the dialog is modal
 */
public ImagePreviewDialog(Frame txiParent, String txsTitle, String txsName, boolean txbModal) {
	this(txiParent, txsName, txbModal);
	setTitle(txsTitle);
}
boolean fComponentsAdjusted = false;
public void addNotify() {
	// Record the size of the window prior to calling parents addNotify.
	Dimension size = getSize();

	super.addNotify();

	if (fComponentsAdjusted)
		return;

	// Adjust components according to the insets
	Insets insets = getInsets();
	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
		Point p = components[i].getLocation();
		p.translate(insets.left, insets.top);
		components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
}
public void setVisible(boolean b) {

	if(b) {
		Rectangle bounds = getParent().getBounds();
		Rectangle abounds = getBounds();

		setLocation(bounds.x + (bounds.width - abounds.width)/ 2,
		bounds.y + (bounds.height - abounds.height)/2);
	}

	super.setVisible(b);
}
public void paint(Graphics g){
	g.drawImage(anImage, IMAGE_X_COORDINATE, IMAGE_Y_COORDINATE,IMAGE_X_COORDINATE+200, IMAGE_Y_COORDINATE+300,
				0, 0, 200, 300, this);
}
public boolean imageUpdate(Image img, int infoflags, int x, int y, int width, int height)
{
	if( (infoflags & ALLBITS) == 0)
		return true;

	repaint();
	return true;
	}
public void update(Graphics g){
	paint(g);
	}
Label label1 = new Label();
Label label2 = new Label();
Label label3 = new Label();
Label label4 = new Label();
Button okButton = new Button();
class SymAction implements java.awt.event.ActionListener {
	public void actionPerformed(java.awt.event.ActionEvent event) {
		Object object = event.getSource();
		if (object == okButton)
			okButton_ActionPerformed(event);
	}
}
void okButton_ActionPerformed(java.awt.event.ActionEvent event)
{
	okButton_ActionPerformed_Interaction1(event);
}
void okButton_ActionPerformed_Interaction1(java.awt.event.ActionEvent event)
{
	try
	{
		this.dispose();
	}
	catch (Exception e)
	{
	}
}
class SymWindow extends WindowAdapter {
	public void windowDeactivated(WindowEvent event) {
		ImagePreviewDialog_WindowDeactivated(event);
	}
	public void windowClosing(WindowEvent event) {
		Object object = event.getSource();
		if (object == ImagePreviewDialog.this)
			ImagePreviewDialog_WindowClosing(event);
	}
}
/**
 * Closes the dialog once it loses focus.
 *
 * @param event the window event
 */
void ImagePreviewDialog_WindowDeactivated(WindowEvent event)
{
	ImagePreviewDialog_WindowClosing_Interaction1(event);
}
void ImagePreviewDialog_WindowClosing(WindowEvent event)
{
	ImagePreviewDialog_WindowClosing_Interaction1(event);
}
void ImagePreviewDialog_WindowClosing_Interaction1(WindowEvent event)
{
	try
	{
		this.dispose();
	}
	catch (Exception e)
	{
	}
}
}
