/*
 * Runs the email sign-up screen: the user types an email, a password and a server-issued image
 * captcha, and success leads to login and navigation away. loadCaptcha fetches the image and a
 * ticket. verifyCaptcha checks the typed code, either by itself once four characters are entered
 * or from the submit button. Only after that check passes does submitRegistration send the email,
 * password, code and ticket. The shared codeVerified flag links these steps. After registering,
 * the user is logged in and, if the intent carried a social token, that account is bound. The
 * screen then opens the main frame, the profile-completion page, or finishes with RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RegisterToken;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * The screen takes its inputs from intent extras: snsType, id, token, forLog and fromStart.
 */
public class NewRegistByEmailActivity extends BaseActivity {

	private EditText inputPassword, inputEmail;
	private EditText inputCode;
	/**
	 * ticket is set by each captcha load and must be sent with the matching code. token is the
	 * social-account token from the intent, and a non-empty value makes a successful registration
	 * bind that account.
	 */
	private String ticket, token;
	private ImageView clearCodeIcon, codeImage;
	private LinearLayout clearCodeLayout;
	private int snsType;
	private String snsId;
	private boolean forLogin;
	boolean pendingSubmit = false;
	/**
	 * 验证码已验证通过，才进行下一步的接口调用
	 */
	boolean codeVerified = false;
	/**
	 * When true, success opens the main frame instead of only finishing this screen with
	 * RESULT_OK.
	 */
	boolean fromStart = false;
	String pageName = "NewRegistByEmailActivity";
	private UpdateReceiver updateReceiver;

	/**
	 * Closes the screen when the broadcast registered in onCreate arrives.
	 */
	class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			finishPage();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView adds content, or Android
		// throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newregistbyemail_layout);
		updateReceiver = new UpdateReceiver();
		IntentFilter filter = new IntentFilter(
				"com.octinn.person.update");
		// The receiver registered here is unregistered in onDestroy. Those two calls must stay
		// paired.
		registerReceiver(updateReceiver, filter);
		findViewById(R.id.homeBack).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		snsType = getIntent().getIntExtra("snsType", 0);
		snsId = getIntent().getStringExtra("id");
		token = getIntent().getStringExtra("token");
		forLogin = getIntent().getBooleanExtra("forLog", false);
		setupAgreement();
		fromStart = getIntent().getBooleanExtra("fromStart", false);
		CheckBox checkUseFun = (CheckBox) findViewById(R.id.function);
		inputPassword = (EditText) findViewById(R.id.inputPassword);
		inputEmail = (EditText) findViewById(R.id.inputEmail);
		codeImage = (ImageView) findViewById(R.id.getCode);
		inputCode = (EditText) findViewById(R.id.inputCode);
		clearCodeIcon = (ImageView) findViewById(R.id.clearVerifyCode);
		clearCodeLayout = (LinearLayout) findViewById(R.id.clearVerifyCodeLayout);
		findViewById(R.id.refreshCode).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						loadCaptcha();
					}
				});
		inputCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Verification fires only when the trimmed length becomes exactly 4 and the code
				// is not yet verified. Typing "ab1c" triggers it, and a fifth character does not
				// trigger it again. No submit follows this check.
				int len = s.toString().trim().length();
				if (len == 4 && !codeVerified) {
					// 校验验证码
					verifyCaptcha(false);
				}
				if (len >= 4) {
					clearCodeLayout.setVisibility(View.VISIBLE);
				} else {
					clearCodeLayout.setVisibility(View.GONE);
				}
				// Clears the correct/error mark from any earlier check on every edit, so an old
				// verdict never shows beside changed text.
				clearCodeIcon.setBackgroundResource(0);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		inputPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only warns: the toast appears at 18 or more characters, but input is not cut
				// off.
				if (inputPassword.length() >= 18) {
					showShortToast("密码不能超过18位");
				}
			}
		});

		checkUseFun
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Changing the input type moves the cursor, so the caret is put back at
						// the end of the trimmed text.
						if (isChecked) {
							inputPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
						} else {
							inputPassword
									.setInputType(InputType.TYPE_CLASS_TEXT
											| InputType.TYPE_TEXT_VARIATION_PASSWORD);
						}
						String pwd = inputPassword.getText().toString().trim();
						inputPassword.setSelection(pwd.length());
					}
				});

		// Fetches the first captcha as soon as the views exist.
		loadCaptcha();
		findViewById(R.id.regist).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				submitRegister();
			}
		});
	}

	/**
	 * Binds the social account from the intent extras, first with update set to false. A 409 error
	 * opens a dialog, and its confirm button retries with update set to true. Any other error only
	 * closes the loading dialog. Success then follows the same fromStart rule used after
	 * registration.
	 */
	public void bindSnsAccount(boolean update) {
		BirthdayApi.connectSns(snsType, snsId, token, update,
				new ResultCallback<ParamRequest>() {

					@Override
					public void onStart() {
						showLoadingDialog("请稍候...");
					}

					@Override
					public void onResult(int code, ParamRequest result) {
						dismissLoading();
						if (fromStart) {
							goToMainFrame();
						} else {
							setResult(RESULT_OK);
							finish();
						}
					}

					@Override
					public void onError(final ApiException exception) {
						dismissLoading();
						if (exception.getCode() == 409) {
							DialogUtils.showDialogWithConfirmListeners(
									NewRegistByEmailActivity.this, "",
									exception.getMessage(), "修改",
									new DialogListeners.ButtonClickListener() {

										@Override
										public void onClick(int buttonStyle) {
											bindSnsAccount(true);
										}
									}, "取消", null);
						}
					}
				});
	}

	@Override
	public void onBackPressed() {
		finishPage();
	}

	/**
	 * Checks the fields in order (email present, email format, password present, at least 6
	 * characters) and stops at the first failure with a toast. If the captcha is not verified yet,
	 * it verifies with doSubmit set to true so the submit continues in the success callback.
	 * Otherwise it registers at once.
	 */
	public void submitRegister() {
		String mail = inputEmail.getText().toString().trim();
		String pw = inputPassword.getText().toString().trim();
		if (StringUtils.isEmpty(mail)) {
			showShortToast("请输入email地址");
			return;
		}
		if (!StringUtils.isValidEmail(mail)) {
			showShortToast("邮箱格式不对");
			return;
		}
		if (StringUtils.isEmpty(pw)) {
			showShortToast("请输入密码");
			return;
		} else {
			if (pw.length() < 6) {
				showShortToast("密码长度最少为6位");
				return;
			}
		}

		String verifyCode = inputCode.getText().toString().trim();

		if (!codeVerified) {
			if (StringUtils.isEmpty(verifyCode)) {
				showShortToast("请输入验证码");
				return;
			}
			// 校验验证码
			verifyCaptcha(true);
		} else {
			submitRegistration(mail, pw, verifyCode);
		}
	}

	public void loadCaptcha() {
		// When offline, it returns before codeVerified is reset and before any request, so the
		// current image and verified state stay as they are.
		if (!BirthdayApi.isNetworkConnected(getApplicationContext())) {
			showShortToast("获取验证码失败，请检查网络链接");
			return;
		}
		codeVerified = false;
		BirthdayApi.requestVerifyCode(new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int code, ParamRequest result) {

				// A null result, or an image that does not decode, turns the image view into a
				// refresh button instead.
				if (result == null) {
					showRefreshButton();
					return;
				}
				String img = result.getParam("img");
				ticket = result.getParam("ticket");
				Bitmap bm = decodeCaptcha(img);
				if (bm == null) {
					showRefreshButton();
					return;
				}

				// Changes the existing layout params object in place, setting a 90 by 50 dp area
				// for the image.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) codeImage
						.getLayoutParams();
				params.width = CommonUtils.dipToPx(
						getApplicationContext(), 90);
				params.height = CommonUtils.dipToPx(
						getApplicationContext(), 50);
				codeImage.setImageBitmap(bm);
			}

			@Override
			public void onError(ApiException exception) {
				showRefreshButton();
			}
		});
	}

	/**
	 * The click listener added here stays on the image after a later load succeeds, so tapping the
	 * image still reloads it.
	 */
	public void showRefreshButton() {
		codeImage.setBackgroundResource(R.drawable.account_refresh);
		codeImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				loadCaptcha();

			}
		});
	}

	/**
	 * Drops everything up to the first comma, as in a data-URL prefix, then Base64-decodes the
	 * rest. "prefix,payload" decodes "payload", and a value with no comma is decoded whole. Bad
	 * Base64 is caught and returns null, and so does a decode to an unreadable image.
	 */
	public Bitmap decodeCaptcha(String img) {

		// data:img/jpg;base64,
		String[] s = img.split(",");
		if (s.length > 1) {
			img = s[1];
		}
		try {
			byte[] imgData = Base64.decode(img, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Adds the agreement link after the fixed sentence. LinkMovementMethod is what lets the
	 * ClickableSpan receive taps.
	 */
	public void setupAgreement() {
		TextView tips = (TextView) findViewById(R.id.wordsBottom);
		tips.setText("注册即表示您同意塔罗牌占卜屋");
		SpannableString sp = new SpannableString("用户协议");
		sp.setSpan(new AgreementSpan(0), 0, "用户协议".length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)),
				0, "用户协议".length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tips.append(sp);
		tips.setMovementMethod(LinkMovementMethod.getInstance());
	}

	/**
	 * Whatever value is passed in and kept in style, a click always opens the browser screen with
	 * the extra style set to 0.
	 */
	class AgreementSpan extends ClickableSpan {

		int style;

		public AgreementSpan(int state) {
			style = state;
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setUnderlineText(false);
			ds.bgColor = getResources().getColor(
					R.color.app_background_color);
			ds.setColor(getResources().getColor(R.color.red));
		}

		@Override
		public void onClick(View widget) {
			Intent intent = new Intent();
			intent.setClass(NewRegistByEmailActivity.this,
					WebBrowserActivity.class);
			intent.putExtra("style", 0);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);

			startActivity(intent);
		}
	}

	/**
	 * Reads the code again when called and makes no request if it is empty. Success sets
	 * codeVerified, shows the correct mark and removes the clear action. With doSubmit set, it
	 * reads the fields again and registers. Failure shows the server message and the error mark,
	 * and makes the clear area empty the code field.
	 */
	public void verifyCaptcha(final boolean doSubmit) {
		String verifyCode = inputCode.getText().toString().trim();
		if (StringUtils.isEmpty(verifyCode)) {
			return;
		}
		BirthdayApi.validateCode(verifyCode, new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
				showLoadingDialog("请稍候...");
			}

			@Override
			public void onResult(int code, ParamRequest result) {
				dismissLoading();
				codeVerified = true;
				clearCodeIcon.setBackgroundResource(R.drawable.account_correct);
				clearCodeLayout.setOnClickListener(null);
				if (doSubmit) {
					String mail = inputEmail.getText().toString().trim();
					String pw = inputPassword.getText().toString().trim();
					String verifyCode = inputCode.getText().toString().trim();
					submitRegistration(mail, pw, verifyCode);
				}
			}

			@Override
			public void onError(ApiException exception) {
				showShortToast(exception.getMessage());
				dismissLoading();
				clearCodeIcon.setBackgroundResource(R.drawable.account_error);
				clearCodeLayout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						inputCode.setText("");
					}
				});
			}
		});
	}

	/**
	 * Sends the saved user info and the stored ticket along with the form values. On success it
	 * builds the account from the returned token and uid. For the password it keeps only the
	 * decimal string of pw.hashCode(). It then logs in through AuthHelper.
	 */
	public void submitRegistration(final String mail, final String pw,
			String code) {

		BirthdayApi.registerByMail(mail, pw,
				AppPrefs.getUserInfo(getApplicationContext()), code, ticket,
				new ResultCallback<RegisterToken>() {
					@Override
					public void onStart() {
						showLoadingDialog("正在提交数据...");

					}

					@Override
					public void onResult(int code, RegisterToken result) {
						dismissLoading();
						final UserAccount userInfo = new UserAccount();
						userInfo.setToken(result.getToken());
						userInfo.setUid(result.getUid());
						MobclickAgent.onProfileSignIn(StringUtils
								.buildSignedKey(result.getUid()));
						userInfo.setEmail(mail);
						userInfo.setPassword(String.valueOf(pw.hashCode()));
						dismissLoading();
						showShortToast("恭喜，注册成功！");
						MobclickAgent.onEvent(getApplicationContext(),
								"Reg_done", "email");
						AuthHelper.login(NewRegistByEmailActivity.this,
								new LoginResult(userInfo),
								new AuthHelper.LoginListener() {

									@Override
									public void onStart() {
									}

									@Override
									public void onFinish() {
										// After login, a non-empty social token leads to binding.
										// Without one, a complete profile follows the fromStart
										// rule and an incomplete profile goes to profile
										// completion. The kill-log broadcast is sent in every
										// case.
										if (StringUtils.isNotEmpty(token)) {
											bindSnsAccount(false);
										} else {
											if (MyApplication.getInstance()
													.getAccount()
													.isInfoComplete()) {
												if (fromStart) {
													goToMainFrame();
												} else {
													setResult(RESULT_OK);
													finish();
												}
											} else {
												goToPerfectUser();
											}
										}
										Broadcasts
												.sendKillLogBroadcast(NewRegistByEmailActivity.this);
									}
								});
					}

					@Override
					public void onError(ApiException exception) {
						dismissLoading();
						showShortToast(exception.getMessage());
					}

				});
	}

	/**
	 * Opens profile completion in a new task, passing fromStart through, and closes this screen
	 * with RESULT_OK.
	 */
	private void goToPerfectUser() {
		Intent intent = new Intent(NewRegistByEmailActivity.this,
				NewPerfectUserActivity.class);
		intent.putExtra("fromStart", fromStart);// 是否是首次进入APP注册
		intent.putExtra("hasPhone", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Marks the login as fresh in preferences before opening the main frame with a zoom
	 * transition. It then closes this screen with RESULT_OK.
	 */
	private void goToMainFrame() {
		AppPrefs.setJustLoggedIn(getApplicationContext());
		Intent intent = new Intent();
		intent.setClass(NewRegistByEmailActivity.this, MainFrameActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
		overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause, so the two calls always come as a pair.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child screen that returns RESULT_OK is passed up to this screen's caller, and this
		// screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	/**
	 * Both the back key and the update broadcast close the screen through this method.
	 */
	public void finishPage() {
		finish();
	}

}
