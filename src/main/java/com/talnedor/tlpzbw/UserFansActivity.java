/*
 * Shows a paged list of a user's followers through CommonListActivity, loading ten per page from
 * fetchFollowers into a FocusAdapter. page is shared state: each load requests the current page
 * and a successful reply advances it, except for an empty first page. refreshData, the listener's
 * onResult and the empty, no-network and refresh views reset it to 0 and clear the adapter first.
 * First-page outcomes choose between the list, the empty view and the no-network view, while
 * later-page errors only show a toast.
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

public class UserFansActivity extends CommonListActivity {
    /**
     * Title prefix; initData overwrites it with the "gandlerStr" extra and then with "我" when the
     * list belongs to the signed-in user.
     */
    private String targetName = "她";
    /**
     * User whose followers are listed; null or empty means the signed-in user, and it is passed to
     * the API unchanged.
     */
    private String uid;
    private List<FollowUser> items = new ArrayList<>();
    private FocusAdapter adapter;
    /**
     * Zero-based page for the next request.
     */
    private int page = 0;
    private int pageSize = 10;

    /**
     * Builds the adapter over items; refreshData and onResult call adapter.clear, so this must
     * have run before either.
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
        targetName = intent.getStringExtra("gandlerStr");
        uid = intent.getStringExtra("uid");
        UserAccount userProfile = MyApplication.getInstance().getAccount();
        // An empty uid, or one equal to the signed-in user's id compared as text, gives the self
        // title.
        if (TextUtils.isEmpty(uid)) {
            targetName = "我";
        } else {
            if (!TextUtils.isEmpty(uid) && uid.equals(userProfile.getUserId() + "")) {
                targetName = "我";
            }
        }
        setTitle(targetName + "的粉丝");
        // onAttach starts the first load; onResult clears and reloads from page 0.
        setResultListener(new ResultListener() {
            @Override
            public void onAttach() {
                loadFans();
            }

            @Override
            public void onResult() {
                page = 0;
                adapter.clear();
                loadFans();
            }
        });
    }

    public FocusAdapter initViews() {
        adapter = new FocusAdapter(this);
        adapter.setItems(items);
        return adapter;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Clears before fetching so the first page is not appended to the old rows.
     */
    @Override
    public void refreshData() {
        page = 0;
        adapter.clear();
        loadFans();
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        super.onClick(view);

        // Only these three ids trigger a reload; other clicks go to the base class alone.
        if (view.getId() == R.id.rl_nothing || view.getId() == R.id.noInternetLayout || view.getId() == R.id.btn_refresh) {
            refreshData();
        }
    }

    /**
     * Requests the page already advanced by the last success; for example, after page 0 returns 10
     * users, page is 1, so this fetches the second page.
     */
    @Override
    public void loadMoreData() {
        loadFans();
    }

    private void loadFans() {
        BirthdayApi.fetchFollowers(uid, "", page, pageSize, new ResultCallback<FollowUser>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onResult(int statusCode, FollowUser follows) {
                dismissLoading();
                UserFansActivity.this.recyclerView.setVisibility(View.VISIBLE);
                UserFansActivity.this.recyclerView.setRefreshing(false);
                // Items are appended before the empty check, so each non-empty later page extends
                // the list.
                adapter.addItems(follows.getUsers());
                // Only an empty first page shows the empty view; an empty later page still
                // increments page.
                if (page == 0 && (follows.getUsers() == null || follows.getUsers().size() == 0)) {
                    UserFansActivity.this.recyclerView.setVisibility(View.GONE);
                    UserFansActivity.this.setEmptyVisible(true);
                } else {
                    page++;
                    UserFansActivity.this.setEmptyVisible(false);
                    UserFansActivity.this.setNoInternetVisible(false);
                }
            }

            @Override public void onError(ApiException e) {
                dismissLoading();
                UserFansActivity.this.recyclerView.setRefreshing(false);
                showShortToast(e.getMessage());
                // A failed later page keeps the rows already shown and leaves page unchanged, so
                // the next loadMoreData asks for the same page again.
                if (page > 0) {
                    return;
                }
                UserFansActivity.this.recyclerView.setVisibility(View.GONE);

                // First-page errors hide the list, then show the no-network view when offline and
                // the empty view otherwise.
                if (!UserFansActivity.this.isNetworkAvailable()) {
                    UserFansActivity.this.setNoInternetVisible(true);
                } else {
                    UserFansActivity.this.setEmptyVisible(true);
                }
            }
        });
    }
}
