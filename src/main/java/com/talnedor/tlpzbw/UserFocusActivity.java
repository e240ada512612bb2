/*
 * Shows a paged list of the users someone follows through CommonListActivity, loading ten per page
 * from fetchFollowing into a FocusAdapter. page is shared state: each load requests the current
 * page and a successful reply advances it, except for an empty first page. refreshData, the
 * listener's onResult and every click passed to onClick reset it to 0 and clear the adapter.
 * First-page outcomes pick the list, the empty view or the no-network view.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talnedor.app.adapter.FocusAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.FollowUser;
import com.talnedor.app.entity.UserAccount;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class UserFocusActivity extends CommonListActivity {
    private String targetName = "她";
    /**
     * Backing list handed to the adapter in initViews; fetched users are added through
     * adapter.addItems.
     */
    private List<FollowUser> items = new ArrayList<>();
    private FocusAdapter adapter;
    private int page = 0;
    private int pageSize = 10;
    /**
     * User whose followed accounts are listed; null or empty means the signed-in user.
     */
    private String uid;

    /**
     * Creates the adapter that refreshData and onResult clear, so it must exist before either
     * runs.
     */
    @Override public RecyclerView.Adapter createAdapter() {
        return initViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    private void initData() {
        Intent intent = this.getIntent();
        uid = intent.getStringExtra("uid");
        targetName = intent.getStringExtra("gandlerStr");
        UserAccount userProfile = MyApplication.getInstance().getAccount();
        // An empty uid, or one equal to the signed-in user's id compared as text, replaces the
        // "gandlerStr" title with "我".
        if (TextUtils.isEmpty(uid)) {
            targetName = "我";
        } else {
            if (!TextUtils.isEmpty(uid) && uid.equals(userProfile.getUserId() + "")) {
                targetName = "我";
            }
        }
        setTitle(targetName + "的关注");
        // onAttach starts the first load; onResult clears and reloads from page 0.
        setResultListener(new ResultListener() {
            @Override
            public void onAttach() {
                loadFocusList();
            }

            @Override
            public void onResult() {
                page = 0;
                adapter.clear();
                loadFocusList();
            }
        });
    }

    public FocusAdapter initViews() {
        adapter = new FocusAdapter(this);
        adapter.setItems(items);
        return adapter;
    }

    /**
     * Reloads from page 0 for any view the base class sends here, with no id filter.
     */
    @Override @Instrumented public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
        refreshData();
    }


    private void loadFocusList() {
        BirthdayApi.fetchFollowing(uid, "", page, pageSize, new ResultCallback<FollowUser>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onResult(int statusCode, FollowUser follows) {
                dismissLoading();
                recyclerView.setVisibility(View.VISIBLE);
                recyclerView.setRefreshing(false);
                // Appended before the empty check, so a non-empty later page extends the list.
                adapter.addItems(follows.getUsers());
                // Only an empty first page shows the empty view; otherwise page advances, even
                // when a later page is empty.
                if (page == 0 && (follows.getUsers() == null || follows.getUsers().size() == 0)) {
                    recyclerView.setVisibility(View.GONE);
                    setEmptyVisible(true);
                } else {
                    page++;
                    setEmptyVisible(false);
                    setNoInternetVisible(false);
                }
            }

            @Override public void onError(ApiException e) {
                dismissLoading();
                recyclerView.setRefreshing(false);
                showShortToast(e.getMessage());
                // A failed later page keeps the current rows and leaves page unchanged, so the
                // next loadMoreData retries it.
                if (page > 0) {
                    return;
                }
                recyclerView.setVisibility(View.GONE);
                // First-page errors show the no-network view when offline and the empty view otherwise.
                if (!isNetworkAvailable()) {
                    setNoInternetVisible(true);
                } else {
                    setEmptyVisible(true);
                }
            }
        });
    }

    /**
     * Requests the page already advanced by the last success; for example, after page 0 returns 10
     * users, this asks for page 1.
     */
    @Override
    public void loadMoreData() {
        loadFocusList();
    }

    /**
     * Clears before fetching so page-0 results replace the old rows instead of being appended to
     * them.
     */
    @Override
    public void refreshData() {
        page = 0;
        adapter.clear();
        loadFocusList();
    }

}
