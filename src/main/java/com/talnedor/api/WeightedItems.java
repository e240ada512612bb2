/*
 * Pairs a double weight with a list of BannerItem objects. The list starts empty, the weight
 * starts at 0.0, and both can be replaced through setters.
 */
package com.talnedor.api;

import com.talnedor.app.entity.BannerItem;

import java.util.ArrayList;

public class WeightedItems implements ApiModel {

    // 权重
    private double weight;
    // 集合
    private ArrayList<BannerItem> items = new ArrayList<>();

    //getter 方法
    public double getWeight() {return weight;}
    //setter 方法
    public void setWeight(double weight) {this.weight = weight;}

    //getter 方法
    public ArrayList<BannerItem> getItems() {return items;}
    //setter 方法
    public void setItems(ArrayList<BannerItem> items) {this.items = items;}

}
