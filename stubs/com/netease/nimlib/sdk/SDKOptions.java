// Stand-in for the NetEase NIM SDK (com.netease.nimlib.sdk, not served here): the start options the app fills in
// (kept; the in-memory stand-in needs none of them).
package com.netease.nimlib.sdk;

import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;

public class SDKOptions {
    public String sdkStorageRootPath;
    public String databaseEncryptKey;
    public boolean preloadAttach;
    public int thumbnailSize;
    public boolean sessionReadAck;
    public boolean animatedImageThumbnailEnabled;
    public boolean asyncInitSDK;
    public boolean reducedIM;
    public boolean checkManifestConfig;
    public boolean shouldConsiderRevokedMessageUnreadCount;
    public MessageNotifierCustomization messageNotifierCustomization;
    public StatusBarNotificationConfig statusBarNotificationConfig;
}
