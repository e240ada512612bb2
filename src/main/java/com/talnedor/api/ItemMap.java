package com.talnedor.api;

import com.talnedor.app.entity.ResourceEntry;

import java.util.HashMap;

public class ItemMap implements ApiModel {

    /**
     * Starts as an empty map. getItems() returns null only after setItems(null).
     */
    private HashMap<String, ResourceEntry> items = new HashMap<>();

    //getter 方法
    public HashMap<String, ResourceEntry> getItems() {return items;}
    //setter 方法
    public void setItems(HashMap<String, ResourceEntry> items) {this.items = items;}

}
