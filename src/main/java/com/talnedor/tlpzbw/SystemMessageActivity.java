/*
 * Shows a list of messages in one of two modes, chosen by the integer "type" inside a URL-encoded
 * JSON object carried in the launching Uri's "intent" query parameter. Mode 0 loads pages from the
 * server through BirthdayApi: pull-to-refresh reloads the newest page, scrolling near the end
 * fetches older pages, and deletions go to the server before the list changes. Mode 1 reads
 * messages saved as a JSON array in AppPrefs, and deleting or clearing rewrites that array. Both
 * modes share the messages list, which MessageAdapter renders, and click positions are reduced by
 * one before indexing it.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemListResp;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.SystemMessageListParser;
import com.talnedor.app.entity.SystemMessage;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ScoreDescComparator;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.PullRefreshListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	private PullRefreshListView listView;
	private ArrayList<SystemMessage> messages;
	private MessageAdapter adapter;
	/**
	 * Stays true until a page comes back empty or with fewer than 15 items. onScroll fetches older
	 * pages only while it is true.
	 */
	private boolean hasMore = true;
	/**
	 * Set while an older-page request is in flight, so repeated onScroll calls do not send
	 * duplicate requests.
	 */
	private boolean loading = false;
	private String newestId;
	/**
	 * Cursor for older pages. It is set once from the first refresh result and then moved to the
	 * last item of each older page.
	 */
	private String oldestId;
	private View emptyView;

	/**
	 * 0 means server messages and 1 means local messages. It stays 0 when there is no data Uri or
	 * the intent JSON fails to decode. Any other value sets no title and loads nothing.
	 */
	private int type;
	private int selectedPosition = 0;
	/**
	 * Kept in a field because the confirm dialog's callback reads it after the long press has
	 * returned.
	 */
	private int longPressPosition = 0;

	private String sysMsgKey = "sysMsg";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme has to be applied before super.onCreate and setContentView, or the layout is
		// inflated with the default theme.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_layout);
		findViewById(R.id.topHint).setVisibility(View.GONE);

		emptyView = findViewById(R.id.quietLayout);
		emptyView.setVisibility(View.GONE);

		Uri data = getIntent().getData();
		if (data != null) {
			String intentString = data.getQueryParameter("intent");
			try {
				// A missing parameter or bad JSON is caught below, which leaves type at 0.
				String intentJson = URLDecoder.decode(intentString, "utf-8");
				JSONObject intentObject = new JSONObject(intentJson);
				this.type = intentObject.optInt("type", 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if(type == 0) {
			setTitle("系统消息");
		} else if(type == 1) {
			setTitle("社区消息");
		}
		listView = (PullRefreshListView) findViewById(R.id.listView);
		messages = new ArrayList<SystemMessage>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// Position 1 maps to messages index 0. Positions outside the list, such as 0, are
				// ignored.
				selectedPosition = position - 1;
				if (selectedPosition < 0 || selectedPosition >= messages.size()) {
					return;
				}
				SystemMessage m = (SystemMessage) adapter.getItem(selectedPosition);
				openMessage(m);
			}
		});

		// Only mode 0 registers a refresh listener. Mode 1 loads its stored messages once here.
		if(type == 0) {
			listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
				@Override
				public void onRefresh() {
					// Clears the since-id, the older-page cursor and the list so the reload starts
					// from the newest messages.
					newestId = "";
					oldestId = null;
					messages.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					loadMessages(newestId);
				}
			});
		}else if(type == 1){
			loadLocalMessages();
		}

		if(type == 0) {
			// Without a network connection no refresh is started, so the list stays empty and only
			// a toast is shown.
			if (isNetworkAvailable()) {
				listView.startRefresh();
			} else {
				showShortToast("网络连接失败，请检查网络设置");
			}
		}
		// The adapter is created after loadLocalMessages has run. Its null check skips the notify
		// call, and the rows appear once setAdapter runs.
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				longPressPosition = position - 1;
				if(longPressPosition >= 0 && longPressPosition < messages.size()) {
					DialogUtils.showConfirmDialog(SystemMessageActivity.this, "确定要删除这条消息吗？", new DialogListeners.ButtonClickListener() {
						@Override
						public void onClick(int command) {
							if(type == 0) {
								// In mode 0 the row is removed only in deleteMessage's success
								// callback.
								deleteMessage(String.valueOf(messages.get(longPressPosition).getId()));
							} else if(type == 1) {
								// In mode 1 the row is removed on screen first. If reading the
								// stored JSON fails, storage keeps the message while the screen
								// has already dropped it.
								String removedId = messages.remove(longPressPosition).getId();
								try {
									// Stores the local messages back without the deleted one, found by its id.
									JSONArray stored = new JSONArray(AppPrefs.getNimMessages());
									for (int i = 0; i < stored.length(); i++) {
										if (removedId.equals(stored.optJSONObject(i).optString("id"))) {
											stored.remove(i);
											break;
										}
									}
									AppPrefs.setNimMessages(stored.toString());
								} catch (Exception e) {
									e.printStackTrace();
								}
								adapter.notifyDataSetChanged();
							}
						}
					});
				}
				// Returning true consumes the long press, so the item click does not also open the
				// message.
				return true;
			}
		});
		listView.setScrollListener(this);
	}

	/**
	 * 打开系统消息链接
	 * */
	private void openMessage(SystemMessage m) {
		if(m != null){
			if(!StringUtils.isEmpty(m.getUri())){
				// The stored uri gets sysMsgKey appended as a referrer before it is handed to the
				// app's URL handler.
				Uri uri = Uri.parse(CommonUtils.appendReferrer(m.getUri(), sysMsgKey));
				CommonUtils.handleUrl(SystemMessageActivity.this, uri.toString());
			}
		}
	}

	/**
	 * 读取本地保存的消息，展示到当前界面
	 * */
	public void loadLocalMessages() {
		try {
			// The stored JSON is parsed into SystemMessage items, sorted by ScoreDescComparator
			// and inserted at the front of the list. An empty or missing result shows the empty
			// view instead.
			ArrayList notices = new SystemMessageListParser().parseNotices(AppPrefs.getNimMessages()).getItems();
			if (notices == null || notices.size() == 0) {
				emptyView.setVisibility(View.VISIBLE);
			} else {
				emptyView.setVisibility(View.GONE);
				Collections.sort(notices, new ScoreDescComparator());
				messages.addAll(0, notices);
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Requests up to 15 messages newer than sinceId, with null in the first slot. The page is put
	 * at the front and newestId becomes its first id. oldestId is set only when it is still null.
	 * hasMore is true only for a full page: 15 items gives true, 9 gives false.
	 */
	public void loadMessages(String sinceId) {
		BirthdayApi.getSystemMessages(null, sinceId, 15,
				new ResultCallback<ItemListResp>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onError(ApiException e) {
						listView.onRefreshComplete();
						showShortToast(e.getMessage());
					}

					@Override
					public void onResult(int code, ItemListResp resp) {
						listView.onRefreshComplete();
						ArrayList<SystemMessage> msgs = resp.getItems();
						// An empty page shows the empty view, stops older-page loading and tells
						// the user there is nothing more.
						if (null == msgs || msgs.size() == 0) {
							emptyView.setVisibility(View.VISIBLE);
							hasMore = false;
							showShortToast("没有更多记录啦^_*");
						} else {
							emptyView.setVisibility(View.GONE);
							newestId = msgs.get(0).getId();
							if (oldestId == null) {
								oldestId = msgs.get(msgs.size() - 1).getId();
							}
							messages.addAll(0, msgs);
							adapter.notifyDataSetChanged();
							hasMore = msgs.size() == 15;
						}
					}
				});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (type == 1) {
			return;
		}
		// The request fires when exactly one item lies below the visible window. For example,
		// first item 10, 8 visible and 19 total gives 10+8+1=19. Any other total does not fire.
		if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loading && hasMore) {
			loading = true;
			// Passes oldestId in the first slot, where loadMessages passes null, and null as the
			// since-id, asking for older messages.
			BirthdayApi.getSystemMessages(oldestId, null, 15, new ResultCallback<ItemListResp>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onError(ApiException e) {
					loading = false;
					showShortToast(e.getMessage());
				}

				@Override
				public void onResult(int code, ItemListResp resp) {
					loading = false;
					ArrayList<SystemMessage> msgs = resp.getItems();
					if (null == msgs || msgs.size() == 0) {
                        return;
					}
					// The cursor moves to this page's last id and the page is added at the end. An
					// empty page changes neither the cursor nor hasMore.
					oldestId = msgs.get(msgs.size() - 1).getId();
					hasMore = msgs.size() == 15;
					messages.addAll(msgs);
					adapter.notifyDataSetChanged();
				}
			});
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 0 is what onOptionsItemSelected checks to recognize the "clear" action.
		MenuItem item1 = menu.add(Menu.NONE, 0, 0, "清空");
		item1.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	public void returnToMain() {
		// If the main frame is already running, closing this screen is enough. Otherwise
		// MainFrameActivity is started in a new task first, so leaving here does not end the app.
		if(MyApplication.getInstance().isMainFrameStarted()) {
			finish();
		} else {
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
		// The default back handling runs first and then returnToMain, which may start the main
		// frame.
		super.onBackPressed();
		returnToMain();
	}

	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == 0) {
			DialogUtils.showConfirmDialog(SystemMessageActivity.this, "确定要清空消息吗？", new DialogListeners.ButtonClickListener() {
				@Override
				public void onClick(int command) {
					if(type == 0) {
						// A null id asks the server to delete every message. deleteMessage then
						// empties the list on success.
						deleteMessage(null);
					} else if(type == 1) {
						emptyView.setVisibility(View.VISIBLE);
						messages.clear();
						adapter.notifyDataSetChanged();
						// Local storage is overwritten with an empty JSON array.
						AppPrefs.setNimMessages(new JSONArray().toString());
					}
				}
			});
		} else if (item.getItemId() == android.R.id.home) {
			returnToMain();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	private void deleteMessage(final String messageId) {
		// The list changes only after the server call succeeds. On error a toast is shown and the
		// rows stay as they were.
		BirthdayApi.deleteSystemMessage(messageId, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException e) {
				showShortToast(e.getMessage());
			}

			@Override
			public void onResult(int code, ParamRequest resp) {
				// A null or empty id means the whole list was cleared. Otherwise the row whose
				// id matches messageId is removed.
				if (TextUtils.isEmpty(messageId)) {
					messages.clear();
					emptyView.setVisibility(View.VISIBLE);
				} else {
					for (int i = 0; i < messages.size(); i++) {
						// Ids are compared as strings, matching the String.valueOf form the
						// long-press handler sends. Only the first match is removed.
						if (messageId.equals(String.valueOf(messages.get(i).getId()))) {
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
			// The row position serves as the item id, so ids are not stable when rows are added or
			// removed.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.sysmsg_item,null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.detailsView = (TextView) convertView.findViewById(R.id.tv_details);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.footerView = convertView.findViewById(R.id.footer);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Only the last row shows its footer.
			holder.footerView.setVisibility(position == messages.size() - 1 ? View.VISIBLE : View.GONE);
			SystemMessage m = messages.get(position);
			holder.titleView.setText(m.getTitle());
			holder.contentView.setText(Html.fromHtml(m.getContent()), TextView.BufferType.SPANNABLE);
			// A timestamp of 0 shows an empty time instead of a formatted date.
			holder.timeView.setText(m.getTimestamp() == 0 ? "" : DateFormatUtils.formatChineseDateTime(m.getTimestamp()));
			// The details marker appears only for messages that have a link to open.
			holder.detailsView.setVisibility(TextUtils.isEmpty(m.getUri()) ? View.GONE : View.VISIBLE);
			if (TextUtils.isEmpty(m.getPic())) {
				holder.imageLayout.setVisibility(View.GONE);
			} else {
				holder.imageLayout.setVisibility(View.VISIBLE);
				// The picture URL gets the resize query from the string appended, so a small
				// thumbnail is loaded.
				Glide.with(SystemMessageActivity.this).load(m.getPic() + "?imageView/1/w/140/h/140/q/85/format/jpg").into(holder.imageView);
			}
			return convertView;
		}

	}

	/**
	 * Holds one row's subviews in the row's tag, so recycled rows skip the findViewById lookups.
	 */
	static class ViewHolder {
		TextView titleView;
		TextView timeView;
		TextView contentView;
		TextView detailsView;
		ImageView imageView;
		LinearLayout imageLayout;

		View footerView;
	}
}
