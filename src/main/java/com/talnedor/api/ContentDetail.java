package com.talnedor.api;

import com.talnedor.app.entity.Ticket;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable, so every Ticket in items must also be serializable or writing a non-empty object
 * throws NotSerializableException.
 */
public class ContentDetail implements ApiModel, Serializable {
    private String title;
    private String subtitle;
    private String imageUrl;
    private String linkUrl;
    /**
     * Start and end times are kept as the strings received and are not parsed or compared here.
     */
    private String startTime;
    private String endTime;
    private String category;
    private String status;
    private String region;
    private String remark;
    private String source;
    /**
     * Starts empty rather than null. Title and subtitle have setters only, so they cannot be read
     * back from this class.
     */
    private ArrayList<Ticket> items = new ArrayList<Ticket>();
    
    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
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

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    
    public ArrayList<Ticket> getItems() {
        return items;
    }

    public void setItems(ArrayList<Ticket> items) {
        this.items = items;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
