package com.talnedor.api;

import com.talnedor.app.entity.ShortUrl;

import java.util.ArrayList;

public class ShortUrlList implements ApiModel {

    /**
     * Starts empty rather than null; setUrls stores the given list itself, so later changes to
     * it show here.
     */
    private ArrayList<ShortUrl> urls = new ArrayList<ShortUrl>();

    /**
     * @return the urls
     */
    public ArrayList<ShortUrl> getUrls() {
        return urls;
    }

    /**
     * @param urls the urls to set
     */
    public void setUrls(ArrayList<ShortUrl> urls) {
        this.urls = urls;
    }
}
