// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: the
// attachment of a custom message, with the text it carries (innerMsg).
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;

public class CustomAttachment implements MsgAttachment {
    private final String type;
    private final String innerMsg;

    public CustomAttachment(String type, String innerMsg) {
        this.type = type;
        this.innerMsg = innerMsg;
    }

    public String getInnerMsg() {
        return innerMsg;
    }
}
