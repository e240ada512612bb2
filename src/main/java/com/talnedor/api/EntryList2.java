package com.talnedor.api;

import com.talnedor.app.entity.Ticket;

import java.util.ArrayList;

public class EntryList2 implements ApiModel {

    /**
     * Null until the first addEntry, so getEntries() returns null when nothing was added.
     */
    private ArrayList<Ticket> entries;

    //getter 方法
    public ArrayList<Ticket> getEntries() {return entries;}

    /**
     * 添加一项，列表为空时先创建
     * @param entry 条目
     */
    public void addEntry(Ticket entry) {
        if (entries == null) {
            entries = new ArrayList<>();
        }
        entries.add(entry);
    }


}
