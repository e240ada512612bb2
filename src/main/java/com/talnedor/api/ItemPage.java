/*
 * Page of shows with a name and a cursor; the list starts empty and only the list can be read
 * back.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Show;

import java.util.ArrayList;

public class ItemPage implements ApiModel {

    private ArrayList<Show> items = new ArrayList<Show>();
    private String name;
    /**
     * Cursor stored as given for the caller's paging; nothing here reads it.
     */
    private String cursor;

    public ArrayList<Show> getItems() {
        return items;
    }

    public void setItems(ArrayList<Show> items) {
        this.items = items;
    }
  
    

    public void setName(String name) {
        this.name = name;
    }
   

    public void setCursor(String cursor) {
        this.cursor = cursor;
    }

}
