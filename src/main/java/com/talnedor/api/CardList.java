package com.talnedor.api;

import com.talnedor.app.entity.Room;

import java.util.ArrayList;

public class CardList implements ApiModel {

    /**
     * Starts empty and stays non-null unless the setter replaces it.
     */
    private ArrayList<Room> cards = new ArrayList<>();

    //getter 方法
    public ArrayList<Room> getCards() {return cards;}
    //setter 方法
    public void setCards(ArrayList<Room> cards) {this.cards = cards;}

}
