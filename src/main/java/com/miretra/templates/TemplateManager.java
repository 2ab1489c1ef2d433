package com.miretra.templates;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.library.MessageLibrary;
import com.miretra.sdk.gui.AgentDisplay;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

/**
 * Keeps which templatized agents use which template file, reads and saves template files, and
 * regenerates an agent's policies from its template, its template properties and its children
 * (the agents listening to its InterpretItMessage).
 */
public class TemplateManager {

    private static LogManager log = new LogManager(TemplateManager.class);

    private static final TemplateManager instance = new TemplateManager();

    /** Normalized absolute template path -> List of the TemplatizedAgents using it. */
    private final Map assignments = new TreeMap();

    /**
     * Returns the template manager.
     */
    public static TemplateManager getInstance() {
        return instance;
    }

    /**
     * Returns the names of the given agents separated by commas, for messages.
     */
    public static String getAgentsString(List agents) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < agents.size(); i++) {
            Object agent = agents.get(i);
            sb.append(i > 0 ? ", " : "").append(agent instanceof Agent ? ((Agent) agent).getName() : String.valueOf(agent));
        }
        return sb.toString();
    }

    /**
     * Records that the agent uses the given template file (and no other).
     * @param templateFileName the full path of the template (null: the agent uses none)
     */
    public synchronized void assignTemplateToAgent(String templateFileName, TemplatizedAgent agent) {
        removeTemplateFromAgent(agent);
        if (templateFileName != null && templateFileName.length() > 0) {
            String key = key(templateFileName);
            List agents = (List) assignments.get(key);
            if (agents == null) {
                agents = new ArrayList();
                assignments.put(key, agents);
            }
            agents.add(agent);
        }
    }

    /**
     * Forgets every assignment (done before the agents of a network are recreated).
     */
    public synchronized void clearTemplatizedAgents() {
        assignments.clear();
    }

    /**
     * Returns a new list of the agents that use the given template file.
     */
    public synchronized List getAssignedAgents(String templateFileName) {
        List agents = (templateFileName == null) ? null : (List) assignments.get(key(templateFileName));
        return (agents == null) ? new ArrayList() : new ArrayList(agents);
    }

    /**
     * Returns the template file with the given path; its text is empty when it cannot be read.
     */
    public Template getTemplate(String templateFileName) {
        String text = "";
        try {
            text = getTemplateString(templateFileName);
        } catch (IOException e) {
            log.error("Cannot read template " + templateFileName + ": " + e.getMessage());
        }
        return new Template(templateFileName, text);
    }

    /**
     * Returns the full paths of the template files some agent uses, sorted.
     */
    public synchronized List getTemplateFileNames() {
        return new ArrayList(assignments.keySet());
    }

    /**
     * Returns the properties the template file declares, with their default values.
     * @param templateFileName the full path of the template (null gives an empty list)
     * @param agent the agent the template is for (may be null)
     * @throws TemplateException when the file cannot be read or is not a valid template
     */
    public List getTemplateProperties(String templateFileName, TemplatizedAgent agent) throws TemplateException {
        if (templateFileName == null || templateFileName.length() == 0) {
            return new ArrayList();
        }
        String text;
        try {
            text = getTemplateString(templateFileName);
        } catch (IOException e) {
            throw new TemplateException("Cannot read template " + templateFileName + ": " + e.getMessage());
        }
        return TemplateParser.getInstance().getTemplateProperties(text,
                new File(templateFileName).getAbsoluteFile().getParent(), agent);
    }

    /**
     * Returns the text of a template file.
     * @throws IOException when the file cannot be read
     */
    public String getTemplateString(String templateFileName) throws IOException {
        if (templateFileName == null || templateFileName.length() == 0) {
            throw new IOException("No template file");
        }
        return TemplateParser.readFile(new File(templateFileName));
    }

    /**
     * Finds the templatized agents among the upchains of the agents about to be deleted (or
     * renamed), and forgets the templates of the deleted agents.
     * @param agentDisplays the AgentDisplays of the agents
     * @param manager the display manager of the network
     * @return a new set of the upchain agents whose policies must be regenerated afterwards
     */
    public synchronized Set handleTemplatizedAgentsDeletion(List agentDisplays, AgentDisplayManager manager) {
        Set deleted = new HashSet();
        for (int i = 0; i < agentDisplays.size(); i++) {
            deleted.add(((AgentDisplay) agentDisplays.get(i)).getAgent());
        }
        Set toUpdate = new LinkedHashSet();
        for (Iterator it = deleted.iterator(); it.hasNext();) {
            Agent agent = (Agent) it.next();
            Vector upchains = agent.getListenersTo(MessageLibrary.getMessage("ClaimMessage"));
            for (int j = 0; upchains != null && j < upchains.size(); j++) {
                Object upchain = upchains.get(j);
                if (upchain instanceof TemplatizedAgent && !deleted.contains(upchain)) {
                    toUpdate.add(upchain);
                }
            }
            removeTemplateFromAgent(agent);
        }
        return toUpdate;
    }

    /**
     * Forgets the template of an agent.
     */
    public synchronized void removeTemplateFromAgent(Agent agent) {
        for (Iterator it = assignments.values().iterator(); it.hasNext();) {
            List agents = (List) it.next();
            agents.remove(agent);
            if (agents.isEmpty()) {
                it.remove();
            }
        }
    }

    /**
     * Forgets the templates of the given agents.
     */
    public synchronized void removeTemplatesFromAgents(List agents) {
        for (int i = 0; i < agents.size(); i++) {
            removeTemplateFromAgent((Agent) agents.get(i));
        }
    }

    /**
     * Writes a template file (UTF-8), then regenerates the policies of the agents that use it.
     * @throws IOException when the file cannot be written
     */
    public void saveTemplate(String templateFileName, String text) throws IOException {
        File file = new File(templateFileName);
        if (file.getAbsoluteFile().getParentFile() != null) {
            file.getAbsoluteFile().getParentFile().mkdirs();
        }
        Files.write(file.toPath(), (text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
        updatePolicies(getAssignedAgents(templateFileName));
    }

    /**
     * Regenerates the policies of a templatized agent from its template, its template
     * properties (adding the ones the template declares that the agent lacks, and giving the
     * constants the template's value) and its children, sets them on the agent and returns
     * them. An agent that is not templatized, or has no template, keeps its policies; a
     * template file that cannot be read is logged and the policies are kept too.
     * @return the policy text of the agent (null for an agent without policies)
     */
    public String updateAgentPolicy(Agent agent)
            throws TemplateInheritanceException, TemplateParseException, TemplatePropertyException {
        if (!(agent instanceof TemplatizedAgent)) {
            return (agent instanceof AASAPAgent) ? ((AASAPAgent) agent).getPolicies() : null;
        }
        TemplatizedAgent templatizedAgent = (TemplatizedAgent) agent;
        String path = templatizedAgent.getTemplateFileName();
        if (path == null) {
            removeTemplateFromAgent(agent);
            return templatizedAgent.getPolicies();
        }
        assignTemplateToAgent(path, templatizedAgent);
        String text;
        try {
            text = getTemplateString(path);
        } catch (IOException e) {
            log.error("Cannot read template " + path + " of agent " + agent.getName() + ": " + e.getMessage());
            return templatizedAgent.getPolicies();
        }
        TemplateParser parser = TemplateParser.getInstance();
        List declared = parser.getTemplateProperties(text, new File(path).getAbsoluteFile().getParent(),
                templatizedAgent);
        templatizedAgent.mergeDeclaredProperties(declared);

        Map values = new HashMap();
        List properties = templatizedAgent.getTemplateProperties();
        for (int i = 0; i < properties.size(); i++) {
            TemplateProperty property = (TemplateProperty) properties.get(i);
            values.put(property.getName(), property);
        }
        values.put(TemplateParser.CHILDREN, templatizedAgent.getTemplateProperty(TemplateParser.CHILDREN));

        String policies = parser.parseTemplate(text, path, values, templatizedAgent);
        templatizedAgent.setPolicies(policies);
        return policies;
    }

    /**
     * Regenerates the policies of the given agents; errors are logged.
     */
    public void updatePolicies(Collection agents) {
        if (agents == null) {
            return;
        }
        for (Iterator it = new ArrayList(agents).iterator(); it.hasNext();) {
            Object agent = it.next();
            if (agent instanceof Agent) {
                try {
                    updateAgentPolicy((Agent) agent);
                } catch (TemplateException e) {
                    log.error("Cannot update the policies of agent " + ((Agent) agent).getName() + ": " + e.getMessage());
                }
            }
        }
    }

    /** The key of a template path: normalized and absolute. */
    private static String key(String templateFileName) {
        return new File(templateFileName).getAbsoluteFile().toPath().normalize().toString();
    }
}
