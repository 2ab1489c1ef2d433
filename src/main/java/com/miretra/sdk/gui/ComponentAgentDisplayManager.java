package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.Listener;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.DomainDefaults;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.DirectoryUtil;
import com.miretra.utils.FileUtil;
import com.miretra.utils.log.LogManager;

import java.awt.Frame;
import java.awt.Point;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * This class handles operations related to operations on component domain
 *
 */
public class ComponentAgentDisplayManager
{
	public static final String COMPONENT_BASE_OPAL = "componentBase.opal";
	private static final String SEPERATOR = System.getProperty("file.separator");
	//setup resource bundle
	private static final ResourceBundle guiResources = ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");	
	private static final ResourceBundle domainFrameResources = ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");	
	/** The system log. */
    private static LogManager log = new LogManager(ComponentAgentDisplayManager.class);
	
	private DomainDialog domainDialog = null;
	private TopAgentDialog topAgentDialog = null;
	
	private AgentDisplayManager agentDisplayManager = null;
	
	public ComponentAgentDisplayManager(AgentDisplayManager agentDisplayManager)
	{
		this.agentDisplayManager = agentDisplayManager;
	}
	
	/**
	 * Gets the domains that hold non component agents
	 * @return The non component domains
	 */
	public List getNonComponentDomains()
	{
		return agentDisplayManager.getNetwork().getNonComponentDomains();
	}
	
	/**
	 * Sets the domain for new non component agents
	 * @param domainName Name of the domain
	 */
	public void setNonComponentDomain(String domainName)
	{
		agentDisplayManager.getNetwork().setNonComponentAgentDomain(domainName);
		// Changing the domain can leave others without agents, so those are cleared.
		DomainDefaults.removeUnsedDomains(agentDisplayManager.getNetwork());
	}
	
	/**
	 * Gets the agent display manager
	 * @return The agent display manager
	 */
	public AgentDisplayManager getAgentDisplayManager() { return agentDisplayManager; }
	
	/**
	 * Selects the domain to edit
	 */
	public void editDomain(Frame parent)
	{
		// The dialog is created once and reused on later calls.
		if (domainDialog == null)
		{
			domainDialog = new DomainDialog(parent, this);
		}
		domainDialog.initialize(domainFrameResources.getString("ED_SELECT"));
	}

	/**
	 * Sets the top agent of a domain table
	 */
	public void setTopAgent(Frame parent, NetworkTable agentNetwork, Agent selectedAgent)
	{
		// A valid selection is applied directly. A null or rejected selection falls through to the
		// dialog.
		if (selectedAgent != null)
		{
			//the top agent must be an AASAP agent that is not an actuation agent
			if (selectedAgent instanceof AASAPAgent && !(selectedAgent instanceof ActuationAgent))
			{
				agentNetwork.setTopAgent(selectedAgent.getAddress());
				agentDisplayManager.makeDirtyAndNotify();
				JOptionPane.showMessageDialog(parent, selectedAgent.getName() + domainFrameResources.getString("STA_TOP_AGENT_SET"), domainFrameResources.getString("STA_TITLE"), JOptionPane.INFORMATION_MESSAGE);
				
				log.info("Setting a new Top Agent: " + selectedAgent.getAddress().toString());
				
				return;
			}
			else
			{
				JOptionPane.showMessageDialog(parent, domainFrameResources.getString("STA_AASAP_TOP_AGENT"), domainFrameResources.getString("STA_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
		// The dialog is created once and reused on later calls.
		if (topAgentDialog == null)
		{
			topAgentDialog = new TopAgentDialog(parent);
		}
		topAgentDialog.initialize(agentNetwork);
	
		if(topAgentDialog.isSucessful())
		{
			agentDisplayManager.makeDirtyAndNotify();
		}
	}

	/**
	 * Gets the directory which a component network is contained in
	 * @param componentNetwork The component network agent
	 * @return The directory for this component
	 */
	private String getComponentDirectory(ComponentNetworkAgent componentNetwork)
	{
		// Library copies resolve from the component library. Other components resolve from the
		// working directory plus their subdirectory.
		if (componentNetwork.getIsComponentLibraryCopy())
		{
			return RunParameters.getComponentDirectory(componentNetwork.getSubDirectory(), null);
		}
		
		return RunParameters.compressRelativePaths(RunParameters.getWorkingDirectory() + componentNetwork.getSubDirectory());
	}
	
	/**
	 * Subsumes a component network into the owning agent network
	 * @param componentNetwork The component network to subsume
	 */
	public void subsumeComponentNetwork(ComponentNetworkAgent componentNetwork)
	{
		// Subsumes a component network. Its agents are placed at the component agent's x position,
		// 30 pixels below the lowest display: a component at x=120 with the lowest display at
		// y=400 gives (120,430). The first non component domain receives the agents, so at least
		// one such domain must exist.
		AgentDisplay componentDisplay = agentDisplayManager.getAgentDisplay(componentNetwork);
		componentNetwork.stop();

		//get its top agent
		Agent topAgent = componentNetwork.getTopAgent();
		if (topAgent == null)
		{
			log.error("Component Network not loaded correctly");
			return;
		}
		
		//get all agents that have a connection to the top agent
		//we need the list of external agents before we reconnect anything
		List externalAgents = ComponentNetworkAgent.getUpchainListeners(topAgent, componentNetwork);
		
		//connect its listeners to the component's top agent
		List toChangeAgentAddresses = componentNetwork.getListeners();
		// getListeners returns the component's listeners; the top agent is dropped so it is not
		// reconnected to itself.
		toChangeAgentAddresses.remove(topAgent.getAddress());//don't reconnect to itself
			
		// The list of outside agents was taken before this step. The associated networks must be
		// found before subsumeNetwork, which removes the component's agents from the network.
		reconnectAgents(toChangeAgentAddresses, componentNetwork, topAgent, agentDisplayManager.getNetwork());
		
		//copy its opal file and supporting files to the working directory
		DirectoryUtil.copyComponentFiles(
				getComponentDirectory(componentNetwork), 
				RunParameters.getWorkingDirectory(), 
				componentNetwork.getOpalFileName(), 
				false);

		//get a non component domain to place the agents into
		Domain nonComponentDomain = (Domain) agentDisplayManager.getNetwork().getNonComponentDomains().get(0);
		
		//get a location for the new agent network.
		//place it at the component agent's x position, below all existing displays
		Point defaultLocation = new Point(componentDisplay.getLocation().x, getMaximumYLocation() + 30);
		
		//along with the subsumed network are agents that used to be associated with a component network.
		List associatedComponentNetworks = getComponentNetworkAgents(externalAgents, componentNetwork);

		//subsume the agents into the agent network (remove any extra agents and connections and set their domain)
		subsumeNetwork(componentNetwork, nonComponentDomain, defaultLocation);

		//restart these component networks.  The check for a loop will account for the subsumed connections.
		restartComponentNetworks(associatedComponentNetworks);
		
		//remove component network agent from agent display
		agentDisplayManager.removeTheAgentDisplay(componentDisplay);
		
		//set the non component domain
		agentDisplayManager.getNetwork().setNonComponentAgentDomain(nonComponentDomain.getName());
		
		//if any other domains exist without agents, remove
		DomainDefaults.removeUnsedDomains(agentDisplayManager.getNetwork());

		//if the subsumed network was the top agent, set the subsumed top agent as the top agent
		if (componentNetwork.getAddress().equals(agentDisplayManager.getNetwork().getTopAgent()))
		{
			// The component agent was the network's top agent, so its subsumed top agent takes
			// that role.
			agentDisplayManager.getNetwork().setTopAgent(topAgent.getAddress());
			log.info("Setting a new Top Agent: " + topAgent.getAddress().toString());
		}
		
		agentDisplayManager.updateConnections();
		agentDisplayManager.makeDirtyAndNotify();
	}
	
	/**
	 * Restarts component networks connected to subsumed networks
	 * @param associatedComponentNetworks The list of component networks affected
	 */
	private void restartComponentNetworks(List associatedComponentNetworks)
	{
		ComponentNetworkAgent componentAgent;
		
		for (int i = 0; i < associatedComponentNetworks.size(); i++)
		{
			componentAgent = (ComponentNetworkAgent) associatedComponentNetworks.get(i);
			try 
			{
				// A network that fails to reload after stop is never restarted and stays stopped.
				componentAgent.stop();
				componentAgent.loadComponentNetwork();
				componentAgent.start();
			}
			catch (OPALParseException e) 
			{
				//can't load the network just leave it as is.
				log.error("Unable to load component network " + e.getMessage());
			}
		}
	}

	/**
	 * Create a new component network agent from a subset of agents in an experiment
	 * @param topAgent The top agent in the new component network
	 * @param toDomain The domain the agents are placed in for the component opal file
	 * @param subDirectory The location to place any files needed to represent this component
	 * @param opalFileName The file name to use for the opal file
	 * @param table The agent network containing top agent and all agents in this component
	 * @param displays The agent displays to add to this new component.
	 * @return Vector of files not needed by this subnetwork.
	 */
	public Vector createComponentNetwork(Agent topAgent, String toDomain, String subDirectory, String opalFileName, NetworkTable table, Vector displays)
	{
		Agent agent;
		AgentAddress address;
		
		//get all of the agents that the top agent has connections to.
		List toChangeAgentAddresses = topAgent.getListeners();

		//get all agents that they are connected to
		List downChainAgents = ComponentNetworkAgent.getDownChainAgents(topAgent, table, true);

		//remove any agents that are connected to the top agent but aren't part of the component
		for (int i = 0; i < downChainAgents.size(); i++)
		{
			// Agents below the top agent move into the component. Only the listeners left in the
			// list keep an outside link, and those are later reconnected to the component agent.
			agent = (Agent) downChainAgents.get(i);
			address = agent.getAddress();
			if (toChangeAgentAddresses.contains(address))
			{
				toChangeAgentAddresses.remove(address);
			}
		}
		
		//find its new location, i.e. location for its new top agent
		AgentDisplay topAgentDisplay = null;
		Point componentLocation = new Point(30, 30); //default location of the component if it can't be found
		topAgentDisplay = agentDisplayManager.getAgentDisplay(topAgent);
		if (topAgentDisplay != null && topAgentDisplay.getLocation() != null)
		{
			componentLocation = topAgentDisplay.getLocation();
		}
		
		//clone the agent displays
		Vector clonedAgentDisplays = cloneAgentDisplays(displays, agentDisplayManager);

		//add new agents 
		if (!createAndConnectIOAgents(topAgent, table, clonedAgentDisplays, subDirectory))
		{
			return new Vector();
		}
		
		//update the component paths to the new component base
		Map oldComponentPaths = updateComponentPaths(clonedAgentDisplays, RunParameters.REL_DIR);
		
		//for the opal file, the agents must belong to the new top agent's domain
		List agents = table.getAllAgents();
		// oldDomains is filled in the same order as agents, because restoreChanges pairs the two
		// lists by index.
		List oldDomains = new ArrayList();
		for (int i = 0; i < agents.size(); i++)
		{
			agent = (Agent) agents.get(i);
			oldDomains.add(agent.getDomainName());
			agent.getAddress().setDomainName(toDomain);
		}
		table.setTopAgent(topAgent.getAddress());

		//create a temporary opal file in the working directory from the cloned displays
		File tempFile = new File(RunParameters.getWorkingDirectory() + opalFileName);
		String newOpalFileName = opalFileName; 
		// saveOpalFile refuses to overwrite, so the temporary name gets "1_" prefixes until it is
		// free. If a.opal and 1_a.opal both exist, the file is written as 1_1_a.opal.
		while (tempFile.exists())
		{
			newOpalFileName = "1_" + newOpalFileName;
			tempFile = new File(RunParameters.getWorkingDirectory() + newOpalFileName);
		}

		Document opalDocument = new Document(agentDisplayManager.saveOpalToXMLElement(null, table, clonedAgentDisplays));
		
		try
		{
			saveOpalFile(newOpalFileName, opalDocument);
		}
		catch (IOException e)
		{
			log.error("Unable to create component opal file: " + e.getMessage());
			//undo changes to the agent domains
			restoreChanges(oldComponentPaths, agents, oldDomains);
			return new Vector();
		}
		
		//copy files depended upon by component network opal file
		Vector oldFiles = DirectoryUtil.copyComponentFiles(
				RunParameters.getWorkingDirectory(), 
				RunParameters.getWorkingDirectory() + subDirectory, 
				newOpalFileName, 
				false);
		
		// The temporary opal file is not one of the parent network's leftover files, so it must
		// not be reported to the caller as unwanted.
		oldFiles.remove(newOpalFileName);
		//rename in the subDirectory to the old name
		if (!newOpalFileName.equals(opalFileName))
		{
			File deleteFile = new File(RunParameters.getWorkingDirectory() + subDirectory + 
					SEPERATOR + newOpalFileName);
			if (!deleteFile.renameTo(new File(RunParameters.getWorkingDirectory() + subDirectory + SEPERATOR + opalFileName)))
			{
				log.error("Unable to set the component opal file name correctly");
			}
		}
		
		//remove the temp file
		if (tempFile.exists())
		{
			tempFile.delete();
		}
		
		//undo changes to the agent domains
		restoreChanges(oldComponentPaths, agents, oldDomains);
		
		//place component agent at the old top agent's location
		address = new AgentAddress(topAgent.getName(), ComponentNetworkAgent.class.getName(), topAgent.getDomainName());
		ComponentNetworkAgent componentNetworkAgent = new ComponentNetworkAgent();

		componentNetworkAgent.setAddress(address);
		componentNetworkAgent.setSubDirectory(subDirectory);
		componentNetworkAgent.setOpalFileName(opalFileName);
		
		//connect its listeners to the component's top agent
		reconnectAgents(toChangeAgentAddresses, topAgent, componentNetworkAgent, agentDisplayManager.getNetwork());
		
		restartAgents(toChangeAgentAddresses, agentDisplayManager.getNetwork());
		
		AgentDisplay newComponentDisplay = new AgentDisplay(agentDisplayManager, componentNetworkAgent, componentLocation);

		List removeList = new ArrayList();
		removeList.addAll(downChainAgents);
		removeExternallyConnectedAgents(removeList, table, topAgent);
		
		removeList.add(topAgent);
		if (topAgent.getAddress().equals(agentDisplayManager.getNetwork().getTopAgent()))
		{
			agentDisplayManager.getNetwork().setTopAgent(componentNetworkAgent.getAddress());
			log.info("Setting a new Top Agent: " + componentNetworkAgent.getAddress().toString());
		}
		
		updateAgentDisplays(removeList, newComponentDisplay);
		
		//add the component network agent
		ComponentNetworkAgent.addComponentNetwork(agentDisplayManager.getNetwork(), componentNetworkAgent);

		return getUnwantedFiles(oldFiles);
	}
	
	/**
	 * Restores changes made to the component network agents
	 * @param oldComponentPaths Map of components with their old subdirectory paths
	 * @param agents Agents that have had their domains changed
	 * @param oldDomains The old domains for these agents
	 */
	private void restoreChanges(Map oldComponentPaths, List agents, List oldDomains)
	{
		for (int i = 0; i < agents.size(); i++)
		{
			Agent agent = (Agent) agents.get(i);
			agent.getAddress().setDomainName((String)oldDomains.get(i));
		}
		restoreComponentPaths(oldComponentPaths);
	}
	
	/**
	 * This method updates the subdirectory path for a component network agent
	 * that is not a library copy, relative to the given parent directory.
	 * @param components Vector of agents to operate on
	 * @param parentDir The parent directory for the component
	 * @return A mapping of component network agents to their old paths
	 */
	private Map updateComponentPaths(Vector components, String parentDir)
	{
	    //Map capturing all the agents and their path before transform, 
	    //to be restored after the path conversions.
	    Map retMap = new HashMap(); 
	    
		Agent agent;
		ComponentNetworkAgent component;
		AgentDisplay display;
		
		for (int i = 0; i < components.size(); i++)
		{
			display = (AgentDisplay) components.get(i);
			agent = display.getAgent();
			if (agent instanceof ComponentNetworkAgent)
			{
				component = (ComponentNetworkAgent) agent;
				if (!component.getIsComponentLibraryCopy())
				{
					String oldComponentDirectory = component.getSubDirectory();
					String subDir = oldComponentDirectory;
					// The subdirectory is joined onto parentDir with a separator, then compressed.
					// Only components whose path was set are recorded, so restoreComponentPaths
					// touches no others.
					if (!subDir.startsWith(RunParameters.SEPERATOR))
					{
						subDir = RunParameters.SEPERATOR + subDir;
					}
					subDir = RunParameters.compressRelativePaths(parentDir + subDir);
					try//set the new path
					{   
						//the changed path is not stored; the old path is kept for restoring
						component.setSubDirectory(subDir, false);
						retMap.put(component,oldComponentDirectory);
					}
					catch (IllegalArgumentException e)
					{
						log.error("Unable to update component network " + component.getOpalFileName() + " path to " + subDir);
					}
				}
			}
		}
		return retMap;
	}
	
	/**
	 * Restores original paths of component network agents
	 * @param oldPaths Mapping of agents to their original relative path to the parent directory
	 */
	private void restoreComponentPaths(Map oldPaths)
	{
	    Iterator compIt=oldPaths.keySet().iterator();
	    
	    while (compIt.hasNext()) {
            ComponentNetworkAgent comp = (ComponentNetworkAgent) compIt.next();
            String oldPath=(String)oldPaths.get(comp);
            comp.setSubDirectory(oldPath);
        }
	}

	/**
	 * Gets a list of all the files depended upon by the component's opal file and the opal file
	 * @param directoryFiles The files to check for dependancy
	 * @return The list of the files to move
	 */
	private Vector getUnwantedFiles(Vector directoryFiles)
	{
		Vector agentDisplays = new Vector();
		
		// The whole remaining network is written to a temporary file, and its references mark the
		// files still needed. Any stale copy is deleted first because saveOpalFile refuses to
		// overwrite.
		File possibleFile = new File(RunParameters.getWorkingDirectory() + "tempCompFile.opal");
		if (possibleFile.exists())
		{
			possibleFile.delete();
		}
		
		//create a temporary opal file for the old agent
		Document opalDocument = new Document(agentDisplayManager.saveOpalToXMLElement(null, agentDisplayManager.getNetwork(), agentDisplays));

		try {
			saveOpalFile("tempCompFile.opal", opalDocument);
		}
		catch (IOException e)
		{
			log.error("Unable to create opal file needed to find non required files: " + e.getMessage());
			// Returns the empty vector here, so no file is reported as unwanted when the temporary
			// file cannot be written.
			return agentDisplays;
		}
		
		//find the files referenced opal file for the old agent in its old domain
		Vector wantedDestinationDirectoryFiles = DirectoryUtil.referencedFiles(RunParameters.getWorkingDirectory(), "tempCompFile.opal", false);
		//clean up temporary opal file
		if (possibleFile.exists())
		{
			possibleFile.delete();
		}
		
		directoryFiles.removeAll(wantedDestinationDirectoryFiles);
		// common.txt is never returned, even when no remaining agent references it.
		directoryFiles.remove("common.txt");//common won't get cleaned up this way, but we can't remove it
		return directoryFiles;
	}
	
	/**
	 * Creates a vector of agent displays where each display corresponds to a given display in the vector.
	 * @param aDisplays Vector of agent displays to clone
	 * @param agentDisplayManager The agent display manager used by the agent displays
	 * @return A new vector containing the cloned displays.
	 */
	private Vector cloneAgentDisplays(Vector aDisplays, AgentDisplayManager agentDisplayManager)
	{
		Vector cloneDisplays = new Vector();
		AgentDisplay aDisplay;
		int size = aDisplays.size();
		for (int i = 0; i < size; i++)
		{
			aDisplay = (AgentDisplay) aDisplays.get(i);
			// Clones share the original agent objects; only the display wrappers are new.
			cloneDisplays.add(new AgentDisplay(agentDisplayManager, aDisplay.getAgent(), aDisplay.getLocation()));
		}
		return cloneDisplays;
	}

	/**
	 * Loads a component network agent into the configuration
	 * @param chooser The chooser that controlled the load that needs to be made copies of if not a library copy
	 * @param componentDialog The dialog that is loading the network
	 * @param location The location of component agent origin
	 * @param isLibraryCopy A flag that indicates if the component being loaded is a shared component, or a copy of it
	 * @param ignoreFileCopy A flag that indicates if no file copy should be performed
	 */
	public void loadComponentNetwork(JFileChooser chooser, ComponentAgentCreationDialog componentDialog, Point location, boolean isLibraryCopy, boolean ignoreFileCopy)
	{
		// Library copies are used in place. Other components are copied into the working
		// subdirectory unless ignoreFileCopy is set, and the nested paths in the copied opal file
		// are then rebased.
		if (!isLibraryCopy && !ignoreFileCopy)
		{
			//needs to copy all necessary files to network directory
			DirectoryUtil.copyComponentFiles(
					chooser.getSelectedFile().getParent(),
					RunParameters.getWorkingDirectory() + componentDialog.getSubDirectory(),
					componentDialog.getOpalFileName(),
					false);

			//since we are copying, need to recalculate the paths for the new directory
			updateComponentPaths(componentDialog.getSubDirectory(), componentDialog.getOpalFileName(), chooser.getSelectedFile().getParent());
		}

		Domain nonComponentDomain = (Domain) agentDisplayManager.getNetwork().getNonComponentDomains().get(0);
		AgentAddress address = new AgentAddress(componentDialog.getComponentAgentName(), 
				ComponentNetworkAgent.class.getName(), nonComponentDomain.getName());
		DomainDefaults.removeUnsedDomains(agentDisplayManager.getNetwork());


		ComponentNetworkAgent componentNetworkAgent = new ComponentNetworkAgent();
		componentNetworkAgent.setAddress(address);
		componentNetworkAgent.setIsComponentLibraryCopy(isLibraryCopy);
		componentNetworkAgent.setSubDirectory(componentDialog.getSubDirectory());			
		componentNetworkAgent.setOpalFileName(componentDialog.getOpalFileName());
		try 
		{
			componentNetworkAgent.loadComponentNetwork();
		}
		catch (OPALParseException e) 
		{
			JOptionPane.showMessageDialog(componentDialog.getParent(), domainFrameResources.getString(e.getMessage()), domainFrameResources.getString("CC_LOAD_TITLE"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		//if a top agent exists, we might just use it.
		if (componentNetworkAgent.usingExternalTopAgent())
		{
			String message = domainFrameResources.getString("CC_TOP_AGENT_EXISTS");
			int result = JOptionPane.showConfirmDialog(componentDialog.getParent(), message, domainFrameResources.getString("CC_LOAD_TITLE"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			if (result == JOptionPane.CANCEL_OPTION || result == JOptionPane.CLOSED_OPTION)
			{
				// On cancel, the links between the component agent and the existing top agent are
				// removed in both directions, and the component is not added.
				componentNetworkAgent.removeListensTo(componentNetworkAgent.getTopAgent());
				componentNetworkAgent.getTopAgent().removeListensTo(componentNetworkAgent);
				
				return;
			}
		}
		//check to see if a domain in a ComponentNetwork is also part of an already loaded network
		else 
		{
			Domain[] domains = componentNetworkAgent.getComponentNetworkTable().getDomains();
			List componentDomains = new ArrayList();
			for (int i = 0; i < domains.length; i++)
			{
				// Only domains that hold agents are compared, so empty domains on either side
				// never count as a clash.
				if (componentNetworkAgent.getComponentNetworkTable().getAgents(domains[i]).length > 0)
				{
					componentDomains.add(domains[i]);
				}
			}
			
			domains = agentDisplayManager.getDomains();
			List configurationNetworkDomains = new ArrayList();
			for (int i = 0; i < domains.length; i++)
			{
				if (agentDisplayManager.getNetwork().getAgents(domains[i]).length > 0)
				{
					configurationNetworkDomains.add(domains[i]);
				}
			}
			
			StringBuffer offendingDomains = new StringBuffer();
			for (int i = 0; i < componentDomains.size(); i++)
			{
				if (configurationNetworkDomains.contains(componentDomains.get(i)))
				{
					// Each clashing domain goes on its own line in the error message.
					offendingDomains.append(componentDomains.get(i).toString() + "\n");
				}
			}
			
			if (offendingDomains.length() > 0)
			{
				String message = domainFrameResources.getString("CC_DOMAIN_EXISTS");
				MessageFormat msgFormat = new MessageFormat(message);
				Object[] msgObjs = { offendingDomains.toString() };
				JOptionPane.showMessageDialog(componentDialog.getParent(), msgFormat.format(msgObjs), domainFrameResources.getString("CC_LOAD_TITLE"), JOptionPane.ERROR_MESSAGE);

				//remove the component network
				ComponentNetworkAgent.removeTopAgent(componentNetworkAgent.getTopAgent());
				// On a clash, the loaded component's top agent and its network are discarded
				// before returning.
				ComponentNetworkAgent.deleteComponentNetwork(componentNetworkAgent.getTopAgent(), componentNetworkAgent.getComponentNetworkTable());
			
				//if any other domains exist without agents, remove
				DomainDefaults.removeUnsedDomains(agentDisplayManager.getNetwork());
				return;
			}
		}

		
		// add the component network
		ComponentNetworkAgent.addComponentNetwork(agentDisplayManager.getNetwork(), componentNetworkAgent);

		AgentDisplay componentDisplay = new AgentDisplay(agentDisplayManager, componentNetworkAgent, location);
		agentDisplayManager.addAgentDisplay(componentDisplay);
		componentDisplay.setSelected(true);
		agentDisplayManager.updateConnections();
		agentDisplayManager.makeDirtyAndNotify();
	}
	
	/**
	 * Updates the subDirectory paths of a component network agent
	 * @param componentDirectory The current subDirectory to the component
	 * @param opalFileName The opalFileName of the component
	 * @param destinationDirectory The parent directory to the component
	 */
	private void updateComponentPaths(String componentDirectory, String opalFileName, String destinationDirectory)
	{
		String componentSubDirFilePath = RunParameters.addFileSeperator(componentDirectory);
		String opalFile = RunParameters.getWorkingDirectory() + componentSubDirFilePath + opalFileName;
		Document domDocument;
		try
		{
			domDocument = ComponentNetworkAgent.loadDocument(opalFile);
		}
		catch (OPALParseException e)
		{
			log.error("Unable to load the component " + opalFile + ": " + e.getMessage());
			return;
		}
		
		Element root = domDocument.getRootElement();
		Element agentList = root.getChild("MiretraAgentNetworkAgentList");
		
		if (agentList == null)
		{
			log.error("Unable read the component opal file: " + opalFile);
			return;
		}
		
		String fullSubDirPath = RunParameters.getWorkingDirectory() + componentSubDirFilePath;
		
		String componentType, newPath;
		Element agent, properties, componentNetwork, componentNetworkProperties, libraryCopy, directory, name, sourceElement;
		List agents = agentList.getChildren("Agent");
		int size = agents.size();
		for (int i = 0; i < size; i++)
		{
			agent = (Element) agents.get(i);
			properties = agent.getChild("Properties");
			if (properties == null)
			{
				continue;
			}
			componentType = properties.getAttributeValue("Type");
			if (componentType != null && componentType.equals(ComponentNetworkAgent.class.getName()))
			{
				componentNetwork = properties.getChild("ComponentNetworkInfo");
				if (componentNetwork == null)
				{
					log.error("No component network info found in component" + opalFile);
					continue;
				}
				componentNetworkProperties = componentNetwork.getChild("Properties");
				if (componentNetworkProperties == null)
				{
					continue;
				}
				libraryCopy = componentNetworkProperties.getChild("IsLibraryCopy");
				// Library copies are resolved from the component library, not from a relative
				// directory, so their paths are left alone.
				if ((libraryCopy != null) && (libraryCopy.getTextTrim().equalsIgnoreCase(Boolean.TRUE.toString())))
				{
					continue;//this is load as a library copy
				}
				
				directory = componentNetworkProperties.getChild("Directory");
				if (directory == null)
				{
					directory = new Element("Directory");
				}
				
				String relativeCompDirectoryPath = RunParameters.verifyPathSeparators(directory.getTextTrim());
				// The new path leads from the copied opal file's directory back to where the
				// nested component was found relative to the original file.
				newPath = RunParameters.getRelativePath(fullSubDirPath, destinationDirectory + RunParameters.SEPERATOR + relativeCompDirectoryPath);
	
				if (newPath == null)
				{
					log.error("Unable to find relative path between:\n " + fullSubDirPath + "\n" + 
							destinationDirectory + RunParameters.SEPERATOR + relativeCompDirectoryPath +
							"\n" + "for component " + opalFile);
					continue;
				}
				else
				{
					// A path that resolves to the current directory is stored as empty, so Source
					// below becomes just the name.
					if (newPath.equals(RunParameters.CURRENT_DIRECTORY))
					{
						newPath = "";
					}
					directory.setText(newPath);
				}
				
				//set the source to correspond to directory
				//get name first
				name = componentNetworkProperties.getChild("Name");
				if (name == null)
				{
					name = new Element("Name");
				}
				String nameString = name.getTextTrim();
				
				sourceElement = componentNetworkProperties.getChild("Source");
				if (sourceElement == null)
				{
					sourceElement = new Element("Source");
				}
				// Source is the directory plus the name. For newPath "lib" and name "x.opal" it
				// becomes "lib" + separator + "x.opal"; an empty path leaves only "x.opal".
				if (newPath.length() > 0 && !newPath.endsWith(RunParameters.SEPERATOR))
				{
					newPath = newPath + RunParameters.SEPERATOR;
				}
				sourceElement.setText(newPath + nameString);
			}
		}
		
		//save component opal file document
		try
		{
			// saveOpalFile refuses an existing file, so the opal file is deleted before the
			// rewritten document is saved in its place.
			File deleteFile = new File(RunParameters.getWorkingDirectory() + componentSubDirFilePath + opalFileName);
			if (deleteFile.exists()) 
			{
				deleteFile.delete();
			}
			saveOpalFile(componentSubDirFilePath + opalFileName, domDocument);
		}
		catch (IOException e)
		{
			log.error(e.getMessage());
		}
	}

	/**
	 * Gets a list of all component agent networks that contain any of the agents in agentAddressesList.
	 * The list will get subsumed with this agent network.  As such, remove the component agent network from this list.
	 * @param agentAddressesList List of external agents connected to the component being subsumed
	 * @param toSubsume The component network to subsume
	 * @return List of component networks that need to be updated after this component has been subsumed
	 */
	private List getComponentNetworkAgents(List agentAddressesList, ComponentNetworkAgent toSubsume)
	{
		List agentList = new ArrayList();
		Agent topAgent;
		AgentAddress agentAddress;
		Agent agentNetworkAgent;// the agent in this.network who has an address equals to the agentAddress
		
		//It could be possible that a network is listening to multiple agents in the component that is being subsumed.
		topAgent = toSubsume.getTopAgent();
		// The component's top agent is removed before its connections are cut, including when no
		// outside agent listens to it.
		ComponentNetworkAgent.removeTopAgent(topAgent);
		
		if (agentAddressesList.size() == 0)
		{
			return agentList;
		}
		for (int i = 0; i < agentAddressesList.size(); i++)
		{
			agentAddress = (AgentAddress) agentAddressesList.get(i);
			agentNetworkAgent = agentDisplayManager.getNetwork().getAgent(agentAddress);
			// The link is cut in both directions. Outside agents must resolve in the network,
			// because the result is not checked.
			agentNetworkAgent.removeListensTo(topAgent);
			topAgent.removeListensTo(agentNetworkAgent);

			if (agentNetworkAgent instanceof ComponentNetworkAgent)
			{
				agentList.add(agentNetworkAgent);
			}
			else
			{
				//the top agent of this network is connected to something, and it is not a component network agent
				log.error("Strange connection to component top agent " + agentNetworkAgent.getAddress());
			}
		}
		return agentList;
	}

	/**
	 * Reconnects a list of agentAddress from old agent to new agent 
	 * @param agentAddressesList The list of addresses that have a connection to either old or new agent
	 * @param old The agent to disconnect connections from
	 * @param newAgent The agent to make connections to
	 * @param table The NetworkTable to operate on
	 */
	private void reconnectAgents(List agentAddressesList, Agent old, Agent newAgent, NetworkTable table)
	{
		for (int i = 0; i < agentAddressesList.size(); i++)
		{
			AgentAddress agentAddress = (AgentAddress) agentAddressesList.get(i);
			Agent agent = table.getAgent(agentAddress);
			
			if (agent != null)
			{
				// Message contents are read in both directions before the links are removed, and
				// each one is recreated on newAgent. Addresses not found in the table are skipped.
				Vector oldToMessages = agent.getOutboundMessagesTo(old);
				Vector oldFromMessages = old.getOutboundMessagesTo(agent);
				agent.removeListensTo(old);
				old.removeListensTo(agent);
				
				//set the new agent's connections to be the same as the old agent
				for (int j = 0; j < oldToMessages.size(); j++)
				{
					agent.addListener(newAgent, (MessageContent) oldToMessages.get(j));
				}
				for (int j = 0; j < oldFromMessages.size(); j++)
				{
					newAgent.addListener(agent, (MessageContent) oldFromMessages.get(j));
				}
			}
		}
	}

	/**
	 * Subsumes a component network into the experiment, placing agents relative to a default location
	 * @param toReintegrate Component Network Agent to reintegrate
	 * @param toDomain The domain to place the agents in the experiment
	 * @param defaultLocation The default location of the new subnetwork
	 */
	private void subsumeNetwork(ComponentNetworkAgent toReintegrate, Domain toDomain, Point defaultLocation)
	{
		//get the locations of each of the agent network agents.
		Element componentLocationsElement;
		Agent topAgent, agent;
		Point location;
		Boolean expanded, visible;
		AgentAddress address;

		List downChainAgents = ComponentNetworkAgent.getDownChainAgents(toReintegrate, toReintegrate.getComponentNetworkTable(), false);

		componentLocationsElement = toReintegrate.getLocationElement();

		Hashtable locations = new Hashtable();
		Hashtable expandFlags = new Hashtable();
		Hashtable visibleFlags = new Hashtable();
		if (componentLocationsElement != null)
		{
			AgentDisplayManager.getLocationInfo(componentLocationsElement, locations, expandFlags, visibleFlags);
		}
		
		//find the component network's current location, i.e. location for its top agent
		//if the top agent can't be found, we need to use some default location, such as 0, 0.
		topAgent = toReintegrate.getTopAgent();
		address = topAgent.getAddress();
		Point originalLocation = (Point) locations.get(new AgentAddress(address.getName(), address.getClassName(), address.getNameSpaceURI()));
		if (originalLocation == null)
		{
			// With no stored location for the top agent, the offsets are taken from (0,0).
			originalLocation = new Point(0, 0);
		}
		

		//find the component network's location relative to new location
		int xPos;
		int yPos;
		
		//remove connections
		topAgent = toReintegrate.getTopAgent();
		toReintegrate.removeListensTo(topAgent);
		topAgent.removeListensTo(toReintegrate);
		
		//remove all agents from the network
		for (int i = 0; i < downChainAgents.size(); i++)
		{
			agent= (Agent) downChainAgents.get(i);
			// Agents are taken out of the network before their addresses change. addAgentDisplay
			// below adds them back under the new addresses.
			agentDisplayManager.getNetwork().removeAgent(agent);
		}
		
		Vector newAgentDisplays = new Vector();

		//place these agents in the network correctly in to_domain increasing their location
		for (int i = 0; i < downChainAgents.size(); i++)
		{
			agent= (Agent) downChainAgents.get(i);
			// The domain is set to the namespace URI first, so the address matches the keys read
			// from the component's location element, which the original-location lookup above also
			// uses.
			agent.getAddress().setDomainName(agent.getAddress().getNameSpaceURI());
			location = (Point) locations.get(agent.getAddress());
			if (location == null)
			{
				log.warn("Location not found for agent " + downChainAgents + ". This " + 
						"may be caused by different component networks with the same " + 
						"domain name being loaded");
				location = agentDisplayManager.calculateLocation();
			}
			// Each agent keeps its offset from the component's top agent, relative to
			// defaultLocation. With the top agent stored at (50,40), an agent at (80,100) and
			// defaultLocation (120,430), the agent lands at (150,490).
			xPos = location.getLocation().x + defaultLocation.x - originalLocation.x;
			yPos = location.getLocation().y + defaultLocation.y - originalLocation.y;
			expanded = (Boolean) expandFlags.get(agent.getAddress());
			visible = (Boolean) visibleFlags.get(agent.getAddress());

			//the top agent takes the component agent's name; other agents get a unique name in the new domain
			AgentAddress toAddress = agent.getAddress();
			// The top agent takes the component agent's name, so it stands in for the component in
			// the parent network. Every other agent gets a name that is unique in the target
			// domain.
			if (agent.equals(topAgent))
			{
				topAgent.getAddress().setName(toReintegrate.getAddress().getName());
				toAddress.setDomainName(toDomain.getName());
			}
			else
			{
				toAddress.setDomainName(toDomain.getName());
				toAddress = agentDisplayManager.createAgentAddressWithUniqueName(toAddress);
			}
			agent.setAddress(toAddress);
			agentDisplayManager.addAgentDisplay(agent, new Point(xPos, yPos));
			AgentDisplay agentDisplay = agentDisplayManager.getAgentDisplay(agent);
			newAgentDisplays.add(agentDisplay);
			
			if (expanded != null)
			{
				agentDisplay.setExpanded(expanded);
			}
			if (visible != null)
			{
				agentDisplay.setVisible(visible.booleanValue());
			}
			agentDisplay.setSelected(true);
		}

		//update each agent's paths
		updateComponentPaths(newAgentDisplays, toReintegrate.getSubDirectory());
		
		//mark the agents as non component agents and reapply their templates
		//it needs the agent to be part of the network in order to do this.
		for (int i = 0; i < downChainAgents.size(); i++)
		{
			agent = (Agent) downChainAgents.get(i);
			
			// Templates can only be reapplied once the agent is back in the network under its new
			// address, which the loops above have done.
			agent.setComponentAgent(false);
			
			if (downChainAgents.get(i) instanceof TemplatizedAgent)
			{
				TemplatizedAgent templateAgent = (TemplatizedAgent) downChainAgents.get(i);
				//reapply template
				TemplateManager.getInstance().assignTemplateToAgent(templateAgent.getTemplateFileName(), templateAgent);
				try
				{
					TemplateManager.getInstance().updateAgentPolicy(templateAgent);
				}
				catch (TemplateException al)
				{
					log.error(al.toString());
				}
			}
		}
		
		// Agents that listened to the component get their template policy updated so it reflects
		// the subsumed agents.
		List certifyAgents = ComponentNetworkAgent.getUpchainListeners(topAgent, toReintegrate);
		//refresh agents connected to the toReintegrate.
		for (int i = 0; i < certifyAgents.size(); i++)
		{
			agent= agentDisplayManager.getNetwork().getAgent((AgentAddress) certifyAgents.get(i));
			if (agent != null && agent instanceof TemplatizedAgent)
			{
				try
				{
					TemplateManager.getInstance().updateAgentPolicy(agent);
				}
				catch (TemplateException al)
				{
					log.error(al.toString());
				}
			}
		}
	}

	/**
	 * Gets the maximum y location in the configuration
	 * @return The maximum y value
	 */
	private int getMaximumYLocation()
	{
		// Returns 0 when there are no displays or all of them sit above y=0.
		int maximum = 0;
		AgentDisplay display;
		
		Enumeration displays = agentDisplayManager.getAgentDisplays();
		while (displays.hasMoreElements())
		{
			display = (AgentDisplay) displays.nextElement();
			if (display.getLocation().y > maximum)
			{
				maximum = display.getLocation().y;
			}
		}
		return maximum;
	}

	/**
	 * Add the display to the network, and remove displays found in removeList
	 * @param removeList List of agents needed to be removed from agent display manager
	 * @param newDisplay The display to add.
	 */
	private void updateAgentDisplays(List removeList, AgentDisplay newDisplay)
	{
		AgentDisplay oldDisplay;
		for (int i = 0; i < removeList.size(); i++)
		{
			// Old displays are removed before the component display is added, then connections are
			// redrawn.
			oldDisplay = agentDisplayManager.getAgentDisplay((Agent) removeList.get(i));
			agentDisplayManager.removeAgentDisplay(oldDisplay);
		}
		agentDisplayManager.addAgentDisplay(newDisplay);
		agentDisplayManager.updateConnections();
		agentDisplayManager.makeDirtyAndNotify();
	}
	
	/**
	 * Creates and saves an opalFile to the working directory from a Document
	 * @param opalFile The file to create
	 * @param opalDocument The document to save.
	 * @throws IOException Thrown on Any IOException
	 */
	
	private void saveOpalFile(String opalFile, Document opalDocument) throws IOException
	{
		// Paths are relative to the working directory. An existing file is never overwritten;
		// callers delete first when they intend to replace one.
		File existsFile = new File(RunParameters.getWorkingDirectory() + opalFile);
		if (existsFile.exists())
		{
			throw new IOException("The component opal file " + opalFile + " already exists in the parent directory");
		}
		FileOutputStream compOut = new FileOutputStream(RunParameters.getWorkingDirectory() + opalFile);
		try
		{
			XMLOutputter outputter;
			outputter = new XMLOutputter(Format.getPrettyFormat());
			outputter.output(opalDocument, compOut);
		}
		finally
		{
			compOut.close();
		}
	}
	
	/**
	 * Restarts agents
	 * @param agents List of agent addresses
	 * @param network Table of where to lookup agents
	 */
	private void restartAgents(List agents, NetworkTable network)
	{
		for (int i = 0; i < agents.size(); i++)
		{
			Agent agent = network.getAgent((AgentAddress) agents.get(i));
			if (agent != null)
			{
				if (agent instanceof TemplatizedAgent)
				{
					try
					{
						// The template policy is refreshed before the restart, so the agent starts
						// with the updated policy.
						TemplateManager.getInstance().updateAgentPolicy(agent);
					}
					catch (TemplateException al)
					{
						log.error(al.toString());
					}				
				}
				agent.stop();
				agent.start();
			}
		}
	}

	/**
	 * Creates and connects in-bound and out-bound agents to a copy of the agents defined in the agent table
	 * @param topAgent The agent to which to connect to and from
	 * @param table The agent network to merge agents into
	 * @param outNetworkDispaly The agentdisplays to create for the new agents
	 * @param ComponentSubDirectory The subdirectory for the component being created
	 * @return True if agents were added, false otherwise.
	 */
	private boolean createAndConnectIOAgents(Agent topAgent, NetworkTable table, Vector outNetworkDispaly, String ComponentSubDirectory)
	{
		NetworkTable networkTable= new NetworkTable();
		Document networkRoot = null;
		
		//get agent's Component Base if it exists
		String componentBaseDir = RunParameters.getComponentBaseDirectory();
		String componentBase = componentBaseDir + COMPONENT_BASE_OPAL;
		File opalFile = new File(componentBase);
		if (!opalFile.exists())
		{
			// Without a componentBase.opal in the component base directory, startTemplate.opal
			// from the properties directory is used instead. If neither exists, the exception
			// below makes this method return false.
			componentBase = RunParameters.getPropertiesDirectory() + "startTemplate.opal";
		}
		
		//load the template opal file
		try
		{
			opalFile = new File(componentBase);
			if (opalFile.exists())
			{
				//copy componentBase files to componentSubDirectory
				DirectoryUtil.copyComponentFiles(
					opalFile.getParent(), 
					RunParameters.getWorkingDirectory() + ComponentSubDirectory, 
					opalFile.getName(), 
					true);
			}
			else 
			{
				throw new Exception("Unable to find the component base file " + COMPONENT_BASE_OPAL);
			}
			//copy the resources synonym file to the component directory if the working directory has none
			opalFile = new File(RunParameters.getWorkingDirectory() + "agentNetwork.synonym");
			File resourceSynonymFile = new File(RunParameters.getResourcesDirectory() + "agentNetwork.synonym");
			// The resources synonym file is copied only when the working directory has none, so an
			// existing network synonym file is not shadowed.
			if (!opalFile.exists() && resourceSynonymFile.exists())
			{
				//copy to component directory so that it can be found.
				FileUtil.copyFile(resourceSynonymFile, RunParameters.getWorkingDirectory() + ComponentSubDirectory);
				log.info("Copied agentNetwork.synonym to " + RunParameters.getWorkingDirectory() + ComponentSubDirectory);
			}
			//delete the copy of the component base opal file in the component directory
			opalFile = new File(RunParameters.getWorkingDirectory() + ComponentSubDirectory + SEPERATOR + COMPONENT_BASE_OPAL);
			// copyComponentFiles also copied the base opal file into the component directory. Only
			// its supporting files are wanted there, so the copy is deleted, while the template
			// itself is still read from its own location.
			opalFile.delete();
			opalFile = null;
			networkRoot = OPALConverter.openOpal(new File(componentBase).getPath());
		}
		catch (Exception e)
		{
			log.error("Unable to load the component base opal file: " + e.getMessage());
			return false;
		}
			
		if (networkRoot == null)
		{
			log.error("Unable to load the component base opal file: null document element");
			return false;
		}
		//find the agent list and the defaults
		Element rootElement = networkRoot.getRootElement();
		Element agentListElement = rootElement.getChild("MiretraAgentNetworkAgentList");
		Element defaultElement = rootElement.getChild("MiretraAgentNetworkDefaults");
		try
		{
			// Storing domain defaults is switched off while the template is parsed and switched
			// back on afterwards, whether or not parsing succeeds.
			DomainDefaults.setStoringDefaults(false);
			networkTable = OPALConverter.networkFromXMLElement(networkTable, agentListElement, RunParameters.getPropertiesDirectory(), defaultElement);
		}
		catch (Exception e)
		{
			log.error("Unable to load the component base opal file: " + e.getMessage());
			return false;
		}
		finally
		{
			//turn domain defaults back on
			DomainDefaults.setStoringDefaults(true);
		}
		
		// Get the offset location between the template top agent and the new configuration
		Element locationsElement = rootElement.getChild("MiretraAgentNetworkLocations");
		Hashtable locations = new Hashtable();
		Hashtable expandFlags = new Hashtable();
		Hashtable visibleFlags = new Hashtable();
		if (locationsElement != null)
		{
		  AgentDisplayManager.getLocationInfo(locationsElement, locations, expandFlags, visibleFlags);
		}
			
		// Only the template's in-bound and out-bound agents are kept. Its top agent and the agents
		// below it are dropped from the table, and the real top agent takes the top agent's place.
		Agent oldTopAgent = ComponentNetworkAgent.getTopAgent(networkTable);
		List oldDownChainAgents = ComponentNetworkAgent.getDownChainAgents(oldTopAgent, networkTable, true);
			
		//remove inbound agents from NetworkTable if they exist
		networkTable.removeAgents(oldDownChainAgents);
		//remove the top agent
		networkTable.removeAgent(oldTopAgent);

		//ignores expanded and visible flags
		Point oldTopAgentLocation = (Point)locations.get(oldTopAgent.getAddress());
			
		//move all of these agent displays on screen so that the toReintegrate top agent matches up with the oldTopAgent
		//get toReintegrate location if known
		AgentDisplay toReintegrateDisplay = null;
		toReintegrateDisplay = agentDisplayManager.getAgentDisplay(topAgent);
			
		// A zero offset leaves the cloned displays where they are when either location is unknown.
		Point reintegrationLocation = new Point(0, 0);
		if (oldTopAgentLocation != null && toReintegrateDisplay != null && toReintegrateDisplay.getLocation() != null)
		{
			// The offset moves the template's top agent onto the real top agent's display. With
			// the real top agent at (200,150) and the template top at (50,30), the offset is
			// (150,120), and a clone at (260,210) moves to (110,90).
			reintegrationLocation = toReintegrateDisplay.getLocation();
			//the reintegration offset
			reintegrationLocation = new Point(
					reintegrationLocation.x - oldTopAgentLocation.x,
						reintegrationLocation.y - oldTopAgentLocation.y);
		}
		 //the new network
		AgentDisplay agentDisplay;
		Point tempLocation;
		for (int i = 0; i < outNetworkDispaly.size(); i++)
		{
				agentDisplay = (AgentDisplay) outNetworkDispaly.get(i);
				tempLocation = agentDisplay.getLocation();
				tempLocation = new Point(tempLocation.x - reintegrationLocation.x, tempLocation.y - reintegrationLocation.y); 
				agentDisplay.setLocation(tempLocation);
		}
			
		//add them to the outDisplay
		List agents = networkTable.getAllAgents();
		for (int i = 0; i < agents.size(); i++)
		{
			Agent agent = (Agent) agents.get(i);
			//if it's not located, we won't add an agent display for it.
			Point location = (Point) locations.get(agent.getAddress());
			// Template agents without a stored location stay in the table but get no display in
			// the component.
			if (location != null)
			{
				outNetworkDispaly.add(new AgentDisplay(agentDisplayManager, agent, location));
			}
		}
		
		try 
		{
			table.addAgents(networkTable.getAllAgents());
		}
		catch (NetworkException e)
		{
			log.error("Unable to load the component base opal file: " + e.getMessage());
			return false;
		}
			
		// The template's top agent is cut from the agents below it first, so the reconnect step
		// only moves its links to the added in-bound and out-bound agents onto the real top agent.
		for (int i = 0; i < oldDownChainAgents.size(); i++)
		{
				oldTopAgent.removeListensTo((Listener) oldDownChainAgents.get(i));
		}
		
		//reconnect all external references to the top agent 
		List externalReferences = oldTopAgent.getListeners();
		reconnectAgents(externalReferences, oldTopAgent, topAgent, table);
		
		// The template agents are now in the table and connected to the real top agent.
		return true;
	}

	/**
	 * Removes all agents that are connected to agent not in agentList
	 * @param agentList List of components
	 * @param table Network table to search for external agents
	 * @param agent Agent that supposedly has the only external access to agents
	 */
	private void removeExternallyConnectedAgents(List agentList, NetworkTable table, Agent agent)
	{
		List agentsToRemoveFromList = new ArrayList();
		for (int i = 0; i < agentList.size(); i++)
		{
			Agent compAgent = (Agent) agentList.get(i);
			if (!compAgent.isComponentAgent())
			{
				Vector listeners = compAgent.getListeners();
				for (int j = 0; j < listeners.size(); j++)
				{
					Agent listener = agentDisplayManager.getNetwork().getAgent((AgentAddress) listeners.get(j));
					// Listeners must resolve in the network. A non component agent with a listener
					// outside the list, other than the top agent, keeps its display, and so does
					// everything below it.
					if (!listener.equals(agent) && !agentList.contains(listener))
					{
						//the compAgent has an external connection
						agentsToRemoveFromList.add(compAgent);
						agentsToRemoveFromList.addAll(ComponentNetworkAgent.getDownChainAgents(compAgent, table, true));
						break;
					}
				}
			}
			else
			{
				// Component agents in the list always keep their displays.
				agentsToRemoveFromList.add(compAgent);
			}
		}
		agentList.removeAll(agentsToRemoveFromList);
	}
}
