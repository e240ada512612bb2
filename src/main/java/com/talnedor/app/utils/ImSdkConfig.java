/*
 * Assembles the options for the NetEase NIM instant messaging SDK. createSdkOptions is the entry
 * point: it calls configureStatusBar for notifications and getStorageDir for the storage root,
 * then sets the message flags and the notifier customization.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.netease.nim.uikit.api.wrapper.MessageRevokeTip;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderThumbBase;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.IOException;

public class ImSdkConfig {
	public static SDKOptions createSdkOptions(Context context) {

		SDKOptions options = new SDKOptions();
		configureStatusBar(options);
		// SDK files live in a nim subfolder of whatever getStorageDir returns.
		options.sdkStorageRootPath = getStorageDir(context) + "/nim";
		options.databaseEncryptKey = "YOUR_DATABASE_ENCRYPT_KEY";

		options.preloadAttach = true;
		options.thumbnailSize = MsgViewHolderThumbBase.getImageMaxEdge();

		options.sessionReadAck = true;
		options.animatedImageThumbnailEnabled = true;

		options.asyncInitSDK = true;
		options.reducedIM = false;
		options.checkManifestConfig = false;

		options.shouldConsiderRevokedMessageUnreadCount = true;


		options.messageNotifierCustomization = notifierCustomization;

		return options;
	}

	// external cache dir, or a package folder on external storage when unavailable
	static String getStorageDir(Context context) {
		String dir = null;
		// getExternalCacheDir returns null when external storage is unavailable. An IOException
		// while resolving the canonical path is printed, and both cases fall through to the
		// fallback below.
		try {
			if (context.getExternalCacheDir() != null) {
				dir = context.getExternalCacheDir().getCanonicalPath();
			}
		} catch (IOException e) {

			e.printStackTrace();
		}
		if (TextUtils.isEmpty(dir)) {
			// The fallback needs MyApplication's instance to exist already, since its package name
			// forms the folder.
			dir = Environment.getExternalStorageDirectory() + "/" + MyApplication.getInstance().getPackageName();
		}

		return dir;
	}
	private static void configureStatusBar(SDKOptions options) {
		StatusBarNotificationConfig config = new StatusBarNotificationConfig();
		// Notifications ring and vibrate, are not folded together, and tapping one opens
		// MainFrameActivity.
		config.notificationSmallIconId = R.drawable.appicon;

		config.ring = true;
		config.vibrate = true;
		config.notificationFolded = false;
		config.notificationEntrance = MainFrameActivity.class;
		options.statusBarNotificationConfig = config;
	}

	/**
	 * For a custom message with an attachment, both the notification text and the ticker come from
	 * the attachment's inner message; every other message yields null.
	 */
	private static MessageNotifierCustomization notifierCustomization = new MessageNotifierCustomization() {
		@Override
		public String makeNotifyContent(String nick, IMMessage message) {
			if ((message.getMsgType() == MsgTypeEnum.custom) && (message.getAttachment() != null)) {
				CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
				return customAttachment.getInnerMsg();
			} else {
				return null;
			}
		}

		@Override
		public String makeTicker(String nick, IMMessage message) {
			if ((message.getMsgType() == MsgTypeEnum.custom) && (message.getAttachment() != null)) {
				CustomAttachment customAttachment = (CustomAttachment) message.getAttachment();
				return customAttachment.getInnerMsg();
			} else {
				return null;
			}
		}

		@Override
		public String makeRevokeMsgTip(String revokeAccount, IMMessage item) {
			return MessageRevokeTip.getRevokeTipContent(item, revokeAccount);
		}
	};
}
