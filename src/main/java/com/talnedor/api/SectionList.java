/*
 * Holder for a list of badges that starts empty and can be replaced whole.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Badge;

import java.util.ArrayList;

public class SectionList implements ApiModel {
    
    private ArrayList<Badge> sections = new ArrayList<Badge>();

    public ArrayList<Badge> getSections() {
        return sections;
    }

    /**
     * Passing null here makes getSections return null.
     */
    public void setSections(ArrayList<Badge> sections) {
        this.sections = sections;
    }

}
