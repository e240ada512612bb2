/*
 * Serializable data model for a ranking screen: a list of Section blocks, each with a title, a
 * count and SectionItems, plus a list of Reminder entries. SectionItem and Reminder both wrap the
 * same nested ItemInfo type, which holds id, name, code, note, score and rank. The two top-level
 * lists start empty. Section.items and SectionItem.detail start null and must be set before use,
 * while Reminder.detail starts as a fresh ItemInfo.
 */
package com.talnedor.api;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MasterRanking implements ApiModel, Serializable {
    private List<Section> sections = new ArrayList<>();//板块
    private List<Reminder> reminders = new ArrayList<>();//提醒

    //getter 方法
    public List<Section> getSections() {return sections;}
    //setter 方法
    public void setSections(List<Section> sections) {this.sections = sections;}

    //getter 方法
    public List<Reminder> getReminders() {return reminders;}
    //setter 方法
    public void setReminders(List<Reminder> reminders) {this.reminders = reminders;}

    /**
     * 提醒
     *
     */
    public static class Reminder implements ApiModel, Serializable {
        /**
         * level and count have setters but no getters in this class.
         */
        private int level;
        private int count;
        private String title;
        private String subtitle;
        /**
         * Created eagerly, so getDetail returns a non-null ItemInfo unless setDetail(null) is
         * called.
         */
        private Section.SectionItem.ItemInfo detail = new Section.SectionItem.ItemInfo();

        public Section.SectionItem.ItemInfo getDetail() {return detail;}
        public void setDetail(Section.SectionItem.ItemInfo detail) {this.detail = detail;}

        //setter 方法
        public void setLevel(int level) {
            this.level = level;
        }
        //setter 方法
        public void setCount(int count) {
            this.count = count;
        }
        //getter 方法
        public String getTitle() {return title;}
        //setter 方法
        public void setTitle(String title) {this.title = title;}
        //setter 方法
        public void setSubtitle(String subtitle) {this.subtitle = subtitle;}
        //getter 方法
        public String getSubtitle() {return subtitle;}

    }

    /**
     * 板块
     *
     */
    public static class Section implements ApiModel, Serializable {
        private String title;
        private int count;
        /**
         * Has no initializer, so getItems returns null until setItems is called, unlike the outer
         * lists.
         */
        private List<SectionItem> items;

        //getter 方法
        public String getTitle() {return title;}
        //setter 方法
        public void setTitle(String title) {this.title = title;}

        //getter 方法
        public int getCount() {return count;}
        //setter 方法
        public void setCount(int count) {this.count = count;}

        //getter 方法
        public List<SectionItem> getItems() {return items;}
        //setter 方法
        public void setItems(List<SectionItem> items) {this.items = items;}

        /**
         * 板块内容
         */
        public static class SectionItem implements ApiModel, Serializable {
            /**
             * Starts null; the same ItemInfo type is reused by Reminder.detail.
             */
            private ItemInfo detail;
            private int level;
            /**
             * This rank is separate from the rank inside ItemInfo, and each is set through its own
             * setter.
             */
            private int rank;
            private String label;

            //getter 方法
            public ItemInfo getDetail() {return detail;}
            //setter 方法
            public void setDetail(ItemInfo detail) {this.detail = detail;}

            //getter 方法
            public int getLevel() {return level;}
            //setter 方法
            public void setLevel(int level) {this.level = level;}

            //getter 方法
            public int getRank() {return rank;}
            //setter 方法
            public void setRank(int rank) {this.rank = rank;}

            //getter 方法
            public String getLabel() {return label;}
            //setter 方法
            public void setLabel(String label) {this.label = label;}

            /**
             * Static nested, so it can be built without an enclosing SectionItem, as Reminder's
             * field initializer does. It must stay Serializable for its containers to serialize.
             */
            public static class ItemInfo implements ApiModel, Serializable {
                private int id;
                private String name;
                private String code;
                private String note;
                /**
                 * score has a setter but no getter in this class.
                 */
                private int score;
                private int rank;

                //getter 方法
                public int getId() {return id;}
                //setter 方法
                public void setId(int id) {this.id = id;}

                //getter 方法
                public String getName() {return name;}
                //setter 方法
                public void setName(String name) {this.name = name;}

                //getter 方法
                public String getCode() {return code;}
                //setter 方法
                public void setCode(String code) {this.code = code;}

                //getter 方法
                public String getNote() {return note;}
                //setter 方法
                public void setNote(String note) {this.note = note;}

                //setter 方法
                public void setScore(int score) {
                    this.score = score;
                }
                //getter 方法
                public int getRank() {return rank;}
                //setter 方法
                public void setRank(int rank) {this.rank = rank;}

            }
        }
    }
}
