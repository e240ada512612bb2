package com.talnedor.api;

import com.talnedor.app.entity.ForumTask;

import java.util.ArrayList;

public class MissionList implements ApiModel {

    /**
     * Starts empty and stays non-null unless the setter replaces it.
     */
    private ArrayList<ForumTask> missions = new ArrayList<>();

    //getter 方法
    public ArrayList<ForumTask> getMissions() {return missions;}
    //setter 方法
    public void setMissions(ArrayList<ForumTask> missions) {this.missions = missions;}

}
