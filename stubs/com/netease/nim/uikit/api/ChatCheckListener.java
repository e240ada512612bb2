// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: the answer
// of IMChatCheckInter.checkChatNumber, asked before a message is sent.
package com.netease.nim.uikit.api;

public interface ChatCheckListener {

    void hasChatNumber(int remaining);

    void noChatNumber();

    void onException();
}
