package com.miretra.sdk;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.PresentationAgent;
import com.miretra.core.agents.ProfileManager;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.agents.UserProfile;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.policyparser.ParseException;
import com.miretra.core.io.AgentNetworkOutput;
import com.miretra.core.io.Context;
import com.miretra.core.io.DisplayInteraction;
import com.miretra.core.io.UnsupportedFormatException;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.MessageContent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.library.MessageLibrary;
import com.miretra.core.nlp.text.FileBasedSynonymTable;
import com.miretra.core.nlp.text.SynonymList;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.core.nlp.text.action.ErrorActuation;
import com.miretra.coreBase.nlp.text.UserProfileInterface;
import com.miretra.exceptions.DataSourceException;
import com.miretra.exceptions.NetworkException;
import com.miretra.exceptions.OPALParseException;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.templates.TemplateException;
import com.miretra.templates.TemplateInheritanceException;
import com.miretra.templates.TemplateManager;
import com.miretra.templates.TemplateParseException;
import com.miretra.templates.TemplatePropertyException;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.log.LogManager;

import java.awt.Point;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * This class provides Kernel-level API for manipulating the agent network
 * programmatically.
 */
public class AgentNetwork {

	/**
	 * This holds the loaded network and its layout. All queries and edits go through it.
	 */
	AgentDisplayManager displayManager;

	/**
	 * The message kinds are resolved once, when the class loads. They define the chain relations
	 * used below: ClaimMessage for upchain, InterpretItMessage for downchain and isConnected,
	 * StandardMessage and InitiateInterpretationMessage for finding the root.
	 */
	private static final MessageContent MSG_INTERPRET = MessageLibrary
	.getMessage("com.miretra.core.messages.InterpretItMessage");

	private static final MessageContent MSG_CLAIM = MessageLibrary
	.getMessage("com.miretra.core.messages.ClaimMessage");

	private static final MessageContent MSG_INITIATE = MessageLibrary
	.getMessage("com.miretra.core.messages.InitiateInterpretationMessage");

	private static final MessageContent MSG_STANDARD = MessageLibrary
	.getMessage("com.miretra.core.messages.StandardMessage");

	/**
	 * If the application wants to display the agent network through the
	 * agent printing UI in MireTra, it should use this constructor.
	 * 
	 * @param displayManager
	 */
	public AgentNetwork(AgentDisplayManager displayManager) {
		this.displayManager = displayManager;
	}

	/**
	 * This is the preferred method for creation of temporary agent networks that
	 * would not be displayed through the agent printing UI in MireTra. Also,
	 * applications preferring to manage the agent network display themselves
	 * should use this constructor to create an agent network.
	 */
	public AgentNetwork() {
		this.displayManager = new AgentDisplayManager();
	}

	/**
	 * Load an agent network from the OPAL policy file with read/write privilege.
	 * 
	 * @param opalName
	 *            - the absolute path to the policy file
	 * @return the log of errors in an array of String which may be non empty even
	 *         when the process was successful
	 * @throws OPALParseException
	 */
	public String[] load(String opalName) throws OPALParseException{
		// Errors are cleared first so the returned array holds only what this load logged, not
		// entries left from earlier calls.
		LogManager.clearErrors();
		displayManager.loadOpal(opalName);
		List errors = LogManager.getErrors();
		String[] ret = new String[errors.size()];
		for (int i=0; i<errors.size(); i++)
		{
			// The text of an ErrorActuation is preferred; if the text or its value is null,
			// toString() is used instead. Every other entry type is always rendered with
			// toString().
			if (errors.get(i) instanceof ErrorActuation){
				ErrorActuation errorMessage = (ErrorActuation)errors.get(i);
				if (errorMessage.getText() != null && errorMessage.getText().getValue() != null)
					ret[i] = errorMessage.getText().getValue();
				else
					ret[i] = errorMessage.toString();
			} else
				ret[i] = errors.get(i).toString();
		}
		return ret;
	}

	/**
	 * Reload the agent network from the policy file.
	 * 
	 * @throws OPALParseException
	 * 
	 */
	public void reload() throws OPALParseException {
		load(displayManager.getOpalName());
	}

	/**
	 * Save the current agent network with existing OPL file name (including any location changes to the agents)
	 * 
	 * @return false if cannot write to the file
	 */
	public boolean save() {
		// A null OPAL name means no network has been loaded or created. Nearly every method here
		// throws IllegalArgumentException in that state.
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		File file = new File(displayManager.getOpalName());
		// Only an existing, read-only file gives false. A missing file goes on to saveOpal under
		// that name.
		if (file.exists() && !file.canWrite()) {
			return false;
		} 

		displayManager.saveOpal(displayManager.getOpalName());

		return true;
	}

	/**
	 * This is the shared lookup by name. It throws instead of returning null when nothing is
	 * loaded or the name is unknown.
	 */
	private AgentDisplay getAgentDisplay(String agentName)
	{
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		AgentDisplay agentDisplay = displayManager.getAgent(agentName);

		if (agentDisplay == null) {
			throw new IllegalArgumentException("Cannot find: "+agentName+" in loaded agent network.");
		}
		return agentDisplay;
	}

	/**
	 * Get the location of an agent. To use this method, agent display should be
	 * enabled See <code>AgentPrinter</code>
	 * 
	 * @param agentName
	 * @return the location on the panel
	 */
	public Point getAgentLocation(String agentName) {
		return getAgentDisplay(agentName).getLocation();
	}

	/**
	 * Set the location for an agent. To use this method, agent display should be
	 * enabled See <code>AgentPrinter</code>
	 * 
	 * @param agentName
	 * @param location
	 */
	public void setAgentLocation(String agentName, Point location) {
		getAgentDisplay(agentName).setLocation(location);
	}

	/**
	 * Get an agent with the name and domain specified
	 * 
	 * @param agentName
	 * @param domainName
	 * @return an agent from the agent network.
	 */
	public Agent getAgent(String agentName, String domainName) {
		// A null domain falls back to the display lookup by name, which returns one agent even
		// when several share that name.
		if (domainName == null) return getAgent(agentName);
		Agent[] agents = getAgents(domainName);
		Agent useAgent = null;
		// The loop stops at the first agent in the domain with an exactly equal name.
		for (int i = 0; useAgent==null && i < agents.length; i++) {
			if (agents[i].getName().equals(agentName)) useAgent = agents[i];
		}
		
		if (useAgent == null) {
			throw new IllegalArgumentException("Cannot find: "+agentName+" in the " + domainName + "domain  of the loaded agent network.");
		}
		return useAgent;
	}

	/**
	 * Get an agent with the name specified. If more than one agent with the same name, only the first one is returned.
	 * 
	 * @param agentName
	 * @return an agent from the agent network.
	 */
	public Agent getAgent(String agentName) {
		return getAgentDisplay(agentName).getAgent();
	}

	/**
	 * Find agents with the name specified. To use this method, agent display
	 * should be enabled see <code>AgentPrinter</code>. If no file has been
	 * loaded/created, an exception will be thrown.
	 * 
	 * @param agentName
	 * @param ignoreCase
	 * @return an array of agents
	 */
	public Agent[] findAgent(String agentName, boolean ignoreCase) {

		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		Agent[] allAgents = getAllAgents();
		List result = new ArrayList();

		for (int i = 0; i < allAgents.length; i++) {
			// ignoreCase picks equalsIgnoreCase or equals. With no match the result is an empty
			// array, never null.
			if ((ignoreCase && allAgents[i].getName()
					.equalsIgnoreCase(agentName))
					|| (!ignoreCase && allAgents[i].getName().equals(agentName)))
				result.add(allAgents[i]);
		}

		Agent[] realResult = new Agent[result.size()];

		for (int i = 0; i < realResult.length; i++) {
			realResult[i] = (Agent) result.get(i);

		}

		return realResult;
	}

	/**
	 * Find agents with the propertyName and value specified.
	 * Can be used to check that some agents are NOT set to the specified value by checking that the result is empty.
	 * To use this method, agent display
	 * should be enabled see <code>AgentPrinter</code>. If no file has been
	 * loaded/created, an exception will be thrown.
	 * If value is null, then return all agents that have the property, regardless of the value of the property.
	 * @param propertyName
	 * @param value
	 * @return an array of agents
	 */
	public Agent[] findAgentsWithProperty(String propertyName, Object value) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		Agent[] allAgents = getAllAgents();
		List result = new ArrayList();

		for (int i = 0; i < allAgents.length; i++) {
			// Agents that are not StandardAgents are skipped, since only they expose property
			// values here.
			if (!(allAgents[i] instanceof StandardAgent))
				continue;
			Object foundValue = ((StandardAgent) allAgents[i])
			.getPropertyValue(propertyName);
			// An agent whose value for this property is null never matches. A null value argument
			// matches any agent with a non-null value. Otherwise the two are compared with
			// equals().
			if (foundValue != null
					&& (value == null || foundValue.equals(value)))
				result.add(allAgents[i]);
		}

		Agent[] realResult = new Agent[result.size()];

		for (int i = 0; i < realResult.length; i++) {
			realResult[i] = (Agent) result.get(i);

		}

		return realResult;
	}

	/**
	 * Focus the location on the display to a certain agent.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>
	 * 
	 * @param agentName
	 *            - the agent to be highlighted.
	 * @return agent found, null if not found
	 */
	public Agent highlightAgent(String agentName) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		// Unlike getAgentDisplay, an unknown name gives null here rather than an exception.
		AgentDisplay agentDisplay = displayManager.getAgent(agentName);
		if (agentDisplay!=null) {
			displayManager.focusOnAgent(agentName);
			return agentDisplay.getAgent();
		}
		return null;
	}

	/**
	 * Return all the domains in the agent network.
	 * 
	 * @return an array of all the domains in the network.
	 */
	public Domain[] getDomains() {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		return displayManager.getNetwork().getDomains();
	}

	/**
	 * Return all agents of the policy.
	 * 
	 * @return an array of all the agents in the network.
	 */
	public Agent[] getAllAgents() {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		List agents = displayManager.getNetwork().getAllAgents();
		// The list is copied into a new array, so later changes to the network do not alter the
		// array a caller holds.
		Agent[] realResult = new Agent[agents.size()];

		for (int i = 0; i < realResult.length; i++) {
			realResult[i] = (Agent) agents.get(i);
		}

		return realResult;
	}

	/**
	 * Return all the agents in the particular domain specified.
	 * 
	 * @param domainName
	 * @return an array of agents within the domain specified.
	 */
	public Agent[] getAgents(String domainName) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		return displayManager.getNetwork().getAgents(domainName);
	}

	/**
	 * Return all the agents in the current domain. This
	 * should be used for a single domain agent network only.
	 * 
	 * @return an array of agents within the domain specified.
	 */
	public Agent[] getAgents() {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		// This needs exactly one non-component domain, because getDomain() returns null otherwise.
		return displayManager.getNetwork().getAgents(getDomain().getName());
	}


	/**
	 * Get an arbitrary property value from an agent. The agent must be a
	 * <code>StandardAgent</code>.
	 * 
	 * @param agentName
	 * @param propertyName
	 * @return
	 */
	public Object getAgentPropertyValue(String agentName, String propertyName) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		// A non-StandardAgent fails this cast with a ClassCastException.
		StandardAgent agent = (StandardAgent) getAgent(agentName);

		return agent.getPropertyValue(propertyName);
	}

	/**
	 * Set an arbitrary property value from an agent. Only works for Standard Agents.
	 * 
	 */
	public void setAgentPropertyValue(String agentName, String propertyName, Object value)
	throws InvocationTargetException, TemplateParseException,
	TemplatePropertyException, TemplateInheritanceException {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		StandardAgent agent = (StandardAgent) getAgent(agentName);
		// The agent is stopped while its property and policy change. The policy is rewritten from
		// the new value before the agent starts again. A non-StandardAgent fails the cast with a
		// ClassCastException.
		agent.stop();
		agent.setPropertyValue(propertyName, value);
		TemplateManager.getInstance().updateAgentPolicy(agent);
		agent.start();

	}

	/**
	 * Remove a list of synonyms in an agent specified
	 * 
	 * @param agentName
	 * @param domainName
	 * @param synonym
	 */
	public void removeSynonymList(String agentName, String domainName,
			String synonym) throws DataSourceException {
		SynonymTable synonymTable = getSynonymTable(agentName, domainName);
		if (synonymTable != null) {
			synonymTable.removeSynonyms(synonym);
			// The removal is saved at once, like additions in addSynonymList.
			synonymTable.save();
		} else {
			throw new IllegalArgumentException(
					"No synonym table property associated to " + agentName);
		}
	}

	/**
	 * Add in a list of synonyms of an agent.
	 * 
	 * @param agentName
	 * @param domainName
	 * @param synonyms
	 */
	public void addSynonymList(String agentName, String domainName,
			String synonyms) throws DataSourceException, ParseException {
		SynonymTable synonymTable = getSynonymTable(agentName, domainName);
		if (synonymTable != null) {
			String source = "";
			// Only a FileBasedSynonymTable supplies a source. For any other table the empty string
			// is passed as the source.
			if (synonymTable instanceof FileBasedSynonymTable)
				source = ((FileBasedSynonymTable) synonymTable).getSource();
			synonymTable.addSynonyms(new SynonymList(synonyms, source));
			// The table is saved right after the change, so every add or remove is written out at
			// once.
			synonymTable.save();
		} else {
			throw new IllegalArgumentException(
					"No synonym table property associated to " + agentName);
		}
	}

	/**
	 * Get the synonym table of an agent specified.
	 * 
	 * @param agentName
	 * @param domainName
	 * @return a SynonymTable, or null if the agent has no SynonymTable property
	 */
	public SynonymTable getSynonymTable(String agentName, String domainName) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		Agent agent = getAgent(agentName,domainName);
		// The agent is cast to AASAPAgent only when it declares a SynonymTable property. A null
		// result tells callers the agent has none.
		if (agent.getPropertyNames().contains("SynonymTable")) {
			return ((AASAPAgent) agent).getSynonymTable();
		} else {
			return null;
		}
	}

	/**
	 * Connect two agents together (i.e. toAgent will listen to msg from
	 * fromAgent)
	 * 
	 * @param fromAgent
	 * @param toAgent
	 * @throws TemplateInheritanceException 
	 */
	public void connect(String fromAgent, String toAgent)
	throws TemplateParseException, TemplatePropertyException,
	TemplateInheritanceException {

		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		AgentDisplay source = getAgentDisplay(fromAgent);
		AgentDisplay target = getAgentDisplay(toAgent);

		// getAgentDisplay throws for an unknown name, so both displays are non-null by this point.
		// If the listens-to link cannot be added, an IllegalArgumentException is thrown and no
		// policy is touched.
		if (target != null) {
			if (!displayManager.addDefaultListensTo(source, target))
				throw new IllegalArgumentException("Cannot connect "+fromAgent+" to "+toAgent);
			else {
				// Only the source agent's policy is rewritten after the link is added.
				TemplateManager.getInstance().updateAgentPolicy(source.getAgent());
			}
		}
	}

	/**
	 * Disconnects two agents from each other. (i.e. toAgent will no longer
	 * listen to msg from fromAgent)
	 * 
	 * @param fromAgent
	 * @param toAgent
	 */
	public void disconnect(String fromAgent, String toAgent) {

		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		AgentDisplay source = getAgentDisplay(fromAgent);
		AgentDisplay target = getAgentDisplay(toAgent);

		// Links are removed in both directions, so no listens-to relation is left between the two,
		// whichever way it was made.
		source.removeListenTo(target);
		target.removeListenTo(source);
	}

	/**
	 * Get the (non component) domain if there is only one. This is a
	 * convenience method for the cases where there is only one
	 * (non component) domain.
	 * 
	 * @return domain if there is only one, or null otherwise
	 */
	public Domain getDomain() {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		// Zero or several non-component domains both give null.
		List domains = displayManager.getNetwork().getNonComponentDomains();
		if (domains.size() == 1) {
			return ((Domain) domains.get(0));
		} else {
			return null;
		}
	}

	/**
	 * Add a new agent of the given class at location (x,y) to the single non component domain of the network. 
	 * Nothing is added if an agent with that name already exists.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>. 
	 * 
	 * @param newAgentName
	 * @throws NetworkException 
	 */
	public void addAgent(String newAgentName, String className, int x, int y) throws NetworkException {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		// The result is null unless there is exactly one non-component domain, and it is
		// dereferenced on the next line.
		Domain anyDom = getDomain();
		AgentAddress addr = new AgentAddress(newAgentName, className, anyDom.getName());
		// The name check uses a null domain, so it looks across the whole display, not just the
		// target domain. A duplicate name returns silently with nothing added and no error.
		if (isAgentInNetwork(newAgentName)) return;

		Agent a2=OPALConverter.createAgent(addr);
		displayManager.addAgentDisplay(a2, new Point(x,y));

	}

	/**
	 * Add a new agent at location (x,y) to the single non component domain of the network. The agent will default to a simple TemplatizedAgent.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>. 
	 * 
	 * @param newAgentName
	 * @throws NetworkException 
	 */
	public void addAgent(String newAgentName, int x, int y) throws NetworkException {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}
		addAgent(newAgentName, TemplatizedAgent.class.getName(), x, y);

	}
	
	/**
	 * Add a new agent to the single non component domain of the network. 
	 * The agent will display at a location determined by the location manager.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>. 
	 * 
	 * @param newAgentName
	 * @throws NetworkException 
	 */
	public void addAgent(String newAgentName, String className) throws NetworkException {
		// The location is chosen before the add. It is still taken when the name already exists
		// and nothing ends up being added.
		Point loc = getAgentLocationManager().newLocation();
		addAgent(newAgentName, className, loc.x, loc.y);
	}
	
	/**
	 * Add a new TemplatizedAgent to the single non component domain of the network. 
	 * The agent will display at a location determined by the location manager.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>. 
	 * 
	 * @param newAgentName
	 * @throws NetworkException 
	 */
	public void addAgent(String newAgentName) throws NetworkException {
		Point loc = getAgentLocationManager().newLocation();
		addAgent(newAgentName, TemplatizedAgent.class.getName(), loc.x, loc.y);
	}

	/**
	 * Remove a particular agent in the agent network.
	 * 
	 * To use this method, agent display should be
	 * enabled see <code>AgentPrinter</code>. 
	 * 
	 * @param agentToRemove
	 */
	public void removeAgent(String agentToRemove) {

		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		AgentDisplay agentDisplay = getAgentDisplay(agentToRemove);
		displayManager.removeTheAgentDisplay(agentDisplay);

	}


	/**
	 * Feed an input into the InteractionAgent and return the output
	 * 
	 * @param input
	 * @return
	 */
	public String process(String input) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		InteractionAgent interactionAgent = getInteractionAgent();

		if (interactionAgent != null) {
			Vector response = interactionAgent.process(input);
			// The first element of the response is taken to be a DisplayInteraction. An empty
			// response vector would throw here.
			DisplayInteraction disp = (DisplayInteraction) response.elementAt(0);
			return disp.getMessage();
		} else {
			throw new IllegalArgumentException(
			"InteractionAgent not found.");
		}
	}

	/**
	 * Get a list of agent of the certain type. Note that there could be more
	 * than one agent of the same type.
	 * 
	 * @param clazz
	 * @return
	 */
	protected List getAgents(Class clazz) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		return displayManager.getNetwork().getAgents(clazz);
	}

	/**
	 * Get the first agent of the specified class
	 * 
	 * @param clazz
	 * @return
	 */
	protected Agent getFirstAgent(Class clazz) {
		// This is the first agent of the class in the order the network table lists them, or null
		// when there are none.
		Agent a = null;
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}
		List v = displayManager.getNetwork().getAgents(clazz);
		if (v.size() > 0) {
			a = (Agent) v.get(0);
		}
		return a;
	}

	/**
	 * Returns the first InteractionAgent in the agent network. Returns null if
	 * no InteractionAgent exists.
	 * 
	 * @return
	 */
	public InteractionAgent getInteractionAgent() {
		return ((InteractionAgent) getFirstAgent(InteractionAgent.class));
	}
	
	public LiveInterpretationAgent getLiveInterpretationAgent() {
		return ((LiveInterpretationAgent) getFirstAgent(LiveInterpretationAgent.class));
	}

	/**
	 * Returns the first ActuationAgent in the agent network. Returns null if
	 * no ActuationAgent exists.
	 * 
	 * @return
	 */
	public ActuationAgent getActuationAgent() {
		return ((ActuationAgent) getFirstAgent(ActuationAgent.class));
	}

	/**
	 * Returns the UserProfile for the given user
	 * 
	 * @return
	 */
	public UserProfile getUserProfile(String userName) {
		UserProfile up = null;
		InteractionAgent ia = getInteractionAgent();
		// The result is null unless the InteractionAgent is a PresentationAgent with a profile
		// manager whose loaded profile is a UserProfile.
		if (ia != null && ia instanceof PresentationAgent) {
			ProfileManager pm = ((PresentationAgent) ia).getProfileManager();
			if (pm != null && pm instanceof ProfileManager) {
				UserProfileInterface i = pm.load(userName);
				if (i instanceof UserProfile) {
					up = (UserProfile) i;
				}
			}
		}
		return up;
	}
	
	/**
	 * Feed an input into the InteractionAgent and return the output
	 * (extended from process(String input) to use other process methods in PresentationAgent)
	 * 
	 * @param text
	 * @param chain The ChainIdentifier to associate with the request.
	 * @param context
	 * @param format
	 * @return
	 */
	public AgentNetworkOutput process(String text, ChainIdentifier chain, Context context, String format) throws UnsupportedFormatException {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		InteractionAgent interactionAgent = getInteractionAgent();

		if (interactionAgent != null) {
			// Only a PresentationAgent supports chain, context and format. Any other
			// InteractionAgent throws IllegalArgumentException.
			if (interactionAgent instanceof PresentationAgent) {
				return ((PresentationAgent)interactionAgent).process(text, chain, context, format);
			}
			else {
				throw new IllegalArgumentException(
				"InteractionAgent is not a PresentationAgent.");
			}
		} else {
			throw new IllegalArgumentException(
			"InteractionAgent not found.");
		}
	}

	/**
	 * Return the OPAL file name.
	 * 
	 * @return
	 */
	public String getOpalName() {
		return displayManager.getOpalName();
	}

	/**
	 * Get the domain specified.
	 * 
	 * @param domainName
	 * @return
	 */
	public Domain getDomain(String domainName) {
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}

		return displayManager.getNetwork().getDomain(domainName);
	}

	Agent[] getUpchainAgents(Agent std) {	
		// Upchain agents are the agents returned by getListenersTo for ClaimMessage. The result is
		// an empty array when there are none.
		return (Agent[]) std.getListenersTo(MSG_CLAIM).toArray(new Agent[0]);
	}

	/**
	 * Get all the upchain agents -- those agents whose ClaimMessage this Standard Agent listens to.
	 * @param std Name of the StandardAgent 
	 * @return
	 * @throws IllegalArgumentException If the requested agent is not found in the current domain.
	 */
	public Agent[] getUpchainAgents(String std, String domainName) throws IllegalArgumentException {		
		return getUpchainAgents(getAgent(std, domainName));		
	}

	/**
	 * Get all the upchain agents -- those agents whose ClaimMessage this Standard Agent listens to.
	 * @param std Name of the StandardAgent 
	 * @return
	 * @throws IllegalArgumentException If the requested agent is not found in the current domain.
	 */
	public Agent[] getUpchainAgents(String std) throws IllegalArgumentException{
		return getUpchainAgents(std, null);
	}

	
	Agent[] getDownchainAgents(Agent std) {
		// Downchain agents are the agents returned by getListenersTo for InterpretItMessage. This
		// is the same relation isConnected tests.
		return (Agent[]) std.getListenersTo(MSG_INTERPRET).toArray(new Agent[0]);
	}

	/**
	 * Get all the agents downchain from this agent, i.e., it is listening to those agents' InterpretItMessages.
	 * @param std Name of the StandardAgent 
	 * @return
	 * @throws IllegalArgumentException If the requested agent is not found in the current domain.
	 */
	public Agent[] getDownchainAgents(String std, String domainName) throws IllegalArgumentException{				
		return getDownchainAgents(getAgent(std, domainName));
	}

	/**
	 * Get all the agents downchain from this agent, i.e., it is listening to those agents' InterpretItMessages.
	 * @param std Name of the StandardAgent
	 * @return
	 * @throws IllegalArgumentException If the requested agent is not found in the current domain.
	 */
	public Agent[] getDownchainAgents(String std) throws IllegalArgumentException{
		return getDownchainAgents(std,null);
	}

	
	/**
	 * Check if there is an agent in the agent network with the provided name. 
	 * @param name
	 * @return Boolean
	 * @throws IllegalArgumentException if no agent network has been loaded/created.
	 */
	public boolean isAgentInNetwork(String name, String domainName) throws IllegalArgumentException{
		if (displayManager.getOpalName() == null) {
			throw new IllegalArgumentException(
			"Agent network not loaded/created yet.");
		}
		// A null domain searches the whole display by name. Otherwise only exact name matches
		// within that domain count.
		if (domainName == null)
			return displayManager.getAgent(name)!= null;
		Agent[] std = displayManager.getNetwork().getAgents(domainName);				
		for (int i=0;i<std.length;i++) {
			if (std[i].getName().equals(name))
				return true;
		}		
		return false;		
	}
	
	/**
	 * Check if there is an agent in the agent network with the provided name. 
	 * @param name
	 * @return Boolean
	 * @throws IllegalArgumentException if no agent network has been loaded/created.
	 */
	public boolean isAgentInNetwork(String name) throws IllegalArgumentException{
		return isAgentInNetwork(name,null);
	}
	
	/**
	 * Is the first agent connected to the second?
	 * @return
	 * @throws IllegalArgumentException If either of the agents is not found in the current domain.
	 */
	public boolean isConnected(String agentName1, String agentName2) throws IllegalArgumentException{
		// Both names are looked up without a domain, and an unknown name throws. The order
		// matters: this asks whether the second agent is among the first agent's
		// InterpretItMessage listeners.
		Agent test = getAgent(agentName1);
		Agent test2 = getAgent(agentName2);
		return test.getListenersTo(MSG_INTERPRET).contains(test2);
	}

	/**
	 * Return the first agent with no upchain/ClaimMessage agents that receives an InitiateInterpretationMessage.
	 * @return
	 * @throws IllegalArgumentException If no such agent is found in the current domain.
	 */
	public Agent getRootInterpretationAgent() throws IllegalArgumentException{
		// getAgents() needs exactly one non-component domain. Only AASAPAgents start the climb
		// toward a root.
		Agent[] aas = getAgents();
		for (int i=0;i<aas.length;i++){
			if (aas[i] instanceof AASAPAgent) {				
				Agent test = findRootAgent(aas[i]);
				if (test != null)
					return test;							
			}
		}
		throw new IllegalArgumentException("No interpretation agent is not in the agent network.");	
	}	
	
	private Agent findRootAgent(Agent a){				
		Agent[] up = getUpchainAgents(a);			
		if (up.length == 0) {			
			// An agent with no upchain agents counts as the root only if some agent it listens to
			// for StandardMessage sends it an InitiateInterpretationMessage. Otherwise null is
			// returned so the caller can try another branch.
			for (Agent other : (Vector<Agent>)a.getListenersTo(MSG_STANDARD)){				
				if (other.getOutboundMessagesTo(a).contains(MSG_INITIATE))
					return a;
			}
		}
		else {
			// The first upchain branch that reaches a root wins, so the answer depends on the
			// order of the upchain array.
			Agent test = null;
			for (int j=0;j<up.length;j++){				
				test = findRootAgent(up[j]);
				if (test!= null)
					return test;
			}
		}
		return null;				
	}
	
	/**
	 * Returns an agent location manager for placing new agents in agent networks. This class can be used by applications to automatically place new agents.
	 * @return
	 */
	public AgentLocationManager getAgentLocationManager() {
		// A new manager is built on every call.
		return new AgentLocationManager(this);
	}
	
	/**
	 * Add an agent that is connected listensTo to the previous agent.  Generally an easier method for connecting up the agent.
	 * @param newAgentName
	 * @param agentName
	 * @throws TemplateException
	 * @throws NetworkException 
	 */
	public void addDownchainAgent(String newAgentName, String agentName) throws IllegalArgumentException, NetworkException, TemplateException {
		// The location comes from agentName, so the new agent is placed relative to it.
		Point loc = getAgentLocationManager().newLocation(agentName);
		addAgent(newAgentName, TemplatizedAgent.class.getName(), loc.x, loc.y);
		// If newAgentName already existed, addAgent added nothing, and this line connects the
		// existing agent instead.
		connect(agentName, newAgentName);
	}
		
	/**
	 * Returns the NetworkTable representation of the agent network.
	 * 
	 * @return
	 */
	public NetworkTable getNetworkTable() {
		
		// This check is on the manager, not the OPAL name, so a network table can be returned
		// before anything is loaded.
		if (displayManager == null) {
			return null;
		}
		else {
			return displayManager.getNetwork();
		}
	}      
}
