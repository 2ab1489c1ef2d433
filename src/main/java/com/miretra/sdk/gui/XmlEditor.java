/*
 * Window that shows a JDOM element as pretty-printed XML text, lets the user edit it, and parses
 * the text back into an element on save. The caller passes an element to initialize, which shows
 * the window. It later reads isCancelled and getEditedXML. Components are built lazily by getters
 * that cache them in fields, and init wires the three buttons to one shared EventHandler. The text
 * shown at initialize is kept so that reload can restore it.
 */
package com.miretra.sdk.gui;

import com.miretra.utils.XML;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.UndoAbleJTextArea;
import com.miretra.utils.log.LogManager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.Border;

import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class XmlEditor extends JFrame
{
	EventHandler eventHandler = new EventHandler ();
	public ResourceBundle resources;
	private static Border border = BorderFactory.createEmptyBorder();
	protected static XMLOutputter xmlOutputter = new XMLOutputter(Format.getPrettyFormat());
	private static LogManager log = new LogManager ( XmlEditor.class ) ;
	private boolean cancelled = false;
	private String xmlString = "";
	private Element updatedElement = null;
	
	public XmlEditor (Frame parent, ResourceBundle resources) {
		this.resources = resources;
		init ();
		// init runs first so the content exists before the window is sized and placed over the
		// parent.
		GUIUtil.centreWindow (this, new Dimension( 600, 600 ), parent.getBounds ());
		GUIUtil.initFrameIcon(this, "/resources/network_manager.gif");
	}
	protected void init () {
		this.setBackground(SystemColor.activeCaptionBorder);
		this.setTitle(resources.getString("XML_EDITOR_TITLE"));
		getContentPane().add(getTopPanel());
		initConnections();
	}
	
	private JPanel topPanel = null;
	protected JPanel getTopPanel () { 
		if ( topPanel == null ) {
			topPanel = new JPanel();
			BorderLayout layB1 = new BorderLayout();
			layB1.setVgap(8);/* get layouts for xml panel*/
			topPanel.setLayout(layB1);
			topPanel.setPreferredSize(new Dimension(600, 600));
			
			// The titled border is built from an empty border and is given no title text.
			topPanel.setBorder(BorderFactory.createTitledBorder(border));

			topPanel.add(getEditor(), BorderLayout.CENTER);

			topPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
		}
		return topPanel;
	}
	
	private JScrollPane editorPanel = null;
	/* gets the JScrollPane that contains the XML panel */
	protected JScrollPane getEditor () { 
		if ( editorPanel == null ) {
			editorPanel = new JScrollPane();
			editorPanel.getViewport().add(getXmlPanel());
		}
		return editorPanel;
	}
	
	private UndoAbleJTextArea XmlPanel = null;
	/* gets the text area holding the XML */
	protected UndoAbleJTextArea getXmlPanel () { 
		if ( XmlPanel == null ) {
			XmlPanel  = new UndoAbleJTextArea();
		}
		return XmlPanel;
	}
	
	private JPanel buttonsPanel = null;
	/* gets the Button box that contains the save, reload and cancel buttons*/
	protected JPanel getButtonsPanel () { 
		if ( buttonsPanel == null ) {
			buttonsPanel = new JPanel();
			buttonsPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			buttonsPanel.setBorder(BorderFactory.createTitledBorder(border));
			/* add the sub components to the panel*/
			getButtonsPanel().add(getSaveButton());
			getButtonsPanel().add(getReloadButton());
			getButtonsPanel().add(getCancelButton());
		}
		return buttonsPanel;
	}
	
	private JButton saveButton = null;
	protected JButton getSaveButton() { 
		if ( saveButton == null ) {
			saveButton = new JButton();
			saveButton.setText(resources.getString("XML_EDITOR_SAVE"));
			// The action command equals the localized label, but the handler tells buttons apart
			// by source identity, not by command.
			saveButton.setActionCommand(resources.getString("XML_EDITOR_SAVE"));
		}
		return saveButton;
	}
	
	private JButton reloadButton = null;
	protected JButton getReloadButton() { 
		if ( reloadButton == null ) {
			reloadButton = new JButton();
			reloadButton.setText(resources.getString("XML_EDITOR_RELOAD"));
			reloadButton.setActionCommand(resources.getString("XML_EDITOR_RELOAD"));
		}
		return reloadButton;
	}
	
	private JButton cancelButton = null;
	protected JButton getCancelButton() { 
		if ( cancelButton == null ) {
			cancelButton = new JButton();
			cancelButton.setText(resources.getString("XML_EDITOR_CANCEL"));
			cancelButton.setActionCommand(resources.getString("XML_EDITOR_CANCEL"));
		}
		return cancelButton;
	}
	
	private class EventHandler implements ActionListener {
		public void actionPerformed( ActionEvent e ) {
			// initConnections has already created the buttons, so each getter returns the same
			// instance that fired the event.
			if ( e.getSource() == XmlEditor.this.getSaveButton() ) {
				XmlEditor.this.save ();
			}
			else if ( e.getSource() == XmlEditor.this.getCancelButton() ) {
				XmlEditor.this.cancel ();
			}
			else if ( e.getSource() == XmlEditor.this.getReloadButton() ) {
				XmlEditor.this.reload ();
			}
		}
	}
	
	protected void initConnections () {
		getSaveButton().addActionListener(eventHandler);
		getReloadButton().addActionListener(eventHandler);
		getCancelButton().addActionListener(eventHandler);
	}

	
	public void initialize (Element xmlContent) {
		// Cancelled is set before showing, so closing the window any way other than a successful
		// save leaves it true.
		cancelled 	 = true;
		// A null element or an output failure yields an empty string, which then fills the text
		// area and becomes the reload text.
		xmlString 	 = getXmlString(xmlContent);
		getXmlPanel().setText(xmlString);
		// Caret at 0 keeps the view scrolled to the top of the document.
		getXmlPanel().setCaretPosition(0);
		this.pack();
		this.repaint ();
		this.setVisible(true);
	}
	
	protected String getXmlString (Element xmlContent) {
		if (xmlContent == null) {
			log.error("Given null XML Element");
			return "";
		}
		try {
			// Uses the shared pretty-print outputter, so the text is indented, not the element's
			// original formatting.
			return xmlOutputter.outputString(xmlContent);
		} catch (Exception ex){
			log.error("Unable to parse XML Element");
			return "";
		}
	}
	
	public boolean isCancelled (){
		return cancelled ;
	}
	
	public Element getEditedXML () {
		// Holds the element from the last successful save; initialize does not reset it.
		return updatedElement;
	}
	
	
	public void save () {
		try {
			String xmlContent = getXmlPanel().getText();
			if (xmlContent == null)
				xmlContent = "";
			updatedElement = XML.convertStringToElement (xmlContent);
		} catch (Exception ex){
			// The XML_EDITOR_ERROR pattern is filled with the exception message as argument {0},
			// logged, and shown in a dialog.
			MessageFormat mf = new MessageFormat(resources.getString("XML_EDITOR_ERROR"));
			Object[] variables = { ex.getMessage() };
			log.error(mf.format(variables));
			JOptionPane.showMessageDialog(
				this, mf.format(variables), resources.getString("XML_EDITOR_TITLE"), JOptionPane.ERROR_MESSAGE);
			getXmlPanel().setCaretPosition(0);
			// On failure the window stays open and cancelled is unchanged, so the user can correct
			// the text.
			return;
		}
		
		// Reached only after a successful parse; this is the only place cancelled becomes false.
		cancelled = false;
		setVisible(false);
	}
	
	public void cancel () {
		cancelled  = true;
		setVisible(false);
	}
	public void reload () {
		// Restores the text captured by the last initialize and discards all edits.
		getXmlPanel().setText(xmlString);
		getXmlPanel().setCaretPosition(0);
	}
	
}
