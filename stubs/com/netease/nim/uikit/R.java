// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the UIKit's R ids the app reads.
// The UIKit's resources would be merged into the app's, so each id is the app's id of that name.
package com.netease.nim.uikit;

public final class R {

    public static final class id {
        public static final int avatar = com.talnedor.tlpzbw.R.id.avatar;
        public static final int iv_back = com.talnedor.tlpzbw.R.id.iv_back;
        public static final int rootLayout = com.talnedor.tlpzbw.R.id.rootLayout;
        public static final int tv_name = com.talnedor.tlpzbw.R.id.tv_name;
    }
}
