/*
 * Serializable article record holding text, image and link fields, counters and a keyword list,
 * all filled through setters and read through getters. The keyword list starts empty, so
 * getKeywords returns a list rather than null unless setKeywords passes null. Because the class is
 * Serializable, any field added here must itself be serializable or transient.
 */
package com.talnedor.api;

import java.io.Serializable;
import java.util.ArrayList;

public class ArticleInfo implements ApiModel, Serializable {
    private String title;
    private String imageUrl;
    private String linkUrl;
    private String category;
    private String coverUrl;
    private String author;
    private String publishDate;
    private String tag;
    /**
     * Page count of the article; as an int it starts at 0 until set.
     */
    private int pages;
    private String summary;
    
    /**
     * Counters for views, likes, score and rank; each defaults to 0 until a setter runs, so 0 does
     * not tell an unset value apart from a real zero.
     */
    private int views;
    private int likes;
    private int score;
    private int rank;

    /**
     * Created at construction so callers can add to it at once; the getter hands out this same
     * list, so adding through it changes this object.
     */
    private ArrayList<String> keywords = new ArrayList<String>();

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getPublishDate() {
        return publishDate;
    }

    /**
     * Kept as the given string; no date parsing or format check is done here.
     */
    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getPages() {
        return pages;
    }

    public void setPages(int pages) {
        this.pages = pages;
    }

    public int getViews() {
        return views;
    }

    public void setViews(int views) {
        this.views = views;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public ArrayList<String> getKeywords() {
        return keywords;
    }

    /**
     * Replaces the list reference outright, so a list passed in is shared with the caller rather
     * than copied.
     */
    public void setKeywords(ArrayList<String> keywords) {
        this.keywords = keywords;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }
}
