/*
 * Holds one tarot card's data as plain fields that are filled through setters and read through
 * getters. Some accessor pairs use different names for the same field: setArgot and getAnyuText
 * both use key3, setGood pairs with getYiText, setBad with getJiText, and setMonth with
 * getSolarMonth. Display text is derived on read: getOrientationText turns the numeric position
 * into one of two labels, and getTitleWithPosition joins the title to that label. No setter
 * validates or converts its input.
 */
package com.talnedor.api;

import java.io.Serializable;

/**
 * Tarot card data passed through Java serialization; every field is a primitive or a String, so
 * instances serialize without further work.
 */
public class TarotCard implements ApiModel, Serializable {
    private int tid;
    /**
     * getOrientationText compares this with 1; nothing else is derived from it.
     */
    private int position;
    private int width;
    private int height;

    private String title;
    private String url;
    private String thumbUrl;
    /**
     * key3 is also written by setArgot and read by getAnyuText, so setKey3 and setArgot overwrite
     * each other.
     */
    private String key1;
    private String key2;
    private String key3;
    private String key4;
    private String key5;
    private String key6;
    private String key7;
    private String key8;
    /**
     * Stored separately from position; getOrientationText never reads this string.
     */
    private String orientation;
    private String uri;
    /**
     * Read back through getYiText.
     */
    private String good;
    /**
     * Read back through getJiText.
     */
    private String bad;
    private String lunarDate;
    private String year;
    /**
     * Read back through getSolarMonth.
     */
    private String month;
    private String day;
    private String shareUrl;
    private boolean cover;
    /**
     * Stored as given; it is not computed from width and height.
     */
    private double ratio;
    private String caption;
    private int order;

    public int getTid() {
        return tid;
    }

    /**
     * Copied unchanged into the upload response by TarotCardList.toQiniuResponses.
     */
    public void setTid(int id) {
        tid = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Joins the title, a middle dot and the orientation label. For example, title "X" with
     * position 1 gives "X·" followed by the first label. A null title appears as the text null.
     */
    public String getTitleWithPosition() {
        return title + "\u00b7" + getOrientationText();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String url) {
        this.thumbUrl = url;
    }

    /**
     * @return the key1
     */
    public String getKey1() {
        return key1;
    }

    /**
     * @param key1 the key1 to set
     */
    public void setKey1(String key1) {
        this.key1 = key1;
    }

    /**
     * @return the key2
     */
    public String getKey2() {
        return key2;
    }

    /**
     * @param key2 the key2 to set
     */
    public void setKey2(String key2) {
        this.key2 = key2;
    }

    /**
     * @return the key3
     */
    public String getKey3() {
        return key3;
    }

    /**
     * @param key3 the key3 to set
     */
    public void setKey3(String key3) {
        // Overwrites any value that setArgot stored, and the reverse also holds: whichever call
        // runs last wins.
        this.key3 = key3;
    }

    /**
     * @return the key4
     */
    public String getKey4() {
        return key4;
    }

    /**
     * @param key4 the key4 to set
     */
    public void setKey4(String key4) {
        this.key4 = key4;
    }

    /**
     * @return the key5
     */
    public String getKey5() {
        return key5;
    }

    /**
     * @param key5 the key5 to set
     */
    public void setKey5(String key5) {
        this.key5 = key5;
    }

    /**
     * @return the key6
     */
    public String getKey6() {
        return key6;
    }

    /**
     * @param key6 the key6 to set
     */
    public void setKey6(String key6) {
        this.key6 = key6;
    }

    /**
     * @return the key7
     */
    public String getKey7() {
        return key7;
    }

    /**
     * @param key7 the key7 to set
     */
    public void setKey7(String key7) {
        this.key7 = key7;
    }

    /**
     * @param key8 the key8 to set
     */
    public void setKey8(String key8) {
        this.key8 = key8;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getOrientationText() {
        // Only position 1 selects the first label. Position 0, 2 or any other value gives the
        // second, and so does the default 0 of a card whose position was never set.
        return position == 1 ? "正位" : "逆位";
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * Returns key3, the same value getKey3 gives.
     */
    public String getAnyuText() {
        return key3;
    }

    /**
     * Writes key3, the same field setKey3 sets.
     */
    public void setArgot(String argot) {
        this.key3 = argot;
    }

    public String getYiText() {
        return good;
    }

    public void setGood(String good) {
        this.good = good;
    }

    public String getJiText() {
        return bad;
    }

    public void setBad(String bad) {
        this.bad = bad;
    }

    public String getLunarDate() {
        return lunarDate;
    }

    public void setLunarDate(String lunarDate) {
        this.lunarDate = lunarDate;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Returns the month stored by setMonth, under a different name.
     */
    public String getSolarMonth() {
        return month;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public boolean isCover() {
        return cover;
    }

    public void setCover(boolean cover) {
        this.cover = cover;
    }

    public double getRatio() {
        return ratio;
    }

    public void setRatio(double ratio) {
        this.ratio = ratio;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setOrder(int order) {
        this.order = order;
    }

}
