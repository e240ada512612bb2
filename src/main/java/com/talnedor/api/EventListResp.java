package com.talnedor.api;

import com.talnedor.app.entity.EventInfo;

import java.util.ArrayList;

/**
 * Title, time range and location can only be set here; only the event list can be read back.
 */
public class EventListResp implements ApiModel {
    private String title;
    private long startTime;
    private long endTime;
    private String location;
    private ArrayList<EventInfo> events = new ArrayList<EventInfo>();

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartTime(long time) {
        startTime = time;
    }

    public void setEndTime(long time) {
        endTime = time;
    }

    public void setLocation(String loc) {
        location = loc;
    }

    public ArrayList<EventInfo> getEvents() {
        return events;
    }

    public void setEvents(ArrayList<EventInfo> events) {
        this.events = events;
    }
}
