/*
 * Reports soft-keyboard changes by watching the decor view's global layouts and comparing the
 * visible frame's bottom with the screen height. Nothing is watched until setListener is called,
 * and each call adds another layout listener.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

public class KeyboardHeightWatcher {
	public interface KeyboardListener {

		public void onKeyboardHidden();

		public void onKeyboardHeightChanged(int height);
	}

	Activity activity;
	View decorView;
	int keyboardHeight;
	int screenHeight;
	int threshold;

	public KeyboardHeightWatcher(Activity activity) {
		this.activity = activity;
		screenHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// A gap of at least one sixth of the screen counts as a keyboard, e.g. 320px on a 1920px
		// screen.
		threshold = screenHeight / 6;
		decorView = activity.getWindow().getDecorView();
	}

	public void setListener(final KeyboardListener listener) {
		decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// measure the visible frame in a posted task rather than directly in the layout callback
				decorView.post(new Runnable() {
					@Override
					public void run() {
						Rect r = new Rect();
						decorView.getWindowVisibleDisplayFrame(r);

						int height = screenHeight - r.bottom;
						boolean visible = height >= threshold;

						// While hidden, the small gap is kept as a baseline and subtracted later:
						// with a stored 130px gap and a frame bottom of 1000 on a 1920px screen,
						// height is 920 and 790 is reported.
						if (visible == false) {
							keyboardHeight = height;

							if (listener != null) {
								listener.onKeyboardHidden();
							}

						} else {
							if (listener != null) {
								listener.onKeyboardHeightChanged(height - keyboardHeight);
							}
						}

					}
				});
			}
		});
	}

}
