// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): a session of the recent list, with
// its unread count and last message.
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class RecentContact {
    private final String contactId;
    private final SessionTypeEnum sessionType;
    private final int unreadCount;
    private final IMMessage lastMessage;

    public RecentContact(String contactId, SessionTypeEnum sessionType, int unreadCount, IMMessage lastMessage) {
        this.contactId = contactId;
        this.sessionType = sessionType;
        this.unreadCount = unreadCount;
        this.lastMessage = lastMessage;
    }

    public String getContactId() {
        return contactId;
    }

    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public IMMessage getLastMessage() {
        return lastMessage;
    }

    public long getTime() {
        return lastMessage.getTime();
    }
}
