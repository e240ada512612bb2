/*
 * Shows a master's income records in a paged list with pull-to-refresh, grouped into sections by
 * month. On create it sets up the list and requests the current year and month. Pull-to-refresh
 * resets the page and clears the adapter, and load-more asks for the next page. A range picked in
 * ChooseDateActivity replaces dateList and refreshes the list. A non-empty response appends the
 * records' detail entries to the adapter, fills the summary texts and installs a section callback
 * over the accumulated entries. The shared fields page, loadType and dateList decide what each
 * request asks for and how its response is shown.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.IncomeAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.PagedRecords;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.BillRecord;
import com.talnedor.app.entity.DailyBill;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.talnedor.tlpzbw.view.SectionDecoration;

import java.util.ArrayList;

/**
 * 大师收益记录
 */
public class MasterIncomActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.toolbar)
    RelativeLayout toolbar;
    @BindView(R.id.tv_income)
    TextView tvIncome;
    @BindView(R.id.tv_income_count)
    TextView tvIncomeCount;
    @BindView(R.id.ircyv_income_detail)
    IRecyclerView ircyvIncomeDetail;
    @BindView(R.id.tv_nothing)
    TextView tvNothing;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;

    @BindView(R.id.tv_nothing_date)
    TextView tvNothingDate;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    /**
     * Zero-based page index sent with every request. It advances after each successful response,
     * including an empty one, and onRefresh resets it to 0. A failed request leaves it unchanged,
     * so the next attempt asks for the same page.
     */
    private int page = 0;
    private int pageSize = 10;
    /**
     * It starts at 1, so the first load from initData counts as a refresh. An empty result then
     * shows the no-records views, and updateLoadingState stops the refresh header instead of
     * hiding the footer.
     */
    private int loadType = 1;//0表示加载更多，1是表示刷新

    private FavouriteLoadFooterView footerView;
    private IncomeAdapter adapter;
    /**
     * Holds either one entry (the start) or two (start and end), which loadIncome reads. The
     * picker result replaces the whole list.
     */
    private ArrayList<Birthday> dateList = new ArrayList<>();
    private PagedRecords incomeData;
    private SectionDecoration decoration;
    private Birthday currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.master_incom_layout);
        ButterKnife.bind(this);
        initData();
        updateTipVisibility();
    }

    @OnClick(R.id.tv_action_right)
    public void gotoDate() {
        Intent intent = new Intent(this, ChooseDateActivity.class);
        startActivityForResult(intent, 2);
    }

    @OnClick(R.id.iv_back)
    public void back() {
        finish();
    }


    /**
     * 初始化数据
     */
    private void initData() {

        initRecyclerView();
        // Only year and month are set on the starting entry. loadIncome turns any part that reads
        // 0 into null, so a day left at 0 is not sent.
        SolarDate sd = SolarDate.today();

        currentDate = new Birthday();
        currentDate.setYear(sd.getYear());
        currentDate.setMonth(sd.getMonth());

        dateList.add(currentDate);
        loadIncome(dateList);

    }

    /**
     * 如果不是查看当前月的，则显示筛选的文字提示
     */
    private void updateTipVisibility() {
        // Only the month number is compared, not the year. The filter tip shows whenever the
        // stored bill month differs from today's month.
        boolean b = (AppPrefs.getBillMonth(this) == SolarDate.today().getMonth());
        tvTip.setVisibility(b ? View.GONE : View.VISIBLE);
    }

    private void initRecyclerView() {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        ircyvIncomeDetail.setLayoutManager(manager);

        FavouriteRefreshHeaderView headerView = new FavouriteRefreshHeaderView(this);
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80)));

        ircyvIncomeDetail.setRefreshHeaderView(headerView);
        ircyvIncomeDetail.setRefreshEnabled(true);
        ircyvIncomeDetail.setLoadMoreEnabled(true);
        ircyvIncomeDetail.setOnRefreshListener(this);
        ircyvIncomeDetail.setOnLoadMoreListener(this);
        footerView = (FavouriteLoadFooterView) ircyvIncomeDetail.getLoadMoreFooterView();
        adapter = new IncomeAdapter(this);
        ircyvIncomeDetail.setIAdapter(adapter);

        // isHeader below shifts adapter positions by 2 before indexing the detail entries.
        decoration = new SectionDecoration(this, CommonUtils.dipToPx(this, 2), CommonUtils.dipToPx(this, 40), CommonUtils.spToPx(this, 14));
        decoration.setTitleLeftPadding((float) CommonUtils.dipToPx(this, 20));
        decoration.setDivider(getResources().getDrawable(R.drawable.line_black));
        decoration.setFooterCount(2);
        ircyvIncomeDetail.addItemDecoration(decoration);
        ircyvIncomeDetail.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(-1) is false only when the list cannot move further up. So
                // the sticky section title is hidden at the very top and shown once the list has
                // scrolled away.
                boolean isTop = !recyclerView.canScrollVertically(-1);
                if (isTop) {
                    decoration.setStickyHidden(true);
                } else {
                    decoration.setStickyHidden(false);
                }
            }
        });
    }


    /**
     * Returns without a request when the list is null. Otherwise it expects at least one entry,
     * because get(0) is read unconditionally.
     */
    private void loadIncome(ArrayList<Birthday> dateList) {
        if (dateList == null) {
            return;
        }
        String year;
        String month;
        String day;

        String endDate = null;

        Birthday startDate = null;
        //开始时间
        if (dateList.size() > 1) {

            // With two or more entries, the first is the start and the second supplies the end as
            // its ISO date. A null second entry sends no end date, and any entries past the second
            // are ignored.
            startDate = dateList.get(0);
            Birthday endBirthday = dateList.get(1);
            endDate = endBirthday != null ? endBirthday.getIsoDate() : null;
        } else {
            startDate = dateList.get(0);
        }

        // Each part that reads 0 is sent as null. For example, month 5 with day 0 sends month "5"
        // and a null day.
        if (startDate.getYear() == 0) {
            year = null;
        } else {
            year = startDate.getYear() + "";
        }
        if (startDate.getMonth() == 0) {
            month = null;
        } else {
            month = startDate.getMonth() + "";
        }
        if (startDate.getDay() == 0) {
            day = null;
        } else {
            day = startDate.getDay() + "";
        }
        // Final copies so the callback can rebuild the requested period as the title of the
        // empty-result message.
        final String finalYear = year;
        final String finalMonth = month;
        final String finalDay = day;
        BirthdayApi.getUserPayoff(year, month, day, endDate, page + "", pageSize + "", new ResultCallback<PagedRecords>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int requestCode, PagedRecords result) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                // page advances before the emptiness check, so an empty page also moves the index
                // forward.
                page++;
                updateLoadingState();
                // Only a response with at least one record reaches the adapter. Empty responses
                // leave the list as it was.
                if (result.getRecords() != null && result.getRecords().size() != 0) {
                    tvNothingDate.setVisibility(View.GONE);
                    tvNothing.setVisibility(View.GONE);
                    incomeData = result;
                    showSummary(incomeData);
                    setupSectionDecoration(incomeData);


                } else {
                    // An empty page during load-more shows nothing extra. During a refresh it
                    // shows a toast, the no-records texts and a title built from the requested
                    // parts. For example, month "5" with no year or day gives "5月收益明细".
                    if (loadType != 0) {
                        CommonUtils.showRepeatingToast(MasterIncomActivity.this, "筛选的时间还没有收益记录哦~", 3000);
                        tvNothing.setVisibility(View.VISIBLE);
                        tvNothingDate.setVisibility(View.VISIBLE);
                        String y;
                        String m;
                        String d;

                        if (TextUtils.isEmpty(finalYear)) {
                            y = "";
                        } else {
                            y = finalYear + "年";
                        }
                        if (TextUtils.isEmpty(finalMonth)) {
                            m = "";
                        } else {
                            m = finalMonth + "月";
                        }
                        if (TextUtils.isEmpty(finalDay)) {
                            d = "";
                        } else {
                            d = finalDay + "日";
                        }
                        tvNothingDate.setText(y + m + d + "收益明细");
                        // The summary still comes from the empty response, so the totals reflect
                        // what the server returned for that period.
                        showSummary(result);
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                updateLoadingState();
                showShortToast(e.getMessage());
            }
        });
    }

    private void updateLoadingState() {
        // 0 hides the load-more footer and 1 stops the refresh header. Any other value changes
        // nothing.
        switch (loadType) {
            case 0:
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                break;
            case 1:
                ircyvIncomeDetail.setRefreshing(false);
                break;
        }
    }

    /**
     * 格式化数据
     */
    private ArrayList<BillRecord> collectDetails(PagedRecords incomeData) {
        // Skips null records and casts each remaining one to DailyBill before taking its details.
        // The method returns adapter.getItems() rather than this page's details. The section
        // callback therefore works on the adapter's items, not just the latest page.
        ArrayList<BillRecord> details = new ArrayList<>();
        for (int i = 0; i < incomeData.getRecords().size(); i++) {
            if (incomeData.getRecords().get(i) == null) {
                continue;
            }
            details.addAll(((DailyBill) incomeData.getRecords().get(i)).getDetails());
        }
        adapter.addItems(details);
        return adapter.getItems();
    }

    private void setupSectionDecoration(PagedRecords incomeData) {
        final ArrayList<BillRecord> details = collectDetails(incomeData);
        if (details == null || details.size() == 0) {
            return;
        }
        // The callback is replaced on every non-empty page. Each new callback captures the list
        // returned by collectDetails for that call.
        decoration.setSectionCallback(new SectionDecoration.SectionCallback() {
            /**
             * 显示详情 服务种类
             */
            @Override
            public String getHeaderTitle(int pos) {
                if (details == null || details.size() == 0) {
                    return null;
                }
                int position = pos;
                // Negative positions are clamped to 0, and positions past the end give an empty
                // title. The month amount is stored in hundredths and divided by 100, so 12345
                // shows as 123.45.
                if (position < 0) {
                    position = 0;
                }
                if (details != null && details.size() > position && position >= 0) {
                    String model = details.get(position).getMonth();
                    int quantity = details.get(position).getMonthAmount();
                    if (model == null) {
                        model = "";
                    }
                    return model + "收益明细:" + CommonUtils.formatTwoDecimals(quantity / ((double) 100));
                } else {
                    return "";
                }
            }

            @Override
            public boolean isHeader(int itemPosition) {
                if (details == null || details.size() == 0) {
                    return false;
                }
                int position = itemPosition;
                // Positions are shifted down by 2 before the entries are indexed. The entry at
                // adapter position 2 always starts a section, and each later entry starts one when
                // its month differs from the entry before it. For example, months A, A, B at
                // positions 2, 3 and 4 give headers at 2 and 4.
                position = position - 2;
                if (position == 0) {
                    return true;
                } else if (position > 0) {

                    return !details.get(position).getMonth().equals(details.get(position - 1).getMonth());
                } else {
                    return false;
                }
            }
        });
    }

    /**
     * 设置收益总和和笔数
     */
    private void showSummary(PagedRecords incomeData) {
        // The amount comes from getPage() divided by 100, so 5000 shows as 50.00. The record count
        // comes from getPageSize() and the settled count from getTotal().
        String s = CommonUtils.formatTwoDecimals((double) incomeData.getPage() / 100);
        tvIncome.setText(s);
        tvIncomeCount.setText("共" + incomeData.getPageSize() + "笔，已结算" + incomeData.getTotal() + "笔");
    }


    /**
     * 加载更多
     */
    @Override
    public void onLoadMore() {
        // Requests only when the footer allows loading. loadType is set before the call so the
        // response is handled as an append.
        if (footerView.canLoadMore()) {
            footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            loadType = 0;
            loadIncome(dateList);
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh() {
        // page is reset and the adapter cleared before the request, so the new first page is not
        // shown after the old items.
        page = 0;
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        loadType = 1;
        loadIncome(dateList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches gotoDate. Without returned data, the previous range is kept but
        // the list still refreshes.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            if (data != null) {
                dateList = (ArrayList<Birthday>) data.getSerializableExtra("dates");
            }
            onRefresh();
            updateTipVisibility();
        }
    }
}
