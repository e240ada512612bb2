/*
 * Shows one channel's messages with pull-to-refresh and load-more, fetching pages through
 * BirthdayApi.fetchMessageList. The channel id arrives in the fragment arguments via newInstance
 * and is read in onActivityCreated, before any request is made. A refresh requests DOWN from time
 * 0 and inserts the results; load-more requests UP from the adapter's last time and adds them. The
 * adapter field outlives the view, so a rebuilt view reattaches the items already held instead of
 * fetching them again. The remaining lifecycle overrides forward hidden, pause, resume and
 * visibility changes to the GrowingIO VdsAgent.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.MessageAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChannelMessageList;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.view.LoadingView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * Notes：频道Fragment
 */
@Instrumented
public class ChannelFragment extends Fragment{

    IRecyclerView recyclerView;
    LoadingView loadingView;
    private String channelId;
    LayoutInflater inflater;
    /**
     * Tag for the lifecycle messages written with Log.e.
     */
    String logTag = "channelFragment";

    public static ChannelFragment newInstance(String id){
        ChannelFragment f = new ChannelFragment();
        Bundle b = new Bundle();
        b.putString("id" , id);
        f.setArguments(b);
        return f;
    }

    /**
     * Created once in onActivityCreated and kept for the fragment's life, so it carries its items
     * across view re-creation.
     */
    MessageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // The view, header, footer and listeners are rebuilt on each call, but the adapter is
        // attached later, in onActivityCreated.
        View v = inflater.inflate(R.layout.channel_layout, null);
        recyclerView = (IRecyclerView) v.findViewById(R.id.recyclerview);
        LinearLayoutManager l = new LinearLayoutManager(getActivity());
        l.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(l);

        // Both listeners just route to loadMore and refresh, which share requestData.
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        recyclerView.setRefreshHeaderView(headerView);

        loadingView = new LoadingView(getActivity());
        recyclerView.setLoadMoreFooterView(loadingView);

        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        Log.e(logTag, "onCreateView: ");
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reuses the existing adapter, e.g. when the fragment returns from the back stack with its
        // view destroyed but the fragment kept.
        if(adapter == null) {
            adapter = new MessageAdapter(getActivity());
        }
        recyclerView.setIAdapter(adapter);
        // channelId must be set before the refresh below, because requestData sends it with the
        // request.
        channelId = getArguments().getString("id");
        // Only an empty adapter triggers a fetch; with, say, 15 items already held, the list only
        // has its refresh indicator turned off.
        if(adapter.getItemCount() == 0){
            refresh();
        } else {
            recyclerView.setRefreshing(false);
        }
        Log.e(logTag, "onActivityCreated: ");
    }

    private void loadMore(){
        // The time the adapter reports as its last is sent as the cursor for the UP request.
        long lastTime = adapter.getLastTime();
        requestData(false, lastTime);

    }

    private void refresh(){
         // Time 0 is sent as the cursor for a DOWN refresh.
         requestData(true, 0);
    }

    /**
     * When down is true, the request sends "DOWN" and the results are inserted. Otherwise it sends
     * "UP" and the results are added. The refresh indicator is cleared on a result and on an
     * error, which also shows a toast while the fragment is attached.
     */
    private void requestData(final boolean down, long updateTime) {
        BirthdayApi.fetchMessageList(down ? "DOWN" : "UP", channelId, updateTime, new ResultCallback<ChannelMessageList>() {

            @Override
            public void onResult(int code, ChannelMessageList entity) {
                if (down) {
                    adapter.insertItems(entity.getMessages());
                } else {
                    adapter.addItems(entity.getMessages());
                }
                adapter.notifyDataSetChanged();
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(ApiException ex) {
                recyclerView.setRefreshing(false);
                if (getActivity() == null) {
                    return;
                }
                Toast toast = Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onStart() { }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(logTag, "onDestroy: ");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
