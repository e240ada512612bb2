/*
 * Shows two complaint-list pages as swipeable tabs under a TabLayout: one ComplainStateFragment
 * built with 0 and one built with 1. A back button closes the screen. onCreate inflates the
 * layout, binds the views through ButterKnife and then calls setupViews. setupViews fills the
 * shared fragments list before the pager adapter reads it. The inner adapter takes pages from that
 * outer list and titles from its own list, and setTabIndicatorMargins uses reflection to reach
 * into the TabLayout and space out its tab views.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.fragement.BaseFragment;
import com.talnedor.tlpzbw.fragement.ComplainStateFragment;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MyComplainActivity extends BaseFragmentActivity {

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Owned by the activity and read by ComplainPagerAdapter for both pages and page count, so it
     * must be filled before the adapter is set on the pager.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_complain);

        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout.
        ButterKnife.bind(this);

        setupViews();
    }

    private void setupViews() {
        // Clearing first keeps the list at exactly two pages if setupViews runs again.
        fragments.clear();
        fragments.add(ComplainStateFragment.newInstance(0));
        fragments.add(ComplainStateFragment.newInstance(1));
        // With only two pages, a limit of 4 keeps both fragments alive while the user swipes
        // between them.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(new ComplainPagerAdapter(getSupportFragmentManager()));
        // This must follow setAdapter, because the tabs are created from the adapter's page count
        // and titles.
        tabLayout.setupWithViewPager(viewPager);

        //修改下划线长度
        int margin = CommonUtils.dipToPx(this, 25.0F);
        setTabIndicatorMargins(tabLayout, margin, margin);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click is reported to the GrowingIO agent before the activity closes.
                VdsAgent.onClick(this, v);
                finish();
            }
        });

    }

    /**
     * Reads the private field slidingTabIndicator declared on the TabLayout's runtime class. It
     * then gives every tab view zero padding, equal weight and the given left and right margins,
     * so the tabs share the strip width equally and each indicator is narrowed by the margins.
     */
    public static void setTabIndicatorMargins(TabLayout tabLayout, int leftPx, int rightPx) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // A width of 0 with weight 1.0 splits the strip evenly, so with two tabs each gets
            // half the width minus its margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0F);
            params.leftMargin = leftPx;
            params.rightMargin = rightPx;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public class ComplainPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public ComplainPagerAdapter(FragmentManager fm) {
            super(fm);
            initTitles();
        }

        /**
         * Positions here must match the fragments list: indexes 0 and 1 each need a title, or
         * getPageTitle fails with an index error.
         */
        public void initTitles() {
            titles.clear();
            titles.add("未处理");
            titles.add("已处理");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
