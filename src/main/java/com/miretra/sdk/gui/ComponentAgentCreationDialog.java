package com.miretra.sdk.gui;

import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.ExendedFileChooser;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.OPALFilter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

/**
 * Dialog for creating component agents
 */
public class ComponentAgentCreationDialog extends JDialog
{
    /** Standard GUI strings */
    public static final ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
    /** Component related strings */    
	public static final ResourceBundle componentResources = ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");
    /** Flag to indicate that the creation of agent was successful. */    
	private boolean isValid = false;
    /** Show domain text field and label if true */
    private boolean showDomain = false;
    /** Domains for this network. */
    private Domain[] currentDomains = new Domain[0];
    /** The name of the directory for the new agent */
    private String subDirectory;
    /** The file name of the new opal file */
    private String fileName;
    /** The orginal location of the file */
    private File orginalLocation;
    /** Creation dialog GUI components */
    private JPanel topPanel = null;
    private JPanel theInputPanel = null;
    private JLabel componentNameLabel = null;
    private JLabel subDirectoryLabel = null;
    private JLabel opalFileLabel = null;
    private JLabel domainLabel = null;
    private JTextField componentNameField = null;
    private JTextField subDirectoryField = null;
    private JTextField opalFileField = null;
    private JTextField domainField = null;
    private JPanel buttonsPanel = null;
    private JButton okButton = null;
    private JButton cancelButton = null;
    /** Using Referenced Module showing */
    private boolean usingReference = false;
    /** Using Library Module showing */
    private boolean usingLibrary = false;
    
    /** File browser for opal files */
    private static JFileChooser browser = new ExendedFileChooser(RunParameters.getWorkingDirectory(),
                                                                 RunParameters.getComponentDirectory());
	/**
	 * The chooser is shared by every dialog. The accept-all filter is turned off here once, so
	 * only the OPAL filter is ever offered.
	 */
	static 
	{
	    browser.setAcceptAllFileFilterUsed(false);
        OPALFilter filter = new OPALFilter();
        browser.setFileFilter(filter);
	}
                                                                 
	/**
	 * Create an agent creation dialog with the given parent frame.
	 */
	private ComponentAgentCreationDialog(Frame parent) 
	{
	    // Field initializers, eventHandler among them, run right after this super call and before
	    // either public constructor continues. That is why initConnections() finds a non-null
	    // handler.
	    super(parent);
        
        
	}
    
	/**
     * Throws IllegalArgumentException whenever the orignalLocation
     * is null, does not exist or is not in the working directory.
     * 
	 * Create an agent creation dialog.
     * This is used for referenced/library modules.
     * 
	 */    
    public ComponentAgentCreationDialog(Frame parent, File orginalLocation, boolean usingLibrary, boolean usingReference)
    {
        this(parent);
        
        if (orginalLocation == null)
        {
            throw new IllegalArgumentException("The selected file was null");
        }
        
        if (!orginalLocation.exists())
        {
            throw new IllegalArgumentException("The selected file does not exist");
        }
        
        fileName = orginalLocation.getName();
        this.orginalLocation = orginalLocation;
        this.usingReference = usingReference;
        this.usingLibrary = usingLibrary;
        
        // Default sub directory is the name of the immediate parent folder only. For example,
        // work/agents/foo.opal gives "agents".
        this.subDirectory = orginalLocation.getParentFile().getName();
        
        // Referenced and library modules get a relative sub directory that the user cannot edit.
        // It is measured from the working directory for references and from the component
        // directory for libraries.
        if (usingLibrary || usingReference)
        {
            getSubDirectoryField().setEditable(false);
            
            String baseDirectory = usingReference ? RunParameters.getWorkingDirectory() : RunParameters.getComponentDirectory();
            subDirectory = RunParameters.getRelativePath(baseDirectory, orginalLocation.getParent());
            
            // A null relative path rejects the file. A trailing separator is added to the parent
            // so the message shows it as a directory.
            if (subDirectory == null)
            {
                String directory = orginalLocation.getParent();
                
                if (!directory.endsWith(RunParameters.SEPERATOR))
                {
                    directory += RunParameters.SEPERATOR;
                }
                
                throw new IllegalArgumentException(componentResources.getString("CC_REL_PATH_ERROR") + 
                                                   baseDirectory + "\n" + directory);
            }
        }
        
        getSubDirectoryField().setText(subDirectory);
        getOpalFileField().setText(fileName);
        // In this constructor the opal file name always comes from the chosen file and is
        // read-only.
        getOpalFileField().setEditable(false);
        getOpalFileField().setBackground(SystemColor.activeCaptionBorder);
                
        // init() must come after every field above is set, because addLabelTextRows() reads
        // usingLibrary and showDomain to decide which rows exist. Calling it earlier would build
        // the wrong rows.
        init();
    }
    
    /** 
	 * Use this constructor only when the end user of the sdk
     * is likely to want to see/edit the domain.
     * 
     * @param parent - The parent frame
     * @param showDomain - show the domain field as opposed to the name field
     * @param currentDomains - The current domains for a networking module
     */
    public ComponentAgentCreationDialog(Frame parent, boolean showDomain, Domain[] currentDomains)
    {
        this(parent);
        
        this.showDomain = showDomain;
        // A null argument keeps the empty array, so ok() can loop over currentDomains without a
        // null check.
        if (currentDomains != null)
        {
            this.currentDomains = currentDomains;
        }
        
        // Same ordering rule as the other constructor: showDomain and currentDomains have to be in
        // place before init() lays out the rows.
        init();
        
        
    }
    
    /**
     * Displays the file browser for opal module files.
     * 
     * @return - The file browser to use or null if the cancel button is pressed.
     */
    public static JFileChooser getFileBrowser(Frame parent)
    {        
        // Set the current directory to ensure dialog will be the working directory again
        browser.setCurrentDirectory(new File(RunParameters.getWorkingDirectory()));
        
        // Only APPROVE_OPTION hands back the chooser, and the caller reads the selected file from
        // it. Cancel, error and any other result give null.
        switch (browser.showOpenDialog(parent))
        {
            case JFileChooser.CANCEL_OPTION:
                return (null);
        
            case JFileChooser.APPROVE_OPTION:
                return (browser);
        
            case JFileChooser.ERROR_OPTION:
                return (null);
        
            default:
                return (null);
        }
    }
    
    
    /** 
     * Initialize the dialog
     */
	private void init() 
	{		
		setBackground(SystemColor.activeCaptionBorder);
		setTitle(componentResources.getString("CC_TITLE"));
		getContentPane().add(getTopPanel());
		
		// Only the name field submits on Enter. In domain mode this field is never added to the
		// panel, so Enter in the domain field does nothing.
		getComponentNameField().addKeyListener(new KeyAdapter()
		{
		    public void keyReleased(KeyEvent arg)
		    {
		        if (arg.getKeyCode() == KeyEvent.VK_ENTER)
		        {
		            ok();
		        }
		    }
		});
		
		
		initConnections();		
        // Centring uses a fixed 400x302 size, and the pack() below then resizes the dialog to its
        // preferred size without moving it.
        GUIUtil.centreWindow(this, new Dimension(400, 302), getParent().getBounds());
		pack();
        repaint();
        // This does not show the dialog. The caller's setVisible(true) then blocks until ok() or
        // cancel() hides it.
        setModal(true);
	}
    
    /** 
     * Initialize the connections 
     */
	private void initConnections() 
	{
		getOKButton().addActionListener(eventHandler);
        getCancelButton().addActionListener(eventHandler);
	}
    
    /** 
     * Get the top level panel 
     */
	private JPanel getTopPanel() 
	{
		if (topPanel == null) 
		{
			topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0, 8));
			topPanel.add(getInputPanel(), BorderLayout.NORTH);
			topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
		}
		return topPanel;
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
			// buttonsPanel is assigned before these calls, so this getter returns the new panel
			// instead of recursing.
			getButtonsPanel().add(getOKButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}
    
    /** 
     * Get the 'Cancel' button 
     */
	private JButton getCancelButton() 
	{
		if (cancelButton == null) 
		{
			cancelButton = new JButton();
			cancelButton.setText(componentResources.getString("CC_CANCEL"));
			cancelButton.setActionCommand(componentResources.getString("CC_CANCEL"));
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
			okButton.setText(componentResources.getString("CC_OK"));
			okButton.setActionCommand(componentResources.getString("CC_OK"));
		}
		return okButton;
	}
    
    /** 
     * Get the panel holding the input labels and fields 
     */
	private JPanel getInputPanel() 
	{
		if (theInputPanel == null) 
		{
			theInputPanel = new JPanel();
			theInputPanel.setName("inputPanel");
			GridBagLayout gridbag = new GridBagLayout();
			GridBagConstraints c = new GridBagConstraints();
			theInputPanel.setLayout(gridbag);	
			
			addLabelTextRows(gridbag, theInputPanel);

	        c.gridwidth = GridBagConstraints.REMAINDER;
	        c.anchor = GridBagConstraints.WEST;
	        
			c.weightx = 1.0;
	        
	        // Give the panel a border.
	        Border outer = BorderFactory.createEmptyBorder();
	        Border inner = BorderFactory.createEmptyBorder(5, 5, 5, 5); 
	        theInputPanel.setBorder(BorderFactory.createCompoundBorder( outer, inner));
		}
		return theInputPanel;
	}
    
    /** 
     * Initialize the labels and text components. 
     */
	private void addLabelTextRows(GridBagLayout gridbag, JPanel container) 
	{
		GridBagConstraints c = new GridBagConstraints();
		c.anchor = GridBagConstraints.EAST;
        
        // Library mode has two rows (name or domain, opal file) and no sub directory row. Every
        // other mode has three rows.
        JLabel[] labels = null;
        if(usingLibrary)
        {
    		labels = new JLabel[2];
        }
        else
        {
            labels = new JLabel[3];
        }
		
        if(showDomain)
        {
    		labels[0] = getDomainLabel();
        }
        else
        {
    		labels[0] = getComponentNameLabel();
        }
        
        labels[1] = getOpalFileLabel();
		
        if(!usingLibrary)
        {
            labels[2] = getSubDirectoryLabel();
        }
        
        
        
		// This array always holds three fields, but the loop below only runs to labels.length. In
		// library mode that is 2, so the sub directory field is never added to the panel.
		JTextField[] textFields = new JTextField[3];
		
        if(showDomain)
        {
    		textFields[0] = getDomainField();
        }
        else
        {		 
    		textFields[0] = getComponentNameField(); 
        }
        
        textFields[1] = getOpalFileField();		
		textFields[2] = getSubDirectoryField();
		
        int numberOfRows = labels.length;
		for (int i = 0; i < numberOfRows; i++) 
		{
			// RELATIVE makes the label the next-to-last cell and REMAINDER ends the row, so each
			// label and field pair forms one row. The fill and weight values are reset on every
			// pass because the same constraints object is reused for labels and fields.
			c.gridwidth = GridBagConstraints.RELATIVE; //next-to-last
			c.fill = GridBagConstraints.NONE; //reset to default
			c.weightx = 0.0; //reset to default
			gridbag.setConstraints(labels[i], c);
			container.add(labels[i]);

			c.gridwidth = GridBagConstraints.REMAINDER; //end row
			c.fill = GridBagConstraints.HORIZONTAL;
			c.weightx = 1.0;
			gridbag.setConstraints(textFields[i], c);
			container.add(textFields[i]);
		}

		if(!showDomain)
        {
            c.gridwidth = GridBagConstraints.REMAINDER;
            c.fill = GridBagConstraints.HORIZONTAL;
            c.gridx = 1;
        }
	}
    
    /** 
     * Get the label for the opal file name.
     */
	private JLabel getOpalFileLabel() 
	{
		if(opalFileLabel == null)
        {
			opalFileLabel = new JLabel(componentResources.getString("CC_OPAL"));
			opalFileLabel.setLabelFor(getOpalFileField());
		}
		return opalFileLabel;
	}
    
    /** 
     * Get the label for the domain
     */
	private JLabel getDomainLabel() 
	{
		if(domainLabel == null)
        {
			domainLabel = new JLabel(componentResources.getString("CC_DOMAIN"));
			domainLabel.setLabelFor(getDomainField());
		}
		return domainLabel;
	}
    
    /** 
     * Get the label for the sub directory
     */
	private JLabel getSubDirectoryLabel() 
	{
		if(subDirectoryLabel == null)
		{
			subDirectoryLabel = new JLabel(componentResources.getString("CC_DIR"));
			subDirectoryLabel.setLabelFor(getSubDirectoryField());
		}
		return subDirectoryLabel;
	}
    
    /** 
     * Get the label for the component agent name field
     */
	private JLabel getComponentNameLabel() 
	{
		if(componentNameLabel == null)
		{
			componentNameLabel = new JLabel(componentResources.getString("CC_NAME"));
			componentNameLabel.setLabelFor(getComponentNameField());
		}
		return componentNameLabel;
	}
    
    /** 
     * Get the text field for the opal file name.
     */
	private JTextField getOpalFileField() 
	{
		if(opalFileField == null) 
		{
			opalFileField = new JTextField(25);
		}
		return opalFileField;
	}
    
    /** 
     * Get the text field for the domain name
     */
	private JTextField getDomainField() 
	{
		if(domainField == null) 
		{
			domainField = new JTextField(25);
		}
		return domainField;
	}
    
    /** 
     * Get the text field for the name of subdirectory where the opal file will be saved
     */
	private JTextField getSubDirectoryField() 
	{
		if(subDirectoryField == null) 
		{
			subDirectoryField = new JTextField(25);
		}
		return subDirectoryField;
	}
    
    /** 
     * Get the text field for the name of the agent.
     */
	private JTextField getComponentNameField() 
	{
		if(componentNameField == null) 
		{
			componentNameField = new JTextField(25);
		}
		return componentNameField;
	}

    /**
     * Remove the dialog from display
     */
	private void cancel() 
	{
		setVisible(false);
	}    
    
    /**
     * Get whether the creation was successful.
     * 
     * @return - Whether the creation was successful.
     */
    public boolean isValid()
    {
    	// This overrides Component.isValid(), so AWT's own validity checks on this dialog also
    	// read this flag.
    	return(isValid);
    }
    
    /**
     * Validate the input to the dialog and if correct
     * allows the component agent to be created.
     */
	private void ok()
	{
        
        // Checks run in order, and the first failure shows its message and returns.
        if(showDomain)
        {
            // Get the new Component Domain    	
        	String domain = getDomainName();
            // validateDomain() shows its own error message, so only the return is needed here.
            if (!DomainDialog.validateDomain(this, domain))
            {
                return;
            }
            
            // Make sure domain does not already exist
            for (int i = 0; i < currentDomains.length; i++)
            {
                // Matching is exact and case-sensitive against the names of the domains passed in.
                if (currentDomains[i].getName().equals(domain)) 
                {
                    JOptionPane.showMessageDialog(this, componentResources.getString("CC_DOMAIN_EXISTS_ERROR"),
                                                  componentResources.getString("CC_TITLE"), 
                                                  JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            String opalName = getOpalFileName();
            // getOpalFileName() appends ".opal" when it is missing, so a length of 5 means the
            // field was empty or held only ".opal". For example, "" becomes ".opal" and is
            // rejected, while "a" becomes "a.opal" (6) and passes. This check runs only in domain
            // mode.
            if(opalName.length() == ".opal".length())
            {
                JOptionPane.showMessageDialog(this, componentResources.getString("CC_OPAL_ERROR"),
                                              componentResources.getString("CC_TITLE"), 
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else
        {
            // A name is required only outside domain mode. Whitespace-only text counts as
            // non-empty.
            if (getComponentNameField().getText().length() == 0)
            {
                JOptionPane.showMessageDialog(this, componentResources.getString("CC_NAME_ERROR"),
                                              componentResources.getString("CC_TITLE"), 
                                              JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        
        String dir = getSubDirectory();
        // The sub directory is required in every mode.
        if(dir.length() == 0)
        {
            JOptionPane.showMessageDialog(this, componentResources.getString("CC_DIR_ERROR"),
                                          componentResources.getString("CC_TITLE"), 
                                          JOptionPane.ERROR_MESSAGE);
            return;
        }

        // The working directory and the sub directory are joined by plain concatenation. Any
        // separator between them has to come from the working directory string.
        File directory = new File(RunParameters.getWorkingDirectory() + dir);
        
        // Check that directory does not exist only for non-referenced modules.
        if (!usingReference && !usingLibrary && directory.exists())
        {
            String newPath = directory.getPath();
            
            // An existing directory is still accepted when it is exactly the parent of the
            // original file. The comparison is plain string equality, so the same folder spelled
            // differently will not match.
            if (orginalLocation == null || !orginalLocation.getParent().equals(newPath))
            {
              JOptionPane.showMessageDialog(this, componentResources.getString("CC_DIR_EXIST_ERROR"),
                                            componentResources.getString("CC_TITLE"), 
                                            JOptionPane.ERROR_MESSAGE);
              return;
            }
        }
        
        // This is the only place the flag becomes true. Nothing resets it, and every earlier
        // failure returns with it still false and the dialog still open.
        isValid = true;
		setVisible(false);
	}
    
    /**
     * Returns the name of the agent
     * 
     * @return The name of the agent
     */
    public String getComponentAgentName()
    {
        return(getComponentNameField().getText());
    }
    
    /**
     * Returns the name of the domain
     * 
     * @return The name of the domain
     */
    public String getDomainName()
    {
        return(getDomainField().getText());
    }
    
    /**
     * Returns the name of the opal file name
     * 
     * @return The name of the opal file name
     */
    public String getOpalFileName()
    {
        // Get the opal file name
        String opalName = getOpalFileField().getText();
        
        // The suffix check ignores case, so "A.OPAL" is returned unchanged.
        if (!opalName.toLowerCase().endsWith(".opal"))
        {
            opalName += ".opal";
        }
        
        return(opalName);
    }
    
    /**
     * Returns the name of the sub directory location.
     * 
     * @return The name of the sub directory location.
     */
    public String getSubDirectory()
    {
        return(getSubDirectoryField().getText());
    }
    
    /**
     * This class is responsible for forwarding actions to local methods.
     */
    EventHandler eventHandler = new EventHandler();
    class EventHandler implements ActionListener 
	{
        public void actionPerformed(ActionEvent e) 
		{
			// Identity comparison works because the getters always return the same cached button
			// instances.
			if (e.getSource() == getOKButton())
				ok();
			else if (e.getSource() == getCancelButton())
				cancel();
		}
	}
}
