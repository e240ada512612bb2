/*
 * Opens a full-screen gallery for a list of image URLs passed in the intent. onCreate reads the
 * urls, start position, scales, suffix and watermark. It loads the start image into a hint view
 * sized scales[0] by scales[1] and moves that view over 200 ms. Only when the move ends is the
 * hint hidden and the ViewPager given a GalleryPagerAdapter, which creates an ImageDetailFragment
 * per URL. An "n / total" counter follows page changes, and onResume and onPause report page start
 * and end to MobclickAgent.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.tlpzbw.fragement.ImageDetailFragment;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 多个图片查看图片.
 * 
 */
public class GalleryActivity extends FragmentActivity{
	/**
	 * This name is used for both the onPageStart and onPageEnd analytics calls.
	 */
	String pageName="GalleryActivity";
	ArrayList<String> urls;
	int[] locations;
	/**
	 * Holds the hint width and height in pixels. A missing extra, or an array shorter than two,
	 * throws when onCreate reads it.
	 */
	int[] scales;
	/**
	 * The suffix is appended directly to the hint URL and is also passed to every fragment.
	 */
	String suffix;
	String watermark;
	int position;
	/**
	 * 大图查看图片界面首先显示一个与初始图片一致大小的提示图,然后移动到最终位置并消失
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_detail_pager);
		getActionBar().hide();
		final Intent intent = getIntent();
		urls =intent.getStringArrayListExtra("urls");

		// With no urls there is nothing to show, so the activity finishes before it reads any
		// other extra or view.
		if(urls == null) {
			finish();
			return;
		}

		// position must be a valid index into urls, or urls.get throws below.
		position = intent.getIntExtra("position", 0);
		locations =intent.getIntArrayExtra("locations");
		scales =intent.getIntArrayExtra("scales");
		suffix =intent.getStringExtra("suffix");
		watermark =intent.getStringExtra("watermark");

		final DisplayMetrics metrics = getResources().getDisplayMetrics();
		final int screenWidth = metrics.widthPixels;
		final int screenHeight = metrics.heightPixels;

		// A 25 dp offset is converted to pixels and later subtracted from the vertical centring.
		int offsetTop = CommonUtils.dipToPx(getApplicationContext(), 25.0f);

		final ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		final ImageView hintImage = (ImageView) findViewById(R.id.hintImg);

		//hint框使用主界面图片显示 
		if(urls != null)
			Glide.with(this).load(urls.get(position)+suffix).into(hintImage);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(scales[0], scales[1]);

		hintImage.setLayoutParams(params);

		if(StringUtils.isNotEmpty(watermark)){

		}

		final int targetScaleWidth=scales[0];
		final int targetScaleHeight=scales[1];

		// Example: a 1080x1920 screen, scales 540x540 and an offset of 75 px give dx =
		// (1080-540)/2 = 270 and dy = (1920-540)/2 - 75 = 615. Both are measured from the hint's
		// laid-out position.
		final int dx = (screenWidth - targetScaleWidth) /2;
		final int dy = (screenHeight - targetScaleHeight) /2 - offsetTop;

		// The adapter is set only in onAnimationEnd, so the pager stays empty until the 200 ms
		// move finishes.
		ViewCompat.animate(hintImage).translationX(dx).translationY(dy).setDuration(200).setListener(
				new ViewPropertyAnimatorListener(){

					@Override
					public void onAnimationEnd(View view) {
						hintImage.setAnimation(null);
						hintImage.setVisibility(View.GONE);						

						GalleryPagerAdapter adapter =new GalleryPagerAdapter(getSupportFragmentManager(),urls,suffix);
						viewPager.setAdapter(adapter);

						// The start position is applied again after the adapter is set, so the
						// pager opens on the image that was passed in.
						viewPager.setCurrentItem(position);
					}

					@Override
					public void onAnimationCancel(View view) {
						
					}

					@Override
					public void onAnimationStart(View view) {
						
					}
					
				});
		
		// Up to three pages on each side of the current one are kept alive.
		viewPager.setOffscreenPageLimit(3);


		final TextView counterText = (TextView) findViewById(R.id.savepic);
		// The counter is 1-based, so position 0 of 5 shows "1 / 5".
		counterText.setText(String.format("%d / %d", position + 1, urls.size()));

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int pos) {
				String text=String.format("%d / %d", pos + 1, urls.size());
				counterText.setText(text);
				
			}
		});
		
		// This click listener only reports the click to the GrowingIO VdsAgent.
		viewPager.setOnClickListener(new View.OnClickListener(){
			@Override
			@Instrumented
			public void onClick(View v){
				VdsAgent.onClick(this, v);
			}
		});		
	}
	
    /**
     * FragmentStatePagerAdapter destroys off-screen fragments and keeps only their state, so
     * getItem builds a new fragment each time. That fragment reads the activity's watermark at
     * that moment.
     */
    public class GalleryPagerAdapter extends FragmentStatePagerAdapter {
    	private ArrayList<String> urls;
    	private String suffix;
    	
        public GalleryPagerAdapter(FragmentManager fm,ArrayList<String> urls,String suffix) {
            super(fm);
            this.suffix=suffix;
            this.urls=urls;
        }

        @Override
        public Fragment getItem(int position) {
            return ImageDetailFragment.newInstance(urls.get(position),suffix,watermark);
        }

        @Override
        public int getCount() {
            return urls.size();
        }
    }
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
	@Override
	protected void onDestroy() {		
		super.onDestroy();
	}	
}
