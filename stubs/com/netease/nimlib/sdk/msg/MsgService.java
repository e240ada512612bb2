// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): messages kept in memory. A sent
// message is kept, marked sent (or failed when nobody is logged in) and handed to the status
// observers; a message saved with notify is handed to the receive observers as an arrival. Messages
// from another account count as unread until their session is the one being chatted in. The recent
// list holds one entry per session, newest first.
package com.netease.nimlib.sdk.msg;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final List<IMMessage> messages = new ArrayList<>();
    private final Map<String, Integer> unread = new HashMap<>();
    private String chattingAccount;
    private MsgAttachmentParser attachmentParser;

    public InvocationFuture<Void> sendMessage(IMMessage message, boolean resend) {
        boolean loggedIn = NIMClient.getService(AuthService.class).getAccount() != null;
        keep(message);
        message.setStatus(loggedIn ? MsgStatusEnum.success : MsgStatusEnum.fail);
        NIMClient.getService(MsgServiceObserve.class).notifyStatus(message);
        return new InvocationFuture<>(loggedIn ? ResponseCode.RES_SUCCESS : ResponseCode.RES_EXCEPTION, null);
    }

    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        keep(message);
        if (notify) {
            String me = NIMClient.getService(AuthService.class).getAccount();
            String session = message.getSessionId();
            if (!TextUtils.equals(me, message.getFromAccount()) && !TextUtils.equals(session, chattingAccount)) {
                synchronized (this) {
                    Integer count = unread.get(session);
                    unread.put(session, count == null ? 1 : count + 1);
                }
            }
            NIMClient.getService(MsgServiceObserve.class).notifyReceive(Collections.singletonList(message));
        }
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
    }

    private synchronized void keep(IMMessage message) {
        if (!messages.contains(message)) {
            messages.add(message);
        }
    }

    /** The session on screen (MSG_CHATTING_ACCOUNT_NONE for none): its messages count as read. */
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        if (!TextUtils.isEmpty(account)) {
            unread.remove(account);
        }
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        attachmentParser = parser;
    }

    /** The messages of one session, oldest first. */
    public synchronized List<IMMessage> queryMessages(String sessionId) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage message : messages) {
            if (TextUtils.equals(sessionId, message.getSessionId())) {
                list.add(message);
            }
        }
        return list;
    }

    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        Map<String, IMMessage> last = new LinkedHashMap<>();
        for (int i = messages.size() - 1; i >= 0; i--) {
            IMMessage message = messages.get(i);
            if (!last.containsKey(message.getSessionId())) {
                last.put(message.getSessionId(), message);
            }
        }
        List<RecentContact> recents = new ArrayList<>();
        for (IMMessage message : last.values()) {
            Integer count = unread.get(message.getSessionId());
            recents.add(new RecentContact(message.getSessionId(), message.getSessionType(), count == null ? 0 : count, message));
        }
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, recents);
    }

    public synchronized int getTotalUnreadCount() {
        int total = 0;
        for (int count : unread.values()) {
            total += count;
        }
        return total;
    }
}
