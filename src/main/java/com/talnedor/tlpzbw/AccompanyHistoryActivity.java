/*
 * Shows accompany history in a view pager whose tabs depend on the user's profile. onCreate only
 * binds the views and fetches the profile for the current account's uid; the result and error
 * callbacks both then build the pager. Users whose identities contain "chat" get two
 * AccompanyHistoryFragment pages (types 2, then 1) with a visible tab strip. Everyone else,
 * including a null profile or a failed request, gets the single type-1 page under a plain title.
 * The inner pager adapter reads pages and the page count from the shared fragment list.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.tlpzbw.fragement.AccompanyHistoryFragment;
import com.talnedor.tlpzbw.fragement.BaseFragment;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class AccompanyHistoryActivity extends BaseMainActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tab_option)
    TabLayout tabOption;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.pager)
    ViewPager pager;
    /**
     * Filled by setupPager before the adapter is created; the adapter reads its pages and count
     * directly from this list.
     */
    private ArrayList<BaseFragment> fragments = new ArrayList<>();
    private boolean hasChatTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_history);
        ButterKnife.bind(this);

        // The pager is built only after the profile arrives, because the number of tabs depends on
        // it. On error, the single default tab is set up.
        loadProfile();
    }

    private void loadProfile() {
        BirthdayApi.fetchProfile(String.valueOf(MyApplication.getInstance().getAccount().
                getUid()), new ResultCallback<MemberInfo>() {
            @Override
            public void onResult(int status, MemberInfo result) {
                // Stops before building the pager if the activity is already closing.
                if(isFinishing()) return;
                // A null profile counts as having no chat tab.
                hasChatTab = result != null && result.getIdentities().contains("chat");

                setupPager();
            }

            @Override
            public void onError(ApiException e) {
                if(isFinishing()) return;
                hasChatTab = false;
                setupPager();
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void setupPager() {
        // Cleared so that a second call does not add the pages twice.
        fragments.clear();
        if(hasChatTab) {
            fragments.add(AccompanyHistoryFragment.newInstance(2));
            fragments.add(AccompanyHistoryFragment.newInstance(1));
        } else {
            fragments.add(AccompanyHistoryFragment.newInstance(1));
        }

        // A limit of four is above the two pages at most shown here, so every page stays alive.
        pager.setOffscreenPageLimit(4);
        pager.setAdapter(new HistoryPagerAdapter(getSupportFragmentManager()));

        if(hasChatTab) {
            tabOption.setVisibility(View.VISIBLE);
            tvTitle.setVisibility(View.GONE);
            // Tabs take their labels from getPageTitle; the margins are set afterwards because the
            // tab views exist only once setupWithViewPager has run.
            tabOption.setupWithViewPager(pager);
            // 25dp, converted to pixels, for each side of every tab.
            int margin = CommonUtils.dipToPx(this, 25.0F);
            setTabIndicatorMargins(tabOption, margin, margin);
        } else {
            tabOption.setVisibility(View.GONE);
            tvTitle.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    // Gives every tab an equal share of the strip and the given side margins
    public static void setTabIndicatorMargins(TabLayout tabs, int leftDip, int rightDip) {
        // Reads TabLayout's private "slidingTabIndicator" field by reflection to reach the layout
        // that holds one child view per tab.
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("slidingTabIndicator");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Each tab gets zero width and weight 1, so the space left after margins is split evenly:
        // two tabs with 50px margins in a 1080px strip each get (1080 - 4×50) / 2 = 440px.
        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            // Padding is cleared so that only the margins set the gap between tabs.
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params;
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams
                    .MATCH_PARENT, 1);
            params.leftMargin = leftDip;
            params.rightMargin = rightDip;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    public class HistoryPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles;

        public HistoryPagerAdapter(FragmentManager fm) {
            super(fm);
            // The titles are fixed; in the two-page layout, position 0 (type 2) takes the first
            // title and position 1 (type 1) takes the second.
            titles = new ArrayList<String>();
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();

            titles.add("我的陪伴");
            titles.add("陪伴我的");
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
            // The count comes from the fragments, not the titles, so the single-page case shows
            // one page.
            return fragments.size();
        }
    }
}
