package com.talnedor.api;

import com.talnedor.app.entity.Contact6;

import java.util.ArrayList;

public class WidgetList implements ApiModel {

    /**
     * Null until the first addWidget, so getWidgets() returns null when nothing was added.
     */
    private ArrayList<Contact6> widgets;

    //getter 方法
    public ArrayList<Contact6> getWidgets() {return widgets;}

    /**
     * 添加一项，列表为空时先创建
     * @param widget 条目
     */
    public void addWidget(Contact6 widget) {
        if (widgets == null) {
            widgets = new ArrayList<>();
        }
        widgets.add(widget);
    }


}
