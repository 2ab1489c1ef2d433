/*
 * Specializes ObjectIntrospectorPanel for LiveInterpretationMatcher objects. The superclass builds
 * the form one property at a time, and initializeProperty takes over two properties. The
 * definition store becomes a search-field table and a definition table, each with add and remove
 * buttons. The match type becomes four radio buttons. needsToBeSaved combines the superclass state
 * with the two table models and a flag set by the radio buttons. saveProperty writes the tables
 * back into the store and writes the selected button's index as the match type. validateEntries
 * checks the text fields and tables and throws IllegalArgumentException with a localized message
 * on the first failure.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.liveInterpretation.CacheLiveInterpretationMatcher;
import com.miretra.liveInterpretation.LiveInterpretationDefintionStore;
import com.miretra.liveInterpretation.LiveInterpretationMatcher;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.ObjectIntrospectorPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.CellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

/**
 * This class extends ObjectIntrospectorPanel to display LiveInterpretationMatcher
 * objects.
 */
public class MatcherPanel 
	extends ObjectIntrospectorPanel
{	
	/**
	 * Value placed in every cell of a row added by AddActionListener.
	 */
	private static final String EMPTY_STRING = "";
	/** The name of the LiveInterpretationDefinitionStore property */
	public static String DEFINITION_STORE = LiveInterpretationDefintionStore.class.getName();
	/**
	 * Reduces the fully qualified class name to its simple name, for example
	 * "x.y.LiveInterpretationDefintionStore" becomes "LiveInterpretationDefintionStore".
	 * initializeProperty and saveProperty compare property names against this simple name.
	 */
	static 
	{
		DEFINITION_STORE = 
		DEFINITION_STORE.substring(DEFINITION_STORE.lastIndexOf(".") + 1);
	}
	/**
	 * Column count of the definition table for a plain matcher. A CacheLiveInterpretationMatcher
	 * adds a third column.
	 */
	private static final int IDB_TABLE_COL_NUMBER = 2;
	private static final int SEARCH_FIELD_TABLE_COL_NUMBER = 1;
	
	/**
	 * Loaded when the class initializes, so a missing bundle throws MissingResourceException at
	 * that point.
	 */
	public static final ResourceBundle resources = 
	ResourceBundle.getBundle
	(
		"com.miretra.resources.LiveInterpretationAgentEditor"
	);
	
	/** The border to place around the index definition panel */
	private static Border border = 
	BorderFactory.createEtchedBorder(EtchedBorder.RAISED);
	
	/** Table showing the index definitions */
	private JTable idbTable;
	
	/** Contains the definition store for the current object */
	private LiveInterpretationDefintionStore store;
	
	/**
	 * Holds the match-type buttons in the order substring, exact, prefix, suffix. The list index
	 * is used directly as the match-type value in both directions: get(matchType) when building
	 * and setMatchType(i) when saving.
	 */
	private List matchTypeButtons;
	
	private AgentEditorResourceBundle resourcebundle;
	
	private JTable searchFieldList;
	
	/**
	 * Set by MatchTypeChangeListener and cleared each time the match-type buttons are built.
	 */
	private boolean matchTypeChanged = false;
	
	/** Constructor */
	public MatcherPanel(AgentEditorResourceBundle resourcebundle,
	AgentDisplayManager aPropertyDMJAgent)
	{
		super(aPropertyDMJAgent);
		this.resourcebundle = resourcebundle;
	}
	
	/**
	 * Some properties get special treatment.  All others are handled by the 
	 * superclass.  The custom widgets are placed in the panel passed in.
	 * Returns the component that represents the value of this property for 
	 * the purpose of focus tracking.
	 */
	protected Component initializeProperty	(JPanel panel, 
	 									 GridBagConstraints constraints,
	 									 PropertyEditInfo pei)
	throws InvocationTargetException, ClassCastException
	{
		String propName = pei.getPropertyName();
		
		if (propName.equals(DEFINITION_STORE))
		{
			// The store is kept in a field because saveProperty later writes both tables back into
			// this same object.
			this.store = 
			(LiveInterpretationDefintionStore)ObjectIntrospector.getProperty
			(
				object,
				propName
			);
			
			
			/************* SEARCH FIELDS starts here ***************/
			constraints.gridx = 0;
			// Each custom property takes a new grid row, with the label at gridx 0 and the widget
			// at gridx 1.
			constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			
			JLabel searchFieldLabel = 
			new JLabel(resources.getString("matchers.searchFields"));
			panel.add(searchFieldLabel, constraints);
			constraints.gridx++;
			constraints.anchor = GridBagConstraints.CENTER;
			JPanel sfpanel = new JPanel(new BorderLayout());
			sfpanel.setBorder(border);
			
			// The single column header is the matcher's search field name.
			Vector sfnames = new Vector(1);
			
			sfnames.add
			(
				((LiveInterpretationMatcher)object).getSearchFieldName()
			);
			SimpleTableModel searchFieldModel =
			new SimpleTableModel
			(
				sfnames, 
				createSearchFieldData
				(
					store
				)
			);
			
			searchFieldList = new JTable(searchFieldModel);
			JScrollPane sfPane = new JScrollPane(searchFieldList);
			searchFieldList.getColumnModel().getColumn(0).setPreferredWidth(80);
			searchFieldList.
				setPreferredScrollableViewportSize(new Dimension(150, 100));
			searchFieldList.setSelectionMode
			(
				ListSelectionModel.SINGLE_SELECTION
			);
			// Commits any cell edit still in progress when the table loses focus, so typed text
			// reaches the model before it is validated or saved.
			searchFieldList.addFocusListener
			(
				new TableFocusListener(searchFieldList)
			);
			
			sfpanel.add(sfPane, BorderLayout.NORTH);
			
			JPanel addRemoveSF = new JPanel();
			JButton addSearchFieldButton = 
			new JButton(resources.getString("matchers.addToTable"));
			addRemoveSF.add(addSearchFieldButton, constraints);
			
			// Add appends a row of empty strings and selects it; Remove deletes the selected row.
			addSearchFieldButton.addActionListener
			(
				new AddActionListener(2, searchFieldList)
			);
			JButton removeSearchFieldButton = 
			new JButton(resources.getString("matchers.removeFromTable"));
			
			addRemoveSF.add(removeSearchFieldButton, constraints);
			removeSearchFieldButton.addActionListener
			(
				new RemoveActionListener(searchFieldList)
			);
			
			sfpanel.add(addRemoveSF, BorderLayout.CENTER);
			
			panel.add(sfpanel, constraints);
			
			/************* SEARCH FIELDS ends here  *****************/
			
			
			/**************MATCHER DEFINITION starts here***************/
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			
			JLabel idbTableLabel = 
			new JLabel(resources.getString("matchers.matcherDefinitionName"));
			panel.add(idbTableLabel, constraints);
			constraints.gridx++;
			constraints.anchor = GridBagConstraints.CENTER;
			JPanel idbPanel = new JPanel(new BorderLayout());
			
			idbPanel.setBorder(border);
			
			Vector colnames = new Vector(2);
			// Header columns are the matcher's return field name and a localized definition
			// column, plus a data-name column for cache matchers.
			colnames.add(((LiveInterpretationMatcher)object).getReturnFieldName());
			colnames.add(resources.getString("matchers.idbColName"));
			
			if (object instanceof CacheLiveInterpretationMatcher)
			colnames.add(resources.getString("matchers.dataName"));
			
			// Rows come directly from the store's return field definitions, and saveProperty
			// writes the model's data vector back the same way.
			SimpleTableModel idbModel =	new SimpleTableModel
			(
				colnames, 
				store.returnFieldDefinitions()
			);
			
			idbTable = new JTable(idbModel);
			JScrollPane idbPane = new JScrollPane(idbTable);
			
			idbTable.getColumnModel().getColumn(0).setPreferredWidth(60);
			idbTable.getColumnModel().getColumn(1).setPreferredWidth(120);
			// Number of empty cells in a newly added row. It is kept equal to the column count, which
			// is one more for a cache matcher.
			int idbColumnCount = IDB_TABLE_COL_NUMBER;
			
			// The third column exists only for cache matchers, so its width is set and the
			// blank-row size raised to 3 only in that case.
			if (object instanceof CacheLiveInterpretationMatcher)
			{
				idbTable.getColumnModel().getColumn(2).setPreferredWidth(120);
				idbColumnCount ++;
			}
			idbTable.setPreferredScrollableViewportSize(new Dimension(250, 100));
			
			idbTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			idbTable.addFocusListener(new TableFocusListener(idbTable));
			
			idbPanel.add(idbPane, BorderLayout.NORTH);
			
			JPanel addRemoveButtonPanel = new JPanel();
			JButton addButton = 
			new JButton(resources.getString("matchers.addToTable"));
			addRemoveButtonPanel.add(addButton, constraints);
			
			addButton.addActionListener
			(
				new AddActionListener(idbColumnCount, idbTable)
			);
			JButton removeButton = 
			new JButton(resources.getString("matchers.removeFromTable"));
			addRemoveButtonPanel.add(removeButton, constraints);
			removeButton.addActionListener
			(
				new RemoveActionListener(idbTable)
			);
			
			idbPanel.add(addRemoveButtonPanel, BorderLayout.CENTER);
			
			panel.add(idbPanel, constraints);
			
			/***************MATCHER DEFINITION ends here ****************/
			
			return idbTable;
		}
		else if (propName.equals(LiveInterpretationMatcher.MATCH_TYPE))
		{
			constraints.gridx = 0;
			constraints.gridy++;
			constraints.gridwidth = 1;
			constraints.anchor = GridBagConstraints.WEST;
			
			JLabel matchTypeLabel = 
			new JLabel(resources.getString("matchers.matchType"));
			panel.add(matchTypeLabel, constraints);
			
			constraints.gridx++;
			constraints.anchor = GridBagConstraints.CENTER;
			JPanel matchTypePanel = new JPanel();
			
			// One listener instance serves all four buttons and sets matchTypeChanged on any
			// change.
			MatchTypeChangeListener changeListener = new MatchTypeChangeListener();
			matchTypeChanged = false;
			
			ButtonGroup buttonGroup = new ButtonGroup();
			matchTypeButtons = new ArrayList();
			
			JRadioButton substrButton = 
			new JRadioButton(resources.getString("matchers.substringMatch"));
			substrButton.addChangeListener(changeListener);
			
			JRadioButton exactButton = 
			new JRadioButton(resources.getString("matchers.exactMatch"));
			exactButton.addChangeListener(changeListener);
			
			JRadioButton prefixButton = 
			new JRadioButton(resources.getString("matchers.prefixMatch"));
			prefixButton.addChangeListener(changeListener);
			
			JRadioButton suffixButton = 
			new JRadioButton(resources.getString("matchers.suffixMatch"));
			suffixButton.addChangeListener(changeListener);
			
			buttonGroup.add(substrButton);
			matchTypePanel.add(substrButton);
			matchTypeButtons.add(substrButton);
			
			buttonGroup.add(exactButton);
			matchTypePanel.add(exactButton);
			matchTypeButtons.add(exactButton);
			
			buttonGroup.add(prefixButton);
			matchTypePanel.add(prefixButton);
			matchTypeButtons.add(prefixButton);
			
			buttonGroup.add(suffixButton);
			matchTypePanel.add(suffixButton);
			matchTypeButtons.add(suffixButton);
			
			// The property must be an Integer; any other type throws ClassCastException, which
			// this method declares.
			int matchType = 
			((Integer)ObjectIntrospector.getProperty
			(
				object, 
				propName
			)
			).intValue();
			// Values outside the four match types fall back to the prefix button.
			if (matchType < LiveInterpretationMatcher.SUBSTRING_MATCH
				|| matchType > LiveInterpretationMatcher.SUFFIX_MATCH)
				matchType = LiveInterpretationMatcher.PREFIX_MATCH;
			// After the range check the value lies within the four constants and is used directly
			// as an index into matchTypeButtons.
			JRadioButton currentButton = 
			((JRadioButton)matchTypeButtons.get(matchType));
			currentButton.setSelected(true);
			panel.add(matchTypePanel, constraints);
			return matchTypePanel;
		}
		// Every other property gets the superclass's default widget.
		return super.initializeProperty(panel, constraints, pei);
	}
	
	/** Return true if this object needs to be saved. */
	public boolean needsToBeSaved()
	{	
		// Both tables exist only after the definition-store property has been initialized, because
		// until then these fields are null.
		SimpleTableModel idbtm =(SimpleTableModel)idbTable.getModel();
		SimpleTableModel sftm = (SimpleTableModel)searchFieldList.getModel();
		
		return
		(
			super.needsToBeSaved() ||
			this.matchTypeChanged ||
			idbtm.needsToBeSaved() ||
			sftm.needsToBeSaved()
		);
	}
	
	/**
	 * Saves the value of the given property--to be called by superclass.
	 * Returns true if this property was saved properly. 
	 */
	public boolean saveProperty(String propName)
	{
		if (propName.equals(DEFINITION_STORE))
		{
			SimpleTableModel idbtm =(SimpleTableModel)idbTable.getModel();
			// The model's own data vector, including blank rows, becomes the store's return field
			// definitions.
			store.setReturnFieldDefinitions(idbtm.getDataVector());
			SimpleTableModel sftm = 
			(SimpleTableModel)searchFieldList.getModel();
			
			// Unlike the definitions, the search fields are filtered and trimmed before being
			// stored.
			store.setSearchFields
			(
				getSearchFieldData(sftm)
			);
			return true;
		}
		
		else if (propName.equals(LiveInterpretationMatcher.MATCH_TYPE))
		{
			// The index of the first selected button becomes the match type. If no button is
			// selected, the match type is left unchanged but true is still returned.
			int s = matchTypeButtons.size();
			
			for (int i = 0; i < s; i++)
			{
				JRadioButton currentButton = 
				(JRadioButton)matchTypeButtons.get(i);
				if (currentButton.isSelected())
				{
					((LiveInterpretationMatcher)object).setMatchType(i);
					break;
				}
			}
			
			return true;
		}
		else return super.saveProperty(propName);
	}
	
	/**
	 * Wraps each search field name in a one-cell row for the table model, for example ["a","b"]
	 * becomes [["a"],["b"]].
	 */
	private Vector createSearchFieldData(LiveInterpretationDefintionStore defStore)
	{
		Vector v = new Vector();
		Vector sfVector = defStore.getSearchFields();
		
		int s = sfVector.size();
		
		for(int i = 0; i < s; i++)
		{
			Vector currentVector = new Vector(1);
			currentVector.addElement(sfVector.get(i));
			v.add(currentVector);
		}
		
		return v;
	}
	
	/**
	 * Does the reverse of createSearchFieldData. It takes the first cell of each row, trims it,
	 * and skips empty rows, null names and blank names. For example, [[" city "],[""],[]] gives
	 * ["city"].
	 */
	private Vector getSearchFieldData(SimpleTableModel model)
	{
		Vector v = new Vector();
		
		Vector tableVector = model.getDataVector();
		int s = tableVector.size();
		
		for(int i = 0; i < s; i++)
		{
			Vector currentVector = (Vector)tableVector.get(i);
			
			if (currentVector.size() != 0)
			{
				String sfName = (String)currentVector.get(0);
				
				if (sfName != null)
				{
					sfName = sfName.trim();
					if (sfName.length() != 0)
					v.add(sfName);
				}
			}
		}
		
		return v;
	}
	
	public String getMatcherName()
	{
		return getTextFieldValue(LiveInterpretationMatcher.MATCHER_NAME);
	}
	
	/**
	 * Looks up the component the superclass registered under the property name. It returns null
	 * when there is none or when the component is not a JTextField.
	 */
	private String getTextFieldValue(String propName)
	{
		Component comp = (Component)fields.get(propName);
		
		if (comp != null && comp instanceof JTextField)
		return ((JTextField)comp).getText();
		else return null;
	}
	
	public void validateEntries() throws IllegalArgumentException
	{
		String matcherName = 
		getTextFieldValue(LiveInterpretationMatcher.MATCHER_NAME);
		
		if (matcherName == null || matcherName.length() == 0)
		throw new IllegalArgumentException
		(
			resources.getString("matchers.invalidMatcherName")
		);
		
		String minToken = 
		getTextFieldValue(LiveInterpretationMatcher.MIN_TOKEN_SIZE);
		
		if (minToken == null || minToken.length() == 0)
		throw new IllegalArgumentException
		(
			resources.getString("matchers.invalidMinTokenSize")
		);
		
		try
		{
			// Input that cannot be parsed and values below 1 both end in the same handler, so
			// "abc" and "0" produce the same invalidMinTokenSize message.
			int intMinToken = Integer.parseInt(minToken);
			if (intMinToken < 1) throw new NumberFormatException();
		}
		catch(NumberFormatException nfe)
		{
			throw new IllegalArgumentException
			(
				resources.getString("matchers.invalidMinTokenSize")
			);
		}
		String maxTokens = 
		getTextFieldValue(LiveInterpretationMatcher.MAX_ADJACENT_TOKENS);
		
		if (maxTokens == null || maxTokens.length() == 0)
		throw new IllegalArgumentException
		(
			resources.getString("matchers.invalidMaxAdjToken")
		);
		
		try
		{
			// Accepts values from 1 to 10 inclusive; for example "11" is rejected with
			// invalidMaxAdjToken.
			int intMaxAdjTokens = Integer.parseInt(maxTokens);
			if (intMaxAdjTokens < 1 || intMaxAdjTokens > 10) 
				throw new NumberFormatException();
		}
		catch(NumberFormatException nfe)
		{
			throw new IllegalArgumentException
			(
				resources.getString("matchers.invalidMaxAdjToken")
			);
		}
		
		SimpleTableModel sftm = (SimpleTableModel)searchFieldList.getModel();
		// Counts only non-blank search fields, while the definition count below includes blank
		// rows. For example, two named search fields against three definition rows fail the size
		// check.
		Vector newSFVector = getSearchFieldData(sftm);
		if (newSFVector.size() == 0) 
			throw new IllegalArgumentException
			(
				resources.getString("matchers.noSearchFieldsError")
			);
		
		SimpleTableModel idbtm =(SimpleTableModel)idbTable.getModel();
		Vector idbVector = idbtm.getDataVector();
		if (idbVector.size() == 0) 
			throw new IllegalArgumentException
			(
				resources.getString("matchers.noIdbFieldsError")
			);
		
		if (newSFVector.size() != idbVector.size())
		throw new IllegalArgumentException
		(
			resources.getString("matchers.searchIdbSizeMatchError")
		);
		
		boolean hasSomeData = false;
		
		// Rows whose first two cells are both blank are skipped. A row with only one of the two
		// filled throws an error. At least one row with both filled is required, otherwise
		// noIdbFieldsError is thrown.
		for (int i = 0, idblen = idbVector.size(); i < idblen; i++)
		{
			Vector currentVector = (Vector)idbVector.get(i);
			
			String searchField = ((String)currentVector.get(0)).trim();
			String idbField = ((String)currentVector.get(1)).trim();
			
			if (searchField.length() == 0 && idbField.length() == 0) continue;
			
			hasSomeData = true;
			
			if (searchField.length() > 0 && idbField.length() == 0 ||
			idbField.length() > 0 && searchField.length() == 0)
			throw new IllegalArgumentException
			(
				resources.getString("matchers.matchingIdbFieldsError")
			);
		}
		
		if (hasSomeData == false)
		throw new IllegalArgumentException
		(
			resources.getString("matchers.noIdbFieldsError")
		);
	}
	
	/**
	 * After a removal, the row above the removed one is selected, or row 0 if the first row was
	 * removed. For example, removing row 3 of 5 selects row 2. When no row is selected, the button
	 * does nothing.
	 */
	class RemoveActionListener implements ActionListener
	{
		private JTable table;
		
		public RemoveActionListener(JTable table)
		{
			super();
			this.table = table;
		}
		
		public void actionPerformed(ActionEvent ae)
		{
			int row = table.getSelectedRow();
			if (row == -1) return;
			DefaultTableModel model = 
			(DefaultTableModel)table.getModel();
			model.removeRow(row);
			
			if (model.getRowCount() > 0)
			{
				row--;
				if (row < 0) row = 0;
				table.getSelectionModel().setSelectionInterval
				(
					row,
					row
				);
			}
			
			table.repaint();
		}
	}
	
	/**
	 * The size passed in sets how many empty strings fill the new row. The new last row is then
	 * selected.
	 */
	class AddActionListener implements ActionListener
	{
		int emptyDataSize = 0;
		private JTable table;
		
		public AddActionListener(int emptyDataSize, JTable table)
		{
			super();
			this.emptyDataSize = emptyDataSize;
			this.table = table;
		}
		
		public void actionPerformed(ActionEvent ae)
		{
			DefaultTableModel model = 
			(DefaultTableModel)table.getModel();
			
			Vector v = new Vector(emptyDataSize);
			
			for(int j = 0; j < emptyDataSize; j++)
			v.add(EMPTY_STRING);
			
			model.addRow(v);
			table.getSelectionModel().setSelectionInterval
			(
				model.getRowCount() - 1,
				model.getRowCount() - 1
			);
			
			table.repaint();
		}
	}
	
	class TableFocusListener implements FocusListener
	{
		private JTable table;
		
		public TableFocusListener(JTable table)
		{
			super();
			this.table = table;
		}
		
		public void focusGained(FocusEvent e)
		{
			//don't care
		}
		
		/**
		 * Stops editing the selected cell so its typed value is stored in the model. This runs
		 * only when an editor exists and its value is not null.
		 */
		public void focusLost(FocusEvent e)
		{
			CellEditor tce = table.getCellEditor
			(
				table.getSelectedRow(),
				table.getSelectedColumn()
			);
			
			if (tce == null) return;
			
			Object editorValue = tce.getCellEditorValue();
			if (editorValue == null) return;
			tce.stopCellEditing();
		}
	}
	
	class MatchTypeChangeListener implements ChangeListener
	{
		public MatchTypeChangeListener()
		{
			super();
		}
		
		/**
		 * Runs on any change to a button's model state, not only on selection. Nothing in this
		 * class clears the flag except rebuilding the buttons.
		 */
		public void stateChanged(ChangeEvent e)
		{
			matchTypeChanged = true;
		}
	}
}
