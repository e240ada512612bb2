/*
 * Holds wallet coupons from a response, and the coupon list starts empty. Each Coupon is a
 * non-static inner class, so creating one requires an existing CouponListResp instance, as in
 * outer.new Coupon().
 */
package com.talnedor.api;

import java.util.ArrayList;

public class CouponListResp implements ApiModel {
    ArrayList<Coupon> coupons = new ArrayList<CouponListResp.Coupon>();

    /**
     * Because this is an inner class, every Coupon holds a reference to the CouponListResp it was
     * created from.
     */
    public class Coupon {
        String code;
        String label;
        double amount;
        boolean enabled;
        /**
         * The expiry stays the raw string from the response; nothing here parses it.
         */
        String expiredAt;

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getExpiredAt() {
            return expiredAt;
        }

        public void setExpiredAt(String expiredAt) {
            this.expiredAt = expiredAt;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

    }

    public ArrayList<Coupon> getCoupons() {
        return coupons;
    }

    public void setCoupons(ArrayList<Coupon> coupons) {
        this.coupons = coupons;
    }
}
