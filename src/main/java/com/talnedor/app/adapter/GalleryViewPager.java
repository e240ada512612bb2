package com.talnedor.app.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.talnedor.tlpzbw.view.TouchImageView;

/**
 * Custom ViewPager that only pages when the current TouchImageView allows it.
 */
public class GalleryViewPager extends ViewPager {
	/**
	 * Pointer position recorded on ACTION_DOWN; every drag delta is measured from it, not from the
	 * previous move.
	 */
	PointF lastPoint;
  /**
   * Image on the current page. While it is null, the pager neither consumes nor intercepts any
   * touch.
   */
  public	TouchImageView	imageView;
   

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryViewPager(Context context) {
		super(context);
	}

	/*
	 * Returns the drag delta since ACTION_DOWN for up and move events, null otherwise.
	 */
	private float[] computeDragDelta(MotionEvent event) {
		// ACTION_MASK strips the pointer index bits. Only pointer 0 is ever read.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastPoint = new PointF(event.getX(0), event.getY(0));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			PointF curPoint = new PointF(event.getX(0), event.getY(0));
			// Example: down at x=300 and a move to x=220 gives delta[0] = -80, a leftward swipe.
			return new float[] { curPoint.x - lastPoint.x,
					curPoint.y - lastPoint.y };
		}
		return null;
	}

	// processing touch gesture
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// ACTION_UP always reaches the pager first, so a drag it began is ended even when the
		// checks below return false.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
			super.onTouchEvent(event);
		}
		
		float[] delta = computeDragDelta(event);

		if (imageView == null)
			return false;

		// let the pager handle the event when the image allows it
		if (imageView.canScrollPager())
			return super.onTouchEvent(event);
		else if (delta != null && imageView.onRightSide && delta[0] < 0) // swiping left at the right edge
			return super.onTouchEvent(event);
		else if (delta != null && imageView.onLeftSide && delta[0] > 0) // swiping right at the left edge
			return super.onTouchEvent(event);

		else if (delta == null && (imageView.onLeftSide || imageView.onRightSide)) // no drag delta yet
			return super.onTouchEvent(event);
		// Otherwise the image keeps the gesture for its own panning.
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Same routing as onTouchEvent, applied to interception.
		if((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP){
			super.onInterceptTouchEvent(event);
		}
		float[] delta = computeDragDelta(event);

		if (imageView == null)
			return false;

		// let the pager handle the event when the image allows it
		if (imageView.canScrollPager())
			return super.onInterceptTouchEvent(event);
		else if (delta != null && imageView.onRightSide && delta[0] < 0) // swiping left at the right edge
			return super.onInterceptTouchEvent(event);
		else if (delta != null && imageView.onLeftSide && delta[0] > 0) // swiping right at the left edge
			return super.onInterceptTouchEvent(event);

		else if (delta == null && (imageView.onLeftSide || imageView.onRightSide)) // no drag delta yet
			return super.onInterceptTouchEvent(event);
		return false;

	}

}
