// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): keeps the recent-list customization
// the app sets.
package com.netease.nim.uikit.impl;

import com.netease.nim.uikit.common.adapter.CustomRecentCustomization;

public class NimUIKitImpl {
    private static CustomRecentCustomization recentCustomization;

    public static void setRecentCustomization(CustomRecentCustomization customization) {
        recentCustomization = customization;
    }

    public static CustomRecentCustomization getRecentCustomization() {
        return recentCustomization;
    }
}
