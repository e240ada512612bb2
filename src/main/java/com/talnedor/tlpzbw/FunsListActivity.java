/*
 * Shows a two-tab screen of FollowingFragment pages titled "关注" and "粉丝", in a ViewPager linked to
 * a TabLayout. onCreate removes the window title, inflates the layout, binds the back-button click
 * to dofinish, reads the "position" extra and then calls initViews. initViews builds the
 * fragments, sets the adapter and selects the starting tab. The adapter reads the activity's
 * fragments list, so its page count and its titles match only while both lists hold two entries.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.fragement.FollowingFragment;

import java.util.ArrayList;

public class FunsListActivity extends BaseFragmentActivity{
    ImageView backButton;

    TabLayout tabLayout;
    ViewPager viewPager;

    ArrayList<FollowingFragment> fragments = new ArrayList<>();
    int initialPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before content is set, so this call comes before
        // super.onCreate and setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView( R.layout.funslist_layout);
        ButterKnife.bind( this);
        // This is the index of the tab to open, 0 if absent. ViewPager clamps an out-of-range
        // value to the first or last page.
        initialPosition=getIntent().getIntExtra("position",0);
        initViews();
    }

    @OnClick(com.netease.nim.uikit.R.id.iv_back)
    public void dofinish(){
        finish();
    }

    private void initViews(){
        backButton = (ImageView) findViewById( com.netease.nim.uikit.R.id.iv_back);

        tabLayout = (TabLayout) findViewById( R.id.tabLayout);
        viewPager = (ViewPager) findViewById( R.id.viewPager);
        // Index 0 is newInstance(true) under "关注" and index 1 is newInstance(false) under "粉丝", so
        // the order must match loadTitles.
        fragments.add(FollowingFragment.newInstance(true));
        fragments.add(FollowingFragment.newInstance( false));
        viewPager.setAdapter( new FunsPagerAdapter( getSupportFragmentManager()));
        // This runs after setAdapter so the tabs are built from getPageTitle.
        tabLayout.setupWithViewPager( viewPager);
        viewPager.setCurrentItem( initialPosition);
    }

    /**
     * getItem returns the prebuilt instances rather than new ones. FragmentPagerAdapter asks for a
     * position only when no fragment is already attached for it.
     */
    public class FunsPagerAdapter extends FragmentPagerAdapter{
        private ArrayList<String> titles;

        public FunsPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
            titles = new ArrayList<>();
            loadTitles();
        }

        public void loadTitles() {
            titles.clear();
            titles.add("关注");
            titles.add("粉丝");
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get( position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get( position);
        }

        @Override
        public int getCount() {
            // The count comes from fragments, so any fragment beyond the two titles would make
            // getPageTitle throw an index error.
            return fragments.size();
        }
    }
}
