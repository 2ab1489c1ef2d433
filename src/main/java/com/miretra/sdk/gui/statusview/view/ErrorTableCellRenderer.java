/*
 * Draws each error table cell from an ErrorMessageQMessage: column 0 shows the severity icon from
 * TopicIconMap, column 1 a line of time, source class name and message text.
 */
package com.miretra.sdk.gui.statusview.view;

import com.miretra.logger.errormq.ErrorMessageQMessage;

import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class ErrorTableCellRenderer extends DefaultTableCellRenderer
{
	public ErrorTableCellRenderer ()
	{
		super ();
	}

	public Component getTableCellRendererComponent(JTable table,
		Object value, boolean isSelected, boolean hasFocus, int row, int column)
	{
		// A fresh label is built on every call, so values that are not messages, or columns other
		// than 0 and 1, render as an empty label.
		JLabel label = new JLabel ();
		if (value instanceof ErrorMessageQMessage)
		{
			ErrorMessageQMessage errorQMessage = (ErrorMessageQMessage)value;
			if (column == 0)
			{
				label.setIcon (TopicIconMap.getIconForSeverity (errorQMessage.getSeverity()));
			}
			else if (column == 1)
			{
				Date timestamp = new Date (errorQMessage.getTimeStamp());
				// "HH" is the 24-hour clock, so 1 am shows as 01 and 1 pm as
				// 13.
				String dateString = (new SimpleDateFormat ("HH:mm:ss")).format(timestamp);
				// Line breaks become spaces so the whole message stays on one row.
				String description = 
					errorQMessage.getMessage().replace ('\r', ' ').replace ('\n', ' ');
    				label.setText (
					dateString + " - " +
					stripOutPackageFromSource 
					(errorQMessage.getSource().toString()) + " - " + 
					description);
    			label.setFont (label.getFont().deriveFont(Font.ITALIC));
			}
		}
		return label;
        }

	private static String stripOutPackageFromSource (String source)
	{
		// Keeps the text after the last dot, e.g. "a.b.Foo" gives "Foo"; with no dot, lastIndexOf
		// gives -1 and the whole string is kept.
		return source.substring (source.lastIndexOf (".") + 1);
	}
	
}
