/*
 * Legacy view animation helpers that start immediately and keep their end state through
 * setFillAfter. fadeIn and fadeOut animate alpha over 500 ms and set visibility. scaleInSequence
 * staggers scale-ins over a list of views, then slides a target view in.
 */
package com.talnedor.app.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import java.util.ArrayList;

public class ViewAnimations {

	public static void fadeIn(View target, AnimationListener listener) {
		AlphaAnimation aa = new AlphaAnimation(0F, 1.0F);
		aa.setDuration(500);
		aa.setFillAfter(true);
		target.startAnimation(aa);
		target.setVisibility(View.VISIBLE);
		aa.setAnimationListener(listener);
	}

	public static void fadeOut(final View view, final AnimationListener listener) {
		// Starts at alpha 0.4, not 1. The view is set GONE only after the caller's onAnimationEnd
		// has run.
		AlphaAnimation aa = new AlphaAnimation(0.4F, 0F);
		aa.setDuration(500);
		aa.setFillAfter(true);
		view.startAnimation(aa);
		aa.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				if (null != listener) {
					listener.onAnimationStart(animation);
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (null != listener) {
					listener.onAnimationEnd(animation);
				}
				if (null != view) {
					view.setVisibility(View.GONE);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				if (null != listener) {
					listener.onAnimationRepeat(animation);
				}
			}
		});
	}
	
	// scales the views in one by one, then slides the target in from below
	public static void scaleInSequence(ArrayList<View> views, final View target) {
		for (int i = 0; i < views.size(); i++) {
			
			ScaleAnimation sa = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, .5f);

			sa.setFillAfter(true);
			sa.setDuration(800);             
			// Starts are 400 ms apart and each lasts 800 ms: with three views the last starts at
			// 800 ms and ends at 1600 ms.
			sa.setStartOffset(i * 400);
			sa.setInterpolator(new AnticipateInterpolator(2.0f));
			views.get(i).startAnimation(sa);

			// Only the last view carries the listener. An empty list attaches none, so target is
			// never shown.
			if (i == (views.size() - 1)) {
				sa.setAnimationListener(new AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {

					}

					@Override
					public void onAnimationRepeat(Animation animation) {

					}

					@Override
					public void onAnimationEnd(Animation animation) {
						target.setVisibility(View.VISIBLE);

						// The target starts three of its own heights below its place and slides up
						// over 1000 ms after a 500 ms delay.
						TranslateAnimation ta = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
								TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 3,
								TranslateAnimation.RELATIVE_TO_SELF, 0);

						ta.setFillAfter(true);
						ta.setDuration(1000);
						ta.setStartOffset(500);
						
						target.startAnimation(ta);
					}
				});
			}
		}
	}
	
}
