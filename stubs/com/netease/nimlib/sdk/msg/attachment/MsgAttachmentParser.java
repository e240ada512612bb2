// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): turns the attachment text of a custom
// message into its attachment.
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {

    MsgAttachment parse(String attach);
}
