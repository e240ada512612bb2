/*
 * Lists masters for one service in a paged list with pull-to-refresh and three sort tabs:
 * popularity, price and rating. readIntent takes the source tag, title and service id from the
 * intent extras and then from parseIntentJson, initViews sets up the list and tabs, and the first
 * page is requested. A tab click sets sortBy and sortOrder, restyles the tabs and calls onRefresh.
 * onRefresh resets pageNo and clears the adapter before loadMasters requests again, while
 * load-more calls loadMasters with the current pageNo. On failure it shows either the no-internet
 * layout or the empty layout, and clicking either one refreshes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.MasterDivinationAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Order;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 大师排序列表活动
 */
public class MasterListActivity extends BaseActivity implements View.OnClickListener, OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.icy_list)
    IRecyclerView icyList;
    @BindView(R.id.tv_mark)
    TextView tvMark;
    @BindView(R.id.view_mark)
    View viewMark;
    @BindView(R.id.tv_human)
    TextView tvHuman;
    @BindView(R.id.view_human)
    View viewHuman;
    @BindView(R.id.iv_arrow_up)
    ImageView ivArrowUp;
    @BindView(R.id.iv_arrow_down)
    ImageView ivArrowDown;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.view_price)
    View viewPrice;
    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.no_internet_layout)
    LinearLayout noInternetLayout;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    @BindView(R.id.tab_layout)
    RelativeLayout tabLayout;

    /**
     * 是否升序
     */
    private boolean ascending = false;

    private int pageSize = 10;
    /**
     * Zero-based page index. It advances only after a non-empty result and returns to 0 in
     * onRefresh.
     */
    private int pageNo = 0;
    private String sortBy;
    /**
     * Stays null until a tab is clicked, so the first load sends sortBy "answer" without an order.
     */
    private String sortOrder;
    private MasterDivinationAdapter adapter;
    private List<Order> items = new ArrayList<>();
    /**
     * A value of 0 or less is sent to the list request as an empty string.
     */
    private int serviceId;
    private String title;
    private String source = "master_list";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_list_layout);
        ButterKnife.bind(this);
        readIntent();
        initViews();
        loadMasters();
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (!TextUtils.isEmpty(intent.getStringExtra("r"))) {
                source = intent.getStringExtra("r");
            }
            title = intent.getStringExtra("title");
            serviceId = intent.getIntExtra("serviceId", 0);
        }
        // When the JSON object exists, its title and serviceId always replace the intent values. A
        // missing key becomes an empty title and 0. The source tag is replaced only when the JSON
        // value is non-empty.
        JSONObject jsonObject = parseIntentJson();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(jsonObject.optString("r"))) {
                source = jsonObject.optString("r");
            }

            title = jsonObject.optString("title");
            serviceId = jsonObject.optInt("serviceId");
        }
    }

    private void initViews() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
        if (!TextUtils.isEmpty(title)) {
            tvActionTitle.setText(title);
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        icyList.setLayoutManager(manager);
        icyList.setRefreshEnabled(true);
        icyList.setLoadMoreEnabled(true);
        icyList.setOnRefreshListener(this);
        icyList.setOnLoadMoreListener(this);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80)));
        icyList.setRefreshHeaderView(headerView);
        adapter = new MasterDivinationAdapter(this, items, serviceId);
        adapter.setSourceTag(source);
        icyList.setIAdapter(adapter);
        // All four empty-state and no-internet views reload through the same listener, which calls
        // onRefresh.
        rlNothing.setOnClickListener(reloadListener);
        btnRefresh.setOnClickListener(reloadListener);
        noInternetLayout.setOnClickListener(reloadListener);
        tvNointernet.setOnClickListener(reloadListener);
        // Marks the popularity tab as selected to match the initial sortBy.
        sortBy = "answer";
        tvHuman.setTextColor(getResources().getColor(R.color.red));
        viewHuman.setVisibility(View.VISIBLE);
        tvHuman.setOnClickListener(this);
        tvPrice.setOnClickListener(this);
        tvMark.setOnClickListener(this);
    }

    private void resetTabs() {
        tvPrice.setTextColor(getResources().getColor(R.color.dark_light));
        tvHuman.setTextColor(getResources().getColor(R.color.dark_light));
        tvMark.setTextColor(getResources().getColor(R.color.dark_light));
        viewHuman.setVisibility(View.INVISIBLE);
        viewMark.setVisibility(View.INVISIBLE);
        viewPrice.setVisibility(View.INVISIBLE);
    }

    private void loadMasters() {
        // Uses the current pageNo, sortBy and sortOrder when the request is made. A tab change or
        // refresh after this call does not affect the request already sent.
        BirthdayApi.fetchMasterList(serviceId > 0 ? "" + serviceId : "", pageSize, pageNo, sortBy, sortOrder, new ResultCallback<PartialList<Order>>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int requestCode, PartialList<Order> result) {
                // The loading dialog is dismissed before the finishing check, so it closes even
                // when the activity is going away.
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                icyList.setRefreshing(false);
                noInternetLayout.setVisibility(View.GONE);
                // A non-empty page is appended and advances pageNo. An empty first page shows the
                // empty layout, while an empty later page only shows a toast.
                if (result.getItems() != null && result.getItems().size() > 0) {
                    rlNothing.setVisibility(View.GONE);
                    if (adapter != null) {
                        adapter.addItems(result.getItems());
                        adapter.notifyDataSetChanged();
                    }
                    pageNo++;
                } else {
                    if (pageNo == 0) {
                        rlNothing.setVisibility(View.VISIBLE);
                    } else {
                        showShortToast("没有更多了~");
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                icyList.setRefreshing(false);
                showShortToast(e.getMessage());
                // Without a network the no-internet layout is shown, otherwise the empty layout.
                // pageNo is left unchanged, so a retry asks for the same page.
                if (!isNetworkAvailable()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private View.OnClickListener reloadListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            // Hands the click to VdsAgent before reloading, as the other click handlers in this
            // class do.
            VdsAgent.onClick(this, v);
            onRefresh();
        }
    };

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.tv_human:// 人气
                sortBy = "answer";
                sortOrder = "desc";
                resetTabs();
                tvHuman.setTextColor(getResources().getColor(R.color.red));
                viewHuman.setVisibility(View.VISIBLE);
                onRefresh();
                break;
            case R.id.tv_price:// 价格
                // resetTabs clears the tab colours and underlines, and both arrows are then reset
                // to black so that only the one for the chosen order turns red.
                resetTabs();
                ivArrowUp.setImageResource(R.drawable.ic_arrow_up_black);
                ivArrowDown.setImageResource(R.drawable.ic_arrow_down_black);
                sortBy = "price";
                if (ascending) {
                    sortOrder = "asc";
                    ivArrowUp.setImageResource(R.drawable.ic_arrow_up_red);
                } else {
                    sortOrder = "desc";
                    ivArrowDown.setImageResource(R.drawable.ic_arrow_down_red);
                }
                tvPrice.setTextColor(getResources().getColor(R.color.red));
                viewPrice.setVisibility(View.VISIBLE);
                onRefresh();
                // Flipped after onRefresh, which has already sent the current sortOrder. So the
                // toggle only affects the next price tap.
                ascending = !ascending;
                break;
            case R.id.tv_mark:// 评分
                sortBy = "comment";
                sortOrder = "desc";
                resetTabs();
                tvMark.setTextColor(getResources().getColor(R.color.red));
                viewMark.setVisibility(View.VISIBLE);
                onRefresh();
                break;
        }
    }

    @Override
    public void onLoadMore() {
        loadMasters();
    }

    @Override
    public void onRefresh() {
        // pageNo is reset and the items cleared before loading, so the first page of the new sort
        // replaces the old list rather than being appended to it.
        pageNo = 0;

        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        loadMasters();
    }
}
