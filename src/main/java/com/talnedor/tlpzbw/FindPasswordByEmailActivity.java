/*
 * Asks the server to email a password-reset link. The send button rejects an empty address, then
 * sendResetEmail checks the format and calls forgotPassword. A loading dialog covers the request;
 * on success the screen records an analytics event, shows the address the link went to, and
 * closes. An email passed in the launching intent is prefilled and locked.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class FindPasswordByEmailActivity extends BaseActivity {
	private EditText emailInput;
	private String initialEmail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_psd_email_layout);
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
				
			}
		});
		emailInput = (EditText) findViewById(R.id.email);
		if(null!=getIntent()){
			initialEmail = getIntent().getStringExtra("email");
			// A prefilled address cannot be edited, so the request goes to the passed-in address.
			if(!TextUtils.isEmpty(initialEmail)){
				emailInput.setText(initialEmail);
				emailInput.setEnabled(false);
			}
		}
		findViewById(R.id.sendEmail).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String email = emailInput.getText().toString().trim();
				if(StringUtils.isEmpty(email)){
					showShortToast("邮箱为空！");
					return;
				}
				sendResetEmail(email);
				
			}
		});
	}
	
	/**
	 * The format check sits here rather than in the click handler, so every caller gets it; email
	 * is final because the callback uses it in its success message.
	 */
	public void sendResetEmail(final String email){
		if(!StringUtils.isValidEmail(email)){
			showShortToast("请输入正确的邮箱！"); 
			return;
		}
		BirthdayApi.forgotPassword(email, new ResultCallback<ParamRequest>() {
			
			@Override
			public void onStart() {
				showLoadingDialog("请稍候...");
			}

			
			@Override
			public void onError(ApiException e) {
				// The dialog is dismissed before the toast on both outcomes.
				dismissLoading();
				showShortToast(e.getMessage());
				
			}

			@Override
			public void onResult(int resultCode, ParamRequest object) {
				dismissLoading();
				if(!TextUtils.isEmpty(email)){
					CommonUtils.trackEvent(FindPasswordByEmailActivity.this, "password_modify", "email_success");

				}
				showShortToast("重置密码的链接已发送到邮箱"+email+"中，请在该邮箱中查收并重置密码!");
				// Closes the screen after success; on error the screen stays open for another try.
				finish();
				
			}
		});

	}

}
