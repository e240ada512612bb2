/*
 * Named group of hint options, with a helper that pulls out the option names in list order.
 */
package com.talnedor.api;

import com.talnedor.app.entity.HintOption;

import java.util.ArrayList;

public class OptionGroup implements ApiModel {
    private String name;
    /**
     * Starts empty, so getOptionNames returns an empty list until options are set.
     */
    private ArrayList<HintOption> options = new ArrayList<HintOption>();

    public ArrayList<HintOption> getOptions() {
        return options;
    }

    public void setOptions(ArrayList<HintOption> options) {
        this.options = options;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * Builds a new list on each call, so changing it leaves the options untouched; duplicate names
     * are kept.
     */
    public ArrayList<String> getOptionNames(){
        ArrayList<String> labels = new ArrayList<String>();
        for(HintOption opt:options){
            labels.add(opt.getName());
        }
        return labels;
    }
}
