/*
 * Titled set of price options in which select marks the checked state across all of them.
 */
package com.talnedor.api;

import com.talnedor.app.entity.PriceOption;

import java.util.ArrayList;

public class SingleChoice implements ApiModel {
    private String title;
    /**
     * Starts empty, so select does nothing until options are set.
     */
    private ArrayList<PriceOption> options = new ArrayList<PriceOption>();
   
    public ArrayList<PriceOption> getOptions() {
        return options;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setOptions(ArrayList<PriceOption> options) {
        this.options = options;
    }


    // Enables only the options that match the given one.
    public void select(PriceOption opt){
        // Matching is by position only, so every option whose position equals opt's is checked;
        // duplicate positions give more than one checked option.
        for(PriceOption option:options){
            option.setChecked(option.getPosition()==opt.getPosition());
        }
    }
}
