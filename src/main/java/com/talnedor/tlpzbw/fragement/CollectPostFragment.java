/*
 * Lists the user's collected posts page by page, twenty at a time, through
 * BirthdayApi.fetchCollectionPosts. lastId is the paging cursor: empty means the first page, and
 * after each non-empty page it becomes the id of that page's last post. Pull-to-refresh clears the
 * adapter and the cursor and fetches again, while load-more fetches with the current cursor. The
 * no_favour layout is shown only when the first page comes back empty.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.adapter.PostListAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.RowHolder;
import com.talnedor.app.entity.Post;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;

public class CollectPostFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    @BindView(R.id.no_favour)
    LinearLayout noFavour;

    PostListAdapter adapter;
    /**
     * Cursor sent with every request; onRefresh resets it to empty to start again from the first
     * page.
     */
    private String lastId = "";
    private final int pageSize = 20;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.collect_post_layout, null);
        ButterKnife.bind(this, view);
        // The views are set up here and the first page is fetched in onActivityCreated, after
        // binding is done.
        setupRecyclerView();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadFavourites();
    }

    private void setupRecyclerView() {
        LinearLayoutManager l = new LinearLayoutManager(getActivity());
        l.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(l);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(getActivity());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80f)
        ));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        // The adapter is built once and kept, so a rebuilt view is attached to the posts already
        // loaded.
        if(adapter == null) {
            adapter = new PostListAdapter(getActivity(), PostListAdapter.MODE_HOMEPAGE);
            adapter.setSourcePath("video_play_collect");
        }
        recyclerView.setIAdapter(adapter);
    }

    private void loadFavourites(){
        BirthdayApi.fetchCollectionPosts(lastId, pageSize, new ResultCallback<RowHolder>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, RowHolder entity) {
                // Results that arrive after the fragment has left its Activity are dropped before
                // any view is touched.
                if(getActivity() == null) return;
                // A null entity, null rows and zero rows all count as no data.
                if(entity ==null || entity.getRows() == null || entity.getRows().size() ==0) {
                    // 没数据了，区分一下是页面初始化就没数据，还是加载更多没数据了
                    // 页面初始化没数据就把提示视图拉上来
                    noFavour.setVisibility(TextUtils.isEmpty(lastId) ? View.VISIBLE : View.GONE);
                }
                else {
                    noFavour.setVisibility(View.GONE);

                    // Example: a page of 20 rows is appended and lastId becomes the id of row 20,
                    // so the next load-more starts after it; the cast expects every row to be a
                    // Post.
                    adapter.appendPosts(entity.getRows());
                    lastId = ((Post) entity.getRows().get(entity.getRows().size()-1)).getPostId();
                }
                // The indicator stops whether or not rows came back, and on an error.
                recyclerView.setRefreshing(false);
            }

            @Override
            public void onError(ApiException ex) {
                recyclerView.setRefreshing(false);
                showToast(ex.getMessage());
            }
        });
    }

    @Override
    public void onLoadMore() {
        loadFavourites();
    }

    @Override
    public void onRefresh() {
        // The items are cleared and lastId reset before fetching, so the refreshed first page is
        // not appended after the old rows.
        if(adapter != null) {
            adapter.clear();
        }
        lastId = "";
        loadFavourites();
    }
}
