// Stand-in for OPPO push's service (com.coloros.mcssdk, vendor jar): a Service the push system would
// bind and hand command (mode.CommandMessage), app (mode.AppMessage) and data (mode.SptDataMessage)
// messages to through processMessage. Nothing sends any here; the base handlers do nothing.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.AppMessage;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void processMessage(Context context, CommandMessage commandMessage) {
    }

    public void processMessage(Context context, AppMessage appMessage) {
    }

    public void processMessage(Context context, SptDataMessage dataMessage) {
    }
}
