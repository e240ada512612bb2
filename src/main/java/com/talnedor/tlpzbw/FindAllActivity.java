/*
 * Hosts LatestPostFragment in a themed, untitled, translucent window, with a back icon that closes
 * the activity. The theme and window setup happen before super.onCreate. The fragment is added
 * only on a fresh start. On destroy the activity unregisters from the default EventBus and ignores
 * any exception.
 */
package com.talnedor.tlpzbw;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.fragement.LatestPostFragment;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;

public class FindAllActivity extends BaseMainActivity {

	@BindView(R.id.iv_back) ImageView ivBack;
	@BindView(R.id.root) LinearLayout root;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState){

		// setTheme and requestFeature have to come before content is added, and requestFeature
		// throws once it has been, so both precede super.onCreate and setContentView.
		int themeResId = ThemeUtils.getThemeResId(getApplicationContext());
		setTheme(themeResId);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.find_all_activity_layout);
		ButterKnife.bind(this);
		// With saved state, the FragmentManager restores the fragment itself; adding it again
		// would stack a second copy in root.
		scheduleInviteReset(savedInstanceState == null);
	}

	/**
	 * Adds LatestPostFragment into root unless it was restored with the activity, and makes ivBack
	 * finish the activity.
	 */
	private void scheduleInviteReset(boolean addFragment){
		final FragmentManager manager = getSupportFragmentManager();
		if (addFragment) {
		FragmentTransaction transaction = manager.beginTransaction();
		LatestPostFragment latestPostFragment = LatestPostFragment.newInstance();
		// transaction.add is evaluated as an argument before the VdsAgent call, so the fragment is
		// added regardless of that call.
		VdsAgent.onFragmentTransactionAdd(transaction, R.id.root, latestPostFragment, transaction.add(R.id.root, latestPostFragment));
		transaction.commit();
		}

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v){
				VdsAgent.onClick(this, v);
				finish();
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// Any exception from unregister is swallowed so that destruction completes.
		try {
			EventBus.getDefault().unregister(this);
		} catch (Exception e) {

		}
	}
}
