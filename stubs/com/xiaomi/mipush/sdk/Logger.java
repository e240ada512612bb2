// Stand-in for Xiaomi push's Logger (com.xiaomi, vendor jar not served here): keeps the logger the app
// sets; the stand-in writes no log of its own.
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
    static LoggerInterface logger;

    public static void setLogger(Context context, LoggerInterface newLogger) {
        logger = newLogger;
    }
}
