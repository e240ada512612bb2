package com.talnedor.api;

import com.talnedor.app.entity.Ticket;

import java.util.ArrayList;

public class MessageThreadList implements ApiModel {

    /**
     * Null until the first addThread, so getThreads() returns null when nothing was added.
     */
    private ArrayList<Ticket> threads;

    //getter 方法
    public ArrayList<Ticket> getThreads() {return threads;}

    /**
     * 添加一项，列表为空时先创建
     * @param thread 条目
     */
    public void addThread(Ticket thread) {
        if (threads == null) {
            threads = new ArrayList<>();
        }
        threads.add(thread);
    }


}
