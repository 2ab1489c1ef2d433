package com.miretra.core.converter;

/**
 * One parsed policy of an AASAPAgent: its ID, its condition (as written and compiled) and its
 * sections. The string getters return "" for an absent part; the action getters return null for
 * an absent action.
 */
public class PolicyInfo {
    private String policyID = "";
    private String condition = "";
    private Condition conditionTree;
    private String attributes = "";
    private String priority = "";
    private int priorityValue = 0;
    private String title = "";
    private String xmlTag = "";
    private String xmlType = "";
    private String continuation = "";
    private String joinStyle = "";
    private String comment = "";
    private ActionInfo defaultAction;
    private ActionInfo onAmbiguityAction;
    private ActionInfo unknownAction;
    private int index;

    /** Creates an empty policy. */
    public PolicyInfo() {
    }

    /**
     * Creates a policy.
     *
     * @param policyID the policy ID
     * @param title the (deprecated) title, or ""
     * @param comment the comment written before the policy, or ""
     */
    public PolicyInfo(String policyID, String title, String comment) {
        this.policyID = ActionInfo.nonEmpty(policyID);
        this.title = ActionInfo.nonEmpty(title);
        this.comment = ActionInfo.nonEmpty(comment);
    }

    /** Returns the XML attributes added to the policy's xml-tag, or "". */
    public String getAttributes() {
        return attributes;
    }

    /** Returns the comment written before the policy, or "". */
    public String getComment() {
        return comment;
    }

    /** Returns the condition as written, or "". */
    public String getCondition() {
        return condition;
    }

    /** Returns the continuation text, or "". */
    public String getContinuation() {
        return continuation;
    }

    /** Returns the action, or null. */
    public ActionInfo getDefaultAction() {
        return defaultAction;
    }

    /** Returns the join style text, or "". */
    public String getJoinStyle() {
        return joinStyle;
    }

    /** Returns the ambiguity action, or null. */
    public ActionInfo getOnAmbiguityAction() {
        return onAmbiguityAction;
    }

    /** Returns the policy ID. */
    public String getPolicyID() {
        return policyID;
    }

    /** Returns the priority as written, or "". */
    public String getPriority() {
        return priority;
    }

    /** Returns the (deprecated) title, or "". */
    public String getTitle() {
        return title;
    }

    /** Returns the (deprecated) unknown action, or null. */
    public ActionInfo getUnknownAction() {
        return unknownAction;
    }

    /** Returns the xml-tag wrapping the policy's actuation, or "". */
    public String getXmlTag() {
        return xmlTag;
    }

    /** Returns the type attribute of the xml-tag, or "". */
    public String getXmlType() {
        return xmlType;
    }

    /** Sets the condition as written. */
    public void setCondition(String condition) {
        this.condition = ActionInfo.nonEmpty(condition);
    }

    /** Sets the compiled condition (null: the policy claims nothing). */
    public void setConditionTree(Condition conditionTree) {
        this.conditionTree = conditionTree;
    }

    /** Sets the XML attributes of the xml-tag. */
    public void setAttributes(String attributes) {
        this.attributes = ActionInfo.nonEmpty(attributes);
    }

    /**
     * Sets the priority.
     *
     * @throws NumberFormatException if the text is not an integer
     */
    public void setPriority(String priority) {
        this.priority = ActionInfo.nonEmpty(priority);
        this.priorityValue = this.priority.length() == 0 ? 0 : Integer.parseInt(this.priority);
    }

    /** Sets the xml-tag. */
    public void setXmlTag(String xmlTag) {
        this.xmlTag = ActionInfo.nonEmpty(xmlTag);
    }

    /** Sets the type attribute of the xml-tag. */
    public void setXmlType(String xmlType) {
        this.xmlType = ActionInfo.nonEmpty(xmlType);
    }

    /** Sets the continuation text. */
    public void setContinuation(String continuation) {
        this.continuation = ActionInfo.nonEmpty(continuation);
    }

    /** Sets the join style text. */
    public void setJoinStyle(String joinStyle) {
        this.joinStyle = ActionInfo.nonEmpty(joinStyle);
    }

    /** Sets the (deprecated) title. */
    public void setTitle(String title) {
        this.title = ActionInfo.nonEmpty(title);
    }

    /** Sets the action. */
    public void setDefaultAction(ActionInfo action) {
        this.defaultAction = action;
    }

    /** Sets the ambiguity action. */
    public void setOnAmbiguityAction(ActionInfo action) {
        this.onAmbiguityAction = action;
    }

    /** Sets the (deprecated) unknown action. */
    public void setUnknownAction(ActionInfo action) {
        this.unknownAction = action;
    }

    /** Sets the position of the policy in its agent's text. */
    public void setIndex(int index) {
        this.index = index;
    }

    /** Returns the position of the policy in its agent's text. */
    public int getIndex() {
        return index;
    }

    /** Returns the priority as a number (0 when absent). */
    int getPriorityValue() {
        return priorityValue;
    }

    /** Returns the compiled condition, or null. */
    Condition getConditionTree() {
        return conditionTree;
    }

    public String toString() {
        return policyID + ": " + condition;
    }
}
