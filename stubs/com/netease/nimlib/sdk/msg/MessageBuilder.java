// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): makes messages from the logged-in
// account.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageBuilder {

    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum sessionType, String text) {
        IMMessage message = new IMMessage(sessionId, sessionType, MsgTypeEnum.text, myAccount());
        message.setContent(text);
        return message;
    }

    public static IMMessage createTipMessage(String sessionId, SessionTypeEnum sessionType) {
        return new IMMessage(sessionId, sessionType, MsgTypeEnum.tip, myAccount());
    }

    private static String myAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
