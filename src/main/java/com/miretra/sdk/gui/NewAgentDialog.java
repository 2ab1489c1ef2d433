package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.exceptions.NetworkException;
import com.miretra.utils.gui.ClassLocator;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The dialog box for creating a new agent or class of agents
 * 
 */
public class NewAgentDialog extends JDialog implements AdminGUIDialog,
    KeyListener {

	private AdminGUI adminGUI;

	private AgentDisplay agent = null;
	AdminGUI adminGUIParent = null;
	public static final ResourceBundle newAgentDialogResources = ResourceBundle
	    .getBundle("com.miretra.resources.AgentFrameResourceBundle");

	JLabel nameLabel = new JLabel(); // The name of the agent
	// full name of the agent's class
	// can be specified using a
	// fully qualified name
	// (using dots)
	JLabel classLabel = new JLabel(); 

	JLabel domainLabel = new JLabel(); // The name of the agent's domain
	JTextField nameField = new JTextField();
	JTextField parentField = new JTextField();
	JTextField domainField = new JTextField();
	JButton okayButton = new JButton(); // The okay button, pressed to verify
	// entered information
	JButton cancelButton = new JButton(); // The cancel button, pressed to
	// leave dialog without creating an agent
	JLabel errorLabel = new JLabel();
	JComboBox agentTypeChoice = new JComboBox();

	private boolean validAgent = false; // whether a valid agent was created
	private static Vector agentClasses=new Vector(); //all of the classes available
	//											 in the gui
	private static Vector nicknames=new Vector();
	
  	public Vector getAgentClasses() {
  		return agentClasses;
  	}
  	
  	public void setAgentClasses(Vector classes) {
  		NewAgentDialog.agentClasses = classes;
  	}
  	
	/**
	 * Modal dialog. It is built hidden, and the caller shows it after init(AgentDisplay) has set
	 * the target display.
	 */
	public NewAgentDialog(AdminGUI parent) {
		super(parent, true);
		adminGUI = parent;
		setVisible(false);
		setTitle(newAgentDialogResources.getString("NAD_AGENT_INFO_DIALOG"));

		JPanel nameRow = new JPanel();
		nameRow.setLayout(new BoxLayout(nameRow, BoxLayout.X_AXIS));
		nameLabel.setText(newAgentDialogResources.getString("AF_NAME"));
		nameRow.add(Box.createRigidArea(new Dimension(10, 0)));
		nameRow.add(nameLabel);
		nameRow.add(Box.createRigidArea(new Dimension(5, 0)));
		nameRow.add(nameField);
		nameRow.add(Box.createRigidArea(new Dimension(10, 0)));

		JPanel classRow = new JPanel();
		classRow.setLayout(new BoxLayout(classRow, BoxLayout.X_AXIS));
		classLabel.setText(newAgentDialogResources.getString("AF_CLASS"));
		classRow.add(Box.createRigidArea(new Dimension(10, 0)));
		classRow.add(classLabel);
		classRow.add(Box.createRigidArea(new Dimension(5, 0)));
		classRow.add(agentTypeChoice);
		classRow.add(Box.createRigidArea(new Dimension(10, 0)));

		nameField.addKeyListener(this);

		JPanel dataPanel = new JPanel();
		dataPanel.setLayout(new BoxLayout(dataPanel, BoxLayout.Y_AXIS));
		dataPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		dataPanel.add(nameRow);
		dataPanel.add(Box.createRigidArea(new Dimension(0, 10)));
		dataPanel.add(classRow);
		dataPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		errorLabel.setText(" ");
		JPanel errorRow = new JPanel();
		errorRow.add(errorLabel, "Before");
		dataPanel.add(errorRow);
		dataPanel.add(Box.createRigidArea(new Dimension(0, 5)));

		okayButton.setAction(new InsertNewAgentAction());
		okayButton.setText(newAgentDialogResources.getString("AF_OK"));
		cancelButton.setAction(new CancelNewAgentDialog());
		cancelButton.setText(newAgentDialogResources.getString("AF_CANCEL"));

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.setBorder(javax.swing.BorderFactory.createEmptyBorder(0,
		    10, 10, 10));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(okayButton);
		buttonPanel.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPanel.add(cancelButton);
		buttonPanel.add(Box.createHorizontalGlue());

		this.getContentPane().add(dataPanel, "Center");
		this.getContentPane().add(buttonPanel, "Last");
		// Must run before pack() so the combo box is sized to hold the nicknames.
		init(); // fills in the class choices and the domain

		pack();
	    
	    setResizable(false);
		
		// Focus can only be requested once the window is really open, so it waits for windowOpened
		// rather than asking here in the constructor.
		addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent event) {
				nameField.requestFocus();
			}
		});
	}

	public NewAgentDialog(AdminGUI parent, boolean isModal) {
		this(parent);
		this.setModal(isModal);
	}

	public NewAgentDialog(AdminGUI parent, String titleLabel, boolean isModal) {
		this(parent, isModal);
		this.setTitle(titleLabel);
	}

	/**
	 * Sets the agent display that this dialog modifies and positions the
	 * dialog to match the agent.
	 */
	public void init(AgentDisplay agent) {
		this.agent = agent;
		setLocation(adminGUI.getLocation(agent));
	}
	
	/**
	 * agentClasses and nicknames are static, so the class scan runs only for the first dialog and
	 * later dialogs reuse it. nicknames must stay index-aligned with agentClasses, because the
	 * selected combo index is used to look up the class.
	 */
	private void init(){
		// work out what classes we can make agents from
		if (agentClasses.size()==0) {
			agentClasses = ClassLocator.instance.filterInstances(ClassLocator.instance.filterNames("Agent"),StandardAgent.class);
			sortOnLastToken(agentClasses);
			nicknames=generateNicknames(agentClasses);
		}

		for (int i=0; i<nicknames.size(); i++) {
			String str=(String)nicknames.elementAt(i);
			agentTypeChoice.addItem(str);
		}
		//Mimic OPAL's behavior of defaulting to interpretation agent
		agentTypeChoice.setSelectedItem(newAgentDialogResources.getString("AF_INTERPRETATION_AGENT"));
		//Mimic OPAL's behavior of initially showing the default domain
		List domains=adminGUI.getAgentDisplayManager().getNetwork().getNonComponentDomains();
		// Shows the resource default unless the network has exactly one non-component domain and
		// it is not the default domain. In that case that domain's name is used.
		String domain=newAgentDialogResources.getString("AF_DOMAIN");
		if (domains.size()==1) {
			String testDomain=((Domain)domains.get(0)).getName();
			if (!DomainDefaults.getDefaultDomain().getName().equals(testDomain)) {
				domain=testDomain;
			}
		}
		domainField.setText(domain);
	}
	
	// given a set of fully-qualified names, return a "user-friendly"
	//set of class names (e.g. if you have "aa.b" and "aa.c" => "b" and "c"
	//							 if you have "bb.b" and "aa.b" => "bb.b" and "aa.b"
	//							 if you have "bb.c" and "cc" and "aa.b" => "bb.c" "cc" "aa.b"
	// Note that we assume this vector is alphabetized
	public Vector generateNicknames(Vector names) {
		Vector aList=new Vector();
		for (int i=0; i<names.size(); i++) {
			String str=(String)names.elementAt(i);
			str=getLastToken(str);
			aList.addElement(str);
		}
		while (duplicatesExist(aList)) {
			String duplicate=findDuplicate(aList);
			for (int i=aList.size()-1; i>=0; i--) {
				String str=(String)aList.elementAt(i);
				if (str.equals(duplicate)) {
					str = prependOneToken((String)names.elementAt(i), str);
					StringTokenizer strtok=new StringTokenizer(str, ".");
					// need two tokens to be unambiguous (unless package is default)
					if (strtok.countTokens() < 3) {
						str = prependOneToken((String)names.elementAt(i), str);
					}
					// Removing and re-adding at i keeps the position of the entry, so it stays
					// aligned with names.
					aList.removeElementAt(i);
					aList.add(i, str);
				}
			}
		}
		return aList;
	}
	
	public boolean duplicatesExist(Vector aList) {
		for (int i=aList.size()-1; i>=0; i--) {
			String String1=(String)aList.elementAt(i);
			for (int j=i-1; j>=0; j--) {
				String String2=(String)aList.elementAt(j);
				if (String1.equals(String2)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Returns "" when there are no duplicates. generateNicknames only calls it after
	 * duplicatesExist has returned true.
	 */
	public String findDuplicate(Vector aList) {
		for (int i=aList.size()-1; i>=0; i--) {
			String String1=(String)aList.elementAt(i);
			for (int j=i-1; j>=0; j--) {
				String String2=(String)aList.elementAt(j);
				if (String1.equals(String2)) {
					return String1;
				}
			}
		}
		return "";
	}
	
	// given i.j.k and k we want to return j.k 
	// might not change anything, but shouldn't break
	public String prependOneToken(String bigString, String smallString) {
		String str=smallString;
		if (bigString.equals(smallString)) {
			return smallString;
		}
		str="."+smallString;
		str=bigString.substring(0, bigString.lastIndexOf(str));
		int startPoint=str.lastIndexOf(".");
		if (startPoint<0) {
			return bigString;
		}
		else {
			str=str.substring(startPoint+1);
			return str+"."+smallString;
		}
	}
	
	/**
	 * A name without a dot is returned unchanged.
	 */
	public String getLastToken(String str) {
		int startPoint=str.lastIndexOf(".");
		if (startPoint>=0) {
			str=str.substring(startPoint+1);
		}
		return str;
	}
	
	/**
	 * Bubble sort on the simple class name, ignoring case. After each swap it restarts from the
	 * front, since i=-1 becomes 0 after the increment. Empty and single-element vectors are left
	 * as they are.
	 */
	public void sortOnLastToken(Vector names) {
		for (int i=0; i<(names.size()-1); i++) {
			String str1=(String)names.elementAt(i);
			String str2=(String)names.elementAt(i+1);
			str1=getLastToken(str1);
			str2=getLastToken(str2);
			if (str1.compareToIgnoreCase(str2)>0) {
				str1=(String)names.remove(i);
				names.insertElementAt(str1, i+1);
				// bubble up
				i=-1;
			}
		}
	}
	
	public void keyPressed(KeyEvent event) {
	}
	/**
	 * Enter in the name field does the same as pressing OK. actionPerformed never reads its event,
	 * so passing null is allowed.
	 */
	public void keyReleased(KeyEvent event) {
		if (event.getSource() == nameField && event.getKeyCode() == KeyEvent.VK_ENTER) {
			(new InsertNewAgentAction()).actionPerformed(null); 
		}
	}
	public void keyTyped(KeyEvent event) {
	}

	/**
	 * The listener assigned to the cancel button.
	 */
	class CancelNewAgentDialog extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			try {
				setVisible(false);
				// With no valid agent the display's agent is cleared. This needs
				// init(AgentDisplay) to have been called.
				if (!validAgent) {
					// have to pretend as if the class was not specified
					agent.setAgent(null);
				}
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	/**
	 * The listener assigned to the OK button.
	 */
	class InsertNewAgentAction extends AbstractAction {

		public void actionPerformed(ActionEvent event) {
			errorLabel.setText("");
			Agent a=null;
			String agentName=nameField.getText();
			// The index is used directly into agentClasses, so it relies on nicknames and
			// agentClasses being in the same order.
			int i=agentTypeChoice.getSelectedIndex();
			String classString="";
			if (agentClasses.size()!=0) {
				classString=(String)agentClasses.elementAt(i);
				// Entries starting with "---" cannot be instantiated, so they are turned down with
				// a message.
				if (classString.startsWith("---")) {
					errorLabel.setText(
						newAgentDialogResources.getString("NAD_INVALID_CLASS_MESSAGE"));
					return;
				}
				try {
					a=OPALConverter.createAgent(new AgentAddress(agentName, classString, domainField.getText()));
				}
				catch (NetworkException ne) {
					errorLabel.setText(ne.getMessage());
					return;
				}				
				
				// the name must be unique in the given domain
				Domain d=adminGUI.getAgentDisplayManager().getNetwork().getDomain(a.getAddress());
				if (d!=null && d.getAgent(a.getName())!=null) {
					errorLabel.setText("Duplicate agent name!");
				}
				else {
					// Only a name that ParserParameters accepts is attached to the display.
					// Otherwise the dialog stays open and shows the error.
					if (ParserParameters.isValidAgentName(a.getName())) {
						agent.setAgent(a);
						// add synonym table to aasap agents, if one exists in the working directory
						if (a instanceof AASAPAgent &&
							(new File(RunParameters.getWorkingDirectory()+"agentNetwork.synonym")).exists()){		
								FileBasedSynonymTable ft= new FileBasedSynonymTable();		
								ft.setSource("agentNetwork.synonym");
								((AASAPAgent)a).setSynonymTable(ft);
						}
						a.start();
						validAgent = true;
						setVisible(false);
					}
					// better be a valid agent name (must be valid OPAL variable name)
					else {
						errorLabel.setText("Invalid agent name!");
					}
				}
			}
		} // actionPerformed
	} // class

}
