/*
 * Shows a paged, vertical list of wallet records from BirthdayApi.getWalletDetails, each with a
 * subject, description, time and signed amount. onCreate sets up the IRecyclerView with load-more
 * only, wires the back button to finish, and requests page 0. loadData and the load-more listener
 * share the loading flag and the page counter. The flag is set before each request and cleared in
 * both callbacks, so scrolling cannot start a second request while one is pending. Results are
 * appended to DetailAdapter, and the footer status tracks loading, end of data and errors.
 */
package com.talnedor.tlpzbw;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RecordListResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;

import java.util.ArrayList;

public class WalletDetailActivity extends BaseActivity {
    IRecyclerView recyclerView;
    FavouriteLoadFooterView footerView;
    DetailAdapter adapter;

    private int page = 0;
    private final int pageSize = 20;
    /**
     * True from the start of loadData until onResult or onError runs. It only prevents overlapping
     * requests and does not record that the end was reached.
     */
    private boolean loading = false;

    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // Only the flag is checked here, not the footer status.
            if (!loading) {
                loadData();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_detail_layout);
        recyclerView = (IRecyclerView) findViewById(R.id.xlv);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0F)));
        recyclerView.setRefreshHeaderView(headerView);
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter = new DetailAdapter();
        recyclerView.setIAdapter(adapter);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadData();
    }

    public void loadData() {
        // Set before the API call, ahead of onStart, so a load-more event that arrives before the
        // first callback is already blocked.
        loading = true;
        BirthdayApi.getWalletDetails(page, pageSize, new ResultCallback<RecordListResp>() {
            @Override
            public void onStart() {
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onResult(int status, RecordListResp resp) {
                // Cleared first in both callbacks, so a later load-more can run whatever the
                // outcome.
                loading = false;
                // Counted even for an empty page. On error it stays put, so the same page is
                // requested again next time.
                page++;
                // A null response, a null list and an empty list all end the data without adding
                // rows.
                if (resp == null || resp.getRecords() == null || resp.getRecords().size() == 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                } else {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    adapter.addItems(resp.getRecords());
                }
            }

            @Override
            public void onError(ApiException e) {
                loading = false;
                showShortToast(e.getMessage());
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }



    /**
     * Append-only adapter, so existing positions keep their records as pages arrive.
     */
    class DetailAdapter extends RecyclerView.Adapter {
        ArrayList<RecordListResp.Record> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void addItems(ArrayList<RecordListResp.Record> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

        public IViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            return new DetailViewHolder(getLayoutInflater().inflate(R.layout.detail_item, parent, false));
        }

        public void bindItemViewHolder(IViewHolder holder, int position) {
            RecordListResp.Record item = items.get(position);
            DetailViewHolder detailViewHolder = (DetailViewHolder) holder;
            detailViewHolder.titleView.setText(item.getSubject());
            detailViewHolder.descView.setText(item.getDesc());
            detailViewHolder.timeView.setText(item.getCreatedAt());
            // The amount arrives as text that already carries its sign, and it is shown unchanged.
            detailViewHolder.priceView.setText(item.getAmount());
            // A leading plus selects yellow and anything else selects white, so "+5.00" is yellow
            // while "-5.00" and "5.00" are white. The colour is set on every bind, so a recycled
            // row never keeps its previous colour.
            detailViewHolder.priceView.setTextColor(Color.parseColor(item.getAmount().startsWith("+") ? "#FFDD17" : "#FFFFFF"));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

    }

    /**
     * Looks up the four text views once per inflated row for reuse on every bind.
     */
    class DetailViewHolder extends IViewHolder {
        TextView titleView;
        TextView descView;
        TextView timeView;
        TextView priceView;

        public DetailViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
            descView = (TextView)itemView.findViewById(R.id.desc);
            timeView = (TextView)itemView.findViewById(R.id.time);
            priceView = (TextView)itemView.findViewById(R.id.price);
        }
    }
}
