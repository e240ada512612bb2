/*
 * Runs WeChat login as a chain of asynchronous BirthdayApi calls. The authorization code is
 * exchanged for an access token and openid, the WeChat profile may be fetched to save the avatar,
 * and then the app's social login runs. On success the account and profile are saved and
 * AuthHelper completes the login behind a loading dialog. The app then opens MainFrameActivity and
 * finishes the hosting activity. A 401 from the social login opens NewLoginActivity with the token
 * and openid instead.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.widget.Toast;

import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.NewLoginActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LoginResult;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.WechatUser;
import com.growingio.android.sdk.autoburry.VdsAgent;

import org.greenrobot.eventbus.EventBus;

public class WeixinLoginHelper {

	/**
	 * Hosts the loading dialog and toasts, and is finished after a successful login.
	 */
	Activity activity;
	private Dialog loadingDialog;

	public WeixinLoginHelper(Activity activity) {
		this.activity = activity;
	}

	public void loginWithWeixinCode(String code) {
		BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onResult(int status, ParamRequest result) {
				// A null result, or an empty token or openid, ends the flow silently with no
				// toast.
				if (result == null) {
					return;
				}
				String token = result.getParam("access_token");
				String snsId = result.getParam("openid");

				if (StringUtils.isEmpty(token) || StringUtils.isEmpty(snsId)) {
					return;
				}
				Person user = AppPrefs.getUserInfo(activity);
				// The WeChat profile is fetched only when the stored user has no linkUrl;
				// otherwise the social login starts at once.
				if (StringUtils.isEmpty(user.getLinkUrl())) {
					loginWithSns(token, snsId);
					
				} else {
					handleSnsLogin(BirthdayApi.SharePlatform.weixin.ordinal(), token, snsId);
				}

			}

			@Override
			public void onError(ApiException error) {
				Toast toast = Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT);
				toast.show();
				VdsAgent.showToast(toast);
			}
		});
	}

	public void loginWithSns(final String token, final String snsId) {

		BirthdayApi.getWeixinUserInfo(token, snsId,
				new ResultCallback<WechatUser>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResult(int status, WechatUser result) {
						// The avatar URL is saved only when present, and the social login proceeds
						// whether the profile call succeeds or fails.
						if (result != null) {
							if (StringUtils.isNotEmpty(result.getHeadImgUrl())) {
								AppPrefs.setPicp(MyApplication.getInstance()
										.getApplicationContext(), result.getHeadImgUrl());
							}
						}
						handleSnsLogin(BirthdayApi.SharePlatform.weixin.ordinal(), token,
								snsId);
					}

					@Override
					public void onError(ApiException error) {
						handleSnsLogin(BirthdayApi.SharePlatform.weixin.ordinal(), token,
								snsId);
					}
				});
	}

	public void handleSnsLogin(final int account_type, final String token,
			final String sns_id) {
		BirthdayApi.snsLogin(account_type, sns_id, token,
				new ResultCallback<LoginResult>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onResult(int status, LoginResult result) {
						if (result == null) {
							Toast toast = Toast.makeText(
									MyApplication.getInstance().getApplicationContext(),
									"未知错误，请重试", Toast.LENGTH_LONG);
							toast.show();
							VdsAgent.showToast(toast);
							return;
						}
						AppPrefs.saveAccount(MyApplication.getInstance()
								.getApplicationContext(), result.getUser());
						// An invalid profile clears the current user instead of being saved.
						if (result.getProfile().isValid()) {
							AppPrefs.saveUserInfo(result.getProfile());
						} else {
							BirthdayApi.updateCurrentUser(null);
						}
						AuthHelper.loginWithCredentials(activity, result,
								account_type == BirthdayApi.SharePlatform.weixin.ordinal() ? token
										: "",
								account_type == BirthdayApi.SharePlatform.weixin.ordinal() ? sns_id
										: "", new AuthHelper.LoginListener() {

									@Override
									public void onStart() {
										showLoading("");

									}

									@Override
									public void onFinish() {
										dismissLoading();
										if (activity != null) {
											Broadcasts
													.sendKillLogBroadcast(activity);
											if(activity != null){
												Broadcasts.sendKillLogBroadcast(activity);
												// Once the dialog is closed, pending API requests
												// are cancelled, a log_status_changed event is
												// posted and the just-logged-in flag is set, all
												// before MainFrameActivity starts. The guide screen
												// is then told to close, and this activity finishes
												// unless it is already finishing.
												BirthdayApi.cancelRequests();
												EventBus.getDefault().post(new UserEvent("log_status_changed"));
												AppPrefs.setJustLoggedIn(activity.getApplicationContext());
												Intent intent = new Intent();
												intent.setClass(MyApplication.getInstance().getApplicationContext(),
														MainFrameActivity.class);
												intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
												intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
												activity.startActivity(intent);
												Broadcasts.sendKillGuideBroadcast(activity);
												if (activity.isFinishing()) {
													return;
												}
												activity.finish();
												
											} 
										}
									}
								});
					}

					@Override
					public void onError(ApiException error) {
						if (error.getCode() == 401) {
							if (activity != null) {
								Broadcasts.sendKillLogBroadcast(activity);

								// After the kill broadcast, the login screen opens 100 ms later on
								// a Handler tied to the calling thread's looper.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent();
										intent.setClass(activity,
												NewLoginActivity.class);
										intent.putExtra("token", token);
										intent.putExtra("snsId", sns_id);
										intent.putExtra("snsType", account_type);
										intent.putExtra("fromBind", true);
										intent.putExtra("fromStart", true);

										activity.startActivity(intent);
									}
								}, 100);

							}
							return;
						}
						// Any other error code only shows the error message in a toast.
						Toast toast = Toast.makeText(
								MyApplication.getInstance().getApplicationContext(), error.getMessage(),
								Toast.LENGTH_LONG);
						toast.show();
						VdsAgent.showToast(toast);
					}

				});
	}

	public void showLoading(String message) {
		try {
			// Any existing dialog is closed first so that only one is shown. A failure while
			// creating or showing the dialog is swallowed.
			dismissLoading();
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			loadingDialog = DialogUtils.createProgressDialog(activity, message);
			Dialog dialog = loadingDialog;
			dialog.show();
			VdsAgent.showDialog(dialog);
		} catch (Exception e) {
		}
	}

	public void dismissLoading() {
		// The field is cleared only when dismiss succeeds; if dismiss throws, the old reference
		// remains.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				loadingDialog = null;
			} catch (Exception e) {

			}
		}
	}
}
