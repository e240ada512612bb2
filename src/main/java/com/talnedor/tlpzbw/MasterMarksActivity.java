/*
 * Shows a paged list of marks for one user, with a header showing three scores. onCreate reads the
 * user id, builds the pull-to-refresh list and its header, and then starts two independent
 * requests. One request fetches the score summary that fills the header, and the other fetches the
 * first page of ten marks. Refresh and load more change pageIndex and reuse loadMarks, whose
 * callback replaces the list for page 0 and appends for later pages, while the footer view reports
 * loading, end, hidden or error.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.MasterMarkAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.willy.ratingbar.ScaleRatingBar;

import org.json.JSONObject;

import java.util.ArrayList;

public class MasterMarksActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    /**
     * Bound by ButterKnife.bind in onCreate and null before that call.
     */
    @BindView(R.id.ircv_mark)
    IRecyclerView ircvMark;
    private MasterMarkAdapter adapter;
    /**
     * Taken from the list during setup and reused by every loadMarks callback to show the paging
     * state.
     */
    private FavouriteLoadFooterView footerView;

    //viewHeader
    private View headerView;
    /**
     * Shown when the score summary arrives and hidden when its request fails.
     */
    private LinearLayout rootLayout;
    private TextView tvAnswerQuality;
    private ScaleRatingBar srbAnswerQuality;
    private TextView tvAnswerQualityNum;
    private RelativeLayout llAnswerQuality;
    private TextView tvAnswerAttitude;
    private ScaleRatingBar srbAnswerAttitude;
    private TextView tvAnswerAttitudeNum;
    private RelativeLayout llAnswerAttitude;
    private TextView tvAnswerSpeed;
    private ScaleRatingBar srbAnswerSpeed;
    private TextView tvAnswerSpeedNum;
    private RelativeLayout llAnswerSpeed;


    /**
     * Zero-based page of the current marks request. onRefresh resets it to 0 and onLoadMore raises
     * it before the request, so a failed later page is stepped back in onError.
     */
    private int pageIndex = 0;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_marks);
        ButterKnife.bind(this);
        setTitle("全部评价");
        // The intent extra is read first, and a parsed intent JSON, when present, replaces it with
        // its "uid" value.
        userId = getIntent().getStringExtra("uid");
        JSONObject json = parseIntentJson();
        if (json != null) {
            userId = json.optString("uid");
        }
        // initRecyclerView must run first, because initHeader reads the list's header container
        // and loadMarks uses the adapter and footer view it creates. initHeader must come before
        // loadStatistics, whose callbacks use rootLayout.
        initRecyclerView();
        initHeader();
        loadStatistics();
        loadMarks();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        ircvMark.setLayoutManager(linearLayoutManager);
        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        // The pull-down header is 80 dp high, converted to pixels for this screen's density.
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80.0F)));
        ircvMark.setRefreshHeaderView(headerView);
        // The cast requires the list to supply a FavouriteLoadFooterView as its load-more footer.
        footerView = (FavouriteLoadFooterView) ircvMark.getLoadMoreFooterView();
        ircvMark.setOnRefreshListener(this);//添加了下拉刷新
        ircvMark.setOnLoadMoreListener(this);//添加了加载更多
        adapter = new MasterMarkAdapter(this);
        ircvMark.setIAdapter(adapter);
    }

    private void initHeader() {
        // Views are inflated and looked up only once, and later calls reuse them.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_master_marks, null);
            rootLayout = (LinearLayout) headerView.findViewById(com.netease.nim.uikit.R.id.rootLayout);
            tvAnswerQuality = (TextView) headerView.findViewById(R.id.tv_answer_quality);
            srbAnswerQuality = (ScaleRatingBar) headerView.findViewById(R.id.srb_answer_auality);
            tvAnswerQualityNum = (TextView) headerView.findViewById(R.id.tv_answer_quality_num);
            llAnswerQuality = (RelativeLayout) headerView.findViewById(R.id.ll_answer_quality);
            tvAnswerAttitude = (TextView) headerView.findViewById(R.id.tv_answer_attitude);
            srbAnswerAttitude = (ScaleRatingBar) headerView.findViewById(R.id.srb_answer_attitude);
            tvAnswerAttitudeNum = (TextView) headerView.findViewById(R.id.tv_answer_attitude_num);
            llAnswerAttitude = (RelativeLayout) headerView.findViewById(R.id.ll_answer_attitude);
            tvAnswerSpeed = (TextView) headerView.findViewById(R.id.tv_answer_speed);
            srbAnswerSpeed = (ScaleRatingBar) headerView.findViewById(R.id.srb_answer_speed);
            tvAnswerSpeedNum = (TextView) headerView.findViewById(R.id.tv_answer_speed_num);
            llAnswerSpeed = (RelativeLayout) headerView.findViewById(R.id.ll_answer_speed);
        }
        // Adding the header only when the container is empty keeps a repeated call from adding it
        // twice.
        if (ircvMark.getHeaderContainer().getChildCount() == 0) {
            ircvMark.addHeaderView(headerView);
        }
    }

    private void loadStatistics() {
        BirthdayApi.getMasterMarkScore(userId, new ResultCallback<MasterDetail.MarkScore>() {
            @Override
            public void onResult(int code, MasterDetail.MarkScore score) {
                // A result that arrives after the activity started finishing, or with no score,
                // leaves the header as it is.
                if (isFinishing() || score == null)
                    return;
                rootLayout.setVisibility(View.VISIBLE);
                bindStatistics(score);
            }

            @Override
            public void onError(ApiException e) {
                rootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {

            }
        });
    }

    private void loadMarks() {
        BirthdayApi.getMasterMarks(userId, pageIndex, 10, new ResultCallback<MasterDetail.MasterMarks>() {
            @Override
            public void onStart() {
                // The loading dialog and the LOADING footer are undone by dismissLoading and a new
                // footer status in both onResult and onError.
                showLoadingDialog();
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onResult(int code, MasterDetail.MasterMarks marks) {
                dismissLoading();
                // A null or empty page means there is no more data. The footer shows THE_END, and
                // an empty first page clears the list.
                if (isFinishing() || marks == null || marks.getMarks() == null || marks.getMarks().size() == 0) {
                    ircvMark.setRefreshing(false);
                    if (pageIndex == 0) {
                        adapter.setItems(new ArrayList<MasterDetail.MasterMark>());
                    }
                    footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    return;
                }
                // Page 0, from onCreate or a refresh, replaces the items, and later pages are
                // added after them.
                if (pageIndex == 0) {
                    adapter.setItems(marks.getMarks());
                } else {
                    adapter.appendItems(marks.getMarks());
                }
                ircvMark.setRefreshing(false);
                // This line is reached only with a non-empty page, so the footer is hidden and
                // load more stays possible.
                footerView.setStatus(marks.getMarks().size() > 0 ? FavouriteLoadFooterView.LoadStatus.GONE : FavouriteLoadFooterView.LoadStatus.THE_END);
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                ircvMark.setRefreshing(false);
                // A failed page is asked for again by the next load more.
                if (pageIndex > 0) {
                    pageIndex--;
                }
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
            }
        });

    }

    /**
     * Each star bar gets the score rounded up, while its text shows the score as received. For
     * example, a quality of 4.2 fills 5 stars beside the text 4.2.
     */
    private void bindStatistics(MasterDetail.MarkScore score) {
        if (score == null)
            return;
        srbAnswerQuality.setRating((float) Math.ceil(score.getQuality()));
        tvAnswerQualityNum.setText(score.getQuality() + "");

        srbAnswerAttitude.setRating((float) Math.ceil(score.getAttitude()));
        tvAnswerAttitudeNum.setText(score.getAttitude() + "");

        srbAnswerSpeed.setRating((float) Math.ceil(score.getReply()));
        tvAnswerSpeedNum.setText(score.getReply() + "");
    }

    @Override
    public void onRefresh() {
        // A pull-down restarts from the first page, so the result replaces the list.
        pageIndex = 0;
        loadMarks();
    }

    @Override
    public void onLoadMore() {
        // Raised before the request, and onError lowers it again on failure so the same page is
        // requested next time.
        pageIndex++;
        loadMarks();
    }
}
