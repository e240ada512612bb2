/*
 * Drives a password reset by SMS: the user enters a phone number, asks for a code, then submits
 * the code with a new password. sendSmsCode starts the 30-second CodeCountDownTimer, which holds
 * the send button locked, and asks the server for a code. The ticket from that response is kept in
 * a field and later passed to resetPassword with the phone, code and password. The reset button
 * runs validateInputs first and calls resetPassword only when it returns true. A phone number
 * passed in the launching intent is shown locked, and it also decides which analytics event a
 * successful reset records.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

public class FindPasswordActivity extends BaseActivity {
	private EditText phoneInput;
	private EditText codeInput;
	private EditText passwordInput;
	private CheckBox showPasswordCheckBox;
	private Button sendCodeButton;
	
	/**
	 * Phone number from the launching intent; when it is non-empty, the phone field is locked and
	 * a success is tracked under a different event.
	 */
	private String initialPhone;
	/**
	 * Set from the send-code response and sent with the reset request; it stays null if the user
	 * resets before any code response arrives.
	 */
	private String ticket;
	String pageName = "FindPasswordActivity";
	/**
	 * Runs for 30000 ms with a 1000 ms tick; this one instance is cancelled and restarted on each
	 * send.
	 */
	private CodeCountDownTimer countDownTimer = new CodeCountDownTimer(30000L, 1000L);
	/**
	 * Seconds shown on the send button; set back to 30 before each start and lowered by one per
	 * tick.
	 */
	private int countdownSeconds = 30;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content view is set, as the window requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findpassword_layout);
		phoneInput =  (EditText) findViewById(R.id.phone);
		codeInput =  (EditText) findViewById(R.id.code);
		passwordInput =  (EditText) findViewById(R.id.password);
		sendCodeButton =  (Button) findViewById(R.id.getCode);
		showPasswordCheckBox = (CheckBox) findViewById(R.id.eye);
		if(null!=getIntent()){
			initialPhone = getIntent().getStringExtra("phone");
			if(!TextUtils.isEmpty(initialPhone)){
				phoneInput.setText(initialPhone);
				phoneInput.setEnabled(false);
			}
		}
		showPasswordCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			@Instrumented
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				VdsAgent.onCheckedChanged(this, buttonView, isChecked);
				if (isChecked) {
					//设置输入类型，塞入ture值密码框能够看见，塞入false值密码框不可见
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					//设置输入类型，塞入ture值密码框能够看见，塞入false值密码框不可见
					passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type moves the cursor, so it is put back at the end; the
				// trimmed length is never longer than the text, so the index stays in range.
				String pwdString = passwordInput.getText().toString().trim();
				passwordInput.setSelection(pwdString.length());
			}
		});
		findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// validateInputs has already shown the reason, so this only stops.
				if (!validateInputs()) {
					return;
				}
				resetPassword(passwordInput.getText().toString().trim());
			}
		});
		sendCodeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String phone = phoneInput.getText().toString();
				// The checks run in order (empty, then network, then format), so the first one
				// that fails decides the single toast shown.
				if (StringUtils.isEmpty(phone)) {
					showShortToast("手机号码为空");
					return;
				}
				if (!isNetworkAvailable()) {
					showShortToast("没有网络连接");
					return;
				}
				if (!StringUtils.isValidMobile(phone)) {
					showShortToast("输入的不是手机号");
					return;
				}
				sendSmsCode(phone);
			}
		});
		passwordInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Only warns once the text reaches 18 characters; the text itself is not cut or
				// blocked.
				if(passwordInput.length()>=18){
					showShortToast("密码不能超过18位");
				}
				
			}
		});
		
		findViewById(R.id.homeBack).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				finish();
				
			}
		});

	}
	
	/**
	 * Checks the phone format, then the code, then the password, trimming each; the first failure
	 * shows its own toast and returns false, so at most one message appears.
	 */
	public boolean validateInputs() {
		String phone = phoneInput.getText().toString().trim();
		if(!StringUtils.isValidMobile(phone)){
			showShortToast("请输入正确的手机号");
			return false;
		}
		// 检查验证码是否为空
		String code = codeInput.getText().toString().trim();
		if (StringUtils.isEmpty(code)) {
			showShortToast("验证码为空");
			return false;
		} 
		String passwordString = passwordInput.getText().toString().trim();
		if (StringUtils.isEmpty(passwordString)) {
			showShortToast("密码为空");
			return false;
		} 
		return true;
	}
	
	/**
	 * Sends the trimmed password, phone and code with the stored ticket; the loading dialog opens
	 * in onStart and is dismissed on both outcomes.
	 */
	public void resetPassword(String password){
		BirthdayApi.resetPassword(password.trim(), phoneInput.getText().toString().trim(), codeInput.getText().toString().trim(), ticket
				, new ResultCallback<ParamRequest>() {
			
			@Override
			public void onStart() {
				showLoadingDialog("请稍候...");
			}

			
			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
				
			}
			@Override
			public void onResult(int resultCode, ParamRequest object) {
				dismissLoading();
				// The event depends on whether the phone came prefilled from the intent.
				if(TextUtils.isEmpty(initialPhone)){
					CommonUtils.trackEvent(FindPasswordActivity.this, "click_phone_email", "phone_success");
				}else{
					CommonUtils.trackEvent(FindPasswordActivity.this, "password_modify", "phone_success");
				}

				showShortToast("密码设置成功！");
				finish();
				
			}
		});
	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same pageName.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	public void onDestroy() {
		// Stops the ticks so they no longer update the button after the activity is gone.
		countDownTimer.cancel();
		super.onDestroy();
	}
	
	public void sendSmsCode(String phone){
		sendCodeButton.setClickable(false);
		// Cancelling first and resetting the counter to 30 makes a repeated send count down from
		// the full 30 instead of carrying on an old run.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		countdownSeconds = 30;
		countDownTimer.start();
		sendCodeButton.setClickable(false);
		sendCodeButton.setFocusable(false);
		BirthdayApi.sendCode(phone, BirthdayApi.CodeType.TYPE_FINDPASSWORD, new ResultCallback<ParamRequest>() {
			
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onResult(int resultCode, ParamRequest object) {
				sendCodeButton.setClickable(false);
				// Keeps the server's ticket for the later reset call.
				ticket=object.getParam("ticket");
				
			}
			
			@Override
			public void onError(ApiException e) {
				// On failure the countdown is stopped and the button is enabled again at once, so
				// the user can retry without waiting.
				showShortToast(e.toString());
				sendCodeButton.setClickable(true);
				countDownTimer.cancel();
				sendCodeButton.setText("重新发送");
				sendCodeButton.setClickable(true);
				sendCodeButton.setFocusable(true);
				
			}
		});
		
	}
	
	/**
	 * Writes the activity's countdownSeconds onto sendCodeButton on each tick, and unlocks the
	 * button when time runs out.
	 */
	class CodeCountDownTimer extends CountDownTimer {

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Example: after a send, the first tick lowers 30 to 29 and the button shows 29
            // seconds; the clamp keeps the label from going below 0.
            countdownSeconds--;
            if (countdownSeconds < 0) {
                countdownSeconds = 0;
            }
            sendCodeButton.setText(countdownSeconds + "秒后重发");
        }

        @Override
        public void onFinish() {
            // Enables the button again once the 30 seconds are up.
            sendCodeButton.setText("重新发送");
            sendCodeButton.setClickable(true);
            sendCodeButton.setFocusable(true);
         
        }
    }

}
