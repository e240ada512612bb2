package com.talnedor.api;

import com.talnedor.app.entity.Festival;

import java.util.ArrayList;

/**
 * Same header fields as EventListResp, all write-only; only the Festival entries can be read back.
 */
public class CalendarResp implements ApiModel {
    private String title;
    private long startTime;
    private long endTime;
    private String location;

    private ArrayList<Festival> entries = new ArrayList<Festival>();

    public ArrayList<Festival> getEntries() {
        return entries;
    }

    public void setEntries(ArrayList<Festival> entries) {
        this.entries = entries;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setLocation(String loc) {
        location = loc;
    }

    public void setEndTime(long time) {
        endTime = time;
    }
}
