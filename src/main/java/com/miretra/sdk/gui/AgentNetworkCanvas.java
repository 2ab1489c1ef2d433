/*
 * Draws an agent network from an AgentDisplayManager into an offscreen image and turns mouse
 * gestures on it into selection, dragging, dialogs and a context menu. paintComponent redraws the
 * offscreen image through the manager on every paint and overlays any active mouse operation,
 * while offscreenSetup rebuilds that image on init and on each resize. The mouse handlers share
 * the selectedAgent field: a press records the display under the pointer, and drag and the popup
 * then act on it. doRightMouseClicked rebuilds one shared popup each time, attaching inner
 * ActionListener objects that call back into the manager, the AdminGUI or the IDE. init must run
 * before painting or mouse handling, since it supplies the AdminGUI and mini-view those paths
 * dereference.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.ActuationAgent;
import com.miretra.core.agents.ComponentNetworkAgent;
import com.miretra.core.agents.InteractionAgent;
import com.miretra.core.agents.LogAgent;
import com.miretra.core.agents.UnknownAgent;
import com.miretra.core.agents.UserAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.exceptions.NetworkException;
import com.miretra.liveInterpretation.LiveInterpretationAgent;
import com.miretra.sdk.agents.UserInputRecorderAgent;
import com.miretra.sdk.gui.agenteditor.AgentRenameWizard;
import com.miretra.sdk.ide.IDE;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.utils.gui.AreYouSureDialog;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.MessageDialog;
import com.miretra.utils.gui.UserPermittedMessageDialog;
import com.miretra.utils.log.LogManager;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;

import org.jdom.Element;

/**
 * Canvas that displays an agent network and handles the mouse interaction
 * and the context popup menu for it.
 */
public class AgentNetworkCanvas extends NetworkCanvas {
	/**
	 * Width times height, in pixels, of the offscreen image above which offscreenSetup calls
	 * issueSizeWarning; the area is held in a long so large canvases cannot overflow the
	 * comparison.
	 */
	private static final long   MAXIMUM_CANVAS_AREA = 30000000;
	private static LogManager   log = new LogManager(AgentNetworkCanvas.class);
	/**
	 * Shared label bundles: guiResources also names the marker file that suppresses the size
	 * warning, and domainFrameResources supplies the domain and component dialog texts.
	 */
	public static final ResourceBundle 	guiResources 			= ResourceBundle.getBundle("com.miretra.resources.GUIResourceBundle");
	public static final ResourceBundle 	domainFrameResources 	= ResourceBundle.getBundle("com.miretra.resources.ComponentResourceBundle");


	/**
	 * Set only by init; every mouse handler asks it whether a special cursor is active and ignores
	 * the event if so, so mouse handling before init fails on this null.
	 */
	private AdminGUI 										adminGUI;
	/**
	 * Display hit by the last press or click, or null when it landed on a message or whitespace;
	 * doLeftMouseDrag and the popup branch on this value.
	 */
	private AgentDisplay 									selectedAgent = null;
	/**
	 * Created on first use by EditDefaultsActionListener and reused on later invocations.
	 */
	private NetworkDefaultsEditor 							networkDefaultsEditor = null;
	/**
	 * Overview map that is rebuilt from the canvas bounds and the viewport position whenever
	 * agents move or the network is shifted.
	 */
	private AllAgentsCanvas 								miniView = null;
	/**
	 * Offscreen buffer and its Graphics, replaced together by offscreenSetup; the image stays null
	 * if createImage returns null, as AWT does while the component is not displayable.
	 */
	private Image 											offscreenImage = null;
	private Graphics 										offscreenGraphics;
	/**
	 * Area from the last setup; the size warning fires only when the area changes and exceeds the
	 * maximum, so repeated setups at one size warn at most once.
	 */
	private long 											canvasArea = 0;
	/**
	 * A single popup reused for every right-click; removePopupListeners empties it before each
	 * rebuild.
	 */
	JPopupMenu 												popup = new JPopupMenu();
	
	public AgentNetworkCanvas() {
		super();
		// Resize events rebuild the offscreen image so it keeps covering the whole canvas.
		this.addComponentListener(new SymComponent());
	}
	
	/* clears the current agent selection */
	public void reset() {
		selectedAgent = null;
	}
	public void init (AdminGUI adminGUI, AgentDisplayManager agentDisplayManager, AllAgentsCanvas miniView) {
		// Runs before super.init; offscreenSetup does nothing while agentDisplayManager is null,
		// so if it is still unset here the image is first created by a later resize event.
		offscreenSetup();
		super.init(agentDisplayManager);
		this.adminGUI = adminGUI;
		this.miniView = miniView;
	}
	public AllAgentsCanvas getMiniView() {
		return miniView;
	}
	/*
	 * Modifies the contents of the offscreen image.
	 * basic and general.
	 * Override to paint the agentDisplayManager in other ways.
	 */
	 public void updateOffscreenImage() {
		// Only the visible component size is cleared before the manager paints every display into
		// the image; the manager's displaySize then becomes the preferred size so the enclosing
		// scroll pane can scroll over the whole network.
		offscreenGraphics.clearRect(0, 0, this.getSize().width, this.getSize().height);
		agentDisplayManager.paint(offscreenGraphics, this); // draw the agents.
		this.setPreferredSize(agentDisplayManager.displaySize);
	 }
	/**
	 * Repaints the offscreen image on every paint, copies it at the origin, and only then draws
	 * the in-progress mouse operation so the image does not cover it.
	 */
	protected void paintComponent(Graphics graphics) {
		//clear the graphics context
		super.paintComponent(graphics);
		//draw offscreen image.  This handles agent updates
		if (offscreenImage != null) {
			this.updateOffscreenImage();
		} else {
			log.error("Offscreen image not created.");
		}
		graphics.drawImage(offscreenImage, 0,0, this);
		//draw the current mouse operation
		if (mouseOp != null) {
			mouseOp.draw(graphics);
		}
		// revalidate lets the scroll pane pick up the preferred size just set from displaySize.
		revalidate();
	}

	public Frame getParentFrame() {
		return GUIUtil.getParentFrame(this);
	}
	/*
	 * Creates the offscreen image, sized to the larger of the display size
	 * and the current canvas size.
	 */
	private void offscreenSetup () {
		if (agentDisplayManager != null) {
			// Starts from the network's display size and widens each side to the component size,
			// so the image covers both the network and the visible canvas; a display of 800x600 in
			// a 1000x500 canvas gives a 1000x600 image.
			int width = agentDisplayManager.displaySize.width, height = agentDisplayManager.displaySize.height;
			if (width < this.getSize().width) {
				width = this.getSize().width;
			}
			if (height < this.getSize().height) {
				height = this.getSize().height;
			}
			// The cast comes before the multiplication so the product is computed in long, not
			// int.
			long area = (long)width * height;
			if (canvasArea != area) {
				canvasArea = area;
				if (canvasArea > MAXIMUM_CANVAS_AREA) {
					/* Issue a warning about the large canvas area. */
					issueSizeWarning();
				}
			}
			// A new image is made on every setup, even when the size is unchanged; the old
			// Graphics is released only once the new image exists.
			offscreenImage= this.createImage(width, height);
			if (offscreenImage != null) {
				if (offscreenGraphics != null) {
					offscreenGraphics.dispose();
				}
				offscreenGraphics= offscreenImage.getGraphics();
			}
		}
	}
	/**
	 * Issue a warning to the user, but with an option to ignore it forever in the future,
	 * for large canvas areas.
	 */
	private void issueSizeWarning() {
		// The warning is skipped for good once the marker file exists in the properties directory;
		// that empty file is created below when the user ticks the checkbox and presses the first
		// button.
		if (!(new File (RunParameters.getPropertiesDirectory() + guiResources.getString("ANC_NOSHOW_FILENAME"))).exists()) {
			UserPermittedMessageDialog md = new UserPermittedMessageDialog (adminGUI,
					guiResources.getString("ANC_NOSHOW_DIALOG_TITLE"),
					guiResources.getString("ANC_NOSHOW_DIALOG_MESSAGE"), true,
					guiResources.getString("ANC_NOSHOW_DIALOG_BUTTON_LABEL"));
			md.setCheckBoxLabel(guiResources.getString("ANC_NOSHOW_DIALOG_CHECKBOX_LABEL"));
			md.setVisible(true);
			if (md.firstButtonPressed()) {
				if (md.checkboxChecked()) {
					try {
						// Creating and closing the stream leaves an empty file whose presence
						// alone is checked above.
						new FileOutputStream (RunParameters.getPropertiesDirectory() + guiResources.getString("ANC_NOSHOW_FILENAME")).close();
					} catch (IOException e) {
						// A failure to write the marker is only reported on stderr, so the warning
						// appears again next time.
						System.err.println (guiResources.getString("ANC_NOWHOW_DIALOG_ERROR_MESSAGE") +
								RunParameters.getPropertiesDirectory() + guiResources.getString("ANC_NOSHOW_FILENAME")
						);
					}
				}
			}
		}
	}
	
	// offset for autoSize() to move the agent displays by
	public int getOffset(int canvasPos, int scrollPos) {
		// Computes how far autoSize moves the displays along one axis from the network's leading
		// coordinate and the scroll bar value, and only while scrolled (scrollPos above 0). Past
		// the 100-pixel buffer it moves back by the excess, capped at the scroll value: canvasPos
		// 250, scrollPos 90 gives shift 150, capped to 90, offset -90. Inside the buffer it pushes
		// out to exactly 100: canvasPos 30 gives +70. canvasPos exactly 100, or scrollPos 0, gives
		// 0.
		int offset = 0;
		final int maxCanvasBuffer =100;
		//the scrollpane buffer can be large or small, so don't let it offset more than it
		if (canvasPos > maxCanvasBuffer && scrollPos > 0){
			int shift = canvasPos - maxCanvasBuffer;
			if (shift > scrollPos) shift = scrollPos;
			offset = 0 - (shift);
		} //always keep a constant buffer on the in-bound side
		if (canvasPos < maxCanvasBuffer && scrollPos > 0) {
			offset = maxCanvasBuffer - canvasPos;
		}
		return offset;
	}
	/** Shifts the agent displays to fill negative space and updates the mini-map. */
	public void autoSize() {
		
		// Assumes the canvas sits in a JViewport inside a JScrollPane; the cast fails for any
		// other parent chain.
		JScrollPane scrollPane = (JScrollPane)this.getParent().getParent();
		int offsetX = 0, offsetY = 0;
		boolean changed = false;
		// The x and y of these bounds are the network's top-left corner, fed to getOffset per axis
		// together with that axis's scroll value.
		Rectangle displayBounds = agentDisplayManager.getCanvasBounds();
		int scrolledY = scrollPane.getVerticalScrollBar().getValue();
		int scrolledX = scrollPane.getHorizontalScrollBar().getValue();
		
		//shift the display to fill negative space
		if ((offsetX = getOffset(displayBounds.x, scrolledX)) != 0) {
			agentDisplayManager.offsetAgents(offsetX, 0);
			changed = true;
			scrolledX = scrolledX + offsetX;
		}
		if ((offsetY = getOffset(displayBounds.y, scrolledY)) != 0) {
			agentDisplayManager.offsetAgents(0, offsetY);
			changed = true;
			scrolledY = scrolledY + offsetY;
		}
		//update the mini-map if needed
		if (changed == true || displayBounds.height != this.getHeight() || displayBounds.width != this.getWidth()) {
			miniView.newNetwork(displayBounds);
			miniView.calcZoomRect(scrollPane.getViewport().getViewPosition());
		}
		//update the offscreenImage
		agentDisplayManager.makeDirtyAndNotify();	// force update to drawing.
	}
	
	public void doRightMouseUp(Point p) {
		// Right-button release goes to the superclass only when no special cursor mode is active
		// in the AdminGUI.
		if (!adminGUI.specialCursorActive()) {
			super.doRightMouseUp(p);
		}
	}
	
	public void doRightMouseDown(MouseEvent me) {
		if (!adminGUI.specialCursorActive()) {
			Point p = me.getPoint();
			// A right-press on an agent starts a ListenerDrag from that point; on a message or
			// whitespace no mouse operation is started.
			this.selectedAgent = agentDisplayManager.getAgentDisplay (p);
			if (this.selectedAgent != null) {
				this.mouseOp = new ListenerDrag(this, p, selectedAgent);
			}
		}
	}
	
	public void doLeftMouseDown(MouseEvent me) {
		if (!adminGUI.specialCursorActive()) {
			Point p = me.getPoint();
			/* if Ctrl is not down, deselect everything */
			if (!me.isControlDown()) {
				agentDisplayManager.removeSelection();
				this.repaint();
			}
			this.selectedAgent = agentDisplayManager.getAgentDisplay(p);
			if (selectedAgent != null) {	// clicked inside an agent
				this.selectedAgent.setSelected (true);
				// With Ctrl no repaint was requested above, so one is requested here to show the
				// added item.
				if (me.isControlDown()) {
					this.repaint();
				}
			} else {
				MessageDisplay md = agentDisplayManager.getMessageDisplay(p);
				if (md != null) {	// clicked inside a Message
					if (me.isControlDown()) {
						this.repaint();
					}
					md.setSelected(true);
				} else {			// clicked in plain whitespace
					// A press on plain whitespace clears the selection even when Ctrl is held.
					agentDisplayManager.removeSelection();
				}
			}
			// Any press that missed every agent, including one on a message, begins a
			// DragSelection from the press point; a press on an agent leaves doLeftMouseDrag to
			// move the selection.
			if (this.selectedAgent == null) {
				this.mouseOp = new DragSelection(this, p);
			}
		}
	}
	
	public void doLeftMouseClicked (MouseEvent me) {
		if (!adminGUI.specialCursorActive()) {
			Point p = me.getPoint();
			// A click on an agent or message selects it and a double click (click count above 1)
			// opens its dialog; a click on whitespace clears the selection.
			this.selectedAgent = agentDisplayManager.getAgentDisplay(p);
			if (selectedAgent != null) {	// clicked inside an agent
				this.selectedAgent.setSelected (true);
				if (me.getClickCount() > 1) {
					agentDisplayManager.doAgentDialog(this.selectedAgent, adminGUI);
				}
			} else {
				MessageDisplay md = agentDisplayManager.getMessageDisplay(p);
				if (md != null) {	// clicked inside a Message
					md.setSelected(true);
					if (me.getClickCount() > 1) {
						agentDisplayManager.doMessageDialog(this, md);
					}
				} else {			// clicked in plain whitespace
					agentDisplayManager.removeSelection();
				}
			}
		}
	}
	/** A custom tool-tip, for some particular sub-classes of agent 
	 * @param ad the display of the agent
	 * @return A tool-tip based on the type of agent.
	 */
	protected String getToolTipText (final AgentDisplay ad) {
		// Falls back to "agent" when no branch matches; the first matching instanceof wins, so a
		// more specific type must be tested before any type it extends.
		String toolTipText = "agent";
		final Agent a = ad.getAgent();
		if (a instanceof ActuationAgent) {
			toolTipText = "actuation agent";
		} else if (a instanceof ComponentNetworkAgent) {
			toolTipText = "interpretation component"
					+ " (opal=";
			toolTipText = toolTipText + ((ComponentNetworkAgent) a).getOpalFileName();
			toolTipText += ")";
		} else if (a instanceof AASAPAgent) {
			toolTipText = "interpretation agent";
			if (a instanceof TemplatizedAgent) {
				String templateName = ((TemplatizedAgent)a).getTemplateName();
				// An empty template name is reported as having no templates assigned.
				if (templateName.length() > 0) {
					toolTipText += " (" + templateName + ")";
				} else {
					toolTipText += " (no templates assigned!)";
				}
			}
		} else if (a instanceof UserAgent) {
			toolTipText = "user agent";
		} else if (a instanceof InteractionAgent) {
			toolTipText = "io agent";
		} else if (a instanceof UserInputRecorderAgent) {
			toolTipText = "recorder agent";
		} else if (a instanceof LiveInterpretationAgent) {
			toolTipText = "live interpretation agent";
		} else if (a instanceof LogAgent) {
			toolTipText = "log agent";
		} else if (a instanceof UnknownAgent) {
			toolTipText = "unknown agent!";
		}
		return toolTipText;
	}
	
	public void doMouseMove (Point p) {
		if (!adminGUI.specialCursorActive()) {
			AgentDisplay ad;
			// Messages are tested before agents, so where a message lies over an agent the message
			// tooltip is shown.
			if (agentDisplayManager.getMessageDisplay(p) != null ) {	// mouse is over a Message
				setCursor(new Cursor(Cursor.CROSSHAIR_CURSOR));
				setToolTipText ("message");
			} else if ((ad = agentDisplayManager.getAgentDisplay(p)) != null) {
				setCursor (new Cursor(Cursor.CROSSHAIR_CURSOR));
				setToolTipText (getToolTipText(ad));
			} else {
				setCursor (new Cursor(Cursor.DEFAULT_CURSOR));
				setToolTipText (null);
			}
		}
	}

	public void doLeftMouseDrag (Point p) {
		// With no agent under the last press, the drag is handed to the superclass.
		if (this.selectedAgent == null) {
			super.doLeftMouseDrag(p);
		} else {
			//when an agent is selected, drag all selected agent displays
			LinkedList selectedAgentDisplays = agentDisplayManager.getSelectedAgents();
			if (selectedAgentDisplays.size () > 0) {
				// The offset is the pointer's distance from the pressed agent's location, applied
				// to every selected display so the group moves as one: agent at (100,50) and
				// pointer at (110,58) shift each selected display by (10,8).
				int offsetX = p.x - this.selectedAgent.getLocation ().x;
				int offsetY = p.y - this.selectedAgent.getLocation ().y;
				// A 24x24 rectangle at the pointer is scrolled into view so dragging toward an
				// edge scrolls the canvas.
				Rectangle displayRec = new Rectangle (p.x, p.y, 24, 24);
				for (int i=0; i < selectedAgentDisplays.size(); i++) {
					AgentDisplay sad = (AgentDisplay)selectedAgentDisplays.get(i);
					sad.addOffset (offsetX, offsetY);
				}
				this.scrollRectToVisible(displayRec);
			} else { //move only one agent regardless of selection status
				// With nothing selected, only the pressed agent is placed at the pointer.
				this.selectedAgent.setLocation(p);
				this.scrollRectToVisible(this.selectedAgent.getBounds());
			}
			// The mini-map is rebuilt on every drag step; the parent must be the JViewport for the
			// cast.
			miniView.newNetwork(agentDisplayManager.getCanvasBounds());
			miniView.calcZoomRect(((JViewport)this.getParent()).getViewPosition());
	
			agentDisplayManager.makeDirtyAndNotify();	// force update to drawing.
		}
	}

	public void doRightMouseClicked(MouseEvent me) {
		// The popup is reused, so items and listeners from the earlier click, which hold that
		// click's point and agent, are dropped before anything is added; this runs even when a
		// special cursor blocks the rest.
		removePopupListeners();		// kill previous listeners, which must be here to properly add them.
		if (!adminGUI.specialCursorActive()) {
			selectedAgent = agentDisplayManager.getAgentDisplay(me.getPoint());
			if (selectedAgent != null) {
				// Right-clicking an unselected agent replaces the selection with it;
				// right-clicking a selected one keeps the whole selection so the menu acts on all
				// of it.
				if (!selectedAgent.getSelected()) {
					agentDisplayManager.removeSelection();
					this.repaint();
				}
				selectedAgent.setSelected(true);
				// Paints the display at once through the component's Graphics so the new selection
				// shows before the popup appears.
				selectedAgent.paint(this.getGraphics(), this);
				
				JMenuItem agentDialogMenuItem;
				popup.add(agentDialogMenuItem = new JMenuItem(guiResources.getString("ANC_OPEN_AGENT_EDITOR_POPUP")));
				agentDialogMenuItem.setAccelerator(KeyStroke.getKeyStroke("SPACE"));
				agentDialogMenuItem.addActionListener(new OpenAgentDialogActionListener());
				popup.addSeparator(); // for Copy, Paste, Delete, Rename...

			}
			// Items are added in groups, each guarded by the selection size or clipboard state,
			// with a separator opening each later group.
			LinkedList selectedAgentList = agentDisplayManager.getSelectedAgents();
            JMenuItem newMenuItem;
			popup.add(newMenuItem = new JMenuItem (guiResources.getString("ANC_NEW_AGENT_POPUP")));
			// The new-agent and load-component items keep the click point so the new agent or
			// component is placed there.
			newMenuItem.addActionListener(new NewAgentActionListener(me.getPoint()));
            JMenuItem componentMenuItem;
			popup.add(componentMenuItem = new JMenuItem(guiResources.getString("ANC_LOAD_COMPONENT_POPUP")));
			componentMenuItem.addActionListener(new LoadComponentActionListener(me.getPoint()));
			if (selectedAgentList.size() == 1) {
				// This local is the Agent of the only selected display, which can be present even
				// when the click itself hit whitespace.
				Agent selectedAgent = ((AgentDisplay)selectedAgentList.getFirst()).getAgent();
				if (selectedAgent instanceof ComponentNetworkAgent) {
                    JMenuItem editMenuItem;
					popup.add(editMenuItem = new JMenuItem(guiResources.getString("ANC_EDIT_COMPONENT")));
					editMenuItem.addActionListener(new EditComponentActionListener((ComponentNetworkAgent) selectedAgent));
                    JMenuItem subsumeMenuItem;
					subsumeMenuItem = new JMenuItem(guiResources.getString("ANC_SUBSUME_COMPONENT"));
                    // Subsume is shown but disabled when the network has extended network info;
                    // the same rule applies to Create Component below.
                    if (agentDisplayManager.getNetwork().getExtendedNetworkInfo() != null) {
                        subsumeMenuItem.setEnabled(false);
                    }
					popup.add(subsumeMenuItem);
					subsumeMenuItem.addActionListener(new SubsumeComponentActionListener((ComponentNetworkAgent) selectedAgent));
				} else 	if (selectedAgent instanceof AASAPAgent) {
                    JMenuItem createMenuItem;
                    createMenuItem = new JMenuItem(guiResources.getString("ANC_CREATE_COMPONENT"));
                    if (agentDisplayManager.getNetwork().getExtendedNetworkInfo() != null) {
                        createMenuItem.setEnabled(false);
                    }
					popup.add(createMenuItem);
					createMenuItem.addActionListener(new CreateComponentActionListener((AASAPAgent) selectedAgent));
				}
                JMenuItem topAgentMenuItem;
				popup.add(topAgentMenuItem = new JMenuItem(guiResources.getString("ANC_MAKE_TOP_AGENT")));
				// Uses the local Agent, so Make Top Agent targets the single selected agent.
				topAgentMenuItem.addActionListener(new SetTopAgentActionListener(selectedAgent));
			}
			if (agentDisplayManager.getSelectedAgents().size() > 0) {
				popup.addSeparator();
                JMenuItem copyMenuItem;
				popup.add(copyMenuItem = new JMenuItem (guiResources.getString("ANC_COPY_POPUP")));
				copyMenuItem.addActionListener(new CopyActionListener());
                JMenuItem cutMenuItem;
				popup.add(cutMenuItem = new JMenuItem (guiResources.getString("ANC_CUT_POPUP")));
				cutMenuItem.addActionListener(new CutActionListener());
			}
			if (agentDisplayManager.canPaste()) {
				// When Copy and Cut were added, Paste joins their group; otherwise it opens a new
				// one with its own separator.
				if (agentDisplayManager.getSelectedAgents().isEmpty()) {
					popup.addSeparator();
				}
                JMenuItem pasteMenuItem;
				popup.add(pasteMenuItem = new JMenuItem (guiResources.getString("ANC_PASTE_POPUP")));
				pasteMenuItem.addActionListener(new PasteAgentsActionListener(me.getPoint()));
			}
			if (agentDisplayManager.getSelectedAgents().size() == 1) {
				popup.addSeparator();
                JMenuItem renameMenuItem;
				popup.add(renameMenuItem = new JMenuItem (guiResources.getString("ANC_RENAME_POPUP")));
				renameMenuItem.addActionListener(new RenameActionListener());
			}
			if (agentDisplayManager.getSelectedAgents().size() > 0) {
				popup.addSeparator(); // for Apply Template
                JMenuItem applyTemplateMenuItem;
				popup.add(applyTemplateMenuItem = new JMenuItem (guiResources.getString("ANC_APPLY_TEMPLATE_POPUP")));
				applyTemplateMenuItem.addActionListener(new ApplyTemplateActionListener());
			}
			// Delete appears when any agent or any message is selected.
			if (agentDisplayManager.getSelectedAgents().size() > 0 || agentDisplayManager.getSelectedMessages().hasNext()) {
				popup.addSeparator();
                JMenuItem deleteMenuItem;
				popup.add(deleteMenuItem = new JMenuItem(guiResources.getString("ANC_DELETE_POPUP")));
				deleteMenuItem.setAccelerator(KeyStroke.getKeyStroke("DELETE"));
				deleteMenuItem.addActionListener(new DeleteActionListener());
			}
			
			Frame parentFrame = getParentFrame();
			// The popup is placed on the parent frame, so the click point is moved from canvas
			// coordinates by the canvas's own location and the frame insets.
			popup.show(parentFrame, me.getX() + this.getX() + parentFrame.getInsets().right, me.getY() + this.getY() + parentFrame.getInsets().top);
		}
	}
	
	/**
	 * Detaches every listener from each menu item and then removes all items, leaving an empty
	 * popup; called before each rebuild and by several listeners once they run.
	 */
	private void removePopupListeners () {
		if (popup != null) {
			Component[] menuChild = popup.getComponents();
			for (int i = 0; i < menuChild.length; i++) {
				if (menuChild[i] instanceof JMenuItem) {
					ActionListener[] aL = ((JMenuItem)menuChild[i]).getActionListeners();
					for (int j = 0; j < aL.length; j++) {
						((JMenuItem)menuChild[i]).removeActionListener(aL[j]);
					}
				}
			}
            popup.removeAll();
		}
	}

	public class RenameActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Relies on exactly one selected agent, as when the Rename item is offered; getFirst
			// throws on an empty list.
			AgentDisplay selectedAgent = (AgentDisplay)agentDisplayManager.getSelectedAgents().getFirst();
			// The agent is stopped for the rename and started again afterwards, whether or not the
			// wizard succeeded.
			selectedAgent.getAgent().stop();

			AgentRenameWizard renameWizard = new AgentRenameWizard(getParentFrame());
			
			if (renameWizard.runRenameWizard(agentDisplayManager, selectedAgent.getAgent(), adminGUI.getLocation(selectedAgent))) {
				agentDisplayManager.makeDirtyAndNotify();	// force update to drawing.
			}
			selectedAgent.getAgent().start();
		}
	}

	public class NewAgentActionListener implements ActionListener {
		private Point mousePos;
		public NewAgentActionListener (Point p) {
			mousePos = p;
		}
		public void actionPerformed(ActionEvent e) {
			//must resolve domains! //fail if canceled
			if (checkForSingleDomain() == false) return;
			Cursor oldCursor = adminGUI.showWaitCursor();
			// The dialog fills in this provisional display; a null agent afterwards means the user
			// cancelled.
			AgentDisplay ad = new AgentDisplay (agentDisplayManager, new Agent (), mousePos);
			NewAgentDialog newAgentDialog = new NewAgentDialog (adminGUI, true);
			newAgentDialog.init(ad); // reset dialog to new;
			adminGUI.setCursor(oldCursor);
			newAgentDialog.setVisible(true);	// pop up modal dialog and wait for response;
			if (ad.getAgent() != null) {		// if OK was clicked in dialog, not cancel
				agentDisplayManager.addAgentDisplay(ad);
				agentDisplayManager.updateConnections();	// in case we've added an agent in the op zone.
				agentDisplayManager.makeDirtyAndNotify();	// force update to drawing and to allow saving.
			}
		}
	}
	
	/**
	 * Verify that the network has a single domain, resolve for multiple domains
	 * @return	true if okay, false if not
	 */
	private boolean checkForSingleDomain() {
		//must resolve domains! //fail if canceled
		if (agentDisplayManager.getNetwork().getNonComponentDomains().size() > 1) {
			// Reached only with more than one non-component domain; with zero or one the method
			// returns true without asking. After a successful DomainDialog the manager is marked
			// dirty and observers notified.
			String msg = domainFrameResources.getString("ED_SELECT_ERR");
			DomainDialog domainDialog = new DomainDialog (getParentFrame(), agentDisplayManager.getComponentAgentDisplayManager());
			domainDialog.initialize(msg);
			if (!domainDialog.isSuccessful()) {
				return false;
			}
			agentDisplayManager.makeDirtyAndNotify();
		}
		return true;
	}
	/**
	 * Asks whether selected component agents should be copied; if not,
	 * deselects them.
	 * @return true if the user cancelled the dialog
	 */
	private boolean componentAgentsSelected() {
		LinkedList selectedAgentList = agentDisplayManager.getSelectedAgents();
		List componentDisplays = new ArrayList();
		for (int i = 0; i < selectedAgentList.size(); i++) {
			AgentDisplay ad = (AgentDisplay)selectedAgentList.get(i);
			if (ad.getAgent() instanceof ComponentNetworkAgent) {
				componentDisplays.add(ad);
			}
		}
		// With no component agents selected, returns false without asking. A closed dialog returns
		// CLOSED_OPTION, not CANCEL_OPTION, and is handled like OK: the component displays are
		// deselected so only the other agents stay selected, and observers are notified.
		if (componentDisplays.size() > 0) {
			if (JOptionPane.showConfirmDialog(getParentFrame(), guiResources.getString("ANC_COPY_COMPONENT"),
					guiResources.getString("ANC_COPY_COMPONENT_TITLE"), JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.CANCEL_OPTION) {
				return true;
			}
			for (int i = 0; i < componentDisplays.size(); i++) {
				((AgentDisplay)componentDisplays.get(i)).setSelected(false);
			}
			agentDisplayManager.notifyObservers();
		}
		return false;
	}
	public class LoadComponentActionListener implements ActionListener {
		private Point mousePos;
		public LoadComponentActionListener() {
			// Default placement is 24 pixels in from the top-left of the visible area: a viewport
			// scrolled to (300,200) places the view at (-300,-200), giving (324,224).
			mousePos = new Point (-AgentNetworkCanvas.this.getLocation().x + 24,
					-AgentNetworkCanvas.this.getLocation().y + 24);
		}
		public LoadComponentActionListener (Point p) {
			mousePos = p;
		}
		public void actionPerformed(ActionEvent e) {
			if (checkForSingleDomain() == false) return;
			JFileChooser fileBrowser = ComponentAgentCreationDialog.getFileBrowser(adminGUI);
			// A null browser means no file was chosen.
			if (fileBrowser == null) return;
			Object[] possibleChoices = new Object[2];
			boolean inLibrary = false;
			// A file under the component directory is offered as a library component and any other
			// as a reference; the second choice is always a local copy.
			if (RunParameters.getSubDirStem(fileBrowser.getSelectedFile(), new File(RunParameters.getComponentDirectory())) != null) {
				possibleChoices[0] = domainFrameResources.getString("LC_LIB_COMP");
				inLibrary = true;
			} else {
				possibleChoices[0] = domainFrameResources.getString("LC_REF_COMP");
			}
			possibleChoices[1] = domainFrameResources.getString("LC_LOCAL_COMP");
			Object initialChoice = possibleChoices[0];
			boolean chooseLibrary = false;
			boolean chooseReference = false;
			String selection;
			if ((selection = showComponentRefDialog(possibleChoices, initialChoice, adminGUI)) == null) return;
			// Both flags stay false when the local choice is picked; the first choice sets library
			// or reference depending on where the file was found.
			if (inLibrary && selection.equals(possibleChoices[0])) {
				chooseLibrary = true;
			} else if (selection.equals(possibleChoices[0])) {
				chooseReference = true;
			}
	
			ComponentAgentCreationDialog cacd = null;
			try {
				cacd = new ComponentAgentCreationDialog(adminGUI, fileBrowser.getSelectedFile(), chooseLibrary, chooseReference);
			} catch (IllegalArgumentException e1) {
				JOptionPane.showMessageDialog(adminGUI, e1.getMessage(), domainFrameResources.getString("LC_TITLE_COMP"),
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			cacd.setVisible(true);
			if (cacd.isValid()) {
				Cursor oldCursor = adminGUI.showWaitCursor();
				// The wait cursor covers only the load and is restored afterwards.
				agentDisplayManager.loadComponentNetwork (fileBrowser, cacd, mousePos, chooseLibrary, chooseReference);
				adminGUI.setCursor(oldCursor);
			}
		}
	}
	/**
	 * Put up a dialog box allowing selection of component reference type (local, library or ref)
	 * @param choices -- the possible choices
	 * @param initialChoice -- the initial selection
     * @param f The modal-parent of the dialog.
	 * @return the selected choice, or null if the dialog was cancelled
	 */
	public static String showComponentRefDialog (Object[] choices, Object initialChoice, Frame f) {
		// Returns null when cancelled, as showInputDialog does; the cast needs the choices to be
		// Strings.
		return (String) JOptionPane.showInputDialog(f, 
            	domainFrameResources.getString("LC_METHOD_COMP"),
            	domainFrameResources.getString("LC_TITLE_COMP"),
            	JOptionPane.QUESTION_MESSAGE,
            	null,
            	choices, initialChoice);		
	}

	public class OpenAgentDialogActionListener implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			// Opening happens before the popup is cleared, which also detaches this listener.
			openSelectedAgent();
			AgentNetworkCanvas.this.repaint();	// to reveal that selection has changed
			removePopupListeners();
		}
	}
	public void openSelectedAgent() {
		// Opens the editor only when exactly one agent and no message are selected; any other
		// selection does nothing.
		if (agentDisplayManager.getSelectedAgents().size() == 1 && agentDisplayManager.getSelectedMessagesCount() == 0) {
			AgentDisplay ad = (AgentDisplay)agentDisplayManager.getSelectedAgents().getFirst();
			agentDisplayManager.doAgentDialog(ad, adminGUI);
		}
	}
	public void openSelectedMessage() {
		// The mirror rule: exactly one message and no agent, otherwise nothing.
		if (agentDisplayManager.getSelectedMessagesCount() == 1 && agentDisplayManager.getSelectedAgents().size() == 0) {
			agentDisplayManager.doMessageDialog(this, (MessageDisplay)agentDisplayManager.getSelectedMessages().next());
		}
	}
	public class OpenMessageEditorActionListener implements ActionListener {
		AgentNetworkCanvas networkCanvas;
		public OpenMessageEditorActionListener (AgentNetworkCanvas nc) {
			networkCanvas = nc;
		}
		public void actionPerformed(ActionEvent e) {
			AgentDisplay fromDisplay = null, toDisplay = null;
			// An existing selected message is opened; otherwise a new message is started between
			// the first two selected agents, from an agent to itself when one is selected, or on
			// the network's first agent when none is. An empty network leaves both null and
			// nothing opens.
			if (agentDisplayManager.getSelectedMessagesCount() > 0) {
				agentDisplayManager.doMessageDialog(networkCanvas, (MessageDisplay)agentDisplayManager.getSelectedMessages().next());
			} else {
				LinkedList selectedAgents = agentDisplayManager.getSelectedAgents();
				if (selectedAgents.size() > 0) {
					fromDisplay = (AgentDisplay)selectedAgents.get(0);
					if (selectedAgents.size() > 1) {
						toDisplay = (AgentDisplay)selectedAgents.get(1);
					} else {
						toDisplay = fromDisplay;
					}
				} else {
					Enumeration agentDisplays = agentDisplayManager.getAgentDisplays();
					if (agentDisplays.hasMoreElements()) {
						fromDisplay = (AgentDisplay)agentDisplays.nextElement();
						toDisplay = fromDisplay;
					}
				}
			}
			if (fromDisplay != null && toDisplay != null) {
				agentDisplayManager.doMessageDialog(networkCanvas, fromDisplay, toDisplay);
			}
		}
	}
	public class DeleteActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			deleteSelectedAgents();
		}
	}
	public void deleteSelectedAgents() {
		// Agents and messages are confirmed and deleted separately, so a mixed selection can raise
		// two dialogs.
		LinkedList selectedAgentList = agentDisplayManager.getSelectedAgents();
		if (selectedAgentList.size() > 0) {
			AreYouSureDialog areYouSureDialog = new AreYouSureDialog(adminGUI,
					guiResources.getString("ANC_ARE_YOU_SURE"), true);
			StringBuffer areYouSureMessage = new StringBuffer (guiResources.getString("ANC_DELETE_AGENT_CONFIRMATION"));
			
			AgentAddress topAgentAddress = agentDisplayManager.getNetwork().getTopAgent();
			boolean topAgentInDeleteList = false;
			
			// The confirmation lists each agent name on its own indented line between blank lines.
			areYouSureMessage.append("\r\n");
			for (int i = 0; i < selectedAgentList.size(); i++) {
				areYouSureMessage.append("\r\n");
				Agent agent = ((AgentDisplay)selectedAgentList.get(i)).getAgent();
				areYouSureMessage.append("   " + agent.getName());
				// The top agent is recognised by address so the user can be asked afterwards about
				// resetting the top-agent setting.
				if (agent.getAddress().equals(topAgentAddress)) {
					topAgentInDeleteList = true;
				}
			}
			areYouSureMessage.append("\r\n");
			areYouSureDialog.setMessageText(areYouSureMessage.toString());
			areYouSureDialog.setVisible(true);
			if (areYouSureDialog.answeredYes()) {
				agentDisplayManager.deleteSelectedAgents();
				
				// update user to top-agent, if top-agent was affected
				if (topAgentInDeleteList) {
					int choice = JOptionPane.showConfirmDialog(adminGUI.agentNetworkCanvas.getParentFrame(),
							domainFrameResources.getString("STA_RESET_TOP_AGENT"),
							domainFrameResources.getString("STA_TITLE"), JOptionPane.YES_NO_OPTION);
					if (choice == JOptionPane.YES_OPTION) {
						agentDisplayManager.setTopAgent(getParentFrame(), null);
					}
				}
			}
		}
		// Selected messages get their own confirmation after the agent step.
		if (agentDisplayManager.getSelectedMessages().hasNext()) {
			AreYouSureDialog areYouSureDialog = new AreYouSureDialog(adminGUI,
					guiResources.getString("ANC_ARE_YOU_SURE"), true);
			areYouSureDialog.setMessageText(new StringBuffer(
					guiResources.getString("ANC_DELETE_MESSAGE_CONFIRMATION")).toString());
			areYouSureDialog.setVisible(true);
			if (areYouSureDialog.answeredYes()) {
				agentDisplayManager.deleteSelectedMessages();
			}
		}
	}

	public class MakeVisibleActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.makeSelectionVisible();
		}
	}
	public class MakeInvisibleActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.makeSelectionInvisible();
		}
	}
	public class ExpandAgentActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.expandSelection();
		}
	}
	public class CollapseAgentActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.collapseSelection();
		}
	}
	public class ShowClaimViewActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.doClaimView();
		}
	}
	public class EditDefaultsActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			// Saves the current parameters, loads null and saves again; the editor receives the
			// second snapshot as defaults and the first as current values. ParserParameters is not
			// set back to presentDefaults within this method.
			Element presentDefaults = ParserParameters.saveToXMLElement();
			ParserParameters.loadFromXMLElement(null);
			Element miretraDefaults = ParserParameters.saveToXMLElement();
			if (networkDefaultsEditor == null) {
				networkDefaultsEditor = new NetworkDefaultsEditor (adminGUI, guiResources);
			}
			// load the default values to settings
			networkDefaultsEditor.setDefault(miretraDefaults);
			// ...and now the current default values to settings
			networkDefaultsEditor.initialize(presentDefaults);
		}
	}
	public class FindAgentActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.doFindView();
		}
	}


	class SymComponent extends ComponentAdapter {
		public void componentResized(ComponentEvent event) {
			Object object = event.getSource();
			// Only resizes of this canvas itself rebuild the image.
			if (object == AgentNetworkCanvas.this) {
				// rebuild the offscreen image for the new size
				offscreenSetup();
			}
		}
	}
	
	public class CopyActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			// Copying is refused for networks older than the version named in the message, which
			// asks the user to save and reload first.
			if (OPALConverter.olderThanVersion(2, 5, 4, 00)) {
				new MessageDialog ("Warning!", "You are trying to copy from a network with version earlier than 2.5.4. Please save and reload the network once.");
			} else {
				agentDisplayManager.copyToClipboard();
				// Lets the AdminGUI re-check its menu items now that the clipboard has changed.
				adminGUI.verifyEnablementOfMenuItems();
			}
		}
	}
	public class CutActionListener implements ActionListener {
		public void actionPerformed (ActionEvent e) {
			agentDisplayManager.cutToClipboard();
			adminGUI.verifyEnablementOfMenuItems();
		}
	}
	public class PasteAgentsActionListener implements ActionListener {
		Point targetLocation;
		
		public PasteAgentsActionListener (Point e) {
			targetLocation = e;
		}
		public PasteAgentsActionListener () {
			targetLocation = null;	// null means paste near the top-left of the visible area
		}
		public void actionPerformed(ActionEvent e) {
			if (targetLocation == null) {	// no target given: use a point relative to the canvas location
				// Uses the visible top-left plus 24 pixels, the same default as
				// LoadComponentActionListener.
				agentDisplayManager.pasteFromClipboard(new Point (-AgentNetworkCanvas.this.getLocation().x + 24,
						-AgentNetworkCanvas.this.getLocation().y + 24));
			} else {
				agentDisplayManager.pasteFromClipboard(targetLocation);
			}
			// autoSize shifts the network if pasted agents landed in negative space and rebuilds
			// the mini-map.
			autoSize();
		}
	}
	public class CreateComponentActionListener implements ActionListener {
		private AASAPAgent aasapAgent = null;
		public CreateComponentActionListener () {
			
		}
		public CreateComponentActionListener (AASAPAgent aa) {
			aasapAgent = aa;
		}
	
		public void actionPerformed (ActionEvent e) {
			// The popup is cleared first; the agent given to the constructor is replaced by the
			// current single selection, and anything else returns early.
			removePopupListeners();
			List selectedAgentList = agentDisplayManager.getSelectedAgents();
			if (selectedAgentList == null || selectedAgentList.size() != 1) return;
			Agent selectedAgent = ((AgentDisplay)selectedAgentList.get(0)).getAgent();
			if (!(selectedAgent instanceof AASAPAgent)) return;
			aasapAgent = (AASAPAgent) selectedAgent;
			// Gathers the agents below the selected one plus the agent itself, then drops those
			// that are already component agents; the rest are selected so the user sees what goes
			// into the component.
			List downChainAgents = ComponentNetworkAgent.getDownChainAgents(aasapAgent, agentDisplayManager.getNetwork(), true);
			downChainAgents.add(aasapAgent);
			List componentAgentList = new ArrayList();
			for (int i = 0; i < downChainAgents.size(); ++i) {
				Agent a = (Agent)downChainAgents.get(i);
				if (a.isComponentAgent()) componentAgentList.add(a);
			}
			downChainAgents.removeAll(componentAgentList);
			for (int i = 0; i < downChainAgents.size(); ++i) {
				agentDisplayManager.getAgentDisplay ((Agent)downChainAgents.get(i)).setSelected(true);
			}
			agentDisplayManager.notifyObservers();
			ComponentAgentCreationDialog cacd = new ComponentAgentCreationDialog (adminGUI, true,
					agentDisplayManager.getNetwork().getDomains());
			cacd.setVisible(true);
			if (cacd.isValid()) {
				Vector selectedAgentDisplays = new Vector();
				for (int i = 0; i < downChainAgents.size(); ++i) {
					selectedAgentDisplays.add(agentDisplayManager.getAgentDisplay((Agent)downChainAgents.get(i)));
				}
				// The remaining agents form a fresh NetworkTable; a NetworkException is logged and
				// aborts, leaving that selection in place.
				NetworkTable networkTable = new NetworkTable();
				try {
					networkTable.addAgents(downChainAgents);
				} catch (NetworkException ex) {
					log.error("Unable to create component network: " + ex.getMessage());
					return;
				}
				Cursor oldCursor = adminGUI.showWaitCursor();
				// A non-empty result names files, relative to the working directory, that the user
				// is then offered to delete.
				Vector filesInNewNetwork = agentDisplayManager.createComponentNetwork (aasapAgent, cacd.getDomainName(),
						cacd.getSubDirectory(), cacd.getOpalFileName(), networkTable, selectedAgentDisplays);
				if (filesInNewNetwork.size() > 0) {
					StringBuffer fileNames = new StringBuffer();
					int limit = filesInNewNetwork.size();
					for (int i = 0; i < limit; ++i) {
						fileNames.append("\n");
						fileNames.append((String)filesInNewNetwork.get(i));
					}
					AreYouSureDialog areYouSureDialog = new AreYouSureDialog(adminGUI,
							domainFrameResources.getString ("CC_TITLE"), true);
					areYouSureDialog.setMessageText (domainFrameResources.getString ("CC_FILES_TO_DELETE") + fileNames);
					areYouSureDialog.setVisible(true);
					if (areYouSureDialog.answeredYes()) {
						log.info("Deleting the following files from " + RunParameters.getWorkingDirectory() + ": " + filesInNewNetwork);
						System.gc();
						try {Thread.sleep (100);} catch (InterruptedException e1) {}
						limit = filesInNewNetwork.size();
						for (int i = 0; i < limit; ++i) {
							File f = new File (RunParameters.getWorkingDirectory() + (String)filesInNewNetwork.get(i));
							if (f.exists()) {
								if (!f.delete ()) {
									log.warn ("Unable to delete file " + f.getName());
								}
							}
							// After each file its parent directory is deleted too if it is now
							// empty; this check runs even when the file was already gone.
							File parentFile = f.getParentFile();
							if (parentFile != null && parentFile.isDirectory() && parentFile.listFiles().length == 0) {
								parentFile.delete();
							}
						}
					}
				}
				// The wait cursor is restored whether or not files were deleted; the
				// NetworkException return happens before it is set.
				adminGUI.setCursor(oldCursor);			
			}
		}
	}
	
	public class SubsumeComponentActionListener implements ActionListener {
		private ComponentNetworkAgent componentNetworkAgent = null;
	
		public SubsumeComponentActionListener () {
			
		}
		public SubsumeComponentActionListener (ComponentNetworkAgent cn) {
			componentNetworkAgent = cn;
		}
		
		public void actionPerformed (ActionEvent e) {
			removePopupListeners(); 	// kill previous listeners, especially their variables!
			// Uses the agent given at construction, or else requires exactly one selected
			// ComponentNetworkAgent.
			if (componentNetworkAgent == null) {
				// no preselected agent: find it here.
				List selectedAgentList = agentDisplayManager.getSelectedAgents();
				if (selectedAgentList == null || selectedAgentList.size() != 1) return;	// can't subsume unless only one component is selected.
				Agent selectedAgent = ((AgentDisplay)selectedAgentList.get(0)).getAgent();
				if (!(selectedAgent instanceof ComponentNetworkAgent)) return;	// can't subsume unless selected is a component.
				componentNetworkAgent = (ComponentNetworkAgent) selectedAgent;
			}
			if (JOptionPane.showConfirmDialog(getParentFrame(), guiResources.getString("ANC_SUBSUME_ARE_YOU_SURE"),
					guiResources.getString("ANC_SUBSUME_TITLE"), JOptionPane.OK_CANCEL_OPTION, 
					JOptionPane.QUESTION_MESSAGE) == JOptionPane.OK_OPTION) {
				// The domain check runs only after the user confirms; cancelling it abandons the
				// subsume.
				if (checkForSingleDomain() == false) return;
				Cursor oldCursor = adminGUI.showWaitCursor();
				agentDisplayManager.subsumeComponentNetwork(componentNetworkAgent);
				// autoSize then shifts any agents placed in negative space and rebuilds the
				// mini-map.
				autoSize();
				adminGUI.setCursor(oldCursor);
			}
		}
	}
	public class EditComponentActionListener implements ActionListener {
		private ComponentNetworkAgent componentNetworkAgent = null;
	
		public EditComponentActionListener () {
			
		}
		public EditComponentActionListener (ComponentNetworkAgent cn) {
			componentNetworkAgent = cn;
		}

		public void actionPerformed (ActionEvent e) {
			ComponentNetworkAgent cn = componentNetworkAgent;
			if (cn == null) {
				// no preselected agent: find it here.
				List selectedAgentList = agentDisplayManager.getSelectedAgents();
				if (selectedAgentList == null || selectedAgentList.size() != 1) return;	// can't edit unless only one component is selected.
				Agent selectedAgent = ((AgentDisplay)selectedAgentList.get(0)).getAgent();
				if (!(selectedAgent instanceof ComponentNetworkAgent)) return;	// can't edit unless selected is a component.
				cn = (ComponentNetworkAgent) selectedAgent;
			}
			removePopupListeners(); 	// kill previous listeners, especially their variables!
			// The component's file is opened in the IDE only when the AdminGUI reports the current
			// network can be replaced.
			if (adminGUI.currentNetworkIsExpendable() == true) {
	    		IDE.instance.loadNetwork(cn.getFilePath());
			}
		}
	}
	public class SetTopAgentActionListener implements ActionListener {
		Agent agent = null;
		
		public SetTopAgentActionListener (Agent a) {
			agent = a;
		}
		public SetTopAgentActionListener () {
			
		}
		
		public void actionPerformed (ActionEvent e) {
			removePopupListeners(); 	// kill previous listeners, especially their variables!
			// The agent is passed as given and is null when the no-argument constructor was used.
			agentDisplayManager.setTopAgent(adminGUI, agent);
		}
	}
	public class ApplyTemplateActionListener implements ActionListener {
		
		public void actionPerformed (ActionEvent e) {
			adminGUI.applyAgentTemplate();
		}
	}
	
}
