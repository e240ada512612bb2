/*
 * Shows two tabs over a ViewPager, each holding a fragment, and opens on the tab index passed in
 * the "tabSelecter" extra. onCreate binds the views and then calls scheduleInviteReset. That
 * method fills the fragment list, attaches the pager adapter, links the tabs to it, adjusts tab
 * spacing by reflection and selects the starting tab. The adapter reads the shared fragments list,
 * so its order must match the order of the titles.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.fragement.BaseFragment;
import com.talnedor.tlpzbw.fragement.FindBirthdayFragment;
import com.talnedor.tlpzbw.fragement.ImportAllFragment;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class RecommFindActivity extends BaseMainActivity {

    /**
     * Shared with TabPagerAdapter; index 0 is FindBirthdayFragment and index 1 is
     * ImportAllFragment.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    @BindView(R.id.tab_option)
    TabLayout tabOption;

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.pager)
    ViewPager pager;

    private int initialTab = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recomm_find);
        ButterKnife.bind(this);
        // Only 0 or 1 match a tab, since exactly two pages are added.
        initialTab = getIntent().getIntExtra("tabSelecter",0);
        scheduleInviteReset();
    }


    private void scheduleInviteReset(){
        fragments.clear();
        fragments.add(new FindBirthdayFragment());
        fragments.add(new ImportAllFragment());

        // A limit of 4 exceeds the page count, so both fragments are kept alive while switching
        // tabs.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new TabPagerAdapter(getSupportFragmentManager()));
        // The tab views are created here from the adapter, so this must run before setTabMargins
        // and getTabAt.
        tabOption.setupWithViewPager(pager);
        // 25 dp becomes the left and right margin of every tab.
        int distance = CommonUtils.dipToPx(this, 25.0F);
        setTabMargins(tabOption, distance, distance);
        final TabLayout.Tab whichTab =  tabOption.getTabAt(initialTab);
        whichTab.select();
        ivBack.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
    }
    /**
     * Titles are indexed in step with fragments, so the first title labels the page at position 0.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
            this.loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add("已发现");
            titles.add("想知道");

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


    // 通过反射调整 TabLayout 中每个 tab 的左右间距
    public static void setTabMargins(TabLayout tabLayout, int startOffset, int endOffset) {
        Class<?> tabLayoutClass = tabLayout.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayoutClass.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout layout = null;
        try {
            layout = (LinearLayout) tabStrip.get(tabLayout);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        for (int i = 0; i < layout.getChildCount(); i++) {
            View tabView = layout.getChildAt(i);
            tabView.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = startOffset;
            params.rightMargin = endOffset;
            tabView.setLayoutParams(params);
            tabView.invalidate();
        }
    }
}
