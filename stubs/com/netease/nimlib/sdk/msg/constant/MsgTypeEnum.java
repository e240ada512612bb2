// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the kind of message.
package com.netease.nimlib.sdk.msg.constant;

public enum MsgTypeEnum {
    text, image, audio, video, file, tip, custom
}
