package com.talnedor.tlpzbw.api.parser;

import java.io.Serializable;
import java.util.ArrayList;

import com.talnedor.api.ApiModel;
import com.talnedor.app.entity.Goods;

/**
 * Coupon holder. It is visible by default and starts with an empty, non-null list.
 */
public class CouponList implements ApiModel, Serializable {

    private boolean visible;
    private ArrayList<Goods> coupons;

    public CouponList() {
        visible = true;
        coupons = new ArrayList<>();
    }

    public ArrayList<Goods> getCoupons() {
        return coupons;
    }

    /**
     * The list is stored as passed, not copied.
     */
    public void setCoupons(ArrayList<Goods> coupons) {
        this.coupons = coupons;
    }

    /**
     * Returns the coupons whose enabled flag is false. UsableCouponParser sets that flag only when
     * "disable" is 1. A new list is built on each call.
     */
    public ArrayList<Goods> getUnusedCoupons() {
        ArrayList<Goods> list = new ArrayList<>();
        for (Goods g : coupons) {
            if (!g.isEnabled()) {
                list.add(g);
            }
        }
        return list;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
