/*
 * Shows search results for a keyword as a paged, pull-to-refresh product list that switches
 * between a two-column grid and a single-column list, with sort tabs and, for the cake and flower
 * categories, filter tabs that open a popup of options. Arguments packed by newInstance are read
 * in onActivityCreated, which calls initData to request the sort options, the first page of goods
 * and, when needed, the filter groups. Each refresh, sort change or confirmed filter resets
 * pageIndex to 0 and calls loadGoods, which drops stale replies by comparing a request sequence
 * number. Filter choices are edited in pendingConditions while the popup is open and copied into
 * confirmedConditions on confirm. An option belongs to a filter group when its getIcon value
 * equals the group's getSubtitle.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.FilterGroup;
import com.talnedor.app.entity.SortGroup;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.ItemProfile;
import com.talnedor.app.entity.Region;
import com.talnedor.app.entity.Template;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Acts as both the refresh and the load-more listener of the goods list; the paging fields below
 * are shared by every path that calls loadGoods.
 */
public class NewSearchGoodsFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener,
        com.aspsine.irecyclerview.OnRefreshListener {
    /**
     * Sent as the context argument of the sort-options request; onActivityCreated replaces it from
     * the arguments, falling back to the same default when the key is missing or null.
     */
    private String context = "searchBoxProduct";
    private String keyword;
    private String from;
    private String trace;
    /**
     * Used by the goods and filter-group requests, while loadConditions takes its city code from
     * AppPrefs instead.
     */
    private int cityId;
    private String category;

    private View divider;
    private TabLayout sortTabs;
    private TabLayout specTabs;
    private IRecyclerView goodsList;
    private FavouriteLoadFooterView footer;

    /**
     * Chooses which adapter receives new pages in loadGoods; changed only through setGridMode.
     */
    private boolean gridMode;
    private PopupWindow filterPopup;
    private View popupView;
    private RecyclerView conditionList;
    private Button resetButton, confirmButton;
    private View outsideView;

    /**
     * Zero-based page to request next; it advances by one after each reply with a non-null body
     * and is reset to 0 by refresh, sort changes and confirmed filters.
     */
    private int pageIndex = 0;
    private final int pageSize = 20;
    private boolean hasMore = true;
    /**
     * True from the start of loadGoods until its current request answers; it blocks further pages
     * but never a reload of page 0.
     */
    private boolean loading = false;
    /**
     * Incremented per request; each callback keeps its own copy and ignores its reply once a newer
     * request has started. Example: page 2 is loading as seq 5 when the user refreshes, seq 6
     * starts, and the seq 5 reply returns at once.
     */
    private int requestSeq = 0;

    /**
     * Sort option sent with every goods request; starts as an empty ShareInfo so the first page
     * can load before any sort tab exists, and is replaced only by applySort with a non-null
     * option.
     */
    private ShareInfo sortCondition = new ShareInfo();

    private GridGoodsAdapter gridAdapter = new GridGoodsAdapter();
    private ListGoodsAdapter listAdapter = new ListGoodsAdapter();
    private ConditionAdapter conditionAdapter;

    private String address;
    /**
     * Options applied by the last confirm; refreshSpecTabs colors tabs from it, and it is copied
     * into pendingConditions each time the popup opens fresh.
     */
    private ArrayList<ShareInfo> confirmedConditions = new ArrayList<ShareInfo>();
    /**
     * Working selection while the popup is open; condition rows show a check mark for the options
     * it holds, and the dismiss listener clears it.
     */
    private ArrayList<ShareInfo> pendingConditions = new ArrayList<ShareInfo>();

    /**
     * Stores each argument under the key onActivityCreated reads back; cate and addr are the keys
     * for category and address.
     */
    public static NewSearchGoodsFragment newInstance(String trace, String from, String keyword, int cityId, String cate, String addr, String context) {
        NewSearchGoodsFragment fragment = new NewSearchGoodsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trace", trace);
        bundle.putString("from", from);
        bundle.putInt("cityId", cityId);
        bundle.putString("keyword", keyword);
        bundle.putString("cate", cate);
        bundle.putString("addr", addr);
        bundle.putString("context", context);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied; initViews
        // runs here so the views exist before onActivityCreated starts loading.
        View rootView = View.inflate(getActivity(), R.layout.fragment_goods_search, null);
        initViews(rootView);
        return rootView;
    }

    /**
     * Filter groups returned by loadSpecs, passed as-is to every goods request; it stays null
     * until that reply arrives, so pages requested earlier, including the first one from initData,
     * go out without it.
     */
    private Region specResult;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            trace = bundle.getString("trace");
            from = bundle.getString("from");
            keyword = bundle.getString("keyword");
            cityId = bundle.getInt("cityId");
            category = bundle.getString("cate");
            address = bundle.getString("addr");
            context = bundle.getString("context", "searchBoxProduct");
        }

        // Runs only after the arguments are read, since every request started from initData uses
        // them.
        initData();
    }

    private void initViews(View rootView) {
        divider = rootView.findViewById(R.id.divider);
        sortTabs = (TabLayout) rootView.findViewById(R.id.tab_filter);

        specTabs = (TabLayout) rootView.findViewById(R.id.tab_spec);
        goodsList = (IRecyclerView) rootView.findViewById(R.id.list_goods);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        // Pull-to-refresh header fixed at 80 dp high, converted to pixels for this device.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80)));

        goodsList.setRefreshHeaderView(headerView);

        // The footer is the load-more view the list already owns; loadGoods and the refresh
        // handlers drive its status.
        footer = (FavouriteLoadFooterView) goodsList.getLoadMoreFooterView();

        goodsList.setOnRefreshListener(this);
        goodsList.setOnLoadMoreListener(this);

        // getActivity is already set when onCreateView runs, so this installs the two-column
        // layout and the grid adapter straight away.
        setGridMode(true);
    }

    private void initData() {
        // Sort options and the first page are requested together; their replies can arrive in
        // either order.
        loadConditions();

        loadGoods();

        // Filter tabs exist only for these two categories; any other value, null included, hides
        // the row and never requests filter groups.
        if ("cake".equals(category) || "flower".equals(category)) {
            specTabs.setVisibility(View.VISIBLE);
            loadSpecs();
        } else {
            specTabs.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh() {
        // Hides the footer and restarts from page 0; because pageIndex is 0, loadGoods runs even
        // while a page request is in flight, and that older reply is dropped by the sequence
        // check.
        footer.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

        hasMore = true;
        pageIndex = 0;

        loadGoods();
    }

    @Override
    public void onLoadMore() {
        // After an empty last page only the refresh indicator is stopped; otherwise a page is
        // requested only when the footer's canLoadMore allows it.
        if (!hasMore) {
            goodsList.setRefreshing(false);
            return;
        }

        if (footer.canLoadMore()) {
            loadGoods();
        }
    }

    private void applySort(ShareInfo option) {
        // A tab without a ShareInfo tag changes nothing.
        if (option == null)
            return;

        Log.e("anet.DownloadManager", "tabChange: ");

        // Reports a sort event to the analytics library before reloading.
        MobclickAgent.onEvent(getActivity(), "seach_result", "sort");

        pageIndex = 0;
        hasMore = true;
        sortCondition = option;
        // Unlike a confirmed filter, a sort change empties both adapters right away, so the list
        // stays blank until the first page of the new order arrives.
        if (gridAdapter != null)
            gridAdapter.clearGoods();
        if (listAdapter != null)
            listAdapter.clearGoods();
        loadGoods();
    }

    private void showConditionPopup(final FilterGroup filterGroup) {
        final ArrayList<ShareInfo> options = filterGroup.getItems();
        if (options == null || options.size() == 0)
            return;

        // Clears the enabled flag of every option in this group each time the popup opens for it;
        // confirm sets it again only on the options pending at that moment.
        for (ShareInfo filterOption : options) {
            filterOption.setEnabled(false);
        }

        // The popup and its views are built once and reused for every group; only the listed
        // options and the click handlers change per call.
        if (filterPopup == null) {
            popupView = View.inflate(getActivity(), R.layout.pop_filter_search, null);
            filterPopup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            conditionList = (RecyclerView) popupView.findViewById(R.id.list_condition);
            resetButton = (Button) popupView.findViewById(R.id.btn_reset);
            confirmButton = (Button) popupView.findViewById(R.id.btn_confirm);
            outsideView = popupView.findViewById(R.id.view_out);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            conditionList.setLayoutManager(layoutManager);
        }

        // Tapping another spec tab while the popup is open keeps the popup where it is and only
        // swaps the listed options.
        boolean alreadyShowing = filterPopup.isShowing();
        if (!alreadyShowing) {
            // Below API 24 the popup drops down from the spec tab row; from API 24 it is placed at
            // an absolute screen position under the divider. Example: a divider at screen y 300
            // with height 2 puts the popup at y 302. Each show is also reported to VdsAgent with
            // the same arguments.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                filterPopup.showAsDropDown(specTabs);
                VdsAgent.showAsDropDown(filterPopup, specTabs);
            } else {
                int[] location = new int[2];
                divider.getLocationOnScreen(location);
                int popupY = location[1] + divider.getHeight();
                filterPopup.showAtLocation(divider, Gravity.NO_GRAVITY, 0, popupY);
                VdsAgent.showAtLocation(filterPopup, divider, Gravity.NO_GRAVITY, 0, popupY);
            }

        }

        // Created once and kept on the reused popup list.
        if (conditionAdapter == null) {
            conditionAdapter = new ConditionAdapter();
            conditionList.setAdapter(conditionAdapter);
        }

        // Seeds the working selection from the applied one only on a fresh open, so switching tabs
        // inside an open popup keeps unconfirmed choices from other groups.
        if (!alreadyShowing)
            pendingConditions.addAll(confirmedConditions);

        // The adapter holds this group's own option list, not a copy.
        conditionAdapter.setConditions(options);

        // Listeners are reassigned on every call so each one sees the group currently shown.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Loops over a copy because removing from pendingConditions while iterating it
                // would throw ConcurrentModificationException; only options of the shown group are
                // dropped, choices in other groups stay.
                ArrayList<ShareInfo> tmp = new ArrayList<>();
                tmp.addAll(pendingConditions);

                for (ShareInfo filterOption : tmp) {
                    if (filterGroup.getSubtitle().equals(filterOption.getIcon())) {
                        pendingConditions.remove(filterOption);
                    }
                }

                if (conditionAdapter != null)
                    conditionAdapter.notifyDataSetChanged();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Copied before dismiss because the dismiss listener clears pendingConditions.
                confirmedConditions.clear();
                confirmedConditions.addAll(pendingConditions);

                // loadGoods sends specResult and the sort option, not these lists; the only change
                // made to the chosen options here is their enabled flag.
                for (ShareInfo filterOption : pendingConditions) {
                    filterOption.setEnabled(true);
                }

                // Dismissal runs the dismiss listener, which resets the tab arrows and recolors
                // tabs from the set just confirmed.
                filterPopup.dismiss();

                // Restart from the first page. The shown items are replaced when that page
                // arrives, since loadGoods clears both adapters when pageIndex is 0.
                pageIndex = 0;
                hasMore = true;

                loadGoods();
            }
        });

        // Closes the popup without applying anything; the dismiss listener then throws away the
        // pending choices.
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                filterPopup.dismiss();
            }
        });

        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for confirm, outside taps and any other dismissal alike: drops unconfirmed
                // choices, points every spec tab arrow down again, then recolors tabs from the
                // confirmed set.
                pendingConditions.clear();
                // A failure on any tab, such as a missing tag or custom view, silently ends this
                // loop; refreshSpecTabs still runs afterwards.
                try {
                    for (int i = 0; i < specTabs.getTabCount(); i++) {
                        TabLayout.Tab tab = specTabs.getTabAt(i);
                        FilterGroup filterGroup = (FilterGroup) tab.getTag();
                        bindSpecTab(tab.getCustomView(), filterGroup.getSubtitle(), R.drawable.group_arrow_down);
                    }
                } catch (Exception e) {

                }
                refreshSpecTabs();
            }
        });
    }

    private void refreshSpecTabs() {
        // A tab turns red when at least one confirmed option has getIcon equal to its group's
        // getSubtitle; every tab is first set dark so one that lost its last option loses its
        // color.
        for (int i = 0; i < specTabs.getTabCount(); i++) {
            TabLayout.Tab tab = specTabs.getTabAt(i);
            highlightSpecTab(tab.getCustomView(), false);

            FilterGroup filterGroup = (FilterGroup) tab.getTag();

            for (ShareInfo filterOption : confirmedConditions) {
                if (filterGroup.getSubtitle().equals(filterOption.getIcon())) {
                    highlightSpecTab(tab.getCustomView(), true);
                    break;
                }
            }
        }
    }

    private void setSortTabs(ArrayList<ShareInfo> options) {
        // Rebuilds the sort row from scratch each time; a null or empty list hides it.
        sortTabs.removeAllTabs();

        if (options == null || options.size() == 0) {
            sortTabs.setVisibility(View.GONE);
            return;
        } else {
            sortTabs.setVisibility(View.VISIBLE);
        }

        for (final ShareInfo option : options) {
            // Order 0 gets a down arrow and 1 an up arrow, while any other value shows the plain
            // label. Example: label Price with order 1 becomes "Price ↑".
            boolean valid = option.getSortOrder() == 0 || option.getSortOrder() == 1;
            sortTabs.addTab(sortTabs.newTab().setText(option.getCategory() + (valid ? (option.getSortOrder() == 0 ? " ↓" : " ↑") : "")).setTag(option));
        }

        sortTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ShareInfo tagOption = (ShareInfo) tab.getTag();
                applySort(tagOption);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                ShareInfo tagOption = (ShareInfo) tab.getTag();
                // Tapping the current sort tab again flips order 0 to 1 or 1 to 0 and relabels the
                // tab; options with any other order keep their label but still trigger a reload.
                if (tagOption.getSortOrder() == 0) {
                    tagOption.setSortOrder(1);
                    tab.setText(tagOption.getCategory() + " ↑");
                } else if (tagOption.getSortOrder() == 1) {
                    tagOption.setSortOrder(0);
                    tab.setText(tagOption.getCategory() + " ↓");
                }
                applySort(tagOption);
            }
        });
    }

    private void setSpecTabs(ArrayList<FilterGroup> Groups) {
        // Each tab shows its group's subtitle with a down arrow and carries the FilterGroup as its
        // tag, which the popup and the highlighting code read back.
        specTabs.removeAllTabs();

        if (Groups == null || Groups.size() == 0) {
            specTabs.setVisibility(View.GONE);
            return;
        } else {
            specTabs.setVisibility(View.VISIBLE);
        }

        for (final FilterGroup option : Groups) {
            specTabs.addTab(specTabs.newTab().setCustomView(buildSpecTabView(option.getSubtitle(), R.drawable.group_arrow_down)).setTag(option));
        }

        // Both selecting and reselecting open the popup, so tapping the current tab again reopens
        // it after a dismissal.
        specTabs.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onSpecTabSelected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onSpecTabSelected(tab);
            }
        });
    }

    private void onSpecTabSelected(TabLayout.Tab tab) {
        // Resets every tab to a down arrow and the dark color before marking the tapped one; any
        // exception in this loop is swallowed and the tapped tab is still handled.
        try {
            for (int i = 0; i < specTabs.getTabCount(); i++) {
                TabLayout.Tab tab2 = specTabs.getTabAt(i);
                FilterGroup filterGroup = (FilterGroup) tab2.getTag();
                bindSpecTab(tab2.getCustomView(), filterGroup.getSubtitle(), R.drawable.group_arrow_down);

                highlightSpecTab(tab2.getCustomView(), false);
            }
        } catch (Exception e) {

        }
        FilterGroup tagOption = (FilterGroup) tab.getTag();
        if (tagOption != null) {
            // The up arrow is set before highlightSpecTab, which tints whatever drawable the
            // indicator holds at that moment.
            bindSpecTab(tab.getCustomView(), tagOption.getSubtitle(), R.drawable.group_arrow_up);
            highlightSpecTab(tab.getCustomView(), true);
            showConditionPopup(tagOption);
        }
    }

    /**
     * Inflates a new tab view; bindSpecTab updates an existing view's same text and arrow fields.
     */
    private View buildSpecTabView(String name, int arrowRes) {
        View view = View.inflate(getActivity(), R.layout.tab_filter_search, null);
        TextView textView = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_indicator);

        textView.setText(name);
        imageView.setImageResource(arrowRes);

        return view;
    }

    private void bindSpecTab(View view, String name, int arrowRes) {
        TextView textView = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_indicator);

        textView.setText(name);
        imageView.setImageResource(arrowRes);
    }

    private void highlightSpecTab(View view, boolean isEnable) {
        TextView textView = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_indicator);
        // Red when enabled and dark otherwise; the indicator is replaced by a tinted bitmap of its
        // current drawable, so the wanted arrow must already be set.
        int color = getResources().getColor(isEnable ? R.color.red : R.color.dark_light);
        textView.setTextColor(color);
        imageView.setImageBitmap(ThemeUtils.createTintedBitmap(getActivity(), imageView.getDrawable(), color));
    }

    public void loadConditions() {
        // Uses the city code saved in AppPrefs rather than the cityId argument; replies that
        // arrive after the activity is gone or finishing are ignored.
        City city = AppPrefs.getCityInfo(getActivity());

        BirthdayApi.filterGroups(address, category, city.getCode(), context, new ResultCallback<SortGroup>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, SortGroup filterGroup) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // A missing or empty option list hides the sort row through setSortTabs.
                if (filterGroup != null && filterGroup.getOptions() != null && filterGroup.getOptions().size() != 0) {
                    setSortTabs(filterGroup.getOptions());
                } else {
                    setSortTabs((ArrayList<ShareInfo>) null);
                }
            }

            @Override
            public void onError(ApiException e) {
                // An error only dismisses the loading indicator; the sort row keeps whatever tabs
                // it had.
                dismissLoading();
            }
        });
    }

    private void loadSpecs() {
        // Errors are ignored, leaving the spec row as it was and specResult null.
        BirthdayApi.getFilterOptions(address, category, cityId, new ResultCallback<Region>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, Region filterGroup) {
                if (getActivity() == null || getActivity().isFinishing())
                    return;
                // Stored and stamped with cityId through setStatus before the tabs are built, so
                // later goods requests carry it even if it holds no groups.
                specResult = filterGroup;
                if (specResult != null)
                    specResult.setStatus(cityId);
                if (filterGroup != null && filterGroup.getGroups() != null && filterGroup.getGroups().size() != 0) {
                    setSpecTabs(filterGroup.getGroups());
                } else {
                    setSpecTabs((ArrayList<FilterGroup>) null);
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Only one page request runs at a time, except that a reload from the first page replaces a
     * running one, whose result is then dropped. The loading flag is cleared in both onResult and
     * onError.
     */
    private void loadGoods() {
        // A running request blocks further pages, but a page 0 call always goes through and
        // supersedes it.
        if ((loading && pageIndex != 0) || sortCondition == null) {
            return;
        }

        loading = true;
        // Captured before the call so the callbacks can tell whether they still belong to the
        // latest request.
        final int seq = ++requestSeq;

        // getTitle is concatenated with an empty string so it is passed as text; pageIndex and the
        // fixed pageSize of 20 select the page.
        BirthdayApi.searchStores2(address, keyword,
                trace,
                null,
                sortCondition.getHint(),
                sortCondition.getTitle() + "",
                sortCondition.getSortOrder(),
                category,
                cityId,
                pageIndex, pageSize, specResult,
                new ResultCallback<Template>() {
                    @Override
                    public void onStart() {
                        footer.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
                    }

                    @Override
                    public void onResult(int code, Template goods) {
                        // Stale replies return before touching loading, so the flag stays set for
                        // the newer request that owns it.
                        if (seq != requestSeq)
                            return;
                        // State is reset even when the activity is finishing, so a later reload is
                        // not blocked.
                        loading = false;
                        goodsList.setRefreshing(false);
                        footer.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

                        if (getActivity() == null || getActivity().isFinishing())
                            return;

                        // A null body leaves pageIndex and hasMore unchanged, so the next load
                        // asks for the same page again.
                        if (goods != null) {
                            if (pageIndex == 0) {
                                gridAdapter.clearGoods();
                                listAdapter.clearGoods();
                            }
                            // Only the adapter for the current mode receives the page; since
                            // setGridMode hands one list to both adapters, the other mode shows it
                            // too.
                            if (gridMode && goods.getDetails() != null)
                                gridAdapter.addGoods(goods.getDetails());
                            else if (!gridMode && goods.getDetails() != null)
                                listAdapter.addGoods(goods.getDetails());

                            // Example: a full page of 20 items moves pageIndex from 0 to 1 and
                            // keeps hasMore true; a later empty or null details list sets hasMore
                            // false, shows a toast and sets the footer to THE_END, after which
                            // onLoadMore stops asking.
                            pageIndex++;
                            hasMore = goods.getDetails() != null && goods.getDetails().size() != 0;
                            if (!hasMore && pageIndex != 0) {
                                showToast("没有更多了");
                                footer.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                            }
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // pageIndex is not advanced on error, so the next load retries the same
                        // page after the footer shows the failed state and the message is toasted.
                        if (seq != requestSeq)
                            return;
                        loading = false;
                        goodsList.setRefreshing(false);
                        footer.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);

                        if (getActivity() == null || getActivity().isFinishing())
                            return;

                        showToast(e.getMessage());
                    }
                });
    }

    public void setGridMode(boolean gridMode) {
        // The flag is kept even before the fragment is attached, but the layout switches only once
        // getActivity is available.
        this.gridMode = gridMode;

        if (getActivity() == null)
            return;

        if (gridAdapter == null)
            gridAdapter = new GridGoodsAdapter();
        if (listAdapter == null)
            listAdapter = new ListGoodsAdapter();

        if (gridMode) {
            goodsList.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            // Hands the current list object to the other adapter instead of copying it. Example:
            // 30 items shown in list mode stay the same 30 in the grid, and from then on both
            // adapters read and change one list.
            gridAdapter.replaceGoods(listAdapter.getGoods());
            goodsList.setIAdapter(gridAdapter);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            goodsList.setLayoutManager(layoutManager);
            listAdapter.replaceGoods(gridAdapter.getGoods());
            goodsList.setIAdapter(listAdapter);
        }
    }

    /**
     * Fields are filled by each adapter's createHolder; content is looked up only in the list
     * layout and stays null in grid rows.
     */
    class GoodsHolder extends com.aspsine.irecyclerview.IViewHolder {
        ImageView image, cover;
        TextView name, content, price, leftInfo, rightInfo;
        RecyclerView trackList;

        public GoodsHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Two-column rows without the content line; loadGoods appends pages here while gridMode is
     * true.
     */
    class GridGoodsAdapter extends RecyclerView.Adapter {
        private ArrayList<ItemProfile> goods = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGoods((GoodsHolder) holder, position);
        }

        /**
         * Appends in place, so the list shared with the other adapter grows as well.
         */
        public void addGoods(ArrayList<ItemProfile> datas) {
            goods.addAll(datas);
            notifyDataSetChanged();
        }

        /**
         * Keeps the given list itself, so later changes through either adapter affect both.
         */
        public void replaceGoods(ArrayList<ItemProfile> datas) {
            this.goods = datas;
            notifyDataSetChanged();
        }

        public void clearGoods() {
            goods.clear();
            notifyDataSetChanged();
        }

        public ArrayList<ItemProfile> getGoods() {
            return goods;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public GoodsHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row falls back to default layout params.
            View rootView = View.inflate(getActivity(), R.layout.grid_search_goods, null);
            GoodsHolder goodsHolder = new GoodsHolder(rootView);

            goodsHolder.image = (ImageView) rootView.findViewById(R.id.iv_img);
            goodsHolder.cover = (ImageView) rootView.findViewById(R.id.iv_cover);
            goodsHolder.name = (TextView) rootView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            goodsHolder.price = (TextView) rootView.findViewById(R.id.tv_price);
            goodsHolder.leftInfo = (TextView) rootView.findViewById(R.id.tv_leftInfo);
            goodsHolder.rightInfo = (TextView) rootView.findViewById(R.id.tv_rightInfo);
            goodsHolder.trackList = (RecyclerView) rootView.findViewById(R.id.list_track);

            // Tag icons of each item scroll sideways inside the row.
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);

            goodsHolder.trackList.setLayoutManager(layoutManager);

            return goodsHolder;
        }

        public void bindGoods(GoodsHolder holder, int position) {
            final ItemProfile item = goods.get(position);

            // The image address is the item's getNickname value with the CommonUtils suffix
            // appended.
            com.bumptech.glide.Glide.with(getActivity()).load(item.getNickname() + CommonUtils.suffixM3).crossFade().into(holder.image);

            // The cover is hidden when the summary is empty so a recycled row never shows the
            // previous item's cover.
            if (!TextUtils.isEmpty(item.getSummary())) {
                holder.cover.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(getActivity()).load(item.getSummary() + CommonUtils.suffixM3).crossFade().into(holder.cover);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            // A new TrackIconAdapter is built on every bind from the item's tag list.
            if (item.getTags() != null && item.getTags().size() > 0) {
                holder.trackList.setVisibility(View.VISIBLE);
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTags()));
            } else {
                holder.trackList.setVisibility(View.GONE);
            }

            // Set to empty text rather than skipped, so a recycled row never keeps the previous
            // item's name.
            if (!TextUtils.isEmpty(item.getLabel()))
                holder.name.setText(item.getLabel());
            else
                holder.name.setText("");

            // The price line is built from getScore through formatPrice.
            holder.price.setText(formatPrice(item.getScore()));
            holder.leftInfo.setText(item.getCategory());
            holder.rightInfo.setText(item.getBrand());

            // Tapping a row passes the item's code to openLink.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLink(item.getCode());
                }
            });
        }
    }

    /**
     * Single-column rows with the same data handling as the grid adapter plus a content line;
     * loadGoods appends here while gridMode is false.
     */
    class ListGoodsAdapter extends RecyclerView.Adapter {
        private ArrayList<ItemProfile> goods = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindGoods((GoodsHolder) holder, position);
        }

        public void addGoods(ArrayList<ItemProfile> datas) {
            goods.addAll(datas);
            notifyDataSetChanged();
        }

        public void replaceGoods(ArrayList<ItemProfile> datas) {
            this.goods = datas;
            notifyDataSetChanged();
        }

        public void clearGoods() {
            goods.clear();
            notifyDataSetChanged();
        }

        public ArrayList<ItemProfile> getGoods() {
            return goods;
        }

        @Override
        public int getItemCount() {
            return goods.size();
        }

        public GoodsHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getActivity(), R.layout.item_search_goods, null);
            GoodsHolder goodsHolder = new GoodsHolder(rootView);

            goodsHolder.image = (ImageView) rootView.findViewById(R.id.iv_img);
            goodsHolder.cover = (ImageView) rootView.findViewById(R.id.iv_cover);
            goodsHolder.name = (TextView) rootView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            goodsHolder.content = (TextView) rootView.findViewById(R.id.tv_content);
            goodsHolder.price = (TextView) rootView.findViewById(R.id.tv_price);
            goodsHolder.leftInfo = (TextView) rootView.findViewById(R.id.tv_leftInfo);
            goodsHolder.rightInfo = (TextView) rootView.findViewById(R.id.tv_rightInfo);
            goodsHolder.trackList = (RecyclerView) rootView.findViewById(R.id.list_track);

            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(RecyclerView.HORIZONTAL);
            goodsHolder.trackList.setLayoutManager(layoutManager);

            return goodsHolder;
        }

        public void bindGoods(GoodsHolder holder, int position) {
            final ItemProfile item = goods.get(position);

            com.bumptech.glide.Glide.with(getActivity()).load(item.getNickname() + CommonUtils.suffixM3).crossFade().into(holder.image);

            if (!TextUtils.isEmpty(item.getSummary())) {
                holder.cover.setVisibility(View.VISIBLE);
                com.bumptech.glide.Glide.with(getActivity()).load(item.getSummary() + CommonUtils.suffixM3).crossFade().into(holder.cover);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            if (item.getTags() != null && item.getTags().size() > 0) {
                holder.trackList.setVisibility(View.VISIBLE);
                holder.trackList.setAdapter(new TrackIconAdapter(item.getTags()));
            } else {
                holder.trackList.setVisibility(View.GONE);
            }


            if (!TextUtils.isEmpty(item.getLabel()))
                holder.name.setText(item.getLabel());
            else
                holder.name.setText("");

            // Prefers getNote, then getName, skipping empty values and the literal text null;
            // otherwise the line is cleared. Example: note "null" and name "Roses" shows Roses.
            if (!TextUtils.isEmpty(item.getNote()) && !"null".equals(item.getNote()))
                holder.content.setText(item.getNote());
            else if (!TextUtils.isEmpty(item.getName()) && !"null".equals(item.getName()))
                holder.content.setText(item.getName());
            else
                holder.content.setText("");

            holder.price.setText(formatPrice(item.getScore()));
            holder.leftInfo.setText(item.getCategory());
            holder.rightInfo.setText(item.getBrand());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    openLink(item.getCode());
                }
            });
        }

    }

    /**
     * Lists the options of the group shown in the popup and edits pendingConditions on tap;
     * confirmedConditions is untouched until confirm.
     */
    class ConditionAdapter extends RecyclerView.Adapter {
        private ArrayList<ShareInfo> conditions = new ArrayList<>();

        @Override
        public ConditionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindCondition((ConditionHolder) holder, position);
        }

        public void setConditions(ArrayList<ShareInfo> options) {
            // Holds the group's own list; nothing here copies it.
            this.conditions = options;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return conditions.size();
        }

        public ConditionHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getActivity(), R.layout.item_filter_condition, null);
            ConditionHolder conditionHolder = new ConditionHolder(rootView);

            conditionHolder.label = (TextView) rootView.findViewById(R.id.tv_condition);
            conditionHolder.checkMark = (ImageView) rootView.findViewById(R.id.iv_duigou);

            return conditionHolder;
        }

        public void bindCondition(ConditionHolder holder, int position) {
            final ShareInfo option = conditions.get(position);

            holder.label.setText(option.getCategory());
            // INVISIBLE rather than GONE keeps the check mark's space, so the row layout does not
            // shift when toggled.
            holder.checkMark.setVisibility(pendingConditions.contains(option) ? View.VISIBLE : View.INVISIBLE);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // For options whose isChecked is false the group acts as single choice: the
                    // first pending option with the same getIcon is removed before the toggle.
                    // Example: A pending, tap B, A is dropped and B added; tapping A again removes
                    // A here and re-adds it below, so it stays selected. Options with isChecked
                    // true toggle independently.
                    if (!option.isChecked()) {
                        for (ShareInfo filterOption : pendingConditions) {
                            if (option.getIcon().equals(filterOption.getIcon())) {
                                // Leaving the loop right after the removal avoids
                                // ConcurrentModificationException from the enhanced for loop.
                                pendingConditions.remove(filterOption);
                                break;
                            }
                        }
                    }
                    if (pendingConditions.contains(option)) {
                        pendingConditions.remove(option);
                    } else {
                        pendingConditions.add(option);
                    }

                    // The selected spec tab is the one whose popup is open; it is recolored from
                    // the pending choices so it reflects unconfirmed edits.
                    TabLayout.Tab selectedTab = specTabs.getTabAt(specTabs.getSelectedTabPosition());
                    highlightSpecTab(selectedTab.getCustomView(), false);
                    FilterGroup filterGroup = (FilterGroup) selectedTab.getTag();
                    for (ShareInfo filterOption : pendingConditions) {
                        if (filterOption.getIcon().equals(filterGroup.getSubtitle())) {
                            highlightSpecTab(selectedTab.getCustomView(), true);
                            break;
                        }
                    }

                    // Redraws every row because a tap can clear another row's check mark too.
                    notifyDataSetChanged();
                }
            });
        }
    }

    class ConditionHolder extends RecyclerView.ViewHolder {
        TextView label;
        ImageView checkMark;

        public ConditionHolder(View itemView) {
            super(itemView);
        }
    }

    class TrackIconHolder extends RecyclerView.ViewHolder {
        ImageView icon;

        public TrackIconHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Shows one icon per tag string of an item in its horizontal row.
     */
    class TrackIconAdapter extends RecyclerView.Adapter {
        private ArrayList<String> tracks = new ArrayList<>();

        @Override
        public TrackIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTrackIcon((TrackIconHolder) holder, position);
        }

        /**
         * Keeps the item's tag list itself as the data source.
         */
        TrackIconAdapter(ArrayList<String> tracks) {
            this.tracks = tracks;
        }

        @Override
        public int getItemCount() {
            return tracks.size();
        }

        public TrackIconHolder createHolder(ViewGroup parent, int viewType) {
            View rootView = View.inflate(getActivity(), R.layout.item_track_icon, null);
            TrackIconHolder trackIconHolder = new TrackIconHolder(rootView);

            trackIconHolder.icon = (ImageView) rootView.findViewById(R.id.iv_track);

            return trackIconHolder;
        }

        public void bindTrackIcon(TrackIconHolder holder, int position) {
            String track = tracks.get(position);

            try {
                // Looks the tag up as a drawable resource name in the app package; a name with no
                // match yields id 0, and any exception leaves the icon as it was.
                int resId = getResources().getIdentifier(track, "drawable", MyApplication.getInstance().getPackageName());
                holder.icon.setImageResource(resId);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Passes the item's code to CommonUtils.handleUrl; any exception is dropped, so a code it
     * cannot handle does nothing on tap.
     */
    private void openLink(String code) {
        try {
            CommonUtils.handleUrl(getActivity(), code);
        } catch (Exception e) {

        }
    }

    /**
     * Prefixes the fullwidth ￥ sign to the text StringUtils.formatDecimal produces for the value.
     */
    public String formatPrice(double price) {
        return "￥" + StringUtils.formatDecimal(price);
    }
}
