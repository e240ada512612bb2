/*
 * One page of daily bills along with its page number, page size and overall total, all set by the
 * caller.
 */
package com.talnedor.api;

import com.talnedor.app.entity.DailyBill;

import java.util.ArrayList;

public class PagedRecords implements ApiModel {
    /**
     * Numbers are kept exactly as given; nothing checks that they agree with each other or with
     * the records' size.
     */
    private int page;
    private int pageSize;
    private int total;
    /**
     * Null until setRecords is called, unlike lists in other models here that start empty.
     */
    private ArrayList<DailyBill> records;

    public ArrayList<DailyBill> getRecords() {
        return records;
    }

    public void setRecords(ArrayList<DailyBill> records) {
        this.records = records;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
    
}
