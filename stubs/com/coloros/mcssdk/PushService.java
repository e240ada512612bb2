// Stand-in for OPPO push's service (com.coloros.mcssdk, vendor jar, shortened names as the app calls
// them): a Service the push system would bind and hand command (e.b_2), app (e.a_2) and data (e.d_2)
// messages to. Nothing sends any here; the base handlers do nothing.
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.e.a_2;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d_2;

public class PushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void a(Context context, b_2 commandMessage) {
    }

    public void a(Context context, a_2 appMessage) {
    }

    public void a(Context context, d_2 dataMessage) {
    }
}
