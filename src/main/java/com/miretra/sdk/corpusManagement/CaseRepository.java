package com.miretra.sdk.corpusManagement;

import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.TextToken;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * This object stores all cases and can read/write these cases to the ATF file associated with this grammar
 */
public class CaseRepository {

	private Vector cases = null;
	private String loadedFilename = "";

	// filters for findCasesForFunctionalPoint
	public static final int ALL_FP		= 0;
	public static final int SUCCESS_FP	= 1;
	public static final int FAILED_FP	= 2;

    // Define the keys used to find each of the major tags in a Case Repository
    public static final String CASES_STRING         = "CASES";
    public static final String FORMATTER_STRING     = "FORMATTER";
    public static final String CASE_STRING          = "CASE";
    public static final String ORDER_STRING         = "PRESENTATIONORDER";

    // Constants for finding the resource bundle.
    final static ResourceBundle versionBundle = ResourceBundle.getBundle( "com.miretra.resources.VersionResourceBundle" );

    // The core version read from the loaded file
    private String  versionNumber = null;

    private String formatterName = null;

    // If a test filter is in use, then this will be an array of functional
    // point names.
    private String [] functionalPointTestFilter = null;

    /** This array will hold indices into the list of scenarios.
        The entries will be ordered according to the presentation order specified in the
        case repository.
    */
    private int [] presentationOrder = new int[0];

    public static final String DEFAULT_ENCODING = "UTF-8";

    /** The index, INTO THE PRESENTATION ORDER TABLE, of the first unused
    scenario. */
    private int firstUnusedScenario = 0;

	private int good = -1;
	private int bad = -1;

    private Vector wordList;
    private int emptyFP;

    /**Returns the filename of the Case Repository*/
    public String getFilename()
    {
        return loadedFilename;
    }

    /**
     * Returns the array of indices into the scenario list that corresponds to the presentation order.
     */
    public int [] getPresentationOrder()
    {
        // The internal array is returned, so changes made by the caller change this repository's
        // order.
        return presentationOrder;
    }

    /**
     * Sets the presentation order for the Case Repository
     */
    public void setPresentationOrder ( int po[] )
    {
        // set presentation order array
        presentationOrder = po;
    }

    /**
     * Returns the index of the first scenario that has not been used.
     */
    public int getFirstUnusedScenario()
    {
        return firstUnusedScenario;
    }

    /**
     * Marks the next scenario as being used.
     */
    public void incrementFirstUnusedScenario()
    {
        // The index stops at presentationOrder.length, which means every scenario has been used.
        if ( firstUnusedScenario < presentationOrder.length )
            firstUnusedScenario++;
    }

    /**
     * Constructor initializes the atf to new vector
     */
	public CaseRepository() {
		cases	= new Vector();
	}

    /**
     * Opens a atf that is found in the filename directory and copies the contents into a the vector
     * @param filename
     */
	public CaseRepository(String filename)
		throws IOException, Exception
    {
        this(filename, true);
    }


	public CaseRepository(String filename, boolean scenarios)
		throws IOException, Exception
	{
		this();
		load(filename, scenarios);
	}

	/**
	 * The existing cases are cleared here, not in add, so add alone appends a file's cases to
	 * those already held.
	 */
	public void load(String filename, boolean scenarios)
		throws IOException, Exception
	{
		if (cases != null && cases.size() > 0)
			cases.removeAllElements();

		loadedFilename = filename;	// this is so we know the original filename if this gets saved over...
        add(filename, scenarios);
	}

    public void add(String filename, boolean scenarios)throws IOException, Exception
        {
            XmlParser p1 = new XmlParser();
            Reader  reader = null;
            FileInputStream fis = null;

            Document doc = null;

            try
            {
                fis = new FileInputStream(filename);
                // The encoding is read from the file's XML declaration before parsing, so a file
                // saved in a non-default encoding is decoded with that encoding.
                reader = new InputStreamReader(fis, getXMLEncoding(filename));
                InputSource source = new InputSource(reader);
                p1.parse( source );
            }
            catch ( FileNotFoundException e )
            {
                throw e;
            }
            catch ( IOException e )
            {
                throw e;
            }
            catch ( Exception e )
            {
                throw e;
            }
            finally
            {
                if ( reader != null )
                    reader.close();
                else if ( fis != null )
                    fis.close();
            }

            // get the doc
            doc = p1.getXmlDocument();

            // Parse out the formatter name
            NodeList   nodes = doc.getElementsByTagName( CASES_STRING );

            if ( nodes.getLength() == 1 )
            {
                NamedNodeMap attrMap = nodes.item( 0 ).getAttributes();

                // The core version
                Node child = attrMap.getNamedItem( "CoreVersion" );

                // Version and formatter are overwritten only when the attribute is present, so
                // values from an earlier add survive a file without them.
                if ( child != null )
                    versionNumber = child.getNodeValue();

                // Parse the formatter
                child = attrMap.getNamedItem( FORMATTER_STRING );

                if ( child != null )
                    formatterName = child.getNodeValue();
            }

            // For each of the CASE tag items
            NodeList ndlst = XmlParser.getXmlElementsByTagName( doc, CASE_STRING );

            for( int i = 0; i < XmlParser.getNodeListLength( ndlst ); i++ )
            {
                // Process each of the nodes for content
                Node tmpNode = XmlParser.getXmlItem( ndlst, i );

                if ( XmlParser.rightElement( tmpNode, CASE_STRING ) )
                {
                    // new cases
                    Case c = new Case( tmpNode );

                    // A repository built from one file holds either scenario cases only or
                    // non-scenario cases only, never both.
                    if(scenarios)
                    {
                        if(c.isScenario())
                            cases.addElement(c);
                    }
                    else
                    {
                        if(!c.isScenario())
                            cases.addElement(c);
                    }
                }
            }

            // Read the presentation order table
            NodeList presentationOrderNodes = XmlParser.getXmlElementsByTagName( doc, ORDER_STRING );

            // The presentation order and firstUnusedScenario are replaced only when the file has
            // an order table; otherwise the previous values stay.
            if ( presentationOrderNodes.getLength() > 0 )
            {
                // used and unused nodes
                Vector usedNodes;
                Vector unusedNodes;

                // This node holds the vectors of used and unused nodes...
                Node child =  XmlParser.getXmlItem( presentationOrderNodes, 0 );

                usedNodes = XmlParser.getXmlElementsByTagName( child, "USED" );
                unusedNodes = XmlParser.getXmlElementsByTagName( child, "UNUSED" );

                // create string vector
                Vector orderVec = new Vector();

                // USED entries go first and UNUSED entries after them, so the order table reads as
                // used scenarios followed by unused ones. For example, 2 USED and 3 UNUSED entries
                // give a 5-entry order with firstUnusedScenario = 2.
                for ( int i = 0; i < usedNodes.size(); ++i )
                {
                    // Get the values and add them to the arrays
                    orderVec.add( ((Node)usedNodes.elementAt(i)).getFirstChild().getNodeValue() );
                }

                // This is the first unused scenario index
                firstUnusedScenario = usedNodes.size();

                for ( int i = 0; i < unusedNodes.size(); ++i )
                {
                    // Get the values and add them to the arrays
                    // get the proper child of the node in the array
                    orderVec.add( ((Node)unusedNodes.elementAt(i)).getFirstChild().getNodeValue() );
                }

                int po [] = new int [orderVec.size()];

                for ( int j = 0; j < po.length; ++j )
                {
                    // Each USED or UNUSED element must hold its index as plain decimal text, or
                    // parseInt throws NumberFormatException and add fails.
                    po[j] = Integer.parseInt( (String)orderVec.get( j ) );
                }

                // now make it the presentation order
                setPresentationOrder( po );
            }

            // nullify the rest
           doc = null;
           reader = null;

            // try to have this get collected
            Runtime.getRuntime().gc();

        }//end add

	public void calculateStatistics() {
		Enumeration elements = cases.elements();
		good = 0;
		bad = 0;
		while (elements.hasMoreElements()) {
			Case c = (Case)elements.nextElement();
			if (!c.isScenario()) {
				if (c.isSuccessful())
					good++;
				else
					bad++;
			}
		}
	}

	public int getSuccessfulSamples() {
		// A value of -1 means "not yet computed". Once computed, the counts are reused until
		// calculateStatistics runs again, so addCase and removeCase do not update them.
		if (good < 0)
			calculateStatistics();
		return good;
	}

	public int getPercentCorrect () {
		if(good<0 || bad<0)
			calculateStatistics();
		if(good+bad == 0)
			return 0;
		// Integer division truncates, so 2 good and 1 bad gives 66, not 67.
		return (100*good)/(good+bad);
	}


	public Vector getAllFunctionalPoints() {
		Vector tmp = new Vector();
		if (cases == null || cases.size() == 0)
			return tmp;
		Enumeration elements = cases.elements();
		while (elements.hasMoreElements()) {
			Case c = (Case)elements.nextElement();
			if (!tmp.contains(c.getFunctionalPoint()))
				tmp.addElement(c.getFunctionalPoint());
		}
		return tmp;
	}

	public int getSuccessRateofFunctionalPoint (String fpString ) {
		int success = 0;
		int failure = 0;
		if (cases != null && cases.size() > 0) {
			for (int i = 0; i < cases.size(); i++) {
				Case c = (Case)cases.elementAt(i);
				if((c.getFunctionalPoint()).equals(fpString)){
					if (!c.isScenario())
					{
						if(c.isSuccessful())
							success++;
						else
							failure++;
					}
				}
			}
		}
		else {
			System.out.println("No cases found in the Case Repository.");
			return 0;
		}
		// Zero is returned both when the repository is empty and when no non-scenario case has
		// this functional point.
		if(failure+success <= 0)
			return 0;
		return (100*success)/(failure+success);
	}
	/**
     * returns the success rate in basis points
     */
	public int getSuccessRate () {
		int success = 0;
		int failure = 0;
		if (cases != null && cases.size() > 0) {
			for (int i = 0; i < cases.size(); i++) {
				Case c = (Case)cases.elementAt(i);
				if (!c.isScenario())
				{
					if(c.isSuccessful())
						success++;
					else
						failure++;
				}
			}
		}
		else {
			System.out.println("No cases found in the Case Repository.");
			return 0;
		}
		if(failure+success <= 0)
			return 0;
		// The result is in hundredths of a percent. For example, 3 successes out of 4 gives 7500.
		return (10000*success)/(failure+success);
	}

	/**
	 * Returns a Vector of all cases matching the given functional point
	 * 
	 * @param fpString
	 * @param filter ALL_FP if all cases should be returned, SUCCESS_FP if only successful cases should be returned, FAILED_FP if only unsuccessful cases should be returned
	 */
	public Vector findCasesForFunctionalPoint (String fpString, int filter) {
		Vector tmp = new Vector();
		if (cases == null || cases.size() == 0)
			return tmp;

		for (int i = 0; i < cases.size(); i++) {
			if (((Case)cases.elementAt(i)).getFunctionalPoint().equals(fpString)) {
				// Scenario cases are included here, unlike in the success rates. An unknown filter
				// value adds nothing.
				switch (filter) {
					case ALL_FP:
						tmp.addElement((Case) cases.elementAt(i));
						break;
					case SUCCESS_FP:
						if(((Case) cases.elementAt(i)).isSuccessful())
							tmp.addElement((Case) cases.elementAt(i));
						break;
					case FAILED_FP:
						if(!((Case) cases.elementAt(i)).isSuccessful())
							tmp.addElement((Case) cases.elementAt(i));
						break;
				}
			}
		}
		return tmp;
	}

	public Vector findCasesForFunctionalPoints (String[] fpString, int filter) {
		Vector tmp = new Vector();
		for (int i = 0; i < fpString.length; i++)
			tmp.addAll( findCasesForFunctionalPoint(fpString[i], filter));
		return tmp;
	}

	public Vector findCasesForScenario (String scenario) {
		Vector tmp = new Vector();
		if (cases == null || cases.size() == 0)
			return tmp;
		for (int i = 0; i < cases.size(); i++)
			if (((Case) cases.elementAt(i)).getScenarioName().equals(scenario))
				tmp.addElement((Case) cases.elementAt(i));

		return tmp;
	}

	public void save(String filename, String filter, boolean details) throws IOException {
		int runsWithNoInput = 0;
		Vector problemScenarios = new Vector();
		// The filter is matched without regard to case and must be ALL, FAILURES or SUCCESSES. Any
		// other value prints an error and returns without creating the file.
		boolean writeAll = filter.equalsIgnoreCase("ALL");
		boolean writeBad = writeAll || filter.equalsIgnoreCase("FAILURES");
		boolean writeGood = writeAll || filter.equalsIgnoreCase("SUCCESSES");
		Writer fwriter1 = null;

		if (!writeAll && !writeBad && !writeGood) {
			System.err.println("Error: CaseRepository save type is invalid: "+filter+"\r\n");
			return;
		}else try {

			fwriter1 = new OutputStreamWriter(
                     new FileOutputStream(filename), ParserParameters.getFileEncoding() );
			BufferedWriter bwriter1 = new BufferedWriter(fwriter1);

			// The declared encoding must match the writer's encoding, because getXMLEncoding reads
			// it back from this line when the file is loaded.
			bwriter1.write("<?xml version=\"1.0\" encoding=\""+ParserParameters.getFileEncoding()+"\"?>\r\n");
            bwriter1.write("<CASES ");

            // insert the formatter name
            if ( formatterName != null )
                bwriter1.write( FORMATTER_STRING + "=\"" + formatterName + "\" " );

			// Write the core and SDK version numbers
			bwriter1.write( "CoreVersion=\""
							+ versionBundle.getString( "CORE_MAIN" )
							+ "."
							+ versionBundle.getString( "CORE_MINOR" )
							+ "."
							+ versionBundle.getString( "CORE_PATCH" )
							+ "."
							+ versionBundle.getString( "CORE_INTERNAL" )
							+ " "
							+ versionBundle.getString( "CORE_SPECIAL" )
							+ "\" "
							+ "SDKVersion"
							+ "=\""
							+ versionBundle.getString( "SDK_MAIN" )
							+ "."
							+ versionBundle.getString( "SDK_MINOR" )
							+ "."
							+ versionBundle.getString( "SDK_PATCH" )
							+ "."
							+ versionBundle.getString( "SDK_INTERNAL" )
							+ " "
							+ versionBundle.getString( "SDK_SPECIAL" )
							+ "\""
							+ ">\r\n" );

			Enumeration elements = cases.elements();
			while ( elements.hasMoreElements()) {
				Case c = (Case) elements.nextElement();
				// Scenario cases are also sorted by isSuccessful here, so a SUCCESSES or FAILURES
				// save may leave some scenarios out.
				boolean writeMe = c.isSuccessful() ? writeGood : writeBad;

				// check for empty input. all non-scenarios need an input
				if(c.getInput().isEmpty() && !c.isScenario()){
					runsWithNoInput = 1;
					Vector v = new Vector();
					v.add("No initial input provided. Please provide an input !");
					c.setInput(v);
					problemScenarios.add(c);
				}
				if (writeMe)
					bwriter1.write(c.toXmlString(details));
			}

			// Write out the presentation order table
			bwriter1.write( "<" + ORDER_STRING + ">\r\n" );

			// This loop outputs the considered (used) list of scenario indices
            boolean isUsed = true;

			for ( int i = 0; i < presentationOrder.length; ++i )
			{
                // Entries are written as USED until the entry at position
                // firstUnusedScenario; that entry and every entry after it are written as UNUSED.
                if ( i == firstUnusedScenario )
                    isUsed = false;

                if ( isUsed )
				    bwriter1.write( "<USED>" + presentationOrder[i] + "</USED>\r\n" );
                else
				    bwriter1.write( "<UNUSED>" + presentationOrder[i] + "</UNUSED>\r\n" );
			}

			bwriter1.write( "</" + ORDER_STRING + ">\r\n" );

			bwriter1.write("</CASES>\r\n");
			bwriter1.flush();
			bwriter1.close();
			fwriter1.close();
		} catch (IOException e) {
			System.err.println("Error: Could not open output CaseRepository file: "+filename+"\r\n"+e);
			if (fwriter1 != null) {
				try { fwriter1.close(); } catch (IOException ce) { }
			}
			throw e;
		}
		// if there were any cases with no inputs, throw an error.
		if (runsWithNoInput == 1) {
			String exceptionString = "All samples must have an input\nThe following samples have no inputs:";
			for (int i = problemScenarios.size() - 1; i >= 0; i--)
				exceptionString += "\n   " + ((Case) problemScenarios.elementAt(i)).getScenarioName() + ":" + ((Case) problemScenarios.elementAt(i)).getCaseName();
			throw new IOException(exceptionString);
		}
	}
	public void save(String filename, String filter) throws IOException {
		try {
			save(filename, filter, false);
		} catch (IOException e) {
			throw e;
		}
	}
	public void save() throws IOException {
		try {
			save(loadedFilename, "ALL");
		} catch (IOException e) {
			throw e;
		}
	}
	public void save(String filename, boolean details) throws IOException {
		try {
			save(filename, "ALL", details);
		} catch (IOException e) {
			throw e;
		}
	}
	public void save(String filename) throws IOException {
		try {
			save(filename, "ALL");
		} catch (IOException e) {
			throw e;
		}
	}
	public void saveAll() throws IOException {
		try {
			save(loadedFilename, "ALL");
		} catch (IOException e) {
			throw e;
		}
	}
	public void saveAll(String filename) throws IOException {
		try {
			save(filename, "ALL");
		} catch (IOException e) {
			throw e;
		}
	}
	public void saveSuccesses(String filename) throws IOException {
		try {
			save(filename, "SUCCESSES");
		} catch (IOException e) {
			throw e;
		}
	}
	public void saveFailures(String filename) throws IOException {
		try {
			save(filename, "FAILURES");
		} catch (IOException e) {
			throw e;
		}
	}

	public Enumeration getElements() {
		return cases.elements();
	}

	public int size() {
		return cases.size();
	}
	public int scenarioCount()
	{
		int total = 0;
		Enumeration elements = getElements();

		while (elements.hasMoreElements()) {
			Case c = (Case) elements.nextElement();
			if (c.isScenario())
				total++;
		}
		return total;
	}
	public int caseCount()
	{
		int total = 0;
		Enumeration elements = getElements();

		while (elements.hasMoreElements()) {
			Case c = (Case) elements.nextElement();
			if (!c.isScenario())
				total++;
		}
		return total;
	}
	public void addCase(Case c) {
		cases.addElement(c);
	}

	public void removeCase(Case c) {
		// Only the first element equal to c is removed.
		cases.removeElement(c);
	}
	public void removeCase(String inputString) {
		removeCase(findCase(inputString));
	}

	public Case findCase(String inputString) {
		// Search the repository for the input string
		for (int i = cases.size() - 1; i >= 0; i--) {
			Case c = (Case) cases.elementAt(i);
			if (c.getInput().contains(inputString))
				return c;
		}
		return null;
	}
	public Case findCaseByScenarioCaseNames(String scenarioname, String casename) {
		// The search runs from the end, so the most recently added case with both names wins.
		for (int i = cases.size() - 1; i >= 0; i--) {
			Case c = (Case) cases.elementAt(i);
			if (c.getScenarioName().equals(scenarioname) && c.getCaseName().equals(casename))
				return c;
		}
		return null;
	}
	public Case getCaseByIndex(int index) {
		// An index outside the list gives null instead of an exception.
		if (index < cases.size() && index >= 0)
			return (Case) cases.elementAt(index);
		else return null;
	}

	/**
	 * Returns a vector of indices into the case repository that correspond to
	 * the first scenario of each distinct scenario name.
	 */
	public Vector getValidScenarios()
	{
		Vector scenarios = new Vector();

		for ( int i = 0; i < cases.size(); ++i )
		{
			Case c = (Case)cases.elementAt(i);

			if ( c.isScenario() )
			{
				boolean bFound = false;

				for (Enumeration e = scenarios.elements() ; e.hasMoreElements() ;)
				{
					// This is a quadratic search; the result holds the index of the first case of
					// each scenario name, in repository order.
					Case c2 = (Case)cases.elementAt((Integer)e.nextElement());

					if( c.getScenarioName().equals( c2.getScenarioName() ) )
						bFound = true;
				}

				if ( !bFound )
					scenarios.addElement( new Integer( i ) );
			}
		}

		return scenarios;
	}

    public void generateWordFrequencyCount(String filename){

        FileWriter fw = openCountFile(filename);
        // List of the words to make sure each word only contains in 1 row in the output
        wordList = new Vector(); //list of words
        // Count of cases whose FP fields are blank.
        emptyFP =0;
        Hashtable matrix = null;

        // hastable, key={FP}, value={column}
        // column: hashtable, key = word, value = count
        if(fw == null)
            return;
        try{
            matrix = new Hashtable();
            matrix = fillMatrix();
            outputToFile(matrix, fw);
            fw.close();
        }catch(IOException e){
            System.err.println("Error: An IO error occurred in generateWordFrequencyCount: "+e);
        }catch(Exception e){
            System.err.println("Error: An error occurred in generateWordFrequencyCount: "+e);
        }finally{
            try{ fw.close(); }catch(IOException ce){}
        }

    }

    private FileWriter openCountFile(String filename){

        FileWriter fw = null;
        try{
            fw = new FileWriter(filename);
        }catch(IOException e){
            System.err.println("Error: Could not open word frequency count file: "+filename+"\r\n"+e);
        }
        return fw;
    }

    private Hashtable fillMatrix(){
        Enumeration elements = cases.elements();
        Hashtable matrix = new Hashtable(), col;
        Case c;
        try{
            while (elements.hasMoreElements()) {
                c = (Case) elements.nextElement();
                // Cases without a valid functional point are only counted in emptyFP and add no
                // column.
                if(c.hasValidFunctionalPoint()){
                    String fp = c.getFunctionalPoint();
                    if(matrix.get(fp) == null)
                        col = new Hashtable();
                    else
                        col = (Hashtable) matrix.get(fp);
                    col = fillColumn(col, c);
                    matrix.put(fp, col);
                }else
                    emptyFP++;
            }
        }catch(Exception e){
            System.err.println(e);
            e.printStackTrace();
        }
        return matrix;
    }

    private Hashtable fillColumn(Hashtable col, Case c){
        Vector vec = c.getInput();
        String str = "";
        for(int i =0; i<vec.size(); i++){
            // Input lines are joined with a leading space so words from adjacent lines stay
            // separate for the tokenizer.
            str = str + " " + vec.elementAt(i);
        }

        // parse
        TextInput ti = new TextInput(str);
        TextToken [] tx = ti.getTokens();

        if(tx != null){
            for(int i =0; i<tx.length; i++){
                // Words are counted in lower case, so case variants share one row.
                String wrd = tx[i].getLowerCase().trim();
                Integer count = (Integer) col.get(wrd);
                if(count == null)
                    col.put(wrd, new Integer(1));
                else
                    col.put(wrd, new Integer(count.intValue()+1));

                // wordList keeps each word once, in first-seen order across all functional points;
                // it sets the row order of the output.
                if(wordList.indexOf(wrd) == -1)
                    wordList.addElement(wrd);
            }
        }
        return col;
    }

    private void outputToFile(Hashtable mat, FileWriter fw)throws IOException{
        Hashtable col;

        //write header
        fw.write("word");
        Enumeration e = mat.keys();
        while(e.hasMoreElements()){
            fw.write(", ");
            fw.write((String)e.nextElement());
        }
        fw.write("\r\n");

        for(int i =0; i<wordList.size(); i++){
            String s = (String)wordList.elementAt(i);
            fw.write(s);

            // Header and rows both enumerate the same unchanged Hashtable, so each count lines up
            // under its functional point's column.
            e = mat.elements();
            while(e.hasMoreElements()){
                col = (Hashtable)e.nextElement();
                if(col.get(s) == null)
                    fw.write(" ,0");
                else
                    fw.write(", "+col.get(s).toString());
            }
            fw.write("\r\n");
        }
        fw.write("\r\nNumber of empty FP's: "+emptyFP+"\r\n");
    }
    //to eliminate duplicate cases from the repository
    public void eliminateDuplicates(){
        Case c;

        //retrieves only 1 case if same fp and input
        for(int i =0; i< cases.size(); i++){
            c = (Case)cases.elementAt(i);
            for(int j=i+1; j < cases.size(); j++){
                Case c2 = (Case)cases.elementAt(j);
                if( (c.getFunctionalPoint()).equals(c2.getFunctionalPoint()) &&
                    (c.getInput()).equals(c2.getInput())){
                        cases.removeElementAt(j);
                        j--;
                    }
            }
        }
    }

/** Converts an old format ATF file to the current format SMP file.
 * The last four characters of the file name are replaced with .smp.
 * For example: foobar.atf -> foobar.smp
 */
    public void convertFromOldATF(String filename)
	throws IOException
    {
	FileReader reader = null;
	String input="";

	//store data from current line
	String currentLine = null;
	//store data from previous line
	String previousLine = null;

	int scenario = -1;

        /*
         * Read the text from the file.
         * Convert contents to a set of Cases.
         */
        try {
            reader = new FileReader(filename);
           //Using BufferedReader to attach to the FileReader
            BufferedReader bufReader = new BufferedReader(reader);
            currentLine = bufReader.readLine();
            boolean readFlag = (currentLine != null);
            // Read in line by line all the test cases and scenarios.
            // Use read input and add to current case. If encountered scenario,
            // move to a new scenario.
            while (readFlag)
            {
                boolean flipFlag = (currentLine != null);
                if (previousLine != null)
                {
                    // Add the previous line to the input string.
                    if (input.length() > 0)
                    input += "\r\n";
                    input += previousLine;
                }

                String current = "";
                if (currentLine != null)
                    current = currentLine.toUpperCase();

                // Look for SCENARIO statements
                if ( !flipFlag || current.startsWith("SCENARIO:"))
                {
                    // Text before the first SCENARIO: line is discarded when scenario goes from -1
                    // to 0. Each SCENARIO: line becomes the first line of the following case's
                    // text.
                    scenario++;
                    // Did we already start a scenario?
                    if ((scenario > 0)&&(input.length()>0))
                    {
                        // Create a new case with the collected data.
                        Case tempCase = new Case(input);
                        // Add the case to the list of cases.
                        cases.addElement(tempCase);
                    }
                    // Prepare for the next scenario
                    input = "";
                }
                // Read the next line in the text
                previousLine = currentLine;
                currentLine = bufReader.readLine();

                readFlag = (previousLine != null);
            } // while looking for more data in the file; its last pass, past the end of the
              // file, stores the last body of text as a new scenario.
	} catch (IOException e) {
            System.err.println("Error: CaseRepository file not found: "+filename+"\r\n"+e);
            throw e;
        } finally {
            if (reader != null)
                reader.close();
        }

	// The last four characters are assumed to be the extension, as in foobar.atf -> foobar.smp. A
	// name shorter than four characters throws StringIndexOutOfBoundsException.
	String smpFilename = filename.substring(0,filename.length()-4)+".smp";
	// write the new cases to the save file.
	try {
            saveAll(smpFilename);
	} catch (IOException e) {
		throw e;
	}
        }

    /**
     * Sets the filter to be used when running tests with this corpus.
     */
    public void setTestFilter( String[] fpNames )
    {
        functionalPointTestFilter = fpNames;
    }


    public boolean satisfiesTestFilter(Case c) {
        // Scenarios never pass. A null filter passes every other case, and an empty array passes
        // none.
        if (c.isScenario())
            return false;
        if (functionalPointTestFilter == null)
            return true;

        String fpName = c.getFunctionalPoint();

        for (int i = functionalPointTestFilter.length - 1; i >= 0; i--) {
            if (fpName.equals(functionalPointTestFilter[i])) {
                // These are the only ones we're interested in.
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whether another object is "equal" to this Case Repository. Two
     * Case Repositories are equal if they contain the same number of elements
     * and each element is equal to the corresponding element in the other Case
     * Repository.
     */
    @Override
    public boolean equals( Object o )
    {
        if ( o instanceof CaseRepository )
        {
            CaseRepository o_repository = (CaseRepository)o;

            // The comparison depends on order and covers cases only; the presentation order,
            // formatter and version are ignored.
            if ( size() == o_repository.size() )
            {
                for ( int i = size() - 1; i >= 0; --i ) {
                    if( !getCaseByIndex(i).equals(o_repository.getCaseByIndex(i)) ) {
                        return false;
                    }
                }

                // made it here so everything is good
                return true;
            }

            // vectors are not the same size so not equal
            return false;
        }

        return false;
    }

    /**
     * Returns the case repository as comma separated values.
     */
    public String toCSV( Vector tags ) {
        StringBuffer tmp = new StringBuffer();

        for ( int i = 0; i < size(); i++ ) {
            Case c = getCaseByIndex(i);
            for ( int j = 0; j < tags.size(); j++ ) {
                String tag = (String)tags.elementAt(j);
                // The INPUT tag expands to every input line of the case. Every value, the last
                // included, is followed by ", " with no quoting.
                if ( tag.equals( "INPUT" ) ) {
                    Vector inputs = c.getInput();
                    for ( int k = 0; k < inputs.size(); k++ ) {
                        tmp.append( (String)inputs.elementAt(k) );
                        tmp.append(", ");
                    }
                } else {
                    tmp.append(c.getValue(tag));
                    tmp.append(", ");
                }
            }
            tmp.append("\r\n");
        }
        return tmp.toString();
    }

    public void convertToCSV( String filename, Vector tags ) {
        String csv = toCSV(tags);

        try {
            PrintWriter writer = new PrintWriter( new FileWriter( filename ) );
            // println adds a line separator after the final row's CRLF.
            writer.println(csv);
            writer.close();
            if ( writer.checkError() )
                System.err.println("Error: Could not write CSV file: "+filename);
        } catch ( IOException e ) {
            System.err.println("Error: Could not open CSV file: "+filename+"\r\n"+e);
        }
    }

    private String getXMLEncoding( String filename )
    {
        String encoding = DEFAULT_ENCODING;
        BufferedReader fileReader = null;

        // read in the entire input
        try
        {
                FileInputStream fis = null;
                InputStreamReader isr = null;

                fis = new FileInputStream( filename );
                // This reader uses the platform default charset; it only has to read the ASCII
                // declaration line.
                isr = new InputStreamReader( fis );
                fileReader = new BufferedReader( isr );

                // Read through the file until an encoding tag is found
                String current = null;
                while ( ( current = fileReader.readLine() ) != null )
                {
                    // The declaration may appear on any line of the file
                    if ( current.startsWith( "<?xml" ) )
                    {
                            // Get the encoding
                            int start = current.indexOf( "encoding=\"" );
                            if ( start >= 0 )
                            {
                                String sub = current.substring( start + 10 );
                                encoding = sub.substring( 0, sub.indexOf( "\"" ) );
                            }
                            break;
                    }
                }

                fileReader.close();
        }
        catch ( Exception e )
        {
            // Keep whatever encoding was found so far
        }
        return encoding;
    }


	// loads a corpus and dumps it out as csv
	public static void main(String [] args) {
		// At least one field name is required. Only non-scenario cases are loaded, and the fields
		// are taken from the third argument onward.
		if (args.length < 3) {
			System.out.println("Usage: com.miretra.sdk.corpusManagement.CaseRepository <ATF Filename> <CSVFilename> [field names]");
			return;
		}
		try {
			CaseRepository atf = new CaseRepository();
			atf.load(args[0],false);
			Vector tags = new Vector();
			for (int i = 2; i < args.length;i++)
				tags.add(args[i]);
			atf.convertToCSV(args[1], tags);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	 public String getFormatterName() {
	        return formatterName;
	    }

	    public void setFormatterName (String name) {
	        formatterName = name;
	    }
	    public String getVersionNumber() {
	        return versionNumber;
	    }

}
