/*
 * Lists all accompany marks for one user, ten per page, through BirthdayApi.getChatUserMarks,
 * using CommonListActivity's list, empty view and no-network view. The uid comes from the intent
 * extra or, when present, the intent JSON, and the first page loads in onCreate. The page field
 * advances only after a non-empty result. So refresh resets it to 0, and load-more just reloads
 * the current page number. Activity results are forwarded to the adapter.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talnedor.app.adapter.AccompanyMarkAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.PartialList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Section;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AccompanyMarkActivity extends CommonListActivity {
    private int page = 0;
    private int pageSize = 10;
    /**
     * Starts empty for createAdapter; each result replaces it with that page's items.
     */
    private List<Section.Lesson> comments = new ArrayList<>();
    private AccompanyMarkAdapter adapter;
    private String uid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initViews();
        loadComments();
    }

    private void initViews() {
        setTitle("全部陪伴评价");
        uid = getIntent().getStringExtra("uid");
        JSONObject json = parseIntentJson();
        if(json != null) {
            // A uid in the intent JSON overrides the extra.
            uid = json.optString("uid");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);

        // Tapping the empty view, the no-network view or the refresh button reloads from page 0.
        if (v.getId() == R.id.rl_nothing
                || v.getId() == R.id.noInternetLayout
                || v.getId() == R.id.btn_refresh) {
            onRefresh();
        }
    }

    @Override
    public RecyclerView.Adapter createAdapter() {
        adapter = new AccompanyMarkAdapter(this, comments);
        return adapter;
    }

    @Override
    public void onRefresh() {
        page = 0;
        loadComments();
    }

    @Override
    public void onLoadMore() {
        // No increment here: page already points past the last non-empty page.
        loadComments();
    }

    private void loadComments() {
        BirthdayApi.getChatUserMarks(uid, page, pageSize, new ResultCallback<PartialList<Section.Lesson>>() {
                    @Override
                    public void onStart() {
                        if (isFinishing()) return;
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int status, PartialList<Section.Lesson> result) {
                        if (isFinishing()) return;
                        dismissLoading();
                        recyclerView.setRefreshing(false);

                        // A null result or item list leaves the rows, the page and the empty views
                        // unchanged; only the dialog and the refresh spinner are cleared.
                        if (result == null || result.getItems() == null) return;

                        comments = result.getItems();
                        if (adapter != null) {
                            // Page 0 replaces the marks and later pages append them.
                            if (page == 0) {
                                adapter.setMarks(comments);
                            } else {
                                adapter.addMarks(comments);
                            }
                        }

                        // Only a non-empty page advances the index, so an empty page is asked for
                        // again on the next load-more.
                        if (result.getItems().size() > 0) {
                            page++;
                        }

                        // The empty view shows only when the first page came back empty: an empty
                        // first result keeps page at 0, while any rows move it to 1.
                        setEmptyVisible(page == 0 && result.getItems().isEmpty());
                        setNoInternetVisible(false);
                    }

                    @Override
                    public void onError(ApiException e) {
                        if (isFinishing()) return;
                        dismissLoading();
                        recyclerView.setRefreshing(false);

                        // On error the empty view is shown if the network is available, otherwise
                        // the no-network view.
                        if (isNetworkAvailable()) {
                            setNoInternetVisible(false);
                            setEmptyVisible(true);
                        } else {
                            setNoInternetVisible(true);
                            setEmptyVisible(false);
                        }

                    }
                }
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are passed on to the adapter after the base class has handled them.
        if(adapter != null) {
            adapter.handleActivityResult(requestCode, resultCode, data);
        }
    }
}
