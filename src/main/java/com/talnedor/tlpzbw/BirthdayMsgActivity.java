/*
 * Lists birthday messages and lets the user act on each row: add a person, agree to a birthday
 * request, delete one message by long press, or clear them all from the menu. Pull-to-refresh
 * empties the list and fetches the newest page of 15; scrolling near the bottom fetches older
 * pages starting from oldestId. The messages list is shared by the loaders, the adapter and the
 * delete and action callbacks, and each change to it is followed by notifyDataSetChanged when an
 * adapter exists. Row actions update the status on the server through BirthdayApi and change the
 * local row only after a 200 reply.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.BirthMessageList;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.BirthMessage;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.PullRefreshListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class BirthdayMsgActivity extends BaseActivity implements AbsListView.OnScrollListener {

	private PullRefreshListView listView;
	private MsgAdapter adapter;
	private ArrayList<BirthMessage> messages;
	private View emptyView;
	/**
	 * Message index of the last tapped row, which is the list position minus one.
	 */
	private int selectedPosition = 0;
	/**
	 * Whether an older page may still exist. Any page shorter than 15 sets it to false.
	 */
	private boolean hasMore = true;
	/**
	 * Prevents a second older-page fetch from starting while one is pending.
	 */
	private boolean loadingMore = false;
	/**
	 * Id of the first message in the latest refresh result; 0 means nothing has been loaded.
	 */
	private int newestId;
	/**
	 * Cursor for older pages: the id of the last message loaded so far, or 0 until the first
	 * non-empty result.
	 */
	private int oldestId;
	String pageName = "BirthdayMsgActivity";

	protected void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so the views created afterwards use it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sysmessage_layout);
		findViewById(R.id.topHint).setVisibility(View.VISIBLE);
		setTitle("发现新生日");
		listView = (PullRefreshListView) findViewById(R.id.listView);
		emptyView = findViewById(R.id.quietLayout);
		emptyView.setVisibility(View.GONE);
		messages = new ArrayList<BirthMessage>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Instrumented
			@Override
			public void onItemClick(AdapterView<?> av, View view, int index, long id) {
				VdsAgent.onItemClick(this,av,view,index,id);
				// The first list position holds no message, so position 1 is messages[0]. Taps
				// outside the message range are ignored.
				selectedPosition = index - 1;
				if (selectedPosition < 0 || selectedPosition >= messages.size()) {
					return;
				}
				BirthMessage message = (BirthMessage) adapter.getItem(selectedPosition);
				openDetail(message);
			}
		});
		listView.setonRefreshListener(new PullRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				messages.clear();
				newestId = 0;
				oldestId = 0;
				// The adapter is assigned only after startRefresh is called below, so this check
				// is needed.
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// newestId was just set to 0, so this asks for the newest page with both cursors
				// at zero.
				loadMessages(0, newestId);
			}
		});
		// Without a network no fetch starts, and the empty view stays hidden.
		if (isNetworkAvailable()) {
			listView.startRefresh();
		} else {
			showShortToast("网络连接失败，请检查网络设置");
		}
		adapter = new MsgAdapter();
		listView.setAdapter(adapter);
		listView.setScrollListener(this);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The index is kept in a field because the confirm callback reads it later.
				pendingDeletePosition = position - 1;
				if(pendingDeletePosition>=0 && pendingDeletePosition<messages.size()){
					DialogUtils.showConfirmDialog(BirthdayMsgActivity.this, "确定要删除这条消息吗？", new DialogListeners.ButtonClickListener() {
						@Override
						public void onClick(int which) {
							deleteMessage(String.valueOf(messages.get(pendingDeletePosition).getId()));
						}
					});
				}
				// Returning true reports the long click as consumed.
				return true;
			}
		});
	}

	/**
	 * Opens the contact detail for the message's person, passing it with hideEdit set to true and
	 * its unique key as uuid. Messages in any status other than 2 are ignored.
	 */
	private void openDetail(BirthMessage message) {
		if (2 == message.getStatus()) {
			//点击的已经是添加的，跳转到通讯录详情页
			Person shareInfo = message.toShareInfo();
			Intent intent = new Intent();
			intent.setClass(this, BirthdayDetailActivity.class);
			intent.putExtra("person", shareInfo);
			intent.putExtra("hideEdit", true);
			intent.putExtra("uuid", shareInfo.getUniqueKey());
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
		}
	}

	/**
	 * Fetches up to 15 messages bounded by the two ids and inserts them at the front, so the
	 * newest stay on top. newestId takes the first result's id. oldestId is set only while it is
	 * still 0, so the older-page cursor stays at the end of the list. Example: 15 results set
	 * hasMore to true, while 9 results set it to false. An empty reply shows the empty view.
	 */
	public void loadMessages(int oldest, int newest) {
		BirthdayApi.getNewBirthMessages(oldest, newest, 15, new ResultCallback<BirthMessageList>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int status, BirthMessageList data) {
				listView.onRefreshComplete();
				ArrayList<BirthMessage> result = data.getMessages();
				if (result != null && result.size() > 0) {
					emptyView.setVisibility(View.GONE);
					messages.addAll(0, result);
					newestId = result.get(0).getId();
					if (oldestId == 0) {
						oldestId = result.get(result.size()-1).getId();
					}
					adapter.notifyDataSetChanged();
					hasMore = result.size() == 15;
				} else {
					hasMore = false;
					emptyView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onError(ApiException error) {
				listView.onRefreshComplete();
				showShortToast(error.getMessage());
			}
		});
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Fires when the visible rows end one row short of the total, for example first row 10, 8
		// rows visible, total 19. It requests up to 15 messages older than oldestId and appends
		// them.
		if (firstVisibleItem + visibleItemCount + 1 == totalItemCount && !loadingMore && hasMore) {
			loadingMore = true;
			BirthdayApi.getNewBirthMessages(oldestId, 0, 15, new ResultCallback<BirthMessageList>() {
				@Override
				public void onStart() {
				}

				@Override
				public void onResult(int status, BirthMessageList data) {
					loadingMore = false;
					ArrayList<BirthMessage> result = data.getMessages();
					if (result != null && result.size() != 0) {
						// A full page of 15 means more may follow.
						hasMore = result.size() == 15;
						messages.addAll(result);
						// Moves the cursor to the new last row, so the next fetch continues from
						// there.
						oldestId = result.get(result.size()-1).getId();
						adapter.notifyDataSetChanged();
					} else {
						hasMore = false;
					}
				}

				@Override
				public void onError(ApiException error) {
					loadingMore = false;
					showShortToast(error.getMessage());
				}
			});
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Holds a row's child views. It is stored as the row's tag so that recycled rows skip the
	 * findViewById calls.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView sourceView;
		TextView contentView;
		TextView timeView;
		ImageView avatarView;
		TextView titleView;
		TextView actionView;
	}

	class MsgAdapter extends BaseAdapter {
		Drawable addIcon = getResources().getDrawable(R.drawable.action_add);
		Drawable addedIcon = getResources().getDrawable(R.drawable.action_added);

		public MsgAdapter() {
			// setCompoundDrawables draws using a drawable's bounds, so the bounds are set once
			// here to the minimum size.
			addIcon.setBounds(0, 0, addIcon.getMinimumWidth(), addIcon.getMinimumHeight());
			addedIcon.setBounds(0, 0, addedIcon.getMinimumWidth(), addedIcon.getMinimumHeight());
		}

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
			// Row ids are list positions, not message ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.msgbirth_row, null);
				holder.nameView = (TextView) convertView.findViewById(R.id.name);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.timeView = (TextView) convertView.findViewById(R.id.time);
				holder.avatarView = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
				holder.sourceView = (TextView) convertView.findViewById(R.id.source);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.actionView = (TextView) convertView.findViewById(R.id.action);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final BirthMessage message = messages.get(position);
			// Type 4 is shown as a new birthday with an add action; any other type is shown as a
			// birthday request with an agree action.
			if (message.getType() == 4) {
				holder.titleView.setText("新的生日");
			} else {
				holder.titleView.setText("询问生日");
			}
			holder.timeView.setText(DateFormatUtils.formatChineseDateTime(message.getCreateTime()));
			holder.nameView.setText(message.getName());
			holder.contentView.setText(message.getDescription());
			holder.sourceView.setText("来源：" + message.getSource());
			Glide.with(BirthdayMsgActivity.this).load(message.getAvatar()).placeholder(R.drawable.default_avator).into(holder.avatarView);
			if (message.getStatus() == 0 || message.getStatus() == 1) {
				//未添加,未同意
				holder.actionView.setTextColor(getResources().getColor(R.color.dark));
				holder.actionView.setCompoundDrawables(null, addIcon, null,null);
				if (message.getType() == 4) {
					holder.actionView.setText("添加");
				}else{
					holder.actionView.setText("同意");
				}
			} else {
				// Handled statuses get grey text, the added icon and the label from getStatusText.
				holder.actionView.setTextColor(getResources().getColor(R.color.grey));
				holder.actionView.setCompoundDrawables(null, addedIcon, null,null);
				holder.actionView.setText(getStatusText(message.getStatus()));
			}
			// The shared listener finds the row's message through the action view's tag. The tag
			// is set on every bind, so a recycled row points at its current message.
			holder.actionView.setOnClickListener(actionClickListener);
			holder.actionView.setTag(message);
			return convertView;
		}
	}

	/**
	 * Maps statuses 2 to 5 to their labels. Any other value, such as 6, falls back to the default
	 * label.
	 */
	private String getStatusText(int status) {
		String text = "已查看";
		switch (status) {
		case 2:
			text = "已添加";
			break;
		case 3:
			text = "已同意";
			break;
		case 4:
			text = "已拒绝";
			break;
		case 5:
			text = "已忽略";
			break;
		}
		return text;
	}

	private View.OnClickListener actionClickListener = new View.OnClickListener() {
		@Instrumented
		@Override
		public void onClick(View v) {
			VdsAgent.onClick(this,v);
			final BirthMessage message = (BirthMessage) v.getTag();
			// Only rows in status 0 or 1 react; a tap on any other row does nothing. The status
			// codes sent match the labels in getStatusText: 2 for added, 3 for agreed.
			if (message.getStatus() == 0 || message.getStatus() == 1) {
				if (message.getType() == 4) {
					//添加进通讯录
					handleAdd(message, 2);
				} else {
					//同意生日
					handleAgree(message, 3);
				}
			}
		}
	};

	/**
	 * Sends the new status to the server. On a 200 reply with action 2, the person is uploaded as
	 * a buddy, and reminders are told to refresh once the upload succeeds. Any other reply status
	 * changes nothing and shows nothing.
	 */
	private void handleAdd(final BirthMessage message, final int action) {
		BirthdayApi.updateNewBirthStatus(message.getId(), action, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onError(ApiException error) {
				showShortToast(error.getMessage());
			}

			@Override
			public void onResult(int status, ParamRequest data) {
				if (status == 200) {
					//修改状态成功
					if (action == 2) {
						//添加到通讯录
						BuddiesHelper.getInstance().uploadBuddy(message.toShareInfo(), new BuddiesHelper.StringListCallback() {
							@Override
							public void onSuccess(ArrayList<String> data) {
								ReminderDao.getInstance().notifyChanged();
							}

							@Override
							public void onStart() {

							}

							@Override
							public void onError(ApiException e) {
								showShortToast(e.getMessage());
							}
						});
						// The row is marked added as soon as the upload starts. A failed upload is
						// reported but does not undo this.
						message.setStatus(2);
						adapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * On a 200 reply the row is set to status 3, whatever action was sent; the click listener only
	 * passes 3.
	 */
	private void handleAgree(final BirthMessage message, int action) {
		BirthdayApi.updateNewBirthStatus(message.getId(), action, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException error) {
				showShortToast(error.getMessage());
			}

			@Override
			public void onResult(int status, ParamRequest data) {
				if (status == 200) {
					//修改状态成功
					message.setStatus(3);
					adapter.notifyDataSetChanged();
				}
			}
		});
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Id 0 is the clear item that onOptionsItemSelected checks for.
		menu.add(0, 0, 0, "清空").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this,item);
		if (item.getItemId() == 0) {
			DialogUtils.showConfirmDialog(this, "确定要清空消息吗？", new DialogListeners.ButtonClickListener() {
				@Override
				public void onClick(int which) {
					//清空页面消息
					emptyView.setVisibility(View.VISIBLE);
					deleteMessage(null);
				}
			});
		} else if (item.getItemId() == android.R.id.home) {
			// Home goes through returnToMain and consumes the event without calling super.
			returnToMain();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}

		boolean r_res = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(r_res));
		return r_res;
	}


	public void onBackPressed() {
		super.onBackPressed();
		returnToMain();
	}

	/**
	 * If the application's answerFlag is set, the activity just finishes. Otherwise it starts
	 * MainFrameActivity in a new task and then finishes.
	 */
	public void returnToMain(){
		if(MyApplication.getInstance().answerFlag){
			finish();
		}
		else {
			Intent intent = new Intent();
			intent.setClass(this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			finish();
		}
	}

	private int pendingDeletePosition = 0;
	/**
	 * Sends the id, or null to mean all messages, to markNewBirthRead, and updates the local list
	 * when a reply arrives. A failure only shows a toast and leaves the list as it was.
	 */
	private void deleteMessage(final String id) {
		BirthdayApi.markNewBirthRead(id, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
			}

			@Override
			public void onError(ApiException error) {
				showShortToast(error.getMessage());
			}

			@Override
			public void onResult(int status, ParamRequest data) {
				// A null or empty id clears the whole list. Any other id removes the row with
				// that id. The result status is not checked.
				if (TextUtils.isEmpty(id)) {
					//清空所有
					messages.clear();
				} else {
					for (int i = 0; i < messages.size(); i++) {
						if (id.equals(String.valueOf(messages.get(i).getId()))) {
							messages.remove(i);
							// Only the first row with a matching id is removed.
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	public void onResume() {
		super.onResume();
		// Must be paired with onPageEnd in onPause, using the same pageName.
		MobclickAgent.onPageStart(pageName); //统计页面
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
}
