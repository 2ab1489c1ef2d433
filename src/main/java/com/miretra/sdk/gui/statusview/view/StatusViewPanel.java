/*
 * Bottom status area holding a tabbed pane with a single tab, the error panel; it also creates the
 * ErrorViewControl that feeds that panel and hands it out through getErrorViewControl.
 */
package com.miretra.sdk.gui.statusview.view;

import com.miretra.sdk.gui.statusview.control.ErrorViewControl;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.SystemColor;
import java.util.ResourceBundle;

import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
Status View Panel
*/
public class StatusViewPanel extends JPanel
{
	ResourceBundle guiResources =  ResourceBundle.getBundle ("com.miretra.resources.GUIResourceBundle");

	BorderLayout borderLayout1 = new BorderLayout();

	JTabbedPane errorViewTabbedPane = new JTabbedPane();
	/**
	 * Field initializers run in order, so errorPanel exists before the control below is created;
	 * the control's constructor reads the error table through getErrorPanel and would fail if
	 * these two lines swapped.
	 */
	ErrorPanel errorPanel = new ErrorPanel (this);

	ErrorViewControl errorViewControl = new ErrorViewControl(this);

	public  StatusViewPanel ()
	{
        try
        {
            jbInit ();
        }
        catch(Exception e)
        {
        	e.printStackTrace ();
        }
	// Changes the look-and-feel default for the selected tab color for every tabbed pane that
	// reads it afterwards, then refreshes this panel so its own tabs pick it up.
	UIManager.getDefaults().put("TabbedPane.selected", new ColorUIResource ((SystemColor.activeCaptionBorder)));
	SwingUtilities.updateComponentTreeUI (this);
    }

    /**
    Component initialization

     @exception Exception When there's some problem setting up the UI
    **/

    void jbInit () throws Exception
    {
        this.setLayout (borderLayout1);
        this.setBackground (SystemColor.activeCaptionBorder);
        errorViewTabbedPane.setTabPlacement (JTabbedPane.BOTTOM);
        this.add (errorViewTabbedPane, BorderLayout.CENTER);
        errorViewTabbedPane.add(errorPanel, guiResources.getString ("NM_ERRORVIEW_TAB"));
        errorViewTabbedPane.setBackground (SystemColor.activeCaptionBorder);
    }

    public void setTabForeground (Color foreground)
    {
        errorViewTabbedPane.setForeground (foreground); 
    }

    public ErrorPanel getErrorPanel ()
    {
        return errorPanel;
    }

    public ErrorViewControl getErrorViewControl ()
    {
        return errorViewControl;
    }
}
