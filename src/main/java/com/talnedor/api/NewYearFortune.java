package com.talnedor.api;

import com.talnedor.app.entity.Config;

import java.util.ArrayList;

/**
 * Plain new year fortune holder. Only timings is initialized, to an empty list. Every string field
 * reads null, and year reads 0, until set.
 */
public class NewYearFortune implements ApiModel {

    private int year;
    private String avatar;//头像
    private String name;
    private String title;//标题
    private String keywords;//关键词
    private String wishes;//寄语
    private String detail;//详情
    /**
     * getTimings() returns null only after setTimings(null).
     */
    private ArrayList<Config> timings = new ArrayList<>();

    //setter 方法
    public void setYear(int year) {this.year = year;}

    //getter 方法
    public String getAvatar() {
        return avatar;
    }
    //setter 方法
    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
    //getter 方法
    public String getName() {
        return name;
    }
    //setter 方法
    public void setName(String name) {
        this.name = name;
    }
    //getter 方法
    public String getTitle() {return title;}
    //setter 方法
    public void setTitle(String title) {this.title = title;}

    //getter 方法
    public String getKeywords() {
        return keywords;
    }
    //setter 方法
    public void setKeywords(String keywords) {this.keywords = keywords;}

    //getter 方法
    public String getWishes() {
        return wishes;
    }
    //setter 方法
    public void setWishes(String wishes) {
        this.wishes = wishes;
    }

    //getter 方法
    public String getDetail() {return detail;}
    //setter 方法
    public void setDetail(String detail) {this.detail = detail;}

    //getter 方法
    public ArrayList<Config> getTimings() {return timings;}
    //setter 方法
    public void setTimings(ArrayList<Config> timings) {this.timings = timings;}


}
