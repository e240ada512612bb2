/*
 * API model wrapping a list of Badge sections that starts empty; setSections replaces it, and
 * getSections returns the stored list itself.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Badge;

import java.util.ArrayList;

public class SectionHolder implements ApiModel {
    private ArrayList<Badge> sections = new ArrayList<Badge>();

    public ArrayList<Badge> getSections() {
        return sections;
    }

    public void setSections(ArrayList<Badge> sections) {
        this.sections = sections;
    }
}
