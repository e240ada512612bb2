package com.talnedor.api;

import com.talnedor.app.entity.BirthMessage;

import java.util.ArrayList;

public class WidgetList implements ApiModel {

    /**
     * Null until the first addWidget, so getWidgets() returns null when nothing was added.
     */
    private ArrayList<BirthMessage> widgets;

    //getter 方法
    public ArrayList<BirthMessage> getWidgets() {return widgets;}

    /**
     * 添加一项，列表为空时先创建
     * @param widget 条目
     */
    public void addWidget(BirthMessage widget) {
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        widgets.add(widget);
    }


}
