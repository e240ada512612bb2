/*
 * Shows a list of message threads built from server pages plus up to three locally made entries
 * (consult, community and chat), and opens an entry when it is tapped. Pull-to-refresh calls
 * loadMessages with firstId as the lower bound, while scrolling near the end asks for older pages
 * with lastId as the upper bound. Both paths end in mergeMessages, which keys each Ticket by id in
 * messageMap, rebuilds and sorts the messages list, recalculates firstId and lastId, and notifies
 * the adapter. The adapter reads the activity's messages field directly, so replacing that field
 * is what changes the list.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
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
import com.talnedor.api.MessageThreadList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MessageTag;
import com.talnedor.app.entity.Ticket;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.PullRefreshListView;
import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageCenterActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private PullRefreshListView listView;
	private MessageAdapter adapter;
	/**
	 * Holds the tapped row's index into messages. It is the list position minus one, because the
	 * first list row is not a message.
	 */
	private int selectedPosition = 0;
	private ArrayList<Ticket> messages;
	String TAG = "MessageCenterActivity";

	/**
	 * firstId and lastId hold getTime of the first and last sorted tickets, not their ids. They
	 * are sent as minId on refresh and as maxId when paging older.
	 */
	private long firstId;
	private long lastId;
	/**
	 * Read from the "entry" extra, defaulting to 0. It picks the title and goes with every
	 * getMessageBox request.
	 */
	private int entryType;

	private Ticket consultItem;
	private Ticket systemItem;
	private Ticket chatItem;
	/**
	 * These fixed ids key the local entries in messageMap, so each merge replaces the earlier copy
	 * instead of adding a duplicate.
	 */
	private final int consultId = 1009;
	private final int forumId = 1010;
	private final int chatId = 1011;

	/**
	 * Keyed by the id as a string and only added to, never cleared, so every ticket merged so far
	 * stays listed.
	 */
	private HashMap<String, Ticket> messageMap;
	private boolean hasMore = true;
	/**
	 * loading blocks a second page request while one is running, and hasMore stops paging after a
	 * short or empty page.
	 */
	private boolean loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_center_layout);
		listView = (PullRefreshListView) this.findViewById(R.id.listView);
		entryType = getIntent().getIntExtra("entry", 0);
		String from = getIntent().getStringExtra("from");
		// The analytics event is sent only when the intent carries no "from" extra.
		if (StringUtils.isEmpty(from)) {
			HashMap<String, String> eventMap = new HashMap<>();
			eventMap.put("type", "systemMessage");
			MobclickAgent.onEvent(getApplicationContext(), "RemoteNotification", eventMap);
		}
		updateTitle();
		messageMap = new HashMap<>();
		messages = new ArrayList<>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedPosition = position - 1;
				if (selectedPosition < 0 || selectedPosition >= messages.size()) {
					return;
				}
				Ticket entry = (Ticket) adapter.getItem(selectedPosition);
				// Zeroing the order hides this row's badge when the list is redrawn, before the
				// next screen opens.
				entry.setOrder(0);
				adapter.notifyDataSetChanged();
				if (entry.getId() == chatId) {
					// Notice 11 is the same counter that addChatEntry reads for the chat badge.
					MyApplication.getInstance().clearNotice(11);
					Intent intent = new Intent(MessageCenterActivity.this, ChatMessageActivity.class);
					startActivity(intent);
				} else if (entry.getId() == forumId) {
					AppPrefs.setForumDotCount(MessageCenterActivity.this, 0);
					openEntry(entry);
				} else {
					openEntry(entry);
				}
			}
		});
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// On the first refresh firstId is still 0. A maxId of 0 sets no upper bound for
				// this request.
				loadMessages(firstId, 0);
			}
		});
		listView.setScrollListener(this);
		// Offline, no load starts and the list stays empty until a later refresh.
		if (isNetworkAvailable())
			listView.startRefresh();
		else {
			showShortToast("网络连接失败，请检查网络设置");
		}
		MyApplication.getInstance().clearNotice(1);
		MyApplication.getInstance().clearNotice(10);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
		fetchUnreadCount();
	}

	private void fetchUnreadCount() {
		BirthdayApi.getMissChatStatus(null);
	}

	public void loadMessages(long minId, long maxId) {
		BirthdayApi.getMessageBox(minId, maxId, 15, entryType, new ResultCallback<MessageThreadList>() {

			@Override
			public void onError(ApiException e) {
				listView.onRefreshComplete();
				showShortToast(e.getMessage());
			}

			@Override
			public void onResult(int statusCode, MessageThreadList result) {
				listView.onRefreshComplete();
				// This local list hides the field of the same name. The field is replaced only in
				// mergeMessages.
				ArrayList<Ticket> messages = result.getThreads();
				if (messages == null) {
					messages = new ArrayList<>();
				}
				// Local entries are added only on this refresh path, never to older pages loaded
				// in onScroll.
				addConsultEntry(messages);
				addSystemEntry(messages);
				addChatEntry(messages);
				mergeMessages(messages);
			}

			@Override
			public void onStart() {

			}
		});
	}

	private void addConsultEntry(ArrayList<Ticket> messages) {
		if (consultItem == null) {
			consultItem = new Ticket();
			consultItem.setId(consultId);
			consultItem.setName("咨询消息");
			consultItem.setSummary("商店咨询回复");
			consultItem.setNote("interlocution://consultgoodsmsg");
			consultItem.setDetail("http://static.app.example/uploads/icon/msgbox/consult.png");
		}
		// The entry is created once and reused. It is added only while the Sobot flag is set, and
		// the contains check keeps it from appearing twice in this page.
		if (AppPrefs.isSobotMessage(getApplicationContext()) && !messages.contains(consultItem)) {
			messages.add(consultItem);
		}

	}

	private void addSystemEntry(ArrayList<Ticket> messages) {
		if (systemItem == null) {
			systemItem = new Ticket();
			systemItem.setId(forumId);
			systemItem.setSummary("您有新的社区消息");
			systemItem.setNote("interlocution://systemmsg?intent={\"type\":\"1\"}");
			// Name and icon come from JSON stored under the NIM account and are read only when the
			// entry is first built. If parsing fails, the name stays unset.
			String info = AppPrefs.getDataString(AppPrefs.getNimAccount());
			if(!TextUtils.isEmpty(info)) {
				try {
					JSONObject json = new JSONObject(info);
					systemItem.setName(json.optString("name"));
					systemItem.setDetail(json.optString("icon"));
				} catch (Exception e) {

				}
			} else {
				systemItem.setName("社区消息");
			}
		}
		try {
			// The entry is listed only when the stored NIM message array is non-empty. Its badge
			// count is refreshed from the forum dot count each time. A parse error leaves it out.
			JSONArray jsonArray = new JSONArray(AppPrefs.getNimMessages());
			if (jsonArray.length() > 0) {
				systemItem.setOrder(AppPrefs.getForumDotCount(this));
				messages.add(systemItem);
			}
		} catch (Exception e) {
		}
	}

	private void addChatEntry(ArrayList<Ticket> messages) {
		if (chatItem == null) {
			chatItem = new Ticket();
			chatItem.setId(chatId);
			chatItem.setName("聊天信息");
			// The badge count is read only when the entry is first built. After that, it changes
			// only when a click sets it to 0.
			chatItem.setOrder(MyApplication.getInstance().getNoticeCount(11));
		}
		messages.add(chatItem);
	}

	private void mergeMessages(ArrayList<Ticket> messages) {
		for (Ticket message : messages) {
			messageMap.put(message.getId() + "", message);
		}
		// Later puts replace earlier ones with the same id, and the list is ordered by Ticket's
		// own ordering. Each refresh adds the chat entry, so the map is never empty after the
		// first refresh.
		this.messages = new ArrayList<Ticket>(messageMap.values());
		Collections.sort(this.messages);
		// Local entries are sorted with the rest, so their times also set these bounds.
		firstId = this.messages.get(0).getTime();
		lastId = this.messages.get(this.messages.size() - 1).getTime();
		adapter.notifyDataSetChanged();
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MessageViewHolder holder = null;
			if (convertView == null) {
				holder = new MessageViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.msgbox_row, null);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.tagLayout = (LinearLayout) convertView.findViewById(R.id.layout2);
				holder.avatarView = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
				holder.badgeView = (TextView) convertView.findViewById(R.id.info_new);
				holder.arrowView = (ImageView) convertView.findViewById(R.id.info_arrow);
				convertView.setTag(holder);
			} else {
				holder = (MessageViewHolder) convertView.getTag();
			}
			Ticket entry = messages.get(position);
			holder.titleView.setText(entry.getName());
			holder.contentView.setText(entry.getSummary());
			holder.contentView.setVisibility(TextUtils.isEmpty(entry.getSummary()) ? View.GONE : View.VISIBLE);
			// A row with no entries and an id of 10000 or below shows an arrow and no time. The
			// local entries 1009 to 1011 are examples. Any other row shows its tags and its
			// formatted time.
			if (entry.getEntries() == null && entry.getId() <= 10000) {
				holder.arrowView.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.GONE);
				holder.timeView.setVisibility(View.GONE);
			} else {
				holder.arrowView.setVisibility(View.GONE);
				holder.tagLayout.setVisibility(View.VISIBLE);
				renderTags(holder.tagLayout, entry.getEntries());
				holder.timeView.setVisibility(View.VISIBLE);
				holder.timeView.setText(DateFormatUtils.formatChineseDateTime(entry.getTime()));
			}
			// The count only decides whether the badge is shown; its number is never displayed.
			int count = entry.getOrder();
			// for consult chat
			if (entry.getId() == consultId && AppPrefs.isSobotMessage(MyApplication.getInstance())) {
				// With order 0 and the Sobot flag set, count becomes 1, so the consult badge stays
				// visible.
				count += 1;
			}
			if (count == 0) {
				holder.badgeView.setVisibility(View.GONE);
			} else {
				holder.badgeView.setVisibility(View.VISIBLE);
			}

			if (entry.getId() == chatId) {
				holder.avatarView.setImageResource(R.drawable.icon_msg_chat);
			} else if (entry.getId() == forumId) {
				Glide.with(MessageCenterActivity.this).load(entry.getDetail()).placeholder(R.drawable.icon_msg_forum).into(holder.avatarView);
			} else {
				// Other rows ask the image service for a 140x140 JPEG at quality 85 by adding a
				// query to the icon URL.
				Glide.with(MessageCenterActivity.this).load(entry.getDetail() + "?imageView/1/w/140/h/140/q/85/format/jpg").placeholder(R.drawable.default_avator).into(holder.avatarView);
			}
			return convertView;
		}

	}

	private void openEntry(Ticket entry) {
		Intent intent = new Intent();
		entry.setOrder(0);
		if (!TextUtils.isEmpty(entry.getNote())) {
			// Request code 23446 is what onActivityResult checks before it refreshes the list.
			CommonUtils.openUrlWithRequest(23446, this, entry.getNote());
		}
	}

	static class MessageViewHolder {
		ImageView avatarView;
		ImageView arrowView;
		TextView titleView;
		TextView contentView;
		TextView timeView;
		TextView badgeView;
		LinearLayout tagLayout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws rows so that badges cleared by openEntry disappear when the user returns.
		adapter.notifyDataSetChanged();
		MobclickAgent.onPageStart(TAG);
	}

	private void renderTags(LinearLayout tagContainer, ArrayList<MessageTag> tagList) {
		// Recycled rows may still hold tags from another entry, so the old views are cleared
		// before adding new ones.
		tagContainer.removeAllViews();
		if (tagList == null) {
			return;
		}
		for (MessageTag tag : tagList) {
			TextView view = new TextView(this);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margin and padding are raw pixels, while the text size is in sp.
			layoutParams.leftMargin = 5;
			view.setPadding(3, 0, 3, 0);
			view.setText(tag.getText());
			view.setTextColor(Color.WHITE);
			view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			// The color is used as an RGB value with alpha forced opaque. For example, 0x3399ff is
			// drawn as 0xff3399ff.
			view.setBackgroundColor(0xff000000 | tag.getColor());
			tagContainer.addView(view, layoutParams);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Triggers only at exact equality. For example, first 5, visible 9 and total 15 gives 5 +
		// 9 + 1 = 15.
		if (firstVisibleItem + visibleItemCount + 1 == totalItemCount) {
			if (!loading && hasMore) {
				loading = true;
				// A minId of 0 with lastId as maxId asks for the page older than the oldest loaded
				// ticket.
				BirthdayApi.getMessageBox(0L, lastId, 15, entryType, new ResultCallback<MessageThreadList>() {

					@Override
					public void onError(ApiException e) {
						loading = false;
						showShortToast(e.getMessage());
					}

					@Override
					public void onResult(int statusCode, MessageThreadList result) {
						loading = false;
						ArrayList<Ticket> olderMessages = result.getThreads();
						if (olderMessages != null && olderMessages.size() != 0) {
							mergeMessages(olderMessages);
							// a full page means more may follow
							hasMore = olderMessages.size() == 15;
						} else {
							// An empty or missing page stops further paging.
							hasMore = false;
						}
					}

					@Override
					public void onStart() {

					}
				});
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After an entry opened through openEntry returns OK, the list is reloaded from firstId.
		if (requestCode == 23446 && resultCode == RESULT_OK) {
			loadMessages(firstId, 0);
		}
	}

	private void updateTitle() {
		if (entryType == 1) {
			setTitle("聊天列表");
		} else if (entryType == 2) {
			setTitle("私信");
		} else {
			setTitle("我的消息");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	public void navigateBack() {
		// When the main screen already exists, finishing is enough. Otherwise MainFrameActivity is
		// started first, so leaving this screen never ends the app.
		if (MyApplication.getInstance().isMainFrameStarted()) {
			finish();
			return;
		}

		Intent intent = new Intent();
		intent.setClass(MessageCenterActivity.this, MainFrameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// This flag stops onUserLeaveHint from being called on this activity during the switch.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		finish();
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle action buttons
		switch (item.getItemId()) {
			// The toolbar home button behaves the same as the back key.
			case android.R.id.home:
				navigateBack();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}

	}

}
