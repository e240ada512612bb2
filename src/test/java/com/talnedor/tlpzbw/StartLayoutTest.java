package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** On a phone-sized screen the start's controls are laid out so a user can see and tap them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class StartLayoutTest {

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
	public void guideAndEachTabShowTheirControlsAndTheTabsSitSideBySide() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity screen = Screens.follow(Screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
		assertEquals(GuideForNew.class, screen.getClass());
		assertControlsShow(screen, "weixin_login", "tv_login", "iv_agreement", "tv_agreement", "tv_enter");

		Screens.click(screen, "先去看看");
		MainFrameActivity main = (MainFrameActivity) Screens.follow(screen);
		int[] tabs = {R.id.bottomHomeLayout, R.id.bottomDivineLayout, R.id.bottomGiftLayout, R.id.bottomCenterLayout};
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			Screens.settle();
			assertControlsShow(main, "bottomHomeLayout", "bottomDivineLayout", "bottomActivityLayout", "bottomGiftLayout", "bottomCenterLayout");
		}
		assertTrue(Screens.texts(main).containsAll(java.util.Arrays.asList("首页", "牌阵", "消息", "我的")));

		ViewGroup bar = main.findViewById(R.id.bottomLayout);
		int width = main.getWindow().getDecorView().getWidth();
		int right = 0;
		for (int i = 0; i < bar.getChildCount(); i++) {
			View item = bar.getChildAt(i);
			if (item.getVisibility() != View.VISIBLE) {
				continue;
			}
			int[] at = new int[2];
			item.getLocationOnScreen(at);
			assertTrue("tab items overlap or stack", at[0] >= right);
			assertEquals(bar.getHeight(), item.getHeight());
			right = at[0] + item.getWidth();
		}
		assertTrue("tab bar wider than the screen", right <= width && right > width * 9 / 10);
	}

	/** Every clickable view shown has a size within the screen and shows a text or an image; the named ones are among them. */
	private static void assertControlsShow(Activity screen, String... expected) {
		View root = screen.getWindow().getDecorView();
		List<String> clickable = new ArrayList<>();
		check(root, root, clickable);
		for (String name : expected) {
			assertTrue(name + " not clickable on " + screen.getClass().getSimpleName() + ": " + clickable, clickable.contains(name));
		}
	}

	private static void check(View root, View view, List<String> clickable) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view.isClickable() && view.getId() != View.NO_ID && view != root) {
			String name = view.getResources().getResourceEntryName(view.getId());
			clickable.add(name);
			int[] at = new int[2];
			view.getLocationOnScreen(at);
			assertTrue(name + " has no size", view.getWidth() > 0 && view.getHeight() > 0);
			assertTrue(name + " is off the screen", at[0] < root.getWidth() && at[1] < root.getHeight() && at[0] + view.getWidth() > 0 && at[1] + view.getHeight() > 0);
			assertTrue(name + " shows neither text nor image", shows(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				check(root, group.getChildAt(i), clickable);
			}
		}
	}

	private static boolean shows(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			return true;
		}
		// an image the code loads from the network stands on its placeholder background until it arrives
		if (view instanceof ImageView && (((ImageView) view).getDrawable() != null || view.getBackground() != null)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (shows(group.getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
