package com.talnedor.askbirthday.sns;

/**
 * 社交平台上的一位好友。
 */
public class UserInfo {

    private String uid;
    private String name;
    private String birthday;
    private String headUrl;
    private int sex;

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    /** 生日文本，如 "1990-05-20" */
    public String getBirthday() {
        return birthday;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public int getSex() {
        return sex;
    }
}
