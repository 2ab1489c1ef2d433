/*
 * Shows a fixed-layout AWT dialog telling the user whether a data collector export succeeded, with
 * its texts taken from a resource bundle. The constructor places a text area and an OK button at
 * absolute coordinates and registers the inner listener classes. Both the OK button and the window
 * close box dispose the dialog. addNotify compensates once for the window insets, and setVisible
 * recentres the dialog over its parent each time it is shown.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.sdk.gui.Util;

import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

public class DataCollectorExportConfirmationDialog extends Dialog 
{
    /* Class variables */
    public final static ResourceBundle dataCollectorExporterResources =
	ResourceBundle.getBundle("com.miretra.resources.DCExporterResourceBundle");
    private static final Color BACKGROUND_COLOR = new Color(196, 196, 204);
 
    /* Instance variables */
    Label label1 = new Label();
    Label label2 = new Label();
    Label label3 = new Label();
    Label label4 = new Label();
    TextArea textArea1 = new TextArea();
    Button okButton = new Button();

    /**
     * Set after the first addNotify so that the insets are added only once, even if the peer is
     * created again.
     */
    boolean fComponentsAdjusted = false;
 
    public DataCollectorExportConfirmationDialog(Frame parent, boolean fModal, boolean success)
    {
	super(parent, fModal);
	
	//{{INIT_CONTROLS
	setLayout(null);
	// The 160-pixel height is replaced by 390 by 220 below, which leaves room for the OK button
	// placed at y = 170.
	setSize(390,160);
	setVisible(false);
	setResizable(false);
	setBackground(BACKGROUND_COLOR);
	add(textArea1);
	textArea1.setBounds(30,20,330,120);
	textArea1.setRows(6);
	textArea1.setBackground(Color.white);
	textArea1.setText(getText(success));
	okButton.setLabel(dataCollectorExporterResources.getString("DCE_DIALOG_OK"));
	add(okButton);
	okButton.setBackground(BACKGROUND_COLOR);
	okButton.setBounds(160,170,66,27);
	//}}

	setTitle(dataCollectorExporterResources.getString("DCE_DIALOG_TITLE"));
	setSize(390, 220);
	// Centres on the screen using the final size; setVisible later recentres over the parent
	// frame.
	Util.centreWindow(this,new Dimension(390, 220),null);
 
	//{{REGISTER_LISTENERS
	addWindowListener(new SymWindow());
	SymAction lSymAction = new SymAction();
	okButton.addActionListener(lSymAction);
	//}}		
    }
 
    public DataCollectorExportConfirmationDialog(Frame parent, String title, boolean fModal, boolean success)
    {
	this(parent, fModal, success);
	setTitle(title);
    }
 
    public void addNotify()
    {
	// Record the size of the window prior to calling parents addNotify.
	Dimension size = getSize();
	
	super.addNotify();
	
	if (fComponentsAdjusted)
	    return;
 
	// Adjust components according to the insets
	Insets insets = getInsets();
	// Grows the window by the insets and shifts every child by the top-left inset, so coordinates
	// given in the constructor stay inside the client area. With insets of 30 at the top and 4
	// elsewhere, 390 by 220 becomes 398 by 254, and the text area moves from (30, 20) to (34, 50).
	setSize(insets.left + insets.right + size.width, insets.top + insets.bottom + size.height);
	Component components[] = getComponents();
	for (int i = 0; i < components.length; i++) {
	    Point p = components[i].getLocation();
	    p.translate(insets.left, insets.top);
	    components[i].setLocation(p);
	}
	fComponentsAdjusted = true;
    }
 
    public void setVisible(boolean fVisible) {
	if (fVisible) {
	    Rectangle bounds = getParent().getBounds();
	    Rectangle abounds = getBounds();
 
	    // Centres on the parent's bounds: a parent at (100, 100) measuring 800 by 600 puts a 390
	    // by 220 dialog at (305, 290).
	    setLocation((bounds.x + (bounds.width - abounds.width) / 2), (bounds.y + (bounds.height - abounds.height) / 2));
	}
 
	super.setVisible(fVisible);
    }

    // Return the text to be used in the text area of the dialog.
    private String getText(boolean success) {
	StringBuffer message = new StringBuffer();
	// On success, the three message lines are joined with newlines and no trailing newline;
	// otherwise only the error message is used.
	if (success) {
	    message.append(dataCollectorExporterResources.getString("DCE_DIALOG_MESSAGE_LINE_1"));
	    message.append("\n");
	    message.append(dataCollectorExporterResources.getString("DCE_DIALOG_MESSAGE_LINE_2"));
	    message.append("\n");
	    message.append(dataCollectorExporterResources.getString("DCE_DIALOG_MESSAGE_LINE_3"));
	} else {
	    message.append(dataCollectorExporterResources.getString("DCE_DIALOG_ERROR_MESSAGE"));
	}
	return message.toString();
    }
     
    // Window events of the dialog
    class SymWindow extends java.awt.event.WindowAdapter
    {
       public void windowDeactivated(WindowEvent event)
       {
         DataCollectorExportConfirmationDialog_WindowDeactivated(event);
       }
 
	   public void windowClosing(WindowEvent event)
       {
         Object object = event.getSource();

         // Close window action
         if (object == DataCollectorExportConfirmationDialog.this)
            DataCollectorExportConfirmationDialog_WindowClosing(event);
		   
      }

    }

    // Actions performed from the controller
    class SymAction implements java.awt.event.ActionListener
    {
	public void actionPerformed(ActionEvent event)
	{
	    /* Get the event source and call the targeted method when action is performed */
	    Object object = event.getSource();
	    if (object == okButton)
		okButton_ActionPerformed(event);
	}
    }
 
    void okButton_ActionPerformed(ActionEvent event)
    {
	okButton_ActionPerformed_Interaction1(event);
    }

    void okButton_ActionPerformed_Interaction1(ActionEvent event)
    {
	// Disposing closes the dialog and releases its native resources; any exception it throws is
	// ignored, as on the window-closing path.
	try {
	    this.dispose();
	} catch (Exception e) {
	}
    }
    
    void DataCollectorExportConfirmationDialog_WindowDeactivated(WindowEvent event)
    {
    }
 
    void DataCollectorExportConfirmationDialog_WindowClosing(WindowEvent event) 
    {
	DataCollectorExportConfirmationDialog_WindowClosing_Interaction1(event);
    }

    void DataCollectorExportConfirmationDialog_WindowClosing_Interaction1(WindowEvent event)
    {
	try {
	    this.dispose();
	} catch (Exception ex) {
	}
    }    
}
