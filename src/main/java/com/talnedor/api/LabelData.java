package com.talnedor.api;

import java.util.ArrayList;

/**
 * Starts with an empty label list. getLabels() returns null only after setLabels(null).
 */
public class LabelData implements ApiModel {

    // 标题
    private String title;
    // 标签
    private ArrayList<String> labels = new ArrayList<>();

    //getter 方法
    public String getTitle() {return title;}
    //setter 方法
    public void setTitle(String title) {this.title = title;}
    //getter 方法
    public ArrayList<String> getLabels() {return labels;}
    //setter 方法
    public void setLabels(ArrayList<String> labels) {this.labels = labels;}

}
