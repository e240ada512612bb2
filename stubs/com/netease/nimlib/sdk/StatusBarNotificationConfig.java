// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): how new messages would show in the
// status bar (kept; the stand-in posts no notification).
package com.netease.nimlib.sdk;

public class StatusBarNotificationConfig {
    public int notificationSmallIconId;
    public boolean ring;
    public boolean vibrate;
    public boolean notificationFolded;
    public Class<?> notificationEntrance;
}
