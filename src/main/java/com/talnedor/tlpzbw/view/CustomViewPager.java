/*
 * A ViewPager with two switches. With scrollable off it ignores scrollTo and its own touch
 * handling. With touchable off it neither handles nor intercepts touches, so those touches stay
 * with the pages' children.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

	private boolean scrollable = true;
	private boolean touchable = true;

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean flag) {
		scrollable = flag;
	}

	public void setCanTouch(boolean flag) {
		touchable = flag;
	}

	@Override
	public void scrollTo(int x, int y) {
		if (scrollable) {
			super.scrollTo(x, y);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchable || !scrollable) {
			return false;
		}

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		// Hover interception follows the scrollable flag, not the touchable one.
		if(!scrollable) return false;
		return super.onInterceptHoverEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if(!touchable) return false;
		return super.onInterceptTouchEvent(ev);
	}

	
	
}
