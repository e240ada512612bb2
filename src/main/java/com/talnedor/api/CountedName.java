package com.talnedor.api;

/**
 * limit has a setter only. count and name are the readable values.
 */
public class CountedName implements ApiModel {
    private int count;
    private String name;
    private int limit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }
}
