/*
 * Shows a modal dialog that lists template properties in a grid, one row per non-constant
 * property, and lets the user choose for each row whether to keep the current value, restore the
 * initial value, or enter a new one. initialize copies the list, rebuilds the grid and blocks in
 * setVisible until Apply or Cancel hides the dialog. The caller then checks cancelled() and, if it
 * is false, calls getTemplateProperties. Each row's radio buttons drive small listeners that
 * enable, disable or reset the row's value widget. A ComponentInfo per row keeps the row's current
 * button, property and widget, and getTemplateProperties reads those records back and writes the
 * widget values into the property objects.
 */
package com.miretra.sdk.gui;

import com.miretra.core.converter.PropertyEditInfo;
import com.miretra.templates.BooleanTemplateProperty;
import com.miretra.templates.ConditionTemplateProperty;
import com.miretra.templates.IntegerTemplateProperty;
import com.miretra.templates.StringTemplateProperty;
import com.miretra.templates.TemplateProperty;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.Border;

public class TemplatePropertyEditor extends JDialog {
	/**
	 * Supplies every label, button text and the dialog title by key; a missing key makes getString
	 * throw MissingResourceException while the dialog is being built.
	 */
	public static final ResourceBundle templateResources = ResourceBundle
			.getBundle("com.miretra.resources.TemplatizedAgentEditor");

	private static LogManager log = new LogManager(TemplatePropertyEditor.class);
	
	/**
	 * Shared by all the titled borders below, which are created without a title, so they draw
	 * neither a line nor title text.
	 */
	private static Border border = BorderFactory.createEmptyBorder();

	/**
	 * Result of the last showing: set true on entry to initialize and cleared only by Apply, so
	 * closing the window any other way reads as cancelled.
	 */
	private boolean cancelled;

	private JPanel topPanel = null;

	private JPanel templatePropertiesPanel = null;

	private JScrollPane templatePropertiesScrollPanel = null;
	private JPanel buttonsPanel = null;
	private JButton applyButton = null;
	private JButton cancelButton = null;

	/**
	 * Copy of the list given to initialize; only the list itself is copied, so the property
	 * objects are shared with the caller.
	 */
	private List templateProperties;

	/**
	 * This components list stores infos about components that were added to the
	 * propertyPanel when initializing the property editor user interface
	 */
	private List components;

	/**
	 * Routes clicks on the dialog's own Apply and Cancel buttons by comparing the event source
	 * with the lazily created buttons; initConnections registers it on both.
	 */
	private class EventHandler implements ActionListener {
		public void actionPerformed(ActionEvent evt) {
			if (evt.getSource() == getApplyButton())
				apply();
			else if (evt.getSource() == getCancelButton())
				cancel();
		}
	}

	private EventHandler eventHandler = new EventHandler();

	/**
	 * The parent must be non-null, since its bounds are used to centre the 850 by 500 dialog; init
	 * runs first so the component tree exists before the window is sized.
	 */
	public TemplatePropertyEditor(JDialog parent) {
		super(parent);
		init();
		GUIUtil.centreWindow(this, new Dimension(850, 500), parent.getBounds());
	}

	/**
	 * Must be called before getTemplateProperties, because it creates the components list that
	 * method walks. Since the dialog is made modal before setVisible(true), this call blocks until
	 * apply or cancel hides it; calling it again rebuilds every row from the new list.
	 */
	public void initialize(List templateProperties) {
		// Default to cancelled so that a close without pressing Apply is treated as a cancel.
		this.cancelled = true;
		this.templateProperties = new ArrayList(templateProperties);
		addTemplateProperties();
		pack();
		repaint();
		setModal(true);
		setVisible(true);
	}

	/**
	 * Uses the templatePropertiesPanel field directly, which is safe to dereference only because
	 * init creates it through getTopPanel. removeAll and a fresh components list keep rows from an
	 * earlier initialize from piling up.
	 */
	private void addTemplateProperties() {
		templatePropertiesPanel.removeAll();
		components = new ArrayList();
		// One constraints object is reused for every cell, so insets, anchor and gridwidth set for
		// one cell carry over to the next unless they are reset.
		GridBagConstraints gridBag = new GridBagConstraints();
		gridBag.gridx = 0;
		gridBag.gridy = 0;
		gridBag.insets = new Insets(2, 1, 15, 0);

		// Header row: three bold titles at gridy 0 in columns 0, 1 and 2, matching the name, radio
		// and value columns of the property rows.
		Font f = new Font("Helvetica", Font.BOLD, 18);
		JLabel propertyNameLabel = new JLabel(templateResources
				.getString("replaceTemplate.propertyName"));
		propertyNameLabel.setFont(f);
		templatePropertiesPanel.add(propertyNameLabel, gridBag);
		gridBag.gridx++;
		gridBag.insets = new Insets(2, 1, 15, 20);
		JLabel currentValueLabel = new JLabel(templateResources
				.getString("replaceTemplate.selectionMethod"));
		currentValueLabel.setFont(f);
		templatePropertiesPanel.add(currentValueLabel, gridBag);
		gridBag.gridx++;
		JLabel editableLabel = new JLabel(templateResources
				.getString("replaceTemplate.newPropertyValue"));
		editableLabel.setFont(f);
		templatePropertiesPanel.add(editableLabel, gridBag);
		gridBag.gridx++;
		// After the header gridy is 1, and each property row increments it again before adding its
		// label, so the first property lands on row 2.
		gridBag.gridy++;

		// These zero insets reach only the first row's name label; each addRadioButtons call
		// replaces them with (2,1,1,20), which the value widget and all later rows then use.
		gridBag.insets = new Insets(0, 0, 0, 0);

		for (int i = 0; i < templateProperties.size(); i++) {
			TemplateProperty property = (TemplateProperty) templateProperties
					.get(i);

			// Constant properties get no row and no ComponentInfo, so getTemplateProperties never
			// returns them; properties of any type other than the four handled here are also
			// passed over.
			if (!property.isConstant()) {
				if (property instanceof BooleanTemplateProperty) {

					BooleanTemplateProperty boolProp = (BooleanTemplateProperty) property;

					JLabel nameLabel = new JLabel(
							PropertyEditInfo
									.convertPropertyNameToDisplayName(boolProp
											.getName()));

					// Each row places its name label in column 0, its radio panel in column 1
					// (addRadioButtons advances gridx) and its value widget in column 2.
					gridBag.gridx = 0;
					gridBag.gridy++;
					gridBag.gridwidth = 1;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(nameLabel, gridBag);

					JCheckBox valueCheckBox = new JCheckBox();

					valueCheckBox.setSelected(boolProp.getValue());
					// Widgets start disabled because the row starts on the current choice; only
					// the new button enables them.
					valueCheckBox.setEnabled(false);

					// The boolean overload reads the property's present value itself as the value
					// its default button restores.
					addRadioButtons(boolProp, valueCheckBox, gridBag);

					gridBag.gridx++;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(valueCheckBox, gridBag);

				} else if (property instanceof StringTemplateProperty) {

					StringTemplateProperty stringProp = (StringTemplateProperty) property;

					JLabel nameLabel = new JLabel(
							PropertyEditInfo
									.convertPropertyNameToDisplayName(stringProp
											.getName()));

					gridBag.gridx = 0;
					gridBag.gridy++;
					gridBag.gridwidth = 1;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(nameLabel, gridBag);

					JTextField valueTextField = new JTextField(20);

					valueTextField.setText(stringProp.getValue());
					// Caret at 0 keeps the start of a long value visible in the 20-column field.
					valueTextField.setCaretPosition(0);
					valueTextField.setEnabled(false);

					// The value shown now is also passed as the text the default button puts back.
					addRadioButtons(stringProp, valueTextField, gridBag,
							stringProp.getValue());

					gridBag.gridx++;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(valueTextField, gridBag);

				} else if (property instanceof ConditionTemplateProperty) {

					ConditionTemplateProperty conditionProp = (ConditionTemplateProperty) property;

					JLabel nameLabel = new JLabel(
							PropertyEditInfo
									.convertPropertyNameToDisplayName(conditionProp
											.getName()));

					gridBag.gridx = 0;
					gridBag.gridy++;
					gridBag.gridwidth = 1;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(nameLabel, gridBag);

					JTextField valueTextField = new JTextField(20);

					valueTextField.setText(conditionProp.getValue());
					valueTextField.setCaretPosition(0);
					valueTextField.setEnabled(false);

					addRadioButtons(conditionProp, valueTextField, gridBag,
							conditionProp.getValue());

					gridBag.gridx++;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(valueTextField, gridBag);

				} else if (property instanceof IntegerTemplateProperty) {

					IntegerTemplateProperty intProp = (IntegerTemplateProperty) property;

					JLabel nameLabel = new JLabel(
							PropertyEditInfo
									.convertPropertyNameToDisplayName(intProp
											.getName()));

					gridBag.gridx = 0;
					gridBag.gridy++;
					gridBag.gridwidth = 1;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(nameLabel, gridBag);

					JTextField valueTextField = new JTextField();
					valueTextField.setColumns(11);

					// An absent Integer shows as empty text, and the same empty string becomes the
					// default that the default button restores.
					valueTextField.setText((intProp.getValue() != null) ? intProp.getValue().toString() : "");
					valueTextField.setCaretPosition(0);
					valueTextField.setEnabled(false);

					Integer value = intProp.getValue();
					addRadioButtons(intProp, valueTextField, gridBag, (value != null) ? value
							.toString() : "");

					gridBag.gridx++;
					gridBag.anchor = GridBagConstraints.WEST;

					templatePropertiesPanel.add(valueTextField, gridBag);
					
					//We only allow integer characters
					valueTextField.addKeyListener(new KeyListener(){
						public void keyPressed(KeyEvent arg0) {
						}

						public void keyReleased(KeyEvent arg0) {
						}

						// Filters typed characters only: control characters such as backspace pass
						// straight through, and text placed by setText, as the default button
						// does, is never checked here.
						public void keyTyped(KeyEvent arg0) {
							char c = arg0.getKeyChar();
							if (c != KeyEvent.CHAR_UNDEFINED && !Character.isISOControl(c))
							{
								JTextField field = (JTextField)arg0.getSource();
								// A key is dropped when the field already holds 10 or more
								// characters, or when it is neither a digit nor an acceptable
								// minus. A minus is accepted into an empty field, or at caret 0
								// when the text does not start with one: '-' typed before "42"
								// gives "-42", but a second '-' at caret 0 of "-42" is dropped, as
								// is '-' at caret 2 of "42".
								if (field.getText().length() > 9 || (!Character.isDigit(c) && (c != '-' || field.getText().length() != 0 && (field.getCaretPosition() != 0 || field.getText().charAt(0) == '-'))))
								    arg0.consume();
							}
						}
						
					});
				}
			}
		}

	}

	/**
	 * Builds the current/default/new radio group for a boolean row, puts it in column 1 and
	 * records the row. Default restores the tick the property had when the row was built, current
	 * disables the check box without changing its tick, and new enables it.
	 */
	private void addRadioButtons(BooleanTemplateProperty property,
			JCheckBox checkBox, GridBagConstraints gridBag) {
		JRadioButton currentButton = new JRadioButton(templateResources
				.getString("replaceTemplate.currentButton"));
		currentButton.addActionListener(new CheckButtonListener(currentButton,
				checkBox, false));
		JRadioButton defaultButton = new JRadioButton(templateResources
				.getString("replaceTemplate.defaultButton"));
		defaultButton.addActionListener(new DefaultCheckButtonListener(
				defaultButton, checkBox, property.getValue()));
		JRadioButton newButton = new JRadioButton(templateResources
				.getString("replaceTemplate.newButton"));
		newButton.addActionListener(new CheckButtonListener(newButton,
				checkBox, true));

		ButtonGroup radioButtons = new ButtonGroup();

		radioButtons.add(currentButton);
		radioButtons.add(defaultButton);
		radioButtons.add(newButton);

		// Starting on current means getTemplateProperties skips this row until the user picks
		// another choice.
		currentButton.setSelected(true);

		// Local panel that shadows the dialog's buttonsPanel field; it holds only this row's three
		// radio buttons.
		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		buttonsPanel.add(currentButton);
		buttonsPanel.add(defaultButton);
		buttonsPanel.add(newButton);
		gridBag.gridx++;

		templatePropertiesPanel.add(buttonsPanel, gridBag);

		// Only the current button is stored, because getTemplateProperties needs to know only
		// whether that choice is selected.
		components.add(new ComponentInfo(currentButton, property, checkBox));

		// Left in place on the shared constraints, so the value widget added next and every later
		// row use these insets.
		gridBag.insets = new Insets(2, 1, 1, 20);

	}

	/**
	 * Text-field version for string, condition and integer rows; unlike the boolean version, the
	 * text to restore comes from the caller, and DefaultButtonListener turns a null into an empty
	 * string.
	 */
	private void addRadioButtons(TemplateProperty property,
			JTextField textField, GridBagConstraints gridBag, String defaultValue) {
		JRadioButton currentButton = new JRadioButton(templateResources
				.getString("replaceTemplate.currentButton"));
		
		currentButton.addActionListener(new ButtonListener(currentButton,
				textField, false));
		
		JRadioButton defaultButton = new JRadioButton(templateResources
				.getString("replaceTemplate.defaultButton"));
		
		defaultButton
				.addActionListener(new DefaultButtonListener(defaultButton,
						textField, defaultValue));
		
		JRadioButton newButton = new JRadioButton(templateResources
				.getString("replaceTemplate.newButton"));
		
		newButton.addActionListener(new ButtonListener(newButton, textField,
				true));

		ButtonGroup radioButtons = new ButtonGroup();

		radioButtons.add(currentButton);
		radioButtons.add(defaultButton);
		radioButtons.add(newButton);

		currentButton.setSelected(true);

		JPanel buttonsPanel = new JPanel();
		buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
		
		buttonsPanel.add(currentButton);
		buttonsPanel.add(defaultButton);
		buttonsPanel.add(newButton);
		gridBag.gridx++;

		templatePropertiesPanel.add(buttonsPanel, gridBag);

		components.add(new ComponentInfo(currentButton, property, textField));

		gridBag.insets = new Insets(2, 1, 1, 20);

	}

	/**
	 * Builds the whole component tree through the lazy getters, which also creates
	 * templatePropertiesPanel for addTemplateProperties, and then wires Apply and Cancel.
	 */
	private void init() {
		setBackground(SystemColor.activeCaptionBorder);
		setTitle(templateResources.getString("replaceTemplate.updateProperties"));
		getContentPane().add(getTopPanel());
		getApplyButton().setEnabled(true);
		getCancelButton().setEnabled(true);

		initConnections();
	}

	private JPanel getTopPanel() {
		if (topPanel == null) {
			topPanel = new JPanel();
			topPanel.setLayout(new BorderLayout(0, 8));
			topPanel.setPreferredSize(new Dimension(850, 500));
			topPanel.setBorder(BorderFactory.createTitledBorder(border));
			topPanel.add(getTemplatePropertiesScrollPanel(),
					BorderLayout.CENTER);
			topPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return topPanel;
	}

	/**
	 * GridBagLayout lets addTemplateProperties place the header and each row purely by gridx and
	 * gridy.
	 */
	private JPanel getTemplatePropertiesPanel() {
		if (templatePropertiesPanel == null) {
			templatePropertiesPanel = new JPanel();
			templatePropertiesPanel.setLayout(new GridBagLayout());
			templatePropertiesPanel.setBorder(BorderFactory.createTitledBorder(border));
		}
		return templatePropertiesPanel;
	}

	/**
	 * Wraps the property grid so that a long list scrolls inside the fixed 850 by 500 top panel.
	 */
	private JScrollPane getTemplatePropertiesScrollPanel() {
		if (templatePropertiesScrollPanel == null) {
			templatePropertiesScrollPanel = new JScrollPane();
			templatePropertiesScrollPanel.getViewport().add(
					getTemplatePropertiesPanel());
		}
		return templatePropertiesScrollPanel;
	}

	private JButton getCancelButton() {
		if (cancelButton == null) {
			cancelButton = new JButton();
			cancelButton.setText(templateResources
					.getString("replaceTemplate.cancel"));
			cancelButton.setActionCommand(templateResources
					.getString("replaceTemplate.cancel"));
		}
		return cancelButton;
	}

	private JButton getApplyButton() {
		if (applyButton == null) {
			applyButton = new JButton();
			applyButton.setText(templateResources
					.getString("replaceTemplate.apply"));
			applyButton.setActionCommand(templateResources
					.getString("replaceTemplate.apply"));
		}
		return applyButton;
	}

	/**
	 * The getButtonsPanel calls inside the block return the field assigned just above, so they add
	 * to the same panel without building a second one.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
			getButtonsPanel().add(getApplyButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}

	private void initConnections() {
		getApplyButton().addActionListener(eventHandler);
		getCancelButton().addActionListener(eventHandler);
	}

	/**
	 * Hiding the modal dialog lets the blocked setVisible call in initialize return to its caller.
	 */
	private void apply() {
		cancelled = false;
		setVisible(false);
	}

	private void cancel() {
		cancelled = true;
		setVisible(false);
	}

	/**
	 * Meaningful only after initialize has returned.
	 */
	public boolean cancelled() {
		return cancelled;
	}

	/**
	 * Rows left on "current" are skipped, and so are integer rows whose text does not parse. For
	 * every other row, the widget's value is written into the property object itself, and that
	 * object is returned. The list holds the same instances the caller passed to initialize.
	 */
	public List getTemplateProperties() {
		// Order follows the rows, which follow the list given to initialize with constant and
		// unhandled entries left out. Reading the result writes widget values into the caller's
		// property objects even if the caller then discards the list.
		List templateProperties = new ArrayList();

		for (int i = 0; i < components.size(); i++) {
			ComponentInfo componentInfo = (ComponentInfo) components.get(i);

			// Rows on current are skipped before getTemplateProperty runs, so their properties
			// keep their values untouched.
			if (!componentInfo.isCurrent()) {
				TemplateProperty property = componentInfo.getTemplateProperty();
				if (property != null)
					templateProperties.add(property);
			}
		}

		return templateProperties;
	}

	/**
	 * Serves the current and new buttons of a boolean row: when its button becomes selected it
	 * sets the check box's enabled state to the fixed flag and leaves the tick as it is.
	 */
	private static class CheckButtonListener implements ActionListener {
		private JCheckBox checkBox;

		private JRadioButton button;

		private boolean value;

		public CheckButtonListener(JRadioButton button,
				JCheckBox checkBox, boolean value) {
			this.checkBox = checkBox;
			this.button = button;
			this.value = value;
		}

		public void actionPerformed(ActionEvent event) {
			if (button.isSelected()) {
				checkBox.setEnabled(value);
			}
		}
	}

	/**
	 * Text-field counterpart of CheckButtonListener: current passes false and new passes true, and
	 * the text is left unchanged.
	 */
	private static class ButtonListener implements ActionListener {
		private JTextField textField;

		private JRadioButton button;

		private boolean value;

		public ButtonListener(JRadioButton button, JTextField textField,
				boolean value) {
			this.textField = textField;
			this.button = button;
			this.value = value;
		}

		public void actionPerformed(ActionEvent event) {
			if (button.isSelected()) {
				textField.setEnabled(value);
			}
		}
	}

	/**
	 * On selection it puts back the text the row started with and disables the field, discarding
	 * anything typed under new.
	 */
	private static class DefaultButtonListener implements ActionListener {
		private JRadioButton defaultButton;

		private JTextField textField;

		private String defaultVal;

		public DefaultButtonListener(JRadioButton defaultButton,
				JTextField textField, String value) {
			this.defaultButton = defaultButton;
			this.textField = textField;
			this.defaultVal = (value != null) ? value : "";
		}

		public void actionPerformed(ActionEvent event) {
			if (defaultButton.isSelected()) {
				textField.setText(defaultVal);
				textField.setEnabled(false);
			}
		}
	}

	/**
	 * Boolean counterpart of DefaultButtonListener: it restores the starting tick and disables the
	 * check box.
	 */
	private static class DefaultCheckButtonListener implements ActionListener {
		private JRadioButton defaultButton;

		private JCheckBox checkBox;

		private boolean defaultVal;

		public DefaultCheckButtonListener(JRadioButton defaultButton,
				JCheckBox checkBox, boolean defaultVal) {
			this.defaultButton = defaultButton;
			this.checkBox = checkBox;
			this.defaultVal = defaultVal;
		}

		public void actionPerformed(ActionEvent event) {
			if (defaultButton.isSelected()) {
				checkBox.setSelected(defaultVal);
				checkBox.setEnabled(false);
			}
		}
	}

	/**
	 * One per row, linking the row's current button, its property and its value widget, which is a
	 * JCheckBox for boolean properties and a JTextField otherwise; getTemplateProperty's casts
	 * rely on that pairing.
	 */
	private static class ComponentInfo {
		private JRadioButton currentButton;

		private TemplateProperty templateProperty;

		private JComponent component;

		public ComponentInfo(JRadioButton currentButton,
				TemplateProperty templateProperty, JComponent component) {
			this.currentButton = currentButton;
			this.templateProperty = templateProperty;
			this.component = component;
		}

		public boolean isCurrent() {
			return currentButton.isSelected();
		}

		/**
		 * Writes the widget's value into the property in place and returns that same object, or
		 * returns null for an integer row whose text could not be stored.
		 */
		public TemplateProperty getTemplateProperty() {
			if (templateProperty instanceof BooleanTemplateProperty) {
				JCheckBox checkBox = (JCheckBox) component;

				BooleanTemplateProperty booleanProperty = (BooleanTemplateProperty) templateProperty;

				// The tick is boxed into a Boolean before being handed to setValue.
				booleanProperty.setValue(new Boolean(checkBox.isSelected()));

				if (templateProperty.isConstant()) {
					checkBox.setEnabled(false);
				}
			} else if (templateProperty instanceof StringTemplateProperty) {
				JTextField textField = (JTextField) component;

				StringTemplateProperty stringTemplateProperty = (StringTemplateProperty) templateProperty;

				stringTemplateProperty.setValue(textField.getText());

				if (templateProperty.isConstant()) {
					textField.setEditable(false);
				}
			} else if (templateProperty instanceof ConditionTemplateProperty) {
				JTextField textField = (JTextField) component;

				ConditionTemplateProperty conditionTemplateProperty = (ConditionTemplateProperty) templateProperty;

				conditionTemplateProperty.setValue(textField.getText());

				if (templateProperty.isConstant()) {
					textField.setEditable(false);
				}
			} else if (templateProperty instanceof IntegerTemplateProperty) {
				JTextField textField = (JTextField) component;

				IntegerTemplateProperty intTemplateProperty = (IntegerTemplateProperty) templateProperty;

				if (templateProperty.isConstant()) {
					textField.setEditable(false);
				}

				String value = textField.getText();

				// Text that does not parse is logged, and the property keeps its previous value.
				// It is then not returned, unless the field is empty and the value is already null.
				// This happens for "", for "-", and for "9999999999", which fits the 10-character
				// limit but exceeds Integer.MAX_VALUE.
				try {
					intTemplateProperty.setValue(Integer.valueOf(value));
				} catch (NumberFormatException e) {
					log.error("Unable to parse \""+ textField.getText() + "\" for Integer template property " +
							intTemplateProperty.getName());
					if (value.length() != 0 || intTemplateProperty.getValue() != null)
						return null;
				}

			}
			return templateProperty;
		}
	}
}
