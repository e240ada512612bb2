package com.talnedor.tlpzbw.service;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.e.b_2;
import com.coloros.mcssdk.e.d_2;

public class OPPOPushService extends PushService {

    @Override
    public void a(Context context, b_2 msg) {
        super.a(context, msg);
    }

    @Override
    public void a(Context context, com.coloros.mcssdk.e.a_2 appMessage) {
        super.a(context, appMessage);
    }

    @Override
    public void a(Context context, d_2 upLoadMsg) {
        super.a(context, upLoadMsg);
    }
}
