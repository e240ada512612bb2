/*
 * Serves one MyPreviewItemFragment per URL in pageUrls, with URLs appended through addUrls. It
 * reports the current page to an optional OnPageSelectedListener from setPrimaryItem. ViewPager
 * calls setPrimaryItem on its layout passes, so the same position may be reported more than once.
 */
package com.talnedor.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.talnedor.tlpzbw.fragement.MyPreviewItemFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表的 pagerView 的adapter
 */
public class MyPreviewPagerAdapter extends FragmentPagerAdapter {
    private OnPageSelectedListener listener;
    private ArrayList<String> pageUrls = new ArrayList<>();

    public MyPreviewPagerAdapter(FragmentManager fm, OnPageSelectedListener listener) {
        super(fm);
        this.listener = listener;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter keeps the fragments it creates, so this runs only when a position
        // has no fragment yet.
        return MyPreviewItemFragment.newInstance(pageUrls.get(position));
    }

    @Override
    public int getCount() {
        return pageUrls.size();
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // 当前item发生变更时，通知监听者
        if (listener != null)
            listener.onPageSelected(position);
    }

    // 根据photos添加url，供图片轮播展示
    public void addUrls(List<String> photos) {
        // photos must be non-null. This method does not call notifyDataSetChanged itself.
        pageUrls.addAll(photos);
    }

    // 页面切换监听，用于通知外层
    public interface OnPageSelectedListener {
        void onPageSelected(int pos);
    }
}
