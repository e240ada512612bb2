/*
 * Hosts the forum's tabbed pages. onCreateView binds the views and calls loadInfo, which fetches
 * grab info, sets isExpert from its token and then calls loadTabs. loadTabs fetches the section
 * list and has setupTabs build one page per "ask" or "chat" section. A failed fetch shows
 * noInternetLayout, and a click on it reruns loadInfo. The "com.example.login" and
 * "com.example.updateredbag" broadcasts also rerun loadInfo, so setupTabs can run many times and
 * rebuilds the pages each time.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.ApiResponse;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.SectionList;
import com.talnedor.app.entity.Badge;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;

public class ForumFragment extends BaseHomeFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    ArrayList<BaseFragment> fragments = new ArrayList<>();
    private ForumInterlocutionFragment interlocutionFragment;
    private AccompanyFragment accompanyFragment;
    private boolean isExpert = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_forum, null);
        ButterKnife.bind(this, view);
        loadInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void loadInfo() {
        BirthdayApi.getGrabInfo(new ResultCallback<ApiResponse>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onResult(int code, ApiResponse data) {
                dismissLoading();

                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                    return;
                }

                noInternetLayout.setVisibility(View.GONE);
                // isExpert is true only when the token is exactly "expert". A later onDataLoaded
                // from the ask page sets it back to false.
                isExpert = data.getToken().equals("expert");

                loadTabs();
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void onShown() {
        super.onShown();
        // The chat fragment gets the target type only when the chat page is current. The bound
        // check keeps tabs.get inside its range.
        if (accompanyFragment != null && tabs != null && viewPager != null && viewPager.getCurrentItem() < tabs.size()
                && "chat".equals(tabs.get(viewPager.getCurrentItem()).getLabel())) {
            accompanyFragment.selectType(getTargetType());
        }
        // -1 means no tab is waiting to be selected
        if (viewPager != null && getTargetIndex() != -1 && getTargetIndex() < tabs.size()) {
            // For example, with two tabs and a target index of 1, the pager moves to the second
            // page. When the page actually changes, onPageSelected resets the target to -1.
            viewPager.setCurrentItem(getTargetIndex());
        }
    }

    @OnClick
    public void retryInternet() {
        loadInfo();
    }

    String logTag = "forum";

    @Subscribe
    public void onEvent(ParamRequest request) {
        Log.e(logTag, "onEvent: " + request.getJson());
        EntityHelper.nameEquals(request, "maintab_update_giftdot");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver and EventBus registrations made here are undone in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.login");
        filter.addAction("com.free.coupon");
        filter.addAction("com.example.updateredbag");
        getActivity().registerReceiver(receiver, filter);

        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this,context,intent);
            // Both handled actions reload grab info and, through it, rebuild the tabs.
            if (intent.getAction().equals("com.example.login")) {
                loadInfo();
            } else if (intent.getAction().equals("com.example.updateredbag")) {
                loadInfo();
            }
        }
    };

    private ArrayList<Badge> tabs = new ArrayList<>();

    private void loadTabs() {
        BirthdayApi.getForumTabs(new ResultCallback<SectionList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, SectionList data) {
                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                    return;
                }
                noInternetLayout.setVisibility(View.GONE);
                setupTabs(data);
            }

            @Override
            public void onError(ApiException e) {
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    private void setupTabs(SectionList data) {
        if (data == null)
            return;

        // fragments and tabs are rebuilt from scratch on each call, so positions in both lists
        // line up one to one with titles.
        fragments.clear();
        // tabs keeps the paged sections only, so pager positions can be mapped back to labels
        // elsewhere.
        tabs = new ArrayList<>();
        ArrayList<String> titles = new ArrayList<>();
        for (Badge badge : data.getSections()) {
            // Only the labels "ask" and "chat" get a page, a title and a tab entry.
            if (!"ask".equals(badge.getLabel()) && !"chat".equals(badge.getLabel())) {
                continue;
            }
            tabs.add(badge);
            titles.add(badge.getIcon());
            // The ask page gets a refresh callback. accompanyFragment is kept so that onShown and
            // the page listener can pass it a type.
            switch (badge.getLabel()) {
                case "ask":
                    interlocutionFragment = ForumInterlocutionFragment.newInstance(new ForumInterlocutionFragment.RefreshCallback() {
                        @Override
                        public void onDataLoaded() {
                            isExpert = false;
                            if ("ask".equals(tabs.get(ForumFragment.this.viewPager.getCurrentItem()).getLabel())) {

                            }
                        }
                    });
                    fragments.add(interlocutionFragment);
                    break;
                case "chat":
                    accompanyFragment = AccompanyFragment.newInstance();
                    fragments.add(accompanyFragment);
                    break;
            }
        }

        // A limit of 4 keeps up to four pages on each side of the current one alive, so switching
        // between the forum tabs does not destroy them.
        viewPager.setOffscreenPageLimit(4);
        // Clearing must come before setupWithViewPager, which adds the TabLayout's own page
        // listener. Clearing first drops the listener left by an earlier setupTabs run without
        // removing the new TabLayout one.
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(new ForumPagerAdapter(getChildFragmentManager(), titles));
        tabLayout.setupWithViewPager(viewPager);
        // Both margin arguments are 18 dp converted to pixels.
        CommonUtils.setTabMargins(tabLayout, CommonUtils.dipToPx(getContext(), 18.0F), CommonUtils.dipToPx(getContext(), 18.0F));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // tabs.get(position) relies on tabs and fragments having been built in the same
                // order.
                if (accompanyFragment != null && "chat".equals(tabs.get(position).getLabel())) {
                    accompanyFragment.selectType(getTargetType());
                }
                // Any page change, whether by swipe or by onShown, ends the pending target.
                setTargetIndex(-1);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
            getActivity().unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    /**
     * Serves pages straight from the outer fragments list, so the adapter has to be replaced after
     * that list changes, as setupTabs does.
     */
    public class ForumPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<String> titles = new ArrayList<>();

        public ForumPagerAdapter(FragmentManager fm, ArrayList<String> titles) {
            super(fm);
            this.titles.clear();
            this.titles.addAll(titles);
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

        /**
         * FragmentPagerAdapter tags each fragment by this id, so each fragment instance gets its
         * own id.
         */
        @Override
        public long getItemId(int position) {
            return System.identityHashCode(fragments.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as removed when the data set changes.
            // Together with the per-instance ids, this keeps pages from an earlier setupTabs run
            // from being reused for the new fragments.
            return FragmentPagerAdapter.POSITION_NONE;
        }
    }

}
