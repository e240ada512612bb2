package com.talnedor.tlpzbw.receiver;

import android.content.Context;
import android.content.Intent;

import com.talnedor.analytics.StatSdk;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.push.PushAction;
import com.talnedor.tlpzbw.push.PushMessageParser;
import com.talnedor.tlpzbw.service.ActionService;
import com.talnedor.tlpzbw.service.CoreService;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import org.json.JSONObject;

/**
 * 小米推送消息接收器
 *
 */

public class MessageReceiver extends PushMessageReceiver {

    /**
     * Pass-through messages are dropped with no tracking or processing.
     */
    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        VdsAgent.onXiaoMiMessageArrived(this, context, message);
        // The analytics hook runs before the SDK's default arrival handling.
        super.onNotificationMessageArrived(context, message);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        VdsAgent.onXiaoMiMessageClick(this, context, message);
        // A null message or empty content only prints an error line; no service is started.
        if (message != null && !StringUtils.isEmpty(message.getContent())) {
            String content = message.getContent();
            Intent intent = new Intent();
            intent.setClass(context, ActionService.class);
            // If parsing yields null, ActionService is not started, but CoreService below still
            // is.
            PushAction pushAction = PushMessageParser.parse(content);
            if (pushAction != null) {
                pushAction.setUri(pushAction.getUri().replaceFirst("^birthdayplus://", "interlocution://"));
                // Records whether the SDK displayed this message as a notification, so
                // ActionService can tell how the action arrived.
                pushAction.setFromNotify(message.isNotified());
                intent.putExtra("action", pushAction);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startService(intent);
            }
            // Any failure to start CoreService is swallowed, so the tap handling above still
            // stands.
            try {
                context.startService(new Intent(context, CoreService.class));
            } catch (Exception e) {
            }
        } else {
            System.out.println("错误的推送内容");
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // Argument 0 is read as the token and argument 1 as the alias. Shorter or null argument
        // lists leave them null.
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String token = null;
        String alias = null;
        if (arguments != null && arguments.size() > 0) {
            token = arguments.get(0);
        }
        if (arguments != null && arguments.size() > 1) {
            alias = arguments.get(1);
        }
        // Only the register command is handled; results of other commands are ignored.
        if ("register".equals(command)) {
            long resultCode = message.getResultCode();
            // Requires result code 0 and a non-empty token. A failed registration changes neither
            // the channel nor the stored token.
            if (resultCode == 0L && StringUtils.isNotEmpty(token)) {
                // 设置小米渠道
                StatSdk.setChannel(context, "xiaomi:" + token);
                try {
                    // Stores a JSON string of the form {"time":…, "type":"小米推送",
                    // "token":"xiaomi:<token>"}. A JSON error skips only this save, and the
                    // channel set above remains.
                    JSONObject tokenInfo = new JSONObject();
                    tokenInfo.put("time", StatHelper.nowTimestamp());
                    tokenInfo.put("type", "小米推送");
                    tokenInfo.put("token", "xiaomi:" + token);
                    AppPrefs.setPushDeviceToken(context, tokenInfo.toString());
                } catch (Exception ignored) {
                }
            }
        }
    }
}
