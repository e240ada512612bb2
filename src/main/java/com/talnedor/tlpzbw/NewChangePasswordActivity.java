/*
 * Offers three ways to change the current account's password: through the old password, through a
 * bound phone or through a verified email. The account is read once in onCreate. Each handler
 * records an analytics event, starts the matching screen and finishes this one. If the needed
 * contact detail is missing, the handler only shows a toast.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.CommonUtils;

public class NewChangePasswordActivity extends BaseActivity {

	private UserAccount user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_changepwd);
		setTitle("修改密码");
		ButterKnife.bind(this);

		// Read only once here, so an account change made after this screen opens is not seen by
		// the click handlers.
		user = MyApplication.getInstance().getAccount();
	}

	@OnClick
	public void changePwdForFormer() {
		CommonUtils.trackEvent(this, "password_modify", "oldpassword");

		Intent intent = new Intent();
		intent.setClass(this, ChangePasswordActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("passwordStatus", true);
		startActivity(intent);
		finish();
	}

	@OnClick
	public void changePwdForPhone() {
		// A null account always takes the toast branch. A bound phone is judged by isActive alone.
		if (user != null && user.isActive()) {
			CommonUtils.trackEvent(this, "password_modify", "phone");

			Intent intent = new Intent();
			intent.setClass(this, FindPasswordActivity.class);
			intent.putExtra("phone", user.getPhone());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			showShortToast("您还未绑定手机号");
		}
	}

	@OnClick
	public void changePwdForEmail() {
		// The email path needs a non-empty address whose verified flag equals exactly 1. Any other
		// value, such as 0, shows the toast.
		if (user != null && !TextUtils.isEmpty(user.getEmail()) && user.getEmailVerified() == 1) {
			CommonUtils.trackEvent(this, "password_modify", "email");

			Intent intent = new Intent();
			intent.setClass(this, FindPasswordByEmailActivity.class);
			intent.putExtra("email", user.getEmail());
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			finish();
		} else {
			showShortToast("您还未绑定邮箱");
		}
	}

}
