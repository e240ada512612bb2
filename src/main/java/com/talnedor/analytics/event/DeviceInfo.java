/*
 * Holds a snapshot of device, install and user profile values as plain fields with getters and
 * setters. The event classes read it through StatManager.getCommonInfo when building JSON. Strings
 * start empty and most int profile fields start at -1, so an unset value can be told from a real
 * one; versionCode and cityId start at 0 instead. Only a few getters do more than return the
 * field: the channel id is trimmed, and the device and model names can be URL-encoded or escaped.
 */
package com.talnedor.analytics.event;

import com.talnedor.app.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceInfo {
    /**
     * Starts false; InitEvent sends it as the string "1" or "0".
     */
    private boolean firstBoot;
    private String udid = "";
    private String productKey = "";
    private String channelId = "";
    private String material = "";
    private String extra = "";
    private int versionCode = 0;
    private String versionName = "";
    private String osVersion = "";
    private int flags = 0;
    private String language = "";
    private String resolution = "";
    private String deviceName = "";
    private String modelName = "";
    private String imei = "";
    private String imsi = "";
    /**
     * Int flags: -1 is the initial, unset value, and InitEvent sends the raw int.
     */
    private int haveGps = -1;
    private int haveWifi = -1;
    private String wifiMac = "";
    private String latitude = "";
    private String longitude = "";
    private String mccmnc = "";
    private String network = "";
    private String deviceToken = "";
    /**
     * Follows the same -1 unset convention as the GPS and Wi-Fi flags.
     */
    private int isRoot = -1;
    // 用户个人信息
    private int birthYear = -1;
    private int birthMonth = -1;
    private int birthDay = -1;
    /**
     * Like the other birth fields, -1 means unset, and setters store values as given with no range
     * check.
     */
    private int birthIsLunar = -1;
    private int gender = -1;
    private int userId = -1;
    /**
     * Starts at -1 here, while StatStorage.getBirthCount defaults to 0 when nothing is stored.
     */
    private int birthCount = -1;
    /**
     * Starts at 0, unlike the -1 profile fields, so an unset city reads as 0.
     */
    private int cityId = 0;

    public boolean isFirstBoot() {
        return firstBoot;
    }

    public void setFirstBoot(boolean firstBoot) {
        this.firstBoot = firstBoot;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getChannelId() {
        // Null or empty, as StringUtils.isEmpty reports it, yields an empty string. Any other
        // value has surrounding whitespace trimmed, so " 123 " returns "123".
        if (StringUtils.isEmpty(channelId)) {
            return "";
        }
        return channelId.trim();
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Form-encodes the name as UTF-8, so spaces become + and non-ASCII bytes become %XX. UTF-8 is
     * a required charset on the Java platform, so the empty-string fallback is not expected to
     * run.
     */
    public String getEncodedDeviceName() {
        try {
            return URLEncoder.encode(deviceName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * URL 编码后将 "%" 替换为 "\x"
     */
    public String getEscapedDeviceName() {
        // For example, "Ab 1" encodes to "Ab+1" and is left unchanged. "é" encodes to "%C3%A9" and
        // then becomes "\xC3\xA9".
        return getEncodedDeviceName().replace("%", "\\x");
    }

    /**
     * Applies the same escaping to the URL-encoded model name.
     */
    public String getEscapedModelName() {
        return getEncodedModelName().replace("%", "\\x");
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getModelName() {
        return modelName;
    }

    /**
     * Uses the same UTF-8 form encoding as getEncodedDeviceName and returns empty if the charset
     * were unsupported.
     */
    public String getEncodedModelName() {
        try {
            return URLEncoder.encode(modelName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    /**
     * Returns the raw int flag, which is -1 until assigned.
     */
    public int hasGps() {
        return haveGps;
    }

    public int hasWifi() {
        return haveWifi;
    }

    public void setHaveWifi(int haveWifi) {
        this.haveWifi = haveWifi;
    }

    public String getWifiMac() {
        return wifiMac;
    }

    public void setWifiMac(String wifiMac) {
        this.wifiMac = wifiMac;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getMccmnc() {
        return mccmnc;
    }

    public void setMccmnc(String mccmnc) {
        this.mccmnc = mccmnc;
    }

    public String getNetwork() {
        return network;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * Returns an int, not a boolean; it is -1 until setRoot is called.
     */
    public int isRoot() {
        return isRoot;
    }

    public void setRoot(int isRoot) {
        this.isRoot = isRoot;
    }

    public int getBirthYear() {
        return birthYear;
    }

    public void setBirthYear(int birthYear) {
        this.birthYear = birthYear;
    }

    public int getBirthMonth() {
        return birthMonth;
    }

    public void setBirthMonth(int birthMonth) {
        this.birthMonth = birthMonth;
    }

    public int getBirthDay() {
        return birthDay;
    }

    public void setBirthDay(int birthDay) {
        this.birthDay = birthDay;
    }

    public int getBirthIsLunar() {
        return birthIsLunar;
    }

    public void setBirthIsLunar(int birthIsLunar) {
        this.birthIsLunar = birthIsLunar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getBirthCount() {
        return birthCount;
    }

    public void setBirthCount(int birthCount) {
        this.birthCount = birthCount;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getMaterial() {
        return material;
    }

    public void setMaterial(String material) {
        this.material = material;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
