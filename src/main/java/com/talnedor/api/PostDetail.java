package com.talnedor.api;

import com.talnedor.app.entity.Circle;
import com.talnedor.app.entity.FilterConfig;
import com.talnedor.app.entity.PageQuery;
import com.talnedor.app.entity.Reply;
import com.talnedor.app.entity.UserInfo;
import com.talnedor.app.entity.Vote;

import java.util.ArrayList;

/**
 * Holder for one forum post's detail. Several fields have a setter only.
 */
public class PostDetail implements ApiModel {
    private String createdAtHm;
    private String location;

    private UserInfo owner;

    private String title;
    private String content;
    private String video;
    private String postId;
    private String uid;
    private String label;
    /**
     * No initializer, so getImages returns null until setImages is called.
     */
    private ArrayList<QiniuUploadResp> images;
    private QiniuUploadResp videoSnap;

    private int createdAt;
    private int viewCount;
    private int likeCount;
    private int commentCount;
    private int collectionCount;
    private int liked;
    private int collected;
    private int videoMins;
    private int type;

    /**
     * All three flags start false.
     */
    private boolean followingOwner;
    private boolean recommended;
    private boolean voted;

    private Vote vote;
    private Circle circle;

    /**
     * Both lists start empty. Their setters replace them with the caller's list by reference.
     */
    private ArrayList<String> relevantGoodsIds = new ArrayList<String>();
    private ArrayList<PageQuery> activities = new ArrayList<PageQuery>();

    private Reply link;
    private FilterConfig share;

    /**
     * The postId has a setter but no getter in this class.
     */
    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCircle(Circle circle) {
        this.circle = circle;
    }

    public UserInfo getOwner() {
        return owner;
    }

    public void setOwner(UserInfo owner) {
        this.owner = owner;
    }

    public void setCreatedAt(int createdAt) {
        this.createdAt = createdAt;
    }

    public String getCreatedAtHm() {
        return createdAtHm;
    }

    public void setCreatedAtHm(String createdAtHm) {
        this.createdAtHm = createdAtHm;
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

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<QiniuUploadResp> getImages() {
        return images;
    }

    public void setImages(ArrayList<QiniuUploadResp> images) {
        this.images = images;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public QiniuUploadResp getVideoSnap() {
        return videoSnap;
    }

    public void setVideoSnap(QiniuUploadResp videoSnap) {
        this.videoSnap = videoSnap;
    }

    public void setViewCount(int viewCount) {
        this.viewCount = viewCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setCollectionCount(int collectionCount) {
        this.collectionCount = collectionCount;
    }

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public void setCollected(int collected) {
        this.collected = collected;
    }

    public int getVideoMins() {
        return videoMins;
    }

    public void setVideoMins(int videoMins) {
        this.videoMins = videoMins;
    }

    public void setFollowingOwner(boolean followingOwner) {
        this.followingOwner = followingOwner;
    }

    public boolean isRecommended() {
        return recommended;
    }

    public void setRecommended(boolean recommended) {
        this.recommended = recommended;
    }

    public boolean isVoted() {
        return voted;
    }

    public void setVoted(boolean voted) {
        this.voted = voted;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setShare(FilterConfig share) {
        this.share = share;
    }

    public void setRelevantGoodsIds(ArrayList<String> relevantGoodsIds) {
        this.relevantGoodsIds = relevantGoodsIds;
    }

    public ArrayList<PageQuery> getActivities() {
        return activities;
    }

    public void setActivities(ArrayList<PageQuery> activities) {
        this.activities = activities;
    }

    public Vote getVote() {
        return vote;
    }

    public void setVote(Vote vote) {
        this.vote = vote;
    }

    public Reply getLink() {
        return link;
    }

    public void setLink(Reply link) {
        this.link = link;
    }
}
