/*
 * Shows a paged coupon list for one coupon type in a ListView, with a rotating progress image
 * while a request runs. onActivityCreated sets the category, builds the adapter, installs a scroll
 * listener and loads page 0 through loadPage. The scroll listener fetches later pages once the
 * list nears its end, guarded by the shared loading and hasMore flags, and page records the last
 * page loaded. For type 0, every successful load stores the coupon count in slot 4 of
 * MyApplication and sends a "com.octinn.notice.changed" broadcast.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.TaskCouponsActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CosineInterpolator;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

@Instrumented
public class CouponFragment extends Fragment {
    /**
     * Read from the "type" argument; it is sent to fetchCoupons and picks the row colors and
     * background: 0, 1 or 2.
     */
    private int type;
    private CouponAdapter adapter;
    private ListView listView;
    private TextView emptyView;
    private ImageView progressView;
    private View rootView;
    /**
     * Index of the last page loaded. loadPage sets it to 0, and each non-empty load-more response
     * raises it by one.
     */
    private int page;
    /**
     * Sent as the category for every fetch; onActivityCreated replaces or extends this default
     * before the first request.
     */
    private String category = "coupon";
    /**
     * Set while a load-more request is running, so further scroll events do not start a second
     * one.
     */
    private boolean loading = false;
    /**
     * Cleared by an empty page, a short load-more page or an error, which stops further load-more
     * requests.
     */
    private boolean hasMore = true;
    private final String listName = "coupons";


    /**
     * Stores the coupon type under "type"; onActivityCreated reads it with no null check, so the
     * arguments must be set as here.
     */
    public static CouponFragment newInstance(int type) {
        CouponFragment fra = new CouponFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fra.setArguments(args);
        return fra;
    }

    public CouponFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.coupon_layout, null);
        listView = (ListView) rootView.findViewById(R.id.lv);
        progressView = (ImageView) rootView.findViewById(R.id.progress);
        emptyView = (TextView) rootView.findViewById(R.id.no);
        emptyView.setFocusable(true);
        emptyView.setClickable(true);
        // The empty view takes focus and clicks only to report the click to analytics; it triggers
        // no reload.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // With no referrer the category becomes "coupons"; otherwise "...coupons" is appended to
        // the default "coupon".
        if (StringUtils.isEmpty(TaskCouponsActivity.referrer)) {
            category = "coupons";
        }else{
            category += "...coupons";
        }
        Bundle args = getArguments();
        type = args.getInt("type");
        adapter = new CouponAdapter();
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Fires when exactly one item lies below the visible ones: with 20 items, first
                // visible 12 and 7 visible, 12 + 7 + 1 == 20 starts a load.
                if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
                    loading = true;

                    // Requests the page after the last loaded one, with 20 items per page. page
                    // itself only advances once the result arrives.
                    BirthdayApi.fetchCoupons(page + 1, 20, type, category, new ResultCallback<CouponList>() {

                        @Override
                        public void onStart() {
                            CouponFragment.this.showLoading();
                        }

                        @Override
                        public void onError(ApiException apiException) {
                            CouponFragment.this.hideLoading();
                            // A load-more error stops paging for good until loadPage succeeds
                            // again with a non-empty page.
                            hasMore = false;
                            loading = false;
                        }

                        @Override
                        public void onResult(int code, CouponList data) {
                            CouponFragment.this.hideLoading();
                            // loading is cleared before the null check, so a response with no data
                            // still allows later scroll loads.
                            loading = false;
                            if (data == null || data.getCoupons() == null) {
                                return;
                            }
                            if (data.getCoupons().size() == 0) {
                                hasMore = false;
                                return;
                            }
                            page++;
                            // Only a full page suggests more: 20 coupons keeps paging on, while 15
                            // stops it.
                            hasMore = data.getCoupons().size() >= 20;
                            adapter.addItems(data.getCoupons());

                            // For available coupons, the new total is stored in slot 4 and
                            // announced by broadcast so other screens can update.
                            if (type == 0) {
                                MyApplication.getInstance().setCount(4, adapter.getCount());
                                if (getActivity() != null) {
                                    Intent it = new Intent("com.octinn.notice.changed");
                                    getActivity().sendBroadcast(it);
                                }
                            }
                        }
                    });
                }
            }
        });
        // The first page is loaded once the scroll listener is installed; loadPage replaces the
        // list rather than appending.
        loadPage(0);

    }

    @Override
    public void onResume() {
        // The analytics page start here is paired with the page end in onPause under the same
        // "couponFragment" name.
        VdsAgent.onFragmentResume(this);
        super.onResume();
        MobclickAgent.onPageStart("couponFragment");
    }

    public void loadPage(int p) {
        // Loads page p as a fresh list. Unlike the scroll loader, it does not touch the loading
        // flag, and on error it only sets hasMore to false.
        BirthdayApi.fetchCoupons(p, 20, type, category, new ResultCallback<CouponList>() {

            @Override
            public void onError(ApiException apiException) {
                CouponFragment.this.hideLoading();
                hasMore = false;
            }

            @Override
            public void onStart() {
                CouponFragment.this.showLoading();
            }

            @Override
            public void onResult(int code, CouponList data) {
                CouponFragment.this.hideLoading();
                if (data == null || data.getCoupons() == null) {
                    return;
                }
                // A response arriving after the activity has gone touches no views, and page and
                // hasMore stay unchanged.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                if (data.getCoupons().size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    if (adapter == null) {
                        adapter = new CouponAdapter();
                    }
                    // setItems keeps the list object it is given, so later addItems calls append
                    // to that same list.
                    adapter.setItems(data.getCoupons());
                    listView.setSelection(0);
                    if (type == 0) {
                        if (data.getCoupons().get(0) != null) {
                            // Remembers the couponId of the first, newest coupon.
                            AppPrefs.setLatestCouponSeq(data.getCoupons().get(0).getCouponId());
                        }
                        MyApplication.getInstance().setCount(4, adapter.getCount());
                        Intent it = new Intent("com.octinn.notice.changed");
                        getActivity().sendBroadcast(it);
                    }
                }
                // Paging restarts from here: the next scroll load asks for page 1, and an empty
                // first page turns paging off.
                page = 0;
                hasMore = data.getCoupons().size() != 0;
            }
        });

    }

    public void showLoading() {
        if (getActivity() == null || progressView == null) {
            return;
        }
        // Any running spin is cleared first, so repeated calls restart the animation instead of
        // stacking.
        hideLoading();
        Animation progressAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.progress_anim);
        CosineInterpolator interpolator = new CosineInterpolator(1);
        progressAnim.setInterpolator(interpolator);
        progressView.startAnimation(progressAnim);
    }

    protected void hideLoading() {
        if (progressView != null) {
            progressView.clearAnimation();
        }
    }

    @Override
    public void onPause() {
        VdsAgent.onFragmentPause(this);
        super.onPause();
        MobclickAgent.onPageEnd("couponFragment");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


    /**
     * Backs the ListView; setItems replaces the whole list and addItems appends to it.
     */
    class CouponAdapter extends BaseAdapter {
        ArrayList<Coupon> items = new ArrayList<>();

        /**
         * The given list is stored as is, not copied.
         */
        public void setItems(ArrayList<Coupon> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        public void addItems(ArrayList<Coupon> items) {
            this.items.addAll(items);
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            CouponViewHolder holder;
            // New rows cache their child views in a holder kept as the row's tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                holder = new CouponViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(
                        R.layout.coupon_item, null);
                holder.title = convertView.findViewById(R.id.tv_title);
                holder.info = (TextView) convertView.findViewById(R.id.info);
                holder.time = (TextView) convertView.findViewById(R.id.time);
                holder.leftPart = (RelativeLayout) convertView
                        .findViewById(R.id.leftPart);
                holder.content = (LinearLayout) convertView
                        .findViewById(R.id.ll_content);
                convertView.setTag(holder);
            } else {
                holder = (CouponViewHolder) convertView.getTag();
            }

            Coupon goods = items.get(position);
            // A null entry returns the recycled row as it was, still showing whatever coupon it
            // last displayed.
            if (goods == null) {
                return convertView;
            }


            holder.title.setText(goods.getTitle());
            holder.info.setText(goods.getMaterial());
            holder.info.setVisibility(StringUtils.isEmpty(goods.getMaterial()) ? TextView.INVISIBLE
                    : TextView.VISIBLE);
            // Without a validUntil value, the recycled row keeps its previous time text.
            if (goods.getValidUntil() != null) {
                holder.time.setText(goods.getValidUntil() + "过期");
            }
            // Type 0 draws all three texts in white; other types use the #80ffffff color.
            holder.title.setTextColor(type == 0 ? Color.WHITE
                    : Color.parseColor("#80ffffff"));
            holder.info.setTextColor(type == 0 ? Color.WHITE
                    : Color.parseColor("#80ffffff"));
            holder.time.setTextColor(type != 0 ? Color
                    .parseColor("#80ffffff") : Color.WHITE);
            // Each of types 0, 1 and 2 gets its own background; with any other type the row keeps
            // the background it had before.
            if (type == 0) {
                holder.content.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.bg_coupon_avaiavle));
            }

            if (type == 1) {
                holder.content.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.bg_coupon_used));
            }
            if (type == 2) {
                holder.content.setBackground(ContextCompat.getDrawable(getActivity(),
                        R.drawable.bg_coupon_useless));
            }
            // Every bind installs a new CouponClickListener built with this adapter on the row's
            // content view.
            holder.content.setOnClickListener(new CouponClickListener(this));

            return convertView;
        }

        /**
         * Opens MainFrameActivity at position 0 with FLAG_ACTIVITY_SINGLE_TOP, and does nothing
         * once the activity is gone or finishing.
         */
        final void openMainFrame(View v) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            Intent it = new Intent();
            it.setClass(getActivity(), MainFrameActivity.class);
            it.putExtra("position", 0);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(it);
        }
    }

    /**
     * Caches a coupon row's views so getView does not look them up again on recycled rows.
     */
    class CouponViewHolder {
        TextView title, info, time;
        RelativeLayout leftPart;
        LinearLayout content;
    }
}
