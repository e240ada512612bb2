/*
 * Share screen driven by a URI whose "intent" query parameter carries URL-encoded JSON that fills
 * a ShareInfo, and whose "event" parameter is kept in eventName. After parsing, fillDefaults
 * supplies a title and texts, two DownloadTasks fetch the picture and the thumbnail into
 * SHARE_DIR, and updateLayoutVisibility shows only the platform rows named in the JSON "type"
 * field. onClick hands shareInfo to ShareUtil or builds a system send or SMS intent, and ShareUtil
 * receives SDK results through onActivityResult.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.talnedor.api.ApiException;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class ShareActivity extends BaseActivity implements View.OnClickListener {
	private ShareUtil shareHelper;
	private String eventName;
	private String picPath;

	LinearLayout friendLayout;
	LinearLayout friendsLayout;
	LinearLayout qqLayout;
	LinearLayout qzoneLayout;
	LinearLayout sinaLayout;
    LinearLayout txWeiboLayout;
    LinearLayout renrenLayout;
    LinearLayout smsLayout;

	/**
	 * Computed once when the class loads. Both downloads write here and name each file after the
	 * hash of its source URL.
	 */
	private static final String SHARE_DIR = Environment
			.getExternalStorageDirectory().toString()
			+ "/365shengri/share/";



	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_layout);
		// Without a data URI the JSON step is skipped, and the screen runs on fillDefaults values
		// with every platform row left as the layout declares it.
		Uri uri = getIntent().getData();
        setTitle("分享");
		if (uri != null) {
			String intentString = uri.getQueryParameter("intent");
			eventName = uri.getQueryParameter("event");
			// A URI without the "intent" parameter closes the screen at once, before the share
			// helper or any view field is set up.
			if (StringUtils.isEmpty(intentString)) {
				showShortToast("参数错误");

				finish();
				return;
			}


			try {
				// The value is decoded once more after getQueryParameter. A parse error is only
				// printed, leaving shareInfo with whatever setters ran before the failure;
				// optString gives "" for absent keys.
				intentString = URLDecoder.decode(intentString, "utf-8");
				JSONObject object = new JSONObject(intentString);
				// JSON keys land in ShareInfo properties with other names: "type" goes to
				// thumbnail, "thumb_url" to image and "pic_url" to subtitle, and the rest of the
				// class reads them under these property names.
				shareInfo.setThumbnail(object.optString("type"));
				shareInfo.setName(object.optString("title"));
				shareInfo.setDescription(object.optString("text"));
				shareInfo.setImage(object.optString("thumb_url"));
				shareInfo.setSubtitle(object.optString("pic_url"));
				shareInfo.setUrl(object.optString("url"));
				shareInfo.setCategory(object.optString("miniProgramPath"));
				shareInfo.setSavePath(object.optString("miniProgramUserName"));
				shareInfo.setAuthor(object.optString("qrCode"));
				shareInfo.setDate(object.optString("qrCodeBg_url"));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		shareHelper = new ShareUtil();
		shareHelper.setShareResultListener(shareListener);
		// Runs after parsing, so the defaults fill only what the JSON left empty, and before the
		// downloads, which read the parsed URLs.
		fillDefaults();
		friendLayout = (LinearLayout) findViewById(R.id.friendLayout);
		friendsLayout = (LinearLayout) findViewById(R.id.friendsLayout);
		qqLayout = (LinearLayout) findViewById(R.id.qqLayout);
		qzoneLayout = (LinearLayout) findViewById(R.id.qzoneLayout);
		sinaLayout = (LinearLayout) findViewById(R.id.sinaLayout);
        txWeiboLayout = (LinearLayout) findViewById(R.id.txWeibo);
        renrenLayout = (LinearLayout) findViewById(R.id.renrenLayout);
        smsLayout = (LinearLayout) findViewById(R.id.smsLayout);
		// The picture download is optional; when pic_url is empty, picPath stays null and
		// shareBySystem sends text only.
		if (StringUtils.isNotEmpty(shareInfo.getSubtitle())) {
			downloadPic();
		}

		downloadThumb();
		// Needs the row fields found just above, which is why it runs after the findViewById
		// calls.
		updateLayoutVisibility();


		// Reached only when onCreate runs to its end.
		registerReceiver(shareResultReceiver, new IntentFilter(
				"com.octinn.shareresult"));
	}

	public void onDestroy() {
		super.onDestroy();
		try {
			unregisterReceiver(shareResultReceiver);
		} catch (IllegalArgumentException e) {
			// onCreate may have returned before the receiver was registered
		}
	}

	/**
	 * The handler only reports the broadcast to VdsAgent and changes no state of this screen.
	 */
	BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
		}
	};

	/**
	 * Shows a loading dialog while the picture downloads and, if the file exists, stores its
	 * absolute path in picPath and in the shareInfo summary. The isFinishing checks keep dialogs
	 * untouched once the screen is closing. A URL whose hashCode is -12345 is saved as
	 * "-12345.jpg", since the hash can be negative.
	 */
	public void downloadPic() {
		new DownloadTask(shareInfo.getSubtitle(), SHARE_DIR,
				shareInfo.getSubtitle().hashCode() + ".jpg",
				new DownloadTask.DownloadListener() {
					public void onStart() {
						if (!isFinishing()) {
							showLoadingDialog("请稍候...");
						}
					}

					public void onProgress(long current, long max) {
					}

					public void onError(ApiException exception) {
						if (!isFinishing())
							dismissLoading();
					}

					public void onComplete(File file) {
						if (!isFinishing())
							dismissLoading();
						if (file.exists()) {
							picPath = file.getAbsolutePath();
							shareInfo.setSummary(picPath);
						}
					}

					public void onCancel() {
						if (!isFinishing()) {
							dismissLoading();
							showShortToast("已经取消");
						}
					}
				}).execute();
	}

	/**
	 * The thumbnail download runs silently; on success the remote URL in image is replaced by the
	 * local file path, and on error image keeps the URL.
	 */
	public void downloadThumb() {
		if (StringUtils.isNotEmpty(shareInfo.getImage())) {
			new DownloadTask(shareInfo.getImage(), SHARE_DIR,
					shareInfo.getImage().hashCode() + ".jpg",
					new DownloadTask.DownloadListener() {

						public void onProgress(long current, long max) {
						}

						public void onError(ApiException exception) {
						}

						public void onComplete(File file) {
							if (file.exists()) {
								shareInfo.setImage(file.getAbsolutePath());
							}
						}

						public void onStart() {
						}

						public void onCancel() {
						}
					}).execute();
		}

	}

	ShareInfo shareInfo = new ShareInfo();

	/**
	 * extra is set from the description before the description gets its default, so an empty
	 * description leaves extra holding the default text without the final full stop, while the
	 * description holds the version with it.
	 */
	public void fillDefaults() {
		if (StringUtils.isEmpty(shareInfo.getName())) {
			shareInfo.setName("塔罗牌占卜屋");
		}

        if (StringUtils.isEmpty(shareInfo.getDescription())) {
            shareInfo.setExtra("来自塔罗牌占卜屋的分享");
        } else {
            shareInfo.setExtra(shareInfo.getDescription());
        }
		if (StringUtils.isEmpty(shareInfo.getDescription())) {
			shareInfo.setDescription("来自塔罗牌占卜屋的分享。");
		}
	}

	public void updateLayoutVisibility() {
		if (StringUtils.isNotEmpty(shareInfo.getThumbnail())) {
			// The value is a '|'-separated list: "qq|weibo" shows only the qq and weibo rows and
			// hides the other six. An empty value skips this block and leaves all rows as the
			// layout declares them.
			String[] shares = shareInfo.getThumbnail().split("\\|");

			if (shares == null) {
				return;
			}

			ArrayList<String> platforms = new ArrayList<String>();
			for (String share : shares) {
				platforms.add(share);
			}

			// Matching is exact and case-sensitive against the platform constants at the end of
			// the class.
			friendLayout.setVisibility(platforms.contains(weixinPlatform) ? View.VISIBLE
					: View.GONE);
			friendsLayout.setVisibility(platforms
					.contains(weixinTimelinePlatform) ? View.VISIBLE
					: View.GONE);
			qqLayout.setVisibility(platforms.contains(qqPlatform) ? View.VISIBLE
					: View.GONE);
			qzoneLayout
					.setVisibility(platforms.contains(qzonePlatform) ? View.VISIBLE
							: View.GONE);
			sinaLayout
					.setVisibility(platforms.contains(weiboPlatform) ? View.VISIBLE
							: View.GONE);
            txWeiboLayout.setVisibility(platforms.contains(txWeiboPlatform)? View.VISIBLE: View.GONE);
            renrenLayout.setVisibility(platforms.contains(renrenPlatform)? View.VISIBLE: View.GONE);
            smsLayout.setVisibility(platforms.contains(smsPlatform)? View.VISIBLE: View.GONE);
		}

	}

	@Override
	@Instrumented
	public void onClick(View view) {
        VdsAgent.onClick(this, view);
		// The qzone and txWeibo rows both use the system send intent rather than ShareUtil.
		// shareToWechat gets true from friendLayout and false from friendsLayout.
		switch (view.getId()) {
    case R.id.cancel:
        finish();
        // The close animations are set right after finish so that this exit uses them.
        overridePendingTransition(CommonUtils.getCloseEnterAnim(getApplicationContext()),
                CommonUtils.getCloseExitAnim(getApplicationContext()));
        break;
    case R.id.friendLayout:
        shareHelper.shareToWechat(shareInfo, this, true);
        break;
    case R.id.friendsLayout:
        shareHelper.shareToWechat(shareInfo, this, false);
        break;
    case R.id.qqLayout://QQ
        shareHelper.shareToQq(shareInfo, this);
        break;
	case R.id.qzoneLayout:
			shareBySystem();
		break;
    case R.id.smsLayout:
        shareBySms();
        break;
	case R.id.txWeibo:
			shareBySystem();
		break;
    case R.id.sinaLayout:
			shareHelper.shareToSinaWeibo(shareInfo, this);
		break;
    case R.id.renrenLayout:
        shareHelper.shareWithLogin(shareInfo, this);
		break;
		default:
			break;
		}
	}

    /**
     * Opens an SMS composer with the description as the message body, and attaches an image stream
     * only when the cache file of shareInfo exists.
     */
    public void shareBySms() {
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body",shareInfo.getDescription());
        if (shareInfo.getCacheFile() != null && shareInfo.getCacheFile().exists()) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareInfo.getCacheFile()));
            intent.setType("image/png");
        }
        startActivity(intent);
    }

	ShareUtil.ShareResultListener shareListener = new ShareUtil.ShareResultListener() {
		@Override
		public void onShareSuccess(int type) {
		}

		@Override
		public void onShareFailure(int type) {
		}
	};

	/**
	 * Results are forwarded only when shareHelper exists, since onCreate can finish early without
	 * creating it.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (shareHelper != null) {
			shareHelper.onSnsActivityResult(requestCode, resultCode, data);
		}
	}

	public void shareBySystem() {
        Intent it = new Intent(android.content.Intent.ACTION_SEND);
        it.setType("text/plain");
        if (StringUtils.isNotEmpty(picPath)) {
            it.setType("image/*");
            it.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(picPath)));
        }
        // The text is the description followed straight by the "other" share URL, with nothing
        // between them.
        it.putExtra(Intent.EXTRA_TEXT, shareInfo.getDescription() + shareInfo.getShareUrl("other"));
        startActivity(it);
	}

	/**
	 * Keys matched against the entries of the JSON "type" list in updateLayoutVisibility.
	 */
	private final String weixinPlatform = "weixin";
	private final String weixinTimelinePlatform = "weixin_timeline";
	private final String qqPlatform = "qq";
	private final String qzonePlatform = "qzone";
	private final String weiboPlatform = "weibo";
    private final String txWeiboPlatform = "txweibo";
    private final String renrenPlatform = "renren";
    private final String smsPlatform = "sms";
}
