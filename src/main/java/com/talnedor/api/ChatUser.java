package com.talnedor.api;

import com.talnedor.app.entity.ChatOrder;
import com.talnedor.app.entity.Show;

/**
 * Plain holder with no defaults. id and status read 0, and avatar, nickname, asker, divination
 * and chat read null until set. An unset id cannot be told apart from a real 0.
 */
public class ChatUser implements ApiModel {

    private int id;
    private int status;
    private String avatar;
    private String nickname;
    private ChatOrder asker;
    private ChatOrder divination;
    private Show chat;

    //getter 方法
    public int getId() {return id;}
    //setter 方法
    public void setId(int id) {this.id = id;}

    //getter 方法
    public int getStatus() {return status;}
    //setter 方法
    public void setStatus(int status) {this.status = status;}


    //getter 方法
    public String getNickname() {return nickname;}
    //setter 方法
    public void setNickname(String nickname) {this.nickname = nickname;}

    //getter 方法
    public String getAvatar() {return avatar;}
    //setter 方法
    public void setAvatar(String avatar) {this.avatar = avatar;}

    //getter 方法
    public ChatOrder getAsker() {return asker;}
    //setter 方法
    public void setAsker(ChatOrder asker) {this.asker = asker;}

    //getter 方法
    public ChatOrder getDivination() {return divination;}
    //setter 方法
    public void setDivination(ChatOrder divination) {this.divination = divination;}

    //getter 方法
    public Show getChat() {return chat;}
    //setter 方法
    public void setChat(Show chat) {this.chat = chat;}

}
