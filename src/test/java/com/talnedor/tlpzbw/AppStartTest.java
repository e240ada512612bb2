package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Starts the app as Android would, with Robolectric as its host: the backend replacement on loopback, MyApplication
 * from the manifest, then the manifest's launcher activity, following each screen it starts as a first run does.
 * Prints what each screen shows and writes a PNG of it to target/screens/. With -Dopen=URI a deep link is then
 * delivered as an ACTION_VIEW intent resolved through the manifest; with -Dopen=tab:N MainFrameActivity opens tab N.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest {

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
	public void firstRunShowsTheGuideThenTheHomeTab() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(context instanceof MyApplication);
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		assertNotNull("no launcher activity in the manifest", launch);

		Activity screen = Screens.follow(Screens.start(launch));
		Screens.show(screen, "1-start");
		assertEquals(GuideForNew.class, screen.getClass());

		Screens.click(screen, "先去看看");
		screen = Screens.follow(screen);
		Screens.show(screen, "2-main");
		assertEquals(MainFrameActivity.class, screen.getClass());

		String open = System.getProperty("open", "");
		if (open.startsWith("tab:")) {
			Intent tab = new Intent(context, MainFrameActivity.class).putExtra("position", Integer.parseInt(open.substring(4)));
			Screens.show(Screens.follow(Screens.start(tab)), "3-" + open.replace(':', '-'));
		} else if (!open.isEmpty()) {
			Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(open)).setPackage(context.getPackageName());
			ResolveInfo target = context.getPackageManager().resolveActivity(link, 0);
			assertNotNull("no screen takes " + open, target);
			link.setClassName(context, target.activityInfo.name);
			Screens.show(Screens.follow(Screens.start(link)), "3-link");
		}
	}
}
