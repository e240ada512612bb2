package com.talnedor.reminder.dao;

import android.text.TextUtils;

import com.talnedor.app.entity.Person;

/**
 * Remote avatar URLs of saved persons: the person's own link when it has one, else the avatar
 * store's picture for its unique key (uuid) or user id.
 */
public class AvatarUrlResolver {
    private static final String AVATAR_STORE = "http://avatar-store.example/Resource/img/avatar/";
    private static AvatarUrlResolver instance;

    public static synchronized AvatarUrlResolver getInstance() {
        if (instance == null) {
            instance = new AvatarUrlResolver();
        }
        return instance;
    }

    public String getAvatarUrl(Person person) {
        if (person == null) {
            return "";
        }
        if (!TextUtils.isEmpty(person.getLinkUrl())) {
            return person.getLinkUrl();
        }
        return getAvatarUrlForId(person.getUniqueKey());
    }

    /**
     * "" for an empty id.
     */
    public String getAvatarUrlForId(String id) {
        if (TextUtils.isEmpty(id)) {
            return "";
        }
        return AVATAR_STORE + id + ".jpg";
    }
}
