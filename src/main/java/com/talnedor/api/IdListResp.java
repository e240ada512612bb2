package com.talnedor.api;

import java.util.ArrayList;

public class IdListResp implements ApiModel {
    /**
     * Each id list stays null until its first add call, so null means nothing was added yet.
     */
    private ArrayList<Long> firstIds = null;
    private ArrayList<Long> secondIds = null;
    private ArrayList<Long> thirdIds = null;
    private long timestamp;

    /**
     * Creates the list on first use; ids keep insertion order and duplicates are kept.
     */
    public void addFirstId(long id) {
        if (null == firstIds) {
            firstIds = new ArrayList<Long>();
        }
        firstIds.add(id);
    }

    public void addSecondId(long id) {
        if (null == secondIds) {
            secondIds = new ArrayList<Long>();
        }
        secondIds.add(id);
    }

    public void addThirdId(long id) {
        if (null == thirdIds) {
            thirdIds = new ArrayList<Long>();
        }
        thirdIds.add(id);
    }

    public void setTimestamp(long time) {
        timestamp = time;
    }

}
