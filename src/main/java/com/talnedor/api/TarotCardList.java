package com.talnedor.api;

import java.io.Serializable;
import java.util.ArrayList;

public class TarotCardList implements ApiModel, Serializable {
    private ArrayList<TarotCard> cards = new ArrayList<TarotCard>();

    public ArrayList<TarotCard> getCards() {
        return cards;
    }

    public void setCards(ArrayList<TarotCard> cards) {
        this.cards = cards;
    }

    /**
     * Builds one QiniuUploadResp per card, in list order; an empty list gives an empty result,
     * and orientation is taken from getOrientation, not getOrientationText.
     */
    public ArrayList<QiniuUploadResp> toQiniuResponses() {
        ArrayList<QiniuUploadResp> list = new ArrayList<QiniuUploadResp>();
        for (TarotCard card : cards) {
            QiniuUploadResp resp = new QiniuUploadResp();
            resp.setTid(card.getTid());
            resp.setPosition(card.getPosition());
            resp.setUrl(card.getUrl());
            resp.setWidth(card.getWidth());
            resp.setHeight(card.getHeight());
            resp.setOrientation(card.getOrientation());

            list.add(resp);
        }

        return list;
    }
}
