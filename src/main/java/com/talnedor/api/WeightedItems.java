package com.talnedor.api;

import com.talnedor.app.entity.Notice5;

import java.util.ArrayList;

/**
 * Weight defaults to 0.0 and items to an empty list until set.
 */
public class WeightedItems implements ApiModel {

    // 权重
    private double weight;
    // 集合
    private ArrayList<Notice5> items = new ArrayList<>();

    //getter 方法
    public double getWeight() {return weight;}
    //setter 方法
    public void setWeight(double weight) {this.weight = weight;}

    //getter 方法
    public ArrayList<Notice5> getItems() {return items;}
    //setter 方法
    public void setItems(ArrayList<Notice5> items) {this.items = items;}

}
