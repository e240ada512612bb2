/*
 * Feedback screen built on a vertical IRecyclerView. Pull-to-refresh and load-more both call
 * loadFeedbacks, bounding the fetch with the first or last item id from one shared
 * FeedbackAdapter. send posts the typed text and appends the returned message to the same adapter.
 * Every request shows the loading dialog and dismisses it on result or error.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.app.adapter.FeedbackAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.MessageList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.FeedbackMessage;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.LoadingView;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Filled by FeedbackActivity_ViewBinding during ButterKnife.bind; null before that call.
	 */
	@BindView(R.id.recyclerview) IRecyclerView recyclerview;
	@BindView(R.id.input) EditText input;
	@BindView(R.id.send) Button send;

	/**
	 * Set as the list's load-more footer.
	 */
	LoadingView loadingView;

	FeedbackAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback);
		ButterKnife.bind(this);
		setTitle("反馈");

		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerview.setLayoutManager(linearLayoutManager);

		adapter = new FeedbackAdapter(this);
		recyclerview.setAdapter(adapter);

		recyclerview.setLoadMoreEnabled(true);
		recyclerview.setRefreshEnabled(true);

		FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
		recyclerview.setRefreshHeaderView(refreshHeaderView);

		loadingView = new LoadingView(this);
		recyclerview.setLoadMoreFooterView(loadingView);

		recyclerview.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Load-more passes the last item's id as max_id with since_id 0. Refresh below
				// does the reverse, passing the first item's id as since_id with max_id 0.
				loadFeedbacks(0, adapter.getLastItemId());
			}
		});
		// 设置刷新控件
		recyclerview.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadFeedbacks(adapter.getFirstItemId(), 0);
			}
		});

	}

	@OnClick
	public void send(){
		String text = input.getText().toString();
		// Empty input stops here with a toast, so no request is sent and the dialog never shows.
		if (StringUtils.isEmpty(text)) {
			showShortToast("写点内容吧");
			return;
		}

		BirthdayApi.sendFeedback(text, true, new ResultCallback<FeedbackMessage>() {
			@Override
			public void onStart(){
				showLoadingDialog();
			}

			@Override
			public void onResult(int code, FeedbackMessage message){
				dismissLoading();
				// The returned FeedbackMessage is appended. Input is cleared only on success, so a failed
				// send keeps the typed text.
				adapter.addItem(message);
				showShortToast("发送成功，感谢您的意见");
				input.setText("");
			}

			@Override
			public void onError(ApiException error){
				dismissLoading();
				showShortToast(error.getMessage());
			}
		});
	}

	/**
	 * Fetches messages bounded by since_id and max_id; each caller fills one bound from an adapter
	 * id and leaves the other at 0. A null group, a null message list or an empty one adds
	 * nothing. Other results are appended to the adapter.
	 */
	public void loadFeedbacks(int since_id, int max_id){

		BirthdayApi.fetchFeedbacks(since_id, max_id, new ResultCallback<MessageList>() {
			@Override
			public void onStart(){
				showLoadingDialog();
			}

			@Override
			public void onResult(int code, MessageList group){
				dismissLoading();
				if (group != null && group.getMessages() != null && group.getMessages().size() != 0) {
					adapter.addItems(group.getMessages());
				}
				// Reset on every result, empty or not, so the refresh header stops spinning.
				recyclerview.setRefreshing(false);
			}

			@Override
			public void onError(ApiException error){
				dismissLoading();
				// Also reset on failure, so the header does not keep spinning after the error
				// toast.
				recyclerview.setRefreshing(false);
				showShortToast(error.getMessage());
			}
		});
	}
}
