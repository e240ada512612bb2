/*
 * Feed page that collects people, reminders and group relations, each added one at a time, plus a
 * timestamp. The feed list starts empty while the other two lists start null and are created on
 * their first add.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Reminder;
import com.talnedor.app.entity.GroupRelation;

import java.util.ArrayList;

public class FeedPage implements ApiModel {

    private ArrayList<Person> feeds = new ArrayList<Person>();
    private ArrayList<Reminder> notices = null;
    private ArrayList<GroupRelation> banners = null;

    private long timestamp;

    /**
     * When feeds is null, a new empty list is returned but not stored, so items added to that list
     * are lost; addFeed is the way to add entries.
     */
    public ArrayList<Person> getFeeds() {
        if (feeds == null) {
            return new ArrayList<Person>();
        } else {
            return feeds;
        }
    }

    /**
     * Recreates the list if it was null, so adding works in every state.
     */
    public void addFeed(Person entry) {
        if (feeds == null) {
            feeds = new ArrayList<Person>();
        }
        feeds.add(entry);
    }

    /**
     * Creates the reminder list on first use; before any call it stays null.
     */
    public void addNotice(Reminder entry) {
        if (notices == null) {
            notices = new ArrayList<Reminder>();
        }
        notices.add(entry);
    }

    /**
     * Same lazy creation for group relations, which stay null until the first add.
     */
    public void addBanner(GroupRelation entry) {
        if (banners == null) {
            banners = new ArrayList<GroupRelation>();
        }
        banners.add(entry);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

}
