/*
 * Turns a JSON reply with a "groups" array into a RelationGroupList of GroupNode trees two levels
 * deep. Each group object becomes a parent node, and each entry of its "items" array becomes a
 * child of that parent. Children take their label and group name from their own keys but inherit
 * the parent's relation.
 */
package com.talnedor.api;

import org.json.JSONException;

import com.talnedor.tlpzbw.api.parser.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupsParser extends JsonParser {
    @Override
    public Object parse(String json) throws JSONException {
        return parseGroups(json);
    }

    public RelationGroupList parseGroups(String json) throws JSONException {
        RelationGroupList groups = new RelationGroupList();
        // Throws JSONException when the text is not a JSON object.
        JSONObject root = new JSONObject(json);
        // A missing or non-array "groups" returns a RelationGroupList with its default empty list.
        JSONArray array = root.optJSONArray("groups");
        if (array != null) {
            ArrayList<GroupNode> items = new ArrayList<GroupNode>(); 
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                GroupNode parent = new GroupNode();
                // The keys cross over: "name" feeds both label and relation, and "label" feeds the
                // group name. For example, {"name":"a","label":"b"} gives label "a", groupName "b"
                // and relation "a".
                parent.setLabel(item.optString("name"));
                parent.setGroupName(item.optString("label"));

                parent.setRelation(item.optString("name"));
                
                JSONArray subItems = item.optJSONArray("items");
                // A group without an "items" array keeps the default empty children list from
                // GroupNode.
                if (subItems != null) {
                	ArrayList<GroupNode> children = new ArrayList<GroupNode>();
                	for (int j = 0; j < subItems.length(); j++) {
                		GroupNode child = new GroupNode();
                		JSONObject subItem = subItems.optJSONObject(j);
                		child.setLabel(subItem.optString("relationName"));
                		child.setGroupName(subItem.optString("relationLabel"));
                		// Children take the parent's relation, so a child of the example group
                		// above gets relation "a" whatever its own keys hold.
                		child.setRelation(parent.getRelation());
                		children.add(child);
                	}
                	parent.setChildren(children);
                }
                items.add(parent);
            }
            groups.setGroups(items);
        }
        return groups;
    }
}
