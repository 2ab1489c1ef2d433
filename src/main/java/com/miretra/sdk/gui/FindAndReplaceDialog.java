package com.miretra.sdk.gui;

import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.utils.gui.GUIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.BadLocationException;

/**
 * Describes simple dialog that helps to replace or find text in any text
 * editors.
 */
public class FindAndReplaceDialog extends JFrame implements ActionListener {
   /**
    * This is a plain frame, not a modal dialog, so it can stay open while the user edits the text
    * area.
    */
   JPanel mainPanel = new JPanel();
   JButton findNext = new JButton();
   JButton replace = new JButton();
   JButton replaceAll = new JButton();
   JButton cancel = new JButton();
   JLabel findTextLabel = new JLabel();
   JTextField findText = new JTextField();
   JTextField replaceWithText = new JTextField();
   JLabel replaceWithLabel = new JLabel();
   JCheckBox matchCaseOption = new JCheckBox();
   JCheckBox wholeWordOption = new JCheckBox();
   JCheckBox regularExpressioinOption = new JCheckBox();
   JCheckBox startFromTopOption = new JCheckBox();
   JLabel status = new JLabel();
   /**
    * Holds the start of the last match, or -1 after a failed search. find and replaceAll both read
    * and write it.
    */
   int pos;
   JTextArea editor = null;

   public static final ResourceBundle guiResourceBundle =
      ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");

   /**
    * Constructs find {@literal &} replace window and initializes all components with default values.
    */
   public FindAndReplaceDialog() {
      super(guiResourceBundle.getString("FR_FIND_REPLACE_TITLE"));
      GUIUtil.initFrameIcon(this, guiResourceBundle.getString("FR_FIND_ICON_LOCATION"));
      //initialize components
      mainPanel.setBorder(BorderFactory.createTitledBorder(""));
      mainPanel.setLayout(new GridBagLayout());
      findNext.setText(guiResourceBundle.getString("FR_FIND_NEXT"));
      replace.setText(guiResourceBundle.getString("FR_REPLACE"));
      replaceAll.setText(guiResourceBundle.getString("FR_REPLACE_ALL"));
      cancel.setText(guiResourceBundle.getString("FR_CANCEL"));
      findTextLabel.setText(guiResourceBundle.getString("FR_FIND_TEXT"));
      replaceWithLabel.setText(guiResourceBundle.getString("FR_REPLACE_WITH"));
      matchCaseOption.setText(guiResourceBundle.getString("FR_MATCH_CASE"));
      wholeWordOption.setText(guiResourceBundle.getString("FR_WHOLE_WORD"));
      regularExpressioinOption.setText(guiResourceBundle.getString("FR_REG_EXP"));
      startFromTopOption.setText(guiResourceBundle.getString("FR_START_FROM_TOP"));
      //place components
      mainPanel.add(findTextLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(findText, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(findNext, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 5, 1, 1), 0, 0));
      mainPanel.add(replaceWithLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(replaceWithText, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(replace, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 5, 1, 1), 0, 0));
      mainPanel.add(matchCaseOption, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(wholeWordOption, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(replaceAll, new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
         GridBagConstraints.EAST, GridBagConstraints.BOTH, new Insets(1, 5, 1, 1), 0, 0));
      mainPanel.add(startFromTopOption, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(regularExpressioinOption, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
         GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(1, 1, 1, 1), 0, 0));
      mainPanel.add(cancel, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.0,
         GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(10, 0, 0, 0), 0, 0));
      JPanel p = new JPanel();
      p.setLayout(new BorderLayout());
      p.add(status, BorderLayout.WEST);
      mainPanel.add(p, new GridBagConstraints(0, 5, 3, 1, 1.0, 0.0,
         GridBagConstraints.SOUTH, GridBagConstraints.HORIZONTAL, new Insets(10, 1, 1, 1), 0, 0));
      status.setBackground(new Color(204, 204, 204));
      status.setForeground(new Color(102, 102, 153));
      p.setBorder(BorderFactory.createLoweredBevelBorder());

      findText.setColumns(14);
      replaceWithText.setColumns(14);

      mainPanel.setBorder(BorderFactory.createTitledBorder(""));
      getContentPane().add(mainPanel);
      //add listeners
      findNext.addActionListener(this);
      replace.addActionListener(this);
      replaceAll.addActionListener(this);
      cancel.addActionListener(this);
      //initialize all components
      findNext.setEnabled(false);
      replace.setEnabled(false);
      replaceAll.setEnabled(false);
      status.setText("Please click on a text area.");
      setResizable(false);
      pack();
      //remove enter bindings
      KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
      // With the Enter binding removed from the field, Enter falls through to the root pane's
      // default button, which is Find Next.
      findText.getKeymap().removeKeyStrokeBinding(enter);
      //but keep the default button functionality of "findNext" button
      getRootPane().setDefaultButton(findNext);
   }

   /**
    * Sets working text editor.
    * @param ta text editor that should be working.
    */
   public void setTextEditor(JTextArea ta) {
      editor = ta;
      findNext.setEnabled(true);
      replace.setEnabled(true);
      replaceAll.setEnabled(true);
      status.setText("Ready.");
   }

   /** Handles process of actions and do work according to source button of action event */
   public void actionPerformed(ActionEvent e) {

      Object src = e.getSource();

      // Only one source can match, so at most one action runs per event.
      if (src == cancel) {
         setVisible(false);
      }

      if (src == replace) {
         replace();
      }

      if (src == findNext) {
         find();
      }

      if (src == replaceAll) {
         replaceAll();
      }
   }

   /** Finds next match of given text. */
   public void find() {
      int start = 0;
      // "Start from top" applies to a single search and then clears itself. Later searches
      // continue from the end of the current selection, which moves them past the previous match.
      if (startFromTopOption.isSelected()) {
         start = 0;
         startFromTopOption.setSelected(false);
      }
      else {
         start = editor.getSelectionEnd();
      }
      find(start);
   }

   /**
    * Finds next match of given text starting from position <code>start</code>.
    * @param start position to start searching.
    */
   public void find(int start) {
      if (editor == null) {
         return;
      }
      pos = start;
      int l = pos;
      String findWhat;
      String doc;

      // Case-insensitive search lowercases both the document and the search text, so the offsets
      // it finds are used directly on the editor's text. A regular expression is compiled
      // case-insensitively instead, as lowercasing it would turn escapes such as \W into \w.
      if (matchCaseOption.isSelected()) {
         doc = editor.getText();
         findWhat = findText.getText();
      }
      else {
         doc = editor.getText().toLowerCase();
         findWhat = findText.getText().toLowerCase();
      }

      if (regularExpressioinOption.isSelected()) {
         Pattern p = Pattern.compile(findText.getText(),
            matchCaseOption.isSelected() ? 0 : Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
         Matcher m = p.matcher(doc);
         // find(int) resets the matcher and searches from pos onward.
         if (m.find(pos) == true) {
            pos = m.start();
            l = m.end();
         }
         else {
            pos = -1;
         }
      }
      else {
         // When there is no match, indexOf returns -1. An empty search text matches at pos with
         // zero length.
         pos = doc.indexOf(findWhat, pos);
         l = pos + findWhat.length();
      }

      if (pos >= 0) {
         if (wholeWordOption.isSelected()) {
            boolean ok = true;
            // A whole-word match must not have a letter, digit or '_' directly before or after it.
            // Searching "cat" in "concat cat" rejects offset 3 because of the 'n' before it, then
            // retries from 4 and accepts offset 7.
            if (pos != 0 && isAlphaNumeric(doc.charAt(pos - 1))) {
               ok = false;
            }
            if (l < doc.length() && isAlphaNumeric(doc.charAt(l))) {
               ok = false;
            }
            if (ok == false && pos < doc.length()) {
               // Each rejected candidate adds one level of recursion.
               find(pos + 1);
            }
            else if (ok == false) {
               // A rejected empty match at the end of the text ends the search.
               pos = -1;
               status.setText("No matches found");
            }
            else {
               markFoundPattern(pos, l);
            }
         }
         else {
            markFoundPattern(pos, l);
         }
      }
      else {
         status.setText("No matches found");
      }
   }

   protected void markFoundPattern(int start, int end) {
      status.setText("Ready");
      // This selects [start, end), so getSelectionEnd() equals end and the next find continues
      // after this match. replace() also depends on this selection.
      editor.setCaretPosition(start);
      editor.moveCaretPosition(end);
      try {
         // If the offset cannot be mapped to a view, the exception is ignored and the view is
         // simply not scrolled.
         editor.scrollRectToVisible(editor.modelToView(start));
      }
      catch (BadLocationException ex) {
      }
      //bring to front the window holding the text area
      Container c = editor.getParent();
      // The loop climbs to the window holding the editor and raises it. toFront() then puts this
      // frame back on top so both stay visible.
      while (c != null && !(c instanceof Window)) {
         c = c.getParent();
      }
      if (c != null) {
         c.setVisible(true);
         ((Window)c).toFront();
         editor.requestFocus();
         toFront();
      }
   }

   /**
    * Checks whether given character is digit, alphabetic or '_' symbol or not.
    * @param c any symbol which should be checked.
    * @return <code>true</code> if given <code>c</code> is digit, alphabetic or '_' symbol, otherwise <code>false</code>.
    */
   protected boolean isAlphaNumeric(char c) {
      return (
         ParserParameters.isAlphabet(c)
         || ParserParameters.isNumeric(c) || c == '_');
   }

   /** Replaces matched text with new text. */
   public void replace() {
      if (editor == null) {
         return;
      }
      // The current selection, normally the last match, is replaced. With nothing selected, the
      // text is inserted at the caret.
      editor.replaceSelection(replaceWithText.getText());
   }

   /** Replaces each pattern in whole document with user filled substitute. */
   public void replaceAll() {
      if (editor == null) {
         return;
      }
      // Clearing the selection to 0 makes the first find() start at the top. After each
      // replacement the caret sits after the inserted text, so replacing "a" with "aa" in "a a"
      // yields "aa aa" and does not loop. An empty match would be found again at the caret, so it
      // ends the run.
      editor.select(0,0);
      int count = 0;
      pos = 0;
      while (pos >= 0) {
         find();
         if (pos >= 0 && editor.getSelectionEnd() > pos) {
            replace();
            count++;
         }
         else {
            pos = -1;
         }
      }
      status.setText("Replaced " + count + " occurences");
   }

   @Override
   public void setVisible(boolean b) {
      super.setVisible(b);
      // Selecting the whole find text when the window is shown means typing replaces the previous
      // search term.
      if (b == true) {
         findText.requestFocus();
         findText.setCaretPosition(0);
         findText.moveCaretPosition(findText.getText().length());
      }
   }
}
