/*
 * Builds a tree of claim messages from the message tracer. The root node shows the user input, the
 * first claim sent by the tracer's claim root becomes its child, and every claim in the same chain
 * that is received by an agent is hung under that agent's node, recursively. Each claim node gets
 * a details child whose content lines are grouped under numbered claim headings. Double-clicking a
 * claim node opens the sender's agent dialog, and closing the window tells the manager.
 */
package com.miretra.sdk.gui;

import com.miretra.core.agents.MessageTracer;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.ChainIdentifier;
import com.miretra.core.messages.LogMessage;
import com.miretra.sdk.ide.IDE;
import com.miretra.utils.gui.GUIUtil;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

/**
 * Provides display for user messege history.
 * 
 * 
 */
@SuppressWarnings("serial")
public class ClaimFrame extends JFrame {

	/** Default resource.*/
	public static final ResourceBundle claimFrameResources = ResourceBundle
			.getBundle("com.miretra.resources.ClaimFrameResourceBundle");

	/** Default size of the Frame.*/
	public static final Dimension INITIAL_SIZE = new Dimension(350, 500);

	/** Display manager for the agents.*/
	AgentDisplayManager displayManager;
	/** Claim Frame Manager.*/
	ClaimFrameManager claimFrameManager;

	/** Message history.*/
	MessageTracer messageTracer = null;
	/** Message hierarchy.*/
	JTree claimTree;
	/** Root Note.*/
	DefaultMutableTreeNode topNode;

	/**
	 * Constructor for claim frame.
	 * 
	 * @param claimFrameMan
	 */
	public ClaimFrame(ClaimFrameManager claimFrameMan) {
		// The manager must be set first because the display manager and tracer are read through
		// it, and init must run before populateClaimTree, which adds to the root that init
		// creates.
		this.claimFrameManager = claimFrameMan;
		displayManager = claimFrameManager.getAgentDisplayManager();
		messageTracer = displayManager.getMessageTracer();
		init();
		populateClaimTree();

		// Expands at most the first three rows; getRowCount is re-read each pass because expanding
		// a row adds visible rows.
		for (int i = 0; i < claimTree.getRowCount() && i < 3; i++) {
			claimTree.expandRow(i);
		}
	}

	/**
	 * Initialises Document properties.
	 */
	private void init() {
		// The root starts with the "no claims" text and keeps it when populateClaimTree returns
		// early.
		topNode = new DefaultMutableTreeNode(claimFrameResources
				.getString("CF_NO_CLAIMS"));
		claimTree = new JTree(topNode);
		claimTree.setCellRenderer(new ClaimTreeCellRenderer(messageTracer,
				displayManager));

		JScrollPane scrollPane = new JScrollPane(claimTree);

		getContentPane().add("Center", scrollPane);
		setTitle(claimFrameResources.getString("CF_CLAIM_VIEW"));
		GUIUtil.centreWindow(this, INITIAL_SIZE, IDE.instance.getAdminGUI()
				.getBounds());

		// Mouse listener for tree
		MouseAdapter m = new MouseAdapter() {
			public void mousePressed(MouseEvent e) {
				int x = e.getX();
				int y = e.getY();
				// The row is -1 when the press is not on a row, and the row check guards the later
				// use of path.
				int row = claimTree.getRowForLocation(x, y);
				TreePath path = claimTree.getPathForLocation(x, y);

				// if an entry selected and double clicked
				if (row != -1 && e.getClickCount() == 2) {
					Object cell = path.getLastPathComponent();

					if (cell instanceof DefaultMutableTreeNode) {
						DefaultMutableTreeNode n = (DefaultMutableTreeNode) cell;
						Object o = n.getUserObject();

						// Only claim nodes hold a LogMessage, so clicks on the root or on detail
						// lines open nothing.
						if (o instanceof LogMessage) {
							String name = ((LogMessage) o).getSender()
									.getName();
							displayManager.doAgentDialog(name, ClaimFrame.this);
						}
					}
				}
			}
		};
		claimTree.addMouseListener(m);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				this_windowClosing(e);
			}
		});
	}

	/**
	 * Creates claim nodes Hierarchy.
	 * 
	 * @param msg
	 *            Log Message being processed
	 * @param parent
	 * @param root
	 * @return
	 */
	private DefaultMutableTreeNode createClaimNodes(LogMessage msg,
			DefaultMutableTreeNode parent, AgentAddress root) {
		// The new node is attached to the parent before it is returned, so the caller can hang
		// further branches under it.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(msg);
		// add the message node to the parent
		parent.add(node);

		DefaultMutableTreeNode details = new DefaultMutableTreeNode(msg
				.getSender().getName()
				+ ' '
				+ claimFrameResources.getString("CF_CLAIM_DETAILS"));
		addClaimDetails(details, (msg.getContent()).toString());
		node.add(details);
		return node;
	}

	/**
	 * Adds claim details to the agent information.
	 * 
	 * @param details
	 * @param content
	 */
	private void addClaimDetails(DefaultMutableTreeNode details, String content) {
		// Content is split into lines using the separator from the resource bundle.
		String[] tokens = content.split(claimFrameResources
				.getString("NEW_LINE"));
		if (tokens.length == 0) {
			details.add(new DefaultMutableTreeNode(content));
		} else {
			// i is the number of the next claim heading expected, starting at 1.
			int i = 1;
			DefaultMutableTreeNode parentNeginner = details;

			for (int n = 0; n < tokens.length; n++) {
				String token = tokens[n];
				DefaultMutableTreeNode child = new DefaultMutableTreeNode(token);
				// If the heading text is H, lines "H1", "a", "H2", "b" give details two children,
				// H1 holding a and H2 holding b; lines before H1, or an out-of-order "H3", go
				// under the current parent instead.
				if (token.indexOf(claimFrameResources.getString("CF_CLAIM")
						+ String.valueOf(i)) != -1) {
					parentNeginner = child;
					details.add(child);
					i++;
				} else {
					parentNeginner.add(child);
				}
			}
		}
	}

	/**
	 * Creates Actual Hierarchical structure.
	 * 
	 * @param parent
	 * @param root
	 * @param id
	 */
	private void createBranches(DefaultMutableTreeNode parent,
			AgentAddress root, ChainIdentifier id) {

		// Depth-first: each claim received by root in chain id is added under parent, then the
		// claims received by that claim's sender are searched. Receivers are compared by
		// reference.
		LinkedList<LogMessage> claims = messageTracer.getClaimMessages();

		if (claims != null) {
			for (LogMessage msg : claims) {
				if (msg.getReceiver() == root && id.equals(msg.getChainID())) {

					DefaultMutableTreeNode newParent = createClaimNodes(msg,
							parent, root);
					createBranches(newParent, msg.getSender(), id);
				}
			}
		}
	}

	/**
	 * Creates tree.
	 * 
	 * @param root
	 * @return
	 */
	private DefaultMutableTreeNode createTopAgentClaimNode(AgentAddress root) {
		DefaultMutableTreeNode claimNode = null;
		// Only the first claim sent by root is used; the loop breaks on it, and null is returned
		// when there is none.
		LinkedList<LogMessage> claimMessages = messageTracer.getClaimMessages();

		if (claimMessages != null) {
			Iterator<LogMessage> iter = claimMessages.iterator();
			while (iter.hasNext()) {
				LogMessage msg = iter.next();

				if (msg.getSender() == root) {
					claimNode = createClaimNodes(msg, topNode, root);
					break;
				}
			}
		}
		return claimNode;
	}

	/**
	 * Populates claim tree.
	 */
	public void populateClaimTree() {
		if (messageTracer == null) {
			return;
		}

		AgentAddress addr = messageTracer.getClaimRoot();

		if (addr == null)
			return;

		DefaultMutableTreeNode node = createTopAgentClaimNode(addr);

		if (node != null) {
			// The chain id of the top claim limits which claims join the branches.
			createBranches(node, addr, ((LogMessage) (node.getUserObject()))
					.getChainID());

			topNode.add(node);
		}

		// Adds user input to claim frame.
		if (node == null || topNode.isLeaf()) {
			topNode.setUserObject(claimFrameResources.getString("CF_NO_CLAIMS")
					+ " - " + messageTracer.getUserInput());

		} else {
			topNode.setUserObject(claimFrameResources
					.getString("CF_USER_INPUT")
					+ messageTracer.getUserInput());
		}
	}

	/* (non-Javadoc)
	 * Overrides setVisible
	 * @see java.awt.Component#setVisible(boolean)
	 */
	public void setVisible(boolean visible) {
		super.setVisible(visible);

		// The icon is set only after the frame is shown.
		if (visible) {
			// set the icon.
			GUIUtil.initFrameIcon(this,
					claimFrameResources.getString("CF_ICON_LOCATION"));
		}
	}

	/**
	 * Close window.
	 * 
	 * @param e
	 */
	void this_windowClosing(WindowEvent e) {
		// Clears the manager's reference, so the next openClaimFrame builds a new frame.
		claimFrameManager.claimViewClosing();
	}
}
