// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the kind of session.
package com.netease.nimlib.sdk.msg.constant;

public enum SessionTypeEnum {
    None, P2P, Team
}
