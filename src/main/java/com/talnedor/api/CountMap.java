/*
 * Wraps a String-to-Integer HashMap of counts that starts empty and can be replaced whole through
 * its setter.
 */
package com.talnedor.api;

import java.util.HashMap;

public class CountMap implements ApiModel {

    private HashMap<String, Integer> counts = new HashMap<>();

    //getter 方法
    public HashMap<String, Integer> getCounts() {return counts;}
    //setter 方法
    public void setCounts(HashMap<String, Integer> counts) {this.counts = counts;}

}
