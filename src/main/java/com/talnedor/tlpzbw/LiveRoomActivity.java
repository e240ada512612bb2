/*
 * Hosts a live room in a two-page ViewPager, with the barrage on page 0 and the channel on page 1,
 * for a LiveChannel taken from the launch intent or from JSON the intent carries. readIntentData
 * must run before initViews, which builds both fragments from liveEntity and roomKey and does
 * nothing at all when no entity was found. The channel fragment then updates this screen through a
 * VideoPlayer callback that swaps the background image, hides the wait layout and mounts the video
 * SurfaceView. Back asks the channel fragment to confirm exit, and the volume keys step an in-app
 * level from 0 to 400.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.VideoPlayer;
import com.talnedor.app.entity.LiveChannel;
import com.talnedor.app.entity.UserProfile;
import com.talnedor.tlpzbw.fragement.LiveBarrageFragment;
import com.talnedor.tlpzbw.fragement.LiveChannelFragment;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 直播页
 */

public class LiveRoomActivity extends BaseFragmentActivity {

	/**
	 * Listener that puts whichever activity it receives into immersive mode and ignores null; the
	 * static block below builds it once and stores it in this public static field.
	 */
	public static CommonUtils.ActivitySelectListener activityCallback;

	// ui references
	@BindView(R.id.videoLayout)
	FrameLayout videoLayout;
	@BindView(R.id.iv_bg)
	ImageView ivBg;
	@BindView(2131298027)
	ViewPager pager;
	@BindView(R.id.waitLayout)
	LinearLayout waitLayout;
	@BindView(R.id.iv_liveBack)
	ImageView ivLiveBack;
	@BindView(R.id.tv_load)
	TextView tvLoad;

	// members
	private LiveChannelFragment channelFragment;
	private LiveBarrageFragment barrageFragment;
	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();

	private LiveChannel liveEntity;
	private boolean fromOpen; // 是否直接进入

	/**
	 * Room key passed to the channel fragment; readIntentData may add prefixes to it, e.g. an
	 * extra r of "a" gives "a_livepage".
	 */
	private String roomKey = "livepage";

	/**
	 * In-app volume level, starting at 100; onKeyDown moves it in steps of 25 and keeps it between
	 * 0 and 400.
	 */
	private int volume = 100;

	/**
	 * Marks the launch as direct by putting isFromOpen true; readIntentData defaults that flag to
	 * false for any other intent.
	 */
	public static void launch(Context context, LiveChannel entity) {

		Intent intent = new Intent(context, LiveRoomActivity.class);
		intent.putExtra("liveEntity", entity);
		intent.putExtra("isFromOpen", true);

		context.startActivity(intent);
	}

	static {
		activityCallback = new CommonUtils.ActivitySelectListener() {

			@Override
			public void onActivitySelected(Activity activity) {

				if (activity == null) {
					return;
				}

				CommonUtils.applyImmersiveMode(activity);
			}
		};
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_live_room);
		ButterKnife.bind(this);

		readIntentData();
		
		initViews();

		// After recreation the background image is hidden at once instead of waiting for
		// setDisplay.
		if (savedInstanceState != null) {
			ivBg.setVisibility(View.GONE);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		
		super.onResume();
		CommonUtils.applyImmersiveMode(this);
	}

	/**
	 * JSON from getIntentJson replaces the serialized extra completely; optString and optInt turn
	 * its missing keys into "" or 0, so a missing role shows the entering text. Prefixes stack: an
	 * extra r of "a" followed by a JSON r of "b" gives "b_a_livepage". The URI query parameter r
	 * is read only when the JSON has no r.
	 */
	private void readIntentData() {

		liveEntity = (LiveChannel) getIntent().getSerializableExtra("liveEntity");
		fromOpen = getIntent().getBooleanExtra("isFromOpen", false);

		JSONObject json = getIntentJson();

		if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
			roomKey = getIntent().getStringExtra("r") + "_" + roomKey;
		}

		if (json != null) {
			liveEntity = new LiveChannel();
			liveEntity.setChannel(json.optString("channel"));
			liveEntity.setChannelNotice(json.optString("channelNotice"));
			liveEntity.setViewerNotice(json.optString("channelViewerNotice"));
			liveEntity.setToken(json.optString("token"));
			liveEntity.setRole(json.optInt("role"));
			liveEntity.setBroadcasterUid(json.optInt("broadcasterUid"));
			liveEntity.setLiveMode(json.optInt("liveMode"));

			String jsonRoom = json.optString("r");
			if (!TextUtils.isEmpty(jsonRoom)) {
				roomKey = jsonRoom + "_" + roomKey;
			} else {
				Uri data = getIntent().getData();
				if (data != null && data.getQueryParameter("r") != null) {
					roomKey = data.getQueryParameter("r") + "_" + roomKey;
				}
			}
		}

		if (liveEntity != null) {
			AppPrefs.setLiveEntity(liveEntity);
		}

	}

	private void initViews() {

		// Without an entity no fragments or adapter are created and channelFragment stays null, so
		// the back and volume keys go on to the superclass handling.
		if (liveEntity == null) {
			return;
		}

		// From Lollipop on, the window draws its own status bar background and colors it with
		// R.color.transparent.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.transparent));
		}

		com.bumptech.glide.Glide.with(this).load("https://cdn.example/uploads/live_bg.jpeg").crossFade().into(ivBg);

		// Role 1 gets the starting-broadcast text; any other value gets the entering text.
		if (liveEntity.getRole() == 1) {
			tvLoad.setText("正在开启直播...");
		} else {
			tvLoad.setText("正在进入直播...");
		}

		// Cleared so the list never keeps fragments from an earlier call.
		fragments.clear();

		barrageFragment = LiveBarrageFragment.newInstance();
		channelFragment = LiveChannelFragment.newInstance(liveEntity,roomKey);
		channelFragment.setChannelReady(fromOpen);

		// keep the same orders as tab positions...
		fragments.add(barrageFragment);
		fragments.add(channelFragment);

		pager.setAdapter(new FragmentsAdapter(getSupportFragmentManager()));

		// Opens on the channel page at index 1. The listener is attached after this call, so this
		// first selection does not reach onPageSelected.
		pager.setCurrentItem(1);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {

				// The back arrow shows only on the barrage page, and clicking it returns the pager
				// to index 1.
				ivLiveBack.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		ivLiveBack.setOnClickListener(this::showChannelPage);
		
		
		
		
		channelFragment.setLiveCallback(new VideoPlayer() {

			@Override
			public void setUrl(String url) {
				com.bumptech.glide.Glide.with(LiveRoomActivity.this).load(url)
				.dontAnimate() 
				.into(ivBg);
			}

			@Override
			public void setMedia(final UserProfile broadcaster) {
				
				
				if(barrageFragment != null) barrageFragment.showBarrage(broadcaster, true);
				
			}

			@Override
			public void setUrlWithOffset(String url, int offset) {
				// Video start hides the wait layout and sets the application-wide inLiveRoom flag;
				// audio-only start only hides the wait layout.
				waitLayout.setVisibility(View.GONE);
				MyApplication.getInstance();
				MyApplication.inLiveRoom = true;
			}

			@Override
			public void setAudioUrl(String url) {
				waitLayout.setVisibility(View.GONE);
			}

			@Override
			public void setDisplay(SurfaceView v) {
				ivBg.setVisibility(View.GONE);
				videoLayout.setVisibility(View.VISIBLE);
				// Clears any earlier surface and detaches v from its old parent, because addView
				// throws when the child already has a parent.
				videoLayout.removeAllViews();
				removeFromParent(v);
				
				videoLayout.addView(v, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			}

		});

	}

	final void showChannelPage(View view) {

		pager.setCurrentItem(1);
	}
	/**
	 * Any current parent must be a FrameLayout for the cast below to hold.
	 */
	public void removeFromParent(SurfaceView v){
		
		   ViewParent p=v.getParent();  
           if(p!=null){  
            ((FrameLayout)p).removeView(v); //移除mSurfaceView  
              
           }  
	}

	/**
	 * Serves the outer fragments list by index, so the page order is the list order. Every title
	 * is empty.
	 */
	public class FragmentsAdapter extends FragmentPagerAdapter {

		public FragmentsAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			return fragments.get(position);
		}

		@Override
		public int getCount() {

			return fragments.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return "";
		}
	}

	/**
	 * Receiver for a volume level; the levels onKeyDown reports fall between 0 and 400.
	 */
	public interface VolumeListener {

		public void onVolumeChanged(int volume);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// With a channel page, back never finishes directly. Exit goes through confirmExit, and
		// the key is consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (channelFragment != null) {
				channelFragment.confirmExit();
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}

		// Volume keys are consumed and change the level by 25. At a bound the key also goes to the
		// superclass: from 25, one down press gives 0, reports it, and then passes the key on;
		// from 375, one up press gives 400 and does the same. Without toastHandler the level still
		// changes, but it is neither reported nor toasted.
		if (channelFragment != null) {
			switch (keyCode) {

			case KeyEvent.KEYCODE_VOLUME_DOWN:
				volume -= 25;
				if (volume <= 0) {
					volume = 0;
				}
				
					if (channelFragment.toastHandler != null) {
						channelFragment.toastHandler.onVolumeChanged(volume);
						showToast("已调小音量：" + volume);
					}
				

				if (volume <= 0) {
					return super.onKeyDown(keyCode, event);
				}

				return true;

			case KeyEvent.KEYCODE_VOLUME_UP:

				volume += 25;
				if (volume >= 400) {
					volume = 400;
				}

				if (channelFragment.toastHandler != null) {
					channelFragment.toastHandler.onVolumeChanged(volume);
					showToast("已调大音量：" + volume);
				}

				if (volume >= 400) {
					return super.onKeyDown(keyCode, event);
				}

				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
