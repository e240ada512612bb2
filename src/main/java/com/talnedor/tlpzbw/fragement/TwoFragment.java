/*
 * Shows a tabbed pager of channels. When markSigned runs and isFirstRequest() is true, it fetches
 * the channel list, then builds one tab title and one ChannelFragment per channel and binds them
 * to the ViewPager through a child-fragment adapter. A failed fetch shows a toast and the noLayout
 * panel, and that panel's retry button hides the panel and fetches again. Page start and end are
 * reported to MobclickAgent on resume and pause.
 */
package com.talnedor.tlpzbw.fragement;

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
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChannelList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MessageChannel;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TwoFragment extends BaseHomeFragment {



    @BindView(R.id.tab)
    TabLayout tabLayout;

    @BindView(R.id.viewPager)
    ViewPager pager;


    /**
     * Pages of the pager, filled by setupTabs in channel order; the adapter reads this list by
     * position and takes its count from it.
     */
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();



    public static TwoFragment newInstance(){

        return new TwoFragment();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final   View rootView = inflater.inflate(R.layout.layout_two, null);
        rootView.findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Retry does nothing when CommonUtils.isNotIntelCpu() returns false, and the panel
                // stays visible.
                if (!CommonUtils.isNotIntelCpu()) return;
                rootView.findViewById(R.id.noLayout).setVisibility(View.GONE);
                requestChannels();

            }
        });

        // tabLayout and pager are assigned only here, so setupTabs depends on this having run.
        ButterKnife.bind(this,rootView);

        return rootView;
    }

    @Override
    public void incrementRequestCount() {
        super.incrementRequestCount();
    }

    @Override
    public void markSigned() {
        super.markSigned();
        Log.e("xwq","two time to show:"+"is first:"+isFirstRequest());
        // Channels are requested only while isFirstRequest() is true; otherwise this returns after
        // the log line.
        if(!isFirstRequest()) return;
        requestChannels();
    }

    private void requestChannels()
    {

        BirthdayApi.fetchChannelList(new ResultCallback<ChannelList>() {



            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ChannelList resp) {

                setupTabs(resp);


            }

            @Override
            public void onError(ApiException exception) {
                // The error can arrive after the view is gone, so nothing is shown without both an
                // activity and a view.
                if (getActivity() == null || getView() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(),
                        exception.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                getView().findViewById(R.id.noLayout).setVisibility(View.VISIBLE);

            }
        });


    }

    private void setupTabs(ChannelList resp) {

        Log.e("xwq","two setupTab:"+resp.toString());
        if (resp.getChannels()!=null) {
            // Cleared so a second call does not keep pages from an earlier list. Each channel goes
            // into fragments and titles at the same index, so the third channel becomes page 2
            // with title 2.
            fragments.clear();
            ArrayList<String > titles = new ArrayList<>();
            for (MessageChannel channel : resp.getChannels()) {
                tabLayout.addTab(tabLayout.newTab().setText(channel.getName()));
                fragments.add(ChannelFragment.newInstance(channel.getId()));
                titles.add(channel.getName());

            }
            TwoFragmentPagerAdapter adapter = new TwoFragmentPagerAdapter(getChildFragmentManager());
            adapter.setTitles(titles);
            pager.setAdapter(adapter);
            // Links tab selection and swiping to each other, with tab texts taken from
            // getPageTitle.
            tabLayout.setupWithViewPager(pager);
        }

    }


    /**
     * Non-static adapter: pages come from the outer fragments list and titles from setTitles, so
     * both lists must be the same length or getPageTitle fails past the end of titles.
     */
    public class TwoFragmentPagerAdapter extends FragmentPagerAdapter{

        ArrayList<String > titles= new ArrayList<>();

        public TwoFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void setTitles(ArrayList<String> titles) {
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the prebuilt fragment; FragmentPagerAdapter keeps it in the child
            // FragmentManager after the first request for that position.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return  titles.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so "two" is timed for each visible stretch.
        MobclickAgent.onPageStart("two");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("two");
    }
}
