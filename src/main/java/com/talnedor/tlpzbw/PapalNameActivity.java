/*
 * Shows the user's titles: a header with earned title icons and a progress line, above a list of
 * every title's condition, effect and achieved state. initViews sets up the list with the header,
 * then starts two independent requests. The details request fills the adapter, and the summary
 * request fills the header. The single menu icon opens a help page in the in-app browser.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.BadgeDetail;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list field is filled by the companion binding class during ButterKnife.bind in onCreate.
 */
public class PapalNameActivity extends BaseActivity {
    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    /**
     * Lives as long as the activity; items are only ever appended to it.
     */
    PapalNameAdapter adapter = new PapalNameAdapter();

    /**
     * Inflated without a parent in initViews; showAchievement later looks its sub-views up inside
     * it.
     */
    View headerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.papalname_layout);
        ButterKnife.bind(this);
        setTitle("");

        initViews();
    }

    private void loadPapalNames() {
        // The loading dialog opens in onStart and is dismissed on success or error.
        BirthdayApi.fetchBadgeDetails(new ResultCallback<BadgeDetail>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int httpCode, BadgeDetail result) {
                if(isFinishing()) {
                    return;
                }
                dismissLoading();
                // The returned items are appended after any already held, then the whole list is
                // redrawn.
                adapter.addItems(result.getItems());
            }

            @Override
            public void onError(ApiException cause) {
                dismissLoading();
            }
        });
    }

    /**
     * The layout manager and adapter must be in place before the header is added and the requests
     * fire, since their callbacks write into these views.
     */
    private void initViews() {
        headerView = getLayoutInflater().inflate(R.layout.papalname_header_layout, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshView = new FavouriteRefreshHeaderView(this);
        // The refresh header is 80dp tall, but refresh and load-more are both turned off just
        // below, so the list is filled only by the fetch.
        refreshView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0f)));
        recyclerView.setRefreshHeaderView(refreshView);
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setIAdapter(adapter);
        recyclerView.addHeaderView(headerView);
        // The two requests run in parallel; their order of return does not matter because each
        // touches different views.
        loadPapalNames();
        loadAchievement();
    }

    private void loadAchievement() {
        // No loading dialog for this request, and errors are ignored, leaving the header as
        // inflated.
        BirthdayApi.fetchBadges(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int httpCode, ParamRequest paramRequest) {
                if(isFinishing()) {
                    return;
                }
                // The response body is parsed to JSON and handed straight to the header builder.
                JSONObject jsonObject = paramRequest.parseBody();
                showAchievement(jsonObject);
            }

            @Override
            public void onError(ApiException cause) {
            }
        });
    }

    private void showAchievement(JSONObject jsonObject) {
        TextView subTitle = headerView.findViewById(R.id.subTitle);
        LinearLayout layout = headerView.findViewById(R.id.icons);
        // "achievement" is read as an array of image URLs. Null or empty shows the "not yet
        // earned" text and a single placeholder icon. Otherwise the subtitle shows "已获得" plus the
        // "process" string, with one icon per URL.
        JSONArray jsonArray = jsonObject.optJSONArray("achievement");
        if(jsonArray == null || jsonArray.length() == 0) {
            subTitle.setText("还未获取称号T_T");
        } else {
            subTitle.setText("已获得" + jsonObject.optString("process"));
        }

        if(jsonArray == null || jsonArray.length() == 0) {
            ImageView imageView = new ImageView(getApplicationContext());
            imageView.setBackgroundResource(R.drawable.wuchenghao);
            // The placeholder is added without layout params, so it keeps the container's default
            // sizing.
            layout.addView(imageView);
        } else {
            for(int i = 0; i < jsonArray.length(); i++) {
                ImageView imageView = new ImageView(getApplicationContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each icon is 52dp square with 15dp on both sides, so it takes 82dp of row width;
                // three icons need 246dp.
                params.width = CommonUtils.dipToPx(this, 52);
                params.height = CommonUtils.dipToPx(this, 52);
                params.leftMargin = CommonUtils.dipToPx(this, 15);
                params.rightMargin =CommonUtils.dipToPx(this, 15);
                imageView.setLayoutParams(params);
                // Animation is turned off and the image is centre-cropped into the fixed 52dp
                // square.
                com.bumptech.glide.Glide.with(this).load(jsonArray.optString(i)).dontAnimate().centerCrop().into(imageView);
                layout.addView(imageView);
            }
        }
    }

    /**
     * Raw adapter that casts every holder to its own type, so it supports a single row layout.
     */
    class PapalNameAdapter extends RecyclerView.Adapter {
        ArrayList<BadgeDetail> items = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.papalname_item_layout, parent, false);
            return new PapalNameViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PapalNameViewHolder viewHolder = (PapalNameViewHolder) holder;
            BadgeDetail list = items.get(position);
            com.bumptech.glide.Glide.with(PapalNameActivity.this).load(list.getImageUrl()).centerCrop().into(viewHolder.titleImage);
            viewHolder.conditionText.setText(list.getCondition());
            viewHolder.resultText.setText(list.getResult());
            viewHolder.statusText.setText(list.getAchieve());
            // Status 1 shows the check icon; any other value shows the grey checkbox.
            int drawableId = list.getStatus() == 1?R.drawable.check_detail:R.drawable.checkbox_checked_grey;
            Drawable drawable = getResources().getDrawable(drawableId);
            // setCompoundDrawables draws with the drawable's current bounds, so without these
            // bounds the icon would have no size and not appear.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            viewHolder.statusText.setCompoundDrawables(drawable, null, null, null);
        }



        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Appends rather than replaces and redraws every row.
         */
        public void addItems(ArrayList<BadgeDetail> result) {
            items.addAll(result);
            notifyDataSetChanged();
        }

        class PapalNameViewHolder extends RecyclerView.ViewHolder {
            TextView conditionText;
            TextView resultText;
            TextView statusText;
            ImageView titleImage;

            public PapalNameViewHolder(View itemView) {
                super(itemView);
                // The ids map to the row's condition text, effect text, status text and title
                // image.
                conditionText = itemView.findViewById(R.id.tiaojianTv);
                resultText = itemView.findViewById(R.id.xiaoguoTv);
                statusText = itemView.findViewById(R.id.statusTv);
                titleImage = (ImageView) itemView.findViewById(R.id.titleImg);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A single item with id 0, shown only as an icon and always kept in the action bar.
        menu.add(0, 0, 0, "").setIcon(R.drawable.icon_wenhao).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Id 0 opens the help page, and the call still falls through to the superclass afterwards.
        if(item.getItemId() == 0) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", "https://m.app.example/pages/activity/2017_circle_introduction");
            startActivity(intent);
        }
        boolean handled = super.onOptionsItemSelected(item);
        // The click-tracking hook receives the handled flag before it is returned.
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
}
