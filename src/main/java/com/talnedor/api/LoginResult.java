package com.talnedor.api;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;

/**
 * Pairs an optional user or profile with a registered flag. Both start null, registered starts
 * false, and the no-arg constructor keeps these defaults.
 */
public class LoginResult implements ApiModel {
    private UserAccount user = null;
    private Person profile = null;
    private boolean registered;

    public LoginResult(){
        
    }
    public LoginResult(UserAccount user) {
        this.user = user;
    }

    public UserAccount getUser() {
        return user;
    }

    public void setUser(UserAccount user) {
        this.user = user;
    }

    public Person getProfile() {
        return profile;
    }

    public void setProfile(Person profile) {
        this.profile = profile;
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }

    
}
