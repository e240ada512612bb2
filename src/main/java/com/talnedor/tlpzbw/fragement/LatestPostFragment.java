/*
 * Shows a paged list of the latest posts, with a pull-to-refresh header, load-more paging, a row
 * of category buttons that filter the list, and a top bar that jumps back to the start.
 * onCreateView binds the views, and onActivityCreated then wires the list and starts the first
 * post and category requests. Posts arrive in pages keyed by cursor, and both refresh and a
 * category change reset it and clear the adapter. When the user leaves a category, its first
 * visible position is saved, and it is restored after that category's first page arrives, through
 * scrollToItem and the pending-scroll flag that onScrolled checks.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talnedor.api.SectionHolder;
import com.talnedor.app.entity.Badge;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

public class LatestPostFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.topLayout)
    LinearLayout topLayout;
    /**
     * Inflated on its own and added as a list header view; emptyView is found inside it.
     */
    View noticeView;
    MyListView emptyView;
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Maps a category id (the value of selectedTypeId) to the first visible adapter position at
     * the moment the user switched away from that category.
     */
    private HashMap<Integer, Integer> scrollPositions;
    PostListAdapter adapter;
    /**
     * Post id of the last row of the latest page, sent as the paging key; an empty value asks for
     * the first page, and it only advances when a page has rows.
     */
    private String cursor;
    /**
     * Position that onScrolled aligns to the top while pendingScroll is set.
     */
    private int scrollTargetPosition;
    /**
     * Currently selected category, compared against Badge.getLevel; 0 until the user taps a
     * category.
     */
    private int selectedTypeId;
    @BindView(R.id.gv_type)
    GridView gvType;
    private final int pageSize;
    /**
     * Set by scrollToItem when the target lies beyond the last visible item, and cleared by the
     * next onScrolled call.
     */
    private boolean pendingScroll;

    public LatestPostFragment() {
        selectedTypeId = 0;
        cursor = "";
        pageSize = 10;
        pendingScroll = false;
        scrollPositions = new HashMap<>();
    }

    public static LatestPostFragment newInstance() {
        LatestPostFragment fragment = new LatestPostFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_post_layout, null);
        // Fills recyclerView, gvType and topLayout, which setupRecyclerView relies on.
        ButterKnife.bind(this, view);
        noticeView = inflater.inflate(R.layout.community_notice_layout, null);
        emptyView = (MyListView) this.noticeView.findViewById(R.id.list_fail);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because the layout manager, header and adapter all
        // need getActivity().
        setupRecyclerView();
    }

    /**
     * Brings an adapter position to the top of the list. Example: with items 3 to 8 visible,
     * position 5 is child index 2, so the list scrolls by that child's top. Position 12 is first
     * scrolled into view and then aligned later in onScrolled.
     */
    private void scrollToItem(int position) {
        scrollTargetPosition = position;
        int firstVisible = this.layoutManager.findFirstVisibleItemPosition();
        int lastVisible = this.layoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible item is placed at the top by scrollToPosition
        // directly.
        if (position <= firstVisible) {
            this.recyclerView.scrollToPosition(position);
        } else if (position <= lastVisible) {
            // The child index is the target's offset from the first visible item, and its top edge
            // is the distance still to scroll.
            int top = this.recyclerView.getChildAt(position - firstVisible).getTop();
            this.recyclerView.scrollBy(0, top);
        } else {
            this.recyclerView.scrollToPosition(position);
            // the target is not laid out yet; onScrolled finishes aligning it to the top
            pendingScroll = true;
        }
    }

    private void setupRecyclerView() {
        this.layoutManager = new LinearLayoutManager(getActivity());
        this.layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        this.recyclerView.setLayoutManager(this.layoutManager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        // The header height is 80dp, converted to pixels for this device.
        header.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dipToPx(getActivity(), 80.0F)));
        this.recyclerView.setRefreshHeaderView(header);
        this.recyclerView.setRefreshEnabled(true);
        this.recyclerView.setLoadMoreEnabled(true);
        this.recyclerView.setOnRefreshListener(this);
        this.recyclerView.setOnLoadMoreListener(this);
        this.adapter = new PostListAdapter(getActivity(), PostListAdapter.MODE_HOMEPAGE);
        this.adapter.setSourcePath("video_play_all");
        this.recyclerView.setIAdapter(this.adapter);
        this.recyclerView.addHeaderView(this.noticeView);
        this.recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Finishes the alignment that scrollToItem started, once the target is laid out.
                // The flag is cleared first so the callback caused by this scrollBy does not
                // repeat it, and the bounds check skips the step if the target is still off
                // screen.
                if (pendingScroll) {
                    pendingScroll = false;
                    int firstVisible = LatestPostFragment.this.layoutManager.findFirstVisibleItemPosition();
                    int targetChild = LatestPostFragment.this.scrollTargetPosition - firstVisible;
                    if (targetChild >= 0 && targetChild < recyclerView.getChildCount()) {
                        int offset = recyclerView.getChildAt(targetChild).getTop();
                        recyclerView.scrollBy(0, offset);
                    }
                }
                // The top bar is hidden at the very top and on upward movement beyond 10px, and
                // shown on downward movement beyond 20px. A dy between -10 and 20, such as 15,
                // leaves it as it is.
                if (!recyclerView.canScrollVertically(-1)) {
                    LatestPostFragment.this.topLayout.setVisibility(View.GONE);
                } else if (dy < -10) {
                    LatestPostFragment.this.topLayout.setVisibility(View.GONE);
                } else if (dy > 20) {
                    LatestPostFragment.this.topLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        this.topLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returns to the first item and hides the bar, since the list is now at the top.
                LatestPostFragment.this.recyclerView.scrollToPosition(0);
                LatestPostFragment.this.topLayout.setVisibility(View.GONE);
            }
        });

        // Requests the first page, hides the empty view, then requests the categories.
        loadPosts();
        hideEmptyView();
        loadPostTypes();
    }

    public void hideEmptyView() {
        // emptyView is only set once onCreateView has run.
        if (emptyView == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
    }

    private void loadPostTypes() {
        // Requests the category list. A non-empty result builds the grid with one column per
        // category, so all of them sit in a single row, and an empty result hides the grid. The
        // result is dropped if the activity is gone or finishing, and errors change nothing.
        BirthdayApi.fetchPostCategories(new ResultCallback<SectionHolder>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, SectionHolder holder) {
                Activity activity = LatestPostFragment.this.getActivity();
                boolean flag = (activity != null && !activity.isFinishing());
                if (!flag) {
                    return;
                }
                if (holder == null) {
                    return;
                }
                if (holder.getSections() != null && holder.getSections().size() > 0) {
                    gvType.setVisibility(View.VISIBLE);
                    gvType.setNumColumns(holder.getSections().size());
                    gvType.setAdapter(new PostTypeAdapter(holder.getSections()));
                } else {
                    gvType.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    @Override
    public void onRefresh() {
        cursor = "";
        if (adapter != null) {
            adapter.clear();
        }
        loadPosts();
        loadPostTypes();
    }

    /**
     * Fetches one page of pageSize posts after cursor for selectedTypeId, and does nothing if the
     * views are not bound. On success the rows are appended, and for a first page the category's
     * saved position is restored (0 if none). A null or empty page only stops the refresh spinner
     * and leaves cursor unchanged.
     */
    private void loadPosts() {
        if (recyclerView == null) {return;}
        BirthdayApi.getLatestPosts(
                cursor, this.pageSize, selectedTypeId, new ResultCallback<RowHolder>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onResult(int statusCode, RowHolder holder) {
                        LatestPostFragment.this.recyclerView.setRefreshing(false);
                        if (holder == null || holder.getRows() == null || holder.getRows().size() == 0) {
                        } else {
                            LatestPostFragment.this.adapter.appendPosts(holder.getRows());
                            // Checked before cursor is reassigned below, so it holds only for the
                            // first page of a list.
                            if (TextUtils.isEmpty(cursor)) {
                                try {
                                    int position = 0;
                                    // Keyed by the category id, so each category restores its own
                                    // position.
                                    Integer pos = scrollPositions.get(selectedTypeId);
                                    if (pos != null) {
                                        position = pos;
                                    }
                                    scrollToItem(position);
                                } catch (Exception e) {
                                }
                            }
                            // Must follow the first-page check above; the next load-more continues
                            // after this post.
                            cursor = holder.getRows().get(holder.getRows().size() - 1).getPostId();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // Stops the spinner and shows the error message; cursor and rows stay as
                        // they were.
                        LatestPostFragment.this.recyclerView.setRefreshing(false);
                        showToast(e.getMessage());
                    }
                });
    }

    @Override
    public void onLoadMore() {
        loadPosts();
    }

    /**
     * Same as onRefresh but leaves the categories alone; used after a category change.
     */
    public void resetAndReload() {
        this.cursor = "";
        if (adapter != null) {
            this.adapter.clear();
        }
        loadPosts();
    }

    /**
     * Grid adapter for the categories. A Badge's level is the category id, its icon is the button
     * text, and its locked flag marks the selected category.
     */
    class PostTypeAdapter extends BaseAdapter {
        private ArrayList<Badge> postTypes = new ArrayList<>();

        public PostTypeAdapter(ArrayList<Badge> types) {
            // Marks the category that matches selectedTypeId as selected, then keeps the passed
            // list itself.
            for (Badge badge : types) {
                if (badge.getLevel() == LatestPostFragment.this.selectedTypeId) {
                    badge.setLocked(true);
                }
            }
            this.postTypes = types;
        }

        @Override
        public int getCount() {
            return this.postTypes.size();
        }

        @Override
        public Object getItem(int position) {
            return this.postTypes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            View convertView;
            // A new item view is inflated on every call.
            convertView = View.inflate(getActivity(), R.layout.item_post_type, null);
            final TextView tvType = (TextView) convertView.findViewById(R.id.tv_type);
            final Badge postType = this.postTypes.get(position);
            tvType.setText(postType.getIcon());
            // Selected category shows white text on red; the others show dark text on the normal
            // rectangle shape.
            if (postType.isLocked()) {
                tvType.setTextColor(getResources().getColor(R.color.white));
                tvType.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                tvType.setTextColor(getResources().getColor(R.color.dark_light));
                tvType.setBackgroundResource(R.drawable.shape_rectangle_normal);
            }

            tvType.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Leaves only the tapped category marked as selected.
                    for (Badge type : PostTypeAdapter.this.postTypes) {
                        type.setLocked(type.getLevel() == postType.getLevel());
                    }
                    int firstVisible = LatestPostFragment.this.layoutManager.findFirstVisibleItemPosition();
                    // Saves the position under the old id, so it must come before selectedTypeId
                    // changes. Example: viewing category 2 at position 14 and tapping category 5
                    // stores {2: 14}; category 5's first page then restores its own saved
                    // position, or 0.
                    scrollPositions.put(selectedTypeId, firstVisible);
                    PostTypeAdapter.this.notifyDataSetChanged();

                    selectedTypeId = postType.getLevel();
                    // Clears the list and loads the first page of the new category.
                    resetAndReload();
                }
            });
            return convertView;
        }
    }
}
