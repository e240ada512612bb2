/*
 * Holds a ranked list split into three sections, total, month and week; each section carries a
 * footer string, bottomCopy, and a list of ContributionItem rows. ContributionListParser fills the
 * sections through the setters. Every field starts non-null (empty strings, an empty ArrayList,
 * fresh sections), so code reading a default instance finds empty data rather than null.
 */
package com.talnedor.app.MVP.FansContributionList.parser;

import com.talnedor.api.ApiModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContributionList implements ApiModel, Serializable{
    /**
     * The parser replaces each of these through its setter, and always with a non-null section.
     */
    public ContributionSection total = new ContributionSection();
    public ContributionSection month = new ContributionSection();
    public ContributionSection week = new ContributionSection();

    public void setTotal(ContributionSection total) {
        this.total = total;
    }

    public void setMonth(ContributionSection month) {
        this.month = month;
    }

    public ContributionSection getWeek() {
        return week;
    }

    public void setWeek(ContributionSection week) {
        this.week = week;
    }

    public static class ContributionItem implements ApiModel, Serializable{
        public String avatar = "";
        public String nickname = "";
        public String uri = "";
        /**
         * The int fields default to 0, which is also what the parser stores when a key is missing
         * or not numeric.
         */
        public int contributionValue;
        public int change;
        public int rank;

        public void setContributionValue(int contributionValue) {
            this.contributionValue = contributionValue;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public void setChange(int change) {
            this.change = change;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    public static class ContributionSection implements ApiModel, Serializable{
        public String bottomCopy = "";
        /**
         * The parser swaps this for a new ArrayList in JSON array order, which may be empty.
         */
        public List<ContributionItem> items = new ArrayList<>();

        public void setBottomCopy(String bottomCopy) {
            this.bottomCopy = bottomCopy;
        }

        public List<ContributionItem> getItems() {
            return items;
        }

        public void setItems(List<ContributionItem> items) {
            // Stores the caller's list by reference, so later changes to that list show through
            // here.
            this.items = items;
        }
    }
}
