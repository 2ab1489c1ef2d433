/*
 * Reads text commands one line at a time and applies them to a single AgentNetwork: loading and
 * saving an OPAL file, editing agents and their properties, links, locations and synonym tables,
 * and sending trial input. process tokenizes each line with TemplateTokenizer and dispatches on
 * its first word. The chosen branch then pulls its own arguments from the same TokenManager. A
 * list of named Variables holds scratch objects made by addVar, and parseValue lets set, setVar
 * and updateListVar use those objects as values. start keeps reading lines until exit or end of
 * input, reporting each failed command and carrying on.
 */
package com.miretra.sdk.console;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.agents.StandardAgent;
import com.miretra.core.converter.ObjectIntrospector;
import com.miretra.core.converter.policyparser.ParseException;
import com.miretra.core.kernel.Agent;
import com.miretra.core.nlp.text.SynonymTable;
import com.miretra.sdk.AgentNetwork;
import com.miretra.templates.TemplateParseException;
import com.miretra.templates.TemplateProperty;
import com.miretra.templates.TemplatePropertyException;
import com.miretra.templates.TemplateTokenizer;
import com.miretra.templates.TemplatizedAgent;
import com.miretra.templates.Token;
import com.miretra.templates.TokenManager;

import java.awt.Point;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * AdminConsole is a command-line interface that allows the user
 * to script operations on an OPAL file. 
 */
public class AdminConsole
{
	boolean exit = false;
	/**
	 * Shared by every command of this console, so agents or properties changed by one line are
	 * seen by the following lines.
	 */
	AgentNetwork agentNetwork = new AgentNetwork();
	/**
	 * Set only by exit(); start tests it after each line and stops reading once it is true.
	 */
	private boolean exitConsole = false;
	/**
	 * Holds Variable entries in creation order; addVar does not reject a reused name, and
	 * findVariable returns the newest match.
	 */
	List variables = new ArrayList();


	private void exit()
	{
		exitConsole = true;
	}

	private static void logError( String str )
	{
		System.err.println(str);
	}
	private static void logInfo( String str )
	{
		System.out.println(str);
	}

	public void help()
	{
		// Each line matches one branch of process; angle-bracket placeholders are single tokens,
		// and the quoted ones must be written inside single quotes.
		logInfo( "Known commands are:"													); 
		logInfo( "load '<opalpath>'"													);
		logInfo( "save"																	);
		logInfo( "find <agentname>"														);
		logInfo( "add <agentname> [.<agentclass>] at <x> , <y>"							);
		logInfo( "remove <agentname>"													);
		logInfo( "get <agentname>.<propertyName>"										);
		logInfo( "set <agentname>.<propertyName> = <value>"								);
		logInfo( "connect <upchain_agentname> to <downchain_agentname>"					);
		logInfo( "disconnect <upchain_agentname> to <downchain_agentname>"				);
		logInfo( "displaySynonyms <agentname>"											);
		logInfo( "updateSynonyms <agentname>  with '<synonymList>'"						);
		logInfo( "removeSynonyms <agentname> for synonymTarget"							);
		logInfo( "getLocation <agentname>"												);
		logInfo( "setLocation <agentname> to <x> , <y>"									);
		logInfo( "findVar <varname>"													);
		logInfo( "addVar <varname>.<class>" 											);
		logInfo( "removeVar <varname>"													);
		logInfo( "clearVars"															);
		logInfo( "getVar <varname>.<propertyName>"										);
		logInfo( "setVar <varname>.<propertyName> = <value>" 							);
		logInfo( "updateListVar <varname> add <value>"									);
		logInfo( "list agents"															);
		logInfo( "list vars"															);
		logInfo( "try '<input>'"														);
		logInfo( "exit"																	);
		logInfo( "help"																	);
	}
	
	public void process(String command) throws Exception 
	{
		// The whole line is tokenized up front, and every branch below takes its arguments from tm
		// in order; a mismatching expect throws, and start reports it.
		TokenManager tm = 
			new TemplateTokenizer(command).getTokenManager();
		
		Token token = tm.skipCommentsAndWhiteSpace();

		// A blank or comment-only line yields no token and is ignored.
		if (token == null)
			return;

		// Moves past the command word so the first expect in each branch reads the first argument.
		tm.getNextToken();
		
		if( token.toString().equals("load") )
		{
			// The token still carries its quotes, which removeQuotes strips; unlike
			// parseStringValue, no escapes are undone.
			String path = tm.expect( Token.QUOTED ).toString();
			logInfo( "Loading..." );
			agentNetwork.load( removeQuotes(path) );
			logInfo( "Ready." );
		}
		else if( token.toString().equals("save") )
		{
			logInfo( "Saving... " );
			if( agentNetwork.save() ) 
				logInfo( "Saved " + agentNetwork.getOpalName());
			else
				logError( "Cannot save " + agentNetwork.getOpalName() + ". File is read-only." );
		}
		else if( token.toString().equals("find") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			Agent agent = agentNetwork.getAgent(agentName);
			if( agent!=null )
			{
				logInfo( "Agent " + agentName + " found." );
				logInfo( "Agent properties:" );
				// displayProperties casts the agent to StandardAgent before walking its property
				// names.
				displayProperties( agent );
			}else{
				logInfo( "Agent " + agentName + " not found." );
			}
		}
		else if( token.toString().equals("findVar") )
		{
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			Variable var = findVariable( varName );
			if( var != null )
			{
				logInfo( var.toString() );
			}else{
				logInfo( "Variable " + varName + " not found." );
			}
		}
		else if( token.toString().equals("add") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			String agentClass = "";			
			// The class is optional: if a dot follows the name, the dotted name up to 'at' is read
			// as the class, e.g. add Foo.pkg.MyAgent at 10 , 20.
			if( tm.getCurrentToken() != null && tm.getCurrentToken().toString().equals(".") )			
			{
				tm.expect( Token.SYMBOL, "." );
				agentClass = parseClassName( tm );
			}			

			tm.expect( Token.IDENTIFIER, "at" );
			// Coordinates arrive as IDENTIFIER tokens and are converted with new Integer below; a
			// non-numeric value throws NumberFormatException, which start reports.
			String agentX = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "," );
			String agentY = tm.expect( Token.IDENTIFIER ).toString();
			
			if( agentClass.length() > 0 )
			{
				// specify agent class
				agentNetwork.addAgent(agentName, agentClass, new Integer(agentX).intValue(), new Integer(agentY).intValue());
			}else{
				// use default agent class
				agentNetwork.addAgent(agentName, new Integer(agentX).intValue(), new Integer(agentY).intValue());				
			}
			logInfo( "Added " + agentName );
		}
		else if( token.toString().equals("remove") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			agentNetwork.removeAgent( agentName );
			logInfo( "Removed " + agentName);
		}
		
		else if( token.toString().equals("removeVar") )
		{
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			Variable var = findVariable( varName );
			if( var != null )
			{
				variables.remove(var);
				logInfo( "Removed " + var.toString() );
			}else{
				logInfo( "Variable " + varName + " not found." );
			}
		}
		else if( token.toString().equals("clearVars") )
		{
			variables.clear();
			logInfo( "Cleared all variables." );
		}
		else if( token.toString().equals("connect") )
		{
			String fromAgentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "to" );
			String toAgentName = tm.expect( Token.IDENTIFIER ).toString();
			
			agentNetwork.connect( fromAgentName, toAgentName);
			logInfo( "Connected " + fromAgentName + " to " + toAgentName );
		}
		else if( token.toString().equals("disconnect") )
		{
			String fromAgentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "to" );
			String toAgentName = tm.expect( Token.IDENTIFIER ).toString();
			
			agentNetwork.disconnect( fromAgentName, toAgentName);
			logInfo( "Removed connection between " + fromAgentName + " to " + toAgentName );
		}
		else if( token.toString().equals("get") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "." );
			String propertyName  = tm.expect( Token.IDENTIFIER ).toString();
			Object propertyValue = agentNetwork.getAgentPropertyValue( agentName, propertyName );
			// Prints the value's runtime class before the value, e.g. Agent1: (java.lang.Boolean)
			// userLogging=true.
			logInfo( agentName + ": (" + propertyValue.getClass().getName() + ") " + propertyName + "=" + propertyValue.toString() );
		}
		else if( token.toString().equals("getVar") )
		{
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "." );
			String propertyName  = tm.expect( Token.IDENTIFIER ).toString();
			Variable var = findVariable( varName );
			if( var == null )
			{
				logError( "Variable " + varName + " not found." );
				return;
			}
			// A variable's object is not an agent, so its property is read through
			// ObjectIntrospector instead of the network.
			Object propertyValue = ObjectIntrospector.getProperty( var.getVarObject(), propertyName );
			logInfo( varName + ": (" + propertyValue.getClass().getName() + ") " + propertyName + "=" + propertyValue.toString() );
		}
		else if( token.toString().equals("set") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "." );
			String propertyName  = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "=" );
			// The value may be a quoted string, an integer, a boolean or the object of a named
			// variable, tried in that order by parseValue.
			Object propertyValue = parseValue( tm );
			Agent agent = agentNetwork.getAgent( agentName );
			
			if( agent != null )
			{
				agentNetwork.setAgentPropertyValue( agentName, propertyName, propertyValue );
			}else{
				logError( "Agent " + agentName + " not found." );
			}
			logInfo( agentName + ": " + propertyName + " is now set to " +  propertyValue );
		}
		else if( token.toString().equals("setVar") )
		{
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "." );
			String propertyName  = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "=" );
			Object propertyValue = parseValue( tm );
			Variable var = findVariable(varName);
			
			if( var != null )
			{
				ObjectIntrospector.setProperty( var.getVarObject(), propertyName, propertyValue );
				logInfo( varName + ": " + propertyName + " is now set to " +  propertyValue );
			}else{
				logError( "Variable " + varName + " not found." );
			}
		}
		else if( token.toString().equals("displaySynonyms") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			displaySynonymTable( agentName );
		}
		else if( token.toString().equals("updateSynonyms") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "with" );
			// The list is passed on without its quotes and with a null package name.
			String synonymList = removeQuotes( tm.expect( Token.QUOTED ).toString() );
			agentNetwork.addSynonymList( agentName, null /*package name*/, synonymList);
			logInfo( agentName + " synonym table updated." );
		}
		else if( token.toString().equals("removeSynonyms") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "for" );
			String target = tm.expect( Token.IDENTIFIER ).toString();
			agentNetwork.removeSynonymList( agentName, null /*package name*/, target);
			logInfo( agentName + " synonym table updated." );
		}
		else if( token.toString().equals("getLocation") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			Point p = agentNetwork.getAgentLocation(agentName);
			logInfo( agentName + " location is " + p.x + "," + p.y );
		}
		else if( token.toString().equals("setLocation") )
		{
			String agentName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "to" );
			String newX = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "," );
			String newY = tm.expect( Token.IDENTIFIER ).toString();
			// Both coordinates must parse as integers before setAgentLocation is called.
			agentNetwork.setAgentLocation( agentName, new Point(new Integer(newX).intValue(), new Integer(newY).intValue() ));
		}
		else if( token.toString().equals("try") )
		{
			String tryStr = tm.expect( Token.QUOTED ).toString();
			// Sends the unquoted text through the network's process and prints the reply it
			// returns.
			String reply = agentNetwork.process( removeQuotes(tryStr) );
			logInfo(reply);
		}
		else if( token.toString().equals("addVar") )
		{
			tm.getCommentsAndWhiteSpace();
			// addVar x.java.util.ArrayList creates an empty ArrayList named x; getConstructor with
			// a null argument list asks for a public no-argument constructor, so a class without
			// one throws NoSuchMethodException to start.
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.SYMBOL, "." );
			String className = parseClassName( tm );

			if( className.length() > 0 )
			{
				Class varClass = ObjectIntrospector.getNonPrimitiveClass(className);
				Constructor varConstructor = varClass.getConstructor( (Class[]) null );
				Object varObject = ObjectIntrospector.createObject(varConstructor,null);
				Variable var = new Variable( varName, varObject );
				variables.add( var );
				logInfo( "Created " + var );
			}else{
				logError("Cannot parse class name for variable " + varName );
			}
		}
		else if( token.toString().equals("updateListVar") )
		{
			tm.getCommentsAndWhiteSpace();
			String varName = tm.expect( Token.IDENTIFIER ).toString();
			tm.expect( Token.IDENTIFIER, "add" );
			Object value = parseValue( tm );
			Variable var = findVariable( varName );
			
			if( var != null)
			{
				// The variable's object must implement List, e.g. one made by addVar with
				// java.util.ArrayList; any other type throws ClassCastException here.
				List l = (List)var.getVarObject();
				l.add(value);
				logInfo( "Added element: " + value + " to " + varName);
			}else{
				logError("Variable " + varName + " not found." );
			}
		}
		else if( token.toString().equals("list") )
		{
			tm.getCommentsAndWhiteSpace();
			// Looks at the current token for 'vars'; anything else must be the word 'agents'.
			if( tm.getCurrentToken() != null && tm.getCurrentToken().toString().equals("vars") )
			{
				logInfo( "variable count = " + variables.size() );
				for( int i=0; i<variables.size(); i++ )
				{
					logInfo( ((Variable)variables.get(i)).getName() + " = " + ((Variable)variables.get(i)).getVarObject() );
				}
			}else{
				tm.expect( Token.IDENTIFIER, "agents" );
				Agent[] agents = agentNetwork.getAgents();
				logInfo( "Agent count = " + agents.length );
				for( int i=0; i<agents.length; i++ )
				{
					logInfo( "" + agents[i].getAddress() );
				}
			}
		}
		else if( token.toString().equals("exit") )
		{
			exit();
		}
		else if( token.toString().equals("help") )
		{
			help();
		}else{
			logError("Unrecognized command!");
		}
	}

	/**
	 * Joins IDENTIFIER tokens separated by dot symbols, checking the token at the current index to
	 * decide whether another segment follows; java . util . ArrayList yields java.util.ArrayList,
	 * and the first token that is not a dot ends the name.
	 */
	private String parseClassName( TokenManager tm ) throws TemplateParseException
	{
		boolean done = false;
		StringBuffer sb = new StringBuffer();
		do{
			String clsname = tm.expect( Token.IDENTIFIER ).toString();
			sb.append( clsname );
			
			Token t = tm.getToken(tm.getTokenIndex());
			if( t != null && t.toString().equals(".") )
			{	// append package name
				tm.expect( Token.SYMBOL, "." );
				sb.append(".");
			}else{
				done = true;
			}
		}while( !done );
		
		return sb.toString();
	}

	/**
	 * parse an object value: a quoted string, an integer, a boolean
	 * or the name of a variable, tried in that order.
	 * @param tm token source
	 * @return the parsed value
	 * @throws ParseException if the value is an unknown variable
	 * @throws TemplateParseException if no value can be read
	 */
	private Object parseValue( TokenManager tm ) throws ParseException, TemplateParseException
	{
		// Each form is tried in turn and the first that returns wins; failures of the first three
		// are swallowed and pos, the index before any attempt, is passed to getToken before the
		// next try. For true, the string parse fails as it is not quoted, new Integer("true")
		// throws, and parseBooleanValue returns Boolean.TRUE.
		int pos = tm.getTokenIndex();

		try{
			return parseStringValue( tm );
		}catch(Exception e){ tm.getToken(pos); }
		try{ 
			return parseIntegerValue( tm );
		}catch(Exception e){ tm.getToken(pos); }
		try{
			return parseBooleanValue( tm );
		}catch(Exception e){ tm.getToken(pos); }
		
		// Only this last attempt lets its exception escape, so a value that matches no form is
		// reported as an unknown variable.
		return parseVariableValue( tm );
	}
	
	private String parseStringValue( TokenManager tm) throws TemplatePropertyException, TemplateParseException
	{
		Token value = tm.expect( Token.QUOTED );
		String strValue = value.toString();		
		// Drops the surrounding quotes, then turns each doubled backslash into one and each
		// backslash-quote into a bare quote: 'it\'s' becomes it's and 'a\\b' becomes a\b.
		strValue = strValue.substring( 1, strValue.length()-1 ); // remove quotes
		strValue = strValue.replaceAll("\\\\\\\\", "\\\\"); // remove one backslash
		strValue = strValue.replaceAll("\\\\'", "'"); // remove one backslash before quote		
		return strValue;
	}

	private Integer parseIntegerValue( TokenManager tm) throws TemplateParseException
	{
		Token value = tm.expect( Token.IDENTIFIER );
		// Token text that is not a decimal integer throws NumberFormatException, which makes
		// parseValue move on to the boolean form.
		return new Integer(value.toString());
	}

	private Boolean parseBooleanValue( TokenManager tm) throws ParseException, TemplateParseException
	{
		Token value = tm.expect( Token.IDENTIFIER );
		String strValue = value.toString();
		Boolean boolValue = null;
		// Only the exact lowercase words pass, so True fails here and is then looked up as a
		// variable name.
		if( strValue.equals("true") || strValue.equals("false") )
		{
			boolValue = new Boolean(strValue);
		}else{
			throw new ParseException("true or false expected");
		}
		return boolValue;
	}

	private Object parseVariableValue( TokenManager tm) throws ParseException, TemplateParseException
	{
		Token value = tm.expect( Token.IDENTIFIER );
		String strValue = value.toString();
		Variable var = findVariable( strValue );

		if( var != null )
		{
			return var.getVarObject();
		}else{
			throw new ParseException("unknown variable: " + strValue );
		}
	}

	private Variable findVariable( String name )
	{
		Variable target = null;

		// Scans from the end so that, after addVar reuses a name, the newest variable shadows
		// older ones.
		for( int i=variables.size()-1; i>=0; i-- )
		{
			Variable v = (Variable)variables.get(i);
			if( v.getName().equals(name))
			{
				target = v;
				break;
			}
		}
		
		return target;
	}
	
	/**
	 * debugging
	 * @param agentName
	 */
	private void displaySynonymTable( String agentName )
	{
		Agent agent = agentNetwork.getAgent( agentName );
		// The property-name check guards the cast to AASAPAgent; if the table is null, nothing is
		// printed.
		if( agent.getPropertyNames().contains("SynonymTable") )
		{
			SynonymTable st = ((AASAPAgent)agent).getSynonymTable();
			if( st != null )
			{
				logInfo( st.toString() );
			}
		}else{
			logError( "No synonym table property associated with " + agentName );
		}
	}
	
	/**
	 * debugging
	 */
	private void displayProperties( Agent a )
	{
		StandardAgent sa = (StandardAgent)a;
		Vector properties = sa.getPropertyNames();
		for( int i=0; i<properties.size(); i++ )
		{
			// TemplateProperties is expanded to one line per template property, and SynonymTable
			// is printed whole; every other property goes through getPropertyValue.
			String propertyName = properties.get(i).toString();

			if( propertyName.equals("TemplateProperties") )
			{
				List templateProps = ((TemplatizedAgent)sa).getTemplateProperties();
				for( int j=0; j<templateProps.size(); j++ )
				{
					String name = ((TemplateProperty)templateProps.get(j)).getName();
					logInfo( name + "= " + sa.getPropertyValue(name) );
				}
			}else if( propertyName.equals("SynonymTable") ){
				SynonymTable st = ((AASAPAgent)sa).getSynonymTable();
				if( st != null )
				{
					logInfo( "Synonym Table..." );
					logInfo( st.toString() );
				}
				else
				{
					logInfo( "Synonym Table = null" );
				}
			}else{
				logInfo( propertyName + "= " + sa.getPropertyValue(propertyName) );
			}
		}
	}
	
	/**
	 * Reads and executes commands until exit or end of input.
	 * @param inStream source of the commands
	 */
	public void start(InputStream inStream)
	{
		logInfo( "Ready." );
		BufferedReader br = new BufferedReader( new InputStreamReader(inStream) );

		String commandStr = null;
		do
		{
			try
			{
				// A null line means end of input and is handled like the exit command.
				commandStr = br.readLine();
				if( commandStr != null )
				{	
					// Commands from a file are echoed so the output shows which line each message
					// belongs to; typed commands are not echoed.
					if( inStream != System.in )
						logInfo( "Command is: " + commandStr );
					// Any exception from process, such as a parse error or a bad number, is
					// printed and the loop goes on with the next line.
					process(commandStr);
				}else{
					exit();
				}
			}catch (Exception e) { logError( "Cannot execute command. Reason: " + e.getMessage() ); }
			
		}while( !exitConsole );

		logInfo( "Bye" );
	}
	
	private static void usage( PrintStream ps )
	{
		ps.println( "============================================================================");
		ps.println( "  USAGE: java AdminConsole [commandFile=<commandFileName>]\t\t\t\t\t"   );
		ps.println( "============================================================================");
		ps.flush();
	}
	
	private static String removeQuotes( String s )
	{
		// Cuts off the first and last character, so the token must be wrapped in quotes: 'a.opal'
		// gives a.opal.
		return s.substring( 1, s.length()-1 );
	}
	
	public static void main( String[] args )
	{
		String commandFileName = null;

		InputStream inStream = System.in;
		
		// start
		AdminConsole adminConsole = new AdminConsole();
		
		// Arguments are key=value pairs; those without '=' are skipped, and commandFile, matched
		// ignoring case, is the only key accepted.
		for( int i=0; i<args.length; i++ )
		{
			int pos = args[i].indexOf("=");
			if( pos >= 0 )
			{
				String argKey   = args[i].substring(0,pos);
				String argValue = args[i].substring(pos+1);

				if( argKey.equalsIgnoreCase("commandFile") )
				{
					commandFileName = argValue;
					try 
					{
						// If the file cannot be opened, the error is printed and commands are read
						// from standard input instead.
						inStream = new FileInputStream(commandFileName);
					}
					catch (FileNotFoundException e) 
					{
						logError( "Command file \"" + commandFileName + "\" not found." );
					}
				}else{
					logError( "ERROR: Argument key \"" + argKey + "\" is not valid." );
					usage( System.out );
					return;
				}				
			}
		}
		adminConsole.start(inStream);
		
		// Ends the JVM once start returns, whether it stopped on exit or at end of input.
		System.exit(0);
	}		
	
}
