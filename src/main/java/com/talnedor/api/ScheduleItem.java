package com.talnedor.api;

import com.talnedor.app.entity.MenuNode;
import com.talnedor.app.entity.Show;

/**
 * Plain holder with no defaults. id and type read 0, and title, description, start, end and extra
 * read null until set. An unset id cannot be told apart from a real 0.
 */
public class ScheduleItem implements ApiModel {

    private int id;
    private int type;
    private String title;
    private String description;
    private MenuNode start;
    private MenuNode end;
    private Show extra;

    //getter 方法
    public int getId() {return id;}
    //setter 方法
    public void setId(int id) {this.id = id;}

    //getter 方法
    public int getType() {return type;}
    //setter 方法
    public void setType(int type) {this.type = type;}


    //getter 方法
    public String getDescription() {return description;}
    //setter 方法
    public void setDescription(String description) {this.description = description;}

    //getter 方法
    public String getTitle() {return title;}
    //setter 方法
    public void setTitle(String title) {this.title = title;}

    //getter 方法
    public MenuNode getStart() {return start;}
    //setter 方法
    public void setStart(MenuNode start) {this.start = start;}

    //getter 方法
    public MenuNode getEnd() {return end;}
    //setter 方法
    public void setEnd(MenuNode end) {this.end = end;}

    //getter 方法
    public Show getExtra() {return extra;}
    //setter 方法
    public void setExtra(Show extra) {this.extra = extra;}

}
