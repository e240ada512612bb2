/*
 * Question with a title, a description and a growing list of choices that callers append one at a
 * time.
 */
package com.talnedor.api;

import com.talnedor.app.entity.LinkText;

import java.util.ArrayList;

public class ChoiceQuestion implements ApiModel {
    private String title;
    private String description;
    private ArrayList<LinkText> choices;

    /**
     * Creates the list here so addChoice never meets a null list.
     */
    public ChoiceQuestion() {
        choices = new ArrayList<LinkText>();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
    
    public void setDescription(String desc) {
        this.description = desc;
    }
    public String getDescription(){
        return description;
    }

    /**
     * Returns the live list, so changes made by the caller show up in this question.
     */
    public ArrayList<LinkText> getChoices() {
        return choices;
    }

    /**
     * Appends in call order and keeps duplicates and null entries.
     */
    public void addChoice(LinkText choice) {
        choices.add(choice);
    }

}
