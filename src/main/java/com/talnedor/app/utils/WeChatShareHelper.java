/*
 * Sends content to WeChat through the Tencent open SDK: text, local or downloaded images, music,
 * web pages, mini programs, and a birthday invitation that carries the current user's profile as
 * JSON. parseUserInfo turns such JSON back into a BuddyRef. getInstance must be called first. It
 * stores the context and the session/timeline choice in static fields and lazily creates the
 * shared IWXAPI, so every later share uses whatever the last getInstance call set. Most share
 * methods first check that WeChat is installed and show a toast if it is not. Thumbnails are
 * scaled bitmaps turned into PNG bytes by bitmapToBytes.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BuddyRef;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class WeChatShareHelper {

	/**
	 * Replaced on every getInstance call, and used for resources, the user lookup and the install
	 * check.
	 */
	static Context context;
	static IWXAPI wxApi;
	/**
	 * True selects the chat session scene and false the timeline, in each request that sets a
	 * scene.
	 */
	static boolean sendToSession;
	public static WeChatShareHelper instance;

	public static WeChatShareHelper getInstance(Context context) {
		return getInstance(context, false);
	}

	public static WeChatShareHelper getInstance(Context context,
			boolean sendToSession) {
		// The object itself holds no state. Each call overwrites the static context and
		// sendToSession that all callers share.
		if (instance == null) {
			instance = new WeChatShareHelper();
		}
		// The API object is created once, with the first context seen; only the web page methods
		// replace it.
		if (wxApi == null) {

			wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER",
					false);

		}
		WeChatShareHelper.context = context;
		WeChatShareHelper.sendToSession = sendToSession;
		return instance;

	}

	public void shareBirthdayInvite(int command) {

		if (!isWeChatInstalled()) {
			showNotInstalledToast();
			return;
		}

		Bitmap thumb = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.appicon);

		WXMediaMessage msg = new WXMediaMessage();

		msg.title = "塔罗牌占卜屋";

		// Command 2 asks the recipient for their birthday, and any other value offers the sender's
		// own. The same number goes into the JSON payload.
		if (command == 2) {
			msg.description = "Hi,我想把你的生日添加到我的塔罗牌占卜屋里，点击即可告诉我生日";
		} else {
			msg.description = "Hi,这是我的生日，点击即可添加到塔罗牌占卜屋";
		}

		WXAppExtendObject appdata = new WXAppExtendObject();
		// If building the JSON fails, the message is still sent without extInfo.
		try {
			String extInfo = buildUserInfoJson(command);

			appdata.extInfo = extInfo;
		} catch (Exception e) {
			e.printStackTrace();
		}

		msg.mediaObject = appdata;
		msg.setThumbImage(Bitmap.createScaledBitmap(thumb, 100, 100, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;

		wxApi.sendReq(req);
		// This method and shareTextMessage unregister the app right after sending; the image,
		// music and web page methods do not.
		wxApi.unregisterApp();

	}

	public void shareText(String text) {
		// The text doubles as the description, and the app name is the title.
		shareTextMessage(text, text, "塔罗牌占卜屋");
	}

	public void shareTextMessage(String text, String description,
			String title) {
		if (!isWeChatInstalled()) {
			showNotInstalledToast();
			return;
		}

		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = description;
		msg.title = title;

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = (sendToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline);
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
		wxApi.unregisterApp();
	}

	public String buildTransaction(final String type) {
		// Type "img" at time 12345 gives "img12345", and a null type gives just "12345". Two calls
		// with the same type in the same millisecond get equal IDs.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	public void shareImageFile(String path, String description, String title) {
		if (!isWeChatInstalled()) {
			showNotInstalledToast();
			return;
		}
		File file = new File(path);
		// A missing file shows a toast and nothing is sent.
		if (!file.exists()) {
			Toast toast = Toast.makeText(context, "文件不存在", Toast.LENGTH_LONG);
			toast.show();
			VdsAgent.showToast(toast);
			return;
		}

		WXImageObject bmpObj = new WXImageObject();
		bmpObj.setImagePath(path);

		// 用WXImageObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = bmpObj;
		msg.description = description;
		msg.title = title;
		// The full image goes by path, while a 100x100 copy, recycled after encoding, becomes the
		// thumbnail.
		Bitmap bt = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(path),
				100, 100, true);
		// 生成缩略图
		msg.thumbData = bitmapToBytes(bt, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img"); // transaction字段用于唯一标识一个请求
		req.message = msg;
		req.scene = (sendToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline);
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	public void shareMusic(String name, String artist, String thumbUrl,
			String fileUrl) {

		if (!isWeChatInstalled()) {
			showNotInstalledToast();
			return;
		}

		// 初始化一个WXMusicObject对象
		WXMusicObject music = new WXMusicObject();
		music.musicUrl = fileUrl;

		// 用WXMusicObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = music;
		msg.title = name;
		msg.description = artist;

		// thumbUrl is decoded as a local file path; if that yields no bitmap, the app icon is used
		// instead.
		Bitmap bmp = BitmapFactory.decodeFile(thumbUrl);
		if (bmp == null) {
			bmp = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.appicon);
		}
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 100, 100, true);

		msg.thumbData = bitmapToBytes(thumbBmp, true);

		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("music");
		req.message = msg;
		req.scene = (sendToSession ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline);

		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
	}

	public void shareImageUrl(String imagePath, String description, String title) {
		if (!isWeChatInstalled()) {
			showNotInstalledToast();
			return;
		}
		Bitmap bm;
		try {
			WXImageObject imageObject = new WXImageObject();
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = imageObject;
			msg.description = description;
			msg.title = title;
			// The image is downloaded synchronously to build the image data and thumbnail; any
			// failure (bad URL, I/O, decode) is caught and nothing is sent.
			URL url = new URL(imagePath);
			InputStream in = url.openStream();
			try {
				bm = BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
			// The full bitmap is not recycled because it is scaled for the thumbnail next; only
			// the scaled copy is recycled.
			imageObject.imageData = bitmapToBytes(bm, false);
			Bitmap bt = Bitmap.createScaledBitmap(bm, 100, 100, true);
			// 生成缩略图
			msg.thumbData = bitmapToBytes(bt, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("img");
			req.message = msg;
			req.scene = (sendToSession ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline);
			wxApi.sendReq(req);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void shareWebpageByResId(String url, int resId, String description,
			String title) {
		if (isWeChatInstalled()) {
			// Each web page share creates a fresh IWXAPI and replaces the shared one.
			wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER",
					false);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			Bitmap bm = BitmapFactory.decodeResource(context.getResources(),
					resId);

			// The resource bitmap is encoded at its own size without scaling, then recycled.
			msg.thumbData = bitmapToBytes(bm, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = sendToSession ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} else {
			showNotInstalledToast();
		}
	}

	public void shareWebpage(String url, String imgPath, String description,
			String title) {
		if (isWeChatInstalled()) {
			wxApi = WXAPIFactory.createWXAPI(context, "WX_APP_ID_PLACEHOLDER",
					false);
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = title;
			msg.description = description;

			Bitmap bmp = null;
			Bitmap bm = null;
			// The thumbnail comes from imgPath only when it names an existing, decodable file,
			// scaled to 100x100; otherwise the app icon is used unscaled.
			if (StringUtils.isNotEmpty(imgPath)) {
				File file = new File(imgPath);
			
				if (file.exists()) {
					bmp = BitmapFactory.decodeFile(imgPath);
					if (bmp != null) {
						bm = Bitmap.createScaledBitmap(bmp, 100, 100, true);
					}
				}
			}
			if (bm == null) {
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.appicon);
			}
			msg.thumbData = bitmapToBytes(bm, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = sendToSession ? SendMessageToWX.Req.WXSceneSession
					: SendMessageToWX.Req.WXSceneTimeline;
			wxApi.sendReq(req);
		} else {
			showNotInstalledToast();
		}
	}

	public void shareMiniProgram(ShareInfo info) {
		// Only the session scene gets a mini program card. For the timeline, the summary is
		// treated as a local image path and shared through shareImageFile, and nothing is sent if
		// it is empty.
		if (sendToSession) {
			WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
			miniProgramObject.webpageUrl = info.getUrl(); // 兼容低版本的网页链接
			miniProgramObject.userName = info.getSavePath();
			miniProgramObject.path = info.getCategory();
			WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
			msg.title = info.getName(); // 小程序消息title
			msg.description = info.getDescription();// 小程序消息desc
			// 小程序消息封面图片
			Bitmap bm = null;
			String imgPath = info.getImage();
			if (StringUtils.isNotEmpty(imgPath)) {
				File file = new File(imgPath);

				if (file.exists()) {
					Bitmap bmp = BitmapFactory.decodeFile(imgPath);
					if (bmp != null) {
						// The cover is scaled to 280x226 instead of the 100x100 used for other
						// thumbnails.
						bm = Bitmap.createScaledBitmap(bmp, 280, 226, true);
					}
				}
			}

			if (bm == null && context != null) {
				bm = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.appicon);
			}
			msg.thumbData = bitmapToBytes(bm, true);
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneSession;
			wxApi.sendReq(req);
		} else {
			if(!TextUtils.isEmpty(info.getSummary())){
				shareImageFile(info.getSummary(), info.getDescription(), info.getName());
			}
		}
	}

	private void showNotInstalledToast() {
		// The toast uses the application context, not the stored one.
		Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), "未安装微信！",
				Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	/**
	 * Encodes the bitmap as PNG into memory, where the quality value has no effect because PNG is
	 * lossless. With recycle true, the caller must not use the bitmap afterwards.
	 */
	public byte[] bitmapToBytes(Bitmap image, boolean recycle) {

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		if (recycle)
			image.recycle();
		byte[] imageBytes = baos.toByteArray();
		try {
			baos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageBytes;
	}

	/**
	 * Produces {"command": n, "info": {...}} with every value written as a string. The Person
	 * fields map to keys as named here, and mediaUrl and the first valid file URL each fill two
	 * keys. parseUserInfo reads the numbers back with getInt, which accepts numeric strings.
	 */
	public String buildUserInfoJson(int command) throws JSONException {
		JSONObject object = new JSONObject();
		object.put("command", "" + command);

		JSONObject userInfo = new JSONObject();
		// The stored current user is read with the context from the last getInstance call.
		Person user = AppPrefs.getUserInfo(context);
		userInfo.put("name", user.getTitle());
		userInfo.put("gender", "" + user.getState());
		userInfo.put("avatar", user.getLinkUrl());
		userInfo.put("birth_y", "" + user.getBirthYear());
		userInfo.put("birth_m", "" + user.getBirthMonth());
		userInfo.put("birth_d", "" + user.getBirthDay());
		userInfo.put("birth_is_lunar", "" + user.getBirthLunar());
		userInfo.put("suid", user.getMediaUrl());
		userInfo.put("src", user.getMediaUrl());
		userInfo.put("phone_num", user.getFirstValidFileUrl());
		userInfo.put("phone", user.getFirstValidFileUrl());
		userInfo.put("address", user.getBrief());
		userInfo.put("email", user.getNickname());
		userInfo.put("wish", user.getDescription());
		object.put("info", userInfo);
		return object.toString();
	}

	public BuddyRef parseUserInfo(String result) throws ApiException,
			JSONException {
		JSONObject object = new JSONObject(result);
		// A payload without command raises ApiException with its errcode. If errcode is also
		// absent, getInt throws JSONException instead.
		if (!object.has("command") || object.getString("command") == null) {
			throw new ApiException(object.getInt("errcode"), "出错了");
		}
		BuddyRef ref = new BuddyRef();
		ref.setFlag(object.getInt("command"));
		// name and the four birth fields are required and throw if absent. The other fields fall
		// back to 0 or an empty string.
		if (object.has("info")) {
			JSONObject info = object.getJSONObject("info");

			Person user = new Person();
			user.setTitle(info.getString("name"));
			user.setState(info.optInt("gender"));
			user.setLinkUrl(info.optString("avatar"));
			user.setBirthYear(info.getInt("birth_y"));
			user.setBirthMonth(info.getInt("birth_m"));
			user.setBirthDay(info.getInt("birth_d"));
			user.setBirthLunar(info.getInt("birth_is_lunar"));
			user.setSingleFileUrl(info.optString("phone_num"));
			// phone, when present, overrides phone_num, matching the two keys that
			// buildUserInfoJson writes.
			if (info.has("phone")) {
				user.setSingleFileUrl(info.optString("phone"));
			}
			user.setNickname(info.optString("email"));
			user.setDescription(info.optString("wish"));
			user.setMediaUrl(info.optString("src"));
			ref.setBuddy(user);
		}
		return ref;
	}

	public boolean isWeChatInstalled() {
		// WeChat counts as installed when PackageUtils reports a version code above zero for its
		// package.
		return PackageUtils
				.getVersionCode(context, "com.tencent.mm") > 0;
	}
}
