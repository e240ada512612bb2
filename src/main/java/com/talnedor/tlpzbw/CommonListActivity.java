/*
 * Base screen for paged lists: onCreate inflates a shared layout and sets up an IRecyclerView with
 * a vertical layout, an 80 dp refresh header, pull-to-refresh and load-more. The adapter comes
 * from the subclass through createAdapter. Refresh and load-more events are routed to the
 * overridable refreshData and loadMoreData hooks. The subclass toggles the title bar, the empty
 * view and the no-internet view. An optional ResultListener is told when a started screen returns
 * a specific result.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class CommonListActivity extends BaseActivity implements View.OnClickListener,OnLoadMoreListener, OnRefreshListener {

  public IRecyclerView recyclerView;

  private ImageView backButton;

  private TextView titleView;

  private TextView rightActionView;

  private View noInternetView;

  private View emptyView;

  /**
   * Null until setResultListener is called; onActivityResult skips the callback while it is null.
   */
  private ResultListener resultListener;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_common_list);

    initViews();
  }

  private void initViews() {
    recyclerView = (IRecyclerView) findViewById(R.id.irv_common);
    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
    layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(layoutManager);
    FavouriteRefreshHeaderView refreshHeader = new FavouriteRefreshHeaderView(this);
    refreshHeader.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            CommonUtils.dipToPx(this, 80.0F)));
    recyclerView.setRefreshHeaderView(refreshHeader);
    recyclerView.setRefreshEnabled(true);
    recyclerView.setLoadMoreEnabled(true);
    recyclerView.setOnRefreshListener(this);
    recyclerView.setOnLoadMoreListener(this);
    // createAdapter is called once, from inside onCreate, so anything a subclass sets up only
    // after super.onCreate returns is not yet available to it.
    recyclerView.setIAdapter(createAdapter());

    backButton = (ImageView) findViewById(R.id.iv_back);
    titleView = (TextView) findViewById(R.id.tv_action_title);
    rightActionView = (TextView) findViewById(R.id.tv_action_right);
    noInternetView = findViewById(R.id.noInternetLayout);
    emptyView = findViewById(R.id.rl_nothing);

    // The empty view, the no-internet view and the refresh button all report to onClick below,
    // which subclasses override to react, for example by reloading.
    noInternetView.setOnClickListener(this);
    emptyView.setOnClickListener(this);
    findViewById(R.id.btn_refresh).setOnClickListener(this);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only request code 1 combined with result code 3 reaches the listener; all other results are
    // ignored here.
    if(requestCode == 1) {
      if(resultCode == 3) {
        if(resultListener != null) {
          resultListener.onResult();
        }
      }
    }
  }

  public void showBackButton() {
    findViewById(R.id.titleLayout).setVisibility(View.VISIBLE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
  }

  public void setTitle(String title) {
    // Setting a title also makes the title bar visible and adds a back button that finishes the
    // activity.
    showBackButton();
    titleView.setVisibility(View.VISIBLE);
    titleView.setText(title);
  }

  public void setEmptyVisible(boolean visible) {
    if(visible) {
      emptyView.setVisibility(View.VISIBLE);
    } else {
      emptyView.setVisibility(View.GONE);
    }
  }

  public void setNoInternetVisible(boolean visible) {
    if(visible) {
      noInternetView.setVisibility(View.VISIBLE);
    } else {
      noInternetView.setVisibility(View.GONE);
    }
  }

  public void setResultListener(ResultListener listener) {
    // The listener must be non-null, because onAttach is called on it at once, before any result
    // arrives.
    resultListener = listener;
    listener.onAttach();
  }

  public interface ResultListener {
    void onAttach();
    void onResult();
  }

  public abstract RecyclerView.Adapter createAdapter();

  @Override
  public void onRefresh() {
    refreshData();
  }

  @Override
  public void onLoadMore() {
    loadMoreData();
  }

  /** Pull-to-refresh lands here; subclasses reload from the first page. */
  public void refreshData() {
  }

  /** Reaching the end of the list lands here; subclasses load the next page. */
  public void loadMoreData() {
  }

  @Override
  @Instrumented
  public void onClick(View view) {
    // The base version only records the click and does nothing else.
    VdsAgent.onClick(this, view);
  }
}
