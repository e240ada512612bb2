/*
 * Shows the passed friends whose entries pass hasFileUrls, lets the user tick which ones should
 * get a birthday text, and submits the chosen recipients to the server. allPersons starts as a
 * copy of the shown list and is the live selection set: WishAdapter toggles it on row taps and
 * sendWish reads it. The send path runs from the button, through an optional name dialog and
 * saveMyName, to sendWish, then either straight to sendWishes or through loadContactsAndSend
 * first; each server step first gets a token from TokenManager. The close icon, the back key, an
 * empty list and a successful submit all leave through closeWithResult, which records the shown
 * persons and sets RESULT_OK only after a successful submit.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ReserveWishActivity extends BaseActivity {

	@BindView(R.id.iv_close)
	ImageView ivClose;
	@BindView(R.id.list_wish)
	ListView listWish;
	@BindView(R.id.btn_wish)
	Button btnWish;
	@BindView(R.id.tv_info)
	TextView tvInfo;

	/**
	 * The list the adapter renders, and the adapter holds this same list object; after onCreate it
	 * holds only the passed persons with file urls.
	 */
	private ArrayList<Person> persons = new ArrayList<Person>();
	/**
	 * Selected recipients. It starts with every shown person, so all rows begin ticked, and row
	 * taps add or remove entries; sendWish, getRecipientNames and getPersonIds all read it.
	 */
	private ArrayList<Person> allPersons = new ArrayList<Person>();
	/**
	 * Name prompt, built on first use by showNameDialog and reused afterwards.
	 */
	private Dialog dialog;
	/**
	 * Set only after the server accepts the wishes; closeWithResult uses it to decide whether to
	 * set RESULT_OK.
	 */
	private boolean wishSent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reserve_wish);
		ButterKnife.bind(this);
		// The caller passes the candidates as a serializable list; if the extra is missing,
		// persons is null and the screen goes straight to closeWithResult below.
		persons = (ArrayList<Person>) getIntent().getSerializableExtra("persons");
		if (persons != null && persons.size() > 0) {
			ArrayList<Person> birthList = new ArrayList<>();
			for (Person person : persons) {
				// Only persons for whom hasFileUrls is true are kept for display; for example, 5
				// passed persons with 2 passing the check give a 2-row list.
				if (person.hasFileUrls()) {
					birthList.add(person);
				}
			}
			persons = birthList;
		}
		if (persons != null) {
			allPersons.addAll(persons);
		}
		// With nothing to show, the screen leaves at once instead of rendering an empty list.
		if (persons == null || persons.size() == 0) {
			closeWithResult();
		} else {
			initViews();
			// Stores the current year and month, joined with a hyphen, under the reserve-wish key,
			// and only when the screen actually shows entries.
			AppPrefs.setReserveWishDate("reserve-wish", SolarDate.today().getYear() + "-" + SolarDate.today().getMonth());
		}
		MobclickAgent.onEvent(this, "preblessingView");
	}

	private void initViews() {
		listWish.setAdapter(new WishAdapter(persons));
		// The info label starts as an underlined, link-coloured prompt; tapping it replaces the
		// prompt with the full explanation of the service.
		tvInfo.setText(Html.fromHtml("<font color='#3CACDF'><u>这是什么？</u></font>"));

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				closeWithResult();
			}
		});
		tvInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				tvInfo.setText("我们将为您选中的好友在生日当天以您的名义送上祝福短信，仅在每年生日当天发送一条，期限10年，费用由示例应用承担。");
			}
		});
		btnWish.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				MobclickAgent.onEvent(ReserveWishActivity.this, "preblessingViewConfirm");
				// A user without a non-empty title is first offered the name dialog; a user with
				// one starts sending at once.
				Person currentUser = MyApplication.getInstance().getUserInfo();
				if (currentUser != null && !TextUtils.isEmpty(currentUser.getTitle())) {
					sendWish();
				} else {
					showNameDialog();
				}
			}
		});
	}

	private void showNameDialog() {
		// The dialog is built once; later calls only reshow it, so its listeners and the etName
		// reference are shared across shows.
		if (dialog == null) {
			dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
			params.x = 0;
			params.y = 0;
			params.gravity = Gravity.CENTER;
			// Full-screen translucent window, with the activity dimmed to 70% behind it.
			params.dimAmount = 0.7f;
			dialog.getWindow().setAttributes(params);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			dialog.setContentView(R.layout.dialog_set_name);
			dialog.setCanceledOnTouchOutside(false);
			final EditText etName = (EditText) dialog.findViewById(R.id.et_name);
			// Closing the dialog skips naming but still goes on to send.
			dialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					dialog.dismiss();
					sendWish();
				}
			});
			dialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					String name = etName.getText().toString().trim();
					// An empty or whitespace-only name keeps the dialog open and shows a toast.
					if (TextUtils.isEmpty(name)) {
						showShortToast("请输入姓名");
						return;
					}
					dialog.dismiss();
					saveMyName(name);
				}
			});
		}
		// Guards against a second show when the button is tapped again while the dialog is open.
		if (!dialog.isShowing()) {
			dialog.show();
			VdsAgent.showDialog(dialog);
		}
	}

	private void saveMyName(String name) {
		// The name is set on the object returned by getUserInfo before the request, and it is not
		// reverted if the update fails.
		final Person person = MyApplication.getInstance().getUserInfo();
		person.setTitle(name);
		BirthdayApi.updatePersonName(person, new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int responseCode, ParamRequest result) {
				dismissLoading();
				// Nothing more is done if the activity is closing by the time the update returns.
				if (isFinishing()) {
					return;
				}
				if (dialog != null) {
					dialog.dismiss();
				}
				// After a successful update, ReminderDao is told its data changed and the user
				// record is saved to prefs before sending.
				ReminderDao.getInstance().notifyChanged();
				AppPrefs.saveUserMsg(ReserveWishActivity.this, person, true);
				sendWish();
			}

			@Override
			public void onError(ApiException e) {
				// On failure the loading indicator is cleared and the error is shown; no send
				// happens.
				dismissLoading();
				showShortToast(e.getMessage());
			}
		});
	}

	/**
	 * Compares the number of selected persons that have a non-empty note with the size of the
	 * selection. With 3 selected and all 3 noted, the notes are sent as they are; with 3 selected
	 * but only 2 noted, the ids go to the server to build the list. With nothing selected both
	 * sizes are 0, so sendWishes gets an empty list and only shows its prompt toast.
	 */
	private void sendWish() {
		// 如果发送生日祝福的好友和设置要发送祝福的一样是全部 直接发送 否则需要在服务器上提交整理以后再发送
		if (getRecipientNames().size() == allPersons.size()) {
			sendWishes(getRecipientNames());
		} else {
			loadContactsAndSend();
		}
	}

	/**
	 * Collects getUniqueKey of each selected person; these are the ids sent to getWishList.
	 */
	private ArrayList<String> getPersonIds() {
		ArrayList<String> persons = new ArrayList<String>();
		for (Person person : allPersons) {
			persons.add(person.getUniqueKey());
		}
		return persons;
	}

	/**
	 * Notes of the selected persons, skipping blank ones, so this list can be shorter than
	 * allPersons.
	 */
	private ArrayList<String> getRecipientNames() {
		ArrayList<String> names = new ArrayList<String>();
		for (Person person : allPersons) {
			if (!TextUtils.isEmpty(person.getNote())) {
				names.add(person.getNote());
			}
		}
		return names;
	}

	private void loadContactsAndSend() {
		// Needs a token first; the server then returns members for the selected ids, and their
		// notes become the recipients.
		TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(AuthToken authToken) {
				if (isFinishing() || authToken == null) {
					return;
				}
				BirthdayApi.getWishList(authToken.getUserId(), authToken.getToken(), getPersonIds(), new ResultCallback<MemberGroup>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onResult(int responseCode, MemberGroup memberGroup) {
						// A closed activity, a missing group or an empty member list ends the flow
						// silently, with no toast.
						if (isFinishing() || memberGroup == null || memberGroup.getMembers().size() == 0) {
							return;
						}
						ArrayList<String> names = new ArrayList<String>();
						for (Person person : memberGroup.getMembers()) {
							names.add(person.getNote());
						}
						sendWishes(names);
					}

					@Override
					public void onError(ApiException e) {
						showShortToast(e.getMessage());
					}
				});
			}

			@Override
			public void onError(ApiException e) {
				showShortToast(e.getMessage());
			}
		});
	}

	/**
	 * Final step: an empty list is rejected with a prompt toast; otherwise it fetches a token and
	 * submits the names with the user id and token.
	 */
	private void sendWishes(final ArrayList<String> names) {
		if (names == null || names.size() == 0) {
			showShortToast("请先选择祝福的好友");
			return;
		}
		TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(AuthToken authToken) {
				if (isFinishing() || authToken == null) {
					return;
				}
				BirthdayApi.submitPrediction(authToken.getUserId(), authToken.getToken(), names, new ResultCallback<ParamRequest>() {
					@Override
					public void onStart() {

					}

					@Override
					public void onResult(int responseCode, ParamRequest result) {
						// A null result counts as no success: the screen stays open and wishSent
						// stays false.
						if (isFinishing() || result == null) {
							return;
						}
						showShortToast("对方会及时收到您的祝福哦");
						// wishSent must be set before closeWithResult so that the caller receives
						// RESULT_OK.
						wishSent = true;
						closeWithResult();
					}

					@Override
					public void onError(ApiException e) {
						showShortToast(e.getMessage());
					}
				});
			}

			@Override
			public void onError(ApiException e) {
				showShortToast(e.getMessage());
			}
		});
	}

	/**
	 * Rows render the persons list, but each tick comes from allPersons, so toggling a row changes
	 * the selection without changing what is displayed.
	 */
	class WishAdapter extends BaseAdapter {
		private ArrayList<Person> persons = new ArrayList<Person>();

		public WishAdapter(ArrayList<Person> persons) {
			this.persons = persons;
		}

		@Override
		public int getCount() {
			return persons.size();
		}

		@Override
		public Object getItem(int i) {
			return this.persons.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The row position doubles as the item id.
			return i;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup viewGroup) {
			WishViewHolder viewHolder;
			// View holder pattern: child lookups run once per inflated row and are reused when the
			// row is recycled.
			if (convertView == null) {
				convertView = View.inflate(ReserveWishActivity.this, R.layout.item_reserve_wish, null);
				viewHolder = new WishViewHolder();
				viewHolder.tvLabel = (TextView) convertView.findViewById(R.id.tv_label);
				viewHolder.layoutSelect = (RelativeLayout) convertView.findViewById(R.id.layout_select);
				viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				viewHolder.tvDay = (TextView) convertView.findViewById(R.id.tv_day);
				viewHolder.ivSelect = (ImageView) convertView.findViewById(R.id.iv_select);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (WishViewHolder) convertView.getTag();
			}
			final Person person = persons.get(position);
			viewHolder.tvLabel.setText(person.getExtraText());
			// A section label appears only on the first row of each run of equal getExtraText
			// values; for example, the values A, A, B show labels on rows 0 and 2. The VISIBLE
			// branch is needed because a recycled row may have had its label hidden before.
			if (position > 0 && person.getExtraText().equals(persons.get(position - 1).getExtraText())) {
				viewHolder.tvLabel.setVisibility(View.GONE);
			} else {
				viewHolder.tvLabel.setVisibility(View.VISIBLE);
			}
			// The avatar loads from the person's local path, with the default avatar drawable as
			// placeholder.
			com.bumptech.glide.Glide.with(ReserveWishActivity.this).load(person.getLocalPath()).crossFade().placeholder(R.drawable.default_avator).into(viewHolder.ivAvatar);
			viewHolder.tvName.setText(person.getTitle());
			viewHolder.tvDay.setText(person.getContent());
			viewHolder.ivSelect.setImageResource(allPersons.contains(person) ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
			// The listener is reset on every bind because a recycled view would otherwise keep the
			// previous row's person.
			viewHolder.layoutSelect.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					if (allPersons.contains(person)) {
						allPersons.remove(person);
					} else {
						allPersons.add(person);
					}
					// Rebinding all rows refreshes each tick icon from allPersons.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}
	}

	/**
	 * Holds the child views of one row and is stored as the row's tag.
	 */
	class WishViewHolder {
		TextView tvLabel;
		RelativeLayout layoutSelect;
		ImageView ivAvatar;
		TextView tvName;
		TextView tvDay;
		ImageView ivSelect;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and routed through closeWithResult, so the shown persons are recorded
		// and any result is set.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			closeWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Records the displayed persons in AppPrefs on every call, whether or not anything was sent.
	 * RESULT_OK is set only when wishSent is true; otherwise no result is set here.
	 */
	private void closeWithResult() {
		AppPrefs.addReserveWishes(persons);
		if (wishSent) {
			setResult(RESULT_OK);
		}
		finish();
	}
}
