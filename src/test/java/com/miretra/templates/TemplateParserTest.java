/*
 * Exercises TemplateParser on two template files loaded from the classpath next to this class. One
 * test parses a malformed template and checks the exception's found token and offset. The other
 * lists a template's declared properties and then renders it with a map of property values. It
 * checks that rendering with no children yields an empty policy.
 */
package com.miretra.templates;

import static org.junit.Assert.*;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * The template parser: a bad template gives a TemplateParseException naming the token found and
 * its offset; a template with properties, a parent and children gives the expected policy.
 */
public class TemplateParserTest {

    /**
     * Resolves the name relative to this class's package on the classpath and converts it to a
     * File.
     */
    private static File resource(String name) throws Exception {
        return new File(TemplateParserTest.class.getResource(name).toURI());
    }

    @Test
    public void badTokenGivesFoundTokenAndPosition() throws Exception {
        File file = resource("bad.template");
        String text = TemplateParser.readFile(file);
        try {
            // An empty value map is enough, because parsing is expected to fail on the token
            // before any value is used.
            TemplateParser.getInstance().parseTemplate(text, file.getPath(), new HashMap(), null);
            fail("bad template parsed");
        } catch (TemplateParseException e) {
            assertEquals("'high'", e.getFound());
            // The reported offset must be the index of the token's first occurrence in the text
            // read from the file.
            assertEquals(text.indexOf("'high'"), e.getErrorPosition());
        }
    }

    @Test
    public void propertiesParentAndChildrenGiveThePolicy() throws Exception {
        File file = resource("device.template");
        String text = TemplateParser.readFile(file);

        // Declared properties come back in the order shown by the toString, so index 2 is "word",
        // which carries the tooltip comment.
        List declared = TemplateParser.getInstance().getTemplateProperties(text, file.getParent(), null);
        assertEquals("[priority=0, type=object, word=]", declared.toString());
        assertEquals("The word naming the device.", ((TemplateProperty) declared.get(2)).getComment().getTooltipText());

        Map values = new HashMap();
        values.put("word", property(new StringTemplateProperty(), "word", "lamp"));
        IntegerTemplateProperty priority = new IntegerTemplateProperty();
        priority.setName("priority");
        priority.setValue(Integer.valueOf(2));
        values.put("priority", priority);
        // The parser ignores a value given for "type", so "field" must not appear in the output.
        values.put("type", property(new StringTemplateProperty(), "type", "field")); // a constant: ignored
        values.put("children", property(new StringTemplateProperty(), "children", "Switch, Place"));

        // The word, the children joined with " | " and grouped with "+", and the priority 2 all
        // land in the single policy line.
        assertEquals("DEVICE: 'lamp' & (Switch | Place)+ {priority: 2};",
                TemplateParser.getInstance().parseTemplate(text, file.getPath(), values, null));

        // With an empty children list the template renders nothing at all.
        values.put("children", property(new StringTemplateProperty(), "children", ""));
        assertEquals("", TemplateParser.getInstance().parseTemplate(text, file.getPath(), values, null));
    }

    private static StringTemplateProperty property(StringTemplateProperty property, String name, String value) {
        property.setName(name);
        property.setValue(value);
        return property;
    }
}
