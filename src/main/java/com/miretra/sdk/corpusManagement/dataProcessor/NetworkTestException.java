package com.miretra.sdk.corpusManagement.dataProcessor;

import java.util.ResourceBundle;

public class NetworkTestException extends Exception {
  public static final ResourceBundle ntsResources =
    ResourceBundle.getBundle("com.miretra.resources.NTSProcessorResourceBundle");
  private String opalFile;
  private String sampleFile;
  private String caseName;
  private String error;
  
  public NetworkTestException(
    String opalFile, String sampleFile, String caseName, String error)
  {
    this.opalFile   = opalFile;
    this.sampleFile = sampleFile;
    this.caseName   = caseName;
    this.error      = error;
  }
  
  public String getOpalFile()   { return opalFile; }
  public String getSampleFile() { return sampleFile; }
  public String getCaseName()   { return caseName; }
  public String getError()      { return this.error; }
  
  /**
   * Builds the message from the localized error header followed by
   * the OPAL file, sample file and case name lines that are set,
   * and finally the error text if present.
   * 
   * @return the assembled message
   */
  public String getMessage()
  {
    String msg = ntsResources.getString("NTS_ERROR");
    if(opalFile != null)
      msg += 
        ntsResources.getString("NTS_OPAL_FILE") + 
        opalFile + "\r\n";
    if(sampleFile != null)
      msg += 
        ntsResources.getString("NTS_SAMPLE_FILE") + 
        sampleFile + "\r\n";
    if(caseName != null)
      msg += 
        ntsResources.getString("NTS_CASE_NAME") + 
        caseName + "\r\n";
    if(error != null)
      msg += error;
    return msg;
  }
  
  public String toString()
  {
    return getMessage();
  }
}
