/*
 * Shows three CommonListFragment lists in tabs backed by a ViewPager; each fragment has a category
 * string that is also its tab title. The tabs use a custom layout with a red dot, which starts
 * visible on the second tab and can be toggled later through setTabRedPoint. A tap on tv_race asks
 * the server for a question and toasts the server message when status is "0". Results for
 * CRE_REPLY or MY_REPLY refresh the list whose category matches.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.fragement.CommonListFragment;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class TarotAudioReplyListActivity extends BaseMainActivity {
    @BindView(R.id.tv_race)
    TextView tv_race;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    private TarotPagerAdapter pagerAdapter;
    /**
     * List order sets page positions, and index i must match titles.get(i) in TarotPagerAdapter,
     * since the adapter reads both lists by the same position.
     */
    private List<CommonListFragment> fragments = new ArrayList<>();

    /**
     * onActivityResult maps CRE_REPLY to the first category's list and MY_REPLY to the second.
     */
    private static final int CRE_REPLY = 1;
    private static final int MY_REPLY = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_answer);
        ButterKnife.bind(this);
        scheduleInviteReset();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Fragments are matched by category text, so these literals must equal the ones given to
        // setCategory; a result other than OK refreshes nothing.
        if (requestCode == CRE_REPLY && resultCode == RESULT_OK) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getCategory().equals("待解")) {
                    fragments.get(i).onRefresh();
                }
            }
        }
        if (requestCode == MY_REPLY && resultCode == RESULT_OK) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i).getCategory().equals("向我提问")) {
                    fragments.get(i).onRefresh();
                }
            }
        }
    }

    /**
     * Fragments must be added before setAdapter because getCount returns fragments.size().
     * setupWithViewPager must run before setupTabViews, which decorates the tabs it creates.
     */
    private void scheduleInviteReset() {
        CommonListFragment fragment_wait = new CommonListFragment();
        fragment_wait.setCategory("待解");
        CommonListFragment fragment_hist = new CommonListFragment();
        fragment_hist.setCategory("向我提问");
        CommonListFragment fragment_solve = new CommonListFragment();
        fragment_solve.setCategory("我的解答");
        fragments.add(fragment_wait);
        fragments.add(fragment_hist);
        fragments.add(fragment_solve);
        viewPager.setOffscreenPageLimit(0);
        pagerAdapter = new TarotPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        setupTabViews();
        tv_race.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthdayApi.grabQuestion(new ResultCallback<ParamRequest>() {
                    @Override
                    public void onResult(int code, ParamRequest response) {
                        // Only status "0" produces a toast with the server's msg; any other
                        // status, and any error, is silent.
                        if ("0".equals(response.getParam("status"))) {
                            Toast toast = Toast.makeText(TarotAudioReplyListActivity.this, response.getParam("msg"), Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onError(ApiException exception) {
                    }
                });
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Gives every tab its custom view, then passes 15 dp, converted to pixels, as both margins to
     * CommonUtils.setTabIndicatorMargin.
     */
    private void setupTabViews() {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            pagerAdapter.createTabView(i);
        }

        int paddingPx = CommonUtils.dipToPx(this, 15);

        CommonUtils.setTabIndicatorMargin(tabLayout, paddingPx, paddingPx);
    }

    /**
     * Needs a position from 0 to 2 and setupTabViews already run, since it edits that tab's custom
     * view.
     */
    public void setTabRedPoint(int position, boolean visible) {
        pagerAdapter.updateRedPoint(position, visible);
    }

    public class TarotPagerAdapter extends FragmentPagerAdapter {

        private ArrayList<String> titles = new ArrayList<>();

        public TarotPagerAdapter(FragmentManager fm) {
            super(fm);

            initTitles();
        }

        public void initTitles() {
            titles.clear();
            titles.add("待解");
            titles.add("向我提问");
            titles.add("我的解答");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        /**
         * Rewrites the title as well as the dot, reading both from the custom view that
         * createTabView installed; before that call the custom view is null.
         */
        public void updateRedPoint(int position, boolean visible) {
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            View customView = tab.getCustomView();
            TextView tvTabText = (TextView) customView.findViewById(R.id.tv_tab_text);
            TextView tvRedPoint = (TextView) customView.findViewById(R.id.tv_red_point);
            tvTabText.setText(titles.get(position));
            if (visible) {
                tvRedPoint.setVisibility(View.VISIBLE);
            } else {
                tvRedPoint.setVisibility(View.GONE);
            }
        }

        public void createTabView(int position) {
            LayoutInflater inflater = LayoutInflater.from(TarotAudioReplyListActivity.this);
            View customView = inflater.inflate(R.layout.tab_red_point_layout, null);
            TabLayout.Tab tab = tabLayout.getTabAt(position);
            tab.setCustomView(customView);

            TextView tvRedPoint = (TextView) customView.findViewById(R.id.tv_red_point);
            TextView tvTabText = (TextView) customView.findViewById(R.id.tv_tab_text);
            tvTabText.setText(titles.get(position));
            // Only position 1 starts with its dot visible; the other tabs keep the layout's
            // default visibility.
            if (position == 1) {
                tvRedPoint.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
