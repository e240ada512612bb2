/*
 * Logs a user in with a phone number and a verification code sent either by text or by voice call.
 * Either send stores the server's ticket in a field, and confirm passes that ticket, the phone
 * number and the code to the login call. On success the account is saved, along with the profile
 * if it is complete, and a log-status event is posted. After the auth helper finishes, the page
 * either opens the main frame (when fromStart is set) or simply closes. On an error the loading
 * dialog is dismissed and the server message is shown.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.CountTextView;

import org.greenrobot.eventbus.EventBus;

public class LoginWithPhoneActivity extends BaseActivity {

	@BindView(R.id.getCode)
	CountTextView getCode;
	@BindView(R.id.inputCode)
	EditText inputCode;
	@BindView(R.id.inputPhone)
	EditText inputPhone;
	/**
	 * Set only by a successful text or voice code send. It is null if confirm runs before either
	 * send, and each later send replaces it.
	 */
	String ticket;
	private boolean fromStart = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_phone_layout);
		ButterKnife.bind(this);
		fromStart = getIntent().getBooleanExtra("fromStart", false);
	}

	@OnClick(R.id.getCode)
	public void getCode() {
		final String phone = inputPhone.getText().toString();
		if (StringUtils.isEmpty(phone)) {
			showShortToast("请输入手机号");
			return;
		}

		if (!StringUtils.isValidMobile(phone)) {
			showShortToast("请输入正确手机号");
			return;
		}

		// The send is routed through the countdown view's handleClick, whose listener calls
		// sendCode. Validation runs first, so an empty or malformed number is rejected before that
		// point.
		getCode.handleClick(new CountTextView.ClickListener() {
			@Override
			public void onClick() {
				sendCode(phone);
			}
		});

	}

	@OnClick(R.id.confirm)
	public void confirm() {
		String phone = inputPhone.getText().toString().trim();
		String code = inputCode.getText().toString().trim();
		// The phone is checked before the code, so the phone message is the one shown when both
		// are bad.
		if (!StringUtils.isValidMobile(phone)) {
			showShortToast("请输入正确手机号");
			return;
		}

		if (StringUtils.isEmpty(code)) {
			showShortToast("请输入验证码");
			return;
		}
		BirthdayApi.easeLogin("86", phone, code, ticket, new ResultCallback<LoginResult>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int resultCode, LoginResult result) {
				dismissLoading();
				AppPrefs.saveAccount(MyApplication.getInstance().getApplicationContext(),
						result.getUser());
				BirthdayApi.resetClient();
				// An incomplete profile is not stored; the current user is cleared with null
				// instead.
				if (result.getProfile().isComplete()) {
					AppPrefs.saveUserInfo(result.getProfile());
				} else {
					BirthdayApi.updateCurrentUser(null);
				}
				showShortToast("登陆成功！");
				EventBus.getDefault().post(new UserEvent("log_status_changed"));
				AuthHelper.login(LoginWithPhoneActivity.this, result, new AuthHelper.LoginListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onFinish() {
						// Returns early if the page is already closing, so nothing is started from
						// a page that is on its way out.
						if (isFinishing()) {
							return;
						}
						// 跳转主页
						if (fromStart) {
							AppPrefs.setJustLoggedIn(getApplicationContext());
							Intent intent = new Intent();
							intent.setClass(MyApplication.getInstance().getApplicationContext(),
									MainFrameActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
							intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
							startActivity(intent);
							overridePendingTransition(
									CommonUtils.getZoomInAnim(getApplicationContext()),
									CommonUtils.getZoomOutAnim(getApplicationContext()));
							finish();
						} else {
							finish();
						}
					}
				});
			}

			@Override
			public void onError(ApiException error) {
				dismissLoading();
				showShortToast(error.getMessage());
			}
		});
	}

	private void sendCode(String phone) {
		BirthdayApi.sendVerifyCode(phone, 5, "", "", new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int resultCode, ParamRequest result) {
				dismissLoading();
				showShortToast("发送成功！");
				// The ticket from this response is what confirm later sends along with the code.
				ticket = result.getParam("ticket");
			}

			@Override
			public void onError(ApiException error) {
				dismissLoading();
				showShortToast(error.getMessage());
				// Only the text-code path calls showResendText on failure; the voice path just
				// shows the error.
				getCode.showResendText();
			}
		});
	}

	@OnClick(R.id.voiceCode)
	public void sendVoice() {
		DialogUtils.showConfirmDialogWithTitle(this, "接下来我们会电话通知您验证码，请不要拒接", "确定",
				new DialogListeners.ButtonClickListener() {
					@Override
					public void onClick(int which) {
						// The phone is read and validated only after the user confirms the dialog,
						// so any edits made while the dialog is open are used.
						final String phone = inputPhone.getText().toString().trim();
						if (!StringUtils.isValidMobile(phone)) {
							showShortToast("请输入正确手机号");
							return;
						}
						BirthdayApi.sendVoiceCode(phone, 8, new ResultCallback<ParamRequest>() {
							@Override
							public void onStart() {
								showLoadingDialog();
							}

							@Override
							public void onResult(int resultCode, ParamRequest result) {
								dismissLoading();
								showShortToast("发送成功");
								ticket = result.getParam("ticket");
							}

							@Override
							public void onError(ApiException error) {
								dismissLoading();
								showShortToast(error.getMessage());
							}
						});
					}
				});
	}
}
