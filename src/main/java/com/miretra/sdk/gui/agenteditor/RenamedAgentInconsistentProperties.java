package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.StandardAgent;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.exceptions.DataSourceException;
import com.miretra.templates.StringTemplateProperty;
import com.miretra.templates.TemplatizedAgent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Class to hold the results of a comparison of a renamed agent
 * to the agent's other properties. Used by the rename Wizard to
 * ensure that all the fields have the correct value.
 *
 */
public class RenamedAgentInconsistentProperties {
	// properties of an agent which should be automatically reset if agent has been renamed
	boolean synonymTableIsInconsistent = false;
	List agentProps = new ArrayList();      	// used for lists of property names (Strings)
	List templateProps = new ArrayList();		// used for lists of templateProperties

	Agent renamedAgent;
    AgentAddress oldAddress;

    /**
     * Constructor.
     * @param renamedAgent the agent that has been renamed
     * @param oldAddress the agent's address before the rename
     */
	public RenamedAgentInconsistentProperties(Agent renamedAgent, AgentAddress oldAddress){
		this.renamedAgent = renamedAgent;
		this.oldAddress = oldAddress;

		// only handle standard agents
		if (!(renamedAgent instanceof StandardAgent)) return;

		StandardAgent stdAgent = (StandardAgent)renamedAgent;

		// look for dangling string references to old name in properties which won't get updated
		Vector names = stdAgent.getPropertyNames();	

		// find agent properties with the old name
		for (int i = 0; i < names.size(); i++){
			String propName = names.get(i).toString();
			if (stdAgent.getPropertyValue(propName) == null) continue; // no value
			String propValue = stdAgent.getPropertyValue(propName).toString();
			// Matches only values equal to the old name, ignoring case, not values that merely
			// contain it.
			if (propValue != null && propValue.equalsIgnoreCase(oldAddress.getName())){
				agentProps.add(propName);
			}
		}

		Object synonymTable = null;
		// find template properties with the old name
		if (renamedAgent instanceof TemplatizedAgent){
			TemplatizedAgent tplAgent = (TemplatizedAgent)renamedAgent;
			List properties = tplAgent.getTemplateProperties();
			for (int i = 0; i < properties.size(); i++){
				if (properties.get(i) instanceof StringTemplateProperty){
					StringTemplateProperty p = (StringTemplateProperty)properties.get(i);
					if (p.getValue().equalsIgnoreCase(oldAddress.getName())){
						templateProps.add(p);
					}
				}
			}

			// check whether the synonym table still has the old name
	        SynonymTable table = tplAgent.getSynonymTable();
	        if (table instanceof FileBasedSynonymTable){
	   	    	try {
	   		         // The lookup uses the lower-cased old name, and only file based tables are
	   		         // checked. A read failure is logged and leaves the flag false.
	   		         if (table.getSynonyms(oldAddress.getName().toLowerCase()) != null) synonymTableIsInconsistent = true;
	            } catch (DataSourceException e) {
			         AgentRenameWizard.log.error("Cannot read from the synonym file!");
	   	            }
	            }
		}
	}

    /**
     * Fixes up the inconsistent properties found
     * @return true if any property was changed
     */
	public boolean fixInconsistentProperties(){
		boolean gotChanged = false;
		// The new name comes from the agent's current address, so the rename must already be
		// applied.
		AgentAddress address = renamedAgent.getAddress();
		StandardAgent agentWithFields = null;
		if (renamedAgent instanceof StandardAgent) agentWithFields = (StandardAgent)renamedAgent;
		for (int i = 0; i < agentProps.size(); i++){
			try {
				// A failure is logged and skipped; gotChanged reflects only properties that were
				// actually set.
				ObjectIntrospector.setProperty(agentWithFields, (agentProps.get(i).toString()), address.getName());
				gotChanged = true;
			} catch (InvocationTargetException e) {
				AgentRenameWizard.log.error("Cannot set the value of " + address.getName() + "'s " + 
						agentProps.get(i).toString() + " property to " + address.getName());
			}
		}
		for (int i = 0; i < templateProps.size(); i++){
			StringTemplateProperty tProp = (StringTemplateProperty)templateProps.get(i);	
			tProp.setValue(address.getName());
			gotChanged = true;
		}
		return gotChanged;
	}
}
