package com.talnedor.api;

import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OrderSection;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.GiftReceiver;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.tlpzbw.sns.model.OrderAction;
import com.talnedor.app.utils.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable profile; every field type that is set must also be Serializable, or writing an
 * instance throws NotSerializableException.
 */
public class UserProfile implements ApiModel, Serializable {
    /**
     * Changing this breaks reading profiles serialized with the current value.
     */
    private static final long serialVersionUID = 1L;

    private long userId;
    private String username;
    private String location;
    private String email;
    private String realName;
    private String mobile;
    private String signature;
    private String remark;
    private String nickname;
    /**
     * The token is a plain, non-transient field, so it is serialized along with the profile.
     */
    private String token;

    private ShareCard shareCard;
    private ShareInfo avatarInfo;
    private OptionGroup settings;
    /**
     * Lists start empty, but setPhotos and setFriends store whatever list is passed, including
     * null.
     */
    private ArrayList<GiftReceiver> photos = new ArrayList<GiftReceiver>();
    private ArrayList<OrderGoods> friends = new ArrayList<OrderGoods>();
    private ArrayList<OrderAction> groups = new ArrayList<OrderAction>();
    private ArrayList<OrderSection> orderSections = new ArrayList<OrderSection>();

    /**
     * Only score has an explicit initializer; age is 0 by the int default.
     */
    private int age, score = 0;
    private int rank = 0;
    private int level;
    private boolean online;
    private boolean publicProfile;
    private boolean verified;

    public String getToken() {
        return token;
    }

    public void setToken(String t) {
        token = t;
    }

    public ShareInfo getAvatarInfo() {
        return avatarInfo;
    }

    public void setAvatarInfo(ShareInfo info) {
        avatarInfo = info;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setVerified(boolean bool) {
        verified = bool;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nick) {
        nickname = nick;
    }

    public ArrayList<GiftReceiver> getAddress() {
        return photos;
    }

    public void setPhotos(ArrayList<GiftReceiver> photos) {
        this.photos = photos;
    }

    public void setShareCard(ShareCard card) {
        shareCard = card;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int s) {
        score = s;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int r) {
        rank = r;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long uid) {
        userId = uid;
    }

    /**
     * Appends to the list created with the object; groups has no setter, so it is never null.
     */
    public void addGroup(OrderAction group) {
        groups.add(group);
    }

    public ArrayList<OrderAction> getGroups() {
        return groups;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ArrayList<OrderGoods> getFriends() {
        return friends;
    }

    public void setFriends(ArrayList<OrderGoods> f) {
        this.friends = f;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String fullname) {
        this.realName = fullname;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String name) {
        this.username = name;
    }

    public void setLocation(String loc) {
        this.location = loc;
    }

    /**
     * The same holds for orderSections: it is appended to and never replaced.
     */
    public void addOrderSection(OrderSection section) {
        orderSections.add(section);
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPublic() {
        return publicProfile;
    }

    public void setPublic(boolean publicProfile) {
        this.publicProfile = publicProfile;
    }

    public void setSettings(OptionGroup group) {
        settings = group;
    }

    public OptionGroup getSettings() {
        return settings;
    }

    /**
     * Returns an empty string in place of whatever StringUtils.isEmpty reports empty; other
     * signatures pass through unchanged.
     */
    public String getSignature() {
        if (StringUtils.isEmpty(signature)) {
            return "";
        }
        return signature;
    }

    public void setSignature(String s) {
        signature = s;
    }
}
