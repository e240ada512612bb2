/*
 * Loads the user's profile, lets the user edit avatar, name, gender and birthday, and submits the
 * result. After submitting it goes to the main screen when opened with fromStart, and otherwise
 * just closes. onCreate fetches the profile. showProfile fills the form, attaches its listeners
 * and pulls nickname, sex and head image from the SNS account named by the snsId and token extras.
 * Saving validates the form, then runs validateNickname, updateNickname and updateProfile in a
 * chain, each one starting only when the previous one returned non-null. All edits collect in the
 * shared userProfile, which the last request sends as a whole.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppConstants;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.HintTextView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;

public class NewPerfectUserActivity extends BaseActivity {

	@BindView(R.id.tv_save)
	TextView tvSave;
	@BindView(com.netease.nim.uikit.R.id.avatar)
	CircleImageView avatar;
	@BindView(R.id.etName)
	EditText etName;
	@BindView(R.id.male)
	RadioButton maleRadio;
	@BindView(R.id.female)
	RadioButton femaleRadio;
	@BindView(R.id.genderGroup)
	RadioGroup genderGroup;
	@BindView(R.id.tvBirth)
	HintTextView tvBirth;
	@BindView(R.id.iv_certifyState)
	ImageView ivCertifyState;
	@BindView(R.id.natantView)
    View natantView;
    @BindView(2131298775)
    TextView tvTitle;

	private int snsType;
	/**
	 * Passed with token to getWeixinUserInfo in loadSnsInfo. Both come from the starting intent
	 * and are null when the extras are absent.
	 */
	private String snsId;
	private String token;
	/**
	 * Set in chooseAvatar before the picker opens and read back in takeSuccess, so it always names
	 * the file of the latest pick.
	 */
	private String avatarPath;
	/**
	 * Edited profile shared by every handler. It stays null until getMe returns it or showProfile
	 * creates an empty one.
	 */
	private Person userProfile;
	private TakePhoto takePhoto;

    /**
     * Chooses the page title, what the back key does and where exitPage goes next.
     */
    protected boolean fromStart;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_perfect_user);
		ButterKnife.bind(this);

		snsType = getIntent().getIntExtra("snsType", 0);
		snsId = getIntent().getStringExtra("snsId");
		token = getIntent().getStringExtra("token");
        fromStart = getIntent().getBooleanExtra("fromStart", false);

		// Picker used by chooseAvatar. Its results come back through takeSuccess and takeFail.
		takePhoto = getTakePhoto();

		// Two requests run in a chain, getMe then fetchProfile. showProfile runs when both return
		// non-null or fetchProfile fails, and the save, gender and birthday listeners are attached
		// only inside it. A failed getMe only shows its error.
		BirthdayApi.getMe(new ResultCallback<Person>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int statusCode, Person response) {
				dismissLoading();
				// A response can arrive after the user has left, and returning here keeps it from
				// touching a finishing activity.
				if (isFinishing()) {
					return;
				}

				if (response != null) {
					userProfile = response;
					if (userProfile == null) {
						showShortToast("未知错误");
						return;
					}
                    // The member's nickname is stored through setPageUrl, which is the field the
                    // name box reads in showProfile. A null response leaves the form unshown.
                    BirthdayApi.fetchProfile("", new ResultCallback<MemberInfo>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog();
                        }

                        @Override
                        public void onResult(int statusCode, MemberInfo response) {
                            dismissLoading();
                            if (isFinishing()) {
                                return;
                            }

                            if (response != null) {
                                if (userProfile != null) {
                                    userProfile.setPageUrl(response.getNickname());
                                }
                                showProfile();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            dismissLoading();
                            if (isFinishing()) {
                                return;
                            }
                            // On failure the form is still shown, using the getMe data alone.
                            showShortToast(e.getMessage());
                            showProfile();
                        }
                    });
				}
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				if (!isFinishing()) {
					showShortToast(e.getMessage());
				}
			}
		});
	}

	private void showProfile() {
        tvTitle.setText(fromStart ? "完善资料" : "编辑资料");

		// Falls back to an empty Person so the listeners below never dereference null.
		// validateProfile then blocks saving until name, gender and birthday are filled.
		if (userProfile == null) {
			userProfile = new Person();
		}
		if (!TextUtils.isEmpty(userProfile.getLocalPath())) {
			Glide.with(this).load(userProfile.getLocalPath()).crossFade().into(avatar);
		}
		if (!TextUtils.isEmpty(userProfile.getPageUrl())) {
			etName.setText(userProfile.getPageUrl());
		}
		// State 1 checks male and 0 checks female. Any other value leaves both unchecked. These
		// run before the gender listener is attached, so nothing is written back here.
		if (userProfile.getState() == 1) {
			maleRadio.setChecked(true);
		} else if (userProfile.getState() == 0) {
			femaleRadio.setChecked(true);
		}
		if (userProfile.hasBirthday()) {
			tvBirth.setText(userProfile.snapshotStats().getDateText());
		}

		/** 保存按钮点击事件 */
		tvSave.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				saveProfile();
			}
		});

		genderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			@Instrumented
			public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
				VdsAgent.onCheckedChanged(this, group, checkedId);
				// Any checked id other than male's is stored as 0, which means female.
				userProfile.setState(checkedId == R.id.male ? 1 : 0);
			}
		});

		tvBirth.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				setBirth();
			}
		});

		// Runs after the form is filled, so the SNS nickname, sex and head image overwrite the
		// getMe values once they arrive.
		loadSnsInfo(token, snsId);
	}

	/**
	 * Copies the SNS nickname, sex and head image into the form, into userProfile and into stored
	 * prefs. A null response or an error changes nothing and shows nothing.
	 */
	public void loadSnsInfo(String token, String snsId) {

		BirthdayApi.getWeixinUserInfo(token, snsId, new ResultCallback<WechatUser>() {
			@Override
			public void onStart() {

			}

			@Override
			public void onResult(int statusCode, WechatUser response) {
				if (response != null) {
					String name = response.getNickname();
					etName.setText(name);

					// the SNS profile reports 2 for female and 1 for male
					if (response.getSex() == 2) {
						userProfile.setState(0);
						femaleRadio.setChecked(true);
					} else if (response.getSex() == 1) {
						maleRadio.setChecked(true);
						userProfile.setState(1);
					}

					userProfile.setPageUrl(name);

					AppPrefs.saveToken(NewPerfectUserActivity.this, name, response.getHeadImgUrl());

					Glide.with(NewPerfectUserActivity.this).load(response.getHeadImgUrl())
							.placeholder(R.drawable.default_avator).into(avatar);

					// The head image is used only when the app-wide user has an empty link url, so
					// an avatar already set is kept. The app-wide user is saved in either case.
					Person user = MyApplication.getInstance().getUserInfo();
					if (StringUtils.isEmpty(user.getLinkUrl())) {
						user.setLinkUrl(response.getHeadImgUrl());
						userProfile.setLinkUrl(response.getHeadImgUrl());
					}
					AppPrefs.saveUserMsg(MyApplication.getInstance().getApplicationContext(), user, true);
				}
			}

			@Override
			public void onError(ApiException e) {

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With fromStart, back starts the guide and logs out without finishing this activity.
        // Otherwise exitPage finishes it. Returning true stops the default back handling in both
        // cases.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (fromStart) {
                navigateToGuide();
            } else {
                exitPage();
            }
            return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@OnClick
	public void setBirth() {
        new BirthdayPickerDialog(this, userProfile).show(false, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
                        @Override
                        public void onClick(Birthday stats) {
                            SolarDate solar = stats.toSolar();
                            // A null SolarDate skips the future-date check and is accepted.
                            // Picking tomorrow shows the toast and leaves userProfile unchanged.
                            if (solar != null && solar.isAfter(SolarDate.today())) {
                                showShortToast("日期不能大于今天哦~");
                            } else {
                                userProfile.copyStatsFrom(stats);
                                tvBirth.setText(userProfile.getDateText());
                            }
                        }
                    });
	}

	@OnClick
    public void chooseAvatar() {
		DialogUtils.showListDialog(this, "", new String[] { "从相册选择", "拍照" },
				new DialogListeners.ButtonClickListener() {

					@Override
					public void onClick(int which) {
						// Output is fixed at 400 by 400 with an equal aspect, so the saved avatar
						// is always square.
						CropOptions.Builder builder = new CropOptions.Builder();
						builder.setOutputX(400);
						builder.setOutputY(400);
						builder.setAspectX(400);
						builder.setAspectY(400);
						builder.setWithOwnCrop(true);

						// The millisecond timestamp gives each pick a new file name. The parent
						// directory is created first because the cropped image is written to this
						// uri.
						avatarPath = AppConstants.imageDir + System.currentTimeMillis() + ".jpg";
						File file = new File(avatarPath);
						if (!file.getParentFile().exists()) {
							file.getParentFile().mkdirs();
						}
						Uri uri = Uri.fromFile(file);
						// Item 0 is the gallery entry of the list above. Any other index opens the
						// camera.
						if (which == 0) {
							takePhoto.onPickFromGalleryWithCrop(uri, builder.create());
						} else {
							takePhoto.onPickFromCaptureWithCrop(uri, builder.create());
						}
					}
				});
	}

	@Override
	public void takeSuccess(TResult result) {
		super.takeSuccess(result);
		userProfile.setLinkUrl("file://" + avatarPath);
		Glide.with(this).load(avatarPath).into(avatar);
	}

	@Override
	public void takeFail(TResult result, String msg) {
		super.takeFail(result, msg);
		Toast toast = Toast.makeText(this, "failed" + msg, Toast.LENGTH_SHORT);
		toast.show();
		VdsAgent.showToast(toast);
	}

	private void saveProfile() {
		// The name is read from the text box only at save time, so typing alone never updates
		// userProfile.
		userProfile.setPageUrl(etName.getText().toString());

		if (!validateProfile()) {
			return;
		}

		submitProfile();
	}

	private void submitProfile() {
		// A null result at any stage ends the chain with the loading dialog dismissed and no
		// message shown.
		BirthdayApi.validateNickname(userProfile.getPageUrl(), new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onResult(int statusCode, ParamRequest param) {
				dismissLoading();
				if (isFinishing()) {
					return;
				}

				if (param != null) {
					BirthdayApi.updateNickname(userProfile.getPageUrl(), new ResultCallback<ParamRequest>() {
						@Override
						public void onStart() {
							showLoadingDialog();
						}

						@Override
						public void onResult(int statusCode, ParamRequest param) {
							dismissLoading();
							if (isFinishing()) {
								return;
							}

							if (param != null) {
								// The profile is sent only when the name is non-empty and the
								// rename result's status param equals "1". Any other status shows
								// a failure toast.
								if (!TextUtils.isEmpty(userProfile.getPageUrl())
										&& "1".equals(param.getParam("status"))) {
									BirthdayApi.updateProfile(userProfile, new ResultCallback<ParamRequest>() {
                                        @Override
                                        public void onStart() {
                                            showLoadingDialog();
                                        }

                                        @Override
                                        public void onResult(int statusCode, ParamRequest params) {
                                            dismissLoading();
                                            if (isFinishing()) {
                                                return;
                                            }

                                            // The reminder store is notified and userProfile is
                                            // saved locally before the page exits.
                                            ReminderDao.getInstance().notifyChanged();
                                            AppPrefs.saveUserMsg(NewPerfectUserActivity.this, userProfile, true);

                                            if (fromStart) {
                                                showShortToast("登录成功！");
                                            }

                                            exitPage();
                                        }

                                        @Override
                                        public void onError(ApiException e) {
                                            dismissLoading();
                                            showShortToast(e.getMessage());
                                        }
                                    });
								} else {
									showShortToast("保存失败");
								}
							}
						}

						@Override
						public void onError(ApiException e) {
							dismissLoading();
							showShortToast(e.getMessage());
						}
					});
				}
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}
		});
	}

	private boolean validateProfile() {
		// Checks run in the order name, gender, birthday, and only the first missing item is
		// reported. Gender must be exactly 0 or 1.
		if (StringUtils.isEmpty(userProfile.getPageUrl())) {
			showShortToast("请完善姓名");
			return false;
		} else if (userProfile.getState() != 0 && userProfile.getState() != 1) {
			showShortToast("请完善性别");
			return false;
		} else if (!userProfile.hasBirthday()) {
			showShortToast("请完善生日信息");
			return false;
		}

		return true;
	}

    /**
     * Marks the fresh login in prefs and opens the main screen with a zoom transition. It then
     * sends the kill-log and kill-guide broadcasts. It does not finish this activity itself.
     */
    protected void navigateToMain() {
        AppPrefs.setJustLoggedIn(getApplicationContext());

        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
        overridePendingTransition(
                CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
        Broadcasts.sendKillLogBroadcast(this);
        Broadcasts.sendKillGuideBroadcast(this);
    }

    private void navigateToGuide() {
        AppPrefs.removeVersion(this);

        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);

        // logout runs after the guide activity has been started.
        AuthHelper.logout(this);
    }

    private void exitPage() {
        // Both paths finish this activity. Without fromStart only the kill-log broadcast is sent
        // and no new screen opens.
        if (fromStart) {
            navigateToMain();
        } else {
            Broadcasts.sendKillLogBroadcast(this);
        }

        finish();
    }

}
