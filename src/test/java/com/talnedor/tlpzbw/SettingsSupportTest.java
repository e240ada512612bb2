package com.talnedor.tlpzbw;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings, support, web, media: privacy setting, feedback, version check, the JS bridge's authorisation, the image viewer. */
@RunWith(RobolectricTestRunner.class)
public class SettingsSupportTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	private static String get(String path) throws Exception {
		try (InputStream in = new URL(backend.getBaseUrl() + path).openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** Sharing my birthday in the cloud is switched on in the privacy screen, kept in prefs and put in the settings to upload. */
	@Test
	public void privacyToggleIsSavedForTheSettingsUpload() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		PrivacySettingActivity screen = Screens.start(PrivacySettingActivity.class);
		ToggleButton cloudBirth = (ToggleButton) screen.findViewById(R.id.cloud_birth);
		boolean before = AppPrefs.isCloudBirthShare(context);

		cloudBirth.performClick();

		assertEquals(!before, AppPrefs.isCloudBirthShare(context));
		assertEquals(before ? 0 : 1, new UserSettingSync(context).buildSettings().getShareBirth());
	}

	/** A setting changed and uploaded (my name shown to those who remember my birthday) is fetched back at the next sign-in and applied. */
	@Test
	public void uploadedSettingIsFetchedBackAtSignInAndApplied() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ImChatTest.signIn();
		Robolectric.setupContentProvider(WhoRememberTest.PhoneBook.class, "com.android.contacts");
		WhoRememberMeActivity screen = Screens.start(new Intent(context, WhoRememberMeActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		ListView list = (ListView) screen.findViewById(R.id.who_listview);
		list.setSelection(list.getCount() - 1);
		Screens.settle();
		Screens.click(screen, "立即开启");

		// as on another phone, where the setting is still off
		AppPrefs.setShowMyName(context, false);
		ImChatTest.signIn();
		assertTrue(AppPrefs.isShowMyName(context));
	}

	/** A feedback typed and sent (opened from either settings screen) shows in the thread and reaches the server; empty input sends nothing. */
	@Test
	public void feedbackIsSentAndShownButEmptyInputIsNot() throws Exception {
		SettingActivity older = Screens.start(SettingActivity.class);
		assertTrue(Screens.texts(older).toString(), Screens.texts(older).containsAll(Arrays.asList("修改资料", "给我们评分", "关于")));
		Screens.click(older, "意见反馈");
		assertEquals(FeedbackActivity.class.getName(), Screens.nextStarted(older).getComponent().getClassName());
		MySettingActivity settings = Screens.start(MySettingActivity.class);
		assertTrue(Screens.texts(settings).toString(), Screens.texts(settings).containsAll(Arrays.asList("账号设置", "提醒设置", "支付密码", "隐私协议")));
		Screens.click(settings, "意见反馈");
		FeedbackActivity screen = Screens.start(Screens.nextStarted(settings));
		Screens.click(screen, "发送");
		assertEquals("写点内容吧", ShadowToast.getTextOfLatestToast());
		assertEquals("[]", get("/message/fetch_feedbacks"));

		((EditText) screen.findViewById(R.id.input)).setText("提醒声音太小了");
		Screens.click(screen, "发送");

		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("提醒声音太小了"));
		assertTrue(get("/message/fetch_feedbacks").contains("提醒声音太小了"));
		assertEquals("", ((EditText) screen.findViewById(R.id.input)).getText().toString());
	}

	/** Checking for updates (support → about us) with a newer version on the server opens the update screen with its changes. */
	@Test
	public void checkUpdateOpensTheUpdateScreenWithTheChanges() throws Exception {
		SupportUsActivity support = Screens.start(SupportUsActivity.class);
		assertTrue(Screens.texts(support).toString(), Screens.texts(support).containsAll(Arrays.asList("精彩推荐", "精品应用", "检查更新", "网络测试")));
		Screens.click(support, "关于我们");
		MoreActivity screen = Screens.start(Screens.nextStarted(support));
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).containsAll(Arrays.asList("用户协议", "清除缓存", "邀请")));
		Screens.click(screen, "检查更新");
		Intent next = Screens.nextStarted(screen);
		assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
		AppUpdateActivity update = Screens.start(next);
		assertTrue(Screens.texts(update).toString(), String.join("\n", Screens.texts(update)).contains("新增星座配对"));

		// 立即更新 downloads the package from the server and hands it to the installer
		update.findViewById(R.id.upgrade).performClick();
		Intent install = null;
		for (int i = 0; i < 10 && install == null; i++) {
			Screens.settle();
			install = Screens.nextStarted(update);
		}
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "birthdayTlpzbw/birthdayTlpzbw.apk").length() > 0);
	}

	/** A page on a host the server authorises may copy text through the JS bridge; a page on any other host may not. */
	@Test
	public void jsBridgeRunsOnlyForHostsTheServerAuthorises() throws Exception {
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		String call = "{\"key\":\"k1\",\"params\":{\"content\":\"%s\"}}";

		WebBrowserActivity other = Screens.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra("url", "https://evil.example/page"));
		other.clip(URLEncoder.encode(String.format(call, "abc"), "UTF-8"));
		Screens.settle();
		assertFalse(clipboard.hasPrimaryClip());

		WebBrowserActivity own = Screens.start(new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra("url", "https://m.app.example/guide/invite"));
		own.clip(URLEncoder.encode(String.format(call, "INVITE88"), "UTF-8"));
		Screens.settle();
		assertEquals("INVITE88", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	/** The fact image viewer pages through the images it was given, starting at the chosen one. */
	@Test
	public void imageViewerPagesThroughTheGivenImages() throws Exception {
		ArrayList<String> imgs = new ArrayList<>(Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg"));
		FactImgViewActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FactImgViewActivity.class)
				.putStringArrayListExtra("imgs", imgs).putExtra("position", 1));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.viewpager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	/** The gallery moves its hint picture into place, then pages through the images from the chosen one. */
	@Test
	public void galleryPagesThroughTheGivenImagesFromTheChosenOne() throws Exception {
		ArrayList<String> urls = new ArrayList<>(Arrays.asList("https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg"));
		GalleryActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), GalleryActivity.class)
				.putStringArrayListExtra("urls", urls).putExtra("position", 1).putExtra("scales", new int[]{200, 200}).putExtra("suffix", ""));
		ViewPager pager = (ViewPager) screen.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("2 / 3"));
	}

	/** The photo wall picker opens on the recent photos and, with none checked, returns OK without a selection. */
	@Test
	public void photoWallWithNothingCheckedReturnsNoSelection() throws Exception {
		PhotoWallActivity screen = Screens.start(PhotoWallActivity.class);
		Screens.click(screen, "确定");
		assertTrue(screen.isFinishing());
		assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(screen).getResultCode());
		assertEquals(null, org.robolectric.Shadows.shadowOf(screen).getResultIntent().getSerializableExtra("data"));
	}

	/** A folder opened from the album list shows its photos, also when the recent-photos query finds none. */
	@Test
	public void photoWallOpensAFolderWithItsPhotos() throws Exception {
		File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
		folder.mkdirs();
		new File(folder, "a.jpg").createNewFile();
		PhotoWallActivity screen = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PhotoWallActivity.class)
				.putExtra("code", 100).putExtra("folderPath", folder.getAbsolutePath()));
		assertTrue(Screens.texts(screen).toString(), Screens.texts(screen).contains("Camera"));
		assertEquals(1, ((android.widget.GridView) screen.findViewById(R.id.photo_wall_grid)).getAdapter().getCount());
	}

	/** Checking for updates on the support screen closes its loading dialog and opens the update screen with the changes. */
	@Test
	public void supportUpdateCheckClosesItsLoadingDialog() throws Exception {
		SupportUsActivity support = Screens.start(SupportUsActivity.class);
		Screens.click(support, "检查更新");
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Intent next = Screens.nextStarted(support);
		assertEquals(AppUpdateActivity.class.getName(), next.getComponent().getClassName());
		AppUpdateActivity update = Screens.start(next);
		assertTrue(Screens.texts(update).toString(), String.join("\n", Screens.texts(update)).contains("新增星座配对"));
	}

	/** A page that asks the JS bridge to load the user's settings while nobody is signed in is told it failed, under its own callback. */
	@Test
	public void jsBridgeTellsAPageThatLoadingSettingsNeedsASignIn() throws Exception {
		android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
		com.talnedor.tlpzbw.fragement.WebFragment page = new com.talnedor.tlpzbw.fragement.WebFragment();
		android.os.Bundle args = new android.os.Bundle();
		args.putString("url", "https://m.app.example/guide/settings");
		page.setArguments(args);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
		page.pageUrl = "https://m.app.example/guide/settings";
		page.loadUserSetting(URLEncoder.encode("{\"key\":\"k1\"}", "UTF-8"));
		Screens.settle();
		String last = org.robolectric.Shadows.shadowOf((android.webkit.WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
		assertTrue(last, last.startsWith("javascript:oibridge.loadUserSettingRet(") && last.contains("errCode\\\":1"));
	}
}
