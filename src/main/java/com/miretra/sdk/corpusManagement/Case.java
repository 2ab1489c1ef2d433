package com.miretra.sdk.corpusManagement;

import com.miretra.core.io.XMLUtility;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This is a "dumb" bean to hold a case. It includes the attributes and some
 * very small routines to support convenient access.
 *
 */
public class Case {
    // XML fields
	public static final String SCENARIO_FIELD_NAME = "SCENARIO";
    public static final String CASENAME_FIELD_NAME = "CASENAME";
	public static final String PRIORITY_FIELD_NAME = "PRIORITY";
	public static final String DESCRIPTIONHIDDEN_FIELD_NAME = "DESCRIPTIONHIDDEN";
    public static final String DESCRIPTION_FIELD_NAME = "DESCRIPTION";
	public static final String PROMPT_FIELD_NAME = "PROMPT";
	public static final String BEFOREPIC_FIELD_NAME = "BEFOREPIC";
	public static final String AFTERPIC_FIELD_NAME = "AFTERPIC";
    public static final String USER_FIELD_NAME = "USER";
    public static final String ADMIN_FIELD_NAME = "ADMIN";
	public static final String INPUT_FIELD_NAME = "INPUT";	
	public static final String FUNCTIONALPOINT_FIELD_NAME = "FUNCTIONALPOINT";
	public static final String COMPLEXITY_FIELD_NAME = "COMPLEXITY";
	public static final String EXPECTED_FIELD_NAME = "EXPECTED";
	public static final String ACTUAL_FIELD_NAME = "ACTUAL";
	public static final String CASE_FIELD_NAME = "CASE";
	
    /**
     * Regular expression for the literal marker {..} in expected output. isSuccessful splits on
     * it, so each marker stands for any run of text in the actual output.
     */
    public static final String WILDCARD = "\\{\\.\\.\\}"; //magic 
    public static final int DEFAULT_PRIORITY = 1;
	static final String UNDERSTOOD_TAG = "</understood>";
    
    public static final String INTEGER_STRING = "integer";
    public static final String BOOLEAN_STRING = "boolean";
    
	// simple attributes of a case -- collected into a hashtable
	private Hashtable fields = new Hashtable();

    // the local list of element names;  used to allow a complete
    // ordering of the elements
    protected Vector elementNameList = new Vector();
	
	/**
	 * CRLF ends every XML line and joins continuation lines read from the string form.
	 */
	private static final String NEWLINE = "\r\n";
    
    private Hashtable processTimes = new Hashtable();

    /**
     * -1 marks the hash as not yet computed; hashCode fills it on first call.
     */
    private int hashValue = -1;


    /**
     * Constructor.
     */
    public Case() {
        // Seeds elementNameList with the standard order, so output always lists every known
        // element, even unset ones.
        loadCaseElements();
    }

	/**
	 * Load a Case from an external representation, as defined by
	 * the Case spec.
	 * 
	 * @param xmlRepresentation
	 */
	public Case(Node xmlRepresentation) {
        // Runs the default constructor first, so names parsed here add to the standard order
        // rather than replace it.
        this();

		NodeList scenarioChildren = XmlParser.getXmlChildNodes(xmlRepresentation);

		//repeatedly use the child nodes of the node to load field values.
		for (int i = 0; i < XmlParser.getNodeListLength(scenarioChildren); i++) {
	
			Node child = XmlParser.getXmlItem(scenarioChildren, i);
			// skip text nodes
			if (child != null && XmlParser.isTextNode(child)) {
				continue;
			}
		
			// get name of case element
			String fieldName = XmlParser.getXmlNodeName(child);

			//create a nodelist from the attribute "INPUT" children.
			NodeList inputList = XmlParser.getXmlChildNodes(child);

            // Names outside the standard order are appended once, in the order first seen, and
            // toXmlString writes them back out.
            if (!elementNameList.contains(fieldName)) {
                elementNameList.addElement(fieldName);
            }
		
			// get the simple field value of the node, which is a #TEXT node.
			Node fieldNode = XmlParser.getXmlItem(inputList, 0);
            // The "type" attribute selects the stored class: Integer for "integer", Boolean for
            // "boolean", String otherwise. Getters cast to these classes, so the attribute must
            // match the field.
            String fieldType = XmlParser.getXmlAttribute(child, "type");
            if (fieldType != null && fieldType.equals(INTEGER_STRING)) {
                Integer fieldValue;
                if (fieldNode != null) {
                    // A non-numeric value throws NumberFormatException out of the constructor; an
                    // empty element gives 1.
                    fieldValue = new Integer(XmlParser.getXmlNodeValue(fieldNode));
                } else
                    fieldValue = new Integer("1");
                fields.put(fieldName, fieldValue);
            } else if (fieldType != null && fieldType.equals(BOOLEAN_STRING)) {
                Boolean fieldValue;
                if (fieldNode != null) {
                    // Yields true only for "true" in any letter case; any other text, or an empty
                    // element, gives false.
                    fieldValue = new Boolean(XmlParser.getXmlNodeValue(fieldNode));
                } else
                    fieldValue = new Boolean("false");
                fields.put(fieldName, fieldValue);
            } else {
                String fieldValue = "";
                // An untyped element with no child leaves its field unset, so its getter returns
                // "".
                if (fieldNode != null) {
                    fieldValue = fieldNode.getNodeValue();
                    if (fieldName.equals(DESCRIPTION_FIELD_NAME) || fieldName.equals(EXPECTED_FIELD_NAME) || fieldName.equals(ACTUAL_FIELD_NAME)) {
                        // Line feeds become CRLF in these three fields. EXPECTED and ACTUAL are
                        // also unescaped, undoing the xmlEscape that toXmlString applies.
                        fieldValue = addCr(fieldValue);
                        if (fieldName.equals(EXPECTED_FIELD_NAME) || fieldName.equals(ACTUAL_FIELD_NAME)) {
                            fieldValue = XMLUtility.xmlUnescape(fieldValue);
                        }
                    }
                    //create input vector list
	            	if (fieldName.equals(INPUT_FIELD_NAME)) {
		            	// INPUT is stored as a Vector: the leading text if it is not blank, then
		            	// the first text child of each later child node (the FOLLOWUP elements
		            	// toXmlString writes).
		            	Vector aVector = new Vector();
		    	        if (fieldValue.trim().length() > 0) aVector.addElement(fieldValue);

                        //if the attribute CASE "input" node has more than one child node, the other nodes are the "FOLLOWUP" nodes
		    	        //the below for-loop iterates through those nodes and adds them to aVector.
		    	        if (inputList != null) {
		    	        	for (int t = 1; t < inputList.getLength(); t++) {
		    	        		aVector.addElement(inputList.item(t).getChildNodes().item(0).getNodeValue());
		    	        	}  
		    	        }
						fields.put(fieldName, aVector);
				    } else {
		    	        fields.put(fieldName, fieldValue);
				    }


                }
            }
		}
	}

    /**
     * Put a \r in front of every \n
     * @param aString
     * @return
     */
    private String addCr(String aString) {
        // Example: "a\nb" becomes "a\r\nb". An existing "\r\n" becomes "\r\r\n", so running this
        // twice adds a second \r.
        StringBuffer buffer = new StringBuffer("");

        for (int i = 0; i < aString.length(); i++) {
            char aChar = aString.charAt(i);
            if (aChar == '\n') {
                buffer.append('\r');
            }
            buffer.append(aChar);
        }

        return buffer.toString();
    }

	/** 
	 * Output a XML representation of the case, as defined by the Case spec.
	 * 
     * This is for normal output of the case -- the actual outputs are not
     * output.
     * 
	 * @return XML representation of the object
	 */
	public String toXmlString() {
        return toXmlString(false);
    }
    
	/** 
	 * Output a XML representation of the case, as defined by the Case spec.
	 * 
	 * @param outputActuals if true, output the actuals; otherwise no
     * 
     * @return XML representation of the object
     */
	public String toXmlString(boolean outputActuals) {
		// Elements follow elementNameList order. Every listed name is emitted, an unset one as an
		// empty element; ACTUAL is left out unless outputActuals is true.
		StringBuffer xmlString = new StringBuffer("<CASE>" + NEWLINE);
		
		// Iterate through the element names and dump out the XML entities.
        Enumeration elements = elementNameList.elements();        
        while (elements.hasMoreElements()) {
            String fieldName = (String)elements.nextElement();
        
            if (fieldName.equals(ACTUAL_FIELD_NAME)) {
                if (!outputActuals) continue;
            }
		
			// Start the element
			xmlString.append("<");
			xmlString.append(fieldName);
            // The type attributes on PRIORITY and DESCRIPTIONHIDDEN make the XML constructor read
            // them back as Integer and Boolean, the classes their getters cast to.
            if (fieldName.equals( DESCRIPTION_FIELD_NAME) || fieldName.equals(EXPECTED_FIELD_NAME) || fieldName.equals( ACTUAL_FIELD_NAME))
                xmlString.append(" parsing=\"no\"");
            if (fieldName.equals(PRIORITY_FIELD_NAME)) 
                xmlString.append(" type=\"integer\"");
            if (fieldName.equals(DESCRIPTIONHIDDEN_FIELD_NAME)) 
                xmlString.append(" type=\"boolean\"");
			xmlString.append(">");
				
			// Use CDATA for all typical text inputs.
            // build the value
			if (fields.get(fieldName) != null ) {
			
				if (fieldName.equals(INPUT_FIELD_NAME) == false) {
                    if (fieldName.equals(EXPECTED_FIELD_NAME)) {
                        StringBuffer temp = new StringBuffer();
                        temp.append("<![CDATA[");
                        
                        String tempAns = (String)fields.get(fieldName);
                        // Escaped inside the CDATA. The XML constructor unescapes EXPECTED and
                        // ACTUAL on load, so both steps must change together.
                        tempAns = XMLUtility.xmlEscape(tempAns);
                        temp.append(tempAns);
                        temp.append("]]>");
                        xmlString.append(temp.toString());
                    } else if (fieldName.equals(ACTUAL_FIELD_NAME)) {
                        StringBuffer temp = new StringBuffer();
                        temp.append("<![CDATA[");
                        
                        String tempAns = (String)fields.get(fieldName);
                        tempAns = XMLUtility.xmlEscape(tempAns);
                        temp.append(tempAns);
                        temp.append("]]>");
                        xmlString.append(temp.toString());

                    } else {

                        // Only these four fields are wrapped in CDATA; the rest are appended
                        // through toString with XML escaping.
                        if (fieldName.equals(DESCRIPTION_FIELD_NAME) || fieldName.equals(FUNCTIONALPOINT_FIELD_NAME) || fieldName.equals(SCENARIO_FIELD_NAME) || fieldName.equals(PROMPT_FIELD_NAME)) 
                            xmlString.append("<![CDATA[" + fields.get(fieldName) + "]]>");
                        else
                            xmlString.append(XMLUtility.xmlEscape("" + fields.get(fieldName)));
                    }
			    } else {
					// An empty input vector gives an empty section. The first entry is written inline
					// and each later one in its own FOLLOWUP element, the layout the XML
					// constructor reads back.
					Vector inputVal = (Vector)fields.get(fieldName);
					xmlString.append("<![CDATA[");
					xmlString.append(inputVal.size() > 0 ? (String)inputVal.elementAt(0) : "");
					xmlString.append("]]>");     		
					for (int t = 1; t < inputVal.size(); t++) {
						xmlString.append("<FOLLOWUP>");
						xmlString.append("<![CDATA[");
						xmlString.append(inputVal.elementAt(t));
						xmlString.append("]]>");
						xmlString.append("</FOLLOWUP>");
	            	
	               }
	            }
			}

			xmlString.append("</");
			xmlString.append(fieldName);
			xmlString.append(">" + NEWLINE);
		}

		xmlString.append("</CASE>" + NEWLINE);      	
		return xmlString.toString();
	}

	// -------------------------------------------------------------------------
	// specific field methods
	// Put convenience wrappers here as necessary.
	// -------------------------------------------------------------------------

	/**
	 * Get the scenario name.
	 * 
	 * @return the scenario name 
	 */	
	public String getScenarioName() {
		String retString = "";
		if (fields.get(SCENARIO_FIELD_NAME) != null )
			retString = (String)fields.get(SCENARIO_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the scenario name.
	 * 
	 * @param newScenarioName the name of the scenario
	 */
	public void setScenarioName(String newScenarioName) {
		String tempString = "";
		
		if (newScenarioName != null)
			tempString = newScenarioName;
			
		fields.put(SCENARIO_FIELD_NAME, tempString);		
	}

	/**
	 * Get the name of this case
	 * 
	 * @return name of this case
	 */	
	public String getCaseName() {
		String retString = "";
		if (fields.get(CASENAME_FIELD_NAME) != null )
			retString = (String)fields.get(CASENAME_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set case name
	 * 
	 * @param newCaseName name of the case
	 */
	public void setCaseName(String newCaseName) {
		String tempString = "";
		
		if (newCaseName != null)
			tempString = newCaseName;
			
		fields.put(CASENAME_FIELD_NAME, tempString);		
	}

	/**
	 * Get numeric priority of the case.
	 * 
	 * @return priority of the case
	 */	
	public int getPriority() {
        try {
            // Concatenation turns a missing value into "null", which fails to parse and yields
            // DEFAULT_PRIORITY. This works whether the stored value is an Integer or a String.
            Integer retString = new Integer("" + fields.get(PRIORITY_FIELD_NAME));
            if (retString == null) return DEFAULT_PRIORITY;
            return retString.intValue();
        } catch (java.lang.NumberFormatException e) {
            return DEFAULT_PRIORITY;
        }
	}

	/**
	 * Set numeric priority of the case.
	 * 
	 * @param newPriority the priority of the case
	 */
	public void setPriority(int newPriority) {
		fields.put(PRIORITY_FIELD_NAME, new Integer(newPriority));		
	}

	/**
	 * Return the priority as a string.
	 * 
     * @return priority of this case
   	 */	
	public String getPriorityString() {
		// Casts the stored value to Integer, as setPriority and an element typed "integer" leave
		// it.
		Integer retString = new Integer(DEFAULT_PRIORITY);
		if (fields.get(PRIORITY_FIELD_NAME) != null )
			retString = (Integer)fields.get(PRIORITY_FIELD_NAME);
		
		return retString.toString();
	}

	/**
	 * Set priority of the case.
	 * 
     * @param newPriority the priority of this case
     */
	public void setPriority(String newPriority) {
        
        // A null or non-numeric argument stores DEFAULT_PRIORITY. Surrounding whitespace is
        // dropped, so " 3 " stores 3.
        if (newPriority == null) {
            fields.put(PRIORITY_FIELD_NAME, new Integer(DEFAULT_PRIORITY));        
        } else {
            try {
                fields.put(PRIORITY_FIELD_NAME, new Integer(newPriority.trim())); 
            } catch (java.lang.NumberFormatException e) {
                fields.put(PRIORITY_FIELD_NAME, new Integer(DEFAULT_PRIORITY));   
            }
        }
	}
    
	/**
	 * Return true if the case is hidden in the interface
	 * 
     * @return true if this case is hidden, false otherwise
	 */		
	public boolean isDescriptionHidden() {
		// Casts the stored value to Boolean, as the setters and an element typed "boolean" leave
		// it.
		Boolean retStatus = new Boolean(false);
		if (fields.get(DESCRIPTIONHIDDEN_FIELD_NAME) != null )
			retStatus = (Boolean)fields.get(DESCRIPTIONHIDDEN_FIELD_NAME);
		
		return retStatus.booleanValue();
	}


	/**
	 * Set whether the case is hidden in the interface
     * 
	 * @param newDescriptionHidden if true, then the case is hidden, false otherwise
     */
	public void setDescriptionHidden(boolean newDescriptionHidden) {
		fields.put(DESCRIPTIONHIDDEN_FIELD_NAME, new Boolean(newDescriptionHidden));		
	}

	/**
	 * Return the hidden field as a string
	 * 
     * @return description hidden flag as a string
	 */		
	public String getDescriptionHiddenString() {
		String retString = "";
		if (fields.get(DESCRIPTIONHIDDEN_FIELD_NAME) != null )
			retString = ((Boolean)fields.get(DESCRIPTIONHIDDEN_FIELD_NAME)).toString();
		
		return retString;
	}

	/**
	 * Set whether the case is hidden in the interface
     * 
	 * @param newDescriptionHidden hidden flag as a string
     */
	public void setDescriptionHiddenString(String newDescriptionHidden) {
		// Stores true only for "true" in any letter case; null and any other text store false.
		fields.put(DESCRIPTIONHIDDEN_FIELD_NAME, new Boolean(newDescriptionHidden));		
	}
    
	/**
	 * Get the description of this case
	 * 
     * @return description of this case
	 */	
	public String getDescription() {
		String retString = "";
		if (fields.get(DESCRIPTION_FIELD_NAME) != null )
			retString = (String)fields.get(DESCRIPTION_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the description of this case
	 * 
     * @param newDescription the description of the case
     */
	public void setDescription(String newDescription) {
		String tempString = "";
		
		if (newDescription != null)
			tempString = newDescription;
			
		fields.put(DESCRIPTION_FIELD_NAME, tempString);		   	
	}

	/**
	 * Get the prompt of this case
	 * 
     * @return prompt of this case
	 */	
	public String getPrompt() {
		String retString = "";
		if (fields.get(PROMPT_FIELD_NAME) != null )
			retString = (String)fields.get(PROMPT_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the prompt of this case
	 * 
     * @param newDescription the prompt of the case
     */
	public void setPrompt(String newDescription) {
		String tempString = "";
		
		if (newDescription != null)
			tempString = newDescription;
			
		fields.put(PROMPT_FIELD_NAME, tempString);		   	
	}    

    /**
	 * Get the "before" picture
	 * 
     * @return the name of the "before" picture for this case
	 */	
	public String getBeforePicName() {
		String retString = "";
		if (fields.get(BEFOREPIC_FIELD_NAME) != null )
			retString = (String)fields.get(BEFOREPIC_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the "before" picture for this case
	 * 
	 * @param newPic name of the file containing the pic
     */
	public void setBeforePicName(String newPic) {
		String tempString = "";
		
		if (newPic != null)
			tempString = newPic;
			
		fields.put(BEFOREPIC_FIELD_NAME, tempString);		   	
	}

	/**
	 * Get the "after" picture
	 * 
     * @return the name of the "after" picture for this case
	 */	
	public String getAfterPicName() {
		String retString = "";
		if (fields.get(AFTERPIC_FIELD_NAME) != null )
			retString = (String)fields.get(AFTERPIC_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the "after" picture for this case
	 * 
	 * @param newPic name of the file containing the pic
     */
	public void setAfterPicName(String newPic) {
		String tempString = "";
		
		if (newPic != null) 
			tempString = newPic;
			
		fields.put(AFTERPIC_FIELD_NAME, tempString);		   	
	}

	/**
	 * Get the input for this case
	 * 
     * @return input for this case 
	 */	
	public Vector getInput() {
		// Returns the stored vector itself, so changes made by the caller change this case. When
		// none is stored, a new empty vector is returned and not kept.
		Vector retString = (Vector)fields.get(INPUT_FIELD_NAME);
		
		if (retString == null) retString = new Vector();
		return retString;
	}

	/**
	 * Set the input of this case
	 * 
	 * @param newInput the new input
     */
	public void setInput(Vector newInput) {
		Vector tempString = newInput;
		
		if (tempString == null) 
			tempString = new Vector();

		// The caller's vector is stored as given, without a copy.
		fields.put(INPUT_FIELD_NAME, tempString);		   	
	}

	/**
	 * Add an input to the case's vector of inputs
	 * 
	 * @param newInput
	 */		
	public void addInput(String newInput) {
		// The first call creates and stores the vector that later calls add to.
		Vector tempString = (Vector)fields.get(INPUT_FIELD_NAME);
        
		if (tempString == null) {
            tempString = new Vector();
            fields.put(INPUT_FIELD_NAME, tempString);
        }
  
        tempString.addElement(newInput);
	}

	/**
	 * Get the expected output for this case
	 * 
     * @return the expected output 
	 */	
	public String getExpectedOutput() {
		String retString = "";
		if (fields.get(EXPECTED_FIELD_NAME) != null )
			retString = (String)fields.get(EXPECTED_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the expected output of this case
	 * 
	 * @param newOutput new expected output
     */
	public void setExpectedOutput(String newOutput) {
		// Unlike the other setters, this stores null as is; getExpectedOutput still returns "" for
		// it.
		fields.put(EXPECTED_FIELD_NAME, newOutput);		   	
	}

	/**
	 * Get the actual output for this case
	 * 
     * @return the actual output 
	 */	
	public String getActualOutput() {
		String retString = "";
		if (fields.get(ACTUAL_FIELD_NAME) != null )
			retString = (String)fields.get(ACTUAL_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the actual output of this case
	 * 
	 * @param newOutput new actual output
     */
	public void setActualOutput(String newOutput) {
		fields.put(ACTUAL_FIELD_NAME, newOutput);		   	
	}

	/**
	 * Return true if the actual was the same as expected
	 * 
     * @return true if successful
	 */	
	public boolean isSuccessful() {	
		
		// assume success, search for a single case
		boolean successful = true;
		
		//innerTrim is a method that substitutes all \n, \r, \t, etc w/ simple blanks
		String expectedOutput = removeIDNumber(innerTrim(getExpectedOutput()).trim());
		// Both outputs have whitespace runs collapsed to one space, are trimmed, and lose their
		// ID="..." values, so layout and IDs never affect the result.
		String actualOutput = removeIDNumber(innerTrim(getActualOutput()).trim());
		//if there are no wildcards
		String[] pieceParts = (expectedOutput.split(WILDCARD, -1));
		// split keeps trailing empty pieces. With no marker one piece remains, and the outputs
		// must then be equal as strings.
		if (pieceParts.length  <= 1) {
			successful = actualOutput.equals(expectedOutput);
		}	
		//if there are wildcards
		else if (pieceParts.length > 1) {				
			int prevIdx = 0;
			// Each piece must occur in the actual output in order, each search starting where the
			// previous match ended. Example: "A{..}C" splits into "A" and "C"; against "xAyyC",
			// "A" is found at 1, the search resumes at 2 and finds "C" at 4, so it matches. Text
			// before the first piece or after the last is not checked.
			for (int i = 0; successful && i < pieceParts.length; i++) {								
				String ithPart = pieceParts[i];
				//shuffle prevIdx:newIdx to the end of the previous piece
				//we use prevIdx to determine if newIdx is > prevIdx
				int newIdx = actualOutput.indexOf(ithPart, prevIdx);
				if (newIdx == -1) {
					successful = false;
					break;
				} 												
				prevIdx = newIdx + ithPart.length();							
			}	
		}
				
		return successful;
	}
	
	/**
	 * Remove the ID="..." entries from the input string.
	 * 
     * @param in the input string
     * 
     * @return string with IDs removed
	 */
	private String removeIDNumber(String in) {
		// Each ID=" marker is removed together with everything up to and including the next
		// quote. For x ID="12" y the marker sits at 2 and the scan resumes at 6. Text
		// after the next quote is kept, giving "x  y".
		String searcher = "ID=\"";
	
		StringBuffer result = new StringBuffer();
		int current;
		
		while ((current = in.indexOf(searcher)) != -1) {
			result.append(in.substring(0, current));
			String
				substr = in.substring(current + searcher.length());
			in = substr.substring(substr.indexOf("\"")+1);		
		}
		
		// we've run out of ID fields -- append the rest of the output to the end.
		result.append(in);
		
		return result.toString();
	}

	/**
	 * Return true if the actual differs from expected
	 * 
     * @return true if not successful
	 */	
	public boolean isFailure() {
		return !isSuccessful();
	}

	/**
	 * Return true if this is a scenario -- has an empty input set and a TEMPLATE
     * or empty case name
     * 
     * @return true if this is a scenario
	 */	
	public boolean isScenario() {
		// A scenario has no inputs and a case name that is blank or "TEMPLATE" in any letter case.
		return getInput().size() == 0 &&
            (getCaseName().trim().equalsIgnoreCase("TEMPLATE") || 
            getCaseName().trim().equals(""));
	}

	/**
	 * Return true if this case is in the repository as a real, live case
	 * that has been used in the output
	 *
	 * @return true if this is an active case
	 */
    public boolean isUsed() {
        // A case counts as used once a non-blank actual output is stored.
        return (getActualOutput() != null && 
            !getActualOutput().trim().equals(""));
    }  
  
	/**
	 * Set the writer's initials
	 * 
     * @param newName user name
	 */	
	public void setUserName(String newName) {
		String tempString = "";
		
		if (newName != null)
			tempString = newName;
			
		fields.put(USER_FIELD_NAME, tempString);	
	}

	/**
	 * Get the writer's initials 
	 * 
	 * @return user name
	 */
	public String getUserName() {
		String retString = "";
		if (fields.get(USER_FIELD_NAME) != null )
			retString = (String)fields.get(USER_FIELD_NAME);
		
		return retString;
	}


	/**
	 * Set the administrator's initials
	 * 
     * @param newName administrator name
	 */	
	public void setAdministratorName(String newName) {
		String tempString = "";
		
		if (newName != null)
			tempString = newName;
			
		fields.put(ADMIN_FIELD_NAME, tempString);	
	}

	/**
	 * Get the administrator's initials 
	 * 
	 * @return administrator name
	 */
	public String getAdministratorName() {
		String retString = "";
		if (fields.get(ADMIN_FIELD_NAME) != null )
			retString = (String)fields.get(ADMIN_FIELD_NAME);
		
		return retString;
	}

	/**
	 * Set the functional point 
	 * 
	 * @param newPoint functional point
	 */
	public void setFunctionalPoint(String newPoint) {
		String tempString = "";
		
		if (newPoint != null)
			tempString = newPoint;
			
		fields.put(FUNCTIONALPOINT_FIELD_NAME, tempString);		
	}

	/**
	 * Return functional point 
	 * 
	 * @return functional point
	 */
	public String getFunctionalPoint() {
		String retValue = "";
		if (fields.get(FUNCTIONALPOINT_FIELD_NAME) != null)
			retValue = (String)fields.get(FUNCTIONALPOINT_FIELD_NAME);
		
		return retValue;
	}

	/**
	 * Set the complexity code
	 * 
	 * @param newComplexity the complexity
	 */
	public void setComplexity(String newComplexity) {
		String tempString = "";
		
		if (newComplexity != null)
			tempString = newComplexity;
			
		fields.put(COMPLEXITY_FIELD_NAME, tempString);				
	}

	/**
	 * Return complexity of the case
	 * 
     * @return complexity as a string
	 */
	public String getComplexity() {
		String retValue = "";
		if (fields.get(COMPLEXITY_FIELD_NAME) != null)
			retValue = (String)fields.get(COMPLEXITY_FIELD_NAME);		

		return retValue;	
	}
    
	/**
	 * General accessor method.
	 * 
     * @param fieldName the name of the field
     * @return value associated with the field
	 */
	public String getValue(String fieldName) {
		// Casts to String, so only string-valued fields may be read here. PRIORITY,
		// DESCRIPTIONHIDDEN and INPUT hold other classes.
		String retValue = "";
		if (fields.get(fieldName) != null) 
			retValue = (String)fields.get(fieldName);
		
		return retValue;
	}

	public int outputDifferenceLocation() {		
		return outputDifferenceLocation(0);
	}

	/**
	 * Returns the first index from skip onward where expected and actual differ, or -1 when none
	 * does. Example: "abc" against "abd" gives 2.
	 */
	public int outputDifferenceLocation(int skip) {
		String expected = getExpectedOutput();
		String actual = getActualOutput();
		
		if (expected == null || actual == null)
			return 0;								//doesn't matter

		int actualLength = actual.length();	
		int expectedLength = expected.length();
	
		// A skip at or beyond the end of either output reports -1 even when the lengths differ.
		// "ab" against "abc" gives -1 with skip 2 and gives 2 with skip 0.
		if (skip >= actualLength || skip >= expectedLength)
			return -1;								//not found
	

		for (; skip < expectedLength && skip < actualLength; skip++) {
			if (expected.charAt(skip) != actual.charAt(skip)) {
				return skip;						//found it
			}
		}
		
		// lengths differ: the difference starts where the shorter output ends
		if(expectedLength != actualLength){
			return skip;
		}

		return -1;								//not found
	}
	
	public static String innerTrim(String in) {
		// Every whitespace run becomes one space, so "a\r\n\tb" gives "a b". A null argument
		// throws.
		return in.replaceAll("\\s+"," ");
	}	
	
	public boolean hasValidFunctionalPoint(){
		return getFunctionalPoint() != null && getFunctionalPoint().length() > 0;
	}

	/**
	 * Copies scenario, expected output, functional point, complexity, description, hidden flag,
	 * prompt and pictures. Case name, priority, inputs, actual output, user, administrator and
	 * process times start fresh.
	 */
	public Case spawn() {
		Case newCase = new Case();
		newCase.setScenarioName(getScenarioName());
		newCase.setExpectedOutput(getExpectedOutput());
		newCase.setFunctionalPoint(getFunctionalPoint());
		newCase.setComplexity(getComplexity());
		newCase.setDescription(getDescription());
		newCase.setDescriptionHidden(isDescriptionHidden());
		newCase.setPrompt(getPrompt());
		newCase.setBeforePicName(getBeforePicName());
		newCase.setAfterPicName(getAfterPicName());
		
		return newCase;
	}

    //guarantee a complete ordering of elements as they are output
    protected void loadCaseElements() {
		// Fixes the output order of toXmlString. Element names parsed from XML but absent here are
		// appended after these.
		elementNameList.addElement(SCENARIO_FIELD_NAME);
		elementNameList.addElement(CASENAME_FIELD_NAME);
        elementNameList.addElement(PRIORITY_FIELD_NAME);
		elementNameList.addElement(DESCRIPTIONHIDDEN_FIELD_NAME);
		elementNameList.addElement(DESCRIPTION_FIELD_NAME);
		elementNameList.addElement(PROMPT_FIELD_NAME);
		elementNameList.addElement(BEFOREPIC_FIELD_NAME);
		elementNameList.addElement(AFTERPIC_FIELD_NAME);
        elementNameList.addElement(USER_FIELD_NAME);
        elementNameList.addElement(ADMIN_FIELD_NAME);
		elementNameList.addElement(INPUT_FIELD_NAME);
		elementNameList.addElement(FUNCTIONALPOINT_FIELD_NAME);
		elementNameList.addElement(COMPLEXITY_FIELD_NAME);
		elementNameList.addElement(EXPECTED_FIELD_NAME);
		elementNameList.addElement(ACTUAL_FIELD_NAME);
    }

    /**
     * Test only.
     * 
     * @param argv
     */
    public static void main(String argv[]) {
        // The argument has no colon, so the string constructor reads it as a line with no key and
        // sets nothing.
        new Case("test");
    }

    // keys recognized in the string form of a case
    private static final String SFILE_SCENARIO_STRING = "SCENARIO";
    /**
     * Keys are upper-cased before matching, so "Case:" and "CASE:" both set the case name.
     */
    private static final String SFILE_CASE_STRING = "CASE";
    private static final String SFILE_PRIORITY_STRING = "PRIORITY";
    private static final String SFILE_DESCRIPTIONHIDDEN_STRING = "DESCRIPTIONHIDDEN";
    private static final String SFILE_INPUT_STRING = "INPUT";
    private static final String SFILE_FUNCTIONALPOINT_STRING = "FUNCTIONALPOINT";
    private static final String SFILE_COMPLEXITY_STRING = "COMPLEXITY";
    private static final String SFILE_EXPECTED_STRING = "EXPECTED";
    private static final String SFILE_ACTUAL_STRING = "ACTUAL";
    private static final String SFILE_DESCRIPTION_STRING = "DESCRIPTION";
    private static final String SFILE_PROMPT_STRING = "PROMPT";
    private static final String SFILE_BEFOREPIC_STRING = "BEFOREPIC";
    private static final String SFILE_AFTERPIC_STRING = "AFTERPIC";
    private static final String SFILE_USER_STRING = "USER";
    private static final String SFILE_ADMIN_STRING = "ADMIN";

	/**
	 * Load from a string, as found in an sfile
	 * 
	 * @param sfileString
	 */
	public Case(String sfileString) {
        this();

		String value = "";
		String key = "";
		String key1 = "";
		int idx = -1;
	
		try {
			BufferedReader in = new BufferedReader(new StringReader(sfileString));
		
			String line;
		
			// Each line is trimmed. Text before the first colon is the key, and the value starts
			// at the first character after the colon that is not a space. Example: "Priority:   3"
			// sets priority 3.
			while ((line = in.readLine()) != null) {
				line = line.trim();				//take out all whitespace, top and bottom.
				value = "";
				idx = line.indexOf(":");
				boolean isKey = true;
				if (idx != -1) {
					key1 = line.substring(0, idx).trim().toUpperCase();
					// Only spaces are skipped here; a tab after the colon stays in the value.
					for (idx = idx + 1; idx < line.length(); idx++) {
						if (line.charAt(idx) != ' ') {
							break;
						}
					}
				
					if (idx < line.length()) {
						value = line.substring(idx);
					} else {
						value = "";				//with an empty value
					}
				
				}

				// A line with no colon, or with an unrecognised key, is not a key line. Each
				// recognised key replaces the earlier value of its field, so a repeated key keeps
				// its last value.
				if (idx == -1) {
					isKey = false;
				} else if (key1.equals(SFILE_SCENARIO_STRING)) {
					setScenarioName(value);
				} else if (key1.equals(SFILE_CASE_STRING)) {
					setCaseName(value);
				} else if (key1.equals(SFILE_PRIORITY_STRING)) {
					setPriority(value);
				} else if (key1.equals(SFILE_DESCRIPTIONHIDDEN_STRING)) {
					setDescriptionHiddenString(value);
				} else if (key1.equals(SFILE_DESCRIPTION_STRING)) {
					setDescription(value);
				} else if (key1.equals(SFILE_PROMPT_STRING)) {
					setPrompt(value);
				} else if (key1.equals(SFILE_USER_STRING)) {
					setUserName(value);
				} else if (key1.equals(SFILE_ADMIN_STRING)) {
					setAdministratorName(value);
				} else if (key1.equals(SFILE_BEFOREPIC_STRING)) {
					setBeforePicName(value);
				} else if (key1.equals(SFILE_AFTERPIC_STRING)) {
					setAfterPicName(value);
				} else if (key1.equals(SFILE_INPUT_STRING)) {
					// Every INPUT line replaces the whole input vector with a single entry, so
					// only the last INPUT line survives.
					Vector inputs = new Vector();
					inputs.addElement(value);
					setInput(inputs);
				} else if (key1.equals(SFILE_FUNCTIONALPOINT_STRING)) {
					setFunctionalPoint(value);
				} else if (key1.equals(SFILE_COMPLEXITY_STRING)) {
					setComplexity(value);
				} else if (key1.equals(SFILE_EXPECTED_STRING)) {
					setExpectedOutput(value);
				} else if (key1.equals(SFILE_ACTUAL_STRING)) {
					setActualOutput(value);
				} else {
					isKey = false;
				}
			
				// A key line becomes the current key. Other lines, blank ones included, are
				// appended after a CRLF when the current key is EXPECTED, ACTUAL, DESCRIPTION or
				// PROMPT, and dropped otherwise. A continuation line that begins with a known key
				// and a colon starts a new field instead.
				if (isKey) {
					key = key1;
					continue;
				} else if (key.equals(SFILE_EXPECTED_STRING)) {
					setExpectedOutput(getExpectedOutput() + NEWLINE + line);
					continue;
				} else if (key.equals(SFILE_ACTUAL_STRING)) {
					setActualOutput(getActualOutput() + NEWLINE + line);
					continue;
				} else if (key.equals(SFILE_DESCRIPTION_STRING)) {
					setDescription(getDescription() + NEWLINE + line);
					continue;
				} else if (key.equals(SFILE_PROMPT_STRING)) {
					setPrompt(getPrompt() + NEWLINE + line);
					continue;
				}

			}
            // trim the expected output
            setExpectedOutput(getExpectedOutput().trim());
			// Expected output was trimmed just above, so blank lines collected at its ends are
			// gone; the other multi-line fields keep theirs.
			in.close();		   
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}
    
    /**
     * Compare two cases.  This is flushed out to allow testing to check
     * on duplicate loads.
     * 
     * @param object the other case
     * 
     * @return  true if they are equal
     */
    public boolean equals(Object object) {    
        // Compares the string fields and the input vectors. Priority, the hidden flag, prompt and
        // process times are ignored.
        if (object instanceof Case) {
            Case testCase = (Case) object;
            if (
                (this.getActualOutput().equals(testCase.getActualOutput() ) ) && 
                (this.getAdministratorName().equals(testCase.getAdministratorName() ) ) && 
                (this.getAfterPicName().equals(testCase.getAfterPicName() ) ) && 
                (this.getBeforePicName().equals(testCase.getBeforePicName() ) ) && 
                (this.getCaseName().equals(testCase.getCaseName() ) ) && 
                (this.getComplexity().equals(testCase.getComplexity() ) ) && 
                (this.getDescription().equals(testCase.getDescription() ) ) && 
                (this.getExpectedOutput().equals(testCase.getExpectedOutput() ) ) && 
                (this.getFunctionalPoint().equals(testCase.getFunctionalPoint() ) ) && 
                (this.getInput().equals(testCase.getInput() ) ) && 
                (this.getScenarioName().equals(testCase.getScenarioName() ) ) &&
                (this.getUserName().equals(testCase.getUserName() ) ) &&
                (this.getActualOutput().equals(testCase.getActualOutput() ) ) )                        
                return true;
            else return false;
        }    
        return false;
    }
    
    public int hashCode() {
        // Computed on first call from scenario, functional point, input and expected output, all
        // of which equals also compares, and then reused. Later changes to those fields do not
        // update it, so set them before storing the case in a hashed collection. A hash that
        // happens to equal -1 is recomputed on every call.
        if (hashValue == -1) {
            hashValue = new String(getScenarioName() + getFunctionalPoint()
                + getInput() + getExpectedOutput()).hashCode();
        }
        
        return hashValue;
    }

    /**
     * Set a hash of process times used.
     * 
     * @param aHash process times used
     */
    public void setProcessTimes(Hashtable aHash) {
        //if a process time hash is empty, take the new one
        if (processTimes.size() == 0) {
            // While the current table is empty, the given table itself is adopted, not copied.
            processTimes = aHash;
        } else { //else add the following process times
            // Otherwise each existing key gets ", " and the new value appended, so "12" and "15"
            // give "12, 15". Keys found only in aHash are ignored, and a key missing from aHash
            // appends "null". Values must be Strings.
            Enumeration en = processTimes.keys();
            while (en.hasMoreElements()) {
                String key = (String)en.nextElement();
                String current = (String)processTimes.get(key);
                processTimes.put(key, current + ", " + aHash.get(key));
            }
        }
    }

    /**
     * Return the process times for this case.
     *
     * @return process times for this case
     */
    public Hashtable getProcessTimes() {
        // Returns the live table, so changes made by callers affect this case.
        return processTimes;
    }

}
