/*
 * Shows one received birthday message and lets the user answer it. onCreate reads the BirthMessage
 * from the intent, hides the detail layout and starts LoadContactsTask, which reads phone contacts
 * into two maps keyed by a salted MD5 of each number. Only after that task ends does bindData fill
 * the views, because buildMessage reads those maps. Type 5 is a request for the user's birthday,
 * answered with status 3 or 4; types 4, 6 and 7 carry a shared birthday, confirmed with status 2
 * and uploaded as a buddy. A reply answered with HTTP 200 returns its status as the activity
 * result and closes the screen.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.BirthMessage;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.CryptoUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class InqueryBirthDetailActivity extends BaseActivity{
	private CircleImageView avatarView;
	private TextView nameView;
	private TextView dateView;
	private TextView contentView;
	private Button okButton;
	private Button cancelButton;
	/**
	 * Both maps stay null until loadContacts runs, so buildMessage must not be called before
	 * LoadContactsTask has finished.
	 */
	private HashMap<String, String> phoneByKey = null;
	private HashMap<String, String> nameByKey = null;
	private BirthMessage birthday = null;
	String TAG = "InqueryBirthDetailActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme is applied before super.onCreate so that the layout inflated next uses it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagedetail_layout);
		setTitle("消息详情");
		birthday = (BirthMessage)getIntent().getSerializableExtra("entity");
		// Without an entity there is nothing to show, so the screen closes before initViews would
		// dereference it.
		if(birthday == null){
			finish();
			return;
		}
		initViews();
		
		LoadContactsTask task = new LoadContactsTask();
		task.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
	}

	private void initViews(){
		avatarView = (CircleImageView)findViewById(com.netease.nim.uikit.R.id.avatar);
		nameView = (TextView)findViewById(R.id.name);
		dateView = (TextView)findViewById(R.id.date);
		contentView = (TextView)findViewById(R.id.content);
		com.bumptech.glide.Glide.with(this).load(birthday.getAvatar()).placeholder(R.drawable.default_avator).centerCrop().into(avatarView);
		
		okButton = (Button)findViewById(R.id.ok);
		cancelButton = (Button)findViewById(R.id.cancel);
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);
		// Hidden until bindData runs after contact loading, so empty fields are never shown.
		findViewById(R.id.layout).setVisibility(View.INVISIBLE);
	}
	
	private void bindData(){
		findViewById(R.id.layout).setVisibility(View.VISIBLE);
		nameView.setText(birthday.getName());
		if(birthday.getType() == 5){
			StringBuilder date = new StringBuilder();
			// The date line is the creation time, with the source appended after three spaces only
			// when one is set.
			date.append(birthday.getCreateTime());
			if(!TextUtils.isEmpty(birthday.getSource())){
				date.append("   来源："+birthday.getSource());
			}
			dateView.setText(date.toString());
			if(!TextUtils.isEmpty(birthday.getMessage()))
			contentView.setText(birthday.getMessage());
			else{
				contentView.setText("您的好友想知道您的生日");
			}
			okButton.setText("同意");
			cancelButton.setText("拒绝");
		}else if(birthday.getType() == 4 || birthday.getType() == 6 || birthday.getType() == 7){
			// Merges contact data into the shared birthday; a missing or invalid result closes the
			// screen with an error toast.
			Person shareInfo = buildMessage(birthday);
			if(shareInfo == null || !shareInfo.isValid()){
				showShortToast("数据有误");
				finish();
				return;
			}else{
				// At least one name is needed, from either the matched contact title or the
				// message itself.
				if(TextUtils.isEmpty(shareInfo.getTitle()) && TextUtils.isEmpty(birthday.getName())){
					showShortToast("数据有误");
					finish();
					return;
				}
				dateView.setText(shareInfo.getDateText());
				contentView.setText("Hi,这是我的生日,点击确认添加");
				// Status 2 marks a birthday already added, so the confirm button is relabelled and
				// made unclickable.
				if(birthday.getStatus() == 2){
					okButton.setText("已添加");
					contentView.setText("Hi,这是"+shareInfo.getTitle()+"的生日,你已添加");
					okButton.setClickable(false);
				}
				// When the contact title differs from the sender name, both are shown, e.g. "A"
				// and "B" give "A(手机联系人：B)".
				if(!TextUtils.isEmpty(shareInfo.getTitle()) && !shareInfo.getTitle().equals(birthday.getName()))
					nameView.setText(birthday.getName()+"(手机联系人："+shareInfo.getTitle()+")");
			}
		}
		
		
	}

	View.OnClickListener okListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Type 5 agrees with status 3; any other type above 3 confirms with status 2 through
			// sendReply.
			if(birthday.getType() == 5){
				sendStatus(3);
			}else if(birthday.getType() > 3){
				sendReply(2);
			}
		}
	};

	/**
	 * Any status code other than 200 does nothing, leaving the screen open with no message.
	 */
	private void sendReply(final int status){
	    BirthdayApi.replyInquiry(birthday.getId(), status, new ResultCallback<ParamRequest>() {

			@Override
			public void onError(ApiException apiException) {
				showShortToast(apiException.getMessage());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int statusCode, ParamRequest paramRequest) {
				if(statusCode == 200){
					// accepted: also upload the contact as a buddy
					if(status == 2){
						// The upload runs asynchronously and finish below does not wait for it;
						// upload errors are ignored and only success refreshes reminders.
						BuddiesHelper.getInstance().uploadBuddy(buildMessage(birthday),new BuddiesHelper.StringListCallback() {
							@Override
							public void onStart() {
	
							}
	
							@Override
							public void onSuccess(ArrayList<String> strings) {
								ReminderDao.getInstance().notifyChanged();
							}
	
							@Override
							public void onError(ApiException exception) {
							}
						});
					}
					Intent intent = new Intent();
					intent.putExtra("status", status);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
	    });

	}

	/**
	 * Returns null unchanged when the message yields no share info. Otherwise the phone comes from
	 * the contact whose key matches, or is cleaned from the message's own number, and reminder
	 * flags are chosen by how many reminders exist.
	 */
	public Person buildMessage(BirthMessage birthday){
		Person shareInfo = birthday.toShareInfo();
		if(shareInfo == null){
			return shareInfo;
		}
		if(phoneByKey.containsKey(shareInfo.getPhoneKey())){
			shareInfo.setPhone(StringUtils.extractPhone(phoneByKey.get(shareInfo.getPhoneKey())));
		}else{
			shareInfo.setPhone(StringUtils.extractPhone(shareInfo.getPhone()));
		}
		if(nameByKey.containsKey(shareInfo.getPhoneKey())){
			shareInfo.setContactName(nameByKey.get(shareInfo.getPhoneKey()));
		}
		// fewer reminders while at most 20 entries exist, otherwise a reduced set
		boolean added = ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL) + 1 <= 20;
		// With 19 existing reminders, 19 + 1 = 20 ≤ 20 gives the 0, 1 and 7 masks; with 20, 21 >
		// 20 gives only 0 and 3.
		int alarmTime = added
				? AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask()
				: AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_3.getMask();
		shareInfo.setRemindFlags(alarmTime);
		return shareInfo;
	}

	View.OnClickListener cancelListener = new View.OnClickListener() {

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Type 5 sends a rejection with status 4; other types above 3 just close, with no
			// server call and no result set.
			if(birthday.getType() == 5){
				sendStatus(4);
			}else if(birthday.getType() > 3){
				finish();
			}
		}
	};

	/**
	 * Same flow as sendReply but without the buddy upload; the status is passed back as the
	 * result.
	 */
	private void sendStatus(final int statuc){
	    BirthdayApi.replyInquiry(birthday.getId(), statuc, new ResultCallback<ParamRequest>() {

			@Override
			public void onError(ApiException apiException) {
				showShortToast(apiException.getMessage());
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int statusCode, ParamRequest paramRequest) {
				if(statusCode == 200){
					Intent intent = new Intent();
					intent.putExtra("status", statuc);
					setResult(RESULT_OK,intent);
					finish();
				}
			}
	    });
	}

	private void loadContacts() {
		// Fresh maps on each call, so earlier contents are dropped.
		phoneByKey = new HashMap<String, String>();
		nameByKey = new HashMap<String, String>();
        String peoplestr="content://com.android.contacts/data/phones";
        Uri peopleuri = Uri.parse(peoplestr);
        String[] phoneCursorFileds = {
                ContactsContract.CommonDataKinds.Phone._ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
        };
        // No selection or sort order, so every phone row is read.
        Cursor contactPeopleCursor =getContentResolver().query(peopleuri,  phoneCursorFileds, null, null, null);
        if(contactPeopleCursor != null && contactPeopleCursor.getCount() > 0){
        	while(contactPeopleCursor.moveToNext()){
        		// Indexes follow the projection above: 1 is the display name, 2 the number.
        		String phone = contactPeopleCursor.getString(2);
        		phone = StringUtils.extractPhone(phone);
        		// Rows whose number cleans to empty are skipped.
        		if(TextUtils.isEmpty(phone)){
        			continue;
        		}
        		// both maps are keyed by the hashed phone number
        		String encrypt = CryptoUtils.md5Salted(phone);
        		// A number appearing in several rows keeps the last row's name.
        		phoneByKey.put(encrypt, phone);

        		String name = contactPeopleCursor.getString(1);
        		nameByKey.put(encrypt,name);
        	}
        }
        // Closed whenever the query returned a cursor, even an empty one.
        if(contactPeopleCursor != null){
        	contactPeopleCursor.close();
        }
    }

	/**
	 * Shows a loading dialog, reads contacts off the main thread, then dismisses the dialog and
	 * binds data back on the main thread.
	 */
	class LoadContactsTask extends AsyncTask<Void, Void, Void>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog("加载数据..");
		}

		@Override
		protected Void doInBackground(Void... voids) {
			loadContacts();
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			dismissLoading();
			bindData();
		}
	}
}
