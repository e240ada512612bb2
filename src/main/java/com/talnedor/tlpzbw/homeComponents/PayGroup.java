package com.talnedor.tlpzbw.homeComponents;

import com.talnedor.api.ApiModel;
import com.talnedor.app.entity.Notice5;

import java.util.ArrayList;

public class PayGroup extends PayBase {
    public class PayGroupInfo implements ApiModel {
        double amount;
        ArrayList<Notice5> entries = new ArrayList<>();

        public ArrayList<Notice5> getEntries() {
            return entries;
        }

        public void setEntries(ArrayList<Notice5> entries) {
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
