/*
 * Supplies the English texts of the IDE as a ListResourceBundle: menu labels, the about-dialog and
 * licence lines, the save warning for library components, and the names of the HTML documents the
 * Help menu opens. Callers read these through the inherited ResourceBundle methods, which look
 * keys up in the table that getContents returns. Values are of two kinds. Labels and file names
 * are Strings, read with getString. Accelerators are Integer key codes, read with getObject;
 * asking getString for a _MENU_HOTKEY key fails with a ClassCastException. A key missing from the
 * table makes the lookup throw MissingResourceException.
 */
package com.miretra.resources;

import java.awt.event.KeyEvent;
import java.util.ListResourceBundle;

/**
 * Texts of the IDE menus, the splash window and the corpus tools: menu labels, the Integer key
 * codes of the menu accelerators (read with getObject) and the names of the documents the Help
 * menu opens (relative to the documents, library or examples directory).
 */
public class IDEResourceBundle extends ListResourceBundle {

    /**
     * The key and value pairs. Keys ending in _MENU_HOTKEY hold Integer key codes (KeyEvent.VK_*);
     * every other value is a String.
     */
    private static final Object[][] CONTENTS = {
        {"IDE_AA_INTRODUCTION_FILE_NAME", "introduction.html"},
        {"IDE_AA_INTRODUCTION_MENU", "Introduction to Agent Networks"},
        {"IDE_ABOUT_DIALOG_INFO_LINE_3", "Build "},
        {"IDE_ABOUT_DIALOG_PROGRAM_NAME", "Miretra SDK"},
        {"IDE_ABOUT_MENU", "About"},
        {"IDE_ANDE_GUIDE_FILE_NAME", "networkDevelopersGuide.html"},
        {"IDE_ANDE_GUIDE_MENU", "Agent Network Developer's Guide"},
        {"IDE_APPLICATIONS_MENU", "Applications"},
        {"IDE_CLEAR_ALL_MENU", "Clear All"},
        {"IDE_CLEAR_ALL_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_K)},
        {"IDE_COPY_MENU", "Copy"},
        {"IDE_COPY_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_C)},
        {"IDE_CORPUS_GUIDE_FILE_NAME", "corpusManagementGuide.html"},
        {"IDE_CORPUS_GUIDE_MENU", "Corpus Management Guide"},
        {"IDE_CORPUS_MANAGEMENT_SUITE_MENU", "Corpus Management Suite"},
        {"IDE_CORPUS_MANAGER_MENU", "Corpus Manager"},
        {"IDE_CREATE_COMPONENT_MENU", "Create Component"},
        {"IDE_CREATE_COMPONENT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_Y)},
        {"IDE_CUT_MENU", "Cut"},
        {"IDE_CUT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_X)},
        {"IDE_DATA_COLLECTOR_MENU", "Data Collector"},
        {"IDE_DELETE_MENU", "Delete"},
        {"IDE_DELETE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_DELETE)},
        {"IDE_EDIT_COMPONENT_MENU", "Edit Component"},
        {"IDE_EDIT_COMPONENT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_J)},
        {"IDE_EDIT_MENU", "Edit"},
        {"IDE_EDIT_NETWORK_DEFAULTS_MENU", "Edit Network Defaults..."},
        {"IDE_EDIT_NETWORK_DEFAULTS_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_B)},
        {"IDE_EMBEDDED_REFERENCE_FILE_NAME", "embeddedReference.html"},
        {"IDE_EMBEDDED_REFERENCE_MENU", "Embedded Reference"},
        {"IDE_EMBEDDED_TUTORIAL_FILE_NAME", "embeddedTutorial.html"},
        {"IDE_EMBEDDED_TUTORIAL_MENU", "Embedded Tutorial"},
        {"IDE_END_TO_END_EXAMPLE_FILE_NAME", "endToEndExample.html"},
        {"IDE_END_TO_END_EXAMPLE_MENU", "End-to-End Example"},
        {"IDE_EXAMPLES_INDEX_FILE_NAME", "index.html"},
        {"IDE_EXAMPLES_MENU", "Examples"},
        {"IDE_EXIT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_F4)},
        {"IDE_EXPORT_OPAL_MENU", "Export OPAL..."},
        {"IDE_EXTEND_NETWORK_MENU", "Extend Network..."},
        {"IDE_EXTEND_NETWORK_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_E)},
        {"IDE_FILE_MENU_TITLE", "File"},
        {"IDE_HELP_CONTENTS_FILE_NAME", "contents.html"},
        {"IDE_HELP_CONTENTS_MENU", "Help Contents"},
        {"IDE_HELP_MENU", "Help"},
        {"IDE_INVISIBLE_MENU", "Hide Selected Agents"},
        {"IDE_INVISIBLE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_H)},
        {"IDE_LIBRARY_HELP_MENU", "Library Help"},
        {"IDE_LIBRARY_INDEX_FILE_NAME", "index.html"},
        {"IDE_LICENSE_EXPIRY", "Licence expires: "},
        {"IDE_LOAD_COMPONENT_MENU", "Load Component..."},
        {"IDE_LOAD_COMPONENT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_L)},
        {"IDE_NETWORK_MANAGER_MENU", "Network Manager"},
        {"IDE_NETWORK_TESTER_MENU", "Network Tester"},
        {"IDE_NETWORK_TEST_MENU", "Network Test"},
        {"IDE_NETWORK_TEST_SUITE_MENU", "Network Test Suite"},
        {"IDE_NEW_MENU", "New"},
        {"IDE_NEW_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_N)},
        {"IDE_NEW_OPAL_MENU", "New Network"},
        {"IDE_NEW_PROJECT_MENU", "New Project..."},
        {"IDE_OPEN_AGENT_EDITOR_MENU", "Open Agent Editor"},
        {"IDE_OPEN_AGENT_EDITOR_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_F2)},
        {"IDE_OPEN_MENU", "Open..."},
        {"IDE_OPEN_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_O)},
        {"IDE_OPEN_MESSAGE_EDITOR_MENU", "Open Message Editor"},
        {"IDE_OPEN_MESSAGE_EDITOR_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_M)},
        {"IDE_PASTE_MENU", "Paste"},
        {"IDE_PASTE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_V)},
        {"IDE_POLICY_REFERENCE_FILE_NAME", "policyReference.html"},
        {"IDE_POLICY_REFERENCE_MENU", "Policy Reference"},
        {"IDE_QUIT_MENU", "Exit All"},
        {"IDE_REGISTERED_TO", "Registered to: "},
        {"IDE_SAVE_AS_MENU", "Save As..."},
        {"IDE_SAVE_LIBRARY_COMPONENT", "This network is in the component library.\nSaving it changes the library copy used by other networks.\nSave it anyway?"},
        {"IDE_SAVE_MENU", "Save"},
        {"IDE_SAVE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_S)},
        {"IDE_SAVE_TITLE", "Save"},
        {"IDE_SCENARIO_BUILDER_MENU", "Scenario Builder"},
        {"IDE_SDF_FILE_NAME", "sdf.html"},
        {"IDE_SDF_MENU", "Software Development Framework"},
        {"IDE_SELECT_ALL_MENU", "Select All"},
        {"IDE_SELECT_ALL_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_A)},
        {"IDE_SET_LOCALE_MENU", "Set Locale..."},
        {"IDE_SET_LOCALE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_U)},
        {"IDE_SET_TOP_AGENT_MENU", "Set Top Agent..."},
        {"IDE_SET_TOP_AGENT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_T)},
        {"IDE_SUBSUME_COMPONENT_MENU", "Subsume Component"},
        {"IDE_SUBSUME_COMPONENT_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_W)},
        {"IDE_TUTORIAL_FILE_NAME", "tutorial.html"},
        {"IDE_TUTORIAL_MENU", "Tutorial"},
        {"IDE_VISIBLE_MENU", "Show Hidden Agents"},
        {"IDE_VISIBLE_MENU_HOTKEY", Integer.valueOf(KeyEvent.VK_S)},
        {"IDE_WHATS_NEW_FILE_NAME", "whatsNew.html"},
        {"IDE_WHATS_NEW_MENU", "What's New"}
    };

    /**
     * Returns the key and value pairs of this bundle.
     */
    protected Object[][] getContents() {
        // Hands back the shared static array itself, not a copy. ListResourceBundle copies its
        // pairs into a lookup map on the first lookup, so changes to the array made after that are
        // not seen. Each key and each value must be non-null, or building that map fails. If a key
        // appears twice, the later pair replaces the earlier one.
        return CONTENTS;
    }
}
