package com.talnedor.api;

import com.talnedor.app.entity.Config;

import java.util.ArrayList;

/**
 * Plain card holder. Only tags is initialized, to an empty list. Every string field reads null,
 * and id reads 0, until set.
 */
public class CardDetail implements ApiModel {

    private int id;
    private String name;//名称
    private String url;
    private String imageUrl;//图片
    private String phone;//手机号
    private String address;//地址
    private String remark;//备注
    /**
     * getTags() returns null only after setTags(null).
     */
    private ArrayList<Config> tags = new ArrayList<>();

    //setter 方法
    public void setId(int id) {this.id = id;}

    //getter 方法
    public String getName() {
        return name;
    }
    //setter 方法
    public void setName(String name) {
        this.name = name;
    }
    //getter 方法
    public String getUrl() {
        return url;
    }
    //setter 方法
    public void setUrl(String url) {
        this.url = url;
    }
    //getter 方法
    public String getImageUrl() {return imageUrl;}
    //setter 方法
    public void setImageUrl(String imageUrl) {this.imageUrl = imageUrl;}

    //getter 方法
    public String getPhone() {
        return phone;
    }
    //setter 方法
    public void setPhone(String phone) {this.phone = phone;}

    //getter 方法
    public String getAddress() {
        return address;
    }
    //setter 方法
    public void setAddress(String address) {
        this.address = address;
    }

    //getter 方法
    public String getRemark() {return remark;}
    //setter 方法
    public void setRemark(String remark) {this.remark = remark;}

    //getter 方法
    public ArrayList<Config> getTags() {return tags;}
    //setter 方法
    public void setTags(ArrayList<Config> tags) {this.tags = tags;}


}
