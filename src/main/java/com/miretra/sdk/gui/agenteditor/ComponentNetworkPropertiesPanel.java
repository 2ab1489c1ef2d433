/*
 * Shows a component network agent's properties through the reflective introspector panel, but
 * gives "ComponentNetworkInfo" its own layout: a read-only path field, a disabled library-copy
 * checkbox and a button that picks a new file. Every other property goes to the superclass. The
 * button runs handleSubDirUpdate, which browses for a file and decides whether it lies under the
 * component directory or the working directory. It then writes the path relative to that base into
 * the text field, sets the checkbox and flags the panel as needing a save. Later, saveProperty
 * reads the same widgets back from the shared fields map and pushes any change into the agent,
 * reloading its network.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.FileProperty;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.gui.ComponentAgentCreationDialog;
import com.miretra.utils.gui.ObjectIntrospectorPanel;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ComponentNetworkPropertiesPanel extends ObjectIntrospectorPanel {	
	private ComponentNetworkAgent agent;
	private AgentDisplayManager manager;
	/**
	 * The bundle supplies every label and message in this panel, so it must be initialised before
	 * updateSubDirButton, whose caption it provides.
	 */
	private ResourceBundle resourceBundle =  
		ResourceBundle.getBundle("com.miretra.resources.ComponentNetworkAgentEditor");
	/**
	 * A single button instance exists per panel; its listener is attached once in the constructor
	 * and initializeProperty only adds it to the layout.
	 */
	private JButton updateSubDirButton =
		new JButton(resourceBundle.getString("componentAgentProperties.subDirUpdate"));

	
	public ComponentNetworkPropertiesPanel(ComponentNetworkAgent agent, AgentDisplayManager manager) {
		super(manager);
		this.agent = agent;
		this.manager = manager;
		updateSubDirButton.addActionListener(
			new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					handleSubDirUpdate();
				}
			}
		);
	}

	/* (non-Javadoc)
	 * @see com.miretra.utils.gui.ObjectIntrospectorPanel#initializeProperty(javax.swing.JPanel, java.awt.GridBagConstraints, com.miretra.core.converter.PropertyEditInfo)
	 */
	protected Component initializeProperty(JPanel propertiesPanel, GridBagConstraints constraints, 
										   PropertyEditInfo prototype)
			throws InvocationTargetException, ClassCastException {
	
		String propertyName = prototype.getPropertyName();
		// The value is read before the name test; for "ComponentNetworkInfo" it is cast to
		// FileProperty, and a null value leaves the text empty and the checkbox unticked.
		Object propertyValue = ObjectIntrospector.getProperty (object, propertyName);
		if (propertyName.equals("ComponentNetworkInfo")) {
			JLabel label = getLabel("ComponentNetworkInfo", agent.getComponentNetworkInfo(), object,
				PropertyEditInfo.convertPropertyNameToDisplayName("OpalFileName"));
			// The grid constraints are shared with the caller and mutated in place: label at
			// column 0 and text field at column 1 on one row, then the checkbox and the button
			// each on a new row at column 0, so the next property starts below them.
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			propertiesPanel.add(label, constraints);
			constraints.gridx ++;
			
			JTextField textfield = new JTextField(20);
			textfield.setEditable(false);
			if (propertyValue != null) textfield.setText(((FileProperty) propertyValue).getSource());
			// Resetting the caret keeps the start of a long path visible in the 20-column field.
			textfield.setCaretPosition(0);
			propertiesPanel.add(textfield, constraints);
			constraints.gridx = 0;
			constraints.gridy ++;
			
			JCheckBox isLibraryCopy;
			isLibraryCopy = new JCheckBox(resourceBundle.getString("componentAgentProperties.usingLibrary"));
			isLibraryCopy.setSelected(propertyValue != null && ((FileProperty) propertyValue).getIsLibraryCopy());
			isLibraryCopy.setEnabled(false);
			propertiesPanel.add(isLibraryCopy, constraints);
			// The checkbox is registered under its own key so handleSubDirUpdate and saveProperty
			// can find it; being disabled, it changes only through the update button.
			fields.put("IsComponentLibraryCopy", isLibraryCopy);
			constraints.gridx = 0;
			constraints.gridy ++;
			
			propertiesPanel.add(updateSubDirButton, constraints);
			// The text field is returned as this property's editing component; the button and
			// checkbox are extras added directly to the panel.
			return textfield;
		}
		return super.initializeProperty(propertiesPanel, constraints, prototype);
	}
	
	void handleSubDirUpdate ()
	{
		// No chooser or no selected file ends the update with nothing changed.
		JFileChooser chooser = ComponentAgentCreationDialog.getFileBrowser((Frame)getTopLevelAncestor());
		if (chooser == null) return;
		File file = chooser.getSelectedFile();
		if (file == null) return;
		
		// now work out if file is a sub-dir
		boolean isCLCopy = false;
		// A non-null stem is taken to mean the file sits below the component directory, which
		// makes it a library copy and makes that directory the base for the relative path;
		// otherwise the working directory is the base.
		if (RunParameters.getSubDirStem(file, new File(RunParameters.getComponentDirectory())) != 
			null) isCLCopy = true;
				
		String baseDirectory = isCLCopy ? RunParameters.getComponentDirectory() : RunParameters.getWorkingDirectory();
		// The relative path is computed for the file's parent directory, and the file name is
		// appended afterwards.
		String subDir = RunParameters.getRelativePath(baseDirectory, file.getParent());
			
		// in this case, we want a subdir!
		if (subDir == null) {
			// A parent that cannot be expressed relative to the base gets a warning naming both
			// directories, and the field, checkbox and save flag stay untouched.
			JOptionPane.showMessageDialog(
				this, 
				resourceBundle.getString("componentAgentProperties.relativePathError") +  
					baseDirectory + "\n" + file.getParent(), 
				resourceBundle.getString("componentAgentProperties.title"), 
				JOptionPane.WARNING_MESSAGE);
			return;
		}
		
		JTextField field = (JTextField)fields.get("ComponentNetworkInfo");
		// When the parent is the base itself the prefix is dropped, so the field holds just the
		// file name; a sub-directory "models" instead becomes "models" plus SEPERATOR plus the
		// name, with no doubled separator if one is already there.
		if (subDir.equals(RunParameters.CURRENT_DIRECTORY)) {
			subDir = "";
		}
		
		if ((subDir.length() > 0) && (!subDir.endsWith(RunParameters.SEPERATOR))){
			subDir += RunParameters.SEPERATOR;
		} 
		field.setText(subDir + file.getName());

		
		JCheckBox isLibraryCopy = (JCheckBox)fields.get("IsComponentLibraryCopy");
		isLibraryCopy.setSelected(isCLCopy);
		
		// Marks the panel as changed so the introspector save path runs for the new path and flag.
		needsToBeSaved = true;
	}

	
	/**
	 * Called once per handled property name; the result is false only when updating
	 * "ComponentNetworkInfo" throws IllegalArgumentException, after the message has been shown.
	 */
	public boolean saveProperty(String propertyName) {
		if (propertyName.equals("AllowSharing")) {
			JCheckBox allowSharingCheckBox = (JCheckBox)fields.get(propertyName);
			Boolean sharing = new Boolean(allowSharingCheckBox.isSelected());
			// The network is reloaded only when the sharing flag actually differs, so saving an
			// unchanged panel does not rebuild it.
			if (!agent.getAllowSharing().equals(sharing)) {
				agent.setAllowSharing(sharing);
				agent.reloadComponentNetwork(manager.getNetwork());
			}
		}
	
		if (propertyName.equals("ComponentNetworkInfo")) {
		
			try {
				JTextField field = (JTextField) fields.get(propertyName); 
				String fileName = field.getText();
				if (fileName == null) throw new IllegalArgumentException("Invalid opal file");
				
				JCheckBox isLibraryCopy = (JCheckBox)fields.get("IsComponentLibraryCopy");
				// A change in either the file name or the library-copy flag triggers the update;
				// both values are set on the agent before reloadComponentNetwork so the reload
				// sees the new source and flag together.
				if (!fileName.equals(agent.getComponentNetworkInfo().getSource()) ||
					isLibraryCopy.isSelected() != agent.getComponentNetworkInfo().getIsLibraryCopy()) {
					agent.setIsComponentLibraryCopy(isLibraryCopy.isSelected());
					agent.getComponentNetworkInfo().setSource(fileName);
					agent.reloadComponentNetwork(manager.getNetwork());
				}
			} catch (IllegalArgumentException e) {
				JOptionPane.showMessageDialog(
					this, 
					e.getMessage(), 
					resourceBundle.getString("componentAgentProperties.title"), 
					JOptionPane.WARNING_MESSAGE);
				return false;
			}
		}
		return true;
	}
}
