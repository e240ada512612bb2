/*
 * Shows a paged two-column grid of products recommended for the cart. The titles of the cart items
 * in the "totalShopList" extra are sent to the recommendations API along with the page index, page
 * size and a recommendation id. Each non-empty result is appended to the adapter and replaces
 * recommendId with the id that came back. The first page is requested from onCreate and later
 * pages from the load-more callback, while the footer status shows loading, end and error. Tapping
 * a product opens its URI.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.ProductGroup;
import com.talnedor.app.entity.ProductInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

public class ShopcarRecommendActivity extends BaseActivity implements OnLoadMoreListener {
    private IRecyclerView recyclerView;
    private FavouriteLoadFooterView footerView;
    private RecommendAdapter adapter;
    private final int pageSize = 20;
    /**
     * Zero-based page index; it advances after every response that arrives while the activity is
     * not finishing, including an empty one.
     */
    private int page = 0;
    private ArrayList<String> shopIds = new ArrayList<>();
    /**
     * Starts from the "recommendId" extra and is replaced by each non-empty response's id, so
     * every later page carries the id returned with the previous one.
     */
    private String recommendId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_shopcar_recomm);
        setTitle("猜你喜欢");
        recommendId = getIntent().getStringExtra("recommendId");
        // The first request is sent here, before recyclerView, footerView and adapter are assigned
        // below; its callback uses footerView and adapter, so it must complete after onCreate
        // returns.
        loadShopIds();

        recyclerView = (IRecyclerView) findViewById(R.id.rv_recomm);
        footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setOnLoadMoreListener(this);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
    }

    /**
     * Collects getTitle() of every cart item in order, duplicates included; a missing or empty
     * list sends an empty id list, and the first request goes out either way.
     */
    public void loadShopIds() {
        ArrayList<ShopCartItem> shopItems = (ArrayList<ShopCartItem>) getIntent().getSerializableExtra("totalShopList");
        if (shopItems != null && shopItems.size() != 0) {
            for (ShopCartItem item : shopItems) {
                shopIds.add(item.getTitle());
            }
        }
        requestRecommend();
    }

    @Override
    public void onLoadMore() {
        // Loads more only when the footer allows it and at least one product is already shown, so
        // the callback cannot start a second request before the first page has filled the grid.
        if (footerView.canLoadMore() && adapter != null && adapter.getItemCount() > 0) {
            requestRecommend();
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
        }
    }

    private void requestRecommend() {
        BirthdayApi.getRecommendations(MyApplication.getInstance().getAccount().getToken(), shopIds, page, pageSize, recommendId, new ResultCallback<ProductGroup>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ProductGroup productGroup) {
                // The footer is hidden on every response before any other check, even if the
                // activity is finishing.
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                if (isFinishing()) {
                    return;
                }
                // The page count goes up before the empty check, so an empty response still moves
                // the index forward.
                page++;
                // A null group, null list or empty list shows the end footer and keeps the current
                // recommendId and items.
                if (productGroup == null || productGroup.getProducts() == null || productGroup.getProducts().size() == 0) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    return;
                }
                recommendId = productGroup.getRecommendId();
                MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "show");
                if (adapter != null) {
                    adapter.addItems(productGroup.getProducts());
                }
            }

            @Override
            public void onError(ApiException e) {
                // On error, page is not advanced, so the next request asks for the same page
                // again.
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    /**
     * Holds products in the order they arrive; adapter positions index items directly.
     */
    class RecommendAdapter extends RecyclerView.Adapter {
        ArrayList<ProductInfo> items = new ArrayList<>();
        /**
         * Captures the position at bind time; a rebind attaches a new listener with the new
         * position.
         */
        class ItemClickListener implements View.OnClickListener {
            private int position;
            public ItemClickListener(int position) {
                this.position = position;
            }

            @Instrumented
            @Override
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (adapter == null || adapter.getItemCount() == 0) {
                    return;
                }
                // Any exception from the lookup or from startActivity, for instance when no
                // activity can handle the URI, is caught, and the tap then does nothing.
                try {
                    ProductInfo ps = adapter.getItem(position);
                    if (ps != null && !StringUtils.isEmpty(ps.getUri())) {
                        MobclickAgent.onEvent(getApplicationContext(), "cart_recom", "click");
                        Intent i = new Intent();
                        i.setData(Uri.parse(ps.getUri()));
                        startActivity(i);
                    }
                } catch (Exception e) {

                }
            }
        }
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemHolder((IViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ProductInfo getItem(int position) {
            return items.get(position);
        }

        public IViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.shoppingcar_rec_item, null);
            RecommendViewHolder viewHolder = new RecommendViewHolder(view);
            viewHolder.image = (ImageView) view.findViewById(R.id.img);
            viewHolder.maskImage = (ImageView) view.findViewById(R.id.imgMask);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            viewHolder.imageLayout = (FrameLayout) view.findViewById(R.id.cakeImgLayout);
            viewHolder.price = (TextView) view.findViewById(R.id.price);
            viewHolder.oriPrice = (TextView) view.findViewById(R.id.oriPrice);
            viewHolder.container = (LinearLayout) view.findViewById(R.id.container);
            return viewHolder;
        }

        public void bindItemHolder(IViewHolder holder, int position) {
            RecommendViewHolder viewHolder = (RecommendViewHolder) holder;
            // Screen width minus 30dp, halved, gives two square tiles per row; if 30dp converts to
            // 90px, a 1080px screen gives (1080 - 90) / 2 = 495px per side.
            int width = (getScreenWidth() - CommonUtils.dipToPx(getApplicationContext(), 30.0F)) / 2;
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.imageLayout.getLayoutParams();
            layoutParams.width = width;
            layoutParams.height = width;
            viewHolder.imageLayout.setLayoutParams(layoutParams);
            ProductInfo info = items.get(position);
            com.bumptech.glide.Glide.with(ShopcarRecommendActivity.this).load(info.getImg()).placeholder(R.drawable.default_img).into(viewHolder.image);
            loadImage(viewHolder.maskImage, info.getImgCover());
            viewHolder.title.setText(info.getName());
            // A price of exactly 0 shows the summary text in place of a price.
            viewHolder.price.setText(info.getPrice() == 0 ? info.getSummary() : "￥" + formatPrice(info.getPrice()));
            viewHolder.oriPrice.setText("￥" + formatPrice(info.getOriPrice()));
            // setFlags replaces every paint flag with strike-through, which drops anti-aliasing,
            // so the next line turns it back on.
            viewHolder.oriPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            viewHolder.oriPrice.getPaint().setAntiAlias(true);
            viewHolder.container.setOnClickListener(new ItemClickListener(position));
        }

        /**
         * Whole prices come back without decimals, e.g. 12.0 becomes "12". Other prices are
         * rounded to two and to one decimal using Locale.US, so the separator is a dot that
         * Double.valueOf can parse. Either branch returns a Double's string form, so 12.5 gives
         * "12.5" rather than "12.50", and 9.99 gives "9.99".
         */
        public String formatPrice(double price) {
            int prices = (int) price;
            if (prices == price) {
                return prices + "";
            }
            DecimalFormat df = new DecimalFormat("###.00", DecimalFormatSymbols.getInstance(Locale.US));
            DecimalFormat df1 = new DecimalFormat("###.0", DecimalFormatSymbols.getInstance(Locale.US));
            Double dd = Double.valueOf(df.format(price));
            Double dd1 = Double.valueOf(df1.format(price));
            if (dd == dd1) {
                return dd1 + "";
            }
            return dd + "";
        }

        /**
         * Recycled holders may have hidden the mask for an earlier item, so it is set visible
         * again whenever a cover URL exists.
         */
        public void loadImage(ImageView view, String url) {
            if (StringUtils.isEmpty(url)) {
                view.setVisibility(View.GONE);
                return;
            }
            view.setVisibility(View.VISIBLE);
            com.bumptech.glide.Glide.with(ShopcarRecommendActivity.this).load(url).into(view);
        }

        /**
         * Appends to the current list and refreshes the whole adapter rather than only the new
         * range.
         */
        public void addItems(ArrayList<ProductInfo> items) {
            if (this.items == null) {
                this.items = new ArrayList<>();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        class RecommendViewHolder extends IViewHolder {
            ImageView image;
            ImageView maskImage;
            TextView title;
            FrameLayout imageLayout;
            TextView price;
            TextView oriPrice;
            LinearLayout container;
            RecommendViewHolder(View v) {
                super(v);
            }
        }
    }

}
