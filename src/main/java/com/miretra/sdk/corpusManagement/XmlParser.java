/*
 * Parses XML with one Xerces DOM parser and offers static helpers for walking the resulting tree.
 * The constructor turns off external general and parameter entities and installs an error handler.
 * That handler prints each problem and aborts the parse by throwing, except for one file-not-found
 * message. After a parse call, getXmlDocument returns the parser's document. The static helpers
 * then read names, values, attributes and children from its nodes, and printNode or printTree
 * write the tree to standard output.
 */
package com.miretra.sdk.corpusManagement;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Vector;

import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Simple Xml Parser
 *
 */
public class XmlParser {
	/**
	 * Shared by every parse call on this instance; getXmlDocument returns whatever the most recent
	 * parse built.
	 */
	DOMParser parser;    
	
	public XmlParser() {
		parser = new DOMParser();
		// external entities are not resolved
		try {
			// If either feature cannot be set, the stack trace is printed and construction goes on
			// with that feature left unchanged.
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException se) {
			se.printStackTrace();
		}
		// Every warning, error and fatal error raised during parsing goes through this handler;
		// XmlErrorHandler decides which of them stop the parse.
		parser.setErrorHandler(new XmlErrorHandler());  	
	}
	    
	/**
	 * Opens the file at path argv and parses it. A missing file surfaces as FileNotFoundException
	 * and parse problems as SAXException, each rethrown unchanged to the caller.
	 */
	public void parse(String argv) throws IOException,SAXException  {
		try {
			parser.parse(new InputSource(new FileInputStream(argv)));
		} catch (FileNotFoundException ffe) {
			throw ffe;
		} catch (IOException ioe) {
			throw ioe;
		} catch (SAXException se) {
			throw se;
		}
	}    

	/**
	 * Parse errors are printed here and passed to the caller as an IOException.
	 */
	public void parse(InputSource is)  throws IOException {
		try {
			parser.parse(is);
		} catch (SAXException se) {
			se.printStackTrace();
			// The SAXException is kept as the cause, so callers can still unwrap it.
			throw new IOException(se.getMessage(), se);
		}
	}
	
	/**
	 *  Print XML tree thru its root
	 */
	public void printNode(Node node) {
		// Writes the subtree to standard output with no indentation. Attribute values and text are
		// printed as they are, without escaping. Node types other than document, element, CDATA
		// and text, such as comments and processing instructions, print nothing.
		int type = node.getNodeType();
	
		switch (type) {
			// print document
			case Node.DOCUMENT_NODE:
			{
				System.out.println("<?xml version=\"1.0\"?>\n");
				printNode(((Document)node).getDocumentElement());
				break;
			}

			// print element with attributes
			case Node.ELEMENT_NODE:
			{
				String ns = node.getNodeName();
				System.out.print("<" + ns);
				NamedNodeMap attrs = node.getAttributes();
				for (int i = 0; i < attrs.getLength(); i++) {
					Node attr = attrs.item(i);
					System.out.print(" " + attr.getNodeName() + 
						"=\"" + attr.getNodeValue() + 
						"\"");
				}
				System.out.print(">");
				NodeList children = node.getChildNodes();
				if (children != null) {
					int len = children.getLength();
					for (int i = 0; i < len; i++)
						printNode(children.item(i));
				}
				System.out.print("</" + ns + ">");
				break;
			}

			// print cdata sections and text
			case Node.CDATA_SECTION_NODE:
			case Node.TEXT_NODE:
			{
				System.out.print(node.getNodeValue());
				break;
			}
		}

	}

//////////////////////ACCESORS/////////////////////////////
	public Document getXmlDocument() {
		return parser.getDocument();
	}

	public static NodeList getXmlChildNodes(Node node ) {
		return node.getChildNodes();
	}

	public static NamedNodeMap getXmlAttributes(Node node) {
		return node.getAttributes();
	}

	/**
	 * Scans the attribute map in order and returns the first attribute whose name equals attrName
	 * exactly. Non-element nodes have no attribute map, so they give null, as does a name that
	 * matches nothing.
	 */
	public static String getXmlAttribute(Node node,String attrName) {
		NamedNodeMap attrs = node.getAttributes();
		if (attrs != null) {
			for (int i = 0; i < attrs.getLength(); i++) {
				Node attr = attrs.item(i);
				if (attr!=null && attr.getNodeName().equals(attrName)) {
					return attr.getNodeValue();
				}
			}
		} //attributes exist
		return null;    	//no attributes or not specified
	}
	
	/**
	 * Looks only at direct children. It returns the value of the first child of the first child
	 * that is named tagName and has children of its own. For <a><b>text</b></a> with tagName "b"
	 * the result is "text". If that grandchild is an element, its DOM node value is null, so null
	 * is returned.
	 */
	public static String getGrandChildNodeValueByTagName(Node node,String tagName) {
		NodeList children = node.getChildNodes();
		for(int i=0; i<children.getLength(); i++) {
			Node child = children.item(i);
			NodeList grandchildren = child.getChildNodes();
			if (grandchildren != null) {
				Node grandchild = grandchildren.item(0);
				if(grandchild!=null && grandchild!=null && child.getNodeName().equals(tagName)) {
					return grandchild.getNodeValue();
				}
			}
		}
		return null;
	}

	/**
	 * Returns the value of the node's first child, for example the text inside <b>text</b>, or
	 * null when the node has no children.
	 */
	public static String getChildNodeValue(Node node) {
		NodeList nl = getXmlChildNodes(node);
		if (nl!=null) {
			Node varName = getXmlItem(nl,0);
			if (varName != null) {
				return varName.getNodeValue();
			}
		} 
		return null;
	}
	
	public static NodeList getXmlElementsByTagName(Document doc,String name) {
		return doc.getElementsByTagName(name);
	}

	/**
	 * Unlike the Document overload, which searches all descendants, this one checks only direct
	 * children and collects them in document order. Names are compared exactly, so text children
	 * match only the name "#text".
	 */
	public static Vector getXmlElementsByTagName(Node node,String name) {
		NodeList nl = node.getChildNodes();
		Vector out = new Vector();
		for(int i=0; i<nl.getLength(); i++) {
			Node child = nl.item(i);
			if (child!=null && child.getNodeName().equals(name)) {
				out.addElement(child);
			}
		}
		return out;
	}

	public static int getNodeListLength(NodeList list) {
		return list.getLength();
	}

	public static String getXmlNodeName(Node node) {
		return node.getNodeName();
	}

	public static short getXmlNodeType(Node node) {
		return node.getNodeType();
	}

	public static short getXmlTextNodeType() {
		return Node.TEXT_NODE;
	}

	public static String getXmlNodeValue(Node node) {
		return node.getNodeValue();
	}

	public static Node getXmlItem(NodeList list, int index) {
		return list.item(index);
	}

	public static Node getXmlItem(NamedNodeMap nnm, int index) {
		return nnm.item(index);
	}

	////////////////MISCELANEOUS///////////////////////
	
	public static boolean rightElement(Node node,String el) {
		// True only for an element whose tag name equals el; other node types never match.
		return (node.getNodeType() == Node.ELEMENT_NODE && node.getNodeName().equals(el));
	}

	public static boolean isTextNode(Node node) {
		return (node.getNodeType() == Node.TEXT_NODE);
	}
	
    public static void printTree(Node node) {
        printTree(node, "");
    }

    /**
     * Like printNode, but each element's opening and closing tags go on their own lines, and each
     * nesting level adds two spaces of indent. Text is printed raw, with no indent and no added
     * newline.
     */
    private static void printTree(Node node, String indent) {
        switch(node.getNodeType()) {
            case Node.DOCUMENT_NODE:
                System.out.println("<xml version=\"1.0\">\n");
                printTree(((Document) node).getDocumentElement(),"");
                break;
            case Node.ELEMENT_NODE:
                String name = node.getNodeName();
                System.out.print(indent + "<" + name);
                NamedNodeMap attributes = node.getAttributes();
                for (int i=0; i<attributes.getLength(); i++) {
                    Node current = attributes.item(i);
                    System.out.print(" " + current.getNodeName() + "=\"" + current.getNodeValue() + "\"");
                }
                System.out.println(">");
                NodeList children = node.getChildNodes();
                if (children != null) {
                    for (int i=0; i<children.getLength(); i++) {
                        printTree(children.item(i), indent + "  ");
                    }
                }
                System.out.println(indent + "</" + name + ">");
                break;
            case Node.CDATA_SECTION_NODE:
            case Node.TEXT_NODE:
                System.out.print(node.getNodeValue());
                break;
        };
    }
    
    /**
	 * Capture errors during parsing: Inner class
     */
    class XmlErrorHandler implements ErrorHandler {
 
        /**
         * Warnings count as failures: the details go to standard output, and the thrown
         * SAXException stops the parse.
         */
        public void warning(SAXParseException ex) throws SAXException {
            System.out.println(
                "**Parsing Warning**\n" +
                "  Line:    " + ex.getLineNumber() + "\n" +
                "  URI:     " + ex.getSystemId() + "\n" +
                "  Message: " + ex.getMessage());
            throw new SAXException("Warning Encountered");
        }
     
        /**
         * Recoverable errors are reported on standard error and then turned into a thrown
         * SAXException, so parsing does not continue past them.
         */
        public void error(SAXParseException ex) throws SAXException {
            System.err.println(
                "**Parsing Error**\n" +
                "  Line:    " + ex.getLineNumber() + "\n" +
                "  URI:     " + ex.getSystemId() + "\n" +
                "  Message: " + ex.getMessage());
            throw new SAXException("Error Encountered");
        }
     
        public void fatalError (SAXParseException ex) throws SAXException {
            String message = ex.getMessage();
            ex.printStackTrace();
            // A fatal error whose message starts with "File" and ends with "not found." gets only
            // a short notice, and this handler throws nothing. Every other fatal error is reported
            // and rethrown as a new SAXException that carries a generic message.
            if (message.startsWith("File")
                && message.endsWith("not found.")) {
                System.err.println();
                System.err.println("Error: A valid ATF file must be on the local computer.");
                System.err.println();
            }
            else{
                System.err.println(
                    "**Parsing Fatal Error**\n" +
                    "  Line:    " + ex.getLineNumber() + "\n" +
                    "  URI:     " + ex.getSystemId() + "\n" +
                    "  Message: " + ex.getMessage());
                throw new SAXException("Fatal Error Encountered");
            }
        }
     
    }
    
}
