/*
 * Shows a paged list of the user's answers for one category, with pull-to-refresh and load-more
 * both leading to loadData, which asks BirthdayApi for page pageIndex of pageSize entries. Each
 * accepted response flattens its sections' entries into the adapter (cleared first on page 0) and
 * advances pageIndex. onRefresh bumps requestGeneration so callbacks from older requests are
 * dropped, then restarts at page 0. A SectionDecoration draws 53dp group headers above entries
 * whose description differs from the previous one, plus a pinned header at the top, built from the
 * entry's description, level, count and total. Empty and no-network layouts are chosen from the
 * response or error, and each refreshes on click.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.UserQuestionActivity;
import com.talnedor.app.adapter.AskMeAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.TimelineResponse;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.SectionDecoration;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class AskToMeFragment extends BaseFragment implements OnLoadMoreListener, OnRefreshListener {
    @BindView(R.id.irv_common)
    IRecyclerView irvCommon;
    @BindView(R.id.noInternetLayout)
    LinearLayout noInternetLayout;
    @BindView(R.id.rl_nothing)
    RelativeLayout rlNothing;
    @BindView(R.id.btn_nothing_img_refresh)
    Button btnNothingImgRefresh;
    private AskMeAdapter adapter;
    /**
     * Entries requested per page; sent to the API as the string "10".
     */
    private int pageSize = 10;
    /**
     * Zero-based page for the next request; onResult increments it, so each load-more asks for the
     * page after the last one received.
     */
    private int pageIndex = 0;
    /**
     * Sent with every request; setCategory triggers a refresh only when this value actually
     * changes.
     */
    private String category = "all";
    /**
     * Only incremented, in onError; once any request has failed, every later onRefresh also asks
     * the host activity to reload its questions.
     */
    private int failCount = 0;
    /**
     * Bumped on every refresh; responses to requests made before the latest refresh are ignored.
     */
    private int requestGeneration = 0;
    /**
     * Set by the scroll listener to true when the list cannot scroll further up; drawOver then
     * skips drawing the fixed pinned header.
     */
    private boolean atTop = false;
    private SectionDecoration itemDecoration;
    private SectionDecoration.SectionCallback decorationCallback;
    /**
     * Header height in pixels (53dp), shared by the decoration and both draw callbacks to size
     * header bands and place the text baseline.
     */
    private int sectionHeight;
    /**
     * Shared with getTextHeight, which reads whichever metrics were stored last, so the order of
     * assignments in drawSectionTitle decides each line's vertical offset.
     */
    private Paint.FontMetrics fontMetrics;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = View.inflate(getActivity(),
                R.layout.fragment_myquestion, null);
        // Fills the @BindView fields through AskToMeFragment_ViewBinding; it must run before the
        // init calls below, which use those views.
        ButterKnife.bind(this, rootView);
        initRefreshView();
        // Creates the adapter, so it has to run before loadData, whose callback clears and fills
        // the adapter.
        initListeners();
        // Runs every time the view is created, starting again from page 0 for the new adapter.
        pageIndex = 0;
        loadData();

        return rootView;
    }

    /**
     * 注册事件监听
     */
    private void initListeners() {
        // All three views (no-internet layout, empty layout and its refresh button) restart the
        // list from page 0 through onRefresh.
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the click to the GrowingIO SDK before the refresh runs.
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });

        rlNothing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });

        btnNothingImgRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                onRefresh();
            }
        });

        // Created before the decoration and setIAdapter, since the header callbacks read
        // adapter.getItems() on every draw.
        adapter = new AskMeAdapter(getActivity());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F)));
        irvCommon.setRefreshHeaderView(refreshHeaderView);

        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);

        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);

        initItemDecoration();
        irvCommon.addItemDecoration(itemDecoration);

        irvCommon.setIAdapter(adapter);

        irvCommon.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false when nothing is left above, so atTop becomes
                // true exactly when the list sits at its top.
                atTop = !recyclerView.canScrollVertically(-1);
            }
        });
    }

    /**
     * Vertical layout manager, an 80dp refresh header, refresh and load-more enabled, with this
     * fragment as both listeners.
     */
    private void initRefreshView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        irvCommon.setLayoutManager(layoutManager);

        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getContext());
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getContext(), 80.0F)));
        irvCommon.setRefreshHeaderView(refreshHeaderView);

        irvCommon.setRefreshEnabled(true);
        irvCommon.setLoadMoreEnabled(true);

        irvCommon.setOnRefreshListener(this);
        irvCommon.setOnLoadMoreListener(this);
    }

    private void initItemDecoration() {
        // 添加分割线
        itemDecoration = new SectionDecoration(getContext());
        // Each header test below subtracts 2 from the list position to get the index into
        // adapter.getItems().
        itemDecoration.setItemTopOffset(CommonUtils.dipToPx(getContext(), 2.0F));
        sectionHeight = CommonUtils.dipToPx(getContext(), 53.0F);
        itemDecoration.setHeaderHeight(sectionHeight);
        itemDecoration.setFooterCount(2);
        itemDecoration.setExtraOffset(2);

        //创建分割线回调接口，让外部告知SectionDecoration，是否需要为当前item添加Header，并且提供Header的内容
        decorationCallback = new SectionDecoration.SectionCallback() {

            // Index 0 (position 2) always starts a section. Later entries start one unless one
            // description contains the other with the same length, which means equal strings:
            // "abc" after "abc" gives false, "abcd" after "abc" gives true, "xyz" after "abc"
            // gives true. An empty list or a negative index gives false.
            @Override
            public boolean isHeader(int position) {
                //根据业务获数据和数据位置，来判定是否添加Header

                //第一条算做header
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    return false;
                }

                position = position - 2;

                if (position == 0) return true;

                if (position > 0) {
                    String curString = adapter.getItems().get(position).getDescription();
                    String preString = adapter.getItems().get(position - 1).getDescription();
                    if (curString.contains(preString.subSequence(0, preString.length())) || preString.contains(curString.subSequence(0, curString.length()))) {
                        return curString.length() != preString.length();
                    }

                    //本条不相同，取了题目
                    return true;
                }

                return false;
            }

            // Always null; the header text is drawn by drawSectionTitle from the adapter's entries
            // instead.
            @Override
            public String getHeaderTitle(int pos) {
                //根据业务获数据，提供pos位置的Header内容。
                return null;
            }
        };

        itemDecoration.setSectionCallback(decorationCallback);

        // One anti-aliased bg_color paint shared by both draw callbacks; it is final so the
        // anonymous callback can capture it.
        final Paint bgPaint = new Paint();
        bgPaint.setColor(getResources().getColor(R.color.bg_color));
        bgPaint.setAntiAlias(true);

        // 绘制分组头部：drawUnder 绘制列表中的分组头，drawOver 绘制顶部悬停的分组头
        itemDecoration.setDrawCallback(new SectionDecoration.DrawCallback() {
            @Override
            public void drawUnder(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
                // For each visible child that starts a section, fills the sectionHeight band just
                // above the child: "bottom" holds the upper edge, e.g. child top 200 with
                // sectionHeight 159 gives a band from 41 to 200.
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = recyclerView.getChildAt(i);
                    int left = recyclerView.getPaddingLeft();
                    int top = view.getTop();
                    int bottom = view.getTop() - sectionHeight;
                    int right = recyclerView.getWidth() - recyclerView.getPaddingRight();

                    int position = recyclerView.getChildAdapterPosition(view);
                    int width = recyclerView.getWidth() - recyclerView.getPaddingRight();
                    //请根据需求绘制自己的分组背景颜色
                    if (position < state.getItemCount() - 2 && decorationCallback.isHeader(position)) {
                        // The first visible child gets only the background; titles are drawn here
                        // only for later children.
                        if (i != 0) {
                            drawBackground(canvas, left, bottom, width, top, bgPaint);
                            // position - 2 turns the list position into the entry index whose
                            // description and stats the title shows.
                            drawSectionTitle(canvas, left, bottom, right, top, position - 2);
                        } else {
                            drawBackground(canvas, left, bottom, width, top, bgPaint);
                        }
                    }
                }
            }

            @Override
            public void drawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
                int left = recyclerView.getPaddingLeft();
                int right = recyclerView.getWidth() - recyclerView.getPaddingRight();
                View firstChild = recyclerView.getChildAt(0);
                int position = recyclerView.getChildAdapterPosition(firstChild);
                // Keeps position + 1 out of the last two positions, matching the footer count set
                // on the decoration.
                if (position + 1 < state.getItemCount() - 2) {
                    //获取第一条数据view的bottom
                    int bottom = firstChild.getBottom();
                    //当第一条数据的bottom与顶部距离小于Header的最大高度，并且firstChild对应的position+1是一个分组时
                    if (firstChild.getBottom() <= sectionHeight && decorationCallback.isHeader(position + 1)) {
                        //绘制的Header长度就是当前Child的bottom，向上偏移的就是（当前bottom-headerHeight）
                        drawBackground(canvas, left, 0, right, bottom, bgPaint);
                        drawSectionTitle(canvas, left, 0, right, bottom, position - 2);
                    } else {
                        // The first child's top, which is at or above 0 once scrolled, becomes the
                        // upper edge of the fixed pinned header.
                        int top = firstChild.getTop();
                        if (atTop) {
                            return;
                        }
                        //其他情况顶部的悬浮分组，只需要绘制固定高度的Header即可
                        drawBackground(canvas, left, top, right, sectionHeight, bgPaint);
                        drawSectionTitle(canvas, left, top, right, sectionHeight, position - 2);
                    }
                }
            }
        });
    }

    private void drawBackground(Canvas canvas, int left, int top, int right, int bottom, Paint bgPaint) {
        canvas.drawRect(left, top, right, bottom, bgPaint);
    }

    /**
     * Draws "description/ " in 18sp bold and then, right after it in 12sp gold, "答题：level
     * 经验：count  信用：total" for the entry at secPosition. A negative index is clamped to 0; an index
     * past the list leaves both strings empty. Both baselines are bottom - sectionHeight / 2 +
     * textHeight / 4.
     */
    private void drawSectionTitle(Canvas canvas, int left, int top, int right, int bottom, int secPosition) {
        TextPaint mPaint = new TextPaint();
        mPaint.setColor(getResources().getColor(R.color.dark_light));
        //这里设置绘制分组头部文字的大小，请自己设定
        mPaint.setTextSize(CommonUtils.spToPx(getContext(), 18.0F));
        fontMetrics = mPaint.getFontMetrics();

        mPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));

        List<TimelineResponse.Section.Entry> timeLine = adapter.getItems();
        String title = "";

        StringBuffer second = new StringBuffer();

        if (secPosition < 0) {
            secPosition = 0;
        }

        if (timeLine != null && timeLine.size() > secPosition && secPosition >= 0) {
            title = timeLine.get(secPosition).getDescription() + "/ ";
            second.append("答题：");
            second.append(timeLine.get(secPosition).getLevel() + "  ");
            second.append("经验：");
            second.append(timeLine.get(secPosition).getCount() + "  ");
            second.append("信用：");
            second.append("" + timeLine.get(secPosition).getTotal());
        }

        int offsetX = CommonUtils.dipToPx(getContext(), 20.0F);
        float titleHeight = fontMetrics.descent;
        // sectionHeight / 2 is integer division; getTextHeight here uses the 18sp metrics stored
        // just above.
        canvas.drawText(title, left + offsetX, bottom - sectionHeight / 2 + (float) getTextHeight() / 4, mPaint);

        TextPaint rightPaint = new TextPaint();
        rightPaint.setTextSize(CommonUtils.spToPx(getContext(), 12.0F));
        rightPaint.setColor(getResources().getColor(R.color.gold));
        // The stats text starts where the measured title ends, so the two pieces read as one line.
        float v = left + offsetX + mPaint.measureText(title);
        // Replacing the metrics with the 12sp ones gives the stats line a smaller textHeight / 4
        // term, so its baseline sits slightly higher than the title's.
        fontMetrics = rightPaint.getFontMetrics();
        float rightHeight = fontMetrics.descent;

        canvas.drawText(second.toString(), v,
                bottom - sectionHeight / 2 + (float) getTextHeight() / 4, rightPaint);
    }

    /**
     * Full line height (top to bottom) of the last stored metrics, rounded up.
     */
    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so setting the same category, null included,
     * does nothing.
     */
    public void setCategory(String category) {
        if (!TextUtils.equals(category, this.category)) {
            this.category = category;
            onRefresh();
        }
    }

    public void loadData() {
        // Captures the generation at request time; onResult drops the response if a refresh has
        // bumped it since.
        final int generation = requestGeneration;
        BirthdayApi.getUserAnswersByStatus(null, "" + pageSize, "" + pageIndex, category, new ResultCallback<TimelineResponse>() {

            @Override
            public void onStart() {
                // showLoading first dismisses any dialog still open, so only one loading dialog
                // exists.
                showLoading("加载中...");
            }

            @Override
            public void onResult(int code, TimelineResponse timelineResponse) {
                // Skips all UI work once the host activity is gone or finishing.
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Only onResult checks the generation; onError still updates views for a stale
                // request.
                if (generation != requestGeneration) return;
                dismissLoading();
                noInternetLayout.setVisibility(View.GONE);
                rlNothing.setVisibility(View.GONE);
                // Page 0 clears the adapter, covering the first load from onCreateView, which does
                // not go through onRefresh.
                if (pageIndex == 0 && adapter != null) {
                    adapter.clear();
                }

                // Advanced on every accepted response, even an empty or null one, so the next
                // load-more asks for the following page.
                pageIndex++;

                irvCommon.setRefreshing(false);
                // Non-null sections are appended and decide the empty view; a null response shows
                // the empty layout only when nothing has been loaded at all.
                if (timelineResponse != null && timelineResponse.getSections() != null) {
                    updateEmptyState(timelineResponse);
                } else if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    rlNothing.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(ApiException e) {
                if (getActivity() == null || getActivity().isFinishing()) return;
                // Makes every later onRefresh also call the host activity's loadQuestions.
                failCount++;
                dismissLoading();
                irvCommon.setRefreshing(false);
                // Shows the no-internet layout when there is no connection, and the empty layout
                // when there is but the request failed.
                if (!isNetworkAvailable()) {
                    if (noInternetLayout != null) noInternetLayout.setVisibility(View.VISIBLE);
                    if (rlNothing != null) rlNothing.setVisibility(View.GONE);
                } else {
                    if (noInternetLayout != null) noInternetLayout.setVisibility(View.GONE);
                    if (rlNothing != null) rlNothing.setVisibility(View.VISIBLE);
                }

                showToast(e.getMessage());
            }
        });
    }

    /**
     * Judges emptiness on all items loaded so far, not this page: a page 2 with no entries after a
     * page 1 with 10 keeps the empty layout hidden.
     */
    private void updateEmptyState(TimelineResponse result) {
        List<TimelineResponse.Section.Entry> items = extractItems(result);
        if (items == null || items.size() == 0) {
            rlNothing.setVisibility(View.VISIBLE);
        } else {
            rlNothing.setVisibility(View.GONE);
        }
    }

    /**
     * Collects the entries of each non-null section in order, appends them to the adapter, and
     * returns the adapter's whole list, not just this page.
     */
    private List<TimelineResponse.Section.Entry> extractItems(TimelineResponse timelineResponse) {
        List<TimelineResponse.Section.Entry> timeLine = new ArrayList<>();
        for (int i = 0; i < timelineResponse.getSections().size(); i++) {
            if (timelineResponse.getSections().get(i) != null)
                timeLine.addAll(timelineResponse.getSections().get(i).getEntries());
        }
        adapter.addItems(timeLine);
        return adapter.getItems();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }

    @Override
    public void onRefresh() {
        // The cast requires the host activity to be a UserQuestionActivity.
        if (failCount > 0) {
            ((UserQuestionActivity) getActivity()).loadQuestions();
        }
        // Bumped before loadData so the new request captures the new generation and responses to
        // older requests are ignored.
        requestGeneration++;
        pageIndex = 0;
        if (adapter != null) {
            // Clearing right away empties the list before the new first page arrives.
            adapter.clear();
        }
        loadData();
    }
}
