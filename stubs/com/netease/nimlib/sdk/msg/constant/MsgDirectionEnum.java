// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): whether a message was sent from
// here (Out) or arrived (In).
package com.netease.nimlib.sdk.msg.constant;

public enum MsgDirectionEnum {
    Out, In
}
