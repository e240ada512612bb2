// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: reads a
// custom message's attachment JSON ({"type": ..., "msg": ...}) into a CustomAttachment.
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomAttachParser implements MsgAttachmentParser {

    @Override
    public MsgAttachment parse(String attach) {
        try {
            JSONObject object = new JSONObject(attach);
            return new CustomAttachment(object.optString("type"), object.optString("msg"));
        } catch (JSONException e) {
            return null;
        }
    }
}
