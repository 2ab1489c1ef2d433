/*
 * Feeds policy texts to Policies.parseAgentProperty and checks both the failure path and one
 * accepted form. For a malformed text it reads the ParseException message the way the policy
 * editor does and checks that the line, column and token it names point back at the offending
 * text.
 */
package com.miretra.core.converter;

import static org.junit.Assert.*;

import java.text.ParseException;
import org.junit.Test;
import com.miretra.core.converter.policyparser.AASAPPolicyParser1;

/**
 * The error path of the policy parser: a malformed text gives a java.text.ParseException whose
 * message the policy editor can read (PolicyEditorTab.showPolicyError); a condition may end with
 * a bar that adds nothing, also inside parentheses.
 */
public class PoliciesTest {

    @Test
    public void malformedTextGivesLineColumnAndToken() {
        String text = "ON: 'on' {priority: 2};\n\tOFF: 'off' & ;\n";
        try {
            new Policies().parseAgentProperty(null, text);
            fail("malformed text parsed");
        } catch (ParseException e) {
            String msg = e.getMessage();
            // Read the message the way the policy editor does.
            assertTrue(msg.indexOf("line ") > 0);
            // The line number is the digits after "line " up to the next comma.
            int pos = msg.indexOf("line ") + "line ".length();
            int line = Integer.parseInt(msg.substring(pos, msg.indexOf(",", pos)));
            pos = msg.indexOf("column ") + "column ".length();
            int column = Integer.parseInt(msg.substring(pos, msg.indexOf(".", pos)));
            // The token is taken from between the third and fourth double quotes of the message.
            pos = msg.indexOf('"');
            pos = msg.indexOf('"', pos + 1);
            pos = msg.indexOf('"', pos + 1);
            String token = msg.substring(pos + 1, msg.indexOf('"', pos + 1));

            assertEquals(2, line);
            assertEquals(15, column);
            assertEquals(";", token);
            String lineText = text.split("\n")[line - 1];
            // absoluteColIndex turns the parser's column into an index into that line's own text;
            // the substring there must equal the token.
            int index = AASAPPolicyParser1.absoluteColIndex(lineText, column);
            assertEquals(token, lineText.substring(index, index + token.length()));
        }
    }

    @Test
    public void unknownSectionKeyIsAnError() {
        try {
            // "prio" is not a known section key; column 11 is its first letter, counting O as
            // column 1.
            new Policies().parseAgentProperty(null, "ON: 'on' {prio: 2};");
            fail("unknown section key parsed");
        } catch (ParseException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith("Parse error at line 1, column 11."));
            assertTrue(e.getMessage(), e.getMessage().indexOf("\"prio\"") > 0);
        }
    }

    @Test
    public void trailingBarInsideParenthesesAddsNothing() throws Exception {
        Policies policies = new Policies();
        // The bar after 'b' closes with nothing after it, yet the text still yields exactly one
        // policy.
        policies.parseAgentProperty(null, "P: ('a' | 'b' |) {action: 'x'};");
        assertEquals(1, policies.getPolicyInfos().size());
    }
}
