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
 * Serializable order; every field type that is set must also be Serializable, or writing an
 * instance throws NotSerializableException.
 */
public class WxOrder implements ApiModel, Serializable {
    /**
     * Changing this breaks reading orders serialized with the current value.
     */
    private static final long serialVersionUID = 1L;

    private long expireTime;
    private String id;
    private String time;
    private String number;
    private String totalFee;
    private String clientDesc;
    private String orderStatus;
    private String remark;
    private String descUrl;
    /**
     * The expireTips is a plain, non-transient field, so it is serialized along with the order.
     */
    private String expireTips;

    private ShareCard pickupInfo;
    private ShareInfo share;
    private OptionGroup topMenu;
    /**
     * Lists start empty, but setReceivers and setGoods store whatever list is passed, including
     * null.
     */
    private ArrayList<GiftReceiver> receivers = new ArrayList<GiftReceiver>();
    private ArrayList<OrderGoods> goods = new ArrayList<OrderGoods>();
    private ArrayList<OrderAction> actions = new ArrayList<OrderAction>();
    private ArrayList<OrderSection> orderSections = new ArrayList<OrderSection>();

    /**
     * Only totalCount has an explicit initializer; shippingFare is 0 by the int default.
     */
    private int shippingFare, totalCount = 0;
    private int receivedCount = 0;
    private int status;
    private boolean showPrice;
    private boolean hideGoodsInfo;
    private boolean enableEdit;

    public String getExpireTips() {
        return expireTips;
    }

    public void setExpireTips(String tips) {
        expireTips = tips;
    }

    public ShareInfo getShare() {
        return share;
    }

    public void setShare(ShareInfo info) {
        share = info;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setEnableEdit(boolean bool) {
        enableEdit = bool;
    }

    public void setShippingFare(int shippingFare) {
        this.shippingFare = shippingFare;
    }

    public String getDescUrl() {
        return descUrl;
    }

    public void setDescUrl(String url) {
        descUrl = url;
    }

    public ArrayList<GiftReceiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(ArrayList<GiftReceiver> receivers) {
        this.receivers = receivers;
    }

    public void setPickupInfo(ShareCard card) {
        pickupInfo = card;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(int s) {
        totalCount = s;
    }

    public int getReceivedCount() {
        return receivedCount;
    }

    public void setReceivedCount(int r) {
        receivedCount = r;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long time) {
        expireTime = time;
    }

    /**
     * Appends to the list created with the object; actions has no setter, so it is never null.
     */
    public void addAction(OrderAction action) {
        actions.add(action);
    }

    public ArrayList<OrderAction> getActions() {
        return actions;
    }

    public String getClientDesc() {
        return clientDesc;
    }

    public void setClientDesc(String clientDesc) {
        this.clientDesc = clientDesc;
    }

    public ArrayList<OrderGoods> getGoods() {
        return goods;
    }

    public void setGoods(ArrayList<OrderGoods> f) {
        this.goods = f;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(String fee) {
        this.totalFee = fee;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTime(String time) {
        this.time = time;
    }

    /**
     * The same holds for orderSections: it is appended to and never replaced.
     */
    public void addOrderSection(OrderSection section) {
        orderSections.add(section);
    }

    public boolean isShowPrice() {
        return showPrice;
    }

    public void setShowPrice(boolean showPrice) {
        this.showPrice = showPrice;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isHideGoodsInfo() {
        return hideGoodsInfo;
    }

    public void setHideGoodsInfo(boolean hideGoodsInfo) {
        this.hideGoodsInfo = hideGoodsInfo;
    }

    public void setTopMenu(OptionGroup group) {
        topMenu = group;
    }

    public OptionGroup getTopMenu() {
        return topMenu;
    }

    /**
     * Returns an empty string in place of whatever StringUtils.isEmpty reports empty; other
     * signatures pass through unchanged.
     */
    public String getOrderStatus() {
        if (StringUtils.isEmpty(orderStatus)) {
            return "";
        }
        return orderStatus;
    }

    public void setOrderStatus(String s) {
        orderStatus = s;
    }
}
