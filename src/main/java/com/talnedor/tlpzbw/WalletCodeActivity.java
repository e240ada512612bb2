/*
 * Shows a paged, vertical list of wallet codes fetched from BirthdayApi.getWalletCodes. onCreate
 * sets up the IRecyclerView with refresh off and load-more on, then requests the first page. Later
 * pages come from the load-more listener, which calls loadData when the footer allows it. Each
 * result advances the page counter and appends its coupons to CodeAdapter, whose items list backs
 * both the count and binding. The footer status is the state shared between the listener and the
 * request callbacks, and tapping a row's action view may copy its code and then tries to open
 * WeChat.
 */
package com.talnedor.tlpzbw;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Paint;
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
import com.talnedor.api.CouponListResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;

public class WalletCodeActivity extends BaseActivity {
    IRecyclerView recyclerView;
    FavouriteLoadFooterView footerView;
    CodeAdapter adapter;
    /**
     * Zero-based index of the next page to request. It is incremented once per result, including
     * an empty one, and not on error, so the next loadData call after a failure asks for the same
     * page again.
     */
    private int page = 0;
    /**
     * Coupons requested per call. It is never compared with the response size, so a short page
     * does not end the list; only an empty or missing one does.
     */
    private final int pageSize = 20;

    /**
     * Called when scrolling reaches the load-more footer. Each call requests the page after the
     * last one received, unless a request is pending or the end was reached.
     */
    OnLoadMoreListener loadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore() {
            // The footer shows LOADING while a request is pending and THE_END once the end was
            // reached; canLoadMore is false in both.
            if (!footerView.canLoadMore()) {
                return;
            }
            loadData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_code_layout);
        recyclerView = (IRecyclerView) findViewById(R.id.xlv);
        // Pull-to-refresh is off, so only appending pages at the bottom is active, even though a
        // refresh header is attached below.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setRecycleChildrenOnDetach(true);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0F)));
        recyclerView.setRefreshHeaderView(headerView);
        // The footer is cast so loadData can drive its status. The cast assumes the list was
        // configured with FavouriteLoadFooterView as its load-more footer.
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(loadMoreListener);
        adapter = new CodeAdapter();
        recyclerView.setIAdapter(adapter);
        setTitle("提现口令");
        // Page 0 is requested here; every later page is requested only through the load-more
        // listener.
        loadData();
    }

    public void loadData() {
        BirthdayApi.getWalletCodes(page, pageSize, new ResultCallback<CouponListResp>() {
            @Override
            public void onStart() {
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onResult(int status, CouponListResp resp) {
                // Advanced before the content is checked, so results for pages 0 and 1 leave page
                // at 2 even if page 1 was empty.
                page++;
                // A null response, a null list and an empty list all count as the end of data, and
                // none of them adds rows.
                if (resp == null || resp.getCoupons() == null || resp.getCoupons().size() == 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                } else {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                    adapter.addItems(resp.getCoupons());
                }
            }

            @Override
            public void onError(ApiException e) {
                // The ApiException message is shown unchanged, and the page counter is left as it
                // was.
                showShortToast(e.getMessage());
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }


    /**
     * Adapter over a list that only grows. Rows are appended and never removed or replaced, so
     * existing positions keep their coupons across pages.
     */
    class CodeAdapter extends RecyclerView.Adapter {
        ArrayList<CouponListResp.Coupon> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        /**
         * Every row uses the same layout, so viewType is ignored.
         */
        public IViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
           return new CodeViewHolder(getLayoutInflater().inflate(R.layout.wallet_code_item, parent, false));
        }

        public void bindItemViewHolder(IViewHolder holder, int position) {
            final CouponListResp.Coupon item = items.get(position);
            // The cast holds because createItemViewHolder is the only place rows are made.
            CodeViewHolder codeViewHolder = (CodeViewHolder)holder;
            codeViewHolder.codeView.setText(item.getCode());
            codeViewHolder.timeView.setText(item.getExpiredAt());
            codeViewHolder.priceView.setText(formatPrice(item.getAmount()));
            // Rows are recycled, so both branches set everything the other one changes: the time
            // paint flags, the price colour, which label view is visible, and that label's text
            // and colour. Enabled codes show the label in actionBgView, and disabled ones show it
            // in actionView with the expiry time struck through.
            if(item.isEnabled()) {
                // setFlags replaces the whole flag set with the given value, so this clears the
                // strike-through along with any other flag the paint held.
                codeViewHolder.timeView.getPaint().setFlags(0);
                codeViewHolder.priceView.setTextColor(getResources().getColor(R.color.red));
                codeViewHolder.actionView.setVisibility(View.GONE);
                codeViewHolder.actionBgView.setVisibility(View.VISIBLE);
                codeViewHolder.actionBgView.setText(item.getLabel());
                codeViewHolder.actionBgView.setTextColor(getResources().getColor(R.color.red));
            } else {
                codeViewHolder.timeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                codeViewHolder.priceView.setTextColor(getResources().getColor(R.color.grey_main));
                codeViewHolder.actionView.setVisibility(View.VISIBLE);
                codeViewHolder.actionBgView.setVisibility(View.GONE);
                codeViewHolder.actionView.setText(item.getLabel());
                codeViewHolder.actionView.setTextColor(getResources().getColor(R.color.grey));

            }

            // A new listener is created on each bind, so it refers to the coupon now shown in this
            // recycled row and not the one bound there before.
            codeViewHolder.actionView.setOnClickListener(new CopyClickListener(item));
        }

        /**
         * The amount's text form is left entirely to StringUtils.formatDecimal.
         */
        private String formatPrice(double amount) {
            return StringUtils.formatDecimal(amount);
        }

        /**
         * Keeps the coupon it was created for and never reads the adapter list, so later appends
         * do not affect it.
         */
        class CopyClickListener implements View.OnClickListener {
            CouponListResp.Coupon item;

            public CopyClickListener(CouponListResp.Coupon item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Only an enabled coupon's code is passed to clip. The toast and the WeChat launch
                // below run either way.
                if(item.isEnabled()) {
                    String code = item.getCode();
                    clip(code);
                }
                showShortToast("已复制到剪切板，即将跳转到微信");
                // The SDK handle is used here only to check whether WeChat is installed before the
                // explicit launch.
                IWXAPI iwxapi = WXAPIFactory.createWXAPI(getApplicationContext(), "YOUR_WECHAT_APP_ID");
                if(iwxapi.isWXAppInstalled()) {
                    // Open WeChat's launcher screen
                    try {
                        Intent intent = new Intent();
                        ComponentName cmp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.LauncherUI");
                        // Starts WeChat in its own task rather than stacking it on this activity's
                        // task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setComponent(cmp);
                        startActivity(intent);
                    } catch (Exception e) {
                    }

                } else {
                    showShortToast("微信未安装");
                }

            }
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends a whole page and redraws the full list. loadData only calls this with a
         * non-null, non-empty list, because null and empty lists are routed to THE_END.
         */
        public void addItems(ArrayList<CouponListResp.Coupon> list) {
            items.addAll(list);
            notifyDataSetChanged();
        }

    }




    /**
     * Looks up the five text views once per inflated row, so binding does not search the view tree
     * again.
     */
    class CodeViewHolder extends IViewHolder {

        TextView codeView;
        TextView actionView;
        TextView timeView;
        TextView priceView;
        TextView actionBgView;

        public CodeViewHolder(View itemView) {
            super(itemView);
            codeView = (TextView) itemView.findViewById(R.id.code);
            actionView = (TextView) itemView.findViewById(R.id.action);
            timeView = (TextView) itemView.findViewById(R.id.time);
            priceView = (TextView) itemView.findViewById(R.id.price);
            actionBgView = (TextView) itemView.findViewById(R.id.action_bg);
        }
    }
}
