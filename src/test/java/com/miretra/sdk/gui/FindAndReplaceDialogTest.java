/*
 * Drives FindAndReplaceDialog as a user would, by setting its package-visible text fields and
 * options and calling doClick on its buttons. Each test then checks the JTextArea's text or
 * selection and the dialog's status label.
 */
package com.miretra.sdk.gui;

import static org.junit.Assert.*;

import javax.swing.JTextArea;

import org.junit.Test;

/**
 * Edit › Find/Replace: the dialog works on the text area it was given, as its buttons drive it.
 */
public class FindAndReplaceDialogTest {

    /**
     * Builds a dialog bound to the given area with both text fields filled in; options stay at
     * their defaults.
     */
    private static FindAndReplaceDialog dialogOn(JTextArea area, String find, String replaceWith) {
        FindAndReplaceDialog dialog = new FindAndReplaceDialog();
        dialog.setTextEditor(area);
        dialog.findText.setText(find);
        dialog.replaceWithText.setText(replaceWith);
        return dialog;
    }

    @Test
    public void replaceAllAfterASearchThatFoundNothingReplacesEveryMatch() {
        JTextArea area = new JTextArea("the cat sat on the mat");
        FindAndReplaceDialog dialog = dialogOn(area, "dog", "og");
        // The failed search runs first, so the replace below shows that a search with no match
        // does not stop later replacements.
        dialog.findNext.doClick();
        assertEquals("No matches found", dialog.status.getText());

        dialog.findText.setText("at");
        dialog.replaceAll.doClick();
        // "at" occurs in cat, sat and mat, giving 3 replacements; "the" and "on" are untouched.
        assertEquals("the cog sog on the mog", area.getText());
        assertEquals("Replaced 3 occurences", dialog.status.getText());
    }

    /**
     * The timeout turns an endless loop on an empty match into a test failure instead of a hang.
     */
    @Test(timeout = 10000)
    public void replaceAllEndsAtAnEmptyMatch() {
        JTextArea area = new JTextArea("abc");
        FindAndReplaceDialog dialog = dialogOn(area, "", "x");
        dialog.replaceAll.doClick();
        assertEquals("abc", area.getText());
        dialog.wholeWordOption.setSelected(true);
        dialog.replaceAll.doClick();
        assertEquals("abc", area.getText());

        // "z*" matches the empty string at every position, like the empty plain search.
        dialog.findText.setText("z*");
        dialog.regularExpressioinOption.setSelected(true);
        dialog.replaceAll.doClick();
        assertEquals("abc", area.getText());
    }

    @Test
    public void caseInsensitiveRegularExpressionKeepsItsEscapes() {
        JTextArea area = new JTextArea("Ab AB a-b");
        // The pattern needs a non-word character between the letters, so only "a-b" fits, and only
        // if letter case is ignored.
        FindAndReplaceDialog dialog = dialogOn(area, "A\\WB", "");
        dialog.regularExpressioinOption.setSelected(true);
        dialog.findNext.doClick();
        assertEquals("a-b", area.getSelectedText());
    }
}
