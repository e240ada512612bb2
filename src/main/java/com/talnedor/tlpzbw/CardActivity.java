/*
 * Shows greeting cards in a tabbed pager whose tabs come from a server tag list. Each tag with a
 * non-empty value becomes an HTML card page and the rest become local card pages; the fragments
 * and titles lists stay parallel by position, and CardPagerAdapter reads from both. If the fetch
 * fails or returns no tags, a single local card tab is shown with the tab strip hidden. Leaving
 * through back or home reports a cancel event tagged with the "from" extra.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.MenuItem;
import android.view.View;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Tag;
import com.talnedor.app.entity.TagList;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.fragement.HtmlCardFragment;
import com.talnedor.tlpzbw.fragement.LocalCardFragment;
import com.talnedor.tlpzbw.view.CustomViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class CardActivity extends BaseFragmentActivity {
    private TabLayout tabLayout;
    private CustomViewPager viewPager;
    private CardPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    private ArrayList<String> titles = new ArrayList<>();


    /**
     * The last tag list received from the server, kept after loadCards finishes.
     */
    TagList cardData;
    private String fromSource = "";

    /**
     * Pager positions holding HTML cards, used by getItem to tag its analytics event as
     * customized.
     */
    private ArrayList<Integer> customizedPositions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be applied before super.onCreate and setContentView so the inflated views
        // pick it up.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_cards_layout);
        setTitle("贺卡");
        fromSource = getIntent().getStringExtra("from");
        tabLayout = (TabLayout) findViewById(R.id.indicator);
        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        pagerAdapter = new CardPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // With no network the adapter stays empty and no tabs are ever added.
        if (!BirthdayApi.isNetworkConnected(this)) {
            showToast("没有网络:(");
            return;
        }
        loadCards();
    }

    private void loadCards() {

        BirthdayApi.fetchCardTabs(new ResultCallback<TagList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

                addDefaultCard();
            }

            @Override
            public void onResult(int statusCode, TagList responseObj) {

                cardData = responseObj;
                // An empty or missing tag list falls back to the single default card, the same as
                // a network error.
                if (responseObj.getTags() == null || responseObj.getTags().size() == 0) {
                    addDefaultCard();
                    return;
                }
                setupTabs(responseObj.getTags());

            }
        });


    }

    private void setupTabs(ArrayList<Tag> tags){
        // position counts every tag, so it equals each fragment's pager index even when HTML and
        // local cards are mixed.
        int position = 0;
        for(Tag tag : tags){
            titles.add(tag.getName());
            if (StringUtils.isNotEmpty(tag.getValue())){
                customizedPositions.add(position);
                fragments.add(HtmlCardFragment.newInstance(tag.getValue()));
            }else {
                fragments.add(new LocalCardFragment());
            }
            position++;
        }
        // The adapter is notified before the tab strip is attached, so setupWithViewPager reads
        // the full set of titles.
        pagerAdapter.notifyDataSetChanged();

        tabLayout.setupWithViewPager(viewPager);

    }

    private void addDefaultCard() {
        LocalCardFragment localCard = new LocalCardFragment();
        fragments.add(localCard);
        titles.add("普通贺卡");
        pagerAdapter.notifyDataSetChanged();
        // With only one default card the tab strip is hidden, since a single tab needs no
        // switching.
        tabLayout.setVisibility(View.GONE);
    }



    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if(item.getItemId() == android.R.id.home){
            // The cancel is reported but the event still passes to the superclass, so the home
            // press is not consumed here.
            reportCancel();
        }

        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public void onBackPressed() {
        reportCancel();
        super.onBackPressed();
    }

    private void reportCancel() {
        CommonUtils.trackEvent(this, "birth_card", fromSource, "cancel");
    }

    /**
     * Serves the activity's fragments and titles lists by position; both lists are filled by
     * setupTabs or addDefaultCard before the adapter is notified.
     */
    public class CardPagerAdapter extends FragmentPagerAdapter {

        public CardPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The pager calls getItem when it builds a page, and each call logs one event marked
            // normal or customized according to customizedPositions.
            MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "birth_card_share", !customizedPositions.contains(position)?"normal_card":"customized_card");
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
