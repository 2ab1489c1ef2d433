/*
 * Edits the match criteria of an AASAPAgent as one line of text. initialize casts the agent,
 * places a label and a text field, and then calls reload, which fills the field with the string
 * produced by the agent's current criteria. save parses the field text into a new MatchCriteria
 * and hands it to the agent. Exceptions are shown in a dialog titled from "matchCriteria.title"
 * rather than thrown.
 */
package com.miretra.sdk.gui.agenteditor;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.kernel.Agent;
import com.miretra.core.nlp.text.MatchCriteria;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.utils.gui.MessageDialog;

import java.awt.FlowLayout;
import java.awt.LayoutManager;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class MatchCriteriaTab 
	extends	JPanel 
	implements 
		AgentEditorTab 
{
	AASAPAgent agent = null;
	private AgentDisplayManager	manager;
	AgentEditorResourceBundle resourceBundle = null;
	/**
	 * Created together with the tab and 20 columns wide. Its text is the serialized criteria that
	 * reload writes and save parses.
	 */
	private JTextField matchCriteria = new JTextField(20);

	public MatchCriteriaTab() 
	{
		super();
	}

	public MatchCriteriaTab(LayoutManager layout) 
	{
		super(layout);
	}

	public MatchCriteriaTab(LayoutManager layout, boolean isDoubleBuffered) 
	{
		super(layout, isDoubleBuffered);
	}

	public MatchCriteriaTab(boolean isDoubleBuffered) 
	{
		super(isDoubleBuffered);
	}

	public void initialize
  (
		Agent agent, 
		AgentDisplayManager manager, 
		AgentEditorResourceBundle resourceBundle 
	) 
	{
		try
		{
			// A non-AASAPAgent agent fails this cast, and the catch block reports it.
			this.agent = (AASAPAgent)agent;
			this.resourceBundle = resourceBundle;
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			setLayout(layout);
			JPanel panel = new JPanel(layout);
			panel.add(new JLabel(resourceBundle.get("matchCriteria.criteria")));
			panel.add(matchCriteria);

			add(panel);
			// Without this call the field would stay empty until reload was called from outside.
			reload();
		}
		catch(Exception e)
		{
			new MessageDialog
			(
				resourceBundle.get("matchCriteria.title"),
				e.getMessage()
			);
		}
	}

  /**
   * Does the same work as the three-argument version, but returns true on success and false after
   * showing the error dialog.
   */
  public boolean initialize
	(
		Agent agent, 
		AgentDisplayManager manager, 
		AgentEditorResourceBundle resourceBundle, 
    String helpID
	)
	{
		try
		{
			this.agent = (AASAPAgent)agent;
			this.resourceBundle = resourceBundle;
			FlowLayout layout = new FlowLayout(FlowLayout.LEFT);
			setLayout(layout);
			JPanel panel = new JPanel(layout);
			panel.add(new JLabel(resourceBundle.get("matchCriteria.criteria")));
			panel.add(matchCriteria);

			add(panel);
			reload();
			return true;
		}
		catch(Exception e)
		{
			new MessageDialog
			(
				resourceBundle.get("matchCriteria.title"),
				e.getMessage()
			);
			return false;
		}
	}


	public void reload()
  {
		try
		{
		  matchCriteria.setText
			(
				agent.getCriteria().saveCriteriaPriority()
			);
		}
		catch(Exception e)
		{
			new MessageDialog
			(
				resourceBundle.get("matchCriteria.title"),
				e.getMessage()
			);
		}
	}

	public boolean save()
	{
		try
		{
	  	// A fresh MatchCriteria is filled before setCriteria is called. If loadCriteriaPriority
	  	// throws, the agent keeps its previous criteria.
	  	MatchCriteria criteria = new MatchCriteria();
	  	criteria.loadCriteriaPriority(matchCriteria.getText());
	  	agent.setCriteria(criteria);
			return true;
		}
		catch(Exception e)
		{
			new MessageDialog
			(
				resourceBundle.get("matchCriteria.title"),
				e.getMessage()
			);
			return false;
		}
	}
}
