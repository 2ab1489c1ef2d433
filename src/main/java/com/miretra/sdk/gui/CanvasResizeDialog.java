package com.miretra.sdk.gui;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/**
 * Provides display for Canvas Resize properties.
 * 
 *
 */
public class CanvasResizeDialog extends Dialog {
    

  /** Canvas width.*/
  private int canvasNewWidth = 0;
  /** Canvas height.*/
  private int canvasNewHeight = 0;
  
  /** Canvas Panel.*/
   Panel panel1 = new Panel();
   /** Width label.*/
   Label widthLabel = new Label();   
   /** Width text field.*/
   TextField canvasWidth = new TextField();
   /** height label.*/
   Label heightLabel = new Label();
   /** Canvas height field.*/ 
   TextField canvasHeight = new TextField();
   /** OK button.*/
   Button okButton = new Button();
   /** Cancel button.*/
   Button cancelButton = new Button();
   /** Reset button.*/
   Button resetButton = new Button();

   /**
    * Constructor frame and modality of the dialog.
    * 
    * @param frame
    * Frame
    * @param title
    * title 
    * @param modal
    * Modal or non-modal dialog.
    */
   public CanvasResizeDialog(Frame frame, String title, boolean modal) {
      super(frame, title, modal);
      // Enabled so processWindowEvent receives WINDOW_CLOSING without a listener being added.
      enableEvents(AWTEvent.WINDOW_EVENT_MASK);
      try  {
         jbInit();
         add(panel1);
         pack();    
      }
      catch(Exception e) {
         e.printStackTrace();
      }
   }
   
   /**
    * Constructor for frame only.
    * 
    * @param frame
    * frame
    */
   public CanvasResizeDialog(Frame frame) {
      this(frame, "", true);
   }
   
   /**
    * Constructor frame and modality.
    * 
    * @param frame
    * Frame for the dialog
    * @param modal
    * Modal or Modeless dialog.
    */
   public CanvasResizeDialog(Frame frame, boolean modal) {
      this(frame, "", modal);
   }

   /**
    * Constructor for frame and title for dialog.
    * 
    * @param frame
    * frame
    * @param title
    * dialog title
    */
   public CanvasResizeDialog(Frame frame, String title) {
      this(frame, title, true);
   }

   /**
    * Initialize GUI components.
    * 
    * @throws Exception
    */
   void jbInit() throws Exception {
    
      widthLabel.setBounds(new Rectangle(14, 24, 147, 39));                             
      widthLabel.setText("Canvas Width (up to 4500)");
      // No layout manager; every child is placed by the pixel rectangles passed to setBounds.
      panel1.setLayout(null);
      canvasWidth.setBounds(new Rectangle(202, 26, 71, 33));
      canvasWidth.setBackground(SystemColor.textHighlightText);
      heightLabel.setBounds(new Rectangle(14, 90, 163, 41));
      heightLabel.setText("Canvas Height (up to 4500)");
      canvasHeight.setBounds(new Rectangle(201, 89, 76, 34));
      canvasHeight.setBackground(SystemColor.textHighlightText);
      okButton.setBounds(new Rectangle(17, 168, 78, 30));
      okButton.setLabel("OK");
      okButton.transferFocus();
      okButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            okButton_actionPerformed(e);
         }
      });
      cancelButton.setBounds(new Rectangle(131, 170, 85, 28));
      cancelButton.setLabel("Cancel");
      cancelButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            cancelButton_actionPerformed(e);
         }
      });
      resetButton.setBounds(new Rectangle(258, 169, 95, 28));
      resetButton.setLabel("Reset");
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            resetButton_actionPerformed(e);
         }
      });
      resetButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            resetButton_actionPerformed(e);
         }
      });
      panel1.add(widthLabel, null);
      panel1.add(canvasWidth, null);
      panel1.add(heightLabel, null);
      panel1.add(canvasHeight, null);
      panel1.add(okButton, null);
      panel1.add(cancelButton, null);
      panel1.add(resetButton, null);
   }

   /* (non-Javadoc)
   * Overrides processWindowEvent
   * @see java.awt.Component#processWindowEvent(java.awt.event.WindowEvent)
   */
   protected void processWindowEvent(WindowEvent e) {
      if(e.getID() == WindowEvent.WINDOW_CLOSING) {
         // Closing from the window frame disposes without changing the stored size, so the getters
         // return the earlier values, or 0 if none was ever set.
         cancel();
      }
      super.processWindowEvent(e);
   }

   /**
    * Cancels dialog.
    */
   void cancel() {
      dispose();
   }

    /**
     * performes action on ok selection. 
     * 
     * @param e
     *  ActionEvent
     */
    void okButton_actionPerformed(ActionEvent e) {
	    // Empty or non-numeric text makes parseInt throw NumberFormatException, and the dialog
	    // stays open.
	    int width = Integer.parseInt(canvasWidth.getText());
	    int height = Integer.parseInt(canvasHeight.getText());	    
	    // Each side is capped at 4500 and written back into its field, but the dialog stays open
	    // for another OK; e.g. 5000 x 300 becomes 4500 x 300. There is no lower bound, so zero or
	    // negative values pass.
	    if (width > 4500 || height > 4500){	   	    	
	    	width = width > 4500 ? 4500 : width;
	    	height = height > 4500 ? 4500 : height;
	    	setCanvasWidth(width);
	    	setCanvasHeight(height);
	    } else {
	    	canvasNewWidth = width;
	    	canvasNewHeight = height;
	    	dispose();
	    }
    }
    /**
     * performs action on cancelation selection.
     * 
     * @param e
     * ActionEvent
     */
    void cancelButton_actionPerformed(ActionEvent e) {
        canvasWidth.setText("");
        canvasHeight.setText("");
        
        // Cancel keeps the previous size, but any side still at 0 falls back to 1000.
        if (canvasNewWidth == 0)
        	canvasNewWidth = 1000;
        if (canvasNewHeight == 0)
        	canvasNewHeight = 1000;
        dispose();
    }
    
    
    /**
     * Action to perform when reset is selected.
     * 
     * @param e
     */
    void resetButton_actionPerformed(ActionEvent e) {
        canvasWidth.setText("");
        canvasHeight.setText("");
        // Reset always yields 1000 x 1000, whatever was entered or set before.
        canvasNewWidth = 1000;
        canvasNewHeight = 1000;
        dispose();
    }

   /* (non-Javadoc)
   * Overrides setVisible
   * @see java.awt.Component#setVisible(boolean)
   */
   public void setVisible(boolean visible) {
      super.setVisible(visible);
   }

  
    /**
     * Gets canvas width.
     * 
     * @return Canvas width.
     */
    public int getCanvasWidth(){
    	// 0 until OK, Cancel, Reset or setCanvasWidth stores a value.
    	return canvasNewWidth;
    }
    /**
     * Gets Canvas height. 
     * 
     * @return Canvas Height.
     */
    public int getCanvasHeight(){
    	return canvasNewHeight;
    }
    
    /**
     * Sets Canvas width.
     * 
     * @param width
     * Canvas width.
     */
    public void setCanvasWidth(int width){
    	// Stores and shows the value without the 4500 cap that OK applies.
    	canvasNewWidth = width;
    	Integer val = new Integer(canvasNewWidth);
    	canvasWidth.setText(val.toString());
    }
    
    /**
     * Sets canvas height.
     * 
     * @param height
     * Canvas height.
     */
    public void setCanvasHeight(int height){
    	canvasNewHeight = height;
    	Integer val = new Integer(canvasNewHeight);
    	canvasHeight.setText(val.toString());
    }
   
}
