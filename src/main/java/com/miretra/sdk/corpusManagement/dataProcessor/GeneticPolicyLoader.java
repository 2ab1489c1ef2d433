/*
 * Evolves the policy text of agents in an agent network stored as OPAL XML, and scores each
 * candidate network by testing it against a corpus of cases. Tokens from failed cases go into a
 * frequency table. Mutation either inserts one of these tokens, after a marker token, right after
 * the colon of a chosen policy name, or marks an earlier inserted token with a deletion prefix;
 * crossover swaps whole policy texts between agents at the same position in two copied networks.
 * Genes copy networks by writing them to XML and reading them back, which relies on the locations
 * element that the first load stores in static state. The four-argument constructor runs
 * evaluation, elite selection, crossover and mutation for a fixed number of generations; the
 * argument-array constructor only builds and scores a first pool, which getChildren and addToPool
 * then grow one pair of remotely scored children at a time.
 */
package com.miretra.sdk.corpusManagement.dataProcessor;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.converter.OPALGenerator;
import com.miretra.core.converter.Policies;
import com.miretra.core.io.ServerIOMode;
import com.miretra.core.io.TextIOFormat;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.core.nlp.text.TextInput;
import com.miretra.core.nlp.text.TextToken;
import com.miretra.sdk.corpusManagement.Case;
import com.miretra.sdk.corpusManagement.CaseRepository;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.TreeSet;
import java.util.Vector;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

public class GeneticPolicyLoader
{
    /**
     * Generations run by the standalone constructor; it also scales the per-gene time in the
     * completion estimate.
     */
    static int NUMBER_OF_GENERATIONS = 500;
    /**
     * Calls that have reused currentToken since it was picked; pickTokenAtRandom picks again once
     * this reaches CHUNK_CHANGE_INTERVAL, so setting it to that value forces a fresh pick on the
     * next call.
     */
    static int intervalCount = 0;
    /**
     * Token handed out by the last pick; while empty, the next call always picks a new one.
     */
    static String currentToken = "";
    static int CHUNK_CHANGE_INTERVAL = 20;
    static int MAX_SUBSTRING_TOKEN_COUNT = 1;
    /**
     * Target pool size, set from the constructor argument.
     */
    static int genePoolSize;
    static int ELITE_PERCENTAGE = 25; // retain this out of genePoolSize
    static int MUTATION_RATE = 50;    // percentage of time to mutate a newly crossed child
    static int REMOVAL_MUTATION_RATE = 30;  // percentage of time to remove instead of add a particular mutation
    static int NUMBER_OF_MUTATIONS_PER_NEW_NETWORK = 1;   // upper bound for the random mutation count, at least 1

    /**
     * Length of each gene's counter array, indexed by agent position within a domain, so positions
     * must stay below 100.
     */
    final static int MAXIMUM_NUMBER_OF_AGENTS = 100;
    /**
     * Quoted marker inserted ahead of each token that mutation adds; removal only touches a token
     * that directly follows it.
     */
    final static String NEW_POLICY_MARKER = "ADDED_AUTOMATICALLY";
    /**
     * Prefix written just inside a token's opening quote to disable it without cutting text.
     */
    final static String POLICY_DELETION_MARKER = "deleted_";
    /**
     * Capacity of the match arrays in indexOfImprovablePolicy.
     */
    final static int MAX_IMPROVABLE_POLICY_NAMES = 30;
    /**
     * Retry limit for one add or removal; with the first call included, the loops call the method
     * up to 21 times.
     */
    final static int MAX_TRIALS = 20;
    /**
     * addToPool requests a collection when the count of received genes is a multiple of this.
     */
    final static short GARBAGE_COLLECTION_INTERVAL = 200;

    /**
     * Relative path, so the log lands in the process's working directory and keeps growing across
     * runs because report appends.
     */
    static String LOG_FILE = "geneticLog.txt";

    /**
     * Names of policies that mutation may extend; main and the argument-array constructor replace
     * the single default slot when names are given.
     */
    static String[] improvablePolicy = new String[1];

    static String functionalPoint = "1";
    /**
     * Static gate so that only the first loaded document supplies locationsElement; later loads,
     * including gene copies, leave it alone.
     */
    static boolean firstTime = true;

    /**
     * Per-instance chance in percent that a crossed child is mutated; the standalone loop keeps it
     * between 5 and 95.
     */
    private int mutationRate = MUTATION_RATE;

    private ServerIOMode ioMode = new ServerIOMode (new TextIOFormat());

// for corpus
    static Random random = new Random();
    /**
     * Count of failed cases fed into the token table, summed over every rebuild.
     */
    static int corpusSize = 0;
    /**
     * Maps each lower-case token to its Stats; it is never cleared, so frequencies keep growing
     * each time the failure list is rebuilt.
     */
    static Hashtable subphrases = new Hashtable ();
    static int upid = 0;

    /**
     * Start of the timing for the completion estimate; later overwritten with the estimated end
     * time.
     */
    static Date startTime = new Date();
    /**
     * When true, evaluateGenes times the first gene, prints one estimate and resets this to false.
     */
    static boolean estimate = false;

// for network
    private static Element locationsElement;
    /**
     * Output base name in distributed mode; the best network so far is saved to this name plus
     * ".temp".
     */
    static String resultingBestOpalFileName;

// for cases
    private static CaseRepository cases;


    /**
     * Distributed-mode pool, sorted ascending by fitness, so first() is the weakest gene and
     * last() the strongest.
     */
    static TreeSet eliteGenePool;
    static String corpusFileName;

    /**
     * Orders genes by ascending fitness. Doubling the difference keeps its sign: fitness 80
     * against 75 gives 10, so the first sorts after the second. On a tie, genes count as equal
     * only if they are the same gene or share one counter array, because equals on arrays compares
     * identity; genes with equal fitness and separate arrays are therefore all kept.
     */
    Comparator geneComparator = new Comparator ()
    {
        public int compare (Object a, Object b)
        {
            int delta = 2 * (((Gene)a).fitness - ((Gene)b).fitness);
            if (delta == 0)
                if (a == b || ((Gene)a).mutatedAgents.equals(((Gene)b).mutatedAgents))
                    return 0;
                else
                    return 1;
            else
                return delta;
        }
    };

    /**
     * Echoes the message to the console and appends it to the log by seeking to the file's end;
     * writeBytes keeps only the low byte of each character. Write failures are printed, not
     * thrown.
     */
    private void report (String message)
    {
        System.out.print (message);
        try
        {
            RandomAccessFile out = new RandomAccessFile (LOG_FILE, "rw");
            out.seek (out.length());
            out.writeBytes(message);
            out.close();
        }
        catch (IOException e)
        {
            System.out.println (e);
        }
    }

    /**
     * Sums the first MAXIMUM_NUMBER_OF_AGENTS entries, so the array needs at least that length.
     * Removals make entries go down, so the result is net added tokens.
     */
    private int countMutations (short[] mutated)
    {
        int result = 0;

        for (int index = 0; index < MAXIMUM_NUMBER_OF_AGENTS; ++index)
            result += mutated[index];
        return result;
    }

    /**
     * Relies on the ascending order: last() is the best gene and first() the worst. An empty pool
     * makes last() throw NoSuchElementException.
     */
    private void report (TreeSet pool)
    {
        report ("Best success rate for this generation: " + ((Gene)pool.last()).successRate +
                                ", Number of new policies: " + countMutations(((Gene)pool.last()).mutatedAgents) + " \n");
        report ("Best fitness for this generation: " + ((Gene)pool.last()).fitness + " \n");
        report ("Worst success rate for this generation: " + ((Gene)pool.first()).successRate +
                                ", Number of new policies: " + countMutations(((Gene)pool.first()).mutatedAgents) + " \n");
        report ("Worst fitness for this generation: " + ((Gene)pool.first()).fitness + " \n");
    }

    /**
     * Builds a fresh document that wraps the network element with a copy of locationsElement and
     * an empty display element. locationsElement must already be set by a loadOpal(Document) call;
     * otherwise cloning null throws, and the catch turns that into a null return.
     */
    private Document network2XML (NetworkTable agentNetwork)
    {
        try
        {
            Element returnMe = new Element ("MiretraAgentNetwork");
            // Add everything to it
            returnMe.addContent (OPALGenerator.networkToXMLElement(agentNetwork));
            returnMe.addContent ((Element)locationsElement.clone());
            returnMe.addContent (new Element ("SelectedMessagesToDisplay"));
            return new Document (returnMe);
        }
        catch (Exception e)
        {
            System.out.println (e);
            return null;
        }
    }

    /**
     * Deletes any existing file, then writes pretty-printed XML; errors are printed, and the
     * stream is closed in finally.
     */
    public void saveOpal (NetworkTable agentNetwork, String fileName)
    {
        FileOutputStream writeHere = null;
        try
        {
            Document opalDocument = network2XML(agentNetwork);

            // Write the entire document to file
            File f = new File(fileName);
            f.delete();
            writeHere = new FileOutputStream(fileName);
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            outputter.output(opalDocument, writeHere);
        }
        catch (Exception e)
        {
            System.out.println(e);
        }
        finally
        {
            if (writeHere != null)
            {
                try
                {
                    writeHere.close();
                }
                catch (IOException e)
                {
                    System.out.println(e);
                }
            }
        }
    }


    /**
     * Returns null for a null document or when conversion fails. Only the agent-list child is
     * converted, using the working directory the caller set.
     */
    public NetworkTable loadOpal (Document doc)
    {
        Element policyElement = null;
        Element root = null;
        NetworkTable networkTemp = null;

        if (doc == null)
            return null;
        // Get the Root Element of the Document
        root = doc.getRootElement ();
         // Get all the Communities, Domains, and Agents (The Entire Network)
        Element networkElement = root.getChild ("MiretraAgentNetworkAgentList");
        policyElement = null;

        try
                {
                networkTemp = OPALConverter.loadNewNetworkFromXMLElement (new NetworkTable (), networkElement, RunParameters.getWorkingDirectory(), ParserParameters.saveToXMLElement());
            }
        catch (Exception e)
        {
            System.err.println("Error - ");
            e.printStackTrace ();
            return null;
        }

        // Keeps only the first document's locations, so every saved or copied network carries the
        // locations of the input file.
        if (firstTime)
        {
            locationsElement = root.getChild ("MiretraAgentNetworkLocations");
            firstTime = false;
        }
        return networkTemp;
    }

    /**
     * Any parse or I/O failure is printed and returns null.
     */
    public NetworkTable loadOpal (File f)
    {
        Document doc = null;
        try
                {
            // Make a SAXBuilder: This reads a file given to it and makes an XML Document Object
            SAXBuilder parser = new SAXBuilder (false);

            // Create a document from the file - an XML document object
            RunParameters.setWorkingDirectory(f.getAbsoluteFile().getParent());

            // The working directory set above is the file's folder (the current one for a bare
            // file name), and loadOpal(Document) passes it to the converter.
            doc = parser.build (f);
            return loadOpal (doc);
        }
        catch (Exception exception)
        {
            System.err.println (exception.toString ());
            return null;
        }
    }

    private NetworkTable loadOpal (String fileName)
    {
        return loadOpal (new File (fileName));
    }

    /**
     * Builds the serializable form: the network as an XML document plus fitness, success rate and
     * counters; the counter array is passed by reference.
     */
    public PortableGene makePortable (Gene inGene)
    {
        return new PortableGene (network2XML(inGene.agentNetwork), inGene.fitness, inGene.successRate, inGene.mutatedAgents);
    }

    /**
     * Rebuilds a gene by loading the XML into a new network; any failure is printed and null is
     * returned. The constructor clones the counters, and that clone is then replaced by the
     * portable's own array.
     */
    public Gene toGene (PortableGene inPortableGene)
    {
        Gene outGene = null;

        try
        {
            outGene = new Gene (loadOpal (inPortableGene.agentNetworkOpal), inPortableGene.mutatedAgents);
            outGene.fitness = inPortableGene.fitness;
            outGene.successRate = inPortableGene.successRate;
            outGene.mutatedAgents = inPortableGene.mutatedAgents;
        }
        catch (Exception e)
        {
            System.out.println (e.toString());
        }
        return outGene;
    }

    /**
     * Reads the corpus file byte by byte into Integers and ends with the -1 from read(), a
     * sentinel that toCases stops on. An error partway returns what was read so far, without the
     * sentinel.
     */
    public Vector makePortable (String corpusFilePath)
    {
        Vector result = new Vector ();

        try
        {
            File corpusFile = new File (corpusFilePath);
            FileInputStream in = new FileInputStream (corpusFile);
            Integer iBuffer;

            do
            {
                iBuffer = new Integer (in.read());
                result.add (iBuffer);
             }
            while (iBuffer.intValue() != -1);
            in.close();
        }
        catch (Exception e)
        {
            System.out.println (e.toString());
        }

        return result;
    }

    final private static String portableCasesTempFileName = "portableCases.opal";

    /**
     * Writes the bytes back to portable.opal.temp in the working directory and opens that file as
     * a case repository. Without a -1 sentinel the index runs past the vector's end; the exception
     * is caught and null is returned.
     */
    public CaseRepository toCases (Vector portableCases)
    {
        String tempFileName = portableTempFileName;
        CaseRepository result = null;

        try
        {
            File fOut = new File (tempFileName);
            FileOutputStream out = new FileOutputStream (fOut);
            int index = 0;

            while (((Integer)portableCases.get(index)).intValue() != -1)
                out.write (((Integer)portableCases.get(index++)).intValue());
            out.close();

            result = new CaseRepository (tempFileName, false);
        }
        catch (Exception e)
        {
            System.out.println (e.toString());
        }

        return result;
    }

    /**
     * Per-token record: how often the token appeared in failed inputs, plus the expected output
     * and raw input of its latest appearance.
     */
    private class Stats
    {
        String subphrase;
        int frequency;
        String inputString;
        String expected;

        public Stats (String token, String expected, String raw_input)
        {
            subphrase = token;
            frequency = 1;
            this.expected = expected;
            inputString = raw_input;
        }

        public void addStats (String expected, String raw_input)
        {
            ++frequency;
            this.expected = expected;
            inputString = raw_input;
        }
    }

    /**
     * Tokenizes one failed input and counts each lower-case token. A token repeated within the
     * same input counts each time, so "tv on tv" adds 2 to tv.
     */
    private void getStats (String inputString, String expected)
    {
        TextToken[] tokens = new TextInput (inputString).getTokens();
        short i;

        for (i = 0; i < tokens.length; ++i)
        {
            if (subphrases != null && subphrases.containsKey(tokens[i].getLowerCase()))
                ((Stats)subphrases.get(tokens[i].getLowerCase())).addStats (expected, inputString);
            else
            {
                if (subphrases == null)
                    subphrases = new Hashtable ();
                subphrases.put (tokens[i].getLowerCase(), new Stats (tokens[i].getLowerCase(), expected, inputString));
            }
        }
    }

    /**
     * Returns the shared static two-slot children array.
     */
    public Object executeGetChildren()
    {
        return children;
    }

    /**
     * Opens the corpus file as cases; prints the error and returns null on failure.
     */
    public CaseRepository loadCases (String filename)
    {
        try
        {
            // load the cases embedded in the test file into the test set
            return new CaseRepository (filename, false);
        }
        catch (IOException e)
        {
            System.out.println (e);
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
        return null;
     }

    /**
     * Tests the network on the whole corpus, feeds the input of every failed case into the token
     * table, and returns the tested cases. Brackets are blanked and the text lower-cased first, so
     * "[Turn On TV]" becomes "turn on tv".
     */
    private CaseRepository generateCandidateTokenList (String filename, NetworkTable testNetwork)
    {
        CaseRepository results = null;

        try
        {
            // load the cases embedded in the test file into the test set
            results = new CaseRepository (filename, false);

            // Test the network!
            report ("Identifying failed cases. \n");
            NetworkTest theTester = new NetworkTest ();
            theTester.init (testNetwork, results);
            theTester.startTesting();
            results = theTester.getCases();
            int index = 0;
            Case theCase;

            // getCaseByIndex returns null past the last case, which ends the loop.
            while ((theCase = results.getCaseByIndex(index++)) != null)
                if (theCase.isFailure())
                {
                    String modifiedString = theCase.getInput().toString().replace('[', ' ').replace(']', ' ').trim().toLowerCase();
                    ++corpusSize;
                    getStats (modifiedString, theCase.getExpectedOutput());
                }
        }
        catch (IOException e)
        {
            System.out.println (e);
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
        report ("Current success rate: " + results.getSuccessRate() + "\n");

        return results;
    }

    /**
     * After a token is picked, the next CHUNK_CHANGE_INTERVAL calls reuse it. After that, the key
     * enumeration is walked to a random position. The table must hold at least one token, because
     * nextInt(0) throws.
     */
    private String pickTokenAtRandom (String policyType)
    {
        int index = 0;

        if (intervalCount < CHUNK_CHANGE_INTERVAL && !currentToken.equals(""))
        {
            ++intervalCount;
            return currentToken;
        }

        intervalCount = 0;

        Enumeration keys = subphrases.keys();

        String result = "";
        String previousChoice = "";
        boolean noCandidatesFound = true;
        int selection = 1;
        // With 5 keys, selection is 0 to 4. The inner loop reads keys 0 through selection, so
        // result ends on the key at that position in the enumeration.
        selection = random.nextInt (subphrases.size());

        int trialCount = 0;
        while (noCandidatesFound && trialCount++ < CHUNK_CHANGE_INTERVAL)
            {
                while (keys.hasMoreElements() && selection >= index++)
                    result = (String)keys.nextElement();
                noCandidatesFound = false;
                previousChoice = result;
            }

        if (noCandidatesFound && !previousChoice.equals(""))
        {
            currentToken = previousChoice;
            return previousChoice;
        }

        // Stores the pick, so the next 20 calls return it without drawing.
        currentToken = result;
        return result;
    }

    /**
     * Looks for "NAME:" for each improvable policy name, using only the first occurrence of each.
     * It returns the position of one randomly chosen match in ii[0] and the index of its policy name
     * in ii[1]. At most MAX_IMPROVABLE_POLICY_NAMES (30) names may match.
     */
    private int[] indexOfImprovablePolicy (String s)
    {
        int index = 0;
        int[] indices = new int[MAX_IMPROVABLE_POLICY_NAMES];
        int[] names = new int[MAX_IMPROVABLE_POLICY_NAMES];
        int[] ii = new int[2];
        short matchCount = -1;
        for (int i = 0; i < improvablePolicy.length; ++i)
        {
            index = s.indexOf (improvablePolicy[i] + ":");
            if (index > -1)
            {
                ++matchCount;
                indices[matchCount] = index;
                names[matchCount] = i;
            }
        }

        if (matchCount > -1)
        {
            int pick = random.nextInt (matchCount + 1);
            ii[0] = indices[pick];
            ii[1] = names[pick];
        }
        else
        {
            ii[0] = -1;
        }

        return ii;
    }

    /**
     * Position just past "NAME:" for the match described by ii; "TOKENS:" found at 10 gives 10 + 6
     * + 1 = 17.
     */
    private int whereToAdd (int[] ii)
    {
        return ii[0] + improvablePolicy[ii[1]].length() + 1;
    }

    /**
     * Returns 1 after inserting the token. Returns 0 when no improvable policy name appears, or
     * when the quoted token already appears anywhere in the agent's policy text. The agent must be
     * an AASAPAgent, or the cast throws.
     */
    private short addTokenPolicy (Agent currentAgent, String selectedToken)
    {
        String policyText = ((AASAPAgent)currentAgent).getPolicies ();
        int[] ii = indexOfImprovablePolicy (policyText);
        if (ii[0] != -1 && policyText.indexOf ("'" + selectedToken + "'") < 0)
        {

            // A policy "TOKENS:'tv'" given token on becomes
            // "TOKENS:'ADDED_AUTOMATICALLY'|'on'|'tv'".
            String newString = policyText.substring (0, whereToAdd(ii)) + "'" + NEW_POLICY_MARKER + "'|'" + selectedToken + "'|" + policyText.substring (whereToAdd(ii), policyText.length());
            ((AASAPAgent)currentAgent).setPolicies (newString);

            // Reloads the policies from the new text, using an empty vector and the agent's
            // listeners; a parse failure is printed, and the insertion still counts as done.
            Policies loader = new Policies();
            try
            {
                Vector s0 = new Vector ();
                Vector s1 = currentAgent.getListeners();
                loader.loadPolicies ((AASAPAgent)currentAgent, s0, s1);
            }
            catch (Exception e)
            {
                System.out.println ("'" + newString + "'" + e);
            }
            return 1;
        }
        return 0;
    }

    final private static String portableTempFileName = "portable.opal.temp";

// WARNING!!! DID NOT ADJUST TOKEN COUNT FOR REMOVED TOKENS!!!
     private short removeTokenPolicy (Agent currentAgent)
    {
        String policyText = ((AASAPAgent)currentAgent).getPolicies ();
        int whereToRemove = -1;
        int tokenCount = 0;

        int indexOfTokensPolicy = policyText.indexOf ("TOKENS:");
        int currentLocation = indexOfTokensPolicy;
        if (indexOfTokensPolicy > -1)
        {
            ++currentLocation;
            // Counting stops at the first double quote or brace after the policy start. Both must
            // exist, because a missing one makes indexOf return -1 and then no quote is counted.
            while (currentLocation < policyText.length() && currentLocation < policyText.indexOf("\"", indexOfTokensPolicy + 8) &&
                               currentLocation < policyText.indexOf ("{", indexOfTokensPolicy + 8))
            {
                if ((whereToRemove = policyText.indexOf ("'", currentLocation)) > -1)
                {
                    currentLocation = whereToRemove + 1;
                    ++tokenCount;
                }
                else
                {
                    break;
                }
            }

            if (whereToRemove != -1 && tokenCount >= 2)
                // divide by 2 because the little single quotes surround token name
            {
                // Each token has two quotes, so 6 quotes give 3 tokens and a choice of 0 to 2;
                // marker tokens count among them.
                tokenCount = tokenCount / 2;
                whereToRemove = random.nextInt(tokenCount);
                int quoteLocation;

                // find token and mark for removal
                int tokenIndex = policyText.indexOf("TOKENS:");
                int count = 0;
                // Skips 2 × whereToRemove quotes, which leaves quoteLocation on the opening quote
                // of the chosen token; choice 1 stops at the third quote.
                while ((quoteLocation = policyText.indexOf("'", tokenIndex)) > -1 && count++ < whereToRemove * 2)
                    tokenIndex = quoteLocation + 1;

                // Only remove tokens added by the GA, never the marker itself, deleted tokens or /F and /DB tokens
                if (policyText.indexOf (NEW_POLICY_MARKER) >= 0)
                    if (policyText.indexOf(NEW_POLICY_MARKER, quoteLocation-(NEW_POLICY_MARKER.length() + 2)) == quoteLocation-(NEW_POLICY_MARKER.length() + 2))
                        if (policyText.indexOf(NEW_POLICY_MARKER, quoteLocation + 1) != quoteLocation + 1)
                            if (policyText.indexOf(POLICY_DELETION_MARKER, quoteLocation + 1) != quoteLocation + 1)
                                if (policyText.indexOf("/F",quoteLocation - 3) != quoteLocation - 3)
                                    if (policyText.indexOf("/DB",quoteLocation - 4) != quoteLocation - 4)
                                    {
                                        // Turns 'on' into 'deleted_on'. Because the quoted text
                                        // changes, addTokenPolicy may later add on again.
                                        String newString = policyText.substring (0, quoteLocation + 1) + POLICY_DELETION_MARKER + policyText.substring (quoteLocation + 1, policyText.length());
                                        ((AASAPAgent)currentAgent).setPolicies (newString);

                    Policies loader = new Policies();
                    try
                    {
                        loader.parseAgentProperty (currentAgent, newString);
                    }
                    catch (Exception e)
                    {
                        System.out.println ("'" + newString + "'" + e);
                    }

                    return 1;
                                    }
                                    else
                                        return 0;
                                else
                                    return 0;
            }
            else
                return 0;
        }
        else
            return 0;

        return 0;
    }


    /**
     * Scores each gene and inserts it into a new set. The comparator reads fitness, so a gene can
     * only be placed once its fitness is final.
     */
    private TreeSet evaluateGenes (TreeSet pool, CaseRepository cases)
    {
        TreeSet result = new TreeSet (geneComparator);
        Object[] genomes = pool.toArray();

        if (this.estimate)
            startTime = new Date ();
        for (int index = 0; index < genomes.length; ++index)
        {
            result.add (evaluateGene ((Gene)genomes[index], cases));
            if (estimate)
            {
                Date endTime = new Date ();
                // Time taken by one gene times the number of evaluations in the whole run; 2 s
                // with a pool of 150 and 500 generations projects 150,000 s ahead.
                long totalTime = (endTime.getTime() - startTime.getTime()) * (genePoolSize * NUMBER_OF_GENERATIONS);
                startTime.setTime(endTime.getTime() + totalTime);
                report ("Estimated Completion = " + startTime.toString() + "\n");
                estimate = false;
            }
            System.out.print (".");
        }
        System.out.println ();
        return result;
    }

    /**
     * Changes the gene passed in and returns it. A failed test run is printed, and the cases are
     * read anyway.
     */
    public Gene evaluateGene (Gene agentGene, CaseRepository cases)
    {
        NetworkTest theTester = new NetworkTest ();

        // Test the network!
        try
        {
            theTester.init (agentGene.agentNetwork, cases);
            theTester.startTesting();
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
        CaseRepository testCases = theTester.getCases();
        testCases.getAllFunctionalPoints();

        agentGene.successRate = testCases.getSuccessRate();
        // fitness is based on the network's success
        agentGene.fitness = agentGene.successRate * 100 - 3 * countMutations (agentGene.mutatedAgents) / 2;  // bias toward fewer mutations
        System.gc();
        return agentGene;
   }

    /**
     * Does nothing unless both class names contain AASAPAgent. Otherwise it exchanges the policy
     * texts and reparses both agents; a parse failure is printed after the texts are already
     * swapped.
     */
    private void swapPolicies (Agent agent1, Agent agent2)
    {
        if (agent1.getClassName().indexOf("AASAPAgent") == -1 || agent2.getClassName().indexOf("AASAPAgent") == -1)
            return;

        String policyText1 = ((AASAPAgent)agent1).getPolicies();
        String policyText2 = ((AASAPAgent)agent2).getPolicies();

        ((AASAPAgent)agent1).setPolicies (policyText2);
        ((AASAPAgent)agent2).setPolicies (policyText1);

        Policies loader = new Policies();
        try
        {
            loader.parseAgentProperty (agent1, policyText2);
            loader.parseAgentProperty (agent2, policyText1);
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
    }

    /**
     * Similarity in percent: 100 for equal strings, otherwise 200 times the common prefix plus
     * common suffix length, over the combined length. "cat" and "car" share "ca" and no suffix,
     * giving 200 × 2 / 6 = 66. Two empty strings are equal and give 100.
     */
    private int computeDifference (String token1, String token2)
    {
        int index = 0;
        if (token1.equals (token2))
            return 100;
        else if (token1.length() > 0 || token2.length() > 0)
        {
            // count the common prefix
            while (index < token1.length() && index < token2.length() && token1.charAt (index) == token2.charAt(index))
                ++index;
            // then add the common suffix
            int end1 = token1.length() - 1;
            int end2 = token2.length() - 1;
            while (end1 >= 0 && end2 >= 0 && token1.charAt (end1--) == token2.charAt (end2--))
                ++index;
            return (200 * index) / (token1.length() + token2.length());
        }
        return 0;
    }

// WARNINGS!!!: mutation does not yet take into account the different policy types and their differences!!!
    private Gene mutate (Gene inputGene)
    {
        int maxTryCount = 100 + 1;
        int trialCount;

        // pick agent at random
        int index = 0;
        String selectedToken = "";
        int selectedAgentIndex = 0;
        NetworkTable agentNetwork = inputGene.agentNetwork;
        for (int domainIndex = 0; domainIndex < agentNetwork.getDomains().length; ++domainIndex)
        {
            Agent[] agentList = agentNetwork.getAgents(agentNetwork.getDomains()[domainIndex]);

            trialCount = 0;
            // Draws up to 101 random agents, looking for an AASAPAgent with an improvable policy;
            // if none is found, the last drawn agent stays selected.
            while (trialCount++ < maxTryCount)
                if (agentList[selectedAgentIndex = random.nextInt (agentList.length)].getClassName().indexOf("AASAPAgent") != -1 &&
                    indexOfImprovablePolicy (((AASAPAgent)agentList[selectedAgentIndex]).getPolicies())[0] != -1)
                    break;

            if (trialCount >= maxTryCount)
                 System.err.println ("No agents with modifyable policies or AASAPAgents found!");

            if (random.nextInt(100) < REMOVAL_MUTATION_RATE)
            {
                short removalStatus;
                int attempts = 0;
                // Up to 21 calls, each choosing a new random token position.
                while ((removalStatus = removeTokenPolicy (agentList[selectedAgentIndex])) < 1 && attempts < MAX_TRIALS)
                    ++attempts;
                if (removalStatus > 0)
                    inputGene.mutatedAgents[selectedAgentIndex] -= 1;
            }
            else   //default!
            {
                // pick token
                selectedToken = pickTokenAtRandom (agentList[selectedAgentIndex].getName());
                // An empty token returns at once, and later domains are left unmutated.
                if (selectedToken.equals (""))
                    return inputGene;

                // Try to mutate up to MAX_TRIALS times
                int attempts = 0;
                short addStatus;
                // Retries reuse the same token; between calls, only the choice among several
                // matching policy names can change.
                while ((addStatus = addTokenPolicy (agentList[selectedAgentIndex], selectedToken)) < 1 && attempts < MAX_TRIALS)
                    ++attempts;
                if (addStatus > 0)
                    inputGene.mutatedAgents[selectedAgentIndex] += 1;
            }

            if (index >= agentList.length)
                 System.out.println ("WARNING! No agents with TOKENS policy.");
        }

        return inputGene;
    }

    /**
     * Copies the network into a new gene with zero counters and mutates it. The loop bound is
     * redrawn on each pass; with NUMBER_OF_MUTATIONS_PER_NEW_NETWORK at 1 it is always 1, giving
     * exactly one mutation.
     */
    private Gene makeNetworkWithAdditionalPolicies (NetworkTable inputNetwork)
    {
        Gene seedGene = new Gene (inputNetwork);

        for (int index = 0; index < random.nextInt(NUMBER_OF_MUTATIONS_PER_NEW_NETWORK) + 1; ++index)
            seedGene = mutate (seedGene);

        return seedGene;
    }

    /**
     * Seeds the set with the unmutated input network, then adds mutated copies until the target
     * size is reached. Each new gene has fitness 0 and its own array, so the comparator never
     * treats one as a duplicate and every add grows the set.
     */
    private TreeSet createFirstGeneration (NetworkTable inputNetwork, String casedbFileName)
    {
        TreeSet result = new TreeSet (geneComparator);
        // add input network as a gene
        Gene seedGene = new Gene ();
        // Holds the caller's network itself, not a copy.
        seedGene.agentNetwork = inputNetwork;
        seedGene.fitness = 10;   // guaranteed pass to next generation to at least try new policies, based on input network
        result.add (seedGene);

        int previousSize = result.size();
        // add more genes
        while (result.size() < genePoolSize)
        {
            result.add (makeNetworkWithAdditionalPolicies(inputNetwork));
            if (previousSize < result.size())
            {
                System.out.print (".");
                previousSize = result.size();
            }
        }
        System.out.println ();
        System.gc();
        return result;
    }

    /**
     * Within each domain, swaps policies agent by agent between two children copied from the
     * parents, and gives each swapped agent the counter from the other parent. Each child is then
     * mutated with a chance of mutationRate percent. Both children need the same domains and the
     * same agent order.
     */
    private Gene[] mixChildren (Gene childA, Gene childB, Gene parentA, Gene parentB)
    {
        Gene[] result = new Gene[2];
        int maxGroupSize = 1 + random.nextInt(100);
        for (int domainIndex = 0; domainIndex < childA.agentNetwork.getDomains().length; ++domainIndex)
        {
            Agent[] agentListA = childA.agentNetwork.getAgents(childA.agentNetwork.getDomains()[domainIndex]);
            Agent[] agentListB = childB.agentNetwork.getAgents(childB.agentNetwork.getDomains()[domainIndex]);
            // Used as a per-agent chance in percent: 40 agents give groupSize 0 to 39, so each
            // agent has up to a 39 percent chance of being swapped.
            int groupSize = random.nextInt (agentListA.length);
            for (int agentIndex = 0; agentIndex < agentListA.length; ++agentIndex)
                if (random.nextInt(100) < groupSize)
                {
                    swapPolicies (agentListA[agentIndex], agentListB[agentIndex]);
                    childB.mutatedAgents[agentIndex] = parentA.mutatedAgents[agentIndex];
                    childA.mutatedAgents[agentIndex] = parentB.mutatedAgents[agentIndex];
                }
                else
                {
                    childA.mutatedAgents[agentIndex] = parentA.mutatedAgents[agentIndex];
                    childB.mutatedAgents[agentIndex] = parentB.mutatedAgents[agentIndex];
                }
        }

        if (random.nextInt (100) < mutationRate)
            for (int index = 0; index < random.nextInt(NUMBER_OF_MUTATIONS_PER_NEW_NETWORK) + 1; ++index)
                mutate (childA);

        if (random.nextInt (100) < mutationRate)
            for (int index = 0; index < random.nextInt(NUMBER_OF_MUTATIONS_PER_NEW_NETWORK) + 1; ++index)
                mutate (childB);

        result[0] = childA;
        result[1] = childB;

        return result;
    }

    /**
     * Clones both parents first, so the parents in the pool stay unchanged. The children enter
     * with fitness 0, because clone does not copy it.
     */
    private TreeSet makeChildren (TreeSet inputPool, Gene parentA, Gene parentB)
    {
        Gene[] children = new Gene[2];

        children = mixChildren ((Gene)parentA.clone(), (Gene)parentB.clone(), parentA, parentB);
        inputPool.add (children[0]);
        inputPool.add (children[1]);
       return inputPool;
    }

    /**
     * Sends the raw corpus bytes to a remote worker, which can rebuild the cases with toCases.
     */
    public synchronized Object getCases ()
    {
        try
        {
            System.out.print ("c");
            return makePortable (corpusFileName);
        }
        catch (Exception e)
        {
            System.out.println ("EXCEPTION: " + e);
            return null;
        }
    }

    /**
     * Picks two elite parents at random, possibly the same gene. It crosses and mutates copies of
     * them and returns both in portable form for remote scoring. Synchronized on this instance, as
     * addToPool is.
     */
    public synchronized Object getChildren ()
    {
        try
        {
            System.out.print ("s");
            Object[] elites = eliteGenePool.toArray();
            Gene parentA = (Gene)elites[random.nextInt(eliteGenePool.size())];
            Gene parentB = (Gene)elites[random.nextInt(eliteGenePool.size())];
            Gene[] offspring = mixChildren ((Gene)parentA.clone(), (Gene)parentB.clone(), parentA, parentB);
            PortableGene[] portableChildren = new PortableGene[2];
            portableChildren[0] = makePortable (offspring[0]);
            portableChildren[1] = makePortable (offspring[1]);
            return portableChildren;
        }
        catch (Exception e)
        {
            System.out.println ("EXCEPTION: " + e);
            return null;
        }
    }

    /**
     * Takes scored children back. A child no better than the best is added only when the pool is
     * full and the child is at least as good as the worst. A new best, or any child while the pool
     * is not yet full, is always added; the weakest gene is then dropped to hold the size.
     */
    public synchronized void addToPool (Object portableChildren)
    {
        try
        {
            System.out.print ("*");
            boolean acceptedIntoPool = false;
            Gene[] newGenes = new Gene[2];
            for (int index = 0; index < ((PortableGene[])portableChildren).length; ++index)
            {
                acceptedIntoPool = false;
                boolean newBest = false;
                ++geneCounter;
                newGenes[index] = toGene (((PortableGene[])portableChildren)[index]);
                if (newGenes[index].fitness <= ((Gene)eliteGenePool.last()).fitness && eliteGenePool.size() >= genePoolSize)
                {
                    if (newGenes[index].fitness >= ((Gene)eliteGenePool.first()).fitness || eliteGenePool.size() < genePoolSize)
                    {
                        if (newGenes[index].fitness >= ((Gene)eliteGenePool.first()).fitness)
                            acceptedIntoPool = true;
                        eliteGenePool.add (newGenes[index]);
                    }
                }
                else
                {
                    if (newGenes[index].fitness > ((Gene)eliteGenePool.last()).fitness)
                        newBest = true;
                    eliteGenePool.add (newGenes[index]);
                }

                // keep the pool at its configured size by dropping the weakest gene
                if (eliteGenePool.size() > genePoolSize)
                    eliteGenePool.remove (eliteGenePool.first());

                if (newBest)
                {
                    // Forces a new token pick, saves the best network, and rebuilds the token
                    // table and cases from that network's failures.
                    intervalCount = CHUNK_CHANGE_INTERVAL;
                    report ("Saving results so far to: " + resultingBestOpalFileName + ".temp \n");
                    saveOpal (((Gene)eliteGenePool.last()).agentNetwork, resultingBestOpalFileName + ".temp");
                    report (eliteGenePool);
                    report ("Genes considered so far: " + geneCounter + " \n");
                    report ("Reload, discarding fixed cases. \n");
                    cases = generateCandidateTokenList (corpusFileName, ((Gene)eliteGenePool.last()).agentNetwork);
                }
            }
            if (acceptedIntoPool)
                System.out.print ("^");
            if (geneCounter % GARBAGE_COLLECTION_INTERVAL == 0)
                System.gc();
        }
        catch (Exception e)
        {
            System.out.println ("EXCEPTION: " + e);
        }
    }

    /**
     * Form of a gene sent to remote workers: the network as an XML document instead of a live
     * table, along with its scores and counters.
     */
    public static class PortableGene implements Serializable
    {
        int fitness;
        int successRate;
        Document agentNetworkOpal;
        short[] mutatedAgents;

        public PortableGene (Document inputAgentNetworkOpal, int inputFitness, int inputSuccessRate, short[] inputMutatedAgents)
        {
            agentNetworkOpal = inputAgentNetworkOpal;
            fitness = inputFitness;
            successRate = inputSuccessRate;
            mutatedAgents = inputMutatedAgents;
         }
    }

    /**
     * Inner class, so its copies use the outer instance's loadOpal and network2XML, and depend on
     * locationsElement being set.
     */
    public class Gene
    {
        int fitness;
        int successRate;
        short[] mutatedAgents = new short[MAXIMUM_NUMBER_OF_AGENTS];
        private NetworkTable agentNetwork;

        /**
         * Deep copy made by an XML round trip; fitness and success rate are not copied and start
         * at 0.
         */
        public Object clone ()
        {
            Gene outputGene = new Gene ();

            outputGene.mutatedAgents = (short[])mutatedAgents.clone();
            outputGene.agentNetwork = loadOpal (network2XML (this.agentNetwork));

            return outputGene;
        }

        /**
         * Copies both the counters and the network, so the new gene owns its own copies.
         */
        public Gene (NetworkTable inputNetwork, short[] inputMutatedAgents)
        {
            mutatedAgents = (short[])inputMutatedAgents.clone();
            fitness = 0;

            agentNetwork = loadOpal (network2XML (inputNetwork));
        }

        public Gene (NetworkTable inputNetwork)
        {
            short index = 0;
            while (index < MAXIMUM_NUMBER_OF_AGENTS)
                mutatedAgents[index++] = 0;
            fitness = 0;

            agentNetwork = loadOpal (network2XML (inputNetwork));
        }

        /**
         * Leaves agentNetwork null; the caller must set it.
         */
        public Gene()
        {
            short index = 0;
            while (index < MAXIMUM_NUMBER_OF_AGENTS)
                mutatedAgents[index++] = 0;
            fitness = 0;
        }
    }

    /**
     * Keeps the top ELITE_PERCENTAGE of the sorted pool and fills the rest with children of
     * randomly chosen elites.
     */
    private TreeSet crossoverAndMutatePool (TreeSet sortedPool)
    {
        // With a pool of 150, the cutoff is 150 × 75 / 100 = 112, which keeps indexes 112 to 149
        // (38 genes).
        int elitesCutoff = genePoolSize * (100 - ELITE_PERCENTAGE) / 100;   // need to fudge here since set is sorted in ASC order - so lowest fitness are first
        // copy to elite set
        TreeSet newSortedPool = new TreeSet (geneComparator);
        Object[] genomeArray = sortedPool.toArray();
        for (int index = elitesCutoff; index < genomeArray.length; ++index)
            newSortedPool.add (genomeArray[index]);

        // generate children for new pool
        while (newSortedPool.size() < genePoolSize)
        {
            // nextInt(25 × 150) / 100 lies in 0 to 37, so each parent index falls in 112 to 149.
            // Each call adds two genes, so the pool can end one above the target: 25 elites of a
            // 100 pool reach 101.
            newSortedPool = makeChildren (newSortedPool, (Gene)genomeArray[elitesCutoff + random.nextInt(ELITE_PERCENTAGE * sortedPool.size()) / 100], (Gene)genomeArray[elitesCutoff + random.nextInt(ELITE_PERCENTAGE * sortedPool.size()) / 100]);
            System.out.print (".");
        }
        System.out.println ();

        return newSortedPool;
    }

    /**
     * Shared two-slot array returned by executeGetChildren.
     */
    static PortableGene[] children = new PortableGene[2];
    /**
     * Number of genes received through addToPool.
     */
    static long geneCounter = 0;

    public GeneticPolicyLoader ()
    {
    }

    /**
     * Sets up distributed mode. Corpus, input and output names come from args[1], args[2] and
     * args[3], and policy names from args[5] onward (TOKENS when there are exactly five
     * arguments). It then builds and scores the first pool; later growth happens through
     * getChildren and addToPool.
     */
    public GeneticPolicyLoader (int threadPoolSize, String[] args)
    {
        // for interprocess communication
        genePoolSize = threadPoolSize;
        // for writing results to file
        resultingBestOpalFileName = args[3];  // hold off on writing until changed....
        corpusFileName = args[1];
        estimate = false;
        if (args.length == 5)
                improvablePolicy[0] = "TOKENS";
        else
        {
            improvablePolicy = new String[args.length - 5];
            for (short index = 5; index < args.length; ++index)
                improvablePolicy[index - 5] = args[index];
        }

        try
        {
            // create a NetworkTable object (the agent network)
            report ("Loading agent network from OPAL file:" + args[2] + " \n");
            NetworkTable agentNetwork = loadOpal (args[2]);
            // create a CaseRepository object (the failure cases)
            report ("Generating candidate token list and loading cases. \n");
            // The tested cases returned here become the ones every first-pool gene is scored on.
            cases = generateCandidateTokenList (corpusFileName, agentNetwork);
            report ("Creating first elite generation. \n");
            // fill first generation with new genes based on the input network
            eliteGenePool = createFirstGeneration (agentNetwork, corpusFileName);
            // evaluate to find out who's fittest
            report ("Evaluating elite genes. \n");
            System.gc ();
            eliteGenePool = evaluateGenes (eliteGenePool, cases);
            report (eliteGenePool);
            System.gc();
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
    }

    /**
     * Standalone run: evaluate, adapt the mutation rate, cross over, and repeat for
     * NUMBER_OF_GENERATIONS; then score the last pool and save its best network.
     */
    public GeneticPolicyLoader (String corpusFileName, String networkInputFileName, String networkOutputFileName, int threadPoolSize)
    {
        int bestSuccessRate = 0;

        genePoolSize = threadPoolSize;

        try
        {
            // create a NetworkTable object (the agent network)
            report ("Loading agent network from OPAL file:" + networkInputFileName + " \n");
            NetworkTable agentNetwork = loadOpal (networkInputFileName);
            // create a CaseRepository object (the failure cases)
            report ("Generating candidate token list and loading cases. \n");
            cases = generateCandidateTokenList (corpusFileName, agentNetwork);
            report ("Creating first generation. \n");
            // fill first generation with new genes based on the input network
            TreeSet pool = createFirstGeneration (agentNetwork, corpusFileName);
            TreeSet sortedGenePool;
            // Local flag, separate from the static firstTime that loadOpal reads; it only skips
            // the improvement test in generation 0.
            boolean firstTime = true;

            for (int index = 0; index < NUMBER_OF_GENERATIONS; ++index)
            {
                report ("Evaluating genes for generation: " + index + " \n");
                sortedGenePool = evaluateGenes (pool, cases);
                report (sortedGenePool);
                // Compares against the previous generation's best. On improvement the rate steps
                // down toward 5, otherwise up toward 95: starting at 50, three flat generations
                // give 55, 60, 65; an improvement then resets it to 50, and another brings it to
                // 45.
                if (bestSuccessRate < ((Gene)sortedGenePool.last()).successRate && firstTime == false)
                {
                    intervalCount = CHUNK_CHANGE_INTERVAL;

                    if (mutationRate > MUTATION_RATE)
                        mutationRate = MUTATION_RATE;
                    else
                        mutationRate -= 5;
                    if (mutationRate < 5)
                        mutationRate = 5;
                    else
                        report ("Mutation rate adjusted to: " + mutationRate) ;

                    report ("Saving results so far to: " + networkOutputFileName + ".temp \n");
                    saveOpal (((Gene)sortedGenePool.last()).agentNetwork, networkOutputFileName + ".temp");
                    report ("Reload, discarding fixed cases. \n");
                    // Rebuilds the token table from the failures of the new best network.
                    cases = generateCandidateTokenList (corpusFileName, ((Gene)sortedGenePool.last()).agentNetwork);
                }
                else
                {
                    if (mutationRate < MUTATION_RATE)
                        mutationRate = MUTATION_RATE;
                    else
                        mutationRate += 5;
                    if (mutationRate > 95)
                        mutationRate = 95;
                    else
                        report ("Mutation rate adjusted to: " + mutationRate + "\n");
                }
                bestSuccessRate = ((Gene)sortedGenePool.last()).successRate;

                firstTime = false;
                report ("Performing crossover and mutation. \n");
                pool = crossoverAndMutatePool (sortedGenePool);

                report ("Load cases again! \n");
                // Reopens the corpus, so the next generation is scored against a freshly read
                // repository.
                cases = new CaseRepository (corpusFileName, false);

                System.gc();
            }
            report ("Evaluating genes for last generation. \n");
            sortedGenePool = evaluateGenes (pool, cases);
            report ("Saving final results to: " + networkOutputFileName + " \n");
            saveOpal (((Gene)sortedGenePool.last()).agentNetwork, networkOutputFileName);
        }
        catch (ParseException e)
        {
            System.out.println ("Parse exception!\n" + e);
        }
        catch (IOException e)
        {
            System.out.println (e);
        }
        catch (Exception e)
        {
            System.out.println (e);
        }
    }

    /**
     * Reads args[0] as the corpus, args[1] as the input OPAL file, args[2] as the output and
     * args[3] as the pool size; policy names come from args[4] onward, with TOKENS as the default.
     * Setting estimate makes the first evaluation print a completion time. A non-numeric args[3]
     * throws NumberFormatException.
     */
    public static void main (String args[])
    {
        if (args.length < 4)
        {
            System.out.println ("        Usage arguments: <corpus file> <opal source file> <opal destination file> <genepool size> <improvable policies>");
            System.out.println ("Example usage arguments: d:/AV/AVCorpus.smp d:/AV/AudioVisualTest.opal d:/AV/avcreation.opal 150 TOKENS KEYWORDS");
        }
        else
        {
            Integer genePoolSize = new Integer (args[3]);
            estimate = true;
            if (args.length == 4)
                improvablePolicy[0] = "TOKENS";
            else
            {
                improvablePolicy = new String[args.length - 4];
                for (short index = 4; index < args.length; ++index)
                    improvablePolicy[index - 4] = args[index];
            }
            new GeneticPolicyLoader (args[0], args[1], args[2], genePoolSize.intValue());
        }
    }
}
