/*
 * Shows a paged, pull-to-refresh list of strategy search results from
 * BirthdayApi.searchStrategies. Each row has a cover, an optional title, a gradient layer and a
 * horizontal list of products. The values packed by newInstance are read in onActivityCreated,
 * which starts the first load. onRefresh restarts at page 0, and onLoadMore asks for the next page
 * only while hasMore is set. One result callback then clears or appends to the adapter, advances
 * page and decides hasMore. Tapping a row or a product passes a URL from the shown item to
 * CommonUtils.handleUrl.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ItemProfile;
import com.talnedor.app.entity.Record;
import com.talnedor.app.entity.RecordList;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.GradientDrawableFactory;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class NewSearchStrategyFragment extends BaseFragment implements com.aspsine.irecyclerview.OnLoadMoreListener,
        com.aspsine.irecyclerview.OnRefreshListener {
    private IRecyclerView recyclerView;
    private StrategyAdapter adapter;

    /**
     * Starts as "StrategyResult" from the constructor; when arguments exist but lack "trace",
     * onActivityCreated sets it to "".
     */
    private String trace;
    private String keyword, from, addr;
    private int cityId;

    /**
     * Zero-based index of the next page to request; only a non-empty result advances it, and
     * onRefresh puts it back to 0.
     */
    private int page;
    /**
     * A result of exactly this size sets hasMore: 20 records means another page may follow, while
     * 13 records ends paging and shows THE_END.
     */
    private final int pageSize = 20;
    /**
     * False until a full page arrives, so onLoadMore does nothing before the first successful
     * load.
     */
    private boolean hasMore;
    private FavouriteLoadFooterView loadMoreFooter;

    public NewSearchStrategyFragment() {
        this.trace = "StrategyResult";
        this.page = 0;

        this.hasMore = false;
    }
    /**
     * The values travel in the arguments Bundle and are read back into fields in
     * onActivityCreated.
     */
    public static NewSearchStrategyFragment newInstance(String trace, String keyword, String from, int cityId, String addr) {
        NewSearchStrategyFragment fragment = new NewSearchStrategyFragment();
        Bundle b = new Bundle();
        b.putString("trace", trace);
        b.putString("keyword", keyword);
        b.putString("from", from);
        b.putInt("cityId", cityId);
        b.putString("addr", addr);
        fragment.setArguments(b);
        return fragment;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View v = View.inflate(getActivity(), R.layout.layout_search_strategy, null);

        recyclerView = (IRecyclerView) v.findViewById(R.id.list_strategy);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(getActivity());
        // The header is 80dp tall, converted to pixels for the current screen.
        refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(refreshHeader);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView; otherwise
        // it throws ClassCastException.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();

        recyclerView.setOnRefreshListener(this);
        recyclerView.setOnLoadMoreListener(this);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without arguments the fields keep their constructor values, so keyword, from and addr
        // stay null and cityId stays 0.
        Bundle b = getArguments();
        if (b != null) {
            this.trace = b.getString("trace", "");
            this.keyword = b.getString("keyword", "");
            this.from = b.getString("from", "");
            this.cityId = b.getInt("cityId");
            // Unlike the other strings, addr has no default and may be null.
            this.addr = b.getString("addr");
        }

        loadStrategies();
    }

    @Override
    public void onRefresh() {
        loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

        // hasMore is set again so that paging works after a list that had reached its end, and
        // page 0 makes the next result replace the list.
        this.hasMore = true;
        this.page = 0;

        loadStrategies();
    }

    @Override
    public void onLoadMore() {
        // With no more pages, the refresh indicator is stopped and no request is sent.
        if (!this.hasMore) {
            recyclerView.setRefreshing(false);
            return;
        }

        // The next page is requested only when the footer reports that it can load.
        if (loadMoreFooter.canLoadMore()) {
            loadStrategies();
        }
    }

    /**
     * Sends one request for the current page; only onResult moves page forward.
     */
    private void loadStrategies() {
        BirthdayApi.searchStrategies(this.addr, this.page, this.pageSize, this.from, this.cityId, this.keyword, this.trace, new ResultCallback<RecordList>() {
            @Override
            public void onStart() {
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onResult(int code, RecordList records) {
                // The loading UI is reset before the activity check, so it ends even when the
                // result is then dropped.
                dismissLoading();
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                // When the activity is gone or finishing, the result is ignored and page and
                // hasMore stay unchanged.
                if (getActivity() == null || getActivity().isFinishing()) return;

                // An empty later page also ends here. The list keeps its items and no further page
                // is requested; an empty first page clears the list.
                if (records == null || records.getRecords() == null || records.getRecords().size() == 0) {
                    NewSearchStrategyFragment.this.hasMore = false;
                    if (NewSearchStrategyFragment.this.page == 0 && NewSearchStrategyFragment.this.adapter != null) {
                        NewSearchStrategyFragment.this.adapter.clear();
                    }
                    showEmpty();
                    return;
                }

                // the first page of a refresh replaces what is shown
                if (NewSearchStrategyFragment.this.page == 0 && NewSearchStrategyFragment.this.adapter != null) {
                    NewSearchStrategyFragment.this.adapter.clear();
                }

                // The increment comes after the page 0 check above. A refresh therefore clears the
                // list, loads page 0 and sets page to 1, so the next load asks for page 1.
                page++;

                NewSearchStrategyFragment.this.hasMore = records.getRecords().size() == pageSize;

                // The adapter is created on the first non-empty result and attached with
                // setIAdapter; later results only append.
                if (NewSearchStrategyFragment.this.adapter == null) {
                    NewSearchStrategyFragment.this.adapter = new StrategyAdapter();
                    NewSearchStrategyFragment.this.adapter.addItems(records.getRecords());
                    NewSearchStrategyFragment.this.recyclerView.setIAdapter(NewSearchStrategyFragment.this.adapter);
                } else {
                    NewSearchStrategyFragment.this.adapter.addItems(records.getRecords());
                }

                if (!NewSearchStrategyFragment.this.hasMore) loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
            }

            @Override
            public void onError(ApiException e) {
                // page and hasMore are left as they were, so a retry asks for the same page again.
                dismissLoading();

                showToast(e.getMessage());
                recyclerView.setRefreshing(false);
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    /**
     * Any exception from handleUrl is caught and dropped, so a failing link leaves the screen as
     * it is.
     */
    private void openUrl(String url) {
        try {
            CommonUtils.handleUrl(getActivity(), url);
        } catch (Exception e) {

        }
    }
    /**
     * Puts the fullwidth yuan sign in front of the value from StringUtils.formatDecimal;
     * ProductAdapter uses it for each item's score.
     */
    public String formatPrice(double price) {
        return "￥" + StringUtils.formatDecimal(price);
    }

    private void showEmpty() {

    }

    /**
     * Holds the records of all loaded pages in request order; addItems and clear both call
     * notifyDataSetChanged, which redraws the whole list.
     */
    class StrategyAdapter extends RecyclerView.Adapter {
        private ArrayList<Record> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder, the only source of holders here, always returns
            // StrategyViewHolder.
            bindHolder((StrategyViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void addItems(ArrayList<Record> records) {
            items.addAll(records);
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

        /**
         * viewType is ignored because there is one row layout. The row's views are looked up once,
         * and its nested list scrolls horizontally.
         */
        public StrategyViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_strategy_list, null);
            StrategyViewHolder holder = new StrategyViewHolder(v);
            holder.image = (ImageView) v.findViewById(R.id.iv_img);
            holder.title = (TextView) v.findViewById(R.id.tv_title);
            holder.layer = v.findViewById(R.id.layer);

            holder.productList = (RecyclerView) v.findViewById(R.id.list_product);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.productList.setLayoutManager(layoutManager);

            return holder;
        }

        public void bindHolder(StrategyViewHolder holder, int position) {
            final Record record = items.get(position);
            Glide.with(getActivity()).load(record.getCover()).placeholder(R.drawable.strategy_loading).into(holder.image);

            // A null or empty title hides the title view, so a recycled row never shows the
            // previous title.
            if (!TextUtils.isEmpty(record.getTitle())) {
                holder.title.setVisibility(View.VISIBLE);
                holder.title.setText(record.getTitle());
            } else {
                holder.title.setVisibility(View.GONE);
            }

            // View.setBackground exists only from API 16 (JELLY_BEAN); on older devices the layer
            // keeps the background from its layout.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.layer.setBackground(GradientDrawableFactory.createGradientDrawable(getActivity().getResources().getColor(R.color.shape_black), 8, Gravity.BOTTOM));
            }

            // Each bind gives the nested list a new ProductAdapter over the record's reviews;
            // without reviews the list is hidden.
            if (record.getReviews() != null && record.getReviews().size() != 0) {
                holder.productList.setVisibility(View.VISIBLE);
                holder.productList.setAdapter(new ProductAdapter(record.getReviews()));
            } else {
                holder.productList.setVisibility(View.GONE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The URL comes from the record's getAuthor value.
                    openUrl(record.getAuthor());
                }
            });
        }
    }

    /**
     * Extends IViewHolder, the holder type used by IRecyclerView; createHolder fills the fields.
     */
    class StrategyViewHolder extends com.aspsine.irecyclerview.IViewHolder {
        ImageView image;
        TextView title;
        View layer;
        RecyclerView productList;
        StrategyViewHolder(View itemView) {
            super(itemView);
        }
    }

    class ProductAdapter extends RecyclerView.Adapter {
        /**
         * The empty list is replaced by the constructor argument, which is used as-is, not copied.
         */
        private ArrayList<ItemProfile> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ProductViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        /**
         * A null list would make getItemCount throw; StrategyAdapter.bindHolder only passes
         * non-null, non-empty lists.
         */
        ProductAdapter(ArrayList<ItemProfile> itemProfiles) {
            this.items = itemProfiles;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
            View v = View.inflate(getActivity(), R.layout.item_product_list, null);
            ProductViewHolder holder = new ProductViewHolder(v);
            holder.image = (ImageView) v.findViewById(R.id.iv_img);
            holder.cover = (ImageView) v.findViewById(R.id.iv_cover);
            holder.price = (TextView) v.findViewById(R.id.tv_price);

            return holder;
        }

        public void bindHolder(ProductViewHolder holder, int position) {
            final ItemProfile item = items.get(position);

            // The main image is loaded from the item's getNickname value and the cover from
            // getSummary.
            Glide.with(getActivity()).load(item.getNickname()).placeholder(R.drawable.default_img).into(holder.image);

            // An empty summary hides the cover view instead of showing only the placeholder.
            if (!TextUtils.isEmpty(item.getSummary())) {
                holder.cover.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).load(item.getSummary()).placeholder(R.drawable.default_img).into(holder.cover);
            } else {
                holder.cover.setVisibility(View.GONE);
            }

            holder.price.setText(formatPrice(item.getScore()));

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The URL comes from the item's getCode value.
                    openUrl(item.getCode());
                }
            });
        }
    }

    class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView cover;
        TextView price;
        ProductViewHolder(View itemView) {
            super(itemView);
        }
    }
}
