/*
 * Shows the log file aap.log, resolved against the process working directory, as read-only text
 * with Close, Refresh and Clear buttons. Refresh rereads the file, while Clear truncates it to
 * zero length and then rereads it, so the view shows the now empty file. Read and write errors
 * appear in a message dialog instead of being thrown.
 */
package com.miretra.sdk.gui;

import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.UndoAbleJTextArea;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class LogFileViewDialog extends JFrame {
		JPanel panel1 = new JPanel();
		BorderLayout borderLayout1 = new BorderLayout();
		JPanel buttonPanel = new JPanel();
		JButton closeButton = new JButton();
		JButton refreshButton = new JButton();
		JButton clearButton = new JButton();
		JScrollPane mainScrollPane = new JScrollPane();
		UndoAbleJTextArea mainTextArea = new UndoAbleJTextArea();
		
		static final String LOG_FILE_NAME="aap.log";

		/**
		 * pack runs first, but setSize then fixes the window at 600 by 500; the file is loaded
		 * even when jbInit failed.
		 */
		public LogFileViewDialog(String title) {
				super(title);
				try  {
						jbInit();
						pack();
				}
				catch(Exception ex) {
						ex.printStackTrace();
				}
				setSize(new Dimension(600,500));
				initializeFromFile(LOG_FILE_NAME);
		}

		/**
		 * Clears the area first so a reload replaces the text instead of appending. readLine drops
		 * line terminators, so each line is re-added with "\n" and CRLF files become LF text;
		 * bytes are decoded with the platform default charset.
		 */
		private void initializeFromFile(String fileName) {
				mainTextArea.setText("");
				try{
						File logFile = new File(fileName);
						// File.canWrite is false for a file that does not exist, so a missing log
						// leaves the area empty with no message.
						if (!logFile.exists() && !logFile.canWrite())
								return;
						try (InputStreamReader isr = new InputStreamReader(new FileInputStream(logFile));
								BufferedReader bf = new BufferedReader(isr)) {
								String message;
								while ( (message = bf.readLine()) != null) {
										mainTextArea.append(message + "\n");
								}
						}
				}
				catch (Exception ex) {
						JOptionPane.showMessageDialog(this, "Error opening log file: " + fileName + "\n" +ex.getMessage());
				}
		}

		/**
		 * Opening a FileOutputStream without append truncates the file to zero bytes, and writing
		 * the empty string adds nothing. Returns true on every path, including a missing or
		 * read-only file, so the caller always reloads.
		 */
		private boolean clearFile(String fileName) {
			try{
					File logFile = new File(fileName);
					if (!logFile.exists() || !logFile.canWrite())
							return true;
					try (OutputStreamWriter osw = new OutputStreamWriter(new FileOutputStream(logFile))) {
							osw.write("");
					}
			}
			catch (Exception ex) {
					JOptionPane.showMessageDialog(this, "Error deleting log file: " + fileName + "\n" +ex.getMessage());
			}
			return true;
		}

		void jbInit() throws Exception {
				panel1.setLayout(borderLayout1);
				closeButton.setText("Close");
				closeButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
										okButton_actionPerformed(e);
								}
						});
				refreshButton.setText("Refresh");
				refreshButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
										refreshButton_actionPerformed(e);
								}
						});
				clearButton.setText("Clear");
				clearButton.addActionListener(new ActionListener() {
								public void actionPerformed(ActionEvent e) {
										clearButton_actionPerformed(e);
								}
						});
				getContentPane().add(panel1);
				
				panel1.add(buttonPanel, BorderLayout.SOUTH);
				buttonPanel.add(closeButton, null);
				buttonPanel.add(refreshButton, null);
				buttonPanel.add(clearButton, null);
				panel1.add(mainScrollPane, BorderLayout.CENTER);
				mainScrollPane.getViewport().add(mainTextArea, null);
				// The log can be selected and copied but not edited here.
				mainTextArea.setEditable(false);
				GUIUtil.initFrameIcon(this, "/resources/log_file.gif");
		}
		
		/**
		 * Hides the frame, then disposes it to release its native resources; nothing is written
		 * back to the file.
		 */
		void okButton_actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
		}
		
		void refreshButton_actionPerformed(ActionEvent e) {
				initializeFromFile(LOG_FILE_NAME);
		}
		
		void clearButton_actionPerformed(ActionEvent e) {
				if (clearFile(LOG_FILE_NAME))
						initializeFromFile(LOG_FILE_NAME);
		}
		
}
