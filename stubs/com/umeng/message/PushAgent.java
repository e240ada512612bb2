// Stand-in for Umeng push's PushAgent (com.umeng.message, not served here): no push server is reached,
// so register reports no device token. The click handler the app sets is kept, and
// handleNotification (for tests) hands it a message as a tap on a notification would.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class PushAgent {
    private static PushAgent instance;

    private Context context;
    private UmengNotificationClickHandler clickHandler;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        instance.context = context.getApplicationContext();
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
    }

    public void onAppStart() {
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    /** Delivers msg to the registered click handler; clicked says whether it was a tap or a dismiss. */
    public void handleNotification(UMessage msg, boolean clicked) {
        if (clickHandler == null) {
            return;
        }
        msg.clickOrDismiss = clicked;
        clickHandler.dealWithCustomAction(context, msg);
    }
}
