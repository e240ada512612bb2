package com.talnedor.api;

import com.talnedor.app.entity.BuyerContact;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.DeliveryOption;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.ShareCard;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holder for one goods detail's fields. Many fields here have a setter only. The keyed values
 * live in insertion-ordered maps.
 */
public class GoodsDetail implements ApiModel {
    private String shippingTip;
    private String shippingTitle;
    private String rootCate;
    private String pic;
    private String productName;
    private String notice;
    private String consigneeTip;
    private String descUrl;
    private String referrer;
    private String deliveryTip;
    private String pickupTip;
    private String pickupTitle;
    private String remarkPlaceholder;

    private ShareCard pickupStore;
    private EntryBundle coupons;

    private double originalPrice;
    private double price;
    /**
     * Starts at -1, so getScoreRatio returns -1 before setScoreRatio is called.
     */
    private double scoreRatio = -1;
    private double skuPrice;
    private int userScore;
    private int nonLocal;
    private int feeThreshold;
    private int scoreThreshold;
    private int shippingFare;
    private int enableInvoice;
    private int goodsId;
    private int orderType;

    private boolean privileged;
    /**
     * Defaults: completeInfoEnabled, privileged, presale and enabled start false. showCoupon,
     * showContact and showConsignee start true.
     */
    private boolean completeInfoEnabled = false;
    private boolean showCoupon = true;
    private boolean showContact = true;
    private boolean showConsignee = true;
    private boolean presale;
    private boolean enabled;

    private DeliveryOption pickupOption;
    private DeliveryOption homeDeliveryOption;

    private CakeOrder accessories;
    private Event consignee;
    private BuyerContact contact;

    /**
     * LinkedHashMap keeps keys in first-insertion order. Putting an existing key again replaces
     * its value but keeps its original position.
     */
    private LinkedHashMap<String, Integer> shippingTimes = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> dates = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> dateDescs = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Double> datePrices = new LinkedHashMap<String, Double>();
    /**
     * Each inner map is a plain HashMap with no key order. It is stored by reference, not copied.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> dateTimes = new LinkedHashMap<String, HashMap<String, Integer>>();

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public int getShippingFare() {
        return shippingFare;
    }

    public void setShippingFare(int shippingFare) {
        this.shippingFare = shippingFare;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public int getUserScore() {
        return userScore;
    }

    public void setUserScore(int userScore) {
        this.userScore = userScore;
    }

    public void setPickupStore(ShareCard pickupStore) {
        this.pickupStore = pickupStore;
    }

    public void setNonLocal(int nonLocal) {
        this.nonLocal = nonLocal;
    }

    public void setDeliveryTip(String deliveryTip) {
        this.deliveryTip = deliveryTip;
    }

    /**
     * Only NaN is replaced. For example, setScoreRatio(0.0 / 0.0) gives 0 here, while -1 and
     * infinities are returned as stored.
     */
    public double getScoreRatio() {
        if (Double.isNaN(scoreRatio))
            return 0;
        return scoreRatio;
    }

    public void setScoreRatio(double scoreRatio) {
        this.scoreRatio = scoreRatio;
    }

    public void setPickupOption(DeliveryOption pickupOption) {
        this.pickupOption = pickupOption;
    }

    public DeliveryOption getHomeDeliveryOption() {
        return homeDeliveryOption;
    }

    public void setHomeDeliveryOption(DeliveryOption homeDeliveryOption) {
        this.homeDeliveryOption = homeDeliveryOption;
    }

    public void setShowCoupon(boolean showCoupon) {
        this.showCoupon = showCoupon;
    }

    public void setRemarkPlaceholder(String remarkPlaceholder) {
        this.remarkPlaceholder = remarkPlaceholder;
    }

    public void setEnableInvoice(int enableInvoice) {
        this.enableInvoice = enableInvoice;
    }

    public CakeOrder getAccessories() {
        return accessories;
    }

    public void setAccessories(CakeOrder accessories) {
        this.accessories = accessories;
    }

    public EntryBundle getCoupons() {
        return coupons;
    }

    public void setCoupons(EntryBundle coupons) {
        this.coupons = coupons;
    }

    public void setPickupTip(String pickupTip) {
        this.pickupTip = pickupTip;
    }

    public void setPickupTitle(String pickupTitle) {
        this.pickupTitle = pickupTitle;
    }

    /**
     * A repeated key overwrites the earlier value. The int is boxed to Integer.
     */
    public void putShippingTime(String key, int value) {
        shippingTimes.put(key, value);
    }

    public void putDate(String key, int value) {
        dates.put(key, value);
    }

    public void putDateDesc(String key, int value) {
        dateDescs.put(key, value);
    }

    /**
     * Keeps the caller's map. Later changes to that map show up here.
     */
    public void putDateTimes(String key, HashMap<String, Integer> value) {
        dateTimes.put(key, value);
    }

    public void putDatePrice(String key, double value) {
        datePrices.put(key, value);
    }

    public void setShippingTip(String shippingTip) {
        this.shippingTip = shippingTip;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setConsignee(Event consignee) {
        this.consignee = consignee;
    }

    public void setConsigneeTip(String consigneeTip) {
        this.consigneeTip = consigneeTip;
    }

    public void setContact(BuyerContact contact) {
        this.contact = contact;
    }

    public void setShippingTitle(String shippingTitle) {
        this.shippingTitle = shippingTitle;
    }

    public void setPresale(boolean presale) {
        this.presale = presale;
    }

    public String getReferrer() {
        return referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String descUrl) {
        this.descUrl = descUrl;
    }

    public void setShowContact(boolean showContact) {
        this.showContact = showContact;
    }

    public void setShowConsignee(boolean showConsignee) {
        this.showConsignee = showConsignee;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setSkuPrice(double skuPrice) {
        this.skuPrice = skuPrice;
    }

    public boolean isPrivileged() {
        return privileged;
    }

    public void setPrivileged(boolean privileged) {
        this.privileged = privileged;
    }

    public int getFeeThreshold() {
        return feeThreshold;
    }

    public void setFeeThreshold(int feeThreshold) {
        this.feeThreshold = feeThreshold;
    }

    public int getScoreThreshold() {
        return scoreThreshold;
    }

    public void setScoreThreshold(int scoreThreshold) {
        this.scoreThreshold = scoreThreshold;
    }

    public boolean isCompleteInfoEnabled() {
        return completeInfoEnabled;
    }

    public void setCompleteInfoEnabled(boolean completeInfoEnabled) {
        this.completeInfoEnabled = completeInfoEnabled;
    }

    public void setRootCate(String rootCate) {
        this.rootCate = rootCate;
    }

    public String getRootCate() {
        return rootCate;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
