package com.talnedor.app.utils;

import android.app.Activity;
import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Vibrator;

/**
 * Sound and vibration for in-app notices.
 */
public class AlertHelper {

    /**
     * Plays the default notification sound and vibrates once with the pattern.
     */
    public static void alert(Activity activity, long[] pattern) {
        try {
            Ringtone ringtone = RingtoneManager.getRingtone(activity,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        vibrate(activity, pattern);
    }

    /**
     * Vibrates once with the pattern (off/on durations in ms).
     */
    public static void vibrate(Activity activity, long[] pattern) {
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(pattern, -1);
        }
    }
}
