/*
 * Tree node for a relation group, holding a label, group name, relation string and required flag,
 * plus child nodes of the same type. GroupsParser fills in one level of children and copies the
 * parent's relation onto each child.
 */
package com.talnedor.api;

import java.util.ArrayList;

public class GroupNode {
    private String label;
    private String groupName;
    private String relation;
    private boolean required;

    /**
     * Package-private and starts empty; setChildren replaces it with the given list.
     */
    ArrayList<GroupNode> children = new ArrayList<GroupNode>();

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isRequired() {
        return required;
    }

    public void setRequired(boolean required) {
        this.required = required;
    }

    public String getRelation() {
        return relation;
    }

    public void setRelation(String relation) {
        this.relation = relation;
    }

    public ArrayList<GroupNode> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<GroupNode> children) {
        this.children = children;
    }
}
