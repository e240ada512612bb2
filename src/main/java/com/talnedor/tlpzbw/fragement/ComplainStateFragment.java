/*
 * Shows one page-by-page list of the user's complaints, filtered by the "state" argument, with
 * pull-to-refresh, load-more and an empty-state retry button. onActivityCreated reads the state
 * and creates the adapter, then loadData sends state, page and pageSize to
 * BirthdayApi.getComplaintList. Its callback appends each returned page to ComplainAdapter and
 * moves the refresh header, the load-more footer and the empty view to match. The shared page
 * counter is advanced by onLoadMore, reset by onRefresh and stepped back on error, so the next
 * request asks for the right page.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.QuestionDetailActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.QuestionPost;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 投诉
 */
public class ComplainStateFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener,
        com.aspsine.irecyclerview.OnRefreshListener {

    /**
     * These three views are filled by ButterKnife.bind in onCreateView through the generated
     * binding class, so they are null before that call.
     */
    @BindView(R.id.list)
    IRecyclerView list;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnRefresh;
    /**
     * Taken from the "state" argument; it is passed to getComplaintList and also decides in
     * onBindViewHolder whether the time text is shown (0) or hidden (1).
     */
    private int state;

    private final int pageSize = 20;
    /**
     * Zero-based index of the page being requested; the first load uses the default 0.
     */
    private int page;

    private ComplainAdapter adapter;
    private FavouriteLoadFooterView loadMoreFooter;

    /**
     * Puts the filter into the arguments Bundle under "state", where onActivityCreated reads it
     * back.
     */
    public static ComplainStateFragment newInstance(int state) {
        ComplainStateFragment fragment = new ComplainStateFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("state", state);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root view is not attached to container here and the
        // fragment manager adds it itself.
        View view = inflater.inflate(R.layout.fragment_complain_state, null);
        ButterKnife.bind(this, view);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(manager);

        // 刷新View
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // Full width and 80dp high, with the dp value turned into pixels for the current screen
        // density.
        LinearLayout.LayoutParams refreshLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F));
        refreshHeaderView.setLayoutParams(refreshLayoutParams);
        list.setRefreshHeaderView(refreshHeaderView);
        // The footer is created by the list itself; the cast holds only if the layout configures
        // it as a FavouriteLoadFooterView.
        loadMoreFooter = (FavouriteLoadFooterView) list.getLoadMoreFooterView();
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);

        // Retry reloads the current page without resetting page or clearing the adapter, so the
        // rows it returns are appended to what is already shown.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                loadData();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bd = getArguments();
        if (bd != null) {
            state = bd.getInt("state");
        }

        // The adapter must exist before the first loadData, because onResult and onRefresh both
        // call into it.
        adapter = new ComplainAdapter();
        list.setIAdapter(adapter);
        loadData();
    }

    private void loadData() {
        BirthdayApi.getComplaintList(state, page, pageSize, new ResultCallback<EntryPage>() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                // onLoadMore raised page before this request, so a failure steps it back: if page
                // 2 fails it returns to 1, and the next load-more asks for page 2 again. A failed
                // first page stays at 0.
                if (page > 0) {
                    page -= 1;
                }
                list.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }

            @Override
            public void onResult(int code, EntryPage entryPage) {
                dismissLoading();
                // The response can arrive after the activity is gone; in that case views are not
                // touched.
                if (getActivity() == null ||
                        getActivity().isFinishing()) {
                    return;
                }

                if (entryPage != null) {
                    list.setRefreshing(false);

                    loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

                    // Each non-empty page is appended. An empty page means there is nothing more,
                    // so the footer shows THE_END instead of GONE.
                    if (entryPage.getEntries().size() > 0) {
                        adapter.addItems(entryPage.getEntries());
                    } else {
                        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    }

                    // The empty view depends on the adapter's total, not this page, so an empty
                    // later page still leaves earlier rows visible.
                    rlNothing.setVisibility((adapter.getItemCount() == 0) ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    // Pull to refresh: reload from the first page
    @Override
    public void onRefresh() {
        // page is reset and old rows are cleared before the request, so the first page replaces
        // the list instead of being appended to it.
        page = 0;
        adapter.clear();
        loadData();
    }

    // Load the next page
    @Override
    public void onLoadMore() {
        // Raised before the request: after pages 0 and 1 have loaded, page becomes 2 and page 2 is
        // fetched.
        page += 1;
        loadData();
    }



    /**
     * Holds the four row views from item_complain_list, looked up once per created row.
     */
    class ComplainViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        private TextView time;
        private ImageView icon;
        private TextView content;
        private TextView state;


        ComplainViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_icon);
            time = itemView.findViewById(R.id.tv_time);
            state = itemView.findViewById(R.id.tv_state);
            content = itemView.findViewById(R.id.tv_content);
        }
    }

    /**
     * Rows only grow through addItems and are emptied by clear; each change redraws the whole
     * list.
     */
    class ComplainAdapter extends RecyclerView.Adapter<ComplainViewHolder> {
        private ArrayList<QuestionPost> items = new ArrayList<>();

        public void addItems(ArrayList<QuestionPost> newItems) {
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void clear() {
            items.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public ComplainViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated with the fragment's activity and no parent.
            View itemView = View.inflate(ComplainStateFragment.this.getActivity(), R.layout.item_complain_list, null);
            ComplainViewHolder holder = new ComplainViewHolder(itemView);
            return holder;
        }

        @Override
        public void onBindViewHolder(ComplainViewHolder holder, int position) {
            final QuestionPost product = items.get(position);

            com.bumptech.glide.Glide.with(getActivity()).load(product.getIcon()).placeholder(R.drawable.icon_tarot).into(holder.icon);
            holder.content.setText(product.getContent());

            // Only states 1 and 0 set the time view; with any other state it keeps whatever a
            // recycled row last showed.
            if (state == 1) {
                holder.time.setVisibility(View.GONE);
            } else if (state == 0) {
                holder.time.setVisibility(View.VISIBLE);
                holder.time.setText("/" + product.getCreatedAtHm());
            }

            // Status 0 shows "pending review" in red, 1 "passed" in grey and 2 "rejected" in gold;
            // other values leave the previous text and color of the recycled row.
            switch (product.getStatus()) {
                case 0:
                    holder.state.setText("待审核");
                    holder.state.setTextColor(getResources().getColor(R.color.red));
                    break;
                case 1:
                    holder.state.setText("通过");
                    holder.state.setTextColor(getResources().getColor(R.color.grey_main));
                    break;
                case 2:
                    holder.state.setText("驳回");
                    holder.state.setTextColor(getResources().getColor(R.color.gold));
                    break;
            }

            // Tapping a row opens QuestionDetailActivity with the row's postId and a
            // slide-in-from-right animation.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(getActivity(), QuestionDetailActivity.class);
                    intent.putExtra("postId",product.getPostId());
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.anim_right_in, 0);
                }
            });
        }
    }
}
