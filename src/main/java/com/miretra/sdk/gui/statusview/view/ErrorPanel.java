/*
 * Swing panel that wraps the error table in a scroll pane; it creates the table model and table
 * itself and exposes the table and its owning status view panel through getters.
 */
package com.miretra.sdk.gui.statusview.view;

import com.miretra.sdk.gui.statusview.control.ErrorViewControl;
import com.miretra.sdk.gui.statusview.model.ErrorTableModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.SystemColor;

import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
Error View Panel
*/
public class ErrorPanel extends JPanel
{

	ErrorTable errorTable;
	JScrollPane errorScollPane = new JScrollPane();
	ErrorTableModel errorTableModel;
	ErrorViewControl controller;
	StatusViewPanel statusViewPanel;
  
	public ErrorPanel (StatusViewPanel statusPanel)
	{
		statusViewPanel = statusPanel;		
		errorTableModel = new ErrorTableModel ();
		errorTable = new ErrorTable (errorTableModel);
		
		// A failure inside jbInit is printed and construction continues with a partly built panel.
		try
		{
			jbInit ();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		this.setBackground (SystemColor.activeCaptionBorder);
	}

		/**
	Component initialization

	@exception Exception when there's some problem setting up the UI
	*/
	void jbInit () throws Exception
	{
		this.setLayout (new BorderLayout ());
		this.setBackground (SystemColor.activeCaptionBorder);
		this.add (errorScollPane, BorderLayout.CENTER);
		errorScollPane.setViewportView(errorTable);
		// Asks for 85 pixels of height; a width of 0 leaves the width to the parent layout.
		this.setPreferredSize (new Dimension (0, 85));
		errorScollPane.setForeground (SystemColor.activeCaptionBorder);
	}

	public ErrorTable getErrorTable ()
	{
		return errorTable;
	}

	public StatusViewPanel getStatusViewPanel ()
	{
		return statusViewPanel;
	}
}
