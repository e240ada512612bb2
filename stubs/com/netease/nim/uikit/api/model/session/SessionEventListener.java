// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): taps on a message's sender in a
// session.
package com.netease.nim.uikit.api.model.session;

import android.content.Context;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface SessionEventListener {

    void onAvatarClicked(Context context, IMMessage message);

    void onAvatarLongClicked(Context context, IMMessage message);

    void onAckMsgClicked(Context context, IMMessage message);
}
