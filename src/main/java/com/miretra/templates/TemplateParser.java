package com.miretra.templates;

import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.log.LogManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Parses templates: lists the properties a template declares, and turns a template plus the
 * values of an agent's template properties (and the names of its children, the agents
 * listening to its InterpretItMessage) into the agent's policy text.
 * <p>
 * The template language (tokens as read by TemplateTokenizer):
 * <pre>
 * template    := [ 'extends' QUOTED ';' ] { declaration } body
 * declaration := { 'constant' | 'deprecated' } TYPE NAME [ '=' value ] ';'
 * TYPE        := 'string' | 'integer' | 'boolean' | 'file' | 'condition'
 * value       := QUOTED (string, file, condition) | [ '-' ] NUMBER (integer) | 'true' | 'false'
 * body        := policy text, copied with its white space (comments left out), in which
 *                '$' NAME       is replaced by the value of the property NAME, and
 *                '[' NAME ':' body ']'  is kept only when the property NAME is set
 * </pre>
 * The comment block (// or slash-star comments) that ends on the line just above a
 * declaration is its tool tip. A constant keeps the template's value whatever the agent holds;
 * other properties take the agent's value when it has one of the same type, else the default
 * (string, file and condition: empty; integer: 0; boolean: false).
 * <p>
 * Values in the body: a string gives a quoted policy string ('light'; a value "this.X" stands
 * for the agent's property X, and "this.name" gives the agent's name with its underscores read
 * as spaces unless the agent uses full agent names); an integer gives the number; a boolean
 * gives true or false; a condition gives its text in parentheses; a file gives the lines of
 * the file as alternatives ('a' | 'b'); the reserved name children gives the names of the
 * agent's children as alternatives (A | B). A section [NAME: ...] is kept when the boolean is
 * true, the integer is not 0, the text is not empty, or there are children.
 * <p>
 * A template that extends a parent (a path relative to its own directory, or else to the
 * template library) gets the parent's declarations (its own redeclare them) and, when its own
 * body is empty, the parent's body.
 */
public class TemplateParser {

    private static LogManager log = new LogManager(TemplateParser.class);

    private static final TemplateParser instance = new TemplateParser();

    /** The name of the property listing the agent's children. */
    static final String CHILDREN = "children";

    private static final String THIS_DOT = "this.";

    private static final List TYPES = Arrays.asList(new String[] {
        "string", "integer", "boolean", "file", "condition" });

    /**
     * Returns the parser.
     */
    public static TemplateParser getInstance() {
        return instance;
    }

    /**
     * Returns the properties a template declares (its parent's included), with their default
     * values, in declaration order.
     * @param templateText the text of the template
     * @param parentDir the directory of the template file (parent templates are relative to it)
     * @param agent the agent the template is for (may be null)
     * @return a new list of new TemplateProperty objects
     */
    public List getTemplateProperties(String templateText, String parentDir, TemplatizedAgent agent)
            throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException {
        ParsedTemplate template = parse(templateText, parentDir, new HashSet());
        List result = new ArrayList();
        List declarations = template.getAllDeclarations();
        for (int i = 0; i < declarations.size(); i++) {
            result.add(copy((TemplateProperty) declarations.get(i)));
        }
        return result;
    }

    /**
     * Checks that the template gives a policy text for these property values.
     * @throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException
     *         as parseTemplate does
     */
    public void isValidTemplate(String templateText, String templatePath, Map properties,
            TemplatizedAgent agent)
            throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException {
        parseTemplate(templateText, templatePath, properties, agent);
    }

    /**
     * Turns a template into policy text.
     * @param templateText the text of the template
     * @param templatePath the path of the template file (its directory holds parent templates
     *        and default files)
     * @param properties the agent's template properties by name; the entry "children" (a
     *        TemplateProperty whose value lists the children's names separated by commas) gives
     *        the children, and the agent's own children are used when it is missing
     * @param agent the agent the policy is for (may be null)
     * @return the policy text
     */
    public String parseTemplate(String templateText, String templatePath, Map properties,
            TemplatizedAgent agent)
            throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException {
        String directory = (templatePath == null) ? null : new File(templatePath).getParent();
        ParsedTemplate template = parse(templateText, directory, new HashSet());
        Context context = new Context(template, properties == null ? new HashMap() : properties, agent);
        StringBuffer out = new StringBuffer();
        template.renderBody(context, out);
        return tidy(out.toString());
    }

    /**
     * Tidies rendered policy text: runs of blanks within a line become one space, blanks before
     * ';' and ',' and at the ends of lines go, and the text is trimmed.
     */
    private static String tidy(String text) {
        TokenManager tm = new TemplateTokenizer(text).getTokenManager();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tm.size(); i++) {
            Token t = tm.peek(i);
            if (t.getKind() != Token.WHITESPACE) {
                sb.append(t.toString());
                continue;
            }
            Token next = tm.peek(i + 1);
            if (newlines(t.toString()) > 0) {
                sb.append(t.toString().replaceAll("[ \\t]+(\\r?\\n)", "$1").replaceAll("(\\n)[ \\t]+$", "$1"));
            } else if (next != null && !next.toString().equals(";") && !next.toString().equals(",")) {
                sb.append(' ');
            }
        }
        return sb.toString().replaceAll("[ \\t]+(\\r?\\n)", "$1").trim();
    }

    /** Returns a copy of a property (same class, name, value, comment and constant flag). */
    static TemplateProperty copy(TemplateProperty property) {
        try {
            return (TemplateProperty) property.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    /** Reads a text file (UTF-8). */
    static String readFile(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private ParsedTemplate parse(String text, String directory, Set visited)
            throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException {
        ParsedTemplate template = new ParsedTemplate(text == null ? "" : text, directory);
        TokenManager tm = template.tokens;

        Token first = tm.skipCommentsAndWhiteSpace();
        if (first != null && first.toString().equals("extends")
                && nextMeaningful(tm, tm.getTokenIndex() + 1) != null
                && nextMeaningful(tm, tm.getTokenIndex() + 1).getKind() == Token.QUOTED) {
            tm.expect(Token.IDENTIFIER, "extends");
            Token parentName = tm.expect(Token.QUOTED);
            tm.expect(Token.SYMBOL, ";");
            template.parent = loadParent(unquote(parentName.toString()), directory, visited);
        }

        while (isDeclarationStart(tm)) {
            parseDeclaration(template);
        }
        template.bodyStart = tm.getTokenIndex();
        checkBodyStart(tm);
        return template;
    }

    private void parseDeclaration(ParsedTemplate template)
            throws TemplateParseException, TemplatePropertyException {
        TokenManager tm = template.tokens;
        String tooltip = commentBefore(tm, tm.getTokenIndex());
        boolean constant = false;
        boolean deprecated = false;
        while (true) {
            Token t = tm.skipCommentsAndWhiteSpace();
            if (t != null && t.toString().equals("constant")) {
                constant = true;
            } else if (t != null && t.toString().equals("deprecated")) {
                deprecated = true;
            } else {
                break;
            }
            tm.expect(Token.IDENTIFIER);
        }
        Token type = tm.expect(Token.IDENTIFIER);
        if (!TYPES.contains(type.toString())) {
            throw new TemplateParseException("Expected a property type (" + typeList()
                    + ") but found '" + type + "' at offset " + type.getPosition(),
                    type.toString(), type.getPosition());
        }
        Token name = tm.expect(Token.IDENTIFIER);
        String propertyName = name.toString();
        if (!Character.isLetter(propertyName.charAt(0)) || CHILDREN.equals(propertyName)) {
            throw new TemplatePropertyException("'" + propertyName
                    + "' cannot be the name of a template property", propertyName, name.getPosition());
        }
        if (template.declarations.containsKey(propertyName)) {
            throw new TemplatePropertyException("Template property '" + propertyName
                    + "' is declared twice", propertyName, name.getPosition());
        }

        TemplateProperty property = newProperty(type.toString());
        property.setName(propertyName);
        property.setConstant(constant);
        property.setComment(new TemplateComment(tooltip, deprecated));

        Token current = tm.skipCommentsAndWhiteSpace();
        if (current != null && current.toString().equals("=")) {
            tm.expect(Token.SYMBOL, "=");
            setDefault(tm, property, name);
        }
        tm.expect(Token.SYMBOL, ";");
        template.declarations.put(propertyName, property);
        template.declarationOrder.add(property);
    }

    private static TemplateProperty newProperty(String type) {
        if (type.equals("string")) {
            return new StringTemplateProperty();
        } else if (type.equals("integer")) {
            return new IntegerTemplateProperty();
        } else if (type.equals("boolean")) {
            return new BooleanTemplateProperty();
        } else if (type.equals("file")) {
            return new FileTemplateProperty();
        }
        return new ConditionTemplateProperty();
    }

    private static void setDefault(TokenManager tm, TemplateProperty property, Token name)
            throws TemplateParseException, TemplatePropertyException {
        if (property instanceof StringTemplateProperty) {
            ((StringTemplateProperty) property).setValue(unquote(tm.expect(Token.QUOTED).toString()));
        } else if (property instanceof ConditionTemplateProperty) {
            ((ConditionTemplateProperty) property).setValue(unquote(tm.expect(Token.QUOTED).toString()));
        } else if (property instanceof IntegerTemplateProperty) {
            String sign = "";
            Token t = tm.skipCommentsAndWhiteSpace();
            if (t != null && t.toString().equals("-")) {
                tm.expect(Token.SYMBOL, "-");
                sign = "-";
            }
            Token number = tm.expect(Token.IDENTIFIER);
            try {
                ((IntegerTemplateProperty) property).setValue(Integer.valueOf(sign + number));
            } catch (NumberFormatException e) {
                throw new TemplatePropertyException("'" + number + "' is not an integer value for '"
                        + name + "'", name.toString(), name.getPosition());
            }
        } else {
            Token value = tm.expect(Token.IDENTIFIER);
            if (!value.toString().equals("true") && !value.toString().equals("false")) {
                throw new TemplatePropertyException("'" + value + "' is not a boolean value for '"
                        + name + "'", name.toString(), name.getPosition());
            }
            ((BooleanTemplateProperty) property).setValue(Boolean.valueOf(value.toString()));
        }
    }

    /**
     * A declaration starts with a modifier or a type followed by another word; a policy starts
     * with its ID followed by ':'.
     */
    private static boolean isDeclarationStart(TokenManager tm) {
        Token first = tm.skipCommentsAndWhiteSpace();
        if (first == null || first.getKind() != Token.IDENTIFIER) {
            return false;
        }
        String word = first.toString();
        if (!TYPES.contains(word) && !word.equals("constant") && !word.equals("deprecated")) {
            return false;
        }
        Token second = nextMeaningful(tm, tm.getTokenIndex() + 1);
        return second != null && second.getKind() == Token.IDENTIFIER;
    }

    /** Rejects a body that starts with two words: a misspelt declaration. */
    private static void checkBodyStart(TokenManager tm) throws TemplateParseException {
        Token first = tm.skipCommentsAndWhiteSpace();
        if (first != null && first.getKind() == Token.IDENTIFIER) {
            Token second = nextMeaningful(tm, tm.getTokenIndex() + 1);
            if (second != null && second.getKind() == Token.IDENTIFIER) {
                throw new TemplateParseException("Expected a property type (" + typeList()
                        + ") or a policy ID followed by ':' but found '" + first + "' at offset "
                        + first.getPosition(), first.toString(), first.getPosition());
            }
        }
    }

    private static Token nextMeaningful(TokenManager tm, int index) {
        for (int i = index; i < tm.size(); i++) {
            if (!tm.peek(i).isCommentOrWhiteSpace()) {
                return tm.peek(i);
            }
        }
        return null;
    }

    /**
     * Returns the text of the comment block that ends on the line just above the token with the
     * given index (comments that start a line, with no blank line between them), or null.
     */
    private static String commentBefore(TokenManager tm, int index) {
        List comments = new ArrayList();
        int i = index - 1;
        while (i >= 0) {
            Token t = tm.peek(i);
            if (t.getKind() == Token.WHITESPACE) {
                if (newlines(t.toString()) >= 2 || (newlines(t.toString()) == 0 && !comments.isEmpty())) {
                    break;
                }
                i--;
            } else if (t.getKind() == Token.COMMENT) {
                Token before = tm.peek(i - 1);
                if (before != null && !(before.getKind() == Token.WHITESPACE && newlines(before.toString()) > 0)) {
                    break; // a comment after code on the same line
                }
                comments.add(0, t.toString());
                i--;
            } else {
                break;
            }
        }
        if (comments.isEmpty()) {
            return null;
        }
        StringBuffer text = new StringBuffer();
        for (int c = 0; c < comments.size(); c++) {
            text.append(' ').append(commentText((String) comments.get(c)));
        }
        String result = text.toString().replaceAll("\\s+", " ").trim();
        return result.length() == 0 ? null : result;
    }

    private static String commentText(String comment) {
        if (comment.startsWith("//")) {
            return comment.substring(2);
        }
        String body = comment.substring(2, comment.length() - 2);
        StringBuffer sb = new StringBuffer();
        String[] lines = body.split("\r\n|\r|\n");
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i].trim();
            while (line.startsWith("*")) {
                line = line.substring(1);
            }
            sb.append(' ').append(line);
        }
        return sb.toString();
    }

    private static int newlines(String s) {
        int count = 0;
        for (int i = 0; i < s.length(); i++) {
            if (s.charAt(i) == '\n') {
                count++;
            }
        }
        return count;
    }

    private static String typeList() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < TYPES.size(); i++) {
            sb.append(i > 0 ? ", " : "").append(TYPES.get(i));
        }
        return sb.toString();
    }

    /** Removes the quotes of a QUOTED token and undoes its backslash escapes. */
    static String unquote(String quoted) {
        String inner = quoted.substring(1, quoted.length() - 1);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < inner.length(); i++) {
            char c = inner.charAt(i);
            if (c == '\\' && i + 1 < inner.length()) {
                i++;
                c = inner.charAt(i);
            }
            sb.append(c);
        }
        return sb.toString();
    }

    /** Writes a value as a quoted policy string. */
    static String quote(String value) {
        return "'" + value.replace("\\", "\\\\").replace("'", "\\'") + "'";
    }

    private ParsedTemplate loadParent(String name, String directory, Set visited)
            throws TemplateInheritanceException {
        File file = new File(name);
        if (!file.isAbsolute()) {
            file = new File(directory, name);
            if (directory == null || !file.exists()) {
                File library = new File(RunParameters.getTemplateDirectory(), name);
                if (library.exists()) {
                    file = library;
                }
            }
        }
        if (!file.exists()) {
            throw new TemplateInheritanceException("Parent template '" + name + "' not found"
                    + (directory == null ? "" : " in " + directory));
        }
        String key;
        String text;
        try {
            key = file.getCanonicalPath();
            if (visited.contains(key)) {
                throw new TemplateInheritanceException("Template " + file.getPath() + " extends itself");
            }
            text = readFile(file);
        } catch (IOException e) {
            throw new TemplateInheritanceException("Cannot read parent template " + file.getPath()
                    + ": " + e.getMessage());
        }
        Set parentVisited = new HashSet(visited);
        parentVisited.add(key);
        try {
            return parse(text, file.getAbsoluteFile().getParent(), parentVisited);
        } catch (TemplateInheritanceException e) {
            throw e;
        } catch (TemplateException e) {
            throw new TemplateInheritanceException("Error in parent template " + file.getPath()
                    + ": " + e.getMessage());
        }
    }

    /**
     * A parsed template: its tokens, its own declarations, where its body starts, its parent.
     */
    private static class ParsedTemplate {
        final TokenManager tokens;
        final String directory;
        final Map declarations = new HashMap();
        final List declarationOrder = new ArrayList();
        ParsedTemplate parent = null;
        int bodyStart = 0;

        ParsedTemplate(String text, String directory) {
            this.tokens = new TemplateTokenizer(text).getTokenManager();
            this.directory = directory;
        }

        /** The parent's declarations, then this template's (replacing those of the same name). */
        List getAllDeclarations() {
            List all = (parent == null) ? new ArrayList() : parent.getAllDeclarations();
            for (int i = 0; i < declarationOrder.size(); i++) {
                TemplateProperty own = (TemplateProperty) declarationOrder.get(i);
                int replaced = -1;
                for (int j = 0; j < all.size(); j++) {
                    if (((TemplateProperty) all.get(j)).getName().equals(own.getName())) {
                        replaced = j;
                    }
                }
                if (replaced >= 0) {
                    all.set(replaced, own);
                } else {
                    all.add(own);
                }
            }
            return all;
        }

        boolean hasBody() {
            return nextMeaningful(tokens, bodyStart) != null;
        }

        void renderBody(Context context, StringBuffer out)
                throws TemplateParseException, TemplatePropertyException, TemplateInheritanceException {
            if (hasBody() || parent == null) {
                render(context, bodyStart, tokens.size(), out);
                return;
            }
            try {
                parent.renderBody(context, out);
            } catch (TemplateInheritanceException e) {
                throw e;
            } catch (TemplateException e) {
                throw new TemplateInheritanceException("Error in the body of the parent template: "
                        + e.getMessage());
            }
        }

        private void render(Context context, int from, int to, StringBuffer out)
                throws TemplateParseException, TemplatePropertyException {
            int i = from;
            while (i < to) {
                Token t = tokens.peek(i);
                String text = t.toString();
                if (t.getKind() == Token.COMMENT) {
                    i++;
                } else if (t.getKind() == Token.INVALID) {
                    throw new TemplateParseException("Unterminated " + (text.startsWith("'")
                            ? "quoted string" : "comment") + " at offset " + t.getPosition(),
                            text, t.getPosition());
                } else if (text.equals("$") && t.getKind() == Token.SYMBOL) {
                    Token name = tokens.peek(i + 1);
                    if (name == null || i + 1 >= to || name.getKind() != Token.IDENTIFIER) {
                        throw new TemplateParseException("Expected a property name just after '$' at offset "
                                + t.getPosition(), text, t.getPosition());
                    }
                    out.append(context.valueText(name));
                    i += 2;
                } else if (text.equals("[") && t.getKind() == Token.SYMBOL) {
                    i = renderSection(context, i, to, out);
                } else if (text.equals("]") && t.getKind() == Token.SYMBOL) {
                    throw new TemplateParseException("Unexpected ']' at offset " + t.getPosition(),
                            text, t.getPosition());
                } else {
                    out.append(text);
                    i++;
                }
            }
        }

        /** Renders a section [NAME: ...] starting at index open; returns the index after it. */
        private int renderSection(Context context, int open, int to, StringBuffer out)
                throws TemplateParseException, TemplatePropertyException {
            tokens.getToken(open + 1);
            Token name = tokens.expect(Token.IDENTIFIER);
            tokens.expect(Token.SYMBOL, ":");
            int start = tokens.getTokenIndex();
            int depth = 0;
            for (int i = open + 1; i < to; i++) {
                Token t = tokens.peek(i);
                if (t.getKind() != Token.SYMBOL) {
                    continue;
                }
                if (t.toString().equals("[")) {
                    depth++;
                } else if (t.toString().equals("]")) {
                    if (depth == 0) {
                        if (context.isSet(name)) {
                            render(context, start, i, out);
                        }
                        return i + 1;
                    }
                    depth--;
                }
            }
            Token bracket = tokens.peek(open);
            throw new TemplateParseException("The section starting at offset " + bracket.getPosition()
                    + " has no closing ']'", bracket.toString(), bracket.getPosition());
        }
    }

    /**
     * The values a body is rendered with.
     */
    private static class Context {
        final Map values = new HashMap();
        final List children;
        final TemplatizedAgent agent;
        final ParsedTemplate template;

        Context(ParsedTemplate template, Map given, TemplatizedAgent agent) {
            this.template = template;
            this.agent = agent;
            List declarations = template.getAllDeclarations();
            for (int i = 0; i < declarations.size(); i++) {
                TemplateProperty declared = (TemplateProperty) declarations.get(i);
                Object value = given.get(declared.getName());
                if (!declared.isConstant() && value != null && value.getClass() == declared.getClass()) {
                    values.put(declared.getName(), value);
                } else {
                    values.put(declared.getName(), declared);
                }
            }
            Object childrenProperty = given.get(CHILDREN);
            if (childrenProperty instanceof StringTemplateProperty) {
                children = splitNames(((StringTemplateProperty) childrenProperty).getValue());
            } else if (agent != null) {
                children = agent.getChildrenNames();
            } else {
                children = Collections.EMPTY_LIST;
            }
        }

        private static List splitNames(String names) {
            List result = new ArrayList();
            String[] parts = names.split(",");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].trim().length() > 0) {
                    result.add(parts[i].trim());
                }
            }
            return result;
        }

        private TemplateProperty property(Token name) throws TemplatePropertyException {
            TemplateProperty property = (TemplateProperty) values.get(name.toString());
            if (property == null) {
                throw new TemplatePropertyException("Template property '" + name
                        + "' is not declared", name.toString(), name.getPosition());
            }
            return property;
        }

        /** Whether a section [name: ...] is kept. */
        boolean isSet(Token name) throws TemplatePropertyException {
            if (CHILDREN.equals(name.toString())) {
                return !children.isEmpty();
            }
            TemplateProperty property = property(name);
            if (property instanceof BooleanTemplateProperty) {
                return ((BooleanTemplateProperty) property).getValue().booleanValue();
            } else if (property instanceof IntegerTemplateProperty) {
                return ((IntegerTemplateProperty) property).getValue().intValue() != 0;
            } else if (property instanceof FileTemplateProperty) {
                return ((FileTemplateProperty) property).getValue().trim().length() > 0;
            } else if (property instanceof StringTemplateProperty) {
                return resolve((StringTemplateProperty) property, name).trim().length() > 0;
            }
            return ((ConditionTemplateProperty) property).getValue().trim().length() > 0;
        }

        /** The policy text a reference $name gives. */
        String valueText(Token name) throws TemplatePropertyException {
            if (CHILDREN.equals(name.toString())) {
                return alternatives(children);
            }
            TemplateProperty property = property(name);
            if (property instanceof FileTemplateProperty) {
                return fileText((FileTemplateProperty) property, name);
            } else if (property instanceof StringTemplateProperty) {
                return quote(resolve((StringTemplateProperty) property, name));
            } else if (property instanceof ConditionTemplateProperty) {
                String condition = ((ConditionTemplateProperty) property).getValue().trim();
                return condition.length() == 0 ? "" : "(" + condition + ")";
            }
            return String.valueOf(property.valueObject());
        }

        private static String alternatives(List items) {
            if (items.isEmpty()) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < items.size(); i++) {
                sb.append(i > 0 ? " | " : "").append(items.get(i));
            }
            return items.size() == 1 ? sb.toString() : "(" + sb + ")";
        }

        /** The value of a string property, with "this.X" replaced by the agent's property X. */
        private String resolve(StringTemplateProperty property, Token name) throws TemplatePropertyException {
            String value = property.getValue();
            if (agent == null || !value.startsWith(THIS_DOT)) {
                return value;
            }
            String agentProperty = value.substring(THIS_DOT.length());
            if (agentProperty.equalsIgnoreCase("name")) {
                String agentName = agent.getName();
                return agent.getUseFullAgentNames() ? agentName : agentName.replace('_', ' ').trim();
            }
            Object agentValue = agent.getPropertyValue(agentProperty);
            if (agentValue == null) {
                throw new TemplatePropertyException("Template property '" + name + "' refers to "
                        + value + ", which the agent does not have", name.toString(), name.getPosition());
            }
            return agentValue.toString();
        }

        /** The lines of the file a file property names, as alternatives. */
        private String fileText(FileTemplateProperty property, Token name) throws TemplatePropertyException {
            String fileName = property.getValue().trim();
            if (fileName.length() == 0) {
                return "";
            }
            File file = findFile(fileName);
            List words = new ArrayList();
            try {
                String[] lines = readFile(file).split("\r\n|\r|\n");
                for (int i = 0; i < lines.length; i++) {
                    String line = lines[i].trim();
                    if (line.length() > 0 && !line.startsWith("#")) {
                        words.add(quote(line));
                    }
                }
            } catch (IOException e) {
                log.error("Cannot read " + file.getPath() + ": " + e.getMessage());
                throw new TemplatePropertyException("Cannot read the file '" + fileName
                        + "' of template property '" + name + "'", name.toString(), name.getPosition());
            }
            return alternatives(words);
        }

        /** A file relative to the agent's directory, else to the template's directory. */
        private File findFile(String fileName) {
            File file = new File(fileName);
            if (file.isAbsolute()) {
                return file;
            }
            if (agent != null && agent.getDomainDefaults() != null
                    && agent.getDomainDefaults().getLocation() != null) {
                File local = new File(agent.getDomainDefaults().getLocation(), fileName);
                if (local.exists()) {
                    return local;
                }
            }
            return new File(template.directory, fileName);
        }
    }
}
