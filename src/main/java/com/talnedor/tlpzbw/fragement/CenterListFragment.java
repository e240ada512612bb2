/*
 * Hosts a pull-to-refresh vertical list whose adapter, refresh listener and load-more listener are
 * supplied from outside, so the fragment itself only wires views and switches the empty and
 * no-network placeholders. newInstance or setAdapter, and the two listener setters, must run
 * before onCreateView. initRecyclerView reads them once to enable refresh and load-more, and
 * onCreateView then fires the first refresh. Later refreshes come from pulling the list, from
 * onResume while the application reports a refresh is needed, and from taps on the empty layout,
 * the no-network layout or the refresh button. Callers drive setRefreshing and the empty-view
 * methods as their results arrive.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * detail：通用RecycleView列表
 */

public class CenterListFragment extends BaseFragment{

    /**
     * Views filled by ButterKnife.bind in onCreateView and set back to null by unbind in
     * onDestroyView, so they are only usable between those two calls.
     */
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    @BindView(R.id.tv_nointernet)
    TextView tvNointernet;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    @BindView(R.id.btn_refresh)
    Button btnRefresh;
    @BindView(R.id.rl_nothing)
    LinearLayout rlNothing;

    /**
     * Adapter handed to the list; when it is null at view creation the list gets no adapter and
     * the empty layout is shown instead.
     */
    RecyclerView.Adapter adapter;

    private Unbinder unbinder;

    /**
     * Called by every refresh path; while it is null, pull-to-refresh is not enabled and the three
     * retry taps do nothing.
     */
    public OnRefreshListener refreshListener;

    public OnLoadMoreListener loadMoreListener;

    public static CenterListFragment newInstance(RecyclerView.Adapter adapter){
        CenterListFragment fragment = new CenterListFragment();
        fragment.setAdapter(adapter);
        return fragment;
    }

    public void setRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), null);
        unbinder = ButterKnife.bind(this, view);

        // The list is configured before the first refresh, so a listener that at once calls
        // setRefreshing or touches the adapter finds the views bound.
        initRecyclerView(adapter);
        if(refreshListener != null) {
            refreshListener.onRefresh();
        }
        initClickListeners();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume while the application-wide flag is set and a listener exists.
        if(MyApplication.getInstance().isRefreshNeeded() && refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    public void initRecyclerView(RecyclerView.Adapter adapter){
        LinearLayoutManager l = new LinearLayoutManager(getActivity());
        l.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(l);
        // The header is full width and 80 dp tall, converted to pixels for this screen by
        // CommonUtils.dipToPx.
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80f)
        ));
        recyclerView.setRefreshHeaderView(headerView);

        // Load-more and pull-to-refresh are switched on here only when the matching listener
        // exists, and each listener is registered together with its switch.
        if (loadMoreListener != null) {
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setOnLoadMoreListener(loadMoreListener);
        }
        if (refreshListener != null) {
            recyclerView.setRefreshEnabled(true);
            recyclerView.setOnRefreshListener(refreshListener);
        }
        if(adapter != null) {
            recyclerView.setIAdapter(adapter);
        }
        else {
            // 没有数据
           showEmptyView();
        }
    }

    /**
     * Returns without effect when the views are unbound, e.g. a result arriving after
     * onDestroyView has cleared recyclerView.
     */
    public void setRefreshing(boolean b){
        if(recyclerView == null)
            return;
        recyclerView.setRefreshing(b);
    }

    /**
     * All three retry targets behave alike: each passes the click to the GrowingIO VdsAgent and
     * then calls the refresh listener if one is set.
     */
    public void initClickListeners(){
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(refreshListener != null)
                    refreshListener.onRefresh();
            }
        });

        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(refreshListener != null)
                    refreshListener.onRefresh();
            }
        });

        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(refreshListener != null)
                    refreshListener.onRefresh();
            }
        });
    }

    /**
     * Exactly one of the two placeholder layouts ends up visible, chosen by the inherited
     * isNetworkAvailable check.
     */
    public void updateEmptyView(){
        // 没数据的时候如果没网，显示无网络提示
        if(!isNetworkAvailable()){
            noInternetLayout.setVisibility(View.VISIBLE);
            rlNothing.setVisibility(View.GONE);
        }
        else {
            showEmptyView();
        }
    }

    public void showEmptyView(){
        rlNothing.setVisibility(View.VISIBLE);
        noInternetLayout.setVisibility(View.GONE);
    }

    /**
     * Hides both placeholders, for use when the list has rows to show.
     */
    public void hideEmptyView(){
        rlNothing.setVisibility(View.GONE);
        noInternetLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // unbinder is cleared after unbinding because the binding throws IllegalStateException if
        // unbind runs a second time.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }

    /**
     * A subclass may return another layout, but it must still contain every id bound above, since
     * each of those bindings is required.
     */
    @LayoutRes
    public int getLayoutId() {
        return R.layout.fragment_common_list;
    }
}
