package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class implements the "XML Type" subtree in the policy tree 
 */
public class PolicyXmlTypeNode extends PolicyTreeNode 
{
    /**
     * The (PolicyInfo, String) constructor creates this child node. toSyntax reads its user
     * object.
     */
    DefaultMutableTreeNode xmlTypeNode;

    public PolicyXmlTypeNode ()
    {
        super ();
    }

    public PolicyXmlTypeNode (PolicyInfo pi)
    {
        super (pi.getXmlType ());
    }

    public PolicyXmlTypeNode (PolicyInfo pi, String text)
    {
        super (text);
        xmlTypeNode = new DefaultMutableTreeNode (pi.getXmlType());
        add (xmlTypeNode);
        // The inherited empty flag is cleared only for a non-empty type.
        if (!pi.getXmlType ().equals (""))
            empty = false;
    }

    public PolicyXmlTypeNode (PolicyInfo pi, boolean allowsChildren)
    {
        super (pi.getXmlType (), allowsChildren);
    }

    /**
     * Converts the node to its policy syntax.
     *
     * @return A string containing the policy syntax for the node
     */    
    public String toSyntax ()
    {
        String result = "";
        String typeValue = xmlTypeNode.getUserObject ().toString();
        
        // An empty type emits nothing. A type "list" gives {xml-type:'list'}.
        if (!typeValue.equals (""))
            result = "{xml-type:" + "'"+xmlTypeNode.getUserObject ().toString()+"'"+"}" ;
        return result;
    }
}
