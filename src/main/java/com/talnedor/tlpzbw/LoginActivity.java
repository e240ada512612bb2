/*
 * Runs the phone-number screen for quick login, quick registration or binding a phone, and picks
 * the mode from intent flags: bind takes precedence over login, and login over register.
 * readIntentExtras and initViews both run again in onNewIntent, so the mode and the forwarded
 * social login data follow the newest intent. The next button sends the entered phone, the social
 * data and a type code to AuthCodeActivity. The WeChat button sends an authorization request and
 * shows a wait dialog that onResume dismisses. Both actions are blocked while the agreement is
 * unchecked.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.BirthdayApi;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

/**
 * 验证手机号的登录页面
 * 
 */

public class LoginActivity extends LoginStackHelpActivity {

	// ui references
	@BindView(R.id.tv_title)
	TextView tvTitle;
	@BindView(R.id.et_phone)
	EditText etPhone;
	@BindView(R.id.iv_clear)
	ImageView ivClear;
	@BindView(R.id.btn_next)
	Button btnNext;
	@BindView(R.id.iv_agreement)
	ImageView ivAgreement;
	@BindView(com.netease.nim.uikit.R.id.iv_back)
	ImageView ivBack;
	@BindView(R.id.tv_agreement)
	TextView tvAgreement;
	@BindView(R.id.tv_login)
	TextView tvLogin;
	@BindView(R.id.tv_registerEmail)
	TextView tvRegisterEmail;
	@BindView(R.id.tv_explain)
	TextView tvExplain;
	@BindView(R.id.weixin_login)
	LinearLayout weixinLogin;

	private Dialog waitDialog;
	private ImageView loadingIcon;

	/**
	 * Social login data forwarded unchanged to AuthCodeActivity; snsType defaults to 0 and the two
	 * strings to null.
	 */
	private int snsType;
	private String snsId;
	private String token;

	private boolean fromBind;
	private boolean fromLogin;
	private boolean fromRegister;

	/**
	 * Agreement state, checked at first; while it is false, the next button and WeChat login only
	 * show a toast.
	 */
	private boolean agreed = true;

	private IWXAPI wxApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_login_phone);
		ButterKnife.bind(this);
		// The API object is created and registered here, before loginWithWeixin sends any request
		// through it.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		readIntentExtras(getIntent());
		initViews();
	}

	private void readIntentExtras(Intent intent) {

		if (intent == null) {
			return;
		}

		fromBind = intent.getBooleanExtra("fromBind", false);
		fromLogin = intent.getBooleanExtra("fromLogin", false);
		// fromRegister defaults to true, so an intent that sets none of the three flags opens
		// registration mode.
		fromRegister = (intent.getBooleanExtra("fromRegister", true));
		// These come from the given intent, so onNewIntent updates them too.
		snsType = intent.getIntExtra("snsType", 0);
		snsId = intent.getStringExtra("snsId");
		token = intent.getStringExtra("token");
	}

	private void initViews() {

		tvAgreement.setText(Html.fromHtml("同意<u>用户协议</u>"));
		tvLogin.setText(Html.fromHtml("<u>账号密码登录</u>"));
		// 是否隐藏第三方登陆的以及手机号登录的两个textview
		if (fromBind) {
			tvTitle.setText("绑定手机号");
			tvLogin.setVisibility(View.GONE);
			tvRegisterEmail.setVisibility(View.GONE);
			weixinLogin.setVisibility(View.GONE);
			tvExplain.setVisibility(View.VISIBLE);
		} else if (fromLogin) {
			tvTitle.setText("手机快速登录");
			tvLogin.setVisibility(View.GONE);
			weixinLogin.setVisibility(View.VISIBLE);
			tvRegisterEmail.setText(Html.fromHtml("<u>账号密码登录</u>"));
			tvRegisterEmail.setVisibility(View.VISIBLE);
			tvExplain.setVisibility(View.GONE);

		} else if (fromRegister) {
			tvTitle.setText("手机快速注册");
			// fromStart is inherited; when it is set, registration mode hides the account-login
			// link.
			tvLogin.setVisibility(fromStart ? View.GONE : View.VISIBLE);
			weixinLogin.setVisibility(View.VISIBLE);
			tvRegisterEmail.setVisibility(View.GONE);
			tvExplain.setVisibility(View.GONE);
		}
		ivBack.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.anniversary_back_icon, getResources().getColor(R.color.dark_light)));

		ivBack.setOnClickListener(this::onBackClick);
		ivAgreement.setOnClickListener(this::onAgreementToggle);
		tvAgreement.setOnClickListener(this::onAgreementTextClick);

		etPhone.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				// The next button is only restyled, red when text is present and grey when empty;
				// it stays clickable, and startAuthCode rejects an empty number.
				ivClear.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
				if (s.length() > 0) {
					btnNext.setTextColor(getResources().getColor(R.color.white));
					btnNext.setBackgroundResource(R.drawable.text_hint_red_light);
				} else {
					btnNext.setBackgroundResource(R.drawable.text_hint_grey_light);
					btnNext.setTextColor(getResources().getColor(R.color.grey_main));
				}
			}
		});

		ivClear.setOnClickListener(this::onClearClick);
		btnNext.setOnClickListener(this::onNextClick);

		tvLogin.setOnClickListener(this::onAccountLoginClick);

		tvRegisterEmail.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {

				// Reports the click to the VdsAgent instrumentation before acting.
				VdsAgent.onClick(this, v);
				openAccountLogin();
			}
		});

		weixinLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {

				VdsAgent.onClick(this, v);
				if (!agreed) {
					showToast("请先同意用户协议");
					return;
				}
				loginWithWeixin();
			}
		});

	}


	final void onBackClick(View v) {

		confirmExit();
	}

	/**
	 * Checked shows the plain icon, and unchecked shows the same icon tinted grey.
	 */
	final void onAgreementToggle(View v) {

		agreed = !agreed;

		if (agreed) {
			ivAgreement.setImageResource(R.drawable.check_detail);
		} else {
			ivAgreement.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(this, R.drawable.check_detail, getResources().getColor(R.color.grey)));
		}
	}

	final void onAgreementTextClick(View v) {

		openAgreement();
	}

	final void onClearClick(View v) {

		etPhone.setText("");
		ivClear.setVisibility(View.GONE);
	}

	final void onNextClick(View v) {

		if (!agreed) {
			showToast("请先同意用户协议");
			return;
		}

		startAuthCode();

	}

	final void onAccountLoginClick(View v) {

		openAccountLogin();
	}

	/**
	 * Started for result with request code 1, passing fromStart on to the account screen.
	 */
	private void openAccountLogin() {

		Intent intent = new Intent(this, LoginByAccountActivity.class);
		intent.putExtra("fromStart", fromStart);
		startActivityForResult(intent, 1);
	}


	private void openAgreement() {

		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, WebBrowserActivity.class);
		intent.putExtra("style", 0);
		// SINGLE_TOP reuses a browser that is already on top of the stack. NO_USER_ACTION keeps
		// this move from counting as a user-initiated leave, so onUserLeaveHint is not called for
		// it.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		intent.putExtra("forceClose", true);
		startActivity(intent);
	}


	@Override
	@Instrumented
	protected void onNewIntent(Intent intent) {

		VdsAgent.onNewIntent(this, intent);
		super.onNewIntent(intent);

		readIntentExtras(intent);
		initViews();
	}

	@Override
	public void onResume() {

		super.onResume();

		// Coming back from WeChat resumes this screen, so the wait dialog is dismissed and dropped
		// here, and the next showWaitDialog builds a new one.
		if (waitDialog != null && loadingIcon != null) {
			waitDialog.dismiss();
			loadingIcon.clearAnimation();
			waitDialog = null;
		}
	}

	private void loginWithWeixin() {

		// Checks run in order: network first, then whether WeChat is installed, and only then the
		// analytics event and the request.
		if (!BirthdayApi.isNetworkConnected(this)) {
			showToast("没有连接网络");
			return;
		}

		if (!isWeixinInstalled()) {

			showToast("尚未安装微信");
			return;
		}

		MobclickAgent.onEvent(this, "weixin_auth");

		final SendAuth.Req req = new SendAuth.Req();
		req.scope =  "snsapi_userinfo";
		// SendAuth sends state back in its response, which tells whoever handles the response
		// whether login began from the start flow ("start") or elsewhere ("forLog").
		req.state = fromStart ? "start" : "forLog";

		wxApi.sendReq(req);

		showWaitDialog();

	}


	public void showWaitDialog() {

		// Built only when no dialog exists, so repeated calls never stack dialogs. A dialog closed
		// by an outside tap leaves the field set until the next onResume.
		if (waitDialog == null) {
			waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

			View view = getLayoutInflater().inflate(R.layout.dialog_wait, null);
			loadingIcon = (ImageView) view.findViewById(R.id.iv_loading);
			Animation loadingAnim = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
			loadingIcon.startAnimation(loadingAnim);

			// A full-screen translucent window, dimmed by half, behind the spinning icon.
			android.view.WindowManager.LayoutParams lp = waitDialog.getWindow().getAttributes();
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.x = 0;
			lp.y = 0;
			lp.gravity = Gravity.CENTER;
			lp.dimAmount = 0.5f;

			waitDialog.getWindow().setAttributes(lp);
			waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			waitDialog.setContentView(view);
			waitDialog.setCanceledOnTouchOutside(true);

			waitDialog.show();
			VdsAgent.showDialog(waitDialog);
		}

	}



	public boolean isWeixinInstalled() {

		return WeChatShareHelper.getInstance(this).isWeChatInstalled();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is consumed and goes through confirmExit, the same way the back icon does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void confirmExit() {

		// Only bind mode asks before leaving, through a two-button dialog whose listener calls
		// finish; every other mode finishes at once.
		if (fromBind) {

			DialogUtils.showTwoButtonDialogWithTitle(this, "", "离成功注册只差一步了，真的要放弃吗？", "继续注册", null, "取消", new DialogListeners.ButtonClickListener() {

				@Override
				public void onClick(int which) {

					finish();
				}
			});
			return;
		}

		finish();

	}


	private void startAuthCode() {

		String phone = etPhone.getText().toString();
		// Only emptiness is checked; any non-empty text is sent on with the fixed area code 86.
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		Intent intent = new Intent(this, AuthCodeActivity.class);
		intent.putExtra("areaCode", "86");
		intent.putExtra("phone", phone);
		intent.putExtra("snsType", snsType);
		intent.putExtra("token", token);
		intent.putExtra("snsId", snsId);
		intent.putExtra("fromStart", fromStart);
		// The type is 2 for binding and 0 for both login and registration.
		intent.putExtra("type", fromBind ? 2 : 0);
		startActivity(intent);
	}



}
