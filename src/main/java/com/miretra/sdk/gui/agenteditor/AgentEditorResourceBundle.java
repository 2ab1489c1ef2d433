package com.miretra.sdk.gui.agenteditor;

import com.miretra.utils.log.LogManager;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Resource bundle for the Agent editor.
 * The resource bundle is looked up as BASE followed by the simple
 * class name and "Editor", then as the qualified class name followed
 * by "Editor", and otherwise for the superclass.
 */
public class AgentEditorResourceBundle {

	/**
	 * Used as a suffix to get the key for tab's Class - point to the tab editor class
	 */
	private static String CLASS = ".class";
	/**
	 * Used as a suffix to get the key for tab's title - how it is displayed in the agent editor
	 */
	private static String TITLE ="." + "title";
	/**
	 * Used as a suffix to get the keys of the tabs
	 */
	private static String TAB ="." + "tab";
	/**
	 * The key of the selected tab
	 */
	private static String SELECTEDTAB ="selectedTab";
	
	/**
	 * Used as a prefix to get the resource bundle names
	 */
	public final static String BASE = "com.miretra.resources.";
	
	/**
	 * The current resource bundle for the specific tab
	 */
	private ResourceBundle currentResourceBundle = null;
	
	/**
	 * The base resource bundle - used to get default text settings
	 */
	private static ResourceBundle baseResourceBundle = ResourceBundle.getBundle
									(BASE + "AgentEditor");
	
	/**
	 * The logger for the AgentEditorResourceBundle
	 */
	private LogManager log = new LogManager(AgentEditorResourceBundle.class);

	/**
	 * Constructor
	 * The constructor builds the AgentEditor corresponding
	 * to the agent type. 
	 */
	public AgentEditorResourceBundle(Object agent) {
		super();
		
		/* Find the class name of this object */
		Class agentClass = agent.getClass();
		
		setResourceBundle(agentClass);
	}
	
	/**
	 * Set the resource bundle by using agentClass to create
	 * the resource bundle file name. If the resource file is
	 * not found, get the file associated with the superclass
	 * of the agent class, etc...
	 */

	private void setResourceBundle(Class agentClass) {
		String qualifiedName = agentClass.getName();

		// Simple name after the last dot, e.g. "a.b.FooAgent" gives "FooAgent".
		String className = qualifiedName.substring(qualifiedName.lastIndexOf(".")+1);

		/**
		 * find the resource bundle file.
		 * the file will be called BASE followed by the class name and "Editor".
		 * If the file is not found, go to the superclass.
		 */
		try {
			// First try "com.miretra.resources.FooAgentEditor", then "a.b.FooAgentEditor".
			currentResourceBundle = ResourceBundle.getBundle
									(BASE +	className + "Editor");
		} catch (MissingResourceException e) {
			/* try to use the package name to find the file */
			try {
				currentResourceBundle = ResourceBundle.getBundle(qualifiedName + "Editor");
			} catch (MissingResourceException e2) {
				/** 
				* if there is no resource bundle associated with this class,
				* try to get the resource bundle associated with the parent class.
				*/
				Class parentClass = agentClass.getSuperclass();
				log.info("The resource bundle for " + className + " Not Found! " +
							"Looked for " + BASE +	className + "Editor" +
							" and " + qualifiedName + "Editor" + 
							". Will try using parent ResourceBundle: " + parentClass.getName() + "Editor");
				// Each failure climbs one superclass and repeats both lookups; the first bundle
				// found wins.
				setResourceBundle(parentClass);
				return;
			}
		}
	}
	
	/**
	 * Get the string of the key, or null if it is missing.
	 */
	public String get(String key) {
		try {
			// Unlike getString, a missing key gives null here and never falls back to the base
			// bundle.
			return currentResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * Get the list of keys.
	 */
	public Enumeration getKeys() {
		return currentResourceBundle.getKeys();
	}
	
	/**
	 * Get the list of tabs for the agent
	 */
	public String[] getTabs() {
		Enumeration keys = currentResourceBundle.getKeys();
		int amountOfTabs = 0;
		
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();

			if (key.endsWith(TAB)) {
				amountOfTabs++;
			}
		}
		
		String[] tabs = new String[amountOfTabs];

		for (int i=0; i<tabs.length; i++) {
			// Tabs are read by the keys "1.tab", "2.tab", ... up to the count of keys ending in
			// ".tab". The numbering must start at 1 with no gaps, and no other key may end in
			// ".tab", or getString throws MissingResourceException.
			String tabKey = (i+1) + TAB;
			tabs[i] = currentResourceBundle.getString(tabKey);
		}

		return tabs;
	}

	/**
	 * Get the tab title
	 */
	public String getTabTitle(String tabKey) {
		return getString(tabKey + TITLE);
	}
	
	/**
	 * Get the tab's class name
	 */
	public String getTabClassName(String tabKey) {
		return getString(tabKey + CLASS);
	}

	/**
	 * Get the selected tba's class name
	 */
	public String getSelectedTabClassName() {
		try {
			// If this bundle has no selectedTab key, fall back to the base bundle's selected tab;
			// getTabClassName itself also falls back to the base bundle for the ".class" key.
			return getTabClassName(currentResourceBundle.getString(SELECTEDTAB));
		} catch (MissingResourceException e){
		}
		return baseResourceBundle.getString(baseResourceBundle.getString(SELECTEDTAB) + CLASS);			
	}

	/**
	 * Get all the fields of a tab. The hashtable key is the field name
	 * (i.e. address), the hashtable value is the displayed name (i.e. Email Address:)
	 */
	public Hashtable getTabFields(String tabKey) {
		Enumeration keys = currentResourceBundle.getKeys();
		Hashtable fieldsAndNames = new Hashtable();
		
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();

			if (key.startsWith(tabKey + ".")) {
				// Strip the tab key and its dot, e.g. "general.address" under tabKey "general"
				// gives field "address".
				String fieldName = key.substring(tabKey.length() + 1);
				String displayedName = get(key);
				fieldsAndNames.put(fieldName, displayedName);
			}
		}

		return fieldsAndNames;
	}

	/**
	 * Get the string of the key from the resource bundle
	 * if exists, or from the base bundle otherwise.
	 */
	public String getString(String key) {
		try {
			return currentResourceBundle.getString(key);
		} catch (MissingResourceException e) {
			// A key missing from both bundles throws MissingResourceException from here.
			return baseResourceBundle.getString(key);
		}
	}

	/**
	 * Check if the resource bundle has a key
	 */
	public boolean findKey(String findKey) {
		Enumeration keys = currentResourceBundle.getKeys();
		
		while (keys.hasMoreElements()) {
			String key = (String)keys.nextElement();

			// A linear scan that ignores case; getString, by contrast, needs the exact case.
			if (key.equalsIgnoreCase(findKey)) {
				return true;
			}
		}
		
		return false;
	}

	
}
