// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): an observer the app registers
// for received messages or message status changes.
package com.netease.nimlib.sdk;

public interface Observer<T> {

    void onEvent(T event);
}
