package com.miretra.utils.gui;

import com.miretra.sdk.gui.FindAndReplaceDialog;
import com.miretra.utils.log.LogManager;

import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;
import javax.swing.text.Document;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.UndoManager;

/**
 * A text area with undo (Ctrl-Z) and redo (Ctrl-Y) of the user's edits, and a find and replace
 * window shared by all such text areas: the window works on the text area that last had the
 * focus. Setting the whole text with setText starts a new undo history, so loading a file cannot
 * be undone into an empty area.
 */
public class UndoAbleJTextArea extends JTextArea {

    private static LogManager log = new LogManager(UndoAbleJTextArea.class);

    /** Most edits kept for undo. */
    private static final int UNDO_LIMIT = 500;

    /** The shared find and replace window, created on first use. */
    private static FindAndReplaceDialog findAndReplaceDialog;

    /** The text area that had the focus last, the one the find window works on. */
    private static WeakReference lastFocused = new WeakReference(null);

    private UndoManager undoManager;

    /** Records the edits of the current document. */
    private UndoableEditListener undoRecorder;

    /**
     * Creates an empty text area.
     */
    public UndoAbleJTextArea() {
        super();
        initUndo();
    }

    /**
     * Creates a text area with a text and a size.
     *
     * @param text the initial text
     * @param rows the number of rows
     * @param columns the number of columns
     */
    public UndoAbleJTextArea(String text, int rows, int columns) {
        super(text, rows, columns);
        initUndo();
    }

    /**
     * Returns the shared find and replace window.
     *
     * @return the window, or null when it has not been opened yet
     */
    public static FindAndReplaceDialog getFindAndReplaceDialog() {
        return findAndReplaceDialog;
    }

    /**
     * Opens the shared find and replace window (creating it on first use), working on the text
     * area that had the focus last.
     */
    public static void showFindAndReplaceDialog() {
        if (findAndReplaceDialog == null) {
            findAndReplaceDialog = new FindAndReplaceDialog();
        }
        UndoAbleJTextArea area = (UndoAbleJTextArea) lastFocused.get();
        if (area != null && area.isShowing()) {
            findAndReplaceDialog.setTextEditor(area);
        }
        findAndReplaceDialog.setVisible(true);
        findAndReplaceDialog.toFront();
    }

    /**
     * Replaces the whole text and starts a new undo history.
     *
     * @param text the new text
     */
    public void setText(String text) {
        super.setText(text);
        if (undoManager != null) {
            undoManager.discardAllEdits();
        }
    }

    /**
     * Sets up the undo manager, the Ctrl-Z / Ctrl-Y keys and the focus tracking.
     */
    private void initUndo() {
        undoManager = new UndoManager();
        undoManager.setLimit(UNDO_LIMIT);
        undoRecorder = new UndoableEditListener() {
            public void undoableEditHappened(UndoableEditEvent e) {
                undoManager.addEdit(e.getEdit());
            }
        };
        getDocument().addUndoableEditListener(undoRecorder);
        // A new document gets a new history.
        addPropertyChangeListener("document", new PropertyChangeListener() {
            public void propertyChange(PropertyChangeEvent e) {
                if (e.getOldValue() instanceof Document) {
                    ((Document) e.getOldValue()).removeUndoableEditListener(undoRecorder);
                }
                if (e.getNewValue() instanceof Document) {
                    ((Document) e.getNewValue()).addUndoableEditListener(undoRecorder);
                }
                undoManager.discardAllEdits();
            }
        });

        int menuMask = InputEvent.CTRL_DOWN_MASK;
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Z, menuMask), "undo");
        getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_Y, menuMask), "redo");
        getActionMap().put("undo", new AbstractAction("undo") {
            public void actionPerformed(ActionEvent e) {
                if (isEditable() && undoManager.canUndo()) {
                    try {
                        undoManager.undo();
                    } catch (CannotUndoException ex) {
                        log.info("Nothing to undo: " + ex.getMessage());
                    }
                }
            }
        });
        getActionMap().put("redo", new AbstractAction("redo") {
            public void actionPerformed(ActionEvent e) {
                if (isEditable() && undoManager.canRedo()) {
                    try {
                        undoManager.redo();
                    } catch (CannotRedoException ex) {
                        log.info("Nothing to redo: " + ex.getMessage());
                    }
                }
            }
        });

        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                lastFocused = new WeakReference(UndoAbleJTextArea.this);
                if (findAndReplaceDialog != null) {
                    findAndReplaceDialog.setTextEditor(UndoAbleJTextArea.this);
                }
            }
        });
    }
}
