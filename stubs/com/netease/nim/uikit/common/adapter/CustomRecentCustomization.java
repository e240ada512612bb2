// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), an addition of the app's: the
// recent-list digest of a session whose last message is a custom one (its inner text).
package com.netease.nim.uikit.common.adapter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

public class CustomRecentCustomization {

    public String getDefaultDigest(RecentContact recent) {
        IMMessage last = recent.getLastMessage();
        if (last.getAttachment() instanceof CustomAttachment) {
            return ((CustomAttachment) last.getAttachment()).getInnerMsg();
        }
        return null;
    }
}
