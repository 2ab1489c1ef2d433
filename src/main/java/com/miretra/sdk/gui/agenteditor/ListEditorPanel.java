/*
 * Edits a List property as a Swing list with New, Edit, Delete, Up and Down buttons, working on a
 * copy held in listModel. String, Boolean and Integer items are wrapped in holder objects so they
 * can be edited like other objects. save() unwraps them and rewrites the caller's list only when
 * something changed. Editing happens in separate ObjectEditorFrame windows cached per element, and
 * new elements come from an ObjectCreatorFrame or direct instantiation. The panel watches those
 * windows' deactivation to learn when OK was pressed. Every change goes through fireItemChanged,
 * which sets the dirty flag and notifies registered ChangeListeners.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.ObjectCreatorFrame;
import com.miretra.utils.gui.ObjectEditorFrame;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.border.SoftBevelBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Generic class for handling List properties
 *
 */
public class ListEditorPanel 
	extends JPanel 
	implements WindowListener, ListSelectionListener
{
	private static final LogManager log = new LogManager(ListEditorPanel.class);
	private ObjectCreatorFrame elementCreator = null;
	/**
	 * Set by fireItemChanged and cleared by initialize; save() touches listProperty only while it
	 * is true.
	 */
	private boolean needsToBeSaved = false;

	/**
	 * The caller's list, which save() clears and refills in place.
	 */
	private List listProperty;
	private Class elementType = null;
	/**
	 * When true, New builds elements from elementType directly instead of opening the creator
	 * window, and the renderer omits the type suffix.
	 */
	private boolean fixedTypeElements = false;
	private String listLabel;

	private JPanel listEditorPanel = null;
	private JScrollPane currentElementsPane = null;
	private JList currentElements = null;
	private JButton newButton = null;
	private JButton deleteButton = null;
	private JButton editButton = null;
	private JPanel buttonsPanel = null;
	private JButton upButton = null;
	private JButton downButton = null;
	private JPanel moveElementPanel = null;

	private DefaultListModel listModel = new DefaultListModel();
	/**
	 * Maps each element to its editor window; as a HashMap it finds elements by equals/hashCode.
	 */
	private HashMap elementPanelMap = new HashMap();
	protected AgentDisplayManager agentDisplayManager;

	/**
	 * ChangeListeners, notified in insertion order by fireItemChanged.
	 */
	List listeners = new ArrayList();

	private EventHandler eventHandler = new EventHandler();
    private ElementRender ElementRender = new ElementRender();

	/**
	 * An exception from initialize is shown in a MessageDialog and construction continues, so the
	 * buttons are still wired.
	 */
	public ListEditorPanel(List listProperty,String listLabel, Class elementType,
			boolean fixedTypeElements, AgentDisplayManager agentDisplayManager) {
		this.listProperty = listProperty;
		this.listLabel = listLabel;
		this.elementType = elementType;
		this.fixedTypeElements = fixedTypeElements;
		this.agentDisplayManager = agentDisplayManager;

		try{
			initialize();
		}catch(Exception e){
			new MessageDialog("property editor",e.toString());
		}

		initConnections();
	}

	/**
	 * Without fixed types the element arrives later through windowDeactivated; the listener is
	 * removed before being added so repeated clicks keep one registration.
	 */
	protected void newElement(){
		if(!fixedTypeElements){
			getElementCreator().removeWindowListener(this);
			getElementCreator().addWindowListener(this);
			getElementCreator().setVisible(true);
		}
		else{
			Object newObject;
			// The test is elementType.isAssignableFrom(String.class), so an elementType of Object
			// also yields a StringHolder.
			if(elementType.isAssignableFrom(String.class))
				newObject = new StringHolder();
			else if(elementType.isAssignableFrom(Boolean.class))
				newObject = new BooleanHolder();
			else if(elementType.isAssignableFrom(Integer.class))
				newObject = new IntegerHolder();
			else
				try {
					// Needs an accessible no-argument constructor; any failure shows a message and
					// nothing is added.
					newObject = elementType.newInstance();
				} catch (Throwable t) {
					new MessageDialog("Error instantiating class", t.getMessage());
					return;
				}
			handleNew(newObject);
		}
	}
	
	protected void editElement(){
		handleEdit(getCurrentElements().getSelectedValue());
	}
	
	protected void deleteElement(){
		handleDelete(getCurrentElements().getSelectedValue());
	}
	
	/**
	 * Marks the list dirty, resets the creator for its next use, appends the element at the end
	 * and opens its editor at once.
	 */
	protected void handleNew(Object newObject){
		fireItemChanged();
		if(!fixedTypeElements) getElementCreator().reset();
		listModel.addElement(newObject);
		updateMoveElementButtons();
		getElementEditor(newObject).setVisible(true);
	}
	
	/**
	 * Acts only for 0 <= selected <= size-2; e.g. size 3 with row 1 selected moves the element to
	 * row 2 and the selection follows it.
	 */
	protected void moveElementDown() {
		int selected = currentElements.getSelectedIndex();
		int size = getCurrentElements().getModel().getSize();
		if (selected >= 0 && selected < size-1) {
			Object element = listModel.get(selected);
			listModel.removeElementAt(selected);
			listModel.add(selected + 1, element);
			currentElements.setSelectedIndex(selected + 1);
			fireItemChanged();
		}
	}
	
	/**
	 * Acts only for 1 <= selected <= size-1, mirroring moveElementDown.
	 */
	protected void moveElementUp() {
		int selected = currentElements.getSelectedIndex();
		int size = getCurrentElements().getModel().getSize();
		if ((selected > 0) && (selected <= size-1)) {
			Object element = listModel.get(selected);
			listModel.removeElementAt(selected);
			listModel.add(selected - 1, element);
			currentElements.setSelectedIndex(selected - 1);			
			fireItemChanged();
		}
	}
	
	/**
	 * Element is null when nothing is selected; the editor is reused from elementPanelMap if one
	 * exists.
	 */
	protected void handleEdit(Object element) {
		if(element == null){
			log.error("Got null matcher");
			return;
		}
		getElementEditor(element).setVisible(true);
	}
	
	/**
	 * Nothing changes unless the user answers Yes.
	 */
	public void handleDelete(Object element) {
		if(element == null){
			log.error("Got null matcher");
			return;
		}
		// removeElement removes the first equal element, and its cached editor frame is disposed
		// and dropped with it.
		if( JOptionPane.showConfirmDialog(getParent(), "Are you sure you want to delete this element?", "Delete", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION ){
			listModel.removeElement(element);
			ObjectEditorFrame editor = (ObjectEditorFrame) elementPanelMap.remove(element);
			if (editor != null) editor.dispose();
			fireItemChanged();
			updateMoveElementButtons();
			// Removal can leave no selection, and Edit and Delete are otherwise enabled only by
			// mouse clicks, so they are switched off here.
			if (getCurrentElements().isSelectionEmpty()) {
				getEdit().setEnabled(false);
				getDelete().setEnabled(false);
			}
		}
	}

	/**
	 * Lays out row 0 with the label in column 0 and the list panel in column 1, then row 1 with
	 * the buttons still in column 1. gridy starts at -1 so its first increment gives 0. It also
	 * clears the editor cache and model and resets the dirty flag.
	 */
	protected void initialize() throws InvocationTargetException, ClassCastException {
		GridBagLayout mainGB = new GridBagLayout();
		GridBagConstraints mainGBC = new GridBagConstraints();
		mainGBC.insets= new Insets(5,10,3,4);

		this.setLayout(mainGB);
		mainGBC.gridx = 0;
		mainGBC.gridy = -1;
		elementPanelMap.clear();

		mainGBC.gridx=0;
		mainGBC.gridy ++;
		mainGBC.anchor = GridBagConstraints.WEST;
		mainGBC.fill = GridBagConstraints.NONE;
		this.add(new JLabel(listLabel), mainGBC);
		mainGBC.gridx++;
		mainGBC.anchor = GridBagConstraints.CENTER;
		mainGBC.fill = GridBagConstraints.BOTH;
		this.add(getEditListPanel(), mainGBC);

		mainGBC.gridy ++;
		mainGBC.fill = GridBagConstraints.NONE;
		this.add(getButtonsPanel(), mainGBC);

		getNew().setEnabled(true);
		getEdit().setEnabled(false);
		getDelete().setEnabled(false);
		getMoveUp().setEnabled(false);
		getMoveDown().setEnabled(false);

		listModel.clear();
		needsToBeSaved=false;

		if (listProperty != null) {
			for (int i = 0; i < listProperty.size(); i++) {
				Object listItem = listProperty.get(i);
				// Wraps by elementType; e.g. with String, item "x" becomes a StringHolder. An item
				// that does not fit the chosen cast throws ClassCastException, which the
				// constructor reports.
				if(elementType.isAssignableFrom(String.class))
					listItem = new StringHolder((String) listItem);
				else if(elementType.isAssignableFrom(Boolean.class))
					listItem = new BooleanHolder((Boolean) listItem);
				else if(elementType.isAssignableFrom(Integer.class))
					listItem = new IntegerHolder((Integer) listItem);
				listModel.addElement(listItem);
			}
		}
		getCurrentElements().setModel(listModel);
	}

	public boolean needsToBeSaved() {
		return needsToBeSaved;
	}

	/**
	 * Unwraps holders back to their raw values and adds other elements as they are, keeping list
	 * order. It returns true in every case and leaves the list untouched when nothing changed.
	 */
	public boolean save() {
		if(needsToBeSaved){
			listProperty.clear();
			int nrElements = listModel.size();
			for(int i=0; i<nrElements;i++){
				if(listModel.get(i) instanceof StringHolder)
					listProperty.add(((StringHolder) listModel.get(i)).getValue());
				else if(listModel.get(i) instanceof BooleanHolder)
					listProperty.add(((BooleanHolder) listModel.get(i)).getValue());
				else if(listModel.get(i) instanceof IntegerHolder)
					listProperty.add(((IntegerHolder) listModel.get(i)).getValue());
				else
					listProperty.add(listModel.get(i));
			}
		}
		return true;
	}

	/**
	 * All five buttons share one handler, which dispatches by event source.
	 */
	private void initConnections() {
		getNew().addActionListener(eventHandler);
		getEdit().addActionListener(eventHandler);
		getDelete().addActionListener(eventHandler);
		getMoveUp().addActionListener(eventHandler);
		getMoveDown().addActionListener(eventHandler);
	}

	/**
	 * Holds only New, Edit and Delete; Up and Down sit in moveElementPanel beside the list.
	 */
	private JPanel getButtonsPanel() {
		if (buttonsPanel == null) {
			try {
				buttonsPanel = new JPanel();
				buttonsPanel.setName("ButtonsPanel");
				buttonsPanel.setLayout( new FlowLayout(FlowLayout.CENTER));
				
				getButtonsPanel().add(getNew(), getNew().getName());
				getButtonsPanel().add(getEdit(), getEdit().getName());
				getButtonsPanel().add(getDelete(), getDelete().getName());
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return buttonsPanel;
	}

	private JPanel getEditListPanel() {
		if (listEditorPanel == null) {
			try {
				listEditorPanel = new JPanel();
				listEditorPanel.setName("EditListPanel");
				listEditorPanel.setLayout(new BorderLayout());
				listEditorPanel.setBorder(new EmptyBorder(new Insets(2, 2, 2, 2)));
				listEditorPanel.add(getCurrentElementsPane(), BorderLayout.CENTER);
				listEditorPanel.add(getMoveElementPanel(), BorderLayout.EAST);
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return listEditorPanel;
	}

	private JScrollPane getCurrentElementsPane() {
		if (currentElementsPane == null) {
			currentElementsPane = new JScrollPane();
			currentElementsPane.setName("CurrentElementsPane");
			currentElementsPane.getViewport().add( getCurrentElements());
			currentElementsPane.setPreferredSize(new Dimension(350,120));
		}
		return currentElementsPane;
	}

	/**
	 * The renderer shows editor text, the mouse adapter handles enabling and double-click edits,
	 * and the selection listener keeps Up and Down in step.
	 */
	private JList getCurrentElements() {
		if (currentElements == null) {
			currentElements = new JList();
			currentElements.setVisibleRowCount(4);
			currentElements.setBorder(new SoftBevelBorder(SoftBevelBorder.LOWERED));
			currentElements.setCellRenderer(ElementRender);
			currentElements.addMouseListener(new MyMouseAdapter());
			currentElements.addListSelectionListener(this);
		}
		return currentElements;
	}

	private JPanel getMoveElementPanel() {
		if (moveElementPanel == null) {
			moveElementPanel = new JPanel();
			moveElementPanel.setLayout(new BoxLayout(moveElementPanel, BoxLayout.Y_AXIS));
			moveElementPanel.add(getMoveUp());
			moveElementPanel.add(getMoveDown());
		}
		return moveElementPanel;
	}

	private JButton getNew() {
		if (newButton == null) {
			try {
				newButton = new JButton();
				newButton.setName("Add new element");
				newButton.setText("New");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return newButton;
	}

	private JButton getEdit() {
		if (editButton == null) {
			try {
				editButton = new JButton();
				editButton.setName("Edit element");
				editButton.setText("Edit");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return editButton;
	}

	private JButton getDelete() {
		if (deleteButton == null) {
			try {
				deleteButton = new JButton();
				deleteButton.setName("Delete Element");
				deleteButton.setText("Delete");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return deleteButton;
	}

	private JButton getMoveUp() {
		if (upButton == null) {
			try {
				upButton = new JButton();
				upButton.setName("Up");
				upButton.setText("Up");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return upButton;
	}

	private JButton getMoveDown() {
		if (downButton == null) {
			try {
				downButton = new JButton();
				downButton.setName("Down");
				downButton.setText("Dn");
			} catch (Throwable t) {
				handleException(t);
			}
		}
		return downButton;
	}

	/**
	 * Only logs, so a getter whose creation failed returns null.
	 */
	private void handleException(Throwable t) {
		log.info(t.toString());
	}

	private ObjectCreatorFrame getElementCreator() {
		if(elementCreator == null)
			elementCreator = new ObjectCreatorFrame(this,"Add Element",elementType);
		return elementCreator;
	}

	/**
	 * Creates one editor per element and registers this panel as its window listener so
	 * windowDeactivated sees its OK. Later edits reuse the cached frame.
	 */
	private ObjectEditorFrame getElementEditor(Object element) {
		ObjectEditorFrame tmp;
		if(elementPanelMap.containsKey(element)){
			tmp = (ObjectEditorFrame) elementPanelMap.get(element);
		}
		else{
			tmp = new ObjectEditorFrame(this,element.getClass().getName(),element,agentDisplayManager);
			tmp.addWindowListener(this);
			elementPanelMap.put(element,tmp);
		}
		return tmp;
	}

	public void windowOpened(WindowEvent e) {}
	public void windowClosing(WindowEvent e) {}
	public void windowClosed(WindowEvent e) {}
	public void windowIconified(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e) {}

	public void windowActivated(WindowEvent e) {}
	/**
	 * For an editor, it acts only after OK: if the editor has changes it marks the list dirty,
	 * saves them into the element and repaints so the renderer shows the new text. For the
	 * creator, an OK passes the new instance to handleNew.
	 */
	public void windowDeactivated(WindowEvent e) {
		if(e.getSource() instanceof ObjectEditorFrame){
			ObjectEditorFrame tmp = (ObjectEditorFrame) e.getSource();
			if(tmp.okButtonPressed()){
				if(tmp.needsToBeSaved()){
					fireItemChanged();
					tmp.save();
					currentElements.repaint();
				}
				tmp.reset();
			}
		}
		else if(e.getSource() == elementCreator)
			if(getElementCreator().okButtonPressed()){
				handleNew(getElementCreator().getNewClassInstance());
			}
	}

	/**
	 * Sets the dirty flag before notifying, and each listener gets its own ChangeEvent with this
	 * panel as source.
	 */
	protected void fireItemChanged() {
		needsToBeSaved = true;
		for(int i=0; i < listeners.size(); i++) {
			((ChangeListener) listeners.get(i)).stateChanged(new ChangeEvent(this));
		}
	}

	public void removeChangeListener(ChangeListener listener) {
		listeners.remove(listener);
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	public void valueChanged(ListSelectionEvent e) {
		updateMoveElementButtons();
	}

	/**
	 * With size 3, selecting row 0 enables only Down, row 2 only Up, and row 1 both. No selection
	 * or fewer than two rows disables both.
	 */
	private void updateMoveElementButtons() {
		int selected = currentElements.getSelectedIndex();
		int size = getCurrentElements().getModel().getSize();
		if(size < 2) {
			getMoveUp().setEnabled(false);
			getMoveDown().setEnabled(false);
		} else {
			if(selected < 0) {
				getMoveUp().setEnabled(false);
				getMoveDown().setEnabled(false);
			} else {
				getMoveUp().setEnabled(false);
				getMoveDown().setEnabled(false);
				if (selected > 0)
					getMoveUp().setEnabled(true);
				if(selected < size-1)
					getMoveDown().setEnabled(true);
			}
		}
	}

	public List getListProperty() {
		return listProperty;
	}

	private class MyMouseAdapter extends MouseAdapter {
		public void mouseClicked( MouseEvent e ) {
			// Edit and Delete are enabled only here, so a selection made without the mouse leaves
			// them as they were.
			if (getCurrentElements().isSelectionEmpty()) {
				getEdit().setEnabled(false);
				getDelete().setEnabled(false);
				getMoveUp().setEnabled(false);
				getMoveDown().setEnabled(false);
				return;
			}

			getEdit().setEnabled(true);
			getDelete().setEnabled(true);

			updateMoveElementButtons();

			if ( e.getClickCount() == 2 ) {
				// A non-empty selection guarantees rows exist, so locationToIndex returns a valid
				// row.
				int row = getCurrentElements().locationToIndex( e.getPoint() );
				Object object = getCurrentElements().getModel().getElementAt( row );
				handleEdit(object);
			}
		}
	}

	/**
	 * Uses the cached editor's object text when an editor exists, else value.toString(). Without
	 * fixed types it appends the simple class name; e.g. "class com.x.Foo" becomes "Foo", giving
	 * "text: Foo".
	 */
	private class ElementRender extends DefaultListCellRenderer {
		public Component getListCellRendererComponent(JList list, Object value,
			int index,
			boolean isSelected,
			boolean cellHasFocus) {
			Object object = value;
			String text = object.toString();
			if(elementPanelMap.containsKey(object)){
				ObjectEditorFrame tmp = (ObjectEditorFrame) elementPanelMap.get(object);
				String tmpText = tmp.getObject().toString();
				if(tmpText != null) text = tmpText;
			}
			
			if(fixedTypeElements)
				setText(text);
			else{
				String elementTypeName = object.getClass().toString();
				try{
					elementTypeName = elementTypeName.substring(elementTypeName.lastIndexOf(".")+1);
				}catch(IndexOutOfBoundsException iobe){
					;
				}
				setText(text + ": " + elementTypeName);
			}
			
			setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
			setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
					
			setFont(list.getFont());

			return this;
		}
	}	

	/**
	 * Compares by identity with the cached buttons that initConnections registered.
	 */
	class EventHandler implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == ListEditorPanel.this.getEdit()) {
				ListEditorPanel.this.editElement();
			}
			else if (e.getSource() == ListEditorPanel.this.getNew()) {
				ListEditorPanel.this.newElement();
			}
			else if (e.getSource() == ListEditorPanel.this.getDelete()) {
				ListEditorPanel.this.deleteElement();
			}
			else if (e.getSource() == ListEditorPanel.this.getMoveUp()) {
				ListEditorPanel.this.moveElementUp();
			}
			else if (e.getSource() == ListEditorPanel.this.getMoveDown()) {
				ListEditorPanel.this.moveElementDown();
			}
		}
	}
}
