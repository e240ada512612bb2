/*
 * Runs a screen that either adds birthdays or finds them among the phone's contacts, with the mode
 * fixed in onCreate from the launch intent. Contacts are loaded only when both stored sharing
 * flags are on and ContactsHelper reports contacts. They pass through BuddiesHelper, then
 * ContactLoadTask, then PageLoader into the main adapter, and a letter-to-position map is rebuilt
 * along the way. Typing in the header's search box swaps in a second adapter, filled by SearchTask
 * results. The searching flag, the two adapters and letterIndex are shared by the touch, text,
 * back-key and cancel handlers, and exitSearchMode puts all of them back.
 */
package com.talnedor.tlpzbw;

import org.json.JSONException;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.adapter.BirthdayAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.ItemMapHolder;
import com.talnedor.reminder.dao.SearchTask;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BannerHelper;
import com.talnedor.app.utils.CommonDialog;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ContactLoadTask;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.PageLoader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.talnedor.tlpzbw.view.LetterListView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

@SuppressLint("InflateParams")
/**
 *
 * 添加生日的界面
 *
 */
public class AddActivity extends BaseActivity{
	/**
	 * Mode values read from the intent's "type" extra; they choose the title, the header row and
	 * what the empty-result button does.
	 */
	public static int TYPE_ADD = 0;
	public static int TYPE_FIND = 1;

	/**
	 * Set once in onCreate, before either adapter is built, since both adapters take it in their
	 * constructors.
	 */
	private int type;

	@BindView(R.id.listview)
	ListView listview;
	private BirthdayAdapter adapter;
	/**
	 * Adapter shown while searching; it is rebuilt on each entry to search mode and refilled from
	 * the main adapter's items or SearchTask results.
	 */
	private BirthdayAdapter searchAdapter;
	@BindView(R.id.noFind)
	LinearLayout noFind;
	@BindView(R.id.noPermission)
	RelativeLayout noPermission;
	@BindView(R.id.emptyLayout)
	RelativeLayout emptyLayout;
	@BindView(R.id.btn_add)
	Button btnAdd;
	@BindView(R.id.import_contact_letter)
	LetterListView importContactLetter;
	@BindView(R.id.hintIndex)
    TextView hintIndex;
	/**
	 * Maps a section letter to the first adapter position whose alias has that letter, used to
	 * jump the list from the letter bar.
	 */
	private HashMap<String, Integer> letterIndex = new HashMap<String, Integer>();
	
	@BindView(com.netease.nim.uikit.R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.iv_action)
	ImageView ivAction;

	private View headerView;
	private EditText searchEdit;
	private TextView cancelText;
	private PopupWindow popupWindow;
	/**
	 * True between the first touch on the search box and exitSearchMode; it decides whether back
	 * leaves search or closes the screen.
	 */
	private boolean searching = false;
	private String headIconPath = Environment
			.getExternalStorageDirectory().toString() + "/tlpzbw/headIcon";
	/**
	 * Most recent search, kept so that it can be cancelled when the text changes again.
	 */
	private SearchTask searchTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_add_help);
		ButterKnife.bind(this);
		// A JSON payload from parseIntentJson overrides the extra; optInt yields 0 (TYPE_ADD) when
		// that payload has no "type" key.
		type = getIntent().getIntExtra("type", TYPE_ADD);
		JSONObject data = parseIntentJson();
		if (data != null) {
			type = data.optInt("type");
		}
		adapter = new BirthdayAdapter(AddActivity.this, type);
		searchAdapter = new BirthdayAdapter(AddActivity.this, type);
		headerView = getLayoutInflater().inflate(R.layout.add_header_layout, null);
		headerView.findViewById(R.id.anni).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addAni();
			}
		});
		cancelText = (TextView) headerView.findViewById(R.id.cancel);
		searchEdit = (EditText) headerView.findViewById(R.id.search);
		// Only add mode puts the header in the list, which moves every data row down one position;
		// onLetterChanged allows for that.
		if (type == TYPE_ADD) {
			listview.addHeaderView(headerView);
		} else {
			findViewById(R.id.manuaddLayout).setVisibility(View.GONE);
		}
		listview.setAdapter(adapter);
		initTitleBar();
		initListeners();
		// Passing false shows the no-permission panel without a dialog when access is missing.
		checkPermission(false);
	}
	private void checkPermission(boolean open) {
		boolean hasPermission = AppPrefs
				.isClickPermission(getApplicationContext());
		boolean hasCloudPermission = AppPrefs
				.isCloudBirthShare(getApplicationContext());
		// 判断联系人权限
		if (hasPermission && hasCloudPermission) {
			if (new ContactsHelper().hasContacts(this)) {
				loadContacts();
			} else {// 无联系人权限
				showNoPermission(open);
			}
		} else {
			showNoPermission(open);
		}
	}
	/**
	 * When open is true, also offers a dialog whose confirm action depends on Build.MANUFACTURER;
	 * an empty manufacturer does nothing.
	 */
	private void showNoPermission(boolean open) {
		emptyLayout.setVisibility(View.VISIBLE);
		noPermission.setVisibility(View.VISIBLE);
		noFind.setVisibility(View.GONE);
		if (open) {
			DialogUtils
					.showDialogWithConfirmListeners(
							AddActivity.this,
							"重要提示",
							"检测到您目前还没有授权塔罗牌占卜屋访问通讯录，\n请在“设置”中开启“通讯录”授权。",
							"去设置", new DialogListeners.ButtonClickListener() {
								@Override
								public void onClick(int which) {
									String brand = Build.MANUFACTURER;
									if (TextUtils.isEmpty(brand)) {
										return;
									}
									// Four listed manufacturers get a guide page in the in-app
									// browser, one other gets a titled text dialog, and all the
									// rest get a plain message.
									if ("xiaomi".equalsIgnoreCase(brand)
											|| "huawei".equalsIgnoreCase(brand)
											|| "meizu".equalsIgnoreCase(brand)
											|| "oppo".equalsIgnoreCase(brand)) {
										Intent intent = new Intent(
												AddActivity.this,
												WebBrowserActivity.class);
										intent.putExtra("url",
												CommonUtils.getAuthGuideUrl());
										startActivity(intent);
									} else if ("vivo"
											.equalsIgnoreCase(brand)) {
										DialogUtils
												.showMessageWithTitle(
														AddActivity.this,
														"如何设置授权",
														"点击系统设置，找到“更多设置”——“权限管理”——找到“访问联系人”点击进入——找到“塔罗牌占卜屋”，点击后在弹窗中选择““允许”即可。");
									} else {
										DialogUtils
												.showMessageDialog(
														AddActivity.this,
														"点击系统设置，点击“应用程序”——找到“塔罗牌占卜屋”——“权限管理”——找到“访问联系人”，点击后在弹窗中选择““允许”即可。");
									}
								}
							}, "取消", null);
		}
	}
	/**
	 * The listener is set again on each call; in both modes this screen finishes after starting
	 * the next one.
	 */
	private void showNoResult() {
		emptyLayout.setVisibility(View.VISIBLE);
		noPermission.setVisibility(View.GONE);
		noFind.setVisibility(View.VISIBLE);
		btnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type == TYPE_ADD) {
					openManualAdd();
				} else {// 以添加模式重新打开本页面
					// The new intent carries no "type" extra, so getIntExtra in the new instance
					// falls back to TYPE_ADD.
					reopenSelf();
				}
				finish();
			}
		});
	}

	@OnClick(R.id.anni)
	/**
	 *
	 * 添加纪念日
	 *
	 */
    public void addAni(){
		// Three outcomes: a logged-in user whose profile is complete and has a non-empty title
		// goes to the anniversary type screen, any other logged-in user goes to the birthday
		// editor first, and a user who is not logged in goes to login.
		if (isLoggedIn()) {
			Person self = MyApplication.getInstance().getUserInfo();
			if (self.isComplete() && !TextUtils.isEmpty(self.getTitle())){
				Intent intent = new Intent();
				intent.setClass(AddActivity.this,
						AnniversaryTypeActivity.class);
				startActivity(intent); // 跳转到纪念日类型
			}else {
				openBirthEditor();
			}
		} else {
			openLogin();
		}
	}

	@SuppressWarnings("unused")
	private void onActionClick() {

	}

	private void reopenSelf() {
		Intent intent = new Intent();
		intent.setClass(AddActivity.this, AddActivity.class);
		startActivity(intent); 
	}
	/**
	 *
	 * 打开添加页面
	 *
	 */
	private void openBirthEditor(){
		Intent intent2 = new Intent(this, AddBirthActivity.class);
		Bundle bundle2 = new Bundle();
		bundle2.putInt("type", 2);
		intent2.putExtras(bundle2);
		startActivity(intent2);
		this.overridePendingTransition(
				CommonUtils.getZoomInAnim(this),
				CommonUtils.getZoomOutAnim(this));

	}
	private void openLogin() {
		Intent intent = new Intent();
		intent.setClass(AddActivity.this, LoginActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("forLog", true);
		startActivity(intent); // 跳转到登录注册页面
	}
	/**
	 * Consumes the back key: an open popup is dismissed, otherwise onBackPressed handles it.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				onBackPressed();
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, e);
		}
	}

	private void initTitleBar() {
		tvTitle.setText(type == TYPE_ADD ? "添加生日" : "发现生日");
		// The action icon is visible only in find mode.
		ivAction.setVisibility(type == TYPE_ADD ? View.GONE : View.VISIBLE);

		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddActivity.this.finish();
			}
		});

		ivAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onActionClick();
			}
		});
	}

	private void initListeners() {
		cancelText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exitSearchMode();
			}
		});
		searchEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN matters, and only the first one of a session builds a fresh
				// search adapter seeded with the full list.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (!searching) {
						searching = true;
						searchAdapter = new BirthdayAdapter(AddActivity.this, type);
						searchAdapter.setData(adapter.getItems());
						listview.setAdapter(searchAdapter);
						searchEdit.requestFocus();
						InputMethodManager imm = (InputMethodManager) searchEdit
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

					cancelText.setVisibility(View.VISIBLE);
					headerView.findViewById(R.id.manuaddLayout).setVisibility(
							View.GONE);
				}

				// Returning false leaves the touch to the EditText so it still gets focus and the
				// cursor.
				return false;
			}
		});

		importContactLetter.setOnTouchingLetterChangedListener(new LetterListView.OnLetterChangedListener() {

			// The handler and runnable belong to this one listener, so each letter change can
			// remove the hide that the previous change scheduled.
			private final Handler hintHandler = new Handler();
			private final Runnable hideHint = new Runnable() {
				@Override
				public void run() {
					// The delayed run may come after unbind has set hintIndex to null.
					if (hintIndex != null) {
						hintIndex.setVisibility(View.GONE);
					}
				}
			};

			@Override
			public void onLetterChanged(String s) {

				hintIndex.setVisibility(View.VISIBLE);
				hintIndex.setText(s);
				if (letterIndex != null && letterIndex.containsKey(s)) {
					int indexPos = letterIndex.get(s);
					// Position 0 scrolls to the list top. Other positions add one in add mode for
					// the header, so a letter at data position 5 selects list row 6. The "#"
					// entry, stored as -1, selects row 0 in add mode.
					if (indexPos == 0) {
						listview.smoothScrollToPosition(0);
					} else {
						listview.setSelection(type == TYPE_ADD ? indexPos + 1
								: indexPos);
					}
				}

				// The letter hint is hidden one second after the last letter change.
				hintHandler.removeCallbacks(hideHint);
				hintHandler.postDelayed(hideHint, 1000);
			}
		});		
		// The manual-add and weixin actions are wired on both the activity layout and the header,
		// because each exists in both places.
		findViewById(R.id.manu).setOnClickListener(new View.OnClickListener() {// 手动添加

			@Override
			public void onClick(View v) {
				openManualAdd();
			}
		});
		headerView.findViewById(R.id.manu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openManualAdd();
			}
		});
		headerView.findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {// 微信邀请

			@Override
			public void onClick(View v) {
				shareToWeixin();
			}
		});
		findViewById(R.id.weixin).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareToWeixin();
			}
		});
		findViewById(R.id.find).setOnClickListener(new View.OnClickListener() {// 开启权限进行联系人筛选

					@Override
					public void onClick(View v) {
						// Turns on both flags, uploads them, and then rechecks with open set to
						// true, so a device still without contacts gets the settings dialog.
						AppPrefs
								.setClickPermission(getApplicationContext(), true);
						AppPrefs.setCloudBirthShare(getApplicationContext(),
								true);
						new UserSettingSync(getApplicationContext())
								.uploadSettings();
						checkPermission(true);
						sendBroadcast(new Intent("com.octinn.find.action.update"));
					}
				});

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing the text cancels any running search and shows the full list again
				// without starting a new task.
				if (StringUtils.isEmpty(s.toString())) {
					if (searchTask != null) {
						searchTask.cancel(true);
					}
					searchAdapter.setData(adapter.getItems());
					searchAdapter.notifyDataSetChanged();
					return;
				}

				// Before a query starts, the earlier task is asked to cancel.
				if (searchTask != null) {
					searchTask.cancel(true);
				}
				searchTask = new SearchTask(adapter.getItems(), s.toString(),
						new SearchTask.SearchCallback() {
							@Override
							public void onStart() {
							}

							@Override
							public void onResult(ArrayList<Person> result) {
								// Results that arrive after the screen starts finishing are
								// dropped.
								if (isFinishing()) {
									return;
								}
								searchAdapter.setData(result);
								searchAdapter.notifyDataSetChanged();
							}
						});
				searchTask.execute();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable edit) {

			}
		});
	}

	private void shareToWeixin() {
		BannerHelper helper = new BannerHelper(this);
		helper.inquireLink(1);
	}

	private void openManualAdd() {
		Intent intent = new Intent();
		intent.setClass(AddActivity.this, AddBirthActivity.class);
		intent.putExtra("type", 0);
		startActivity(intent); // 跳转到手动添加页面
	}

	private void loadContacts() {

		// BuddiesHelper's onStart shows the loading dialog and onSuccess hides it; ContactLoadTask
		// then shows it again until its own results arrive.
		BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccess(ArrayList<Person> data) {
				dismissLoading();
				showContacts(data);
			}
		});
	}

	private void showContacts(ArrayList<Person> contacts) {
		new ContactLoadTask(this, true, contacts,
				new ContactLoadTask.ContactLoadListener() {
					@Override
					public void onLoadStart() {
						showLoadingDialog();
					}

					@Override
					public void onLoadFinished(
							ArrayList<Person> persons,
							HashMap<String, Integer> alphaIndex,
							ArrayList<Person> recentContacts) {
						if (isFinishing()) {
							return;
						}
						dismissLoading();
						// A null or empty result shows the no-result panel. Otherwise the search
						// hint shows the count (42 contacts put 42 in the hint), the list is
						// filled, and letterIndex takes the task's alphabet map before recent
						// contacts are merged in.
						if (persons == null || persons.size() == 0) {
							showNoResult();
						} else {
							emptyLayout.setVisibility(View.GONE);
							searchEdit.setHint(String.format("搜索%d位联系人", persons.size()));
							adapter.setData(persons);
							letterIndex = alphaIndex;
							buildLetterIndex(recentContacts);
						}

					}
				}).execute();
	}

	private void exitSearchMode() {
		searching = false;
		headerView.findViewById(R.id.manuaddLayout).setVisibility(View.VISIBLE);
		headerView.findViewById(R.id.cancel).setVisibility(View.GONE);
		InputMethodManager imm = (InputMethodManager) searchEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0); //强制隐藏键盘
		// Clearing the text here triggers onTextChanged with an empty string, which cancels any
		// pending search and resets the search adapter before the main adapter is restored.
		searchEdit.setText("");
		listview.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		if (searching) {
			exitSearchMode();
		} else {
			finish();
		}
	}

	/**
	 * With no recent contacts, the no-result panel appears only if the main list is also empty;
	 * otherwise the existing index stays.
	 */
	private void buildLetterIndex(ArrayList<Person> recentContacts) {
		if (recentContacts == null || recentContacts.size() == 0) {
			if (adapter.getItems() == null || adapter.getItems().size() == 0) {
				showNoResult();
			}
			return;
		}
		new PageLoader(recentContacts).setListener(new PageLoader.Listener() {
			@Override
			public void onStart() {

			}

			@Override
			public void onData(ItemMapHolder result) {
				if (isFinishing() || result == null || result.getItemsById() == null) {
					return;
				}
				// After the update is applied, the index is rebuilt from the adapter's items. The
				// first item with each alias wins, so aliases A, A, B give A→0 and B→2, and "#" is
				// added as -1.
				adapter.applyUpdate(result);
				ArrayList<Person> mItems = adapter.getItems();
				letterIndex.clear();
				if (mItems != null && mItems.size() > 0) {
					for (int i = 0; i < mItems.size(); i++) {
						String alpha = mItems.get(i).getAlias();
						if (!letterIndex.containsKey(alpha)) {
							letterIndex.put(alpha, i);
						}
					}
					letterIndex.put("#", -1);
				} else {
					showNoResult();
				}

			}

			@Override
			public void onError(ApiException e) {

			}

			@Override
			public void onComplete() {

			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK marks the adapter's pending entry done.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			if (adapter != null) {
				adapter.markPendingDone();
			}
		}
	}
}
