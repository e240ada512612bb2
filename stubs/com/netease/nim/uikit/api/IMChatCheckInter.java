// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: the chat
// screen tells the message fragment whether chats remain before it sends a message.
package com.netease.nim.uikit.api;

public interface IMChatCheckInter {

    void checkChatNumber(ChatCheckListener chatCheckListener);
}
