/*
 * Shows a pull-to-refresh list of identity messages from the birthday API, fetched 15 at a time,
 * and lets the user approve, open, delete or clear them. A pull to refresh resets the paging ids
 * and reloads the first page through loadMessages, and scrolling near the bottom appends the next
 * page from onScroll. The messages list is shared by the adapter, the long-press delete, the
 * approve callback and onActivityResult, and each of them calls notifyDataSetChanged after
 * changing it. Status changes made in RequestNameActivity come back through request code 17 and
 * are merged into the matching rows.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.IdentityMessage;
import com.talnedor.app.entity.MessageList;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.PullRefreshListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class WhoRememberMessageActivity extends  BaseActivity implements OnScrollListener {

	/**
	 * Shown when a load fails or returns no rows, and hidden again when a load returns rows.
	 */
	View emptyView;
	private PullRefreshListView listView;
	private MessageAdapter adapter;
	private ArrayList<IdentityMessage> messages;
	/**
	 * Id of the first row of the most recent refresh page; reset to 0 before each refresh request.
	 */
	private int firstId ;
	/**
	 * Paging cursor passed as afterId when loading more; 0 means no page has set it since the last
	 * refresh.
	 */
	private int lastId ;
	/**
	 * True only while the last page came back with exactly 15 rows, so a shorter page stops
	 * further loads.
	 */
	private boolean hasMore = true;
	/**
	 * Set while a load-more request is in flight so repeated onScroll calls do not send it again.
	 */
	private boolean loading=false;
	/**
	 * Saved on every scroll so onActivityResult can restore the list position after rebinding.
	 */
	private int firstVisibleItem;

	private int resultId;
	private int resultStatus;


	/**
	 * Index into messages, not into the list view, because the header row is subtracted.
	 */
	private int selectedPosition = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so the inflated views pick it up.
		int theme = ThemeUtils.getThemeResId(this.getApplicationContext());
		setTheme(theme);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.who_message_layout);
		emptyView = findViewById(R.id.quietLayout);
		setTitle("谁记了我的生日");
		messages = new ArrayList<IdentityMessage>();
		listView = (PullRefreshListView) this.findViewById(R.id.listView);
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener(){
			@Override
			public void onRefresh() {
				// Both cursors are zeroed so the refresh asks for the first page and lets
				// loadMessages set lastId again.
				firstId = 0;
				lastId = 0;
				messages.clear();
				adapter.notifyDataSetChanged();
				loadMessages(0,firstId);
			}
		});
		// The adapter is created after the refresh listener is registered but before startRefresh,
		// so the callback can use it.
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnScrollListener(this);

		listView.setOnItemLongClickListener(new OnItemLongClickListener(){

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {

				// 注意headView的删除
				selectedPosition = position - 1;

				// Guards the header row (position 0 gives -1) and any position past the data, such
				// as a footer.
				if (selectedPosition >= 0 && selectedPosition < messages.size()) {

					DialogUtils.showConfirmDialog(WhoRememberMessageActivity.this, "确定要删除这条消息吗？", new DialogListeners.ButtonClickListener() {
						@Override
						public void onClick(int id) {
							deleteMessage(String.valueOf(messages.get(selectedPosition).getId()));
						}
					});
				}
				// Returning false leaves the long press unconsumed, so a normal click can still
				// follow.
				return false;
			}
		});

		if(isNetworkAvailable()){
			listView.startRefresh();
		}else{
			showShortToast("网络连接失败，请检查网络设置");
		}
	}


	/**
	 * A null or empty id asks the server to clear every message and empties the whole list on
	 * success; any other id removes one row.
	 */
	private void deleteMessage(String messageId) {
		// The row is picked when the request is sent, so a later refresh or long press does not
		// change it.
		final IdentityMessage target = TextUtils.isEmpty(messageId) ? null : messages.get(selectedPosition);

		// The list is changed only after a reply code of 200; errors and other codes only show a
		// toast.
		BirthdayApi.markFollowerRead(messageId, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}
			@Override
			public void onError(ApiException exception) {
				showShortToast(exception.getMessage());
			}

			@Override
			public void onResult(int code, ParamRequest result) {
				if (code != 200) {
					showShortToast("出错了！请再试一次");
					return;
				}
				if (TextUtils.isEmpty(messageId)) {
					messages.clear();
				} else {

					// Removes the row that was selected when the request was sent. Only a reply
					// code of 200 gets here.
					messages.remove(target);
				}

				adapter.notifyDataSetChanged();
			}
		});
	}


	/**
	 * Fetches one page of up to 15 messages between the two ids and puts it at the top of the
	 * list.
	 */
	public void loadMessages(int afterId, int beforeId) {
		BirthdayApi.getFollowerMessages(afterId,beforeId,15,
				new ResultCallback<MessageList>() {

					@Override
					public void onStart() {
					}
					@Override
					public void onError(ApiException exception) {
						listView.onRefreshComplete();
						emptyView.setVisibility(View.VISIBLE);
						showShortToast(exception.getMessage());
					}

					@Override
					public void onResult(int code, MessageList result) {
						listView.onRefreshComplete();
						ArrayList<IdentityMessage> list = result.getMessages();
						if (list != null && list.size() > 0){
							emptyView.setVisibility(View.GONE);
							// New rows are inserted at index 0, ahead of any rows already held.
							messages.addAll(0, list);
							firstId = list.get(0).getId();
							// lastId is set only while it is still 0, on the first load and after a
							// pull to refresh has reset it.
							if(lastId==0){
								lastId = list.get(list.size()-1).getId();
							}
							adapter.notifyDataSetChanged();

							// A full page suggests more data: for example 15 rows sets hasMore
							// true, while 9 rows sets it false.
							if(list.size()==15){
								hasMore = true;
							}else{
								hasMore = false;
							}
						} else {
							hasMore = false;
							emptyView.setVisibility(View.VISIBLE);
						}

					}
				});
	}


	/**
	 * Starts loading the next page when the last visible row is one before the final item.
	 */
	public void onScroll(AbsListView view, final int firstVisibleItem,
						 final int visibleItemCount, final int totalItemCount) {

		this.firstVisibleItem = firstVisibleItem;

		// For example firstVisibleItem 10, visibleItemCount 6 and totalItemCount 17 gives 10 + 6 +
		// 1 = 17, so the load starts.
		if((firstVisibleItem+visibleItemCount+1)==totalItemCount){
			if(!loading){
				if(hasMore == true){ // 有更多数据时

					// 加载更多消息
					loading = true;


					// Pages forward from lastId with beforeId 0, asking for 15 rows.
					BirthdayApi.getFollowerMessages(lastId,0,15,
							new ResultCallback<MessageList>() {

								@Override
								public void onStart() {
								}
								@Override
								public void onError(ApiException e) {
									// loading is cleared on both error and result so a later
									// scroll can try again.
									loading = false;
									showShortToast(e.getMessage());
								}

								@Override
								public void onResult(int code, MessageList result) {

									loading = false;

									ArrayList<IdentityMessage> list = result.getMessages();
									if (list!=null && list.size()!=0) { // 加载数据

										// Moves the cursor to the last row received, so the next
										// scroll continues after it.
										lastId = list.get(list.size()-1).getId();

										if(list.size()==15){
											hasMore = true;
										}else{
											hasMore = false;
										}

										// Appends at the end, unlike loadMessages, which prepends.
										adapter.addMessages(list);
									} else {

										hasMore = false;
									}
								}
							});
				}
			}
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	private void approveRequest(final ViewHolder holder,final int messageId){
		// Status 3 is the value that getView shows as "已同意". The row is changed only on code 200,
		// by editing the holder's views directly and setting the IdentityMessage status, then rebinding the rows.
		BirthdayApi.updateFollowerStatus(messageId, 3,new ResultCallback<ParamRequest>(){
			public void onStart() {
			}
			public void onError(ApiException e){
				showShortToast(e.getMessage());
			}
			public void onResult(int code, ParamRequest result) {
				if(code == 200){


					// The tapped row's views are changed at once so the button greys out before
					// the rebind.
					holder.actionView.setTextColor(getResources().getColor(R.color.grey));
					holder.actionView.setText("已同意");
					holder.actionView.setClickable(false);
					holder.containerView.setClickable(false);
					holder.containerView.setOnClickListener(null);
					// Every held message with this id gets status 3, so the row keeps the approved
					// look after views are recycled.
					for(IdentityMessage m : messages){
						if(m.getId()==messageId){
							m.setStatus(3);
						}
					}
					adapter.notifyDataSetChanged();
				}else{
					showShortToast("出错了！请再试一次");
				}
			}
		});
	}

	/**
	 * Caches one row's child views in the row's tag, so getView skips findViewById on recycled
	 * rows.
	 */
	class ViewHolder{
		ImageView avatarView;
		TextView timeView;
		TextView contentView;
		LinearLayout containerView;
		TextView actionView;
		TextView titleView;
	}

	class MessageAdapter extends BaseAdapter{

		public int getCount() {
			return messages.size();
		}

		public void addMessages(ArrayList<IdentityMessage> list){
			messages.addAll(list);
			this.notifyDataSetChanged();
		}

		public Object getItem(int position) {
			return messages.get(position);
		}

		/**
		 * The position doubles as the item id, so ids are not stable across inserts or removals.
		 */
		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if(convertView==null){
				holder = new ViewHolder();
				// The layout's own action text is kept in the view's tag so a recycled row can
				// restore it after showing "已同意" or "已拒绝".
				convertView = getLayoutInflater().inflate(R.layout.msgrem_row,null);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.avatarView = (ImageView) convertView.findViewById(R.id.avatar);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.actionView = (TextView) convertView.findViewById(R.id.action);
				holder.actionView.setTag(holder.actionView.getText());
				holder.containerView = (LinearLayout) convertView.findViewById(R.id.container);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			IdentityMessage message = messages.get(position);
			// A type of 1 marks a request asking for my identity. Only statuses 0 and 1 get an
			// active approve button and an open-detail click.
			if(message.getType()==1){
				holder.titleView.setText("询问我的身份");

				if(message.getStatus()==0 || message.getStatus()==1){ 
					holder.actionView.setBackgroundResource(R.drawable.btn_red_border_selector);
					holder.actionView.setText((CharSequence) holder.actionView.getTag());
					holder.actionView.setTextColor(getResources().getColor(R.color.red));
					// New listeners are bound on each getView call, so a recycled row acts on its
					// current message id.
					ApproveClickListener approveListener = new ApproveClickListener(holder,message.getId());
					holder.actionView.setOnClickListener(approveListener);

					RequestNameListener requestListener = new RequestNameListener(message.getContent(),message.getId());
					holder.containerView.setOnClickListener(requestListener);
					holder.contentView.setMaxLines(2);
				}else if(message.getStatus()==3){ // 已同意
					holder.actionView.setClickable(false);
					holder.actionView.setTextColor(getResources().getColor(R.color.grey));
					holder.actionView.setText("已同意");
					holder.containerView.setClickable(false);
					holder.contentView.setMaxLines(10);
				}else if(message.getStatus()==4){ // 已拒绝
					holder.actionView.setTextColor(getResources().getColor(R.color.grey));
					holder.actionView.setText("已拒绝");
					holder.containerView.setClickable(false);
					holder.contentView.setMaxLines(10);
				}
				holder.actionView.setVisibility(View.VISIBLE);
			}else{
				holder.titleView.setText("询问Ta的身份");
				holder.actionView.setVisibility(View.GONE);
				holder.containerView.setClickable(false);
				holder.contentView.setMaxLines(3);
			}
			holder.timeView.setText(DateFormatUtils.formatChineseDateTime(message.getTime()));
			holder.contentView.setText(message.getContent());
			// Loads the avatar asynchronously into the recycled ImageView, showing the default
			// image until it arrives.
			com.bumptech.glide.Glide.with(WhoRememberMessageActivity.this).load(message.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
			return convertView;
		}

	}


	/**
	 * Holds the row's holder and message id captured when the row was bound, and runs
	 * approveRequest on click.
	 */
	class ApproveClickListener implements OnClickListener{

		ViewHolder holder;
		int messageId;

		ApproveClickListener(ViewHolder holder,int messageId){
			this.holder = holder;
			this.messageId = messageId;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			approveRequest(holder,messageId);
		}
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Adds the clear item with id 0, which onOptionsItemSelected checks for.
		menu.add(0, 0, 0, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	/**
	 * If the main frame is already running this screen just closes; otherwise MainFrameActivity is
	 * started first so the user does not exit the app.
	 */
	public void navigateBack() {
		if (MyApplication.getInstance().isMainFrameStarted()) {
			finish();
		} else {
			// 跳转到主页面
			Intent intent = new Intent();
			intent.setClass(this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// navigateBack runs after the default back handling, so the main screen is started when it
		// is not yet running.
		navigateBack();
	}


	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);

		// Item 0 only opens the confirm dialog and then falls through to the superclass handler.
		if (item.getItemId() == 0) {
			DialogUtils.showConfirmDialog(WhoRememberMessageActivity.this, "确定要清空消息吗？", new DialogListeners.ButtonClickListener() {
				@Override
				public void onClick(int id) {
					// The empty view is shown before the clear request is sent, whatever its
					// reply.
					emptyView.setVisibility(View.VISIBLE);
					// Passing null makes deleteMessage clear every message.
					deleteMessage(null);
				}
			});
		}else if (item.getItemId() == android.R.id.home) {
			navigateBack();
			// Home is reported to the analytics agent as handled and consumed here.
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	/**
	 * Opens RequestNameActivity for a message, passing its content and id; the result comes back
	 * under request code 17.
	 */
	class RequestNameListener implements OnClickListener{

		String message;
		int messageId;

		RequestNameListener(String message,int messageId){
			this.message = message;
			this.messageId = messageId;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);

			Intent intent = new Intent(WhoRememberMessageActivity.this,RequestNameActivity.class);
			intent.putExtra("msg", message);
			intent.putExtra("id", messageId);
			startActivityForResult(intent,17);
		}

	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent intent){

		super.onActivityResult(requestCode, resultCode, intent);

		if(requestCode==17){
			if(resultCode==RESULT_OK){

				resultId = intent.getIntExtra("id",0);
				// A missing status extra reads as 0, and 0 is treated as no change below.
				resultStatus = intent.getIntExtra("status",0);

				Log.d("whoremembermsg", "resultId: "+resultId+"resultStatus: "+ resultStatus);

				if(messages==null || messages.size()==0){
					return;
				}
				for(IdentityMessage m : messages){
					if(m.getId()==resultId){

						if(resultStatus!=0){
							m.setStatus(resultStatus);
						}
					}
				}

				if(adapter!=null && listView!=null){
					adapter.notifyDataSetChanged();
					// Rebinding can reset the scroll, so the last saved first visible position is
					// restored.
					listView.setSelection(firstVisibleItem);
				}

			}
		}

	}
}
