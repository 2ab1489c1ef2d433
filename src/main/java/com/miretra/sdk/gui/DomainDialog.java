package com.miretra.sdk.gui;

import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.utils.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * Dialog for selecting an existing domain or specifying a new one.
 */
public class DomainDialog extends JDialog
{
    /** Component based strings */
    public static final ResourceBundle domainFrameResources = ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");
    /** The default padded border **/
    private static Border border = BorderFactory.createEmptyBorder();
    /** Valid symbols for domain. */
    private final static List validDomainSymbols = new ArrayList();
    /** Valid domain symbol string.  Works for simple translations */
    private final static String validDomainSymbolsString = "':', '/', '-', '_', and '.'";
    
    static
    {
        // This list and validDomainSymbolsString are kept separately. Adding a symbol here without
        // adding it to the string leaves the error message incomplete.
        DomainDialog.validDomainSymbols.add(new Character(':'));
        DomainDialog.validDomainSymbols.add(new Character('/'));
        DomainDialog.validDomainSymbols.add(new Character('-'));
        DomainDialog.validDomainSymbols.add(new Character('_'));
        DomainDialog.validDomainSymbols.add(new Character('.'));
    }
    /** Flag to indicate that the domain was set. */
    private boolean isSuccessful = false;
    /** The component agent display manager to get/set domain */
    private ComponentAgentDisplayManager manager = null;
    /** GUI Components */
    private JPanel topPanel = null;
    private JPanel domainPanel = null;
    private JTextArea domainPanelLabel = null;
    private JComboBox domainComboBox = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    private JPanel buttonsPanel = null;
    
    // This is a static method because it is used by other places in the sdk,
    // like the component agent creation dialog.
    public static boolean validateDomain(Container parent, String domainName){
        // Null and empty names are rejected with a modal message. A false return always means a
        // message has already been shown.
        if ((domainName == null) || (domainName.length() == 0))
        {
            javax.swing.JOptionPane.showMessageDialog(parent,
                                              domainFrameResources.getString("DOMAIN_ERROR"),
                                              domainFrameResources.getString("DOMAIN_ERROR_TITLE"), 
                                              JOptionPane.ERROR_MESSAGE);
            return(false);
        }
        else
        {
            char currentChar;
            for(int i = 0; i < domainName.length(); i++){
                currentChar = domainName.charAt(i);
                // Character.isLetterOrDigit accepts any Unicode letter or digit, not only ASCII.
                // Anything else must be one of the five listed symbols, so "my domain" fails on
                // the space.
                if(!Character.isLetterOrDigit(currentChar) &&
                !DomainDialog.validDomainSymbols.contains(new Character(currentChar)))
                {
                    javax.swing.JOptionPane.showMessageDialog(parent,
                              new MessageFormat(domainFrameResources.getString("ED_DOMAIN_CHAR_ERROR"))
                              .format( new Object[]{new Character(currentChar), 
                                                    DomainDialog.validDomainSymbolsString}),
                              domainFrameResources.getString("DOMAIN_ERROR"), 
                              JOptionPane.ERROR_MESSAGE);
                    return(false);
                }
            }
        }
        return(true);
    }
    /**
     * @param parent  The parent frame
     * @param displayManager  The display manager which will contain the component agent
     */
    public DomainDialog(Frame parent, ComponentAgentDisplayManager displayManager)
    {
        super(parent);
        this.manager = displayManager;
        init();
        GUIUtil.centreWindow(this, new Dimension(400, 302), parent.getBounds());
    }
    
    /** Show the dialog.
     * @param headerText - The text for the center panel of the dialog.
     */
    public void initialize(String headerText)
    {
        // Set up the domain combobox selections.
        List nonComponentDomains = this.manager.getNonComponentDomains();
        getDomainComboBox().removeAllItems();
        for(int i = 0; i < nonComponentDomains.size(); i++){
            getDomainComboBox().addItem(((Domain)nonComponentDomains.get(i)).getName());
        }
        // Selection is set only when there are items, because setSelectedIndex(0) on an empty
        // combo box throws IllegalArgumentException.
        if(nonComponentDomains.size() > 0){
            getDomainComboBox().setSelectedIndex(0);
        }
        getDomainPanelLabel().setText(headerText);
        // The flag is cleared before every showing, so a cancel after an earlier success reports
        // false.
        isSuccessful = false;
        pack();
        repaint();
        setModal(true);
        // Because setModal(true) comes first, this call blocks until ok() or cancel() hides the
        // dialog.
        setVisible(true);
        SwingUtilities.invokeLater(new Runnable(){
           public void run(){
               getDomainComboBox().requestFocus();
           }
        });
    }
    
    public boolean isSuccessful(){
        return(this.isSuccessful);
    }
    
    private void init()
    {        
        setBackground(SystemColor.activeCaptionBorder);
        setTitle(domainFrameResources.getString("ED_DOMAIN"));
        getContentPane().add(getTopPanel());
        initConnections();
    }
    
    /**
     * Connect the buttons to the event handler
     */
    private void initConnections() 
    {
        getOKButton().addActionListener(eventHandler);
        getCancelButton().addActionListener(eventHandler);
    }
    
    /** 
     * Get the 'Cancel' button 
     */
    private JButton getCancelButton() 
    {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(domainFrameResources.getString("ED_CANCEL"));
            cancelButton.setActionCommand(domainFrameResources.getString("ED_CANCEL"));
        }
        return cancelButton;
    }
    
    /** 
     * Get the 'OK' button 
     */
    private JButton getOKButton() 
    {
        if (okButton == null) 
        {
            okButton = new JButton();
            okButton.setText(domainFrameResources.getString("ED_OK"));
            okButton.setActionCommand(domainFrameResources.getString("ED_OK"));
        }
        return okButton;
    }
    
    /** 
     * Get the buttons panel 
     */
    private JPanel getButtonsPanel() 
    {
        if (buttonsPanel == null) 
        {
            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
            this.getButtonsPanel().add(getOKButton());
            this.getButtonsPanel().add(getCancelButton());
        }
        return buttonsPanel;
    }
    
    /**
     * Get the text area showing the header text
     */
    private JTextArea getDomainPanelLabel() 
    {
        if (domainPanelLabel == null) 
        {
            domainPanelLabel = new JTextArea();
            domainPanelLabel.setEditable(false);
            domainPanelLabel.setBackground(SystemColor.activeCaptionBorder);
            domainPanelLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
        }
        return domainPanelLabel;
    }
    
    /**
     * Get the editable domain combo box
     */
    private JComboBox getDomainComboBox() 
    {
        if (domainComboBox == null) 
        {
            domainComboBox = new JComboBox();
            // The combo box is editable so a new domain can be typed. getSelectedItem() then
            // returns that text, or null when nothing was entered, and validateDomain() handles
            // the null.
            domainComboBox.setEditable(true);
        }
        return domainComboBox;
    }

    /**
     * Get the panel holding the header text and the domain combo box
     */
    private JPanel getDomainPanel() 
    {
        if (domainPanel == null) 
        {
            domainPanel = new JPanel();
            domainPanel.setLayout(new BorderLayout(0, 8));
            domainPanel.setBorder(BorderFactory.createTitledBorder(border));
            // The north label carries no text.
            JLabel northLabel = new JLabel();
            domainPanel.add(northLabel, BorderLayout.NORTH);
            domainPanel.add(getDomainPanelLabel(), BorderLayout.CENTER);
            domainPanel.add(getDomainComboBox(), BorderLayout.SOUTH);
        }
        return domainPanel;
    }
    
    private JPanel getTopPanel()
    {
        if (topPanel == null) 
        {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout(0, 8));
            topPanel.setBorder(BorderFactory.createTitledBorder(border));
            topPanel.add(getDomainPanel(), BorderLayout.NORTH);
            topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
        }
        return topPanel;
    }
    
    /**
     * Remove the dialog from display
     */
    private void cancel() 
    {
        setVisible(false);
    }
    
    private void ok(){
        String newDomain = (String)getDomainComboBox().getSelectedItem();
        if(!DomainDialog.validateDomain(this.getRootPane(), newDomain)){
            // Domain was not validated
            return;
        }
        try{
        // Remember the current top agent so it can be restored after the domain is set.
        AgentAddress topAgentAddress = this.manager.getAgentDisplayManager().getNetwork().getTopAgent();
		Agent topAgent = null;
		// With no top agent set, nothing is looked up and nothing is restored afterwards.
		if(topAgentAddress != null){
			topAgent = this.manager.getAgentDisplayManager().getNetwork().getAgent(topAgentAddress);
		}
        this.manager.setNonComponentDomain(newDomain);
		if(topAgent != null){     
			// Restore the previous top agent.
            this.manager.getAgentDisplayManager().getNetwork().setTopAgent(topAgent.getAddress());
		}
        }
        catch(IllegalArgumentException e){
            // The domain could not be set.
            javax.swing.JOptionPane.showMessageDialog(this.getRootPane(),
                                                e.getMessage(),
                                                domainFrameResources.getString("ED_DOMAIN"),
                                                JOptionPane.ERROR_MESSAGE);
            // On failure the success flag stays false, the network is not marked dirty, and the
            // dialog stays open.
            return;
        }
        this.isSuccessful = true;
        // The network is marked dirty and observers are notified only after the domain was set
        // without an exception.
        this.manager.getAgentDisplayManager().makeDirtyAndNotify();
        setVisible(false);
    }
    
    /**
     * This class is responsible for forwarding actions to local methods.
     */
    class EventHandler implements ActionListener 
    {
        public void actionPerformed(ActionEvent e) 
        {
            if (e.getSource() == getOKButton())
                ok();
            else if (e.getSource() == getCancelButton())
                cancel();
        }
    }
    /**
     * This initializer runs before the constructor body, so initConnections() inside init()
     * already sees the handler.
     */
    EventHandler eventHandler = new EventHandler();
}
