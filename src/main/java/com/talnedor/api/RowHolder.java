/*
 * API model holding a list of Post rows.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Post;

import java.util.ArrayList;

public class RowHolder implements ApiModel {
    /**
     * Unlike the other holder lists, this one starts null and stays null until setRows is called.
     */
    ArrayList<Post> rows;

    public ArrayList<Post> getRows() {
        return rows;
    }

    public void setRows(ArrayList<Post> rows) {
        this.rows = rows;
    }
}
