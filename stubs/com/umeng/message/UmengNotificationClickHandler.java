// Stand-in for Umeng push's notification click handler (com.umeng.message, not served here): the app
// subclasses it; PushAgent hands it the message of a clicked or dismissed notification.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {

    public void dealWithCustomAction(Context context, UMessage msg) {
    }
}
