package com.miretra.sdk.gui.policyeditor;

import com.miretra.core.converter.PolicyInfo;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * This class implements the "XML Tag" subtree in the policy tree 
 */
public class PolicyXmlTagNode extends PolicyTreeNode 
{
    /**
     * The (PolicyInfo, String) constructor creates this child node. toSyntax reads its user
     * object.
     */
    DefaultMutableTreeNode xmlTagNode;

    public PolicyXmlTagNode ()
    {
        super ();
    }

    public PolicyXmlTagNode (PolicyInfo pi)
    {
        super (pi.getXmlTag ());
    }

    public PolicyXmlTagNode (PolicyInfo pi, String text)
    {
        super (text);
        xmlTagNode = new DefaultMutableTreeNode (pi.getXmlTag());
        add (xmlTagNode);
        // The inherited empty flag is cleared only for a non-empty tag.
        if (!pi.getXmlTag ().equals (""))
            empty = false;
    }

    public PolicyXmlTagNode (PolicyInfo pi, boolean allowsChildren)
    {
        super (pi.getXmlTag (), allowsChildren);
    }

    /**
     * Converts the node to its policy syntax.
     *
     * @return A string containing the policy syntax for the node
     */    
    public String toSyntax ()
    {
        String result = "";
        String tagValue = xmlTagNode.getUserObject ().toString();
        
        // An empty tag emits nothing. A tag "item" gives {xml-tag:'item'}.
        if (!tagValue.equals (""))
            result = "{xml-tag:" + "'"+xmlTagNode.getUserObject ().toString()+"'"+"}" ;
        return result;
    }
}
