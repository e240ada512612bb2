/*
 * Holds a payment amount and a list of BannerItem entries inside a PayBase subtype.
 */
package com.talnedor.tlpzbw.homeComponents;

import com.talnedor.api.ApiModel;
import com.talnedor.app.entity.BannerItem;

import java.util.ArrayList;

public class PayGroup extends PayBase {
    /**
     * Non-static inner class, so each instance needs an enclosing PayGroup. The entries list
     * starts empty, but setEntries can replace it with null.
     */
    public class PayGroupInfo implements ApiModel {
        double amount;
        ArrayList<BannerItem> entries = new ArrayList<>();

        public ArrayList<BannerItem> getEntries() {
            return entries;
        }

        public void setEntries(ArrayList<BannerItem> entries) {
            this.entries = entries;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public double getAmount() {
            return amount;
        }
    }

}
