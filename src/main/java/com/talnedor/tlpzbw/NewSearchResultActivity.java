/*
 * Shows search results as one or two swipeable pages, goods and strategy, built from the search
 * style. Parameters come from intent extras. A launch URI replaces them with values from the JSON
 * in its "intent" query parameter. setupPages fills the shared fragments list before the adapter
 * is created, and the adapter builds its titles with the same style rules, so the pages and tab
 * titles line up. The style icon switches the goods page between grid and list mode.
 */
package com.talnedor.tlpzbw;

import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.fragement.NewSearchGoodsFragment;
import com.talnedor.tlpzbw.fragement.NewSearchStrategyFragment;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class NewSearchResultActivity extends BaseFragmentActivity {


    /**
     * This default is always replaced in readArguments by the "r" extra, and again by the URI's
     * "r" parameter when a URI is present.
     */
    private String route = "shopnewfilter";

    /**
     * Starts in grid mode, and each tap on the style icon flips it while the goods page is
     * showing.
     */
    private boolean gridMode = true;

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.iv_style)
    ImageView ivStyle;
    @BindView(R.id.tab_species)
    TabLayout tabSpecies;
    @BindView(R.id.page_species)
    ViewPager pageSpecies;

    /**
     * Shared with SearchPagerAdapter, whose getItem and getCount read this list directly.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    private String keyword;
    private int cityId;
    private String addr;
    private String searchStyle;
    private String from;
    private String cate;
    private String context;
    private NewSearchGoodsFragment goodsFragment;
    private NewSearchStrategyFragment strategyFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_search_result);
        ButterKnife.bind(this);
        readArguments();
        bindListeners();
        setupPages();
    }

    private void readArguments() {
        route = getIntent().getStringExtra("r");
        from = getIntent().getStringExtra("from");
        cate = getIntent().getStringExtra("cate");
        searchStyle = getIntent().getStringExtra("style");
        addr = getIntent().getStringExtra("addr");
        keyword = getIntent().getStringExtra("keyword");
        cityId = getIntent().getIntExtra("cityId", 0);

        // Once a URI is present, route comes from it even when the JSON step fails. The other
        // fields are only replaced after the JSON parses. optString gives "" and optInt gives 0
        // for missing keys.
        Uri data = getIntent().getData();
        if (data != null) {
            String param = data.getQueryParameter("intent");
            route = data.getQueryParameter("r");
            try {
                if (param == null)
                    throw new JSONException("missing intent parameter");
                JSONObject jsonObject = new JSONObject(param);
                keyword = jsonObject.optString("keyword");
                cate = jsonObject.optString("cate");
                searchStyle = jsonObject.optString("style");
                cityId = jsonObject.optInt("cityId");
                addr = jsonObject.optString("addr");
                from = jsonObject.optString("from");
                context = jsonObject.optString("context");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // An empty cate falls back to the style. For example, style "cake" with no cate passes
        // "cake" as the category.
        if (TextUtils.isEmpty(cate))
            cate = searchStyle;
    }

    /**
     * Page count comes from fragments and titles come from buildTitles. Both follow the same style
     * branches, so position n has a matching title.
     */
    public class SearchPagerAdapter extends FragmentPagerAdapter {

        ArrayList<String> titles = new ArrayList<>();

        public SearchPagerAdapter(FragmentManager fm) {
            super(fm);
            buildTitles();
        }

        public void buildTitles() {
            titles.clear();
            // "cake" or "flower" gives goods only. "gift" or an empty style gives goods then
            // strategy. "strategy" gives strategy only. Any other style gives no titles, matching
            // an empty fragments list.
            if ("cake".equals(searchStyle) || "flower".equals(searchStyle)) {
                titles.add("商品");
            } else if ("gift".equals(searchStyle) || TextUtils.isEmpty(searchStyle)) {
                titles.add("商品");
                titles.add("攻略");
            } else if ("strategy".equals(searchStyle)) {
                titles.add("攻略");
            }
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

    private void bindListeners() {
        tvSearch.setText(keyword);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeSearch();
            }
        });
        pageSpecies.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 1 is only reachable in the two-page layout, where it is the strategy
                // page, so the grid toggle is hidden there.
                ivStyle.setVisibility(position == 1 ? View.INVISIBLE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ivStyle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle acts only on the first page, and only when a goods fragment was
                // created. On the strategy-only layout, goodsFragment stays null and the tap does
                // nothing.
                if (pageSpecies.getCurrentItem() != 0)
                    return;

                if (goodsFragment != null) {
                    gridMode = !gridMode;
                    ivStyle.setImageResource(gridMode ? R.drawable.e_birth_menu : R.drawable.e_search_menu);
                    goodsFragment.setGridMode(gridMode);
                }
            }
        });


    }

    private void setupPages() {
        fragments.clear();
        // Picks the pages and the visibility of the style icon and tab bar. The tab bar shows only
        // when there are two pages.
        if ("cake".equals(searchStyle) || "flower".equals(searchStyle)) {
            ivStyle.setVisibility(View.VISIBLE);
            tabSpecies.setVisibility(View.GONE);
            goodsFragment = NewSearchGoodsFragment.newInstance(route, from, keyword, cityId, cate, addr, context);
            fragments.add(goodsFragment);
        } else if ("gift".equals(searchStyle) || TextUtils.isEmpty(searchStyle)) {
            ivStyle.setVisibility(View.VISIBLE);
            tabSpecies.setVisibility(View.VISIBLE);
            goodsFragment = NewSearchGoodsFragment.newInstance(route, from, keyword, cityId, cate, addr, context);
            strategyFragment = NewSearchStrategyFragment.newInstance(route, keyword, from, cityId, addr);
            fragments.add(goodsFragment);
            fragments.add(strategyFragment);
        } else if ("strategy".equals(searchStyle)) {
            ivStyle.setVisibility(View.INVISIBLE);
            tabSpecies.setVisibility(View.GONE);
            strategyFragment = NewSearchStrategyFragment.newInstance(route, keyword, from, cityId, addr);
            fragments.add(strategyFragment);
        }
        // The adapter is created after fragments is filled, because its constructor builds titles
        // and getCount reads the list.
        pageSpecies.setAdapter(new SearchPagerAdapter(getSupportFragmentManager()));

        tabSpecies.setupWithViewPager(pageSpecies);
    }


    /**
     * Replaces the default exit with a push-to-top animation. It has to be called right after
     * finish to take effect.
     */
    private void closeSearch() {
        finish();
        overridePendingTransition(0, R.anim.search_push_top_out);
    }

}
