// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the attachment of a non-text message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
}
