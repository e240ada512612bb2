package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.backend.Backend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app's screens under Robolectric as Android would: starts activities from intents, runs the main
 * looper while the backend replacement answers, follows the screens an activity starts, and reads what a
 * screen shows.
 */
public final class Screens {

	private Screens() {
	}

	/** Starts the backend replacement on loopback and points the app at it (the birthday.api.base setting). */
	public static Backend startBackend() throws IOException {
		Backend backend = Backend.start(0);
		System.setProperty("birthday.api.base", backend.getBaseUrl());
		return backend;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		settle();
		return activity;
	}

	public static <T extends Activity> T start(Class<T> type) throws Exception {
		return start(new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** Runs the main looper, with the network answering in between, until the screen has settled. */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	/** The next screen that the activity (or the application) asked Android to start, or null. */
	public static Intent nextStarted(Activity current) {
		Intent next = shadowOf(current).getNextStartedActivity();
		return next != null ? next : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A link the app opened, sent to the screen of this app that the manifest gives it to. */
	public static Intent linked(Intent link) {
		Context app = RuntimeEnvironment.getApplication();
		ResolveInfo target = app.getPackageManager().resolveActivity(new Intent(link).setPackage(app.getPackageName()), 0);
		return link.setClassName(app, target.activityInfo.name);
	}

	/** Follows the screens that the current one starts, as Android would open them. */
	public static Activity follow(Activity current) throws Exception {
		for (int i = 0; i < 5; i++) {
			settle();
			Intent next = nextStarted(current);
			if (next == null || next.getComponent() == null) {
				break;
			}
			current = start(next);
		}
		return current;
	}

	/** The visible texts of the screen, in layout order. */
	public static List<String> texts(Activity screen) {
		List<String> texts = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), texts, null);
		return texts;
	}

	/** The view showing exactly this text, or null. */
	public static View findByText(Activity screen, String text) {
		return findByText(screen.getWindow().getDecorView(), text);
	}

	/** Clicks the view that shows this text, or its nearest clickable parent. */
	public static void click(Activity screen, String text) throws InterruptedException {
		View view = findByText(screen, text);
		if (view == null) {
			throw new AssertionError("no \"" + text + "\" on " + screen.getClass().getSimpleName() + ": " + texts(screen));
		}
		clickable(view).performClick();
		settle();
	}

	/** The view itself if it takes clicks, else its nearest parent that does (null for null). */
	public static View clickable(View view) {
		while (view != null && !view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** Touches the middle of the view as a finger would: its window hands the touch to whichever view is on top there. */
	public static void touch(View view) throws InterruptedException {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f;
		float y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		settle();
	}

	/** Prints the screen's texts and clickable views, and writes a PNG of it to target/screens/NAME.png. */
	public static void show(Activity screen, String name) throws IOException {
		View root = screen.getWindow().getDecorView();
		List<String> texts = new ArrayList<>();
		List<String> clickable = new ArrayList<>();
		collect(root, texts, clickable);
		System.out.println("== " + screen.getClass().getSimpleName());
		System.out.println("texts: " + texts);
		System.out.println("clickable: " + clickable);

		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void collect(View view, List<String> texts, List<String> clickable) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (clickable != null && view.isClickable() && view.getId() != View.NO_ID) {
			try {
				clickable.add(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				clickable.add("#" + view.getId());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts, clickable);
			}
		}
	}

	public static View findByText(View view, String text) {
		if (view.getVisibility() == View.VISIBLE && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = findByText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** A phone provider (contacts, calendar) that only answers queries; each test gives its rows in query(). */
	public abstract static class QueryOnlyProvider extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Keeps the server's answer to one API call; an error answer fails the test. */
	public static class Answer<T> implements ResultCallback<T> {
		public T value;

		public void onStart() {
		}

		public void onResult(int code, T value) {
			this.value = value;
		}

		public void onError(ApiException e) {
			throw new AssertionError(e.getMessage());
		}
	}
}
