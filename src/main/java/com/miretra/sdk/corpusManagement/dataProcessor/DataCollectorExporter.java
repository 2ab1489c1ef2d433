/*
 * Exports a copy of the data collector application into a directory, together with the given cases
 * and the image files they reference. exportTo locates the installed application two levels above
 * the run properties directory and copies it under the target. It then creates the properties and
 * resources subdirectories, saves the cases there as an ATF file, and copies each before and after
 * picture. It returns false if any location step fails or if saving throws an IOException.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.kernel.RunParameters;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;
import com.miretra.utils.gui.FileCopier;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Create a new copy of the data collector application
 * in a target directory, together with the cases and the pictures they reference.
 */
public class DataCollectorExporter {

    private String targetDirectoryName; 
    private File targetDirectory;
    private File sourceDirectory;
    private CaseRepository cases;
    private boolean errorFound = false;

    /* Class variables */
    public final static ResourceBundle dataCollectorExporterResources =
	ResourceBundle.getBundle("com.miretra.resources.DCExporterResourceBundle");

    public boolean exportTo(CaseRepository cases, String path) {
	this.cases = cases;
	// Reset on each call so the instance can be reused; the path fields below are also overwritten
	// on each call.
	errorFound = false;
	String runPropertiesPath;
	File propertiesDirectoryFile;
	File rootDirectory = null;

	// Calculate some paths/directories info
	targetDirectoryName = path + "/" + dataCollectorExporterResources.getString("DCE_APPLICATION_DIRECTORY_NAME");
	targetDirectory = new File(targetDirectoryName);		
	// mkdir creates only the last level, so this succeeds only when path already exists.
	if (!targetDirectory.exists()) {
	    targetDirectory.mkdir();
	}
	runPropertiesPath = RunParameters.getPropertiesDirectory();
	propertiesDirectoryFile = new File(runPropertiesPath);
	// The application root is the grandparent of the properties directory: /opt/app/config/props
	// gives source /opt/app/config and root /opt/app. A path without two parent levels marks an
	// error, and every later step is skipped.
	if (propertiesDirectoryFile.getParent() != null) {
	    sourceDirectory = new File(propertiesDirectoryFile.getParent());
	    rootDirectory = sourceDirectory;
	    if (sourceDirectory.getParent() != null) {
		rootDirectory = new File(sourceDirectory.getParent());
	    } else {
		errorFound = true;
	    }
	} else {
	    errorFound = true;
	}
	// Copy the app
	if (!errorFound) {
	    File sourceDCDirectory = new File(rootDirectory, dataCollectorExporterResources.getString("DCE_DIRECTORY_NAME"));
	    if (sourceDCDirectory.exists() && sourceDCDirectory.isDirectory()) {
		FileCopier.copyDirectoryInto(sourceDCDirectory, targetDirectory);
	    } else {
		errorFound = true;
	    }
	}
	// Prepare the directory structure used to store data collector's files
	if (!errorFound) {
	    String propertiesDir = targetDirectory.getAbsoluteFile() + "/" + dataCollectorExporterResources.getString("DCE_DIRECTORY_NAME") + "/" + dataCollectorExporterResources.getString("DCE_PROPERTIES_DIRECTORY_NAME");
	    File propertiesDirectory = new File(propertiesDir);
	    if (!propertiesDirectory.exists()) {
		propertiesDirectory.mkdir();
	    }
	    String picturesDir = targetDirectory.getAbsoluteFile() + "/" + dataCollectorExporterResources.getString("DCE_DIRECTORY_NAME") + "/" + dataCollectorExporterResources.getString("DCE_RESOURCES_DIRECTORY_NAME");
	    File picturesDirectory = new File(picturesDir);
	    if (!picturesDirectory.exists()) {
		picturesDirectory.mkdir();
	    }
	    // Save the cases
	    try {
		// A save failure returns false at once, after the application has already been copied.
		this.cases.save(propertiesDirectory + "/" + dataCollectorExporterResources.getString("DCE_SCENARIOS_ATF_NAME"));
	    } catch (IOException ioe) {
		System.err.println("DataCollectorExporter: " + ioe.getMessage());
		return false;
	    }
	    // Copy the pictures referenced by the cases
	    Enumeration elements = this.cases.getElements();
	    Vector picturesSoundsVector = new Vector();
	    Case currentCase;
	    while (elements.hasMoreElements()) {
		currentCase = (Case)elements.nextElement();
		// Null and empty picture names are skipped, and a name used by several cases is copied
		// once per use.
		if (currentCase.getBeforePicName() != null && !currentCase.getBeforePicName().equals("")) {
		    picturesSoundsVector.addElement(currentCase.getBeforePicName());
		}
		if (currentCase.getAfterPicName() != null && !currentCase.getAfterPicName().equals("")) {
		    picturesSoundsVector.addElement(currentCase.getAfterPicName());
		}
	    }
	    if (picturesSoundsVector.size() > 0) {
		for (int i=0; i < picturesSoundsVector.size(); i++) {
		    FileCopier.copyFileIntoDirectory(new File((String)picturesSoundsVector.elementAt(i)), new File(picturesDirectory + "/"));
		}
	    }
	}
	// The target directory may already have been created even when false is returned.
	return !errorFound;
    }
}
