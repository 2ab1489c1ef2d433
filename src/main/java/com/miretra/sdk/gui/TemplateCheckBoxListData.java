package com.miretra.sdk.gui;

import com.miretra.core.kernel.RunParameters;
import com.miretra.templates.Template;
import com.miretra.utils.log.LogManager;

import java.io.File;
import java.util.ResourceBundle;

/** A checkbox list item wrapper for a template
 * 
 * 
 */
public class TemplateCheckBoxListData extends CheckBoxListData {
  private static LogManager log = new LogManager(TemplateCheckBoxListData.class);

  /**
   * The internationalization resource bundle for the template file chooser.
   */
  public static final ResourceBundle templateResources = ResourceBundle.getBundle("com.miretra.resources.TemplatizedAgentEditor");
  
  /** Whether or not this is a copy from the library directory, a relevant fact that should be displayed.
   *
   */
  protected boolean isLibraryCopy = false;
  
  /** An API template.
   * 
   */
  protected Template template = null;
  
  /** The file name of the template.
   *
   */
  protected String templateFileName = "";

  /**
   * Creates a wrapper instance for a template.
   * 
   * @param checked whether the item is checked.
   * @param template a template.
   */
  public TemplateCheckBoxListData(boolean checked, Template template) {
    super(template.getName(), checked);
    if (template == null) {
      throw new IllegalArgumentException("null template in constructor");
    }
    this.template = template;
    File templateFile = new File(template.getName());
    String parent = "";
    this.templateFileName = templateFile.getName();
    // A plain string-prefix test: files under the template base are shown relative to the template
    // directory and tagged as library copies, and all others relative to the working directory.
    if (templateFile.getPath().startsWith(RunParameters.getTemplateBaseDirectory())) {
      parent = RunParameters.getRelativePath(RunParameters.getTemplateDirectory(), templateFile.getParent());
      isLibraryCopy = true;
    } else {
      parent = RunParameters.getRelativePath(RunParameters.getWorkingDirectory(), templateFile.getParent());
    }
    // When no relative path is found, only the bare file name is shown, and the failure is logged.
    if (parent == null) {
      parent = "";
      log.error("Unable to find relative path to template " + templateFileName);
    }
    // The current-directory marker is dropped; otherwise exactly one separator is added, so folder
    // "lib" and "a.xml" give "lib" + SEPERATOR + "a.xml".
    if (parent.equals(RunParameters.CURRENT_DIRECTORY)) {
      parent = "";
    } else if (parent.length() != 0 && !parent.endsWith(RunParameters.SEPERATOR)) {
      parent += RunParameters.SEPERATOR;
    }
    parent += templateFileName;
    if (isLibraryCopy) {
      // The library-copy note is appended after the file name.
      parent += " " + templateResources.getString("template.libraryCopy");
    }
    this.setValue(parent);
  }

  /* (non-Javadoc)
   * @see java.lang.Comparable#compareTo(java.lang.Object)
   */
  public int compareTo(Object arg0) {
    // Any other kind of object sorts after this item.
    if (!(arg0 instanceof TemplateCheckBoxListData)) {
      return -1;
    }
    TemplateCheckBoxListData tcbd = (TemplateCheckBoxListData) arg0;
    return templateFileName.compareTo(tcbd.getTemplateFileName());
  }

  /**
   * Returns the template associated with the wrapper.
   * 
   * @return the template.
   */
  public Template getTemplate() {
    return template;
  }
  
  /**
   * Returns the template file name.
   * 
   * @return the template file name.
   */
  public String getTemplateFileName() {
    return templateFileName;
  }
  
}
