/*
 * Runs the last step of phone registration, where the user picks a password. onCreate reads
 * ticket, phone and verifyCode from the launching intent and closes the screen at once if ticket
 * or phone is empty. The always-shown menu item checks the typed password and passes it to
 * register. register sends the request with the stored Person, and on success saves a logged-in
 * UserAccount, refreshes auth, broadcasts the login and returns RESULT_OK to the caller. On
 * destroy, user settings are uploaded whether or not registration finished.
 */
package com.talnedor.tlpzbw;

import org.json.JSONException;

import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RegisterToken;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.RequestManager;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.UserSettingSync;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NewSetPasswordActivity extends BaseActivity {
	EditText inputCode;
	String ticket;
	String phone;
	String verifyCode;
	boolean fromStart;

	protected void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(this.getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsetpassword_layout);
		this.ticket = this.getIntent().getStringExtra("ticket");
		this.fromStart = this.getIntent().getBooleanExtra("fromStart", false);
		this.phone = this.getIntent().getStringExtra("phone");
		this.verifyCode = this.getIntent().getStringExtra("verifyCode");
		// Only ticket and phone are required here; verifyCode is passed on to registerByPhone even
		// when it is empty.
		if (!StringUtils.isEmpty(this.ticket) && !StringUtils.isEmpty(this.phone)) {
			this.inputCode = ((EditText) this.findViewById(R.id.inputCode));
			((CheckBox) this.findViewById(R.id.function))
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Instrumented
						public void onCheckedChanged(CompoundButton buttonView,
													 boolean isChecked) {
							VdsAgent.onCheckedChanged(this, buttonView, isChecked);
							if (isChecked) {
								// Switching between the visible and masked variations keeps
								// TYPE_CLASS_TEXT, so only the masking changes.
								NewSetPasswordActivity.this.inputCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
							} else {
								NewSetPasswordActivity.this.inputCode.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							}
							// Changing the input type can move the cursor, so it is put back at
							// the end of the trimmed text; for "abc123" that is position 6.
							String str = NewSetPasswordActivity.this.inputCode.getText().toString().trim();
							NewSetPasswordActivity.this.inputCode.setSelection(str.length());
						}
					});
		} else {
			this.showShortToast("ticket或phone为空");
			this.finish();
			return;
		}
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 1 is what onOptionsItemSelected checks.
		menu.add(0, 1, 0, "完成").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	public void register(final String s) {
		Person p= AppPrefs.getUserInfo(getApplicationContext());
		// Callback order: onStart shows the loading dialog, and both onResult and onError dismiss
		// it before doing anything else.
		BirthdayApi.registerByPhone(this.phone, this.verifyCode, ticket, s,p,new ResultCallback<RegisterToken>() {
			public void onError(ApiException err) {
				NewSetPasswordActivity.this.dismissLoading();
				NewSetPasswordActivity.this.showShortToast(err.getMessage());
			}

			public void onResult(int nCode, RegisterToken model) {
				NewSetPasswordActivity.this.dismissLoading();
				UserAccount account = new UserAccount();
				account.setToken(model.getToken());
				account.setUid(model.getUid());
				// The account keeps String.valueOf(s.hashCode()), not the password text itself.
				account.setPassword(String.valueOf(s.hashCode()));
				// The phone number fills both the email and the phone fields of the account.
				account.setEmail(NewSetPasswordActivity.this.phone);
				account.setPhone(NewSetPasswordActivity.this.phone);
				account.setLoggedIn(true);
				NewSetPasswordActivity.this.showShortToast("恭喜，注册成功！以后您可以用手机号登录塔罗牌占卜屋了");
				account.setPhoneVerified(1);
				// The account is saved before refreshAuth, the verify-email call and the login
				// broadcast, which all run after it in this order.
				AppPrefs.saveAccount(NewSetPasswordActivity.this.getApplicationContext(), account);
				RequestManager.getInstance().refreshAuth();
				BirthdayApi.sendVerifyEmail(MyApplication.getInstance().getAccount().getToken(), null);
				Broadcasts.sendLoginBroadcast(NewSetPasswordActivity.this);
				NewSetPasswordActivity.this.setResult(RESULT_OK);
				NewSetPasswordActivity.this.finish();
			}

			public void onStart() {
				NewSetPasswordActivity.this.showLoadingDialog("请稍候...");
			}
		});
	}

	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		if (item.getItemId() == 1) {
			// Validation uses the trimmed text, so "  abc12 " becomes "abc12" with length 5 and is
			// rejected by the length check.
			String password = this.inputCode.getText().toString().trim();
			if (StringUtils.isEmpty(password)) {
				this.showShortToast("密码为空");
				// handleClickResult is reported before each early return, so VdsAgent gets a
				// result on every path.
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			} else if (password.length() < 6) {
				this.showShortToast("密码长度少于6位");
				VdsAgent.handleClickResult(new Boolean(true));
				return true;
			} else {
				// After starting registration, control falls through to the superclass, whose
				// result is returned.
				this.register(password);
			}
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	protected void onDestroy() {
		super.onDestroy();
		new UserSettingSync(null).uploadSettings();
	}
}
