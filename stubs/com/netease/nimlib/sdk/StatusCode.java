// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the login state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINED
}
