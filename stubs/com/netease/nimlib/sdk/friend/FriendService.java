// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the blacklist, kept as a set of
// accounts.
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.ResponseCode;

import java.util.HashSet;
import java.util.Set;

public class FriendService {
    private final Set<String> blackList = new HashSet<>();

    public boolean isInBlackList(String account) {
        return blackList.contains(account);
    }

    public InvocationFuture<Void> addToBlackList(String account) {
        blackList.add(account);
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
    }

    public InvocationFuture<Void> removeFromBlackList(String account) {
        blackList.remove(account);
        return new InvocationFuture<>(ResponseCode.RES_SUCCESS, null);
    }
}
