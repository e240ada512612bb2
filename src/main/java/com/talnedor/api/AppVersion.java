package com.talnedor.api;

import java.util.ArrayList;

/**
 * Most fields are write-only here; only versionCode, changes, url and markets can be read back.
 */
public class AppVersion implements ApiModel {
    private String img;
    private String sign;
    private int pushUpdate;
    private int id;
    private int versionCode;
    private String versionName;
    private String changes;
    private String url;
    private ArrayList<String> markets = new ArrayList<String>();

    public void setImg(String img) {
        this.img = img;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setPushUpdate(int pushUpdate) {
        this.pushUpdate = pushUpdate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getChanges() {
        return changes;
    }

    public void setChanges(String changes) {
        this.changes = changes;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getMarkets() {
        return markets;
    }

    /**
     * Appends to the list made at construction, which has no setter, so it is never null;
     * duplicates and null entries are kept.
     */
    public void addMarket(String market) {
        markets.add(market);
    }
}
