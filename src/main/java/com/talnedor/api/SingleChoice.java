package com.talnedor.api;

import com.talnedor.app.entity.Promotion;

import java.util.ArrayList;

public class SingleChoice implements ApiModel {
    private String title;
    private ArrayList<Promotion> options = new ArrayList<Promotion>();
   
    public ArrayList<Promotion> getOptions() {
        return options;
    }


    public String getTitle() {
        return title;
    }


    public void setTitle(String title) {
        this.title = title;
    }


    public void setOptions(ArrayList<Promotion> options) {
        this.options = options;
    }


    // Enables only the options that match the given one.
    public void select(Promotion opt){
        // Matching is by count alone, so every option with the same count becomes enabled. opt
        // must not be null.
        for(Promotion option:options){
            option.setEnabled(option.getCount()==opt.getCount());
        }
    }
}
