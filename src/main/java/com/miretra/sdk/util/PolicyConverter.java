/*
 * Reloads an OPAL agent-network file, rewrites each agent's stored policy text into the form the
 * policy tree editor produces, and writes the result beside the input. main first round-trips the
 * input through AgentDisplayManager into a temporary file, then parses that file with JDOM. It
 * builds a NetworkTable from the agent list so that live Agent objects exist for each agent. It
 * then walks the same XML agent elements, finds the matching agent through getAgent, converts its
 * policy, and replaces the element text before serializing the whole document.
 */
package com.miretra.sdk.util;

import com.miretra.core.agents.AASAPAgent;
import com.miretra.core.converter.OPALConverter;
import com.miretra.core.io.XMLUtility;
import com.miretra.core.kernel.Agent;
import com.miretra.core.kernel.AgentAddress;
import com.miretra.core.kernel.Domain;
import com.miretra.core.kernel.NetworkTable;
import com.miretra.core.kernel.RunParameters;
import com.miretra.core.nlp.text.ParserParameters;
import com.miretra.sdk.gui.AgentDisplayManager;
import com.miretra.sdk.gui.agenteditor.AgentEditorResourceBundle;
import com.miretra.sdk.gui.policyeditor.JPolicyTree;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

public class PolicyConverter {

	/**
	 * Linear search that matches class name, domain name and agent name exactly, and the first
	 * match wins. When nothing matches, the process exits with status -1, so callers never receive
	 * the null return.
	 */
	private static Agent getAgent( Vector agents, String name, String classStr, String network ) {

		for( int i=0; i<agents.size(); ++i ) {

			Agent agent = (Agent) agents.elementAt(i);
			AgentAddress address = agent.getAddress();

			if( address.getClassName().equals( classStr ) 			&&
				address.getDomainName().equals( network ) 			&&
				address.getName().equals( name )							) {
				return agent;
			}
		}

		System.err.println( "Could not find agent in OPAL file:" + name + " " + classStr + " " + network );
		System.exit( -1 );
		return null;
	}

	public static void main ( String [] args ) {

		String opalFileName = "";

		// Exactly one argument, the OPAL file path, is accepted; any other count prints usage and
		// exits with status 0.
		if( args.length != 1 ) {
			System.out.println( "Usage: PolicyConverter OPALfile" );
			System.exit( 0 );
		}
		
		opalFileName = args[0];
	
		AgentDisplayManager adm = new AgentDisplayManager();

		// For "net.opal" the temporary file is "net.opal.pc.tmp". Saving through the display
		// manager gives the later XML parse the manager's own saved layout rather than the raw
		// input.
		String tmp = opalFileName + ".pc.tmp";

        File tmpFile = new File( tmp );

		try {
			tmpFile.createNewFile();
			adm.loadOpal( opalFileName );
			adm.saveOpal( tmp );
		}
		catch( Exception e ) {
			System.err.println( e.toString() );
			System.exit( -1 );
		}

		Document doc = null;

		try {
			//parse the saved opal file
			SAXBuilder builder = new SAXBuilder(false);
			// External entities are switched off, so parsing reads only the saved file's own
			// content.
			builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
			builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
			doc = builder.build( tmpFile );
		}
		catch( Exception e ) { 
			System.err.println( e.toString() );
			System.exit( -1 );
		}

		if( doc == null ) { 
			System.err.println( "Got null document from opal file" );
			System.exit( -1 );
		}

		Element elem = doc.getRootElement();
		NetworkTable nt = new NetworkTable();
		// This element is used twice: once to build the network table and again to walk the
		// per-agent XML, so both views describe the same agents.
		Element ant = elem.getChild("MiretraAgentNetworkAgentList");

		try {
			//load agents from file
			nt = OPALConverter.networkFromXMLElement( nt, ant, RunParameters.getWorkingDirectory(), ParserParameters.saveToXMLElement() );
		}
		catch( Exception e ) {
			System.err.println( e.getMessage() );
			e.printStackTrace();
			System.exit( -1  );
		}

		Domain[] domains = null;
		Vector allAgents = new Vector();

 		// Agents from every domain are flattened into one list so getAgent can search them
 		// regardless of network.
 		if( nt != null ) 		
			domains = nt.getDomains();

        if( domains != null ) {

            for( int i=0; i<domains.length; ++i ) {
	
				Agent[] agents = nt.getAgents( domains[i] );	

				for( int j=0;j < agents.length; ++j )
					allAgents.add( agents[j] );
			}
		}


		//get all agents
		List nodes = ant.getChildren( "Agent" );
			
		for( int i=0; i<nodes.size(); ++i ) {

			Element agentElem = (Element) nodes.get(i);
			Element prop = agentElem.getChild( "Properties" );

			if( prop != null ) { //there are properties,  may not have policies

				Element policy = prop.getChild( "Policies" );

				if( policy != null ) { //there is a policy to convert

					// The text is unescaped before parsing so that the policy tree receives the
					// literal policy.
					String oldPolicy = policy.getText();

					//compute xml unescaped version of policy 
					oldPolicy = XMLUtility.xmlUnescape( oldPolicy );

					//get the agent name, class name and network
					Element address = prop.getChild( "Address" );
					// Each agent with policies is expected to have Address/Properties holding
					// Name, ClassName and DomainName children.
					Element addProp = address.getChild( "Properties" );
					String agentName = addProp.getChild( "Name" ).getText();
					String className = addProp.getChild( "ClassName" ).getText();
					String agentNetwork = addProp.getChild( "DomainName" ).getText();

					System.out.println( "\nProcessing Agent: " + agentName );

					System.out.println( "Current Policies: \n" + oldPolicy );

					try {
					
						// Any exception while converting this agent is reported, so its Policies
						// element keeps the old text; a missing agent ends the program inside
						// getAgent instead.
						AASAPAgent agent = (AASAPAgent) getAgent( allAgents, agentName, className, agentNetwork );		
	
						JPolicyTree agentPolicy = new JPolicyTree( agent, oldPolicy, new AgentEditorResourceBundle( agent ) );

						String newPolicy = agentPolicy.toString();

						// Each occurrence of "execute:" becomes ", ", and the loop rescans from
						// the start after each replacement until none remain; for example, "a
						// execute: b" turns into "a ,  b".
						int index = newPolicy.indexOf( "execute:" );
						while( index != -1 ) {
							StringBuffer sb = new StringBuffer( newPolicy );
							sb.replace( index, index+"execute:".length(), ", " );
							newPolicy = sb.toString();
							index = newPolicy.indexOf( "execute:" );
						}
	
						System.out.println( "\nNew Policies: \n" + newPolicy );

						//Reset the policy node text to be new policy
						policy.setText( null );
						CDATA cdata = new CDATA( XMLUtility.xmlEscape( newPolicy ) );
						policy.addContent( cdata );
	
					}
					catch( Exception e ) {
						System.err.println( "Could not convert policies for agent " + agentName + ": " + e.toString() );
					}

				} //end of if there's a policy to convert

			} //end of if there's agent properties

		} //end of iterating over all agents in opal file ( agent list )

		// For "dir/net.opal" the output is "dir/netConverted.opal"; whatever follows the last dot
		// is replaced by ".opal".
		String opalFileNameConverted = opalFileName.substring( 0, opalFileName.lastIndexOf( "." ) ) + "Converted" + ".opal";	

		try {
			File opalFile = new File( opalFileNameConverted );
			FileOutputStream fos = new FileOutputStream( opalFile );
			(new XMLOutputter()).output( doc, fos );
			// The temporary file is deleted only after the converted document has been written.
			tmpFile.delete();
		}
		catch( IOException e ) {
			System.err.println( e.toString() );
			System.exit( -1 );
		}

		System.out.println( "Opal file policies converterd to 2.7 format and saved to file: " + opalFileNameConverted );

		System.exit( 0 );
			
	}

}
