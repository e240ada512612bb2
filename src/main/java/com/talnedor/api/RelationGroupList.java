/*
 * API model holding the GroupNode list built by GroupsParser; the list stays empty until setGroups
 * replaces it.
 */
package com.talnedor.api;

import java.util.ArrayList;

public class RelationGroupList implements ApiModel {
    ArrayList<GroupNode> groups = new ArrayList<GroupNode>();

    public ArrayList<GroupNode> getGroups() {
        return groups;
    }

    public void setGroups(ArrayList<GroupNode> groups) {
        this.groups = groups;
    }
}
