/*
 * Compares two test logs side by side and lists only the networks, and within them the cases,
 * whose results differ between the logs. A click on the process button parses each file into
 * NetworkInfo records with readLogFile. diffResults then pairs the records by Opal and corpus name
 * into the parallel vectors oldAfterDiff and newAfterDiff, filling a missing side with an empty
 * record. showResults fills three column lists per side from those vectors. Selection and scroll
 * listeners keep every list on the same row index, which is what lets one index address both
 * vectors and both case order lists.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.utils.gui.GUIUtil;
import com.miretra.utils.gui.GenericInformationalMessageDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NTSLogDiff extends JFrame
{
	/**
	 * Loaded when the class initialises, so a missing bundle fails class loading rather than frame
	 * construction; it supplies every label, title and message key used below.
	 */
	public static final ResourceBundle ntsProcessorResources =
	    ResourceBundle.getBundle("com.miretra.resources.NTSProcessorResourceBundle");
	/**
	 * Used only for the frame icon location and the info dialog title.
	 */
	public static final ResourceBundle cpResources = 
	    ResourceBundle.getBundle("com.miretra.resources.CorpusProcessorResourceBundle");
	/**
	 * Parsed records of the left log, replaced on each process click; diffResults removes
	 * duplicate pairs from it in place.
	 */
	private Vector oldNetworks = new Vector();
	/**
	 * Parsed records of the right log; diffResults also removes each entry matched against the
	 * left log, so afterwards it holds only pairs absent from the left log.
	 */
	private Vector newNetworks = new Vector();
	/**
	 * Parallel to newAfterDiff: index k of both vectors is one Opal and corpus pair. The display
	 * methods pick a side by comparing a vector against this field by identity, so it is cleared
	 * and refilled but never reassigned.
	 */
	private Vector oldAfterDiff = new Vector();
	/**
	 * Right-hand partner of oldAfterDiff; a pair present on only one side gets an empty
	 * NetworkInfo at the same index on the other side.
	 */
	private Vector newAfterDiff = new Vector();
	
	/**
	 * Ends one network block in readLogFile; matched with equals, so the log line must be exactly
	 * this text with nothing trailing.
	 */
	public static final String TEST_SEPARATOR = 
	    "================================================================================";
	/**
	 * Ends one case's text in readLogFile; also matched exactly.
	 */
	public static final String CASE_SEPARATOR = 
	    "--------------------------------------------------------------------------------";

    /**
     * Exceptions from building the frame are only printed, so a failure leaves a partly built
     * frame in place.
     */
    public NTSLogDiff()
    {
        try
        {
            jbInit();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Builds and wires the whole frame; the borders are created first because they are applied to
     * the side panels further down.
     */
    private void jbInit()
        throws Exception
    {
    	leftBorder = BorderFactory.createLineBorder(SystemColor.desktop,2);
    	rightBorder = BorderFactory.createLineBorder(SystemColor.desktop,2);
    	
    	// The size is fixed, and setResizable(false) below keeps it so.
    	setSize(new Dimension(840, 620));
    	setTitle("Log diff");
    	
    	// One instance of each listener serves every component; the handlers tell sources apart by
    	// comparing against the component fields.
    	SymDocumentListener documentListener = new SymDocumentListener();
    	SymListSelectionListener listSelectionListener = new SymListSelectionListener();
    	SymAdjustmentListener adjustmentListener = new SymAdjustmentListener();
    	
        getContentPane().setLayout(contentLayout);
        
        //build list panels ---------------------------------------------
        leftListPanel.setLayout(leftListLayout);
        // Every list gets the same fixed 20-pixel row height, which is what makes copying one
        // scroll bar's value to another line up the same rows.
        leftOpalList.setFixedCellHeight(20);
        // Single selection means getSelectedIndex names the one row used to index the diff
        // vectors.
        leftOpalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        leftOpalList.addListSelectionListener(listSelectionListener);
        // The Opal and corpus columns are 130 wide and the percent columns 60.
        leftOpalScrollPane.setPreferredSize(new Dimension(130, 200));
        leftOpalScrollPane.getViewport().setView(leftOpalList);
        leftOpalScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_OPAL_HEADER")));
        
        rightOpalList.setFixedCellHeight(20);
        rightOpalList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightOpalList.addListSelectionListener(listSelectionListener);
        rightOpalScrollPane.setPreferredSize(new Dimension(130, 200));
        rightOpalScrollPane.getViewport().setView(rightOpalList);
        rightOpalScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_OPAL_HEADER")));
        
        leftCorpusList.setFixedCellHeight(20);
        leftCorpusList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        leftCorpusList.addListSelectionListener(listSelectionListener);
        leftCorpusScrollPane.setPreferredSize(new Dimension(130, 200));
        leftCorpusScrollPane.getViewport().setView(leftCorpusList);
        leftCorpusScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_SMP_HEADER")));
        
        rightCorpusList.setFixedCellHeight(20);
        rightCorpusList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightCorpusList.addListSelectionListener(listSelectionListener);
        rightCorpusScrollPane.setPreferredSize(new Dimension(130, 200));
        rightCorpusScrollPane.getViewport().setView(rightCorpusList);
        rightCorpusScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_SMP_HEADER")));
        
        leftPercentList.setFixedCellHeight(20);
        leftPercentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        leftPercentList.addListSelectionListener(listSelectionListener);
        leftPercentScrollPane.setPreferredSize(new Dimension(60, 200));
        leftPercentScrollPane.getViewport().setView(leftPercentList);
        leftPercentScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_PERCENT_HEADER")));
        
        rightPercentList.setFixedCellHeight(20);
        rightPercentList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightPercentList.addListSelectionListener(listSelectionListener);
        rightPercentScrollPane.setPreferredSize(new Dimension(60, 200));
        rightPercentScrollPane.getViewport().setView(rightPercentList);
        rightPercentScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_PERCENT_HEADER")));
        
        leftListLayout.setHgap(10);
        leftPanel.setLayout(leftBoxLayout);
        leftBrowse.setPreferredSize(new Dimension(80, 25));
        leftBrowse.setFont(new Font("Dialog", Font.PLAIN, 10));
        // The anonymous listener only forwards to leftBrowse_actionPerformed.
        leftBrowse.addActionListener(new ActionListener()
        {
		public void actionPerformed(ActionEvent event)
		{
		    leftBrowse_actionPerformed(event);
		}
        }
        );
        leftBrowse.setText(ntsProcessorResources.getString("NTS_BROWSE"));
        leftOpenPanel.setPreferredSize(new Dimension(480, 40));
        leftOpenPanel.setLayout(leftOpenLayout);
        leftFilename.setPreferredSize(new Dimension(200, 25));
        leftLabel.setText(ntsProcessorResources.getString("NTS_LOG_FILE"));
        leftLabel.setMaximumSize(new Dimension(45, 17));
        leftLabel.setMinimumSize(new Dimension(45, 17));
        leftLabel.setPreferredSize(new Dimension(60, 25));
        leftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        
        rightFilename.setPreferredSize(new Dimension(200, 25));
        rightFilename.setText("*.log");
        rightListLayout.setHgap(10);
        rightBrowse.setText(ntsProcessorResources.getString("NTS_BROWSE"));
        // Forwards to rightBrowse_actionPerformed.
        rightBrowse.addActionListener(new ActionListener()
             {
		     	public void actionPerformed(ActionEvent event)
		     	{
	     		   rightBrowse_actionPerformed(event);
		     	}
             }
        );
        rightBrowse.setFont(new Font("Dialog", Font.PLAIN, 10));
        rightBrowse.setPreferredSize(new Dimension(80, 25));
        rightLabel.setHorizontalAlignment(SwingConstants.CENTER);
        rightLabel.setPreferredSize(new Dimension(60, 25));
        rightLabel.setMinimumSize(new Dimension(45, 17));
        rightLabel.setMaximumSize(new Dimension(45, 17));
        rightLabel.setText(ntsProcessorResources.getString("NTS_LOG_FILE"));
        rightOpenPanel.setLayout(rightOpenLayout);
        rightOpenPanel.setPreferredSize(new Dimension(480, 40));
        rightListPanel.setPreferredSize(new Dimension(388, 240));
        rightListPanel.setLayout(rightListLayout);
        rightPanel.setLayout(rightBoxLayout);
        
        leftPanel.setBorder(leftBorder);
        leftPanel.setPreferredSize(new Dimension(400, 500));
        rightPanel.setBorder(rightBorder);
        rightPanel.setPreferredSize(new Dimension(400, 500));
        leftTextScrollPane.setPreferredSize(new Dimension(280, 240));
        leftTextScrollPane.getViewport().setView(leftText);
        processButton.setMaximumSize(new Dimension(100, 27));
        processButton.setPreferredSize(new Dimension(140, 27));
        // Forwards to processButton_actionPerformed, which reruns the whole comparison.
        processButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                processButton_actionPerformed(event);
            }
        }
        );
        topPanel.setPreferredSize(new Dimension(110, 55));
        rightTextScrollPane.setPreferredSize(new Dimension(280, 240));
        leftListPanel.setPreferredSize(new Dimension(388, 240));
        leftCaseList.setFixedCellHeight(20);
        rightCaseList.setFixedCellHeight(20);
        leftCaseScrollPane.setPreferredSize(new Dimension(60, 200));
        rightCaseScrollPane.setPreferredSize(new Dimension(60, 200));
        rightTabLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        rightTabLabel.setForeground(Color.blue);
        rightTabLabel.setPreferredSize(new Dimension(100, 40));
        rightTabLabel.setText(ntsProcessorResources.getString("NTS_CURRENT_LOG"));
        rightTabLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        leftTabLabel.setFont(new Font("Dialog", Font.BOLD, 14));
        leftTabLabel.setForeground(Color.blue);
        leftTabLabel.setPreferredSize(new Dimension(100, 40));
        leftTabLabel.setText(ntsProcessorResources.getString("NTS_PREVIOUS_LOG"));
        leftTabLabel.setVerticalAlignment(SwingConstants.BOTTOM);
        
        // BorderLayout string constraints: the left side goes West, the right side East and the
        // top bar North.
        getContentPane().add(leftPanel, "West");
        leftPanel.add(leftOpenPanel, null);
        leftPanel.add(leftListPanel, null);
        leftOpenPanel.add(leftLabel, null);
        leftOpenPanel.add(leftFilename, null);
        leftOpenPanel.add(leftBrowse, null);
        leftListPanel.add(leftOpalScrollPane, null);
        leftListPanel.add(leftCorpusScrollPane, null);
        leftListPanel.add(leftPercentScrollPane, null);
        leftPanel.add(leftCasePanel, null);
        getContentPane().add(rightPanel, "East");
        rightPanel.add(rightOpenPanel, null);
        rightOpenPanel.add(rightLabel, null);
        rightOpenPanel.add(rightFilename, null);
        rightOpenPanel.add(rightBrowse, null);
        rightPanel.add(rightListPanel, null);
        rightListPanel.add(rightOpalScrollPane, null);
        rightListPanel.add(rightCorpusScrollPane, null);
        rightListPanel.add(rightPercentScrollPane, null);
        rightPanel.add(rightCasePanel, null);
        
        // Every edit of either path re-checks whether the process button may be enabled.
        leftFilename.getDocument().addDocumentListener(documentListener);
        rightFilename.getDocument().addDocumentListener(documentListener);
        processButton.setText(
            ntsProcessorResources.getString("NTS_FIND_DIFFERENCE"));
        // Sets the initial state; with the default text "*.log" the button stays disabled unless a
        // file of that literal name exists.
        chkFilenameToEnableProcessButton();
        getContentPane().add(topPanel, "North");
        topPanel.add(leftTabLabel, null);
        // Fixed 100-pixel struts keep the process button centred between the two side labels.
        topPanel.add(Box.createHorizontalStrut(100));
        topPanel.add(processButton);
        topPanel.add(Box.createHorizontalStrut(100));
        topPanel.add(rightTabLabel, null);
        
        rightTextScrollPane.getViewport().setView(rightText);
        leftCasePanel.add(leftCaseScrollPane, null);
        leftCasePanel.add(leftTextScrollPane, null);
        rightCasePanel.add(rightCaseScrollPane, null);
        rightCasePanel.add(rightTextScrollPane, null);
        leftCaseScrollPane.getViewport().setView(leftCaseList);
        rightCaseScrollPane.getViewport().setView(rightCaseList);
        leftCaseScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_CASE_HEADER")));
        rightCaseScrollPane.setColumnHeaderView(new JLabel(
            ntsProcessorResources.getString("NTS_CASE_HEADER")));
        leftCaseList.addListSelectionListener(listSelectionListener);
        rightCaseList.addListSelectionListener(listSelectionListener);
        setResizable(false);
        
        //set up scroll bars.
        leftOpalScrollBar = leftOpalScrollPane.getVerticalScrollBar();
        leftCorpusScrollBar = leftCorpusScrollPane.getVerticalScrollBar();
        leftPercentScrollBar = leftPercentScrollPane.getVerticalScrollBar();
        leftCaseScrollBar = leftCaseScrollPane.getVerticalScrollBar();
        rightOpalScrollBar = rightOpalScrollPane.getVerticalScrollBar();
        rightCorpusScrollBar = rightCorpusScrollPane.getVerticalScrollBar();
        rightPercentScrollBar = rightPercentScrollPane.getVerticalScrollBar();
        rightCaseScrollBar = rightCaseScrollPane.getVerticalScrollBar();
        
        // All eight bars share the one listener, which syncs them in two groups.
        leftOpalScrollBar.addAdjustmentListener(adjustmentListener);
        leftCorpusScrollBar.addAdjustmentListener(adjustmentListener);
        leftPercentScrollBar.addAdjustmentListener(adjustmentListener);
        leftCaseScrollBar.addAdjustmentListener(adjustmentListener);
        rightOpalScrollBar.addAdjustmentListener(adjustmentListener);
        rightCorpusScrollBar.addAdjustmentListener(adjustmentListener);
        rightPercentScrollBar.addAdjustmentListener(adjustmentListener);
        rightCaseScrollBar.addAdjustmentListener(adjustmentListener);
        
        //Init frame icon.
        GUIUtil.initFrameIcon(this, cpResources.getString("CP_ICON_LOCATION"));
    }
    
    /**
     * The icon is set again every time the frame is shown, not only at construction.
     */
    public void setVisible(boolean Visibility)
    {
        super.setVisible(Visibility);
        if(Visibility) GUIUtil.initFrameIcon(this, cpResources.getString("CP_ICON_LOCATION"));
    }
    
    /**
     * After the default handling, closing only hides the frame, so its loaded paths, lists and
     * diff vectors remain for a later setVisible(true).
     */
    protected void processWindowEvent(WindowEvent e)
    {
        super.processWindowEvent(e);
        if(e.getID() == WindowEvent.WINDOW_CLOSING)
            this.setVisible(false);
    }

    /**
     * The chooser opens in the working directory from RunParameters; cancelling leaves the field
     * unchanged, and setting the text fires the document listener, which re-checks the process
     * button.
     */
    void rightBrowse_actionPerformed(ActionEvent event)
    {
        JFileChooser selectFile = new JFileChooser();
        selectFile.setDialogTitle(
            ntsProcessorResources.getString("NTS_SELECT_NTS_FILE"));
        selectFile.setCurrentDirectory(
            new File(RunParameters.getWorkingDirectory()));
        if(selectFile.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = selectFile.getSelectedFile();
            if(file != null)
                rightFilename.setText(file.getPath());
        }
    }

    /**
     * Same flow as the right-hand browse button, with its own dialog title key, and it fills the
     * left path field.
     */
    void leftBrowse_actionPerformed(ActionEvent event)
    {
        JFileChooser selectFile = new JFileChooser();
        selectFile.setDialogTitle(
            ntsProcessorResources.getString("NTS_SELECT_LOG_FILE"));
        selectFile.setCurrentDirectory(
            new File(RunParameters.getWorkingDirectory()));
        if(selectFile.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
        {
            File file = selectFile.getSelectedFile();
            if(file != null)
                leftFilename.setText(file.getPath());
        }
    }

    /**
     * Enables processing only when both fields are non-empty and both paths exist on disk; it runs
     * after every insert or removal in either field.
     */
    void chkFilenameToEnableProcessButton()
    {
        String oldLog = leftFilename.getText();
        String newLog = rightFilename.getText();
        if(oldLog.equals("") || !(new File(oldLog)).exists()
           || newLog.equals("") || !(new File(newLog)).exists())
        {
            processButton.setEnabled(false);
        }
        else
        {
            processButton.setEnabled(true);
        }
    }
    
    /**
     * The row comes from leftOpalList alone, which works because the selection listener keeps all
     * six column lists on one index and the two vectors are parallel. The chosen network's order
     * list becomes this side's case list. Selecting case 0 on both lists then fires the case
     * listener, which fills the text areas. An empty order list, as when only the pass rate
     * differs (say 80 against 85 with identical cases), leaves no case selected and both texts
     * blank.
     */
    private void updateCaseListDisplay(Vector afterDiff)
    {
        int rowNum = leftOpalList.getSelectedIndex();
        if (rowNum != -1)
        {
            NetworkInfo 
                network = (NetworkInfo) afterDiff.get(rowNum);
            Vector caseList = network.getOrderList();
            if (afterDiff == oldAfterDiff)
                leftCaseList.setListData(caseList);
            else
                rightCaseList.setListData(caseList);
            
            leftText.setText("");
            rightText.setText("");
            leftCaseList.setSelectedIndex(0);
            rightCaseList.setSelectedIndex(0);
        }
    }
    
    /**
     * Both indexes come from the left lists; since the case lists are held on the same index and
     * matchCases builds both order lists in step, index col names the same case on each side.
     */
    private void updateCaseResultDisplay(Vector afterDiff)
    {
        int row = leftOpalList.getSelectedIndex();
        int col = leftCaseList.getSelectedIndex();
        if (row != -1 && col != -1)
        {
            NetworkInfo 
                network = (NetworkInfo) afterDiff.get(row);
            String 
                key = (String) network.getOrderList().get(col), 
                result;
            
            // An empty key is the placeholder for a case absent on this side, so that side shows
            // no text.
            if (key.equals("")) result = "";
            else result = (String) network.getCaseTable().get(key);
            if (afterDiff == oldAfterDiff)
                leftText.setText(result);
            else
                rightText.setText(result);                
        }   	
    }
    
    /**
     * Fixed margins of 20 at the top and 10 on the other sides, returned in place of the window's
     * own insets.
     */
    public Insets getInsets()
    {
		return new Insets(20, 10, 10, 10);
    }
    
    /**
     * Shows the message with the info title and one button labelled from the NTS_OK key.
     */
    private void openInfoDialog(String message)
    {
        GenericInformationalMessageDialog dialog = 
            new GenericInformationalMessageDialog(this, true);
        dialog.setTitle(cpResources.getString("NTS_INFO"));
        dialog.setMessageText(message);
        dialog.setFirstButtonLabel(ntsProcessorResources.getString("NTS_OK"));
        dialog.setVisible(true);
    }
    
    void processButton_actionPerformed(ActionEvent event)
    {
        // Both files are parsed again on every click, so edits to the logs between clicks are
        // picked up.
        oldNetworks = readLogFile(leftFilename.getText());
        newNetworks = readLogFile(rightFilename.getText());
        // A null return means reading failed; the method stops here and the lists keep whatever
        // the previous run showed.
        if (oldNetworks == null || newNetworks == null) return;
        // Fills oldAfterDiff and newAfterDiff; both showResults calls follow so the left and right
        // columns get the same number of rows.
        diffResults();
        showResults(oldAfterDiff);
        showResults(newAfterDiff);
        // Selecting row 0 fires the selection listener, which syncs all column lists and fills
        // both case lists; with no differing rows the case lists and texts are emptied and the
        // identical-results message is shown.
        if (oldAfterDiff.size() > 0)
        	leftOpalList.setSelectedIndex(0);
        else
        {
        	leftCaseList.setListData(new Vector());
        	rightCaseList.setListData(new Vector());
        	leftText.setText("");
        	rightText.setText("");
        	openInfoDialog(ntsProcessorResources.getString("NTS_IDENTICAL_RESULTS"));
        }
    }
    
    /**
     * Builds the three column vectors for one side in vector order, so row k of each column is
     * network k. An empty placeholder shows blank cells because its names and pass rate default to
     * "".
     */
    private void showResults(Vector afterDiff)
    {
    	Vector opals = new Vector(), corpora = new Vector(), rates = new Vector();
    	for (int i=0; i<afterDiff.size(); i++)
    	{
    		NetworkInfo network = (NetworkInfo) afterDiff.get(i);
    		opals.add(network.getShortOpalName());
    		corpora.add(network.getShortCorpusName());
    		rates.add(network.getPassRate());
    	}
    	if (afterDiff == oldAfterDiff)
    	{
    		leftOpalList.setListData(opals);
    		leftCorpusList.setListData(corpora);
    		leftPercentList.setListData(rates);
    	}
    	else
    	{
    		rightOpalList.setListData(opals);
    		rightCorpusList.setListData(corpora);
    		rightPercentList.setListData(rates);
    	}
    }
    
    /**
     * Parses one log. A line containing "NETWORK:" starts a record: its text after the first colon
     * is the Opal name, the next line gives the corpus name the same way, one line is skipped, and
     * the following line's text between its last colon and last '%', trimmed, is the pass rate. A
     * line "rate: 87.5 %" gives "87.5". Returns null if an IOException occurs.
     */
    private Vector readLogFile(String filename)
    {
    	Vector result = new Vector();
    	BufferedReader d = null;
    	try
    	{
    		d = new BufferedReader(new FileReader(filename));
    		String s;
    		while ((s = d.readLine()) != null)
    		{
    			if (s.indexOf("NETWORK:") != -1)
    			{
    				NetworkInfo network = new NetworkInfo();
    				// The name is not trimmed, so any space after the colon stays in it and takes
    				// part in isSamePair.
    				network.setOpalName(s.substring(s.indexOf(":")+1));
    				s = d.readLine();
    				network.setCorpusName(s.substring(s.indexOf(":")+1));
    				s = d.readLine(); //skip the line before the pass rate
    				s = d.readLine();
    				network.setPassRate(s.substring(
    				    s.lastIndexOf(":")+1, s.lastIndexOf("%")).trim());
    				
    				// The block ends at TEST_SEPARATOR or end of file; in both cases the record is
    				// still added below.
    				while ((s = d.readLine()) != null && !s.equals(TEST_SEPARATOR))
    				{
    					if (s.indexOf("CASE:") != -1)
    					{
    						// The case key is the trimmed text after the last colon of the "CASE:"
    						// line.
    						String key = s.substring(s.lastIndexOf(":")+1).trim();
    						StringBuffer text = new StringBuffer();
    						while((s = d.readLine()) != null && !s.equals(CASE_SEPARATOR))
    						{
                                // Lines containing the time log header are not stored, so they
                                // never count toward a difference in hasSameResults or matchCases.
                                if (s.indexOf(NetworkTestSuite.getTimeLogHeader()) == -1)
                                    text.append(s+"\n");
                            }
    						// A repeated case key in one block replaces the earlier text, because
    						// the table is a Hashtable.
    						network.setCase(key, text.toString());
    					}
    				}
    				// A network with no cases is still added, with an empty table.
    				result.add(network);
    			}
    		}
    		return result;
    	}
    	catch (IOException e)
    	{
    		// The trace goes to standard output; the reader is closed in finally and the method
    		// falls through to return null.
    		e.printStackTrace(System.out);
    	}
    	finally
    	{
    		if (d != null)
    		{
    			try { d.close(); } catch (IOException e) { e.printStackTrace(System.out); }
    		}
    	}
    	
    	return null;
    }

	//Pairs up the networks of both logs and collects those whose results differ.
    private void diffResults()
    {
    	// Cleared in place rather than replaced, so the identity checks in showResults and the
    	// update methods keep working.
    	oldAfterDiff.clear();
    	newAfterDiff.clear();
    	// Only the first record of each pair is kept in each log, so later blocks for the same
    	// pair are ignored.
    	removeDuplicates(oldNetworks);
    	removeDuplicates(newNetworks);
    	// Each old record is matched against the remaining new records by Opal and corpus name. A
    	// differing pair (pass rate or any case text) is added to both vectors at the same index;
    	// an equal pair is dropped from the display.
    	for (int i=0; i < oldNetworks.size(); i++)
    	{
    		NetworkInfo oldNet = (NetworkInfo) oldNetworks.get(i);
    		boolean setAddedInNewFlag = false;
    		for (int j=0; j < newNetworks.size(); j++)
    		{
    			NetworkInfo newNet = (NetworkInfo) newNetworks.get(j);
    			if (oldNet.isSamePair(newNet))
    			{
    				if (!oldNet.hasSameResults(newNet))
    				{
    					// matchCases lists the keys of both tables, the side with more cases first.
    					if (oldNet.getCaseTable().size() >= newNet.getCaseTable().size())
    						matchCases(oldNet, newNet);
    					else
    						matchCases(newNet, oldNet);
    					
    					oldAfterDiff.add(oldNet);
    					newAfterDiff.add(newNet);
    				}
    				// The matched new record is removed whether or not it differed; the break
    				// right after keeps the shrinking vector from being indexed further.
    				newNetworks.remove(newNet); 
    				//a matching network was found in the new log.
    				setAddedInNewFlag = true;
    				break;
    			}
    		}
    		
    		// No partner in the new log: the old record is paired with an empty placeholder, and
    		// matchCases lists each of its cases against "". Old cases a and b give old order [a,
    		// b] and placeholder order ["", ""], in table enumeration order.
    		if (!setAddedInNewFlag)
    		{
    			NetworkInfo net = new NetworkInfo();
    			matchCases(oldNet, net);
    			oldAfterDiff.add(oldNet);
    			newAfterDiff.add(net);
    		}
    	}
    	
    	// Whatever is left in newNetworks has no partner in the old log, so each gets an empty
    	// placeholder on the left at the same index.
    	for (int i=0; i<newNetworks.size(); i++)
    	{
    		NetworkInfo newNet = (NetworkInfo) newNetworks.get(i);
    		NetworkInfo oldNet = new NetworkInfo();
    		matchCases(newNet, oldNet);
    		oldAfterDiff.add(oldNet);
    		newAfterDiff.add(newNet);
    	}
    }
    
    // Make sure that a pair of Opal network and corpus does not appear
    //   more than once in each file (left and right).
    private void removeDuplicates(Vector networks)
    {
        // A single entry cannot have duplicates; an empty vector also skips the loops.
        if (networks.size() == 1) return;
        
        for (int i=0; i<networks.size(); i++)
        {
            for (int j=i+1; j<networks.size(); j++)
            {
                if (((NetworkInfo) networks.get(i)).isSamePair(
                    (NetworkInfo) networks.get(j)))
                {
                    // Removing shifts later entries down, so j is stepped back to test the element
                    // that moved into position j. For [A, B, A, A], i = 0 removes index 2 twice
                    // and leaves [A, B].
                    networks.remove(j);
                    j--;
                }
            }
        }
        
    }
    
    /**
     * Appends to both order lists in step, so index k of one names the same case as index k of the
     * other. A case present in both with equal text is left out. A case missing from either side gets
     * "" there, which the result display treats as empty. The order follows Hashtable enumeration,
     * not the order in the log.
     */
    private void matchCases(NetworkInfo net1, NetworkInfo net2)
    {
        // The first pass walks net1's keys and the second walks net2's keys but adds only those
        // net1 lacks, so a shared key is handled once. Tables {a: x, b: y} and {a: z, c: w} give
        // net1 [a, b, ""] and net2 [a, "", c], with a and b in enumeration order.
        Hashtable h1 = net1.getCaseTable(), h2 = net2.getCaseTable();
        Enumeration e = h1.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            if (h2.containsKey(key))
            {
                // Case texts are stored as Strings by readLogFile, so both casts hold for parsed
                // records.
                if (!((String)h2.get(key)).equals((String)h1.get(key)))
                {
                    net2.addToOrderList(key);
                    net1.addToOrderList(key);
                }
            }
            else
            {
                net1.addToOrderList(key);
                net2.addToOrderList("");
            }
        }
        e = h2.keys();
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            if (!h1.containsKey(key))
            {
                net1.addToOrderList("");
                net2.addToOrderList(key);
            }
        }
    }

    public void setCurrentLogFile(String newLog)
    {
        // Setting the text fires the document listener, which re-checks the process button; it
        // does not start a comparison.
        rightFilename.setText(newLog);
    }
    
    /**
     * Only text insertion and removal matter; attribute changes reported through changedUpdate are
     * ignored.
     */
    class SymDocumentListener implements DocumentListener
    {
	    public void changedUpdate(DocumentEvent event)
	    {
	    }

	    public void removeUpdate(DocumentEvent event)
	    {
	        chkFilenameToEnableProcessButton();
	    }

	    public void insertUpdate(DocumentEvent event)
	    {
	        chkFilenameToEnableProcessButton();
	    }

    }

    class SymListSelectionListener implements ListSelectionListener
    {

        /**
         * A click in one of the six column lists moves all six to that row and refills both case
         * lists; a click in a case list moves both case lists and refreshes both texts. The nested
         * setSelectedIndex calls fire this handler again for the lists that change and repeat the
         * same updates with the same row.
         */
        public void valueChanged(ListSelectionEvent event)
        {
        	Object 
        		object = event.getSource();
        	int 
        		rowNum;
        			
        	if (object == leftOpalList || object == leftCorpusList
        	    || object == leftPercentList
        	    || object == rightOpalList || object == rightCorpusList
        	    || object == rightPercentList)
        	{
        		rowNum = ((JList) object).getSelectedIndex();
        		
        		// A cleared selection (-1), as after setListData replaces a list's data, is
        		// ignored so the vectors are never indexed with -1.
        		if (rowNum != -1)
        		{
        			leftOpalList.setSelectedIndex(rowNum);
        			leftCorpusList.setSelectedIndex(rowNum);
        			leftPercentList.setSelectedIndex(rowNum);
        			rightOpalList.setSelectedIndex(rowNum);
        			rightCorpusList.setSelectedIndex(rowNum);
        			rightPercentList.setSelectedIndex(rowNum);
        			updateCaseListDisplay(oldAfterDiff);
            		updateCaseListDisplay(newAfterDiff);
        		}
        	}
        	else if (object == leftCaseList || object == rightCaseList)
        	{
        		rowNum = ((JList) object).getSelectedIndex();
        		
        		if (rowNum != -1)
        		{
        			leftCaseList.setSelectedIndex(rowNum);
        			rightCaseList.setSelectedIndex(rowNum);
    	        	updateCaseResultDisplay(oldAfterDiff);
    	        	updateCaseResultDisplay(newAfterDiff);
        		}
        	}
        }
    }

    class SymAdjustmentListener implements AdjustmentListener
    {
    	/**
    	 * Copies the moved bar's value to every bar in its group: the six column bars or the two
    	 * case bars. Because all rows are 20 pixels high, equal values show the same rows. The
    	 * text area scroll bars are not linked.
    	 */
    	public void adjustmentValueChanged(AdjustmentEvent event)
    	{
    		Object object = event.getSource();
    		if (!(object instanceof JScrollBar)) 
    		    return;
    		
    		JScrollBar bar = (JScrollBar) object;
    		int value = bar.getValue();
    		
    		if (bar == leftOpalScrollBar || bar == leftCorpusScrollBar
    		    || bar == leftPercentScrollBar
    		    || bar == rightOpalScrollBar || bar == rightCorpusScrollBar
    		    || bar == rightPercentScrollBar)
    		{
    			leftOpalScrollBar.setValue(value);
    			leftCorpusScrollBar.setValue(value);
    			leftPercentScrollBar.setValue(value);
    			rightOpalScrollBar.setValue(value);
    			rightCorpusScrollBar.setValue(value);
    			rightPercentScrollBar.setValue(value);
    		}
    		else if (bar == leftCaseScrollBar || bar == rightCaseScrollBar)
    		{
    			leftCaseScrollBar.setValue(value);
    			rightCaseScrollBar.setValue(value);
    		}
    	}
    }
    /**
     * One network block from a log, or an empty placeholder with blank names, no cases and an
     * empty order list.
     */
    class NetworkInfo
    {
    	/**
    	 * All default to "", so a placeholder shows blank cells and compares unequal to any named
    	 * record.
    	 */
    	String 
    		opalName = "", 
    		corpusName = "", 
    		passRate = "";
    	/**
    	 * Case key to case text, filled by setCase while parsing.
    	 */
    	Hashtable
    	    caseTable = new Hashtable(10);
    	/**
    	 * Filled only by matchCases, in step with the partner record's list; "" entries mark cases
    	 * missing on this side.
    	 */
    	Vector
    	    caseOrderList = new Vector(10);
    	
    	public NetworkInfo()
    	{}
    	
    	public String getOpalName()
    	{
    		return opalName;
    	}
    	
    	public String getShortOpalName()
    	{
    		// A blank name stays blank instead of going through path stripping.
    		if (opalName.equals("")) return "";
    		else
    		    return stripPathAndExtension(opalName);
    	}
    	
    	private String stripPathAndExtension(String name)
    	{
    		// Keeps the text after the last platform separator and before the last dot. With '/'
    		// as separator, "/runs/net.opal" gives "net". If the last dot comes before the name,
    		// as in "dir.v2/net", end (3) is below start (7) and the whole tail "net" is kept.
    		int start = name.lastIndexOf(File.separator)+1, end = name.lastIndexOf(".");
    		if (end < start) end = name.length();
    		return name.substring(start, end);
    	}
    	
    	public String getCorpusName()
    	{
    		return corpusName;
    	}
    	
    	public String getShortCorpusName()
    	{
    	    if (corpusName.equals("")) return "";
    		else
    		    return stripPathAndExtension(corpusName);
    	}
    	
    	public String getPassRate()
    	{
    		return passRate;
    	}
    	
    	public Hashtable getCaseTable()
    	{
    		return caseTable;
    	}
    	
    	/**
    	 * Get ordered Vector of case names
    	 */
    	public Vector getOrderList()
    	{
    		// Returns the live vector that matchCases appends to, so its order is the paired
    		// order, not the order in the log.
    		return caseOrderList;
    	}
    	
    	public void setOpalName(String s)
    	{
    		opalName = s;
    	}
    	
    	public void setCorpusName(String s)
    	{
    	    corpusName = s;
    	}
    	
    	public void setPassRate(String s)
    	{
    	    passRate = s;
    	}
    	
    	public void setCase(String key, String value)
    	{
    		// A second put with the same key replaces the earlier text.
    		caseTable.put(key, value);
    	}
    	
    	public void addToOrderList(String key)
    	{
    		caseOrderList.add(key);   		
    	}
    	
    	public boolean isSamePair(NetworkInfo net)
    	{
    		// Compares the full, unstripped names exactly, including any spaces left by parsing.
    		return (opalName.equals(net.getOpalName()) && 
    				corpusName.equals(net.getCorpusName()));
    	}
    	
    	public boolean hasSameResults(NetworkInfo net)
    	{
    		// Pass rates are compared as strings, so "87.5" and "87.50" count as different;
    		// Hashtable.equals requires the same keys with equal texts.
    		return (passRate.equals(net.getPassRate()) && 
    				caseTable.equals(net.getCaseTable()));
    	}
    }
    
    /**
     * The field initialisers run before the constructor body, so every component exists by the
     * time jbInit configures and nests them.
     */
    JPanel leftPanel = new JPanel();
    BoxLayout leftBoxLayout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
    JPanel leftOpenPanel = new JPanel();
    JLabel leftLabel = new JLabel();
    /**
     * Both path fields start with the text "*.log", which chkFilenameToEnableProcessButton treats
     * as a literal file name.
     */
    JTextField leftFilename = new JTextField("*.log");
    JButton leftBrowse = new JButton();
    JPanel leftListPanel = new JPanel();
    JScrollPane leftOpalScrollPane = new JScrollPane();
    JScrollPane leftCorpusScrollPane = new JScrollPane();
    JScrollPane leftPercentScrollPane = new JScrollPane();
    JList leftOpalList = new JList();
    JList leftCorpusList = new JList();
    JList leftPercentList = new JList();
    JPanel leftCasePanel = new JPanel();
    JList leftCaseList = new JList();
    JScrollPane leftCaseScrollPane = new JScrollPane();
    JTextArea leftText = new JTextArea();
    JScrollPane leftTextScrollPane = new JScrollPane();
    JPanel rightPanel = new JPanel();
    BoxLayout rightBoxLayout = new BoxLayout(rightPanel, BoxLayout.Y_AXIS);
    JPanel rightOpenPanel = new JPanel();
    JLabel rightLabel = new JLabel();
    JTextField rightFilename = new JTextField("*.log");
    JButton rightBrowse = new JButton();
    JPanel rightListPanel = new JPanel();
    JScrollPane rightOpalScrollPane = new JScrollPane();
    JScrollPane rightCorpusScrollPane = new JScrollPane();
    JScrollPane rightPercentScrollPane = new JScrollPane();
    JList rightOpalList = new JList();
    JList rightCorpusList = new JList();
    JList rightPercentList = new JList();
    JPanel rightCasePanel = new JPanel();
    JList rightCaseList = new JList();
    JScrollPane rightCaseScrollPane = new JScrollPane();
    JTextArea rightText = new JTextArea();
    JScrollPane rightTextScrollPane = new JScrollPane();
    BorderLayout contentLayout = new BorderLayout();
    FlowLayout rightListLayout = new FlowLayout();
    FlowLayout rightOpenLayout = new FlowLayout();
    FlowLayout spareLayout = new FlowLayout();
    FlowLayout leftListLayout = new FlowLayout();
    JPanel topPanel = new JPanel();
    JButton processButton = new JButton();
    JLabel rightTabLabel = new JLabel();
    JLabel leftTabLabel = new JLabel();
	/**
	 * Both borders are assigned in jbInit before the side panels use them.
	 */
	Border rightBorder;
	Border leftBorder;
	FlowLayout leftOpenLayout = new FlowLayout();
	/**
	 * Placeholders only: jbInit replaces all eight with the scroll panes' own vertical bars.
	 */
	JScrollBar leftOpalScrollBar = new JScrollBar();
	JScrollBar leftCorpusScrollBar = new JScrollBar();
	JScrollBar leftPercentScrollBar = new JScrollBar();
	JScrollBar leftCaseScrollBar = new JScrollBar();
	JScrollBar rightOpalScrollBar = new JScrollBar();
	JScrollBar rightCorpusScrollBar = new JScrollBar();
	JScrollBar rightPercentScrollBar = new JScrollBar();
	JScrollBar rightCaseScrollBar = new JScrollBar();
}
