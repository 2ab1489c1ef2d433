/*
 * Builds a modal dialog with one combo box for picking a locale, and applies the choice when OK is
 * pressed. A static initializer builds one shared list for every instance: locales that have a
 * matching entry in the template base directory come first, then a separator string, then the
 * other available locales. Each getter creates its component on first call, and init assembles
 * them in order. OK passes the chosen locale to OPALConverter, reloads the parser parameters and
 * sends them to the admin frame's display manager on a background worker. Cancel only hides the
 * dialog.
 */
package com.miretra.sdk.gui;

import com.miretra.core.converter.OPALConverter;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.SwingWorker;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Modal dialog box for choosing the locale
 * 
 */
public class SetLocaleDialog extends JDialog {
   
 /**
  * The internationalization resource bundle for the project.
  */
 public static final ResourceBundle projectResources = ResourceBundle.getBundle("com.miretra.resources.ProjectResourceBundle");
 /**
  * Orders items by their toString text, so "en" sorts before "en_GB", which sorts before "fr".
  */
 static private LocaleComparator localeComparator = new LocaleComparator();
 /**
  * The separator is a plain String placed among the Locale items, so code reading the list must
  * check each item's type.
  */
 static private String SEPERATOR = "----", UNDERSCORE="_";
 /**
  * Shared by every dialog and by getLocales, and filled once when the class loads.
  */
 static private List locales;
 /**
  * Becomes true only when OK is pressed and the converter accepts the locale. Cancel never resets
  * it.
  */
 private boolean isValid = false;
 private AdminGUI adminGUI;
    
    static {
      // Copied into an ArrayList because the fixed-size list from Arrays.asList would throw on the
      // remove calls below.
      locales = new ArrayList(Arrays.asList(Locale.getAvailableLocales()));
      // listFiles returns null if the path is not a readable directory, and the loop condition
      // then skips all files.
      File[] files = new File(RunParameters.getTemplateBaseDirectory()).listFiles();
      List localesWithTemplates = new ArrayList();
      boolean splitLists = false;
      for (int i = 0; files != null && i < files.length; i++) {
        String language = "", country = "", variant = "";
        // Splits a name on underscores: "fr_CA" gives language "fr", country "CA" and an empty
        // variant. Any tokens after the third are ignored.
        StringTokenizer t = new StringTokenizer(files[i].getName(), UNDERSCORE);
        if (t.hasMoreTokens()) {language = t.nextToken();}
        if (t.hasMoreTokens()) {country = t.nextToken();}
        if (t.hasMoreTokens()) {variant = t.nextToken();}
        Locale l = new Locale(language, country, variant);
        // A file counts only if its locale is among the available ones. Otherwise remove returns
        // false and the file is skipped.
        if (l != null && locales.remove(l)) {
          localesWithTemplates.add(l);
          splitLists = true;
        }
      }
      Collections.sort(locales, localeComparator);
      // The separator and the template locales are added only when at least one file matched.
      if (splitLists) {
        if (splitLists) {locales.add(0, SEPERATOR);}
        Collections.sort(localesWithTemplates, localeComparator);
        // Each item is inserted at index 0, going from last to first, so the sorted order
        // survives. For [de, fr] the list becomes [de, fr, ----, ...].
        for (int i = localesWithTemplates.size() - 1; i > -1 ; i--) {
          locales.add(0, localesWithTemplates.get(i));
        }
      }
    }
    
    /**
     * Returns a new array in the shared order, so callers cannot reorder the list.
     */
    static public Object[] getLocales() {
      return locales.toArray();
    }
  
    /**
     * Display the locale selector
     * 
     * @param adminGUI the parent frame
     */
    public SetLocaleDialog(AdminGUI adminGUI) {
        // Passing adminGUI to super makes the admin frame the dialog's owner.
        super(adminGUI);
        this.adminGUI = adminGUI;
        init();
    }
    
    /**
     * Layout surrounding panel and buttons and connect listeners.
     */
    private void init() {
        setBackground(SystemColor.activeCaptionBorder);
        setTitle(projectResources.getString("LOCALE_TITLE"));
        getContentPane().add(getTopPanel());
        // A non-editable JComboBox changes its selection only if the item is in its list, so an
        // unlisted default locale leaves the first item selected.
        getLocaleField().setSelectedItem(Locale.getDefault());
        initConnections();
        // Centres the dialog with a nominal 300x80 size before pack sets the real size.
        GUIUtil.centreWindow(this, new Dimension(300, 80), adminGUI.getBounds());
        pack();
        repaint();
        // Only makes the dialog modal. The caller still has to call setVisible to show it.
        setModal(true);
    }

    /**
     * Initializes control connections.
     */
    private void initConnections() {
        getOKButton().addActionListener(eventHandler);
        getCancelButton().addActionListener(eventHandler);
    }

    
    /**
     * Create the top panel consisting of the input panel and the buttons
     * 
     * @return the top panel.
     */
    private JPanel getTopPanel() {
        if (topPanel == null) {
            topPanel = new JPanel();
            topPanel.setLayout(new BorderLayout(0, 8));
            topPanel.setPreferredSize(new Dimension(300, 80));
            topPanel.add(getInputPanel(), BorderLayout.NORTH);
            topPanel.add(getButtonsPanel(), BorderLayout.CENTER);
        }
        return topPanel;
    }
    
    /**
     * Returns the buttons panel.
     * @return the buttons panel.
     */
    private JPanel getButtonsPanel() {
        if (buttonsPanel == null) {
            buttonsPanel = new JPanel();
            buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
            // The nested getButtonsPanel calls return the field just assigned, so no second panel
            // is built.
            getButtonsPanel().add(getOKButton());
            getButtonsPanel().add(getCancelButton());
        }
        return buttonsPanel;
    }

    /**
     * Returns the Cancel button.
     * 
     * @return the cancel button.
     */
    private JButton getCancelButton() {
        if (cancelButton == null) {
            cancelButton = new JButton();
            cancelButton.setText(projectResources.getString("P_CANCEL"));
            // The action command is the localized label, but the handler dispatches on the event
            // source, not the command.
            cancelButton.setActionCommand(projectResources.getString("P_CANCEL"));
        	}
	        return cancelButton;
	    }
    
    /**
     * Returns the OK button.
     * 
     * @return the OK  button.
     */
    private JButton getOKButton() {
        if (okButton == null) {
            okButton = new JButton();
            okButton.setText(projectResources.getString("P_OK"));
            okButton.setActionCommand(projectResources.getString("P_OK"));
        	}
	        return okButton;
	    }

    
    /**
     * Returns the panel to contain the input fields.
     * 
     * @return the inputs panel.
     */
    private JPanel getInputPanel() {
        if (inputPanel == null) {
            inputPanel = new JPanel();
            inputPanel.setName("inputPanel");
            GridBagLayout gblInputPanel = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            inputPanel.setLayout(gblInputPanel);
            // addLabelTextRows adds to the inputPanel field directly, so the field must be
            // assigned first, as it is above.
            addLabelTextRows(gblInputPanel);
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.weightx = 1.0;
            inputPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createEmptyBorder(), BorderFactory.createEmptyBorder(5, 5, 5, 5) ));
        	}
	        return inputPanel;
	    }

    /**
     * Adds the label and input field rows to the input panel.
     * 
     * @param gblInputPanel the layout manager
     */
	private void addLabelTextRows(GridBagLayout gblInputPanel) {
	JLabel  localeLabel;
	JComponent  localeField;
	GridBagConstraints txtConstraints = new GridBagConstraints();
    txtConstraints.anchor = GridBagConstraints.EAST;
    
	localeLabel = getLocaleLabel();
	localeField = getLocaleField();
    JLabel[] labels = {localeLabel };
    JComponent[] textFields = {localeField};
    int numLabels = labels.length;

    // labels and textFields are parallel arrays. Each row is a label, followed by a field that
    // stretches across the rest of the row.
    for (int i = 0; i < numLabels; i++) {
        // RELATIVE places the label next to last in its row, and REMAINDER then ends the row at
        // the field.
        txtConstraints.gridwidth = GridBagConstraints.RELATIVE;
        txtConstraints.fill = GridBagConstraints.NONE;
        txtConstraints.weightx = 0.0;
        gblInputPanel.setConstraints(labels[i], txtConstraints);
        inputPanel.add(labels[i]);
        txtConstraints.gridwidth = GridBagConstraints.REMAINDER;
        txtConstraints.fill = GridBagConstraints.HORIZONTAL;
        txtConstraints.weightx = 1.0;
        gblInputPanel.setConstraints(textFields[i], txtConstraints);
        inputPanel.add(textFields[i]);
      }
    }

    /**
     * Returns the locale label.
     * 
     * @return the locale label.
     */
	private JLabel getLocaleLabel() {
	    if (localeLabel == null) {
	        localeLabel = new JLabel(projectResources.getString("P_LOCALE"));
	        // Links the label to the combo box for mnemonics and accessibility.
	        localeLabel.setLabelFor(getLocaleField());
      	}
        return localeLabel;
	}
	
    
    /**
     * Returns the locale selector
     * 
     * @return the locale selector.
     */
	private JComboBox getLocaleField() {
	    if (localeField == null) {
	        // The combo box gets a snapshot of the shared list when it is first built.
	        localeField = new JComboBox(locales.toArray());
      	}
        return localeField;
	}

    /** 
     * Closes the dialog box.
     */
    private void cancel() {
        setVisible(false);
    }
    /** 
     * Checks the validity of the dialog box.
     */
    public boolean isValid() {
        // Lets the caller learn, after the modal dialog closes, whether a locale was applied.
        return isValid;
    }

    /** 
     * Applies the selected locale and updates the network defaults.
     */
    private void ok() {
      Object value = getLocaleField().getSelectedItem();  
      // The separator fails the instanceof check. A Locale is applied only if setLocale returns
      // true.
      if (value instanceof Locale && OPALConverter.setLocale((Locale) value)) {
        // The parameters are reloaded before the worker is created, so the worker saves and sends
        // the reloaded values.
        ParserParameters.loadFromXMLElement(null);
        // The update runs on a worker thread, so the dialog can close without waiting for the
        // network defaults to be updated.
        SwingWorker worker = new SwingWorker() {
            public Object construct() 
              {
                // Keeps the cursor that showWaitCursor returns so it can be put back once the
                // update finishes.
                Cursor cc = adminGUI.showWaitCursor();
                adminGUI.getAgentDisplayManager().updateNetworkDefaults(ParserParameters.saveToXMLElement(), true);
                adminGUI.setCursor(cc);
                return null;
              }
        };
        worker.start();
        isValid = true;
      }
      // Any Locale closes the dialog, even one the converter rejected, and isValid then stays
      // false. Choosing the separator leaves the dialog open.
      if (value instanceof Locale) {
        setVisible(false);
      }  
    }
    

  /**
   * An InnerClass to handle event processing from the locale dialog.
   */
    class EventHandler implements ActionListener {

        /**
         * Handles action events for the locale dialog box.
         * @param e the action event.
         */
        public void actionPerformed(ActionEvent e) {
            // Compares the event source with the cached buttons. The getters return the same
            // instances every time, so the identity check works.
            if (e.getSource() == getOKButton()) {
                ok();
            } else if (e.getSource() == getCancelButton()) {
                cancel();
            }
        }
    }

    /** 
     * The top panel.
     */
    private JPanel topPanel = null;
    
    /** 
     * The input panel.
     */
    private JPanel inputPanel = null;
    /** 
     * The locale label.
     */
    private JLabel  localeLabel = null;
    /** 
     * The locale selector ComboBox.
     */
    private JComboBox  localeField = null;
    /** 
     * The panel containing the buttons.
     */
    private JPanel buttonsPanel = null;

    /** 
     * The cancel button.
     */
    private JButton cancelButton = null;

    /** 
     * The OK button.
     */
    private JButton okButton = null;

    /** 
     * The event handler.
     */
    EventHandler eventHandler = new EventHandler();    

    
	private static class LocaleComparator implements Comparator {
	  public LocaleComparator() {
	  }
	  public int compare(Object arg0, Object arg1) {
        // A null on either side compares as equal to anything.
        if (arg0 == null) {return 0;}    
        if (arg1 == null) {return 0;}
        return arg0.toString().compareTo(arg1.toString());
	  }
	}  

}
