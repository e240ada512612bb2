/*
 * Holds a list of Record entries, each with a subject, description, amount and creation time kept
 * as received strings. The list starts empty, and Record is an inner class tied to an enclosing
 * instance.
 */
package com.talnedor.api;

import com.talnedor.app.utils.StringUtils;

import java.util.ArrayList;

public class RecordListResp implements ApiModel {
    ArrayList<Record> records = new ArrayList<RecordListResp.Record>();

    /**
     * Being non-static, a Record can only be created through an existing RecordListResp, as
     * RecordListParser does.
     */
    public class Record {
        String subject;
        String desc;
        String amount;
        String createdAt;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        /**
         * Whenever StringUtils.isEmpty judges the stored amount empty, "" is returned in its
         * place.
         */
        public String getAmount() {
            if (StringUtils.isEmpty(amount)) {
                return "";
            }
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(String createdAt) {
            this.createdAt = createdAt;
        }
    }

    public ArrayList<Record> getRecords() {
        return records;
    }

    /**
     * Replaces the list reference as given, so a null argument makes getRecords return null.
     */
    public void setRecords(ArrayList<Record> records) {
        this.records = records;
    }
}
