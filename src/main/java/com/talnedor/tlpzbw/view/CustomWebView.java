/*
 * Sets up a WebView with JavaScript, cookies and storage enabled, then turns zoom support on only
 * while a touch has more than one pointer. It remembers the last URL passed to loadUrl and also
 * reports each load to VdsAgent. It returns an externally set progress instead of the engine's
 * own. On each overscroll it sets a flag on the given DateFlag holder depending on whether the
 * page sits at the top.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.talnedor.app.entity.DateFlag;
import com.growingio.android.sdk.autoburry.VdsAgent;

public class CustomWebView extends WebView {

	private int progress = 100;
	private DateFlag booleanHolder;
	private int lastScrollY;
	private String loadedUrl;
	private boolean dirty = false;
	private TouchCallback touchCallback;

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupSettings();
	}

	public CustomWebView(Context context) {
		super(context);
		setupSettings();
	}
	
	public void setBooleanHolder(DateFlag holer) {
		this.booleanHolder = holer;
	}

	@SuppressWarnings("deprecation")
	public void setupSettings() {
		requestFocus();
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSaveFormData(true);
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		CookieManager.getInstance().setAcceptCookie(true);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		webSettings.setSupportZoom(true);
		webSettings.setSupportMultipleWindows(false);
		this.setLongClickable(true);
		this.setScrollbarFadingEnabled(true);
		this.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();

        // 0x105 / 0x205: pointer down of the second and third pointer
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN ||
				action == 0x105 || action == 0x205) {
			// Zoom is enabled only when the down event already carries two or more pointers; a
			// single-finger down turns both zoom settings off.
			int cnt = e.getPointerCount();
			if (cnt > 1) {
				getSettings().setBuiltInZoomControls(true);
				getSettings().setSupportZoom(true);
			} else {
				getSettings().setBuiltInZoomControls(false);
				getSettings().setSupportZoom(false);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_POINTER_UP || action == 0x106
				|| action == 0x206) {
			// The listed up actions switch zoom back off, so each gesture begins with zoom
			// disabled until a second pointer goes down.
			getSettings().setBuiltInZoomControls(false);
			getSettings().setSupportZoom(false);
		}

		if (touchCallback != null) {
			touchCallback.onTouchEnd();
			touchCallback = null;
		}
		return super.onTouchEvent(e);
	}

	@Override
	public void loadUrl(String url) {
		loadedUrl = url;
		super.loadUrl(url);
		VdsAgent.loadUrl((View) this, url);
	}

    public void setProgress(int n) { progress = n; }

	@Override
	public int getProgress() {
		return progress;
	}

	public String getLoadedUrl() {
		return loadedUrl;
	}

	@Override
	protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		// A change of zero or less counts as moving up; lastScrollY is updated before the test
		// below, so that test looks at the new position.
		boolean scrollUp = (scrollY - lastScrollY) <= 0;
		lastScrollY = scrollY;
		if (booleanHolder != null) {
			// The flag is cleared only when the page ends at the top and did not move down, e.g.
			// 120 to 0 or 0 to 0; going from 0 to 30 sets it true.
			if(scrollUp && lastScrollY == 0){
                booleanHolder.setDayChanged(false);
			}else {
                booleanHolder.setDayChanged(true);
            }
		}
	}

    public interface TouchCallback {
		void onTouchEnd();
	}
}
