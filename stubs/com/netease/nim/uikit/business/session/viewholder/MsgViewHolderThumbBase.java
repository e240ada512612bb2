// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the largest edge of an image
// thumbnail in a chat, half the screen width.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.res.Resources;

public class MsgViewHolderThumbBase {

    public static int getImageMaxEdge() {
        return Resources.getSystem().getDisplayMetrics().widthPixels / 2;
    }
}
