package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Real-name certification from the account screen. */
@RunWith(RobolectricTestRunner.class)
public class CertifyTest {

	private static Backend backend;

	@BeforeClass
	public static void startBackend() throws Exception {
		backend = Screens.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		backend.stop();
	}

	@Test
	public void wellFormedIdCertifiesTheAccount() throws Exception {
		AccountTest.logIn("13800000000", "123456");
		Activity screen = Screens.start(UserCertifyActivity.class);
		((EditText) screen.findViewById(R.id.et_name)).setText("王小满");
		((EditText) screen.findViewById(R.id.et_card)).setText("11010519491231");
		screen.findViewById(R.id.btn_certify).performClick();
		Screens.settle();
		assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_error).getVisibility());
		assertNull(Screens.nextStarted(screen));

		((EditText) screen.findViewById(R.id.et_card)).setText("11010519491231002X");
		screen.findViewById(R.id.btn_certify).performClick();
		Screens.settle();
		Intent page = Screens.nextStarted(screen);
		assertEquals(WebBrowserActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").length() > 0);

		// not certified until the result page reports
		Activity before = Screens.start(AccountManagerActivity.class);
		before.findViewById(R.id.certifyLayout).performClick();
		Screens.settle();
		assertEquals(UserCertifyActivity.class.getName(), Screens.nextStarted(before).getComponent().getClassName());

		// the result page, served by the server, reports the certified name and gender back through the JS bridge (its script's
		// closeWeb call, run here as the page's script would) and closes
		WebBrowserActivity result = Screens.start(page);
		String html = new Scanner(new URL(page.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
		Matcher call = Pattern.compile("oiwvjsbridge\\.closeWeb\\(encodeURIComponent\\(JSON\\.stringify\\((.*)\\)\\)\\);").matcher(html);
		assertTrue(html, call.find());
		result.closeWeb(URLEncoder.encode(call.group(1), "UTF-8"));
		Screens.settle();
		assertTrue(result.isFinishing());
		shadowOf(screen).receiveResult(page, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
		Screens.settle();
		assertTrue(screen.isFinishing());
		assertEquals("王小满", shadowOf(screen).getResultIntent().getStringExtra("name"));
		assertEquals(0, shadowOf(screen).getResultIntent().getIntExtra("gender", -1));

		Activity account = Screens.start(AccountManagerActivity.class);
		account.findViewById(R.id.certifyLayout).performClick();
		Screens.settle();
		assertEquals("已完成认证", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextStarted(account));
	}
}
