package com.talnedor.tlpzbw.fragement;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.adapter.QuestionListAdapter;
import com.talnedor.app.entity.QuestionPost;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.TarotDisabuseActivity;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 首页 tab：最新的提问列表，下拉刷新、上拉加载更多（以最后一条的 post_id 为边界），底部“提问”进入解惑。
 */
public class QuestionListFragment extends BaseHomeFragment implements OnRefreshListener, OnLoadMoreListener {
    private final int pageSize = 20;

    private IRecyclerView listQuestion;
    private RelativeLayout emptyLayout;
    private FavouriteLoadFooterView footerView;
    private QuestionListAdapter adapter;
    /**
     * 已显示的提问，最后一条的 post_id 作为下一页的边界。
     */
    private ArrayList<QuestionPost> questions = new ArrayList<QuestionPost>();

    BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            onRefresh();
        }
    };

    public static QuestionListFragment newInstance() {
        return new QuestionListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_my_question, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        View v = getView();
        listQuestion = (IRecyclerView) v.findViewById(R.id.listQuestion);
        emptyLayout = (RelativeLayout) v.findViewById(R.id.emptyLayout);
        TextView tvAsk = (TextView) v.findViewById(R.id.tvAsk);
        tvAsk.setText("我要提问");
        tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                startActivity(new Intent(getActivity(), TarotDisabuseActivity.class));
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        listQuestion.setLayoutManager(manager);
        FavouriteRefreshHeaderView header = new FavouriteRefreshHeaderView(getActivity());
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                CommonUtils.dipToPx(getActivity(), 80)));
        listQuestion.setRefreshHeaderView(header);
        footerView = new FavouriteLoadFooterView(getActivity());
        listQuestion.setLoadMoreFooterView(footerView);
        listQuestion.setOnRefreshListener(this);
        listQuestion.setOnLoadMoreListener(this);
        adapter = new QuestionListAdapter(getActivity());
        listQuestion.setIAdapter(adapter);

        getActivity().registerReceiver(updateReceiver, new IntentFilter("com.octinn.updatequestionlist"));
        loadQuestions(true);
    }

    /**
     * refresh 为 true 时从头加载并替换列表，否则从最后一条之后追加。
     */
    private void loadQuestions(final boolean refresh) {
        String boundaryObjectId = refresh || questions.isEmpty() ? "" : questions.get(questions.size() - 1).getPostId();
        BirthdayApi.getLatestQuestions(pageSize, boundaryObjectId, new ResultCallback<EntryPage>() {
            @Override
            public void onStart() {
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING);
            }

            @Override
            public void onResult(int code, EntryPage page) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                listQuestion.setRefreshing(false);
                if (page == null) {
                    return;
                }
                ArrayList<QuestionPost> list = page.getEntries();
                if (refresh) {
                    questions.clear();
                }
                questions.addAll(list);
                adapter.setItems(questions);
                footerView.setStatus(list.size() > 0 ? FavouriteLoadFooterView.LoadStatus.GONE
                        : FavouriteLoadFooterView.LoadStatus.THE_END);
                emptyLayout.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
                listQuestion.setVisibility(questions.isEmpty() ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onError(ApiException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                listQuestion.setRefreshing(false);
                footerView.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR);
                showToast(e.getMessage());
            }
        });
    }

    @Override
    public void onRefresh() {
        loadQuestions(true);
    }

    @Override
    public void onLoadMore() {
        if (footerView.canLoadMore()) {
            loadQuestions(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            getActivity().unregisterReceiver(updateReceiver);
        } catch (Exception e) {
        }
    }
}
