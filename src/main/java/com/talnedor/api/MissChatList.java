package com.talnedor.api;

import java.util.ArrayList;

/**
 * Starts with an empty avatar list. getAvatars() returns null only after setAvatars(null).
 */
public class MissChatList implements ApiModel {

    // 文案
    private String words;
    // 头像
    private ArrayList<String> avatars = new ArrayList<>();

    //getter 方法
    public String getWords() {return words;}
    //setter 方法
    public void setWords(String words) {this.words = words;}
    //getter 方法
    public ArrayList<String> getAvatars() {return avatars;}
    //setter 方法
    public void setAvatars(ArrayList<String> avatars) {this.avatars = avatars;}

}
