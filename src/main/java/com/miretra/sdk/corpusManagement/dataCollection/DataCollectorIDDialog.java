/*
 * AWT dialog that asks whether to start a new session, identified by a user ID and an
 * administrator ID, or to resume one whose partial result file is in the current directory. The
 * two options are radio checkboxes in one group, and both run one shared handler. That handler
 * enables the controls of the chosen side, disables the other side and re-checks whether Continue
 * may be enabled. Continue and Cancel both pass their event to the owning DCSApplication, which
 * reads the IDs through the getters, and then hide the dialog. Closing the window instead hides it
 * and notifies the IDE.
 */
package com.miretra.sdk.corpusManagement.dataCollection;

import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.GUIUtil;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.SystemColor;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.ResourceBundle;

/**
 * Either a new sesion is started or a session previously started but not finished is resumed
 *
 */
public class DataCollectorIDDialog extends Dialog {

    Panel northBottomPanel = new Panel();
    Panel northTopPanel = new Panel();
    Panel southBottomPanel = new Panel();
    Panel southTopPanel = new Panel();
    Panel linePanel = new Panel();
    CheckboxGroup sessionType = new CheckboxGroup();
    Checkbox beginNewSession = new Checkbox();
    Checkbox resumePreviousSession = new Checkbox();
    Label newSessionPrompt = new Label();
    TextField userID = new TextField();
    Label userIDLabel = new Label();
    Label adminIDLabel = new Label();
    TextField adminID = new TextField();
    Label selectSessionLabel = new Label();
    Label userIDChoiceLabel = new Label();
    Choice userIDChoice = new Choice();
    Button continueButton = new Button();
     
    Button cancelButton = new Button();
    
    /**
     * The owning frame, cast from the constructor argument; it receives the Continue and Cancel
     * events. A frame of any other type makes the cast throw ClassCastException.
     */
    DCSApplication parent;
    
    /**
     * Dialog size in pixels; every component is placed at fixed coordinates inside these bounds.
     */
    private static final int DIALOG_WIDTH = 300;
    private static final int DIALOG_HEIGHT = 286;
    
    /**
     * Insets used to lay out the ID labels and text fields inside northTopPanel.
     */
    private static final int LEFT_MARGIN = 12;
    private static final int RIGHT_MARGIN = 11;
    
    private static final int MARGIN_BETWEEN_LABEL_AND_FIELD = 12;
    
    public String getUserID() {
        return userID.getText();
    }
    
    public String getAdminID() {
        return adminID.getText();
    }    
    
    public Button getContinueButton() {
        return continueButton;
    }
    
    public Button getCancelButton() {
        return cancelButton;
    }
  
    
    public String getUserIDChoice() {
        return userIDChoice.getSelectedItem();
    }
    
    public Checkbox getResumePreviousSession() {
        return resumePreviousSession;
    }

    /**
     * Loaded when the class is initialized. Every visible string and the dialog's font name are
     * looked up here by key.
     */
    public static final ResourceBundle dataCollectorIDDialogResources =      
        ResourceBundle.getBundle( "com.miretra.resources.DataCollectorIDDialogResourceBundle" );
        
    /**
     * An exception while building the components, such as a key missing from the bundle, is
     * printed. The dialog is then left with whatever had been built up to that point.
     */
    public DataCollectorIDDialog(Frame frame, boolean modal) {
        super(frame, modal);
        parent = (DCSApplication) frame;
        try {
            jbInit();
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    private void jbInit() throws Exception {
        // Each outer panel gets the caption colour and holds an inner panel that is 2 pixels
        // smaller on every side in the border colour, which draws a 2-pixel frame. linePanel is a
        // 2-pixel-high separator above the buttons.
        northBottomPanel.setBackground(SystemColor.activeCaption);
        northTopPanel.setBackground(SystemColor.activeCaptionBorder);
        southBottomPanel.setBackground(SystemColor.activeCaption);
        southTopPanel.setBackground(SystemColor.activeCaptionBorder);
        linePanel.setBackground(SystemColor.activeCaption);
        // With null layouts, the setBounds values are final pixel positions and nothing reflows,
        // which is why the dialog is made non-resizable.
        setLayout(null);
        
        northBottomPanel.setLayout(null);
        northTopPanel.setLayout(null);
        
        southBottomPanel.setLayout(null);
        southTopPanel.setLayout(null);
        
        linePanel.setLayout(null);
        setSize(DIALOG_WIDTH,DIALOG_HEIGHT);
        // Centres the dialog using the size just set, so setSize must come first.
        GUIUtil.centreWindow(this,getSize(),null);
        setResizable(false);
        setTitle(dataCollectorIDDialogResources.getString("DCIDD_TITLE"));
        setFont(new Font(dataCollectorIDDialogResources.getString("DCIDD_DIALOG"),Font.PLAIN,12));
        
        add(beginNewSession);                                
        beginNewSession.setBounds(12,30,376,15);         
        beginNewSession.setLabel(dataCollectorIDDialogResources.getString("DCIDD_BEGIN_NEW_SESSION"));        
        beginNewSession.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                beginNewSession_itemStateChanged(e);
            }
        });
        
        beginNewSession.setCheckboxGroup(sessionType);
        add(newSessionPrompt);        
        newSessionPrompt.setText(dataCollectorIDDialogResources.getString("DCIDD_SESSION_IDS"));
        
        int labelWidth = GUIUtil.getLabelWidth(this,newSessionPrompt);
        // The prompt is indented 36 pixels (three 12-pixel steps), past the radio checkbox above
        // it.
        newSessionPrompt.setBounds(12+12+12,50,GUIUtil.getWidthWithBuffer(labelWidth),15);                
        add(northBottomPanel);
        northBottomPanel.setBounds(30,57,258,76);
        
        northBottomPanel.add(northTopPanel);
        
        northTopPanel.setBounds(2,2,254,72);
        userIDLabel.setText(dataCollectorIDDialogResources.getString("DCIDD_USER_ID"));
        adminIDLabel.setText(dataCollectorIDDialogResources.getString("DCIDD_ADMINISTRATOR_ID"));
        
        // One width is used for both labels, so that both text fields start at the same x.
        int requiredLabelWidth = GUIUtil.getRequiredLabelWidth(this,userIDLabel,adminIDLabel);
        
        northTopPanel.add(userIDLabel);        
        userIDLabel.setBounds(LEFT_MARGIN,12,requiredLabelWidth,21);
        // Right alignment puts each label's text next to its field.
        userIDLabel.setAlignment(Label.RIGHT);
        
        northTopPanel.add(adminIDLabel);
        adminIDLabel.setBounds(LEFT_MARGIN,39,requiredLabelWidth,21);
        adminIDLabel.setAlignment(Label.RIGHT);
        
           
        // The fields fill the rest of northTopPanel. With its 254-pixel width and an 80-pixel
        // label width, they start at x = 12 + 80 + 12 = 104 and are 254 - 104 - 11 = 139 pixels
        // wide. northTopPanel.setBounds must run before this, because getBounds supplies that
        // width.
        int widthFromLeftMarginToField = LEFT_MARGIN + requiredLabelWidth + MARGIN_BETWEEN_LABEL_AND_FIELD;
        int fieldWidth = northTopPanel.getBounds().width - widthFromLeftMarginToField - RIGHT_MARGIN;
        
        northTopPanel.add(userID);
        userID.setBounds(widthFromLeftMarginToField, 12, fieldWidth, 21);
        userID.addKeyListener( new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                userID_keyReleased(e);
            }
        });
                
        northTopPanel.add(adminID);
        adminID.setBounds(widthFromLeftMarginToField, 39, fieldWidth,21);
        adminID.addKeyListener( new KeyAdapter() {
            public void keyReleased(KeyEvent e) {
                adminID_keyReleased(e);
            }
        });
                
        add(resumePreviousSession);                                    
        resumePreviousSession.setBounds(12,145,376,15); 
        resumePreviousSession.setCheckboxGroup(sessionType);
        resumePreviousSession.setLabel(dataCollectorIDDialogResources.getString("DCIDD_RESUME_PREVIOUS_SESSION"));        
        resumePreviousSession.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                resumePreviousSession_itemStateChanged(e);
            }
        });
            
        add(selectSessionLabel);        
        selectSessionLabel.setText(dataCollectorIDDialogResources.getString("DCIDD_SELECT_YOUR_USER_ID"));
                
            
        labelWidth = GUIUtil.getLabelWidth(this,selectSessionLabel);
        selectSessionLabel.setBounds(12+12+12,165,GUIUtil.getWidthWithBuffer(labelWidth),15);                        
        selectSessionLabel.setEnabled(false);
        
        // The Choice belongs to the dialog, not to southTopPanel. It is added before
        // southBottomPanel, so it has a lower index and a higher place in AWT's z-order than the
        // panel it overlaps.
        add(userIDChoice);
        
        add(southBottomPanel);
        southBottomPanel.setBounds(30,172,258,49);
        
        southBottomPanel.add(southTopPanel);
        southTopPanel.setBounds(2,2,254,45);
        
        southTopPanel.add(userIDChoiceLabel);
        userIDChoiceLabel.setText(dataCollectorIDDialogResources.getString("DCIDD_SESSION"));
        
        labelWidth = GUIUtil.getLabelWidth(this,userIDChoiceLabel);
        userIDChoiceLabel.setBounds(12,12,labelWidth,21);
        userIDChoiceLabel.setEnabled(false);
        
        // These are dialog coordinates for the Choice. With a 50-pixel label it starts at x = 12 +
        // 20 + 50 + 12 + 12 = 106 and is 286 - 106 - 11 = 169 pixels wide. The y of 186 (172 + 2 +
        // 12) lines it up with the label inside the framed south panel.
        widthFromLeftMarginToField = 12 + 20 + labelWidth + 12 + 12;
        fieldWidth = 286 - widthFromLeftMarginToField - RIGHT_MARGIN;
        
        userIDChoice.setBounds(widthFromLeftMarginToField, 186, fieldWidth,21);
        userIDChoice.setEnabled(false);
        userIDChoice.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                userIDChoice_itemStateChanged(e);
            }
        });
        
        add(linePanel);
        linePanel.setBounds(0,238,300,2);
        
        add(continueButton);
        continueButton.setBounds(30,250,100,25);
        // Starts disabled; validateContinueButton is the only place that enables it.
        continueButton.setEnabled(false); 
        
        continueButton.addKeyListener(new KeyAdapter() {           
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            // Pressing Enter on the focused button submits with a null event, so
                            // the parent's actionPerformed receives null on this path.
                            continueButton_actionPerformed(null);
                        }
                    }
                });
        
        continueButton.setLabel(dataCollectorIDDialogResources.getString("DCIDD_CONTINUE"));
        continueButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                continueButton_actionPerformed(e);
            }
        });
        
        add(cancelButton);
        cancelButton.setBounds(180,250,100,25);
        cancelButton.addKeyListener(new KeyAdapter() {
                    public void keyReleased(KeyEvent e) {
                        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                            // Cancel by Enter builds an ActionEvent with cancelButton as its
                            // source and the button's action command, so the parent sees the same
                            // source and command as for a click.
                            cancelButton_actionPerformed(new ActionEvent(cancelButton,
                                ActionEvent.ACTION_PERFORMED, cancelButton.getActionCommand()));
                        }
                    }
                });
        
        cancelButton.setLabel(dataCollectorIDDialogResources.getString("DCIDD_CANCEL"));
        cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                cancelButton_actionPerformed(e);
            }
        });
        
        // Selecting the box from code fires no item event, so the starting enabled states come
        // from the explicit setEnabled calls above.
        sessionType.setSelectedCheckbox(beginNewSession);
        
        // Makes processWindowEvent receive window events whether or not any window listener is
        // registered.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        //to quit this class thru the close box
        
        updateUserIDChoice();
       
        // Once the dialog is shown, the cursor starts in the user ID field.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                userID.requestFocus();
            }
        });
        
    }
    /**
     * super runs first so that window listeners still get the event. On close, the dialog is
     * hidden and the IDE is told to hide the data collector and recheck its status; no event
     * reaches the parent.
     */
    protected void processWindowEvent(WindowEvent we) {
        super.processWindowEvent(we);
        if (we.getID() == WindowEvent.WINDOW_CLOSING) {    
            setVisible(false);
            IDE.instance.hideDataCollector();
            IDE.instance.statusCheck();
        }   
    }    
    
    ////////////////////////////CALLBACKS/////////////////////////
    
    private void resumePreviousSession_itemStateChanged(ItemEvent event) {
        // Both radios share one handler. It decides from beginNewSession's state rather than from
        // the event, so it behaves the same whichever box fired.
        beginNewSession_itemStateChanged(event);
    }
    
    private void continueButton_actionPerformed(ActionEvent event) {
        //event instance of continue
        parent.actionPerformed(event);       
        // The parent handles the event while the dialog is still showing; the dialog is hidden
        // only afterwards.
        this.setVisible(false);
    }    
    
    private void cancelButton_actionPerformed(ActionEvent event) {
        //event instance of cancel
        parent.actionPerformed(event);
        this.setVisible(false);     
    }    
       
    
    /**
     * The resume branch rebuilds the list of saved sessions before enabling it, so files created
     * since the dialog opened appear in it.
     */
    private void beginNewSession_itemStateChanged(ItemEvent event) {
        if (beginNewSession.getState() == true) {
     
            userIDChoice.setEnabled(false);
            userIDChoiceLabel.setEnabled(false);
            selectSessionLabel.setEnabled(false);
            southBottomPanel.setEnabled(false);
                        
            newSessionPrompt.setEnabled(true);        
            userID.setEnabled(true);
            userIDLabel.setEnabled(true);
            adminID.setEnabled(true);
            adminIDLabel.setEnabled(true); 
            
            validateContinueButton();       
        } else {
            newSessionPrompt.setEnabled(false);        
            userID.setEnabled(false);
            userIDLabel.setEnabled(false);
            adminID.setEnabled(false);
            adminIDLabel.setEnabled(false); 
            
            updateUserIDChoice();          
            
            userIDChoice.setEnabled(true);
            userIDChoiceLabel.setEnabled(true);
            selectSessionLabel.setEnabled(true);            
            
            validateContinueButton();
        }
    }
    
    
    void userIDChoice_itemStateChanged(ItemEvent event) {
        validateContinueButton();
    }
    
    /**
     * Validation runs first, so the Enter check below sees the state after this keystroke.
     */
    void userID_keyReleased(KeyEvent e) {
        validateContinueButton(); 
          
       
        if (continueButton.isEnabled() == true) {
            // Enter submits when the form is complete; otherwise it moves focus to the
            // administrator field.
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                continueButton_actionPerformed(null);    
            }      
        }
        else if (continueButton.isEnabled() == false) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                adminID.requestFocus();    
            }
        }     
    }
    
    /**
     * Unlike in the user ID field, Enter here does nothing while the input is incomplete.
     */
    void adminID_keyReleased(KeyEvent e) {
        validateContinueButton();
        if (continueButton.isEnabled() == true) {
            if (e.getKeyCode() == KeyEvent.VK_ENTER) {
                continueButton_actionPerformed(null);
            }
        }
     
    }
    
    
    //////////////AUXILIARY FUNCTIONS////////////////////////////////
    /**
     * continue button is disabled if any of the fields is empty
     */
    private void validateContinueButton() {
        // Text that is only whitespace counts as empty because of the trim. In resume mode a blank
        // entry keeps Continue disabled; a file named exactly _partial_result.smp produces such an
        // entry.
        boolean fieldsAreFilled = false;
        
        if (beginNewSession.getState() == true) {
            if (userID.getText() == null || userID.getText().trim().equals("") ||
                adminID.getText() == null || adminID.getText().trim().equals("")) {
                fieldsAreFilled = false;                    
            } else {
                fieldsAreFilled = true;           
            }
        } else {            
            if (userIDChoice.getSelectedItem() != null &&
                !userIDChoice.getSelectedItem().trim().equals("")) {
                fieldsAreFilled = true;
            } else {
                fieldsAreFilled = false;
            }
        }    
        continueButton.setEnabled(fieldsAreFilled);       
    }
    
    private class ResultFilter implements FilenameFilter {
        /**
         * Matches saved partial results by file-name suffix alone; the directory argument is not
         * consulted.
         */
        public boolean accept(File directory,String name) {
            return (name.endsWith("_partial_result.smp"));
        }
    }
    
    private void updateUserIDChoice() {
        // Lists the process's current working directory. File.list returns null on an I/O error or
        // when the path is not a directory, and that is treated as no files.
        String [] userIDs = new File(".").list(new ResultFilter());
        if (userIDs == null) {
            userIDs = new String[0];
        }
        // Cleared first, so repeated calls do not duplicate entries.
        userIDChoice.removeAll();
        if (userIDs.length > 0) {
            resumePreviousSession.setEnabled(true);
            for (int i=0;i < userIDs.length; i++) {
                // Drops the last two underscore-separated parts: "bob_2_partial_result.smp"
                // becomes "bob_2_partial" and then "bob_2". The filter's suffix guarantees at
                // least two underscores, so neither index is -1.
                int indexOfUnderscore = userIDs[i].lastIndexOf('_');
                String fileWithoutExtension = userIDs[i].substring(0,indexOfUnderscore);
                int indexToErase = fileWithoutExtension.lastIndexOf('_');
                String read = fileWithoutExtension.substring(0,indexToErase);  
                userIDChoice.add(read);
            }   
        } else {
            // With no saved sessions, the resume option cannot be chosen.
            resumePreviousSession.setEnabled(false);
        }
        
        
    }
    
    /////////////////MAIN/////////////////////////////////////
    
    public static void main(String argv[]) {
        // Runs the dialog with no owner frame, so parent is null.
        DataCollectorIDDialog dialog = new DataCollectorIDDialog(null,true);
        dialog.setVisible(true);

    }

    
}
