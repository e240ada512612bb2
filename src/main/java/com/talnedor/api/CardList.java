package com.talnedor.api;

import com.talnedor.app.entity.ForumTask;

import java.util.ArrayList;

public class CardList implements ApiModel {

    /**
     * Starts empty and stays non-null unless the setter replaces it.
     */
    private ArrayList<ForumTask> cards = new ArrayList<>();

    //getter 方法
    public ArrayList<ForumTask> getCards() {return cards;}
    //setter 方法
    public void setCards(ArrayList<ForumTask> cards) {this.cards = cards;}

}
