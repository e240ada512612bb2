package com.talnedor.api;

import com.talnedor.app.entity.Range;

import java.util.ArrayList;

/**
 * Notice holder; the list of Range starts empty, not null.
 */
public class NoticeListResp implements ApiModel {
    private ArrayList<Range> notices = new ArrayList<Range>();

    public ArrayList<Range> getNotices() {
        return notices;
    }

    public void setNotices(ArrayList<Range> notices) {
        this.notices = notices;
    }
}
