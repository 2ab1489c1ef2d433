/*
 * Plain-text model behind the auto-complete combo box editor. After each insert it asks the combo
 * box to look up an item matching the whole text, selects that item in the model, replaces the
 * text with the item's string and asks the combo box to highlight the completed tail. The
 * selecting flag makes inserts and removals arriving while the model selection changes do nothing.
 */
package com.miretra.sdk.gui;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Provides custom {@link PlainDocument} for auto-complete ComboBox.
 * 
 * @see PlainDocument
 * 
 *
 */
public class AutoCompleteDocument extends PlainDocument {

	AutoCompleteComboBox comboBox;

	/**
	 * True only while setSelectedItem runs, or when set through setSelecting.
	 */
	private boolean selecting = false;

	public AutoCompleteDocument(AutoCompleteComboBox comboBox) {
		this.comboBox = comboBox;
	}

	public void remove(int offset, int length) throws BadLocationException {
		if (selecting) return;
		super.remove(offset, length);
	}

	public void insertString(int offset, String str, AttributeSet attr) throws BadLocationException {

		if (selecting) return;
		super.insertString(offset, str, attr);

		// Text ending in a space is left as typed, with no lookup.
		if (str!=null && str.endsWith(" ")) return;

		Object item = comboBox.lookupItem(getText(0, getLength()));

		if (item != null) {
			setSelectedItem(item);
			// setText calls the superclass methods directly, so the replacement is not blocked by
			// the flag and does not run another lookup.
			setText(item.toString());
			// Highlighting starts just after the typed text; typing "b" at offset 2 highlights
			// from offset 3 onward.
			comboBox.highlightCompletedText(offset + str.length());
		}
	}

	/**
	 * Sets given character sequence to Document.
	 * 
	 * @param text
	 */
	private void setText(String text) {
		try {
			super.remove(0, getLength());
			super.insertString(0, text, null);
		}
		catch (BadLocationException e) {
			AutoCompleteComboBox.log.error("Unable to set text: "+e.getMessage());
		}
	}

	/**
	 * Set selected item to ComboBox.
	 * 
	 * @param item
	 */
	private void setSelectedItem(Object item) {
		selecting = true;
		comboBox.getModel().setSelectedItem(item);
		selecting = false;
	}

	public boolean isSelecting() {
		return selecting;
	}

	public void setSelecting(boolean selecting) {
		this.selecting = selecting;
	}
}
