package com.talnedor.api;

import com.talnedor.app.entity.PageResult;

import java.util.ArrayList;

/**
 * Records are created lazily, so getRecords returns null until the first addRecord.
 */
public class RecordList2 implements ApiModel {
    private ArrayList<PageResult> records;

    public void addRecord(PageResult item) {
        if (records == null) {
            records = new ArrayList<PageResult>();
        }
        records.add(item);

    }

    public ArrayList<PageResult> getRecords() {
        return records;
    }
}
