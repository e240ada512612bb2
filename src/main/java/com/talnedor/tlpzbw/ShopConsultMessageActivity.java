/*
 * Lists consultation messages with pull-to-refresh, load-more on scroll, tap-to-reply, long-press
 * delete and a clear-all menu item. A pull clears the list and calls loadMessages. Scrolling near
 * the bottom requests the page after oldestId. Both requests ask for 15 rows, and hasMore stays
 * true only while full pages arrive. Tapping a row opens a reply dialog, preceded by a late-hours
 * notice after 20:30, and the reply is sent with goods and city ids read from the message's uri.
 * Deletes and clear-all call fetchConsultations and update the shared messages list only after the
 * server succeeds. List positions are offset by one for the refresh header.
 */
package com.talnedor.tlpzbw;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemListResp;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.SystemMessage;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener;
import com.talnedor.tlpzbw.utils.DialogListeners.CancelListener;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.PullRefreshListView;
import com.talnedor.tlpzbw.view.PullRefreshListView.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Registers itself as the scroll listener so onScroll can start load-more requests.
 */
public class ShopConsultMessageActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private PullRefreshListView listView;
	/**
	 * Backing list for MessageAdapter. A ListView position minus one is the index into this list.
	 */
	private ArrayList<SystemMessage> messages;
	/**
	 * Set before a load-more request and cleared in both its callbacks, so onScroll won't start
	 * another while one is pending.
	 */
	private boolean loadingMore;
	/**
	 * Stays true only while the latest page had exactly 15 rows.
	 */
	private boolean hasMore = true;
	private MessageAdapter adapter;
	private String newestId;
	/**
	 * Load-more cursor: the id of the last row received so far.
	 */
	private String oldestId;
	private int selectedIndex = 0;
	/**
	 * Kept in a field so the confirm dialog's callback reads the row that was long-pressed.
	 */
	private int deleteIndex = 0;
	private String msgType = "sysMsg";
	/**
	 * Empty-state view, shown when a refresh returns no rows and after clear-all is confirmed.
	 */
	View quietView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_layout);
		findViewById(R.id.topHint).setVisibility(View.GONE);
		quietView = findViewById(R.id.quietLayout);
		quietView.setVisibility(View.GONE);
		setTitle("留言");
		listView = (PullRefreshListView) findViewById(R.id.listView);
		messages = new ArrayList<SystemMessage>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// the list has a pull-to-refresh header at position 0
				selectedIndex = position - 1;
				if (selectedIndex < 0 || selectedIndex >= messages.size()) {
					return;
				}
				SystemMessage message3 = (SystemMessage) adapter.getItem(selectedIndex);
				handleItemClick(message3);

			}

		});
		listView.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				newestId = "";
				// Set back to null so the first page's result sets the load-more cursor again.
				oldestId = null;
				messages.clear();
				// The adapter is created only after startRefresh is called below, so this callback
				// may run while adapter is still null.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				loadMessages(newestId);
			}

		});
		if (isNetworkAvailable()) {
			// Starts the first load through the refresh listener registered above, which is why
			// that listener is set first.
			listView.startRefresh();

		} else {
			showShortToast("网络连接失败，请检查网络设置");
		}
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View v,
					int position, long id) {
				// Same header offset as a tap: position 0 is the refresh header.
				deleteIndex = position - 1;
				if (deleteIndex >= 0 && deleteIndex < messages.size()) {

					DialogUtils.showConfirmDialog(ShopConsultMessageActivity.this,
							"确定要删除这条消息吗？", new ButtonClickListener() {

								@Override
								public void onClick(int which) {

									// The row with that id is removed
									// when the delete succeeds.
									deleteMessage(String.valueOf(messages.get(
											deleteIndex).getId()));
								}
							});
				}
				// Returning true consumes the long press.
				return true;
			}
		});
		listView.setScrollListener(this);

	}

	private void handleItemClick(SystemMessage message3) {
		dispatchReply(message3);

	}

	private void dispatchReply(final SystemMessage message3) {
		Calendar calendar = Calendar.getInstance();
		// Uses the device's local clock. For example, 20:29 goes straight to the reply dialog,
		// while 20:30 and 21:05 show the notice first.
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minus = calendar.get(Calendar.MINUTE);

		// messages left after 20:30 are handled the next day
		if (hour > 20 || (hour == 20 && minus >= 30)) {
			showLateNotice(message3);
		} else {
			showReplyDialog(message3);
		}

	}

	private void showLateNotice(final SystemMessage message3) {
		// Only the last button has a listener, and it goes on to the reply dialog.
		DialogUtils.showChoiceDialog(this,
				"超过20:30的留言会次日处理，如需紧急处理请拨打电话：400-000-0000", "取消", null, "留言",
				new ButtonClickListener() {

					@Override
					public void onClick(int which) {
						showReplyDialog(message3);

					}
				});

	}

	private void showReplyDialog(final SystemMessage message3) {
		final EditText inputView = new EditText(this);
		inputView.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 40));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		// These margins are raw pixels, unlike the dp-converted minimum height.
		params.leftMargin = 10;
		params.rightMargin = 10;
		params.bottomMargin = 10;
		inputView
				.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 70));
		inputView.setGravity(Gravity.TOP | Gravity.LEFT);
		inputView.setHint("点击输入内容");
		inputView.setLayoutParams(params);
		inputView.setTextColor(getResources().getColor(R.color.dark_light));
		inputView.setBackgroundResource(R.drawable.sms_item_bg);
		ButtonClickListener replyListener = new ButtonClickListener() {

			@Override
			public void onClick(int which) {
				// The goods and city are taken from the message's uri link. If it has no
				// "intent" parameter or that is not JSON, both ids stay 0 and the reply is still
				// sent.
				Uri uri = Uri.parse(message3.getUri());
				int goodsId = 0;
				int cityId = 0;
				if (uri != null) {
					String intentParam = uri.getQueryParameter("intent");
					try {
						intentParam = URLDecoder.decode(intentParam, "utf-8");
						JSONObject intentObject = new JSONObject(intentParam);
						goodsId = intentObject.optInt("goodsId");
						cityId = intentObject.optInt("cityId");

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Unlike ShopConsultActivity, there is no minimum length and no order suffix here;
				// any non-blank text is sent.
				String content = inputView.getText().toString().trim();
				if (StringUtils.isEmpty(content)) {
					showShortToast("请输入要咨询的内容");
					return;
				}

				Person person = MyApplication.getInstance().getUserInfo();
				BirthdayApi.submitGoodsConsultation(goodsId, cityId, content,
						person.getTitle(), new ResultCallback<ParamRequest>() {

							@Override
							public void onStart() {
								showLoadingDialog("请稍候...");
							}

							@Override
							public void onResult(int statusCode,
									ParamRequest response) {
								dismissLoading();
								// The list isn't changed after a reply; success is shown only by
								// this toast.
								showShortToast("您的咨询我们已经收到，我们的客服会尽快处理。谢谢");

							}

							@Override
							public void onError(ApiException ex) {
								dismissLoading();
								showShortToast(ex.getMessage());
							}
						});

			}
		};
		DialogUtils.showInputDialog(ShopConsultMessageActivity.this, "留言",
				inputView, "确定", replyListener, "取消", null,
				new CancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
					}
				});

	}

	/**
	 * Used only by the pull listener in the shown code. It passes the cursor as the second
	 * argument and asks for 15 rows.
	 */
	public void loadMessages(String position) {
		BirthdayApi.getConsultations(null, position, 15,
				new ResultCallback<ItemListResp>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(ApiException ex) {
						// Ends the refresh state on failure too, so the header doesn't stay in its
						// refreshing state.
						listView.onRefreshComplete();
						showShortToast(ex.getMessage());

					}

					@Override
					public void onResult(int statusCode, ItemListResp result) {
						listView.onRefreshComplete();
						ArrayList<SystemMessage> list = result.getItems();
						if (list != null && list.size() != 0) {
							quietView.setVisibility(View.GONE);
							// A pull passes newestId as the second argument, reset to "" just
							// before. Load-more passes oldestId as the first. The id is what
							// serves as these cursors and as the delete id.
							newestId = list.get(0).getId();
							if (oldestId == null) {
								// Set only while still null, as after a pull; otherwise only
								// load-more pages move it.
								oldestId = list.get(list.size()-1).getId();
							}
							// Prepends the page. After a pull, messages is empty, so the list
							// becomes this page in server order.
							messages.addAll(0, list);
							adapter.notifyDataSetChanged();
							// A full page of 15 may have more after it. A page of 12, for example,
							// sets hasMore to false.
							hasMore = list.size() == 15;
						} else {
							quietView.setVisibility(View.VISIBLE);
							hasMore = false;
							showShortToast("没有更多记录啦^_*");
						}

					}
				});
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Fires when the visible rows end one short of totalItemCount. For example, first visible
		// 5 with 10 visible and a total of 16 gives 5+10+1=16, which triggers the load.
		if (firstVisibleItem + visibleItemCount + 1 == totalItemCount
				&& loadingMore == false && hasMore) {
			loadingMore = true;

			// Older rows are requested with oldestId as the first cursor and no newest cursor.
			BirthdayApi.getConsultations(oldestId, null, 15,
					new ResultCallback<ItemListResp>() {

						@Override
						public void onStart() {

						}

						@Override
						public void onError(ApiException ex) {
							loadingMore = false;
							showShortToast(ex.getMessage());

						}

						@Override
						public void onResult(int statusCode, ItemListResp result) {
							loadingMore = false;
							ArrayList<SystemMessage> list = result.getItems();
							if (list != null && list.size() != 0) {
								// Moves the cursor to this page's last row so the next load-more
								// continues after it.
								oldestId = list.get(list.size() - 1).getId();
								hasMore = list.size() == 15;
								messages.addAll(list);
								adapter.notifyDataSetChanged();
							}

						}
					});

		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is the clear-all entry handled in onOptionsItemSelected.
		menu.add(0, 0, 0, "清空").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public void navigateBack() {
		// If the main screen is already running, this only finishes. Otherwise MainFrameActivity
		// is started first and then this screen finishes.
		if (MyApplication.getInstance().isMainFrameStarted()) {
			finish();
		} else {
			Intent intent = new Intent();
			intent.setClass(ShopConsultMessageActivity.this,
					MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		navigateBack();
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == 0) {
			DialogUtils.showConfirmDialog(ShopConsultMessageActivity.this,
					"确定要清空消息吗？", new ButtonClickListener() {

						@Override
						public void onClick(int which) {
							// The empty view and the stored flag change as soon as the user
							// confirms, before the server answers.
							quietView.setVisibility(View.VISIBLE);
							deleteMessage(null);
							AppPrefs.setSobotMessage(MyApplication.getInstance()
									.getApplicationContext(), false);

						}
					});
		} else if (item.getItemId() == android.R.id.home) {
			navigateBack();
			// Each return path reports to VdsAgent the same value it returns.
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}

		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	// a null or empty id clears all messages
	private void deleteMessage(String position) {

		// Passes the row id, or null for clear-all, as the single argument.
		BirthdayApi.fetchConsultations(position,
				new ResultCallback<ParamRequest>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onError(ApiException ex) {
						showShortToast(ex.getMessage());

					}

					@Override
					public void onResult(int statusCode, ParamRequest response) {

						// A null or empty id cleared everything, so the local list is emptied.
						// Otherwise the row with that id is removed.
						if (TextUtils.isEmpty(position)) {
							messages.clear();
						} else {
							for (int i = 0; i < messages.size(); i++) {
								if (position.equals(messages.get(i).getId())) {
									// Removes only the first row with a matching id. The break
									// also stops the loop before indices shift.
									messages.remove(i);
									break;
								}
							}
						}
						adapter.notifyDataSetChanged();
					}
				});

	}

	class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {

			// Row ids are just positions, so they don't follow a message after a delete.
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.sysmsg_item, null);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.imageLayout = (LinearLayout) convertView
						.findViewById(R.id.image_layout);
				holder.image = (ImageView) convertView.findViewById(R.id.image);
				holder.footer = convertView.findViewById(R.id.footer);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			// The footer view is shown only on the last row.
			if (position == getCount() - 1) {
				holder.footer.setVisibility(View.VISIBLE);
			} else {
				holder.footer.setVisibility(View.GONE);
			}
			SystemMessage entry = messages.get(position);
			holder.title.setText(entry.getTitle());
			// Message content is rendered as HTML.
			holder.content.setText(Html.fromHtml(entry.getContent()),
					TextView.BufferType.SPANNABLE);
			// A timestamp of 0 shows an empty time instead of a formatted date.
			holder.time.setText(entry.getTimestamp() == 0 ? "" : DateFormatUtils.formatChineseDateTime(entry.getTimestamp()));

			if (TextUtils.isEmpty(entry.getPic())) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				holder.imageLayout.setVisibility(View.VISIBLE);
				// A fixed processing query string is appended to every picture URL before Glide
				// loads it into the row's image.
				Glide.with(ShopConsultMessageActivity.this)
						.load(entry.getPic()
								+ "?imageView/1/w/140/h/140/q/85/format/jpg")
						.into(holder.image);
			}

			return convertView;
		}

	}

	/**
	 * Row views cached as the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class MessageViewHolder {
		TextView title;
		TextView content;
		TextView time;
		ImageView image;
		LinearLayout imageLayout;
		View footer;

	}
}
