package com.talnedor.api;

import com.talnedor.app.entity.ResourceEntry;

import java.util.HashMap;

public class NameScoreMap implements ApiModel {

    /**
     * Starts as an empty map. getScores() returns null only after setScores(null).
     */
    private HashMap<String, ResourceEntry> scores = new HashMap<>();

    //getter 方法
    public HashMap<String, ResourceEntry> getScores() {return scores;}
    //setter 方法
    public void setScores(HashMap<String, ResourceEntry> scores) {this.scores = scores;}

}
