package com.talnedor.api;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;

/**
 * Pairs an optional target or feed with a checked flag. Both start null, checked starts false, and
 * the no-arg constructor keeps these defaults.
 */
public class FeedSelection implements ApiModel {
    private UserAccount target = null;
    private Person feed = null;
    private boolean checked;

    public FeedSelection(){
        
    }
    public FeedSelection(UserAccount target) {
        this.target = target;
    }

    public UserAccount getTarget() {
        return target;
    }

    public void setTarget(UserAccount target) {
        this.target = target;
    }

    public Person getFeed() {
        return feed;
    }

    public void setFeed(Person feed) {
        this.feed = feed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    
}
