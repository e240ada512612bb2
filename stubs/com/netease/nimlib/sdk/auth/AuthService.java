// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): login answers from the credentials
// given, with no server: success (200) when both the account and the token are non-empty, otherwise
// 302 (bad account or token). logout forgets the account.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

public class AuthService {
    private String account;

    public InvocationFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new InvocationFuture<>(ResponseCode.RES_EUIDPASS, null);
        }
        account = info.getAccount();
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, info);
    }

    public void logout() {
        account = null;
    }

    /** The logged-in account, or null. */
    public String getAccount() {
        return account;
    }
}
