/*
 * Pairs a Person with an integer flag. The class gives the flag no meaning of its own, and it
 * defaults to 0.
 */
package com.talnedor.api;

import com.talnedor.app.entity.Person;

public class BuddyRef {
    private int flag;
    private Person buddy;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Person getBuddy() {
        return buddy;
    }

    public void setBuddy(Person buddy) {
        this.buddy = buddy;
    }

}
