/*
 * Shows a paged, pull-to-refresh list of past chat records, taken from one of two server lists
 * chosen by the type argument. Once the views are bound, onActivityCreated reads the type, wires
 * the list, header, footer and adapter in setupList, then requests page 0. Refresh and load-more
 * both go through loadHistory. The shared historyCallback replaces the adapter's items when page
 * is 0 and appends them otherwise, and its footer status stops further loading once a page comes
 * back empty. Tapping a row opens its rating link, the avatar opens the user's homepage, and a
 * long press offers a delete that refreshes the list.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.IViewHolder;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChatHistory;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ChatHistoryItem;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;

public class AccompanyHistoryFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener {
    private HistoryAdapter adapter;
    private FavouriteLoadFooterView footerView;
    @BindView(R.id.list_history)
    IRecyclerView listHistory;
    /**
     * Chooses the server list: 1 and 2 each map to a call in loadHistory, and any other value
     * requests nothing. It stays 1 when no arguments were set.
     */
    private int type = 1;
    /**
     * Zero-based page index sent with each request. A result that arrives while it is 0 replaces
     * the list, and a higher value appends to it.
     */
    private int page = 0;
    /**
     * One callback serves every page request, so the value of page at the time a result arrives
     * decides between replacing and appending.
     */
    private ResultCallback<ChatHistory> historyCallback = new ResultCallback<ChatHistory>() {
        @Override
        public void onStart() {
            AccompanyHistoryFragment.this.showLoading("");
        }

        @Override
        public void onResult(int statusCode, ChatHistory resultObj) {
            AccompanyHistoryFragment.this.dismissLoading();
            // Skips the update once the host activity is gone or finishing, so the views of a
            // detached fragment are not touched.
            if (AccompanyHistoryFragment.this.getActivity() != null && !AccompanyHistoryFragment.this.getActivity().isFinishing() && resultObj != null) {
                AccompanyHistoryFragment.this.listHistory.setRefreshing(false);
                if (AccompanyHistoryFragment.this.adapter != null) {
                    // An empty page marks the end: the footer shows THE_END and the current items
                    // stay as they are, which also happens when a refresh returns nothing.
                    if (resultObj.getChats().size() > 0) {
                        AccompanyHistoryFragment.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.GONE);
                        // Example: after two load-mores page is 2, so the returned records are
                        // added after the existing ones.
                        if (AccompanyHistoryFragment.this.page > 0) {
                            AccompanyHistoryFragment.this.adapter.appendItems(resultObj.getChats());
                        } else {
                            AccompanyHistoryFragment.this.adapter.replaceItems(resultObj.getChats());
                        }
                    } else {
                        AccompanyHistoryFragment.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                    }
                }
            }
        }

        @Override
        public void onError(ApiException e) {
            // Hides the spinner, ends the pull-down state and shows ERROR in the footer while
            // keeping the current items.
            AccompanyHistoryFragment.this.dismissLoading();
            AccompanyHistoryFragment.this.listHistory.setRefreshing(false);
            AccompanyHistoryFragment.this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
        }
    };

    /**
     * Stores type in the arguments bundle so that onActivityCreated can read it, including after
     * the fragment is recreated.
     */
    public static AccompanyHistoryFragment newInstance(int type) {
        AccompanyHistoryFragment fragment = new AccompanyHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view is inflated without a parent, and ButterKnife then fills listHistory through
        // the binding class. This has to happen before setupList uses the list.
        View view = inflater.inflate(R.layout.fragment_accompany_history, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.type = bundle.getInt("type");
        }
        // setupList must run first because the callback relies on the adapter and footerView that
        // it creates.
        setupList();
        loadHistory();
    }

    private void setupList() {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        // The header is 80 dp high.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        this.listHistory.setLayoutManager(manager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0f)));
        this.listHistory.setRefreshHeaderView(header);
        // The cast requires the list's load-more footer to be a FavouriteLoadFooterView. The same
        // footer object later gates load-more requests and shows their state.
        this.footerView = (FavouriteLoadFooterView) this.listHistory.getLoadMoreFooterView();
        this.listHistory.setOnRefreshListener(this);
        this.listHistory.setOnLoadMoreListener(this);
        this.adapter = new HistoryAdapter();
        this.listHistory.setIAdapter(this.adapter);
    }

    // Loads one page of 10 records; the fragment type selects which history list is fetched.
    private void loadHistory() {
        // Example: type 2 with page 1 asks getMyChatHistory for the second page of 10. An unknown
        // type returns without any request or loading indicator.
        switch (this.type) {
            case 1:
                BirthdayApi.getChatmeHistory(this.page, 10, this.historyCallback);
                return;
            case 2:
                BirthdayApi.getMyChatHistory(this.page, 10, this.historyCallback);
                return;
            default:
                return;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 0 makes the next result replace the list instead of appending to it.
        this.page = 0;
        loadHistory();
    }

    @Override
    public void onLoadMore() {
        // The footer decides whether another page may be requested. page advances only when the
        // footer allows it, so a blocked call leaves the index unchanged.
        if (this.footerView.canLoadMore()) {
            this.footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            this.page++;
            loadHistory();
        }
    }

    class HistoryViewHolder extends IViewHolder {
        CircleImageView avatar;
        TextView name;
        TextView date;
        TextView tags;
        TextView time;
        TextView mark;

        /**
         * avatar and name use ids from a library resource class, and the other four use the app's
         * own R.
         */
        HistoryViewHolder(View itemView) {
            super(itemView);
            this.avatar = (CircleImageView) itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
            this.name = (TextView) itemView.findViewById(com.netease.nim.uikit.R.id.tv_name);
            this.date = (TextView) itemView.findViewById(R.id.tv_date);
            this.tags = (TextView) itemView.findViewById(R.id.tv_tags);
            this.time = (TextView) itemView.findViewById(R.id.tv_time);
            this.mark = (TextView) itemView.findViewById(R.id.tv_mark);
        }
    }

    /**
     * Keeps the rows in its own list. Both update methods rebind every row with
     * notifyDataSetChanged.
     */
    class HistoryAdapter extends RecyclerView.Adapter {
        private ArrayList<ChatHistoryItem> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder only ever creates a HistoryViewHolder.
            bindItem((HistoryViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored, so all rows share the item_accompany_history layout.
            return inflateViewHolder(parent, viewType);
        }

        /**
         * Clears the list and copies in the new records, so later changes to the newItems list do
         * not reach the adapter.
         */
        public void replaceItems(ArrayList<ChatHistoryItem> newItems) {
            this.items.clear();
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }

        public void appendItems(ArrayList<ChatHistoryItem> newItems) {
            this.items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        public HistoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            return new HistoryViewHolder(View.inflate(AccompanyHistoryFragment.this.getActivity(), R.layout.item_accompany_history, null));
        }

        public void bindItem(HistoryViewHolder itemViewHolder, int position) {
            final ChatHistoryItem item = this.items.get(position);
            // Loads the user's avatar with a cross-fade into the round image view.
            com.bumptech.glide.Glide.with(AccompanyHistoryFragment.this.getActivity()).load(item.getUser().getAvatar()).crossFade().into(itemViewHolder.avatar);
            itemViewHolder.name.setText(item.getUser().getSlug());
            itemViewHolder.date.setText(item.getTime());
            StringBuilder tags = new StringBuilder();
            // Joins every tag with a trailing space: tags a and b give "a b ". The view is then
            // hidden, so this text is not shown.
            Iterator it = item.getUser().getTags().iterator();
            while (it.hasNext()) {
                String tag = (String) it.next();
                tags.append(tag + " ");
            }
            itemViewHolder.tags.setText(tags.toString());
            itemViewHolder.tags.setVisibility(View.GONE);
            itemViewHolder.time.setText(formatDuration(item.getTimeLength()));
            // Both branches set the text and the colour, so a recycled holder never keeps the
            // previous row's mark state.
            if (item.isMarked()) {
                itemViewHolder.mark.setText("已评价");
                itemViewHolder.mark.setTextColor(AccompanyHistoryFragment.this.getResources().getColor(R.color.grey_main));
            } else {
                itemViewHolder.mark.setText("未评价");
                itemViewHolder.mark.setTextColor(AccompanyHistoryFragment.this.getResources().getColor(R.color.dark_light));
            }
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap does nothing on rows that have no mark link.
                    if (!TextUtils.isEmpty(item.getMarkUri())) {
                        CommonUtils.handleUrl(AccompanyHistoryFragment.this.getActivity(), item.getMarkUri());
                    }
                }
            });
            itemViewHolder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent chatIntent = new Intent(AccompanyHistoryFragment.this.getActivity(), HomepageActivity.class);
                    // The homepage screen receives the user id as a string extra named uid.
                    chatIntent.putExtra("uid", String.valueOf(item.getUser().getUid()));
                    AccompanyHistoryFragment.this.startActivity(chatIntent);
                }
            });
            // Long press asks for confirmation, then deletes the record and refreshes the list.
            itemViewHolder.itemView.setOnLongClickListener(v -> {
                // The dialog is shown only while the activity is alive. The event is consumed
                // either way, so a long press never also fires the tap listener.
                if (AccompanyHistoryFragment.this.getActivity() != null && !AccompanyHistoryFragment.this.getActivity().isFinishing()) {
                    DialogUtils.showTwoButtonDialogWithTitle(AccompanyHistoryFragment.this.getActivity(), "提示", "是否删除", "删除",
                            which -> BirthdayApi.fetchAskChat(item.getChannel(), new ResultCallback<ParamRequest>() {
                        @Override
                        public void onResult(int statusCode, ParamRequest paramRequest) {
                            if (AccompanyHistoryFragment.this.getActivity() != null && !AccompanyHistoryFragment.this.getActivity().isFinishing() && paramRequest != null) {
                                // Only status "0" triggers onRefresh, which reloads page 0 and
                                // replaces the list.
                                if (paramRequest.getParam("status").equals("0")) {
                                    AccompanyHistoryFragment.this.onRefresh();
                                }
                                // The server message is shown whatever the status was, as long as
                                // it is not empty.
                                String msg = paramRequest.getParam("message");
                                if (!TextUtils.isEmpty(msg)) {
                                    AccompanyHistoryFragment.this.showToast(paramRequest.getParam("message"));
                                }
                            }
                        }

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onError(ApiException error) {
                            // A failure shows a fixed toast, again only while the activity is
                            // alive.
                            if (AccompanyHistoryFragment.this.getActivity() != null && !AccompanyHistoryFragment.this.getActivity().isFinishing()) {
                                AccompanyHistoryFragment.this.showToast("删除失败");
                            }
                        }
                    }), "取消", null);
                    return true;
                }
                return true;
            });
        }

        // Formats the value as two-digit "mm:ss".
        private String formatDuration(int seconds) {
            StringBuilder time = new StringBuilder();
            // Example: 125 seconds gives min 2 and sec 5, formatted as "02:05". Minutes are not
            // capped, so 6000 seconds gives "100:00".
            int min = seconds / 60;
            int sec = seconds % 60;
            if (min < 10) {
                time.append("0");
            }
            time.append(min);
            time.append(":");
            if (sec < 10) {
                time.append("0");
            }
            time.append(sec);
            return time.toString();
        }
    }
}
