// Stands in for a NetEase NIM SDK internal (com.netease.nimlib.NimCore, not served here): the account of the
// current login, taken from the AuthService stand-in.
package com.netease.nimlib;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

public class NimCore {

    /** The logged-in account, or null. */
    public static String getAccount() {
        return NIMClient.getService(AuthService.class).getAccount();
    }
}
