package com.miretra.sdk.ide;

import com.miretra.core.kernel.RunParameters;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Observable;
import java.util.Vector;

/**
 * RecentFileList a class that stores a list of recent item. i.e. recently
 * viewed, loaded, opened etc etc
 */
public class RecentFileList extends Observable {
	/**
	 * Newest item first, at most MAX_ITEMS entries; saved one entry per line in the properties
	 * file.
	 */
	private Vector filelist = new Vector();

	private PrintWriter fileOut;

	private BufferedReader fileIn;

	private final int MAX_ITEMS = 5;

	private String filename; // file that provides storage between uses

	public RecentFileList(String filename) {
		this.filename = filename;
		getListFromFile();
	}

	/**
	 * Moves the item to the front, trims the list, saves it, then notifies observers.
	 */
	public void add(String item) {

		// remove item from list if it already exists
		for (int i = 0; i < filelist.size(); i++)
			if (item.equals((String) filelist.elementAt(i)))
				filelist.removeElementAt(i);

		// add item to list
		filelist.insertElementAt(item, 0);
		// With five entries, adding a new sixth item drops the oldest one.
		if (filelist.size() > MAX_ITEMS)
			filelist.setSize(MAX_ITEMS);
		writeListToFile();
		setChanged();
		notifyObservers();
	}

	private void writeListToFile() {

		// write the list of recently used files into a file whose name is
		// determined by this class's constructor
		try {
			// The whole file is overwritten on each save. Errors are only printed; the list in
			// memory stays updated.
			fileOut = new PrintWriter(new BufferedWriter(
					new OutputStreamWriter(
							new FileOutputStream(RunParameters
									.getPropertiesDirectory()
									+ filename))));

			for (int i = 0; i < filelist.size(); i++) {
				String s = (String) filelist.elementAt(i);
				fileOut.println(s);
			}

			fileOut.close();
		} catch (FileNotFoundException f) {
			System.err.println(f);
		} catch (Exception g) {
			System.err.println(g);
		}

	}

	/**
	 * A missing file is created empty and then read, so the list starts empty. Other read errors
	 * keep whatever lines were read.
	 */
	private void getListFromFile() {

		// get the list of recently used files from a file whose name is
		// determined by this class's constructor
		try {
			fileIn = new BufferedReader(new FileReader(RunParameters
					.getPropertiesDirectory()
					+ filename));
			filelist.setSize(0);
			String s;
			while ((s = fileIn.readLine()) != null)
				filelist.addElement(s);
			// Lines after the first MAX_ITEMS are ignored.
			if (filelist.size() > MAX_ITEMS)
				filelist.setSize(MAX_ITEMS);
			fileIn.close();
		} catch (FileNotFoundException f) {
			// create a new file and get it's contents into the filelist Vector.
			try {
				fileOut = new PrintWriter(new BufferedWriter(
						new OutputStreamWriter(new FileOutputStream(RunParameters
								.getPropertiesDirectory()
								+ filename))));
				fileOut.close();

				fileIn = new BufferedReader(new FileReader(RunParameters
						.getPropertiesDirectory()
						+ filename));
				filelist.setSize(0);
				String s;
				while ((s = fileIn.readLine()) != null)
					filelist.addElement(s);
				if (filelist.size() > MAX_ITEMS)
					filelist.setSize(MAX_ITEMS);
				fileIn.close();
			} catch (FileNotFoundException g) {
				System.err.println(g);
			} catch (IOException g) {
				System.err.println(g);
			}
		} catch (IOException f) {
			System.err.println(f);
		}
	}

	public int size() {
		return filelist.size();
	}

	public Object elementAt(int n) {
		return filelist.elementAt(n);
	}

}
