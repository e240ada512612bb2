package com.talnedor.api;

import com.talnedor.app.entity.Comment;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.DeliveryOption;
import com.talnedor.app.entity.Event;
import com.talnedor.app.entity.ShareCard;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Holder for one card's fields. Many fields here have a setter only. The keyed values live in
 * insertion-ordered maps.
 */
public class CardDetail2 implements ApiModel {
    private String title;
    private String subtitle;
    private String text;
    private String label;
    private String tag;
    private String code;
    private String sortKey;
    private String theme;
    private String displayName;
    private String location;
    private String street;
    private String city;
    private String region;

    private ShareCard alarm;
    private EntryBundle callback;

    private double amount;
    private double balance;
    /**
     * Starts at -1, so getWeight returns -1 before setWeight is called.
     */
    private double weight = -1;
    private double distance;
    private int rank;
    private int width;
    private int limit;
    private int offset;
    private int level;
    private int position;
    private int priorityLevel;
    private int version;

    private boolean active;
    /**
     * Defaults: flagged, active, locked and enabled start false. visible, editable and deletable
     * start true.
     */
    private boolean flagged = false;
    private boolean visible = true;
    private boolean editable = true;
    private boolean deletable = true;
    private boolean locked;
    private boolean enabled;

    private DeliveryOption primaryFile;
    private DeliveryOption secondaryFile;

    private CakeOrder metadata;
    private Event schedule;
    private Comment extraInfo;

    /**
     * LinkedHashMap keeps keys in first-insertion order. Putting an existing key again replaces
     * its value but keeps its original position.
     */
    private LinkedHashMap<String, Integer> scores = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> ratings = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Integer> priorities = new LinkedHashMap<String, Integer>();
    private LinkedHashMap<String, Double> weightedValues = new LinkedHashMap<String, Double>();
    /**
     * Each inner map is a plain HashMap with no key order. It is stored by reference, not copied.
     */
    private LinkedHashMap<String, HashMap<String, Integer>> groupCounts = new LinkedHashMap<String, HashMap<String, Integer>>();

    public void setVersion(int version) {
        this.version = version;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setAlarm(ShareCard alarm) {
        this.alarm = alarm;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Only NaN is replaced. For example, setWeight(0.0 / 0.0) gives 0 here, while -1 and
     * infinities are returned as stored.
     */
    public double getWeight() {
        if (Double.isNaN(weight))
            return 0;
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public void setPrimaryFile(DeliveryOption primaryFile) {
        this.primaryFile = primaryFile;
    }

    public DeliveryOption getSecondaryFile() {
        return secondaryFile;
    }

    public void setSecondaryFile(DeliveryOption secondaryFile) {
        this.secondaryFile = secondaryFile;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public CakeOrder getMetadata() {
        return metadata;
    }

    public void setMetadata(CakeOrder metadata) {
        this.metadata = metadata;
    }

    public EntryBundle getCallback() {
        return callback;
    }

    public void setCallback(EntryBundle callback) {
        this.callback = callback;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * A repeated key overwrites the earlier value. The int is boxed to Integer.
     */
    public void putScore(String key, int value) {
        scores.put(key, value);
    }

    public void putRating(String key, int value) {
        ratings.put(key, value);
    }

    public void putPriority(String key, int value) {
        priorities.put(key, value);
    }

    /**
     * Keeps the caller's map. Later changes to that map show up here.
     */
    public void putGroupCounts(String key, HashMap<String, Integer> value) {
        groupCounts.put(key, value);
    }

    public void putWeightedValue(String key, double value) {
        weightedValues.put(key, value);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Writes priorityLevel, not position. setPosition writes position.
     */
    public void setIndex(int index) {
        this.priorityLevel = index;
    }

    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getCode() {
        return code;
    }

    /**
     * The parameter is named label but the value goes to code. setLabel writes label.
     */
    public void setCode(String label) {
        this.code = label;
    }

    public void setSchedule(Event schedule) {
        this.schedule = schedule;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public void setExtraInfo(Comment extraInfo) {
        this.extraInfo = extraInfo;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setDeletable(boolean deletable) {
        this.deletable = deletable;
    }

    /**
     * The parameter is named catKey and the value is stored in tag.
     */
    public void setTag(String catKey) {
        this.tag = catKey;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
