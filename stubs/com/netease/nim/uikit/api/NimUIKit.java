// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the UIKit's entry. It keeps the
// logged-in account, the session listener and the view holders the app registers. There is no team
// session screen here, so startTeamSession opens nothing (the in-memory IM has P2P sessions only).
package com.netease.nim.uikit.api;

import android.content.Context;

import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

import java.util.HashMap;
import java.util.Map;

public class NimUIKit {
    private static Context context;
    private static String account;
    private static boolean earPhoneMode;
    private static SessionEventListener sessionListener;
    private static final Map<Class<? extends MsgAttachment>, Class<?>> msgViewHolders = new HashMap<>();
    private static Class<?> tipMsgViewHolder;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }

    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attach, Class<?> viewHolder) {
        msgViewHolders.put(attach, viewHolder);
    }

    public static void registerTipMsgViewHolder(Class<?> viewHolder) {
        tipMsgViewHolder = viewHolder;
    }

    public static void setSessionListener(SessionEventListener listener) {
        sessionListener = listener;
    }

    public static SessionEventListener getSessionListener() {
        return sessionListener;
    }

    public static void setAccount(String newAccount) {
        account = newAccount;
    }

    public static String getAccount() {
        return account;
    }

    public static void startTeamSession(Context context, String teamId) {
    }
}
