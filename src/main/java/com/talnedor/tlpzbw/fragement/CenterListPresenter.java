/*
 * Runs a paged list of answers for a CenterListFragment. Refresh resets the page counter, clears
 * the OrderListAdapter, fetches page 0 through BirthdayApi.fetchMyAnswers and queries NIM recent
 * contacts after 300 ms, while load-more fetches the next page. Each request remembers the page it
 * asked for, and a result whose page no longer matches the counter is ignored. Non-empty pages are
 * appended and advance the counter. An empty page shows the empty view on page 0 and a "no more"
 * toast on any later page.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Handler;
import android.widget.Toast;

import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.app.adapter.OrderListAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Shipment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public class 	CenterListPresenter {

    private CenterListFragment fragment;

    /**
     * Number of pages appended so far, sent as the offset argument: 0 after refresh, 3 after three
     * non-empty pages.
     */
    private int offset = 0;

    private int pageSize = 10;

    private String keyword;

    private OrderListAdapter adapter;

    public CenterListPresenter(String keyword,
                               CenterListFragment fragment, OrderListAdapter adapter) {
        this.fragment = fragment;
        this.keyword = keyword;
        this.adapter = adapter;
    }

    /**
     * Must run once after construction, because the two gesture callbacks set here are the only
     * callers of fetchPage.
     */
    public void setupListeners() {
        fragment.setRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                offset = 0;
                if (adapter != null){
                    // Cleared before the fetch so page 0 does not follow the previous listing's
                    // rows.
                    adapter.clearData();
                    adapter.notifyDataSetChanged();
                }
                fetchPage(keyword);
                loadRecentContacts();
            }
        });
        fragment.setLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                fetchPage(keyword);
            }
        });
    }


    private void loadRecentContacts() {

        // Created on the refresh callback's thread, so the delayed query is posted to that
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                NIMClient.getService(MsgService.class).
                        queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                    @Override
                    public void onResult(int code, List<RecentContact> recents, Throwable e) {
                        handleRecentContacts(code, recents, e);
                    }
                    public void handleRecentContacts(int code, List<RecentContact> recents, Throwable e) {
                        if (fragment == null){
                            return ;
                        }
                        if (fragment.getActivity() == null || fragment.getActivity().isFinishing()){
                            return ;
                        }
                        // Only a successful non-null list reaches the adapter; otherwise the
                        // earlier contacts stay.
                        if (code == ResponseCode.RES_SUCCESS && recents != null) {
                            if (adapter != null && fragment != null){
                                adapter.setRecentContacts(recents);
                            }
                        }
                    }
                });
            }
        },300);
    }

    private void fetchPage(String keyword) {
        // Snapshot of offset at request time. If two requests for page 0 are in flight, the first
        // answer raises offset to 1, and the second finds 0 != 1 and returns.
        final int page = offset;
        BirthdayApi.fetchMyAnswers(keyword, pageSize, offset, new ResultCallback<PartialList<Shipment>>() {
            @Override
            public void onStart() {
                fragment.showLoading("");
            }

            @Override
            public void onResult(int code, PartialList<Shipment> items) {
                if (fragment == null){
                    return ;
                }
                // a page already shown (page 0 asked again by onResume before the first answer came) is not appended twice
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing() || page != offset){
                    return ;
                }
                fragment.dismissLoading();
                fragment.setRefreshing(false);
                // Clearing every indicator first lets each branch below switch on only its own
                // state.
                fragment.hideEmptyView();
                if (!fragment.getActivity().isFinishing() && items != null) {
                    // An empty page 0 shows the empty view and leaves offset at 0.
                    if (offset == 0 &&
                            (items.getItems() == null || items.getItems().size() == 0)) {

                        fragment.updateEmptyView();
                        return;
                    }
                    // An empty later page ends the list without advancing offset, so the next
                    // load-more repeats the request.
                    if (offset > 0 &&
                            (items.getItems() == null || items.getItems().size() == 0)){
                        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(),  "没有更多了~", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);

                        return;
                    }

                    adapter.appendData(items.getItems());
                    // Raised only after an append, which keeps offset equal to the number of pages
                    // shown.
                    offset++;
                }
            }

            @Override
            public void onError(ApiException exception) {
                if (fragment == null){
                    return ;
                }
                if (fragment.getActivity() == null || fragment.getActivity().isFinishing()){
                    return ;
                }
                fragment.dismissLoading();
                if (fragment!= null && fragment.getActivity() != null
                        && fragment.getActivity().isFinishing()){
                    return;
                }
                fragment.setRefreshing(false);
                // Errors leave offset alone, so a retry repeats the same page; only a failure on
                // page 0 shows the empty view.
                if (offset == 0) {
                    fragment.updateEmptyView();
                }
            }
        });

    }

}
