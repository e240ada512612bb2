// Stand-in for Umeng's common SDK init (com.umeng.commonsdk, not served here): nothing to set up.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {

    public static void init(Context context, int deviceType, String pushSecret) {
    }
}
