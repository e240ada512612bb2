/*
 * Shows a placeholder layout whose progress image runs a loaded animation, and passes its hidden,
 * pause, resume and visibility-hint changes to the instrumentation agent.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CosineInterpolator;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Instrumented
public class EmptyFragment extends Fragment {


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.empty_layout, null);
		ImageView iv = (ImageView) view.findViewById(R.id.progress);

		Animation operatingAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.progress_anim);
		// The loaded interpolator is replaced here. Because this runs in each onCreateView, a
		// recreated view restarts the animation.
		operatingAnim.setInterpolator(new CosineInterpolator(1));
		iv.startAnimation(operatingAnim);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Each of these overrides calls super first and then reports the same state to VdsAgent,
		// so the agent sees every change the fragment goes through.
		super.onHiddenChanged(hidden);
		VdsAgent.onFragmentHiddenChanged(this, hidden);
	}

	@Override
	public void onPause() {
		super.onPause();
		VdsAgent.onFragmentPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		VdsAgent.onFragmentResume(this);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
	}

}
