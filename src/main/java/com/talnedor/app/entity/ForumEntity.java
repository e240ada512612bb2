/*
 * Holds a record's text, video, image, pricing and flag fields and stores it locally through
 * LitePal, whose DataSupport supplies save() and deleteAll(). Image upload records live in their
 * own list and are persisted as separate rows. mySave writes a sign on each image and then on the
 * entity before saving, and myDel finds rows by those same signs, so deletion only matches what
 * mySave has signed.
 */
package com.talnedor.app.entity;

import android.graphics.BitmapFactory;

import com.talnedor.api.QiniuUploadResp;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class ForumEntity extends DataSupport implements Serializable
{
    private String      title, content, video, videoUri, ticket, circleId;
    private String      code, sign, questionPostId, questionOperator, r, couponId;
    private String      explain, fromSrc, price;
    private int         postType;
    /**
     * isListen and isCharge start at 1 rather than the int default 0, so an entity whose setters
     * are never called carries 1 for both.
     */
    private int         type, isListen = 1, isCharge = 1, isAnonymous;
    private long        videoMins;
    private String      location;
    /**
     * Starts empty so getImgs and mySave can iterate before setImages is ever called.
     */
    private ArrayList<QiniuUploadResp>  images = new ArrayList<>();
    private QiniuUploadResp videoSnap;
    
    public String getR() {
        return r;
    }
    
    public void setR(String r) {
        this.r = r;
    }
    
    public String getCircleId() {
        return circleId;
    }
    
    public void setCircleId(String circleId) {
        this.circleId = circleId;
    }
    
    public String getLocation() {
        return location;
    }
    
    public void setLocation(String location) {
        this.location = location;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }
    
    public String getTitle() {
        return title;
    }
    
    public void setTitle(String title) {
        this.title = title;
    }
    
    public int getIsListen() {
        return isListen;
    }
    
    public void setIsListen(int isListen) {
        this.isListen = isListen;
    }
    
    public int getIsCharge() {
        return isCharge;
    }
    
    public void setIsCharge(int isCharge) {
        this.isCharge = isCharge;
    }
    
    public String getContent() {
        return content;
    }
    
    public void setContent(String content) {
        this.content = content;
    }
    
    public String getQuestionPostId() {
        return questionPostId;
    }
    
    public void setQuestionPostId(String questionPostId) {
        this.questionPostId = questionPostId;
    }
    
    public String getQuestionOperator() {
        return questionOperator;
    }
    
    public void setQuestionOperator(String questionOperator) {
        this.questionOperator = questionOperator;
    }
    
    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }
    
    /**
     * For each entry whose width and height are both 0, decodes only the bounds of the file at the
     * path getUrl returns, so no pixels are loaded, and stores them; an entry with just one side
     * at 0 is left alone, and a failed decode yields -1 for both. The list is kept, not copied,
     * and a null argument throws in the loop before the field changes.
     */
    public void setImages(ArrayList<QiniuUploadResp> images) {
        for(QiniuUploadResp qn:images){
            if(qn.getWidth()==0&&qn.getHeight()==0){
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(qn.getUrl(), options);
                qn.setWidth(options.outWidth);
                qn.setHeight(options.outHeight);
            }
        }
        this.images = images;
    }
    /**
     * Returns a new list of each image's URL in list order; editing it leaves images untouched.
     */
    public ArrayList<String> getImgs(){
        ArrayList<String> imgs = new ArrayList<>();
        for (QiniuUploadResp qn : images) {
            imgs.add(qn.getUrl());
        }
        return imgs;
    }
    public String getVideo() {
        return video;
    }
    
    public void setVideo(String video) {
        this.video = video;
    }
    
    public String getVideoUri() {
        return videoUri;
    }
    
    public void setVideoUri(String videoUri) {
        this.videoUri = videoUri;
    }
    
    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }
    
    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }
    
    public String getTicket() {
        return ticket;
    }
    
    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
    
    public String getCode() {
        return code;
    }
    
    public void setCode(String code) {
        this.code = code;
    }
    
    public long getVideoMins() {
        return videoMins;
    }
    
    public void setVideoMins(long videoMins) {
        this.videoMins = videoMins;
    }
    
    public int getIsAnonymous() {
        return isAnonymous;
    }
    
    public void setIsAnonymous(int isAnonymous) {
        this.isAnonymous = isAnonymous;
    }
    
    public String getSign() {
        return sign;
    }
    
    /**
     * Takes no input: the sign becomes the decimal string of hashCode(), so a hash of 12345 gives
     * "12345".
     */
    public void setSign() {
        this.sign = String.valueOf(hashCode());
    }
    
    public String getExplain() {
        return explain;
    }
    
    public void setExplain(String explain) {
        this.explain = explain;
    }
    
    public String getFromSrc() {
        return fromSrc;
    }
    
    public void setFromSrc(String fromSrc) {
        this.fromSrc = fromSrc;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    /**
     * Signs and saves each image before signing and saving the entity itself; the size check skips
     * the loop when the list is empty.
     */
    public void mySave(){
        if(images!=null&&images.size()>0){
            for(QiniuUploadResp q:images){
                q.setSign();
                q.save();
            }
        }
        setSign();
        save();
    }
    /**
     * Deletes by sign rather than by id: for each image, every QiniuUploadResp row with that
     * image's sign, then every ForumEntity row with this entity's sign, including any other row
     * that shares it.
     */
    public void myDel(){
        if(images!=null&&images.size()>0){
            for(QiniuUploadResp q:images){
                DataSupport.deleteAll(QiniuUploadResp.class, "sign=?", q.getSign());
            }
        }
        DataSupport.deleteAll(ForumEntity.class, "sign=?", getSign());
    }
}
