/*
 * Shows a list of friends' birthdays in a recycler view with pull-to-refresh, and lets the user
 * open an add screen from the menu. A full fetch through UserInfoHelper fills the adapter with
 * grouped items. Paged range fetches then append more groups as the user scrolls. A refresh
 * repeats the full fetch and restarts paging at page zero. The page counter and the pageLoading
 * flag are shared by these callbacks, and load-more skips a new range fetch while one is still in
 * flight.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.BirthdayListAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.app.datasource.UserInfoHelper;
import com.talnedor.app.entity.BirthdayGroup;
import com.talnedor.app.entity.Document;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class BirthdayListActivity extends BaseActivity implements OnRefreshListener, OnLoadMoreListener {

    /**
     * Stays null until ButterKnife.bind runs in onCreate.
     */
    @BindView(2131297597)
    IRecyclerView list;

    private BirthdayListAdapter adapter;
    private boolean loading;
    /**
     * Zero-based index of the next range page to request. It advances only after a non-empty page
     * arrives, and each full reload resets it to 0.
     */
    private int page = 0;
    private int pageSize = 20;
    private boolean hasData;
    /**
     * True while a range fetch is in flight; onLoadMore checks it so requests do not overlap.
     */
    private boolean pageLoading;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_list);
        // Must run before setupRecyclerView, because that method uses list, which is null until
        // bound.
        ButterKnife.bind(this);
        setTitle("好友生日");
        setupRecyclerView();
        loadBirthdayList();
    }

    private void setupRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(this);
        // The header is full width and 80 dp tall, converted to pixels for the current screen
        // density.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0F)));
        list.setRefreshHeaderView(header);
        // The activity itself handles both pull-to-refresh and load-more.
        list.setOnRefreshListener(this);
        list.setOnLoadMoreListener(this);
    }

    /**
     * Fetches the complete birthday grouping. On success it rebuilds the list and starts paging
     * again; on failure it shows the error message as a toast and stops the refresh indicator.
     */
    private void loadBirthdayList() {
        UserInfoHelper.fetchUserInfo(new UserInfoHelper.UserInfoCallback() {
            public void onStart() {
            }

            public void onSuccess(BirthdayGroup birthdayGroup) {
                // Results that arrive after the activity starts finishing are dropped. A null
                // group skips the list update but still clears the loading flag and refresh
                // indicator.
                if (!isFinishing() && birthdayGroup == null) {
                    loading = false;
                    list.setRefreshing(false);
                }
                if (!isFinishing() && birthdayGroup != null) {
                    if (!(birthdayGroup == null || birthdayGroup.getGroups() == null || birthdayGroup.getGroups().size() == 0)) {
                        hasData = true;
                    }
                    loading = false;
                    list.setRefreshing(false);
                    showBirthdays(birthdayGroup);
                }
            }

            public void onError(ApiException e) {
                list.setRefreshing(false);
                showShortToast(e.getMessage());
                loading = false;
            }
        });
    }

    /**
     * Reuses one adapter across reloads and hands it the freshly built items with date headers. It
     * then appends the first range page, also with headers.
     */
    private void showBirthdays(BirthdayGroup birthdayGroup) {
        if (adapter == null) {
            adapter = new BirthdayListAdapter(this);
        }
        // Reset so the follow-up range fetch starts again from the first page.
        page = 0;
        list.setIAdapter(adapter);
        ArrayList<Document> items = buildItems(true, true, birthdayGroup);
        adapter.setItems(items);
        loadNextPage(true);
    }

    /**
     * Flattens the groups into one list of Documents. When needDate is set, each group with
     * entries gets a header item before them. A group keyed FAMOUS_KEY contributes only its first
     * entry; any other group contributes every entry. A null result or null groups yields an empty
     * list.
     */
    private ArrayList<Document> buildItems(boolean needDate, boolean start, BirthdayGroup result) {
        if (result == null || result.getGroups() == null) {
            return new ArrayList<>();
        }
        ArrayList<BirthdayGroup> birthdayGroupList = result.getGroups();
        ArrayList<Document> items = new ArrayList<>();
        for (int i = 0; i < birthdayGroupList.size(); i++) {
            BirthdayGroup group = (BirthdayGroup) birthdayGroupList.get(i);
            if (needDate) {
                // header item taking the group's title and the first entry's date
                Document item = new Document();
                item.setSeries(group.getTitle());
                // A group with no entries gets no header, so its title does not appear.
                if (group.getItems().size() != 0) {
                    item.setDate(((Document) group.getItems().get(0)).getDate());
                    item.setType(BirthdayListAdapter.TYPE_MOMENT);
                    items.add(item);
                }
            }
            if (group.getKey().equals(BirthdayListAdapter.FAMOUS_KEY)) {
                if (!(group == null || group.getItems() == null || group.getItems().size() == 0)) {
                    items.add(group.getItems().get(0));
                }
            } else {
                for (Document shareInfo : group.getItems()) {
                    // The view type is the hash of name plus date, so entries with the same name
                    // and date share a type. The Document object itself is modified before it is
                    // added.
                    shareInfo.setType((shareInfo.getName() + shareInfo.getDate()).hashCode());
                    items.add(shareInfo);
                }
            }
        }
        return items;
    }

    /**
     * Requests page number page with pageSize groups, and a non-empty reply advances page and
     * appends its items. An empty or failed reply only clears pageLoading, so the next load-more
     * asks for the same page again. Example: after a reload, page 0 is fetched; if it has groups,
     * page becomes 1 and the next scroll requests page 1 with size 20.
     */
    private void loadNextPage(final boolean needDate) {
        pageLoading = true;
        UserInfoHelper.fetchUserInfoByRange(page, pageSize, new UserInfoHelper.UserInfoCallback() {
            public void onStart() {
            }

            public void onSuccess(BirthdayGroup birthdayGroup) {
                pageLoading = false;
                if (!isFinishing() && birthdayGroup != null && birthdayGroup.getGroups() != null && birthdayGroup.getGroups().size() != 0) {
                    page++;
                    if (adapter != null) {
                        adapter.addItems(buildItems(needDate, false, birthdayGroup));
                    }
                }
            }

            public void onError(ApiException e) {
                pageLoading = false;
            }
        });
    }

    public void onRefresh() {
        loadBirthdayList();
    }

    /**
     * Stops any refresh animation first. While a range fetch is still running the call is ignored,
     * and pages loaded from here carry no date headers.
     */
    public void onLoadMore() {
        list.setRefreshing(false);
        if (pageLoading) {
            return;
        }
        loadNextPage(false);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 0 is matched in onOptionsItemSelected.
        menu.add(0, 0, 0, "添加").setIcon(R.drawable.e_add).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reports the selection to the GrowingIO agent before handling it.
        VdsAgent.onOptionsItemSelected(this, item);
        // Handles the add item and still passes the event on to the superclass.
        if (item.getItemId() == 0) {
            openAddActivity();
        }
        boolean r_res = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(r_res));
        return r_res;
    }

    private void openAddActivity() {
        Intent intent = new Intent(this, NewAddActivity.class);
        startActivity(intent);
    }

}
