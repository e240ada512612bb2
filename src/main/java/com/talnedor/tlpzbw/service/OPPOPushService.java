/*
 * Subclass of the push SDK's PushService whose three processMessage overloads, for command, app
 * and SptData messages, each only delegate to the base class, so every message gets the SDK's
 * default handling.
 */
package com.talnedor.tlpzbw.service;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.CommandMessage;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OPPOPushService extends PushService {

    @Override
    public void processMessage(Context context, CommandMessage msg) {
        super.processMessage(context, msg);
    }

    @Override
    public void processMessage(Context context, com.coloros.mcssdk.mode.AppMessage appMessage) {
        super.processMessage(context, appMessage);
    }

    @Override
    public void processMessage(Context context, SptDataMessage upLoadMsg) {
        super.processMessage(context, upLoadMsg);
    }
}
