/*
 * Shows the consultations posted for one goods item in one city and lets the user post a new one.
 * The goods and city ids come from intent extras, or from JSON in the data uri's "intent" query
 * parameter when the activity is opened from a link. loadConsults fetches pages of 20 by page
 * number and appends them to items. items is shared with ConsultAdapter, and onLoadMore uses
 * loadingMore and hasMore to decide whether to request the next page. A successful post is
 * inserted at the top of items locally, without reloading from the server.
 */
package com.talnedor.tlpzbw;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Consultation;
import com.talnedor.app.entity.ConsultationList;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView.LoadStatus;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Refresh is turned off in onCreate and onRefresh is empty, so only the load-more callback pages
 * through the data.
 */
public class ShopConsultActivity extends BaseActivity implements OnLoadMoreListener, OnRefreshListener{

	private IRecyclerView recyclerView;
	/**
	 * Zero-based page index sent to the server. It advances only after a non-empty page, so a
	 * failed page is requested again on the next load.
	 */
	private int pageNum;
	/**
	 * Backing list for ConsultAdapter. Server pages are appended at the end and locally posted
	 * consultations are inserted at index 0.
	 */
	private ArrayList<Consultation> items = new ArrayList<Consultation>();
	private int goodsId;
	private int cityId;
	/**
	 * Set by onLoadMore before it requests a page and cleared in both the result and error
	 * callbacks, so onLoadMore won't start a second request while its own is pending.
	 */
	private boolean loadingMore = false;
	/**
	 * Cleared once a page comes back null or empty. After that, each onLoadMore only shows the end
	 * footer.
	 */
	private boolean hasMore = true;
	private FavouriteLoadFooterView footerView;
	private ConsultAdapter adapter;
	private TextView emptyView;
	EditText inputView;
	/**
	 * Optional. When present it is appended to the posted text so the order id reaches the server
	 * with the consultation.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cake_ask);

		recyclerView = (IRecyclerView) findViewById(R.id.list);
		emptyView = (TextView) findViewById(R.id.empty);
		LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		recyclerView.setLayoutManager(mLayoutManager);

		recyclerView.setRefreshEnabled(false);
		FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(this);
		// The header is 80dp tall, converted to pixels for the current screen density.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80));
		refreshHeaderView.setLayoutParams(params);
		recyclerView.setRefreshHeaderView(refreshHeaderView);
		footerView = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
		recyclerView.setOnLoadMoreListener(this);
		inputView = (EditText) findViewById(R.id.input);
		setTitle("留言");
		// Each extra defaults to 0 when absent, and the data uri handled below can replace it.
		goodsId = getIntent().getIntExtra("goodsId", 0);
		cityId = getIntent().getIntExtra("cityId", 0);
		orderId = getIntent().getStringExtra("orderId");
		Uri data = getIntent().getData();

		// when opened from a link, the goods and city come from the "intent" query parameter
		if (data != null) {
			String intent = data.getQueryParameter("intent");
			try {

				// A missing parameter or invalid JSON throws into the catch and leaves the extras
				// as they were. If the JSON parses but lacks a key, optInt yields 0 and overwrites
				// the extra.
				intent = URLDecoder.decode(intent,"utf-8");
				JSONObject intentObject = new JSONObject(intent);
				goodsId = intentObject.optInt("goodsId");
				cityId = intentObject.optInt("cityId");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}


		adapter = new ConsultAdapter();
		recyclerView.setIAdapter(adapter);
		Button sendButton = (Button) findViewById(R.id.send);
		sendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				final String content = inputView.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					showShortToast("请输入要咨询的内容");
					return;
				}
				// The trimmed text must be longer than four characters. For example, "abcd" (4) is
				// refused and "abcde" (5) is sent.
				if (content.length() <= 4) {
					showShortToast("这么点字描述不清吧？说的详细点吧");
					return;
				}
				// The same user is used as the author both in the request and in the local row
				// added on success.
				final Person person = MyApplication.getInstance().getUserInfo();
				String postContent = content;
				if (StringUtils.isNotEmpty(orderId)) {
					// Appended with no separator: content "hello" and orderId "88" post
					// "hellooorderId:88". The local row keeps the text without this suffix.
					postContent = postContent + "orderId:" + orderId;
				}

				BirthdayApi.submitGoodsConsultation(goodsId, cityId, postContent, person.getTitle(), new ResultCallback<ParamRequest>() {

					@Override
					public void onStart() {
						showLoadingDialog("请稍候...");
					}

					@Override
					public void onResult(int statusCode, ParamRequest response) {
						dismissLoading();
						showShortToast("您的咨询我们已经收到，我们的客服会尽快处理。谢谢");
						Consultation item = new Consultation();
						item.setAddBy(person.getTitle());
						item.setContent(content);
						// bindHolder calls trim() on the response, so it must not be null. An
						// empty one hides the reply area for this unanswered post.
						item.setResponse("");
						items.add(0, item);
						inputView.setText("");
						adapter.notifyDataSetChanged();
						// Undoes the empty-state switch that loadConsults makes when the first
						// page comes back empty.
						recyclerView.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}

					@Override
					public void onError(ApiException ex) {
						dismissLoading();
						showShortToast(ex.getMessage());
					}
				});
			}
		});

		loadConsults();
	}

	public void loadConsults() {
		// Requests page pageNum with 20 rows per page. Rows from a non-empty result are appended
		// to items.
		BirthdayApi.fetchGoodsConsultations(goodsId, cityId, pageNum, 20, new ResultCallback<ConsultationList>() {

			@Override
			public void onStart() {
				footerView.setStatus(LoadStatus.LOADING);
			}

			@Override
			public void onResult(int statusCode, ConsultationList result) {
				// Cleared on every result so the next onLoadMore can request a page.
				loadingMore = false;
				footerView.setStatus(LoadStatus.GONE);
				if (result != null && result.getItems() != null && result.getItems().size() != 0) {
					hasMore = result.getItems().size() != 0;
					items.addAll(result.getItems());
					adapter.notifyDataSetChanged();
					// After pages 0 and 1 have loaded, the next request is for page 2.
					pageNum++;

				} else {
					hasMore = false;
					// The empty view replaces the list only when nothing has been loaded or
					// posted. An empty later page only ends paging.
					if (items.size() == 0) {
						recyclerView.setVisibility(View.INVISIBLE);
						emptyView.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void onError(ApiException ex) {
				loadingMore = false;
				showShortToast(ex.getMessage());
				footerView.setStatus(LoadStatus.GONE);

			}
		});
	}

	/**
	 * Reads the activity's items list directly, so each change to items has to be followed by
	 * notifyDataSetChanged.
	 */
	class ConsultAdapter extends RecyclerView.Adapter {

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because every holder comes from createHolder.
			bindHolder((com.aspsine.irecyclerview.IViewHolder) holder, position);
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createHolder(parent, viewType);
		}

		@Override
		public int getItemCount() {
			return items.size();
		}

		public com.aspsine.irecyclerview.IViewHolder createHolder(ViewGroup parent, int viewType) {
			View itemView = getLayoutInflater().inflate(R.layout.cake_ask_item, null);
			ConsultViewHolder holder = new ConsultViewHolder(itemView);
			// The child views are looked up once per holder here, so bindHolder only sets text and
			// visibility.
			holder.askView = (TextView) itemView.findViewById(R.id.ask);
			holder.replyView = (TextView) itemView.findViewById(R.id.reply);
			holder.replyLayout = (LinearLayout) itemView.findViewById(R.id.reply_layout);
			return holder;
		}

		public void bindHolder(com.aspsine.irecyclerview.IViewHolder holder, int position) {
			ConsultViewHolder viewHolder = (ConsultViewHolder) holder;
			Consultation item = items.get(position);
			viewHolder.askView.setText("咨询：" + item.getContent());

			// Whitespace-only replies count as empty, so a response of "  " also hides the reply
			// block.
			if (TextUtils.isEmpty(item.getResponse().trim())) {
				viewHolder.replyLayout.setVisibility(View.GONE);
			} else {
				viewHolder.replyLayout.setVisibility(View.VISIBLE);
				viewHolder.replyView.setText(item.getResponse());
			}
		}

		class ConsultViewHolder extends com.aspsine.irecyclerview.IViewHolder {
			View itemView;
			TextView askView;
			TextView replyView;
			LinearLayout replyLayout;

			public ConsultViewHolder(View itemView) {
				super(itemView);
				this.itemView = itemView;
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		pageNum = 0;
	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking: this start is paired with the end call in onPause under the
		// same page name.
		MobclickAgent.onPageStart("shopItemDetail_askFragment");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("shopItemDetail_askFragment");
	}

	@Override
	public void onLoadMore() {
		// Once paging has ended, no request is made and only the end footer is shown.
		if (!hasMore) {
			footerView.setStatus(LoadStatus.THE_END);
		} else {
			if (!loadingMore && hasMore) {
				loadingMore = true;
				loadConsults();
			}
		}
	}

	@Override
	public void onRefresh() {
	}

	
}
