/*
 * Pages a fixed list of prebuilt views in a ViewPager, using each view itself as its page key.
 */
package com.talnedor.app.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
	// 界面列表
	private List<View> views;

	public ViewPagerAdapter(List<View> views) {
		this.views = views;
	}

	/**
	 * 显示数目
	 */
	@Override
	public int getCount() {
		return views.size();
	}

	/**
	 * 判断视图是否来自该对象
	 */
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * 销毁
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	/**
	 * 实例化
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Returning the view itself as the key is what lets isViewFromObject match pages by
		// identity, and destroyItem removes that same view by position.
		container.addView(views.get(position), 0);
		return views.get(position);
	}

}
