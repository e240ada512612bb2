// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the tip that replaces a revoked
// message.
package com.netease.nim.uikit.api.wrapper;

import android.text.TextUtils;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class MessageRevokeTip {

    public static String getRevokeTipContent(IMMessage item, String revokeAccount) {
        if (TextUtils.equals(revokeAccount, NimUIKit.getAccount())) {
            return "你撤回了一条消息";
        }
        if (item != null && item.getSessionType() == SessionTypeEnum.P2P) {
            return "对方撤回了一条消息";
        }
        return revokeAccount + "撤回了一条消息";
    }
}
