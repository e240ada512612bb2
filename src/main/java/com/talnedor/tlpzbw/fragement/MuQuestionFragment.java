/*
 * Shows a paged list of question entries fetched with BirthdayApi.getUserQuestions, with
 * pull-to-refresh and load-more. onCreateView binds the views, configures the list, then loads
 * page 0. onRefresh resets page to 0 so loadData clears the adapter, while onLoadMore fetches the
 * stored page and appends it. loadGeneration tags each request, and both the result and the error
 * callbacks ignore a superseded one. The offline and empty layouts reload, but the placeholder
 * button closes this screen and opens MainFrameActivity.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.adapter.QuestionAdapter;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 我的问题
 */
public class MuQuestionFragment extends BaseFragment implements OnLoadMoreListener, com.aspsine.irecyclerview.OnRefreshListener {

    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;

    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    /**
     * Rows per request, sent to the API as the string "10".
     */
    private int pageSize = 10;
    /**
     * Zero-based index of the next page; onRefresh resets it to 0 and only an accepted result
     * increments it.
     */
    private int page = 0;
    /**
     * Incremented by every loadData call; callbacks compare the value they captured against it and
     * return early if a newer request has started since.
     */
    private int loadGeneration = 0;
    private QuestionAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Bound immediately after inflation, because the two setup methods below use the bound
        // fields.
        View contentView = View.inflate(getActivity(), R.layout.fragment_myquestion, null);
        ButterKnife.bind(this, contentView);
        initRecyclerView();
        // initViews redoes the list setup from initRecyclerView and is the only place the adapter
        // is created and attached, so it must precede loadData.
        initViews();
        loadData();


        return contentView;
    }

    private void initViews() {
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });

        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });

        // Unlike the other two targets, the button does not reload: it finishes the hosting
        // activity and starts MainFrameActivity with extra "position" set to 2. finish only
        // requests closing, so getContext and startActivity still work right after it. SINGLE_TOP
        // reuses an instance already on top of the task instead of creating a new one, and
        // NO_USER_ACTION suppresses onUserLeaveHint on the activity being left.
        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                getActivity().finish();
                Intent intent = new Intent(getContext(), MainFrameActivity.class);
                intent.putExtra("position", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });

        adapter = new QuestionAdapter(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView ptrClassicFrameHeader = new FavouriteRefreshHeaderView(getContext());
        ptrClassicFrameHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F)));
        irvCommon.setRefreshHeaderView(ptrClassicFrameHeader);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        irvCommon.setIAdapter(adapter);
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView ptrClassicFrameHeader = new FavouriteRefreshHeaderView(getContext());
        ptrClassicFrameHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getContext(), 80.0F)));
        irvCommon.setRefreshHeaderView(ptrClassicFrameHeader);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void loadData() {
        // On page 0 existing rows are removed before the request, so a refresh replaces the list
        // instead of appending to it; the null check covers a call before initViews has created
        // the adapter.
        if (page == 0 && adapter != null) {
            adapter.clear();
        }
        // For example, a refresh started while page 1 is loading raises the counter from 1 to 2,
        // so the page-1 callback, holding 1, returns early.
        final int generation = ++loadGeneration;
        BirthdayApi.getUserQuestions(null, "" + pageSize, "" + page, new ResultCallback<EntryPage>() {
            @Override
            public void onStart() {
                showLoading("加载中...");
            }

            @Override
            public void onResult(int code, EntryPage response) {
                // The check comes before dismissLoading, so a superseded response leaves the
                // loading indicator as it is and leaves page unchanged.
                if (generation != loadGeneration) {
                    return;
                }
                dismissLoading();
                // Advancing only here means a failed load-more retries the same page next time.
                page += 1;
                noInternetLayout.setVisibility(View.GONE);
                rlNothing.setVisibility(View.GONE);
                irvCommon.setRefreshing(false);
                adapter.addItems(response.getEntries());
                // If nothing was appended and the list was empty, for example page 0 returning no
                // entries, the empty placeholder is shown.
                if (adapter.getItemCount() < 1) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException error) {
                // Errors from superseded requests are ignored as well, so a stale failure cannot
                // replace the state of a newer request.
                if (generation != loadGeneration) {
                    return;
                }
                dismissLoading();
                irvCommon.setRefreshing(false);
                // With no network the offline layout is shown, otherwise the empty layout; either
                // one reloads from page 0 when tapped.
                if (!isNetworkAvailable()) {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    rlNothing.setVisibility(View.GONE);
                } else {
                    rlNothing.setVisibility(View.VISIBLE);
                    noInternetLayout.setVisibility(View.GONE);
                }
                showToast(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        // Appends the page stored in page; no clearing happens while page is above 0.
        loadData();
    }

    @Override
    public void onRefresh() {
        // Resetting to 0 makes loadData clear the adapter and fetch the first page.
        page = 0;
        loadData();
    }
}
