package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnedor.backend.Backend;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * On a phone of 360 by 740 dp, the ways in from the start (sign-in, the tabs, a list row, a row's screen, a dialog)
 * are followed by touch, and on each screen every control shown has a size, lies on the screen and takes the touch
 * at its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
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
	public void eachWayInFromTheStartIsReachedByTouch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Activity guide = Screens.follow(Screens.start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())));
		assertEquals(GuideForNew.class, guide.getClass());
		assertControls(guide, "weixin_login", "tv_login", "iv_agreement", "tv_agreement", "tv_enter");

		Activity login = open(guide, guide.findViewById(R.id.tv_login), NewLoginActivity.class, "tvAreaCode", "etPhone", "tvGetCode");
		((EditText) login.findViewById(R.id.etPhone)).setText("13800000000");
		Activity code = open(login, login.findViewById(R.id.tvGetCode), AuthCodeActivity.class);
		LoginTest.typeCode(code, backend.lastCode("13800000000"));
		MainFrameActivity main = (MainFrameActivity) Screens.follow(code);
		assertEquals(MainFrameActivity.class, main.getClass());

		assertControls(main, "bottomHomeLayout", "bottomDivineLayout", "bottomActivityLayout", "bottomGiftLayout", "bottomCenterLayout");
		open(main, Screens.clickable(Screens.findByText(main, "最近和男朋友总吵架，还能走下去吗？")), QuestionDetailActivity.class);
		tab(main, R.id.bottomDivineLayout);
		open(main, shown(main.getWindow().getDecorView(), R.id.dateLayout), TarotSignActivity.class);
		tab(main, R.id.bottomGiftLayout);
		open(main, shown(main.getWindow().getDecorView(), R.id.sysLayout), SysMsgActivity.class);
		tab(main, R.id.bottomCenterLayout);
		Activity settings = open(main, shown(main.getWindow().getDecorView(), R.id.settingLayout), MySettingActivity.class);
		Activity account = open(settings, settings.findViewById(R.id.userSetting), UserSettingActivity.class, "btnLogOut");
		Screens.touch(account.findViewById(R.id.btnLogOut));
		Dialog logout = ShadowDialog.getLatestDialog();
		assertTrue("no dialog after logout", logout != null && logout.isShowing());
		assertControls(logout.getWindow().getDecorView(), "logout dialog");
	}

	/** Touches the control, which must open the screen of this class; the screen's controls must then be reachable. */
	private static Activity open(Activity from, View control, Class<? extends Activity> expected, String... controls) throws Exception {
		assertNotNull(expected.getSimpleName() + ": no control on " + from.getClass().getSimpleName(), control);
		Screens.touch(control);
		Intent next = Screens.nextStarted(from);
		assertNotNull("the touch opened nothing on " + from.getClass().getSimpleName(), next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		Activity screen = Screens.start(next);
		assertControls(screen, controls);
		return screen;
	}

	private static void tab(MainFrameActivity main, int tab) throws Exception {
		Screens.touch(main.findViewById(tab));
		assertControls(main);
	}

	/** The view with this id on the tab shown (a hidden tab may hold one of the same id). */
	private static View shown(View view, int id) {
		if (view.getId() == id && view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void assertControls(Activity screen, String... expected) {
		List<String> clickable = new ArrayList<>();
		check(screen.getWindow().getDecorView(), screen.getWindow().getDecorView(), clickable, screen.getClass().getSimpleName());
		for (String name : expected) {
			assertTrue(name + " not shown on " + screen.getClass().getSimpleName() + ": " + clickable, clickable.contains(name));
		}
	}

	private static void assertControls(View root, String where) {
		List<String> clickable = new ArrayList<>();
		check(root, root, clickable, where);
		assertTrue("no control on " + where, !clickable.isEmpty());
	}

	/** Every clickable view shown has a size, lies on the screen (or in a list or scroll view), takes a touch at its middle and shows a word or an image. */
	private static void check(View root, View view, List<String> clickable, String where) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// an empty list is a frame for rows the code has not given it
		boolean emptyList = (view instanceof AdapterView || view.getClass().getSimpleName().endsWith("RecyclerView")) && ((ViewGroup) view).getChildCount() == 0;
		if (view.isClickable() && view != root && !emptyList) {
			String name = view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
			clickable.add(name);
			name += " on " + where;
			int[] at = new int[2];
			view.getLocationInWindow(at);
			assertTrue(name + " is 0 px: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
			if (!scrolls(view)) {
				assertTrue(name + " is off the screen at " + at[0] + "," + at[1], at[0] >= 0 && at[1] >= 0
						&& at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight());
				assertTrue(name + " is covered", reached(root, view, at));
			}
			// a backdrop that fills the window (a dialog's tap-outside area) shows nothing of its own
			boolean backdrop = view.getWidth() == root.getWidth() && view.getHeight() == root.getHeight();
			assertTrue(name + " shows neither text nor image", backdrop || shows(view));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				check(root, group.getChildAt(i), clickable, where);
			}
		}
	}

	/** A touch at the control's middle reaches it, or, for one that lies behind others (a dialog's backdrop), at a corner. */
	private static boolean reached(View root, View view, int[] at) {
		int[][] points = {{view.getWidth() / 2, view.getHeight() / 2}, {1, 1}, {view.getWidth() - 2, view.getHeight() - 2}};
		for (int[] point : points) {
			View touched = touched(root, at[0] + point[0], at[1] + point[1]);
			if (touched != null && within(touched, view)) {
				return true;
			}
		}
		return false;
	}

	/** The view that a touch at x,y (window coordinates) reaches: the topmost clickable one there, as the window hands it on. */
	private static View touched(View view, int x, int y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		if (view.getVisibility() != View.VISIBLE || x < at[0] || y < at[1] || x >= at[0] + view.getWidth() || y >= at[1] + view.getHeight()) {
			return null;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View touched = touched(group.getChildAt(i), x, y);
				if (touched != null) {
					return touched;
				}
			}
		}
		return view.isClickable() ? view : null;
	}

	private static boolean within(View view, View ancestor) {
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v == ancestor) {
				return true;
			}
		}
		return false;
	}

	/** A row of a list or a view in a scroll view is reached by scrolling; only its size counts. */
	private static boolean scrolls(View view) {
		for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
			if (parent instanceof AbsListView || parent instanceof ScrollView || parent.getClass().getSimpleName().matches(".*(RecyclerView|ScrollView|ViewPager)")) {
				return true;
			}
		}
		return false;
	}

	private static boolean shows(View view) {
		if (view.getVisibility() != View.VISIBLE || view.getWidth() == 0 || view.getHeight() == 0) {
			return false;
		}
		if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
			return true;
		}
		// an image view is the slot for the picture the code loads into it
		if (view instanceof ImageView || !(view instanceof ViewGroup) && view.getBackground() != null) {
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
