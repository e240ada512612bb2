/*
 * Holds a list of coupons and a visibility flag. A new instance starts visible with an empty list,
 * and getUnusedCoupons derives a filtered copy from whatever list is currently stored.
 */
package com.talnedor.tlpzbw.api.parser;

import java.io.Serializable;
import java.util.ArrayList;

import com.talnedor.api.ApiModel;
import com.talnedor.app.entity.Coupon;

public class CouponList implements ApiModel, Serializable {

    private boolean visible;
    private ArrayList<Coupon> coupons;

    public CouponList() {
        visible = true;
        coupons = new ArrayList<>();
    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    /**
     * The list is kept as passed, so later changes the caller makes to it show up in
     * getUnusedCoupons.
     */
    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }

    /**
     * Returns a new list of the coupons whose isDisabled is false, in stored order, and leaves the
     * stored list unchanged.
     */
    public ArrayList<Coupon> getUnusedCoupons() {
        ArrayList<Coupon> list = new ArrayList<>();
        for (Coupon g : coupons) {
            if (!g.isDisabled()) {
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
