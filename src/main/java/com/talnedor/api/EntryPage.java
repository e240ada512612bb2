/*
 * Page of question posts together with a total count, starting with an empty list.
 */
package com.talnedor.api;

import com.talnedor.app.entity.QuestionPost;

import java.util.ArrayList;

public class EntryPage implements ApiModel {
    /**
     * Total reported for the whole result, which need not equal the size of entries on this page.
     */
    private int total;

    private ArrayList<QuestionPost> entries = new ArrayList<QuestionPost>();

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<QuestionPost> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<QuestionPost> entries) {
        this.entries = entries;
    }

}
