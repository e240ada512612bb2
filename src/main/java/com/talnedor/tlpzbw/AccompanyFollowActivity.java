/*
 * Shows a paged, pull-to-refresh list of followed accompany entries, fetched from
 * BirthdayApi.getAskFollowing ten at a time. onCreate registers a broadcast receiver, reads the
 * type from the intent extra or the intent JSON, sets up the list and loads page 0. Refresh,
 * load-more, the receiver and the request callback all share the page field. Refresh and the
 * broadcast reset it to 0, load-more increments it, and the callback uses it to decide whether to
 * replace or append rows. The media player fields are only paused or stopped, from onPause and
 * onDestroy.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.MyFollowAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Playback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

public class AccompanyFollowActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.list_follow)
    IRecyclerView listFollow;
    private MyFollowAdapter adapter;
    /**
     * Set in onCreate from the "type" extra, which defaults to 0; a type in the intent JSON
     * overrides it.
     */
    private int type;
    /**
     * Zero-based index of the page last requested; the callback in loadData also uses it to choose
     * between replacing and appending rows.
     */
    private int page = 0;
    /**
     * Cached in setupList; its status decides whether load-more may run and shows the loading, end
     * or error state.
     */
    private FavouriteLoadFooterView footerView;
    private MediaPlayer player;
    /**
     * Remembered by pausePlayback and stopPlayback and passed back to them from onPause and
     * onDestroy.
     */
    private Playback playingOrder;
    private AnimationDrawable animation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accompany_follow);
        ButterKnife.bind(this);

        // Registered before the first load so that a "com.octinn.updateaccompany" broadcast
        // reloads page 0; it is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.updateaccompany");
        registerReceiver(updateReceiver, filter);

        type = getIntent().getIntExtra("type", 0);
        // A type in the intent's JSON wins over the extra.
        JSONObject json = parseIntentJson();
        if(json != null) {
            type = json.optInt("type");
        }

        setupList();
        loadData();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Any exception here is swallowed, for example when nothing has played yet, so pausing
        // never breaks onPause.
        try {
            pausePlayback(playingOrder, null);
        } catch (Exception e) {

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the player, then marks the remembered playback as stopped; failures are
        // ignored, and a failure at an earlier step skips the later ones.
        try {
            player.stop();
            player.release();
            stopPlayback(playingOrder, null);
        } catch (Exception e) {

        }

        // Wrapped because unregisterReceiver throws if the receiver is not registered.
        try {
            unregisterReceiver(updateReceiver);
        } catch (Exception e) {

        }
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listFollow.setLayoutManager(manager);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        // The refresh header is 80dp tall, converted to pixels for this screen.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0F));
        headerView.setLayoutParams(params);
        listFollow.setRefreshHeaderView(headerView);

        // Kept so that load-more can check and update its status.
        footerView = (FavouriteLoadFooterView) listFollow.getLoadMoreFooterView();

        listFollow.setOnRefreshListener(this);
        listFollow.setOnLoadMoreListener(this);

        adapter = new MyFollowAdapter(this);
        listFollow.setIAdapter(adapter);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    private void loadData() {
        // Requests ten rows for the current page index.
        BirthdayApi.getAskFollowing("", page, 10, new ResultCallback<ItemPage>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int status, ItemPage result) {
                dismissLoading();
                // Skips all view updates once the activity is closing, although the loading dialog
                // is dismissed first.
                if(isFinishing()) return;
                listFollow.setRefreshing(false);
                // A null result marks the list as ended and leaves the existing rows in place.
                if(result == null) {
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    return;
                }

                if(adapter != null) {
                    if(result.getItems() != null) {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);

                        // Page 0 (first load, refresh or broadcast) replaces the rows and later
                        // pages append them; for example, after two load-mores page is 2, so the
                        // result is appended.
                        if(page > 0) {
                            adapter.addItems(result.getItems());
                        } else {
                            adapter.setItems(result.getItems());
                        }
                    } else {
                        footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // Rolls back the increment from onLoadMore so the next load-more asks for the same
                // page again: a failed page 2 leaves page at 1, and the next attempt requests 2
                // again.
                if(page > 0) {
                    page--;
                }
                listFollow.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadData();
    }

    @Override
    public void onLoadMore() {
        // Fetches only when the footer reports it can load more; the footer is switched to LOADING
        // before the page is advanced and requested.
        if(footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);

            page++;
            loadData();
        }
    }

    private void pausePlayback(Playback playback, ImageView imgVoice) {
        // Does nothing unless a player exists and is playing; otherwise it pauses the player,
        // stops the animation and any pending handler work, and sets the playback's state to 3.
        if(player == null || !player.isPlaying()) return;
        playingOrder = playback;
        player.pause();
        resetAnimation(imgVoice);
        cancelHandlerCallbacks();
        playback.setState(3);
        refreshAdapter();
    }

    private void stopPlayback(Playback playback, ImageView imgVoice) {
        // State 4 is the state this method sets, so a second stop on the same playback returns at
        // once.
        if(playback.getState() == 4) return;

        playingOrder = playback;
        resetAnimation(imgVoice);
        cancelHandlerCallbacks();
        playback.setState(4);
        refreshAdapter();
    }

    private void refreshAdapter() {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Its queued work is only cleared, through cancelHandlerCallbacks.
     */
    private Handler handler = new Handler();

    private void resetAnimation(ImageView imgVoice) {
        if(animation != null) {
            // Selects the first frame before stopping so the animation rests on that frame.
            animation.selectDrawable(0);
            animation.stop();
        }
    }

    private void cancelHandlerCallbacks() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception e) {

        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // A matching broadcast restarts paging from 0 and reloads the list.
            if(intent.getAction().equals("com.octinn.updateaccompany")) {
                page = 0;
                loadData();
            }
        }
    };
}
