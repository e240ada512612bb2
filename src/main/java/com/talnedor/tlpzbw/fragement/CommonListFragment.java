package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.PartialList;
import com.talnedor.app.adapter.AnswerListAdapter;
import com.talnedor.app.entity.ReaderQuestion;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

/**
 * 解答者的问题列表，按分类（"待解"、"向我提问"、"我的解答"）分页加载 getReaderQuestions，
 * 下拉刷新、上拉加载更多。抢答、回答、取消由 AnswerListAdapter 做，回答页的结果回到所在的 Activity。
 */
public class CommonListFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private final int pageSize = 20;

    private String category;
    private int pageIndex = 0;
    private int requestSeq = 0;
    private boolean loading = false;
    private IRecyclerView irvCommon;
    private AnswerListAdapter adapter;

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        irvCommon = new IRecyclerView(getActivity());
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dipToPx(getActivity(), 80)));
        irvCommon.setRefreshHeaderView(header);
        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);
        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
        adapter = new AnswerListAdapter(getActivity(), new ArrayList<ReaderQuestion>());
        irvCommon.setIAdapter(adapter);
        return irvCommon;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onRefresh();
    }

    private void loadData() {
        final int seq = ++requestSeq;
        loading = true;
        BirthdayApi.getReaderQuestions(category, "" + pageSize, "" + pageIndex, new ResultCallback<PartialList<ReaderQuestion>>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, PartialList<ReaderQuestion> response) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                irvCommon.setRefreshing(false);
                if (pageIndex == 0) {
                    adapter.clearItems();
                }
                pageIndex++;
                if (response != null) {
                    adapter.addItems(response.getItems());
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException e) {
                if (seq != requestSeq) {
                    return;
                }
                loading = false;
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                irvCommon.setRefreshing(false);
                showToast(e.getMessage());
            }
        });
    }

    /**
     * 从第一页重新加载。在界面建好之前调用时什么也不做，界面建好后会自己加载。
     */
    @Override
    public void onRefresh() {
        if (adapter == null) {
            return;
        }
        pageIndex = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        if (loading) {
            return;
        }
        loadData();
    }
}
