package com.miretra.aanative;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.utils.log.LogManager;

/**
 * Exports an agent network to native code: a C++ class (a header and a source file named after
 * the class, in the chosen folder) whose static tables describe the network's agents (name,
 * class, domain, policy text) and links (listener, speaker, message kind). Each step is reported
 * to the Logger as an entry of type 0 (information), 1 (warning) or 2 (error).
 */
public class Converter {
    private static LogManager log = new LogManager(Converter.class);

    /** Entry type: information. */
    public static final int INFO = 0;

    /** Entry type: warning. */
    public static final int WARNING = 1;

    /** Entry type: error. */
    public static final int ERROR = 2;

    private Logger logger;

    /**
     * Receives the entries of a conversion.
     */
    public interface Logger {
        /**
         * Called once for each step of the conversion.
         *
         * @param entry the step's entry
         */
        void log(LogEntry entry);
    }

    /**
     * One entry of the conversion log: its type (0 info, 1 warning, 2 error) and text.
     */
    public static class LogEntry {
        private final int type;
        private final String message;

        /**
         * Creates an entry.
         *
         * @param type    0 info, 1 warning, 2 error
         * @param message the text
         */
        public LogEntry(int type, String message) {
            this.type = type;
            this.message = message;
        }

        /** Returns 0 for information, 1 for a warning, 2 for an error. */
        public int getType() {
            return type;
        }

        /** Returns the text of the entry. */
        public String getMessage() {
            return message;
        }

        /** Returns the text of the entry, prefixed with its kind. */
        public String toString() {
            String kind = (type == ERROR) ? "Error" : (type == WARNING) ? "Warning" : "Info";
            return kind + ": " + message;
        }
    }

    /**
     * Creates a converter with no logger.
     */
    public Converter() {
    }

    /**
     * Sets the receiver of the conversion entries.
     */
    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    /**
     * Writes the C++ class of a network: <code>outDir/cppClassName.h</code> and
     * <code>outDir/cppClassName.cpp</code>. Problems are reported to the logger, never thrown.
     *
     * @param network      the network to export
     * @param opalName     the name of the OPAL file the network came from (may be null)
     * @param cppClassName the name of the C++ class
     * @param outDir       the folder to write into
     * @param options      reserved; ignored
     */
    public void convert(NetworkTable network, String opalName, String cppClassName, String outDir, Object options) {
        if (network == null) {
            report(ERROR, "No network is loaded");
            return;
        }
        if (cppClassName == null || !cppClassName.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            report(ERROR, "Invalid C++ class name: " + cppClassName);
            return;
        }
        File dir = new File(outDir == null ? "." : outDir);
        if (!dir.isDirectory()) {
            report(ERROR, "Not a folder: " + dir);
            return;
        }
        report(INFO, "Exporting " + (opalName == null ? "the network" : opalName) + " as C++ class " + cppClassName);

        List agents = network.getAllAgents();
        List agentRows = new ArrayList();
        List linkRows = new ArrayList();
        for (int i = 0; i < agents.size(); i++) {
            Agent agent = (Agent) agents.get(i);
            String policies = "";
            if (agent instanceof AASAPAgent) {
                policies = ((AASAPAgent) agent).getPolicies();
                if (policies == null) {
                    policies = "";
                }
                if (policies.trim().length() == 0) {
                    report(WARNING, "Agent " + agent.getName() + " has no policies");
                }
            } else {
                report(WARNING, "Agent " + agent.getName() + " (" + agent.getClassName()
                        + ") has no policies to export: only its name and links are written");
            }
            agentRows.add(new String[] { agent.getName(), agent.getClassName(), agent.getDomainName(), policies });
            report(INFO, "Agent " + agent.getName());

            Hashtable channels = agent.getChannels();
            if (channels != null) {
                for (Enumeration e = channels.keys(); e.hasMoreElements();) {
                    Object message = e.nextElement();
                    Vector listeners = (Vector) channels.get(message);
                    for (int j = 0; listeners != null && j < listeners.size(); j++) {
                        String listener = nameOf(listeners.get(j));
                        linkRows.add(new String[] { listener, agent.getName(), message.getClass().getName() });
                    }
                }
            }
        }
        report(INFO, agentRows.size() + " agents, " + linkRows.size() + " links");

        File header = new File(dir, cppClassName + ".h");
        File source = new File(dir, cppClassName + ".cpp");
        try {
            write(header, header(opalName, cppClassName));
            report(INFO, "Wrote " + header.getPath());
            write(source, source(opalName, cppClassName, agentRows, linkRows));
            report(INFO, "Wrote " + source.getPath());
        } catch (IOException e) {
            log.error("OPAL export failed", e);
            report(ERROR, "Cannot write " + dir + ": " + e.getMessage());
        }
    }

    /**
     * Returns the agent name of a listener entry (an Agent or an AgentAddress).
     */
    private static String nameOf(Object listener) {
        if (listener instanceof Agent) {
            return ((Agent) listener).getName();
        }
        if (listener instanceof AgentAddress) {
            return ((AgentAddress) listener).getName();
        }
        return String.valueOf(listener);
    }

    private void report(int type, String message) {
        if (logger != null) {
            logger.log(new LogEntry(type, message));
        }
    }

    private static void write(File file, String text) throws IOException {
        Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
        try {
            writer.write(text);
        } finally {
            writer.close();
        }
    }

    private static String comment(String opalName) {
        return "// Generated from " + (opalName == null ? "an agent network" : opalName)
                + " by the OPAL export. Do not edit.\n";
    }

    private static String header(String opalName, String className) {
        String guard = className.toUpperCase() + "_H";
        StringBuffer b = new StringBuffer(comment(opalName));
        b.append("#ifndef ").append(guard).append("\n#define ").append(guard).append("\n\n");
        b.append("class ").append(className).append(" {\npublic:\n");
        b.append("    /** One agent: its name, class, domain and policy text. */\n");
        b.append("    struct Agent {\n        const char* name;\n        const char* className;\n")
                .append("        const char* domain;\n        const char* policies;\n    };\n\n");
        b.append("    /** One link: the listener hears the speaker's messages of a kind. */\n");
        b.append("    struct Link {\n        const char* listener;\n        const char* speaker;\n")
                .append("        const char* message;\n    };\n\n");
        b.append("    static const char* const opalName;\n");
        b.append("    static const Agent agents[];\n    static const int agentCount;\n");
        b.append("    static const Link links[];\n    static const int linkCount;\n");
        b.append("};\n\n#endif\n");
        return b.toString();
    }

    private static String source(String opalName, String className, List agents, List links) {
        StringBuffer b = new StringBuffer(comment(opalName));
        b.append("#include \"").append(className).append(".h\"\n\n");
        b.append("const char* const ").append(className).append("::opalName = ")
                .append(literal(opalName == null ? "" : opalName)).append(";\n\n");
        b.append("const ").append(className).append("::Agent ").append(className).append("::agents[] = {\n");
        for (int i = 0; i < agents.size(); i++) {
            String[] row = (String[]) agents.get(i);
            b.append("    { ").append(literal(row[0])).append(", ").append(literal(row[1])).append(", ")
                    .append(literal(row[2])).append(",\n      ").append(literal(row[3])).append(" },\n");
        }
        b.append("    { 0, 0, 0, 0 }\n};\n");
        b.append("const int ").append(className).append("::agentCount = ").append(agents.size()).append(";\n\n");
        b.append("const ").append(className).append("::Link ").append(className).append("::links[] = {\n");
        for (int i = 0; i < links.size(); i++) {
            String[] row = (String[]) links.get(i);
            b.append("    { ").append(literal(row[0])).append(", ").append(literal(row[1])).append(", ")
                    .append(literal(row[2])).append(" },\n");
        }
        b.append("    { 0, 0, 0 }\n};\n");
        b.append("const int ").append(className).append("::linkCount = ").append(links.size()).append(";\n");
        return b.toString();
    }

    /**
     * Returns a C++ string literal for a text (escapes, one literal piece per line of the text).
     */
    private static String literal(String text) {
        if (text == null) {
            return "\"\"";
        }
        StringBuffer b = new StringBuffer("\"");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '\\': b.append("\\\\"); break;
                case '"': b.append("\\\""); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                case '\n':
                    b.append("\\n");
                    if (i < text.length() - 1) {
                        b.append("\"\n      \"");
                    }
                    break;
                default:
                    if (c < 32) {
                        b.append(String.format("\\%03o", Integer.valueOf(c)));
                    } else if (c > 126) {
                        // UTF-8 bytes as octal escapes, so the literal stays ASCII
                        int codePoint = text.codePointAt(i);
                        i += Character.charCount(codePoint) - 1;
                        byte[] bytes = new String(Character.toChars(codePoint)).getBytes(java.nio.charset.StandardCharsets.UTF_8);
                        for (int k = 0; k < bytes.length; k++) {
                            b.append(String.format("\\%03o", Integer.valueOf(bytes[k] & 0xff)));
                        }
                    } else {
                        b.append(c);
                    }
            }
        }
        return b.append("\"").toString();
    }
}
