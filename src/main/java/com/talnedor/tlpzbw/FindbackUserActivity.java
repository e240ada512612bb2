/*
 * Walks a user through recovering an account in four server-checked steps on one screen, followed
 * by a password reset and a closing hint. Each show*Step method sets step, updates the step
 * counter, inflates its view once and swaps it into root through resetView. The matching verify or
 * submit method calls BirthdayApi and, on code 200, calls the next show method. userId from the
 * first check and the token from the fourth feed later calls, and selectedPersons holds the picks
 * for both list adapters. Error codes 411, 412 and 413 lead to dialogs that copy a group number,
 * open another app or close the screen.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.BackupBirthday;
import com.talnedor.app.entity.BackupBirthdayList;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.PackageUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.BirthdayPickerDialog;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 找回账号的界面
 */
public class FindbackUserActivity extends BaseActivity {

    @BindView(R.id.homeBack)
    LinearLayout homeBack;
    @BindView(R.id.tv_step)
    TextView tvStep;
    @BindView(R.id.root)
    LinearLayout root;

    View nameView;
    private View accountView, birthView, birthListView, resetView, finishView;
    /**
     * 1 to 4 for the numbered steps; goBack reads it to pick the tracking label, and it is written
     * into the counter as "n/4". The reset and finish views leave it unchanged, so it stays 4
     * there.
     */
    private int step;
    private String account;//账号,手机号或邮箱
    private TextView birthText;
    /**
     * nameAdapter serves step 2 and birthAdapter step 4; each is replaced with a new instance
     * every time its step is shown.
     */
    private NameAdapter nameAdapter;
    private NameAdapter birthAdapter;
    private BirthdayPickerDialog birthPicker;
    /**
     * Last date chosen in the birthday picker; while it is null the birth step's next button only
     * shows a toast.
     */
    private Birthday selectedBirth;
    /**
     * Taken from the first check's result and sent with every later request; most later load,
     * verify and submit methods return early while it is empty.
     */
    private String userId;
    /**
     * Package name that is checked for an installed version and then launched when the countdown
     * ends.
     */
    private String qqPackage = "com.tencent.mobileqq";
    /**
     * Number copied to the clipboard by both group dialogs.
     */
    private String qqGroup = "123456789";
    private String groupMessage = "该账号存在异常,无法找回,请加入<br/>QQ群:<caption align=center><u>123456789</u></caption><br/>联系管理员,我们会为您处理的";
    private String tooManyMessage = "您输入的错误次数过多<br/>请明天再来找回密码吧";
    private String notInGroupMessage = "您没有选对！建议加入示例应用QQ<br/>群:123456789,联系管理员处理!";
    /**
     * Built on demand by showCountdown and set back to null once the countdown launches the app.
     */
    private Dialog countdownDialog;
    private TextView countdownTitle, countdownContent, countdownText;
    /**
     * Seconds left before launch; showCountdown decrements it on each tick and restores 3 after
     * launching.
     */
    private int countdownSeconds = 3;
    /**
     * Shared by both NameAdapter instances and every ItemClickListener; each new NameAdapter
     * clears it, so the nickname pick does not carry into step 4.
     */
    private ArrayList<BackupBirthday> selectedPersons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findback_user);
        // Binding has to happen before showAccountStep, which writes to tvStep and root.
        ButterKnife.bind(this);

        // Every visit to this screen starts at the account step.
        showAccountStep();
    }

    @OnClick
    public void goBack() {
        // Labels the back event by the current step; any other value tracks nothing, but the
        // screen still closes.
        switch (step) {
            case 1:
                trackEvent("first_back");
                break;
            case 2:
                trackEvent("second_back");
                break;
            case 3:
                trackEvent("third_back");
                break;
            case 4:
                trackEvent("fourth_back");
                break;
        }
        finish();
    }

    /**
     * Replaces all of root's content with one view, so only the current step is visible; a null
     * view leaves the current content in place.
     */
    public void resetView(View view) {
        if (root != null && view != null) {
            root.removeAllViews();
            root.addView(view);
        }
    }

    /**
     * 输入手机号的界面
     */
    public void showAccountStep() {
        step = 1;
        // Html.fromHtml renders the step number in red, e.g. step 1 shows "第1/4步" with the 1
        // coloured.
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        // The view is inflated once and reused when the step is shown again; its click listeners
        // are set again each time, replacing the old ones.
        if (accountView == null) {
            accountView = View.inflate(this, R.layout.view_proving_account, null);
        }

        final EditText accountEdit = (EditText) accountView.findViewById(R.id.et_account);

        accountView.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The trimmed input is kept in account so the finish view can display it.
                account = accountEdit.getText().toString().trim();
                verifyAccount(account);
            }
        });

        resetView(accountView);
    }

    /**
     * 判断手机号邮箱号是否存在,并查询该用户,如果存在,获取到userId,进行下一步
     *
     * @param accountContent 手机号邮箱号
     */
    public void verifyAccount(String accountContent) {
        // Local checks run before any request: empty input, then input that is neither a valid
        // mobile number nor a valid email; each shows a toast and stops.
        if (TextUtils.isEmpty(accountContent)) {
            showShortToast("请先输入手机号或邮箱号");
            return;
        }

        if (!StringUtils.isValidMobile(accountContent) && !StringUtils.isValidEmail(accountContent)) {
            showShortToast("请输入正确的手机号或邮箱号");
            return;
        }

        // onStart shows the loading dialog, and both onError and onResult dismiss it before
        // acting.
        BirthdayApi.checkUserRegistered(accountContent, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                // Codes other than 411, 413 and 400 only close the loading dialog and leave the
                // user on this step.
                switch (exception.getCode()) {
                    case 411:
                        //跳转添加到对应的客服QQ群
                        showQqGroupDialog();
                        break;
                    case 413://次数过多
                        showTooManyErrors();
                        break;
                    case 400:
                        showErrorDialog(exception.getMessage());
                        break;
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                // Only code 200 advances; the userId in the result keys every later request.
                if (code == 200) {
                    trackEvent("first_next");//验证手机号或邮箱号用户是否存在
                    userId = result.getParam("userId");
                    showNameStep();
                }
            }
        });
    }

    /**
     * 回答昵称问题的界面
     */
    public void showNameStep() {
        step = 2;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (nameView == null) {
            nameView = View.inflate(this, R.layout.view_proving_name, null);
        }

        MyListView nameListView = (MyListView) nameView.findViewById(R.id.lv_names);
        // A new single-select adapter is built each time this step shows, and its constructor
        // clears selectedPersons, dropping any earlier pick.
        nameAdapter = new NameAdapter(false);
        nameListView.setAdapter(nameAdapter);

        nameView.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                verifyNames();
            }
        });
        resetView(nameView);
        // Loading starts after the view is attached, so the list is empty until the options
        // arrive.
        loadNameOptions();
    }

    /**
     * 加载回答昵称的选项
     */
    public void loadNameOptions() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Options load silently: onStart shows no loading dialog and errors are ignored, leaving
        // the list empty.
        BirthdayApi.getNickItems(userId, new ResultCallback<BackupBirthdayList>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onResult(int code, BackupBirthdayList result) {
                // A response that arrives while the screen is closing is dropped.
                if (isFinishing()) {
                    return;
                }
                // A null or empty result leaves whatever the adapter already shows.
                if (result == null || result.getBirthdays().size() == 0) {
                    return;
                }
                if (nameAdapter != null) {
                    nameAdapter.setPersons(result.getBirthdays());
                }
            }
        });
    }

    /**
     * 验证昵称
     */
    public void verifyNames() {
        // Nothing is sent until one nickname is ticked.
        if (selectedPersons.size() == 0) {
            showShortToast("请至少选择一个昵称");
            return;
        }

        // The nickname adapter is single-select, so selectedPersons holds at most one entry and
        // the first is the pick.
        final String nameSelected = selectedPersons.get(0).getLabel();
        BirthdayApi.checkNickname(userId, nameSelected, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                // Codes other than 400 and 413 only close the loading dialog.
                switch (exception.getCode()) {
                    case 400:
                        showErrorDialog(exception.getMessage());
                        break;
                    case 413://次数过多
                        showTooManyErrors();
                        break;
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (code == 200) {
                    trackEvent("second_next");//验证昵称
                    showBirthStep();
                }
            }
        });
    }

    /**
     * 填写生日的界面
     */
    public void showBirthStep() {
        step = 3;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (birthView == null) {
            birthView = View.inflate(this, R.layout.view_proving_birth, null);
        }

        // birthText is looked up again each time because the picker callback writes the chosen
        // date into it.
        birthText = (TextView) birthView.findViewById(R.id.tv_birth);
        birthText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openBirthPicker();
            }
        });

        birthView.findViewById(R.id.bt_next).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Next needs a picked date; the no-birthday button below skips this check.
                if (selectedBirth == null) {
                    showShortToast("请先填写生日");
                    return;
                }

                verifyBirth(selectedBirth.getYear(), selectedBirth.getMonth(), selectedBirth.getDay(), selectedBirth.getLunar());
            }
        });

        birthView.findViewById(R.id.bt_nobirth).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The no-birthday answer sends all zeros; on success, year 0 is what selects the
                // "third_next_2" label.
                verifyBirth(0, 0, 0, 0);
            }
        });

        resetView(birthView);
    }

    /**
     * 选择生日
     */
    public void openBirthPicker() {
        // The picker is created on first use and reused for later opens.
        if (birthPicker == null) {
            birthPicker = new BirthdayPickerDialog(this);
        }
        birthPicker.show(new BirthdayPickerDialog.OnBirthdaySelectedListener() {
            @Override
            public void onClick(Birthday aBirth) {
                // A null pick changes nothing and keeps any earlier selection.
                if (aBirth == null) {
                    return;
                }
                selectedBirth = aBirth;
                birthText.setText(selectedBirth.getDateText());
            }
        });
    }

    /**
     * 验证生日
     */
    public void verifyBirth(final int year, int month, int day, int lunar) {

        if (TextUtils.isEmpty(userId)) {
            return;
        }
        BirthdayApi.checkBirthInfo(userId, year, month, day, lunar, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                // 412 opens the group dialog, 413 the too-many dialog and 400 the server message;
                // other codes only close the loading dialog.
                switch (exception.getCode()) {
                    case 412:
                        showNotInGroupDialog();
                        break;
                    case 413://次数过多
                        showTooManyErrors();
                        break;
                    case 400:
                        showErrorDialog(exception.getMessage());
                        break;
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (code == 200) {
                    // year is final so this callback can read it; 0 means the no-birthday button
                    // was used.
                    trackEvent(year == 0 ? "third_next_2" : "third_next_1");//验证生日
                    showBirthListStep();
                }
            }
        });
    }

    /**
     * 选一个备选人列表的界面
     */
    public void showBirthListStep() {
        step = 4;
        tvStep.setText(Html.fromHtml("第<font color='red'>" + step + "</font>/4步"));

        if (birthListView == null) {
            birthListView = View.inflate(this, R.layout.view_proving_birthlist, null);
        }

        // This local shadows the birthListView field: the field holds the inflated layout and the
        // local the list inside it, so the field is reached through this.
        MyListView birthListView = (MyListView) this.birthListView.findViewById(R.id.lv_births);
        // Multi-select adapter; its constructor clears selectedPersons, so the nickname pick is
        // not submitted as a person.
        birthAdapter = new NameAdapter(true);
        birthListView.setAdapter(birthAdapter);

        this.birthListView.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                // Sends the shared list itself, so submitting with nothing ticked sends an empty
                // list, not null.
                submitBirths(selectedPersons);
            }
        });

        this.birthListView.findViewById(R.id.bt_nobirth).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // null marks the none-of-these answer and gives the "fourth_next_2" label on
                // success.
                submitBirths((ArrayList<BackupBirthday>) null);
            }
        });
        resetView(this.birthListView);
        loadBirthOptions();
    }

    /**
     * 加载备选人列表的选项
     */
    public void loadBirthOptions() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Loads silently like the nickname options; errors leave the list empty.
        BirthdayApi.getBackUpItems(userId, new ResultCallback<BackupBirthdayList>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onResult(int code, BackupBirthdayList result) {
                if (isFinishing()) {
                    return;
                }
                if (result == null || result.getBirthdays().size() == 0) {
                    return;
                }
                if (birthAdapter != null) {
                    birthAdapter.setPersons(result.getBirthdays());
                }
            }
        });
    }

    /**
     * @param birthLists 需要提交的备选人列表
     */
    public void submitBirths(final ArrayList<BackupBirthday> birthLists) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        BirthdayApi.checkBirthItems(userId, birthLists, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                // Same routing as the birth check: 400 shows the server message, 412 the group
                // dialog, 413 the too-many dialog, and other codes only close the loading dialog.
                switch (exception.getCode()) {
                    case 400:
                        showErrorDialog(exception.getMessage());
                        break;
                    case 412:
                        showNotInGroupDialog();
                        break;
                    case 413://次数过多
                        showTooManyErrors();
                        break;
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (code == 200) {
                    trackEvent(birthLists == null ? "fourth_next_2" : "fourth_next_1");//验证备选人列表
                    // The token in this response goes with the password reset in the next view.
                    showResetStep(result.getParam("token"));
                }
            }
        });
    }

    /**
     * 输入密码的界面
     */
    public void showResetStep(final String token) {
        // The counter is hidden because the reset and finish views are outside the four numbered
        // steps.
        tvStep.setVisibility(View.GONE);
        if (resetView == null) {
            resetView = View.inflate(this, R.layout.view_reset_psd, null);
        }

        EditText firstEdit = (EditText) resetView.findViewById(R.id.et_first);
        final EditText againEdit = (EditText) resetView.findViewById(R.id.et_again);

        // firstEdit is copied into a final variable so the listener can capture it.
        final EditText finalFirstEdit = firstEdit;
        resetView.findViewById(R.id.bt_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Both entries are compared after trimming, and no other length or content rule is
                // applied here; only a match proceeds, and the trimmed first entry becomes the new
                // password.
                if (!finalFirstEdit.getText().toString().trim().equals(againEdit.getText().toString().trim())) {
                    showShortToast("您两次输入的密码不一致哦");
                    return;
                }
                resetPassword(token, finalFirstEdit.getText().toString().trim());
            }
        });

        resetView(resetView);
    }

    /**
     * 设置新密码
     */
    public void resetPassword(String token, String editText) {
        // The new password is sent with userId and the token from step 4.
        BirthdayApi.robotResetPassword(userId, token, editText, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                trackEvent("success");//找回密码成功
                showFinishStep();
            }
        });
    }

    /**
     * 设置完密码后的引导界面
     */
    public void showFinishStep() {
        tvStep.setVisibility(View.GONE);
        if (finishView == null) {
            finishView = View.inflate(this, R.layout.view_proving_finish, null);
        }
        TextView text = (TextView) finishView.findViewById(R.id.tv_account);
        // Shows the account typed in the first step, read from the account field.
        String content1 = "1、请用账户" + account + "登录，密码是您刚设置的新密码。";
        text.setText(content1);

        finishView.findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        resetView(finishView);
    }

    public void showErrorDialog(String errorMsg) {
        // An empty message shows no dialog at all.
        if (TextUtils.isEmpty(errorMsg)) {
            return;
        }
        DialogUtils.showMessageWithButton(this, "温馨提示", errorMsg, "知道了");
    }

    public void showQqGroupDialog() {
        DialogUtils.showDialogWithOkButton(this, "温馨提示", groupMessage, "复制群号并打开QQ", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                // A version code above 0 is taken to mean the package is installed; only then is
                // the number copied and the countdown started.
                int versionCode = PackageUtils.getVersionCode(FindbackUserActivity.this, qqPackage);
                if (versionCode > 0) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText(qqGroup);
                    showCountdown();
                } else {
                    showShortToast("您的手机未安装QQ");
                }
            }
        });
    }

    public void showTooManyErrors() {
        // The only button closes the whole screen and ends the recovery.
        DialogUtils.showDialogWithOkButton(this, "很抱歉", tooManyMessage, "知道了", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    /**
     * 选择错误时提示加入QQ群处理
     */
    public void showNotInGroupDialog() {
        // The first button just closes the screen; the second copies the group number, shows a
        // toast and then closes as well.
        DialogUtils.showTwoButtonDialogWithTitle(this, "温馨提示", notInGroupMessage,
                "知道了", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                }, "复制群号", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        cmb.setText(qqGroup);
                        showShortToast("已复制群号");
                        finish();
                    }
                }
        );
    }

    public void trackEvent(String labelStr) {
        // Every label goes under one event name, so step and outcome are told apart only by
        // labelStr.
        CommonUtils.trackEvent(this, "click_phone_change", labelStr);
    }

    /**
     * 复制QQ群号后显示提示,3秒后进入QQ
     */
    public void showCountdown() {
        // The dialog is built and shown only on the first call of a run; later calls from the
        // timer go straight to the decrement.
        if (countdownDialog == null) {
            countdownDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            View view = getLayoutInflater().inflate(R.layout.dialog_countdown, null);
            countdownTitle = (TextView) view.findViewById(R.id.tv_title);
            countdownContent = (TextView) view.findViewById(R.id.tv_content);
            countdownText = (TextView) view.findViewById(R.id.tv_countdown);

            countdownTitle.setVisibility(View.GONE);
            countdownContent.setText("QQ群号已经成功复制");
            countdownText.setText("3秒后打开QQ");

            WindowManager.LayoutParams lp = countdownDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.5f;
            countdownDialog.getWindow().setAttributes(lp);
            countdownDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            countdownDialog.setContentView(view);
            // Touching outside dismisses the dialog, but the posted ticks are not cancelled, so
            // the app still opens when the count reaches 0.
            countdownDialog.setCanceledOnTouchOutside(true);
            countdownDialog.show();
            VdsAgent.showDialog(countdownDialog);
        }

        // Trace from 3: this call makes it 2; one second later the tick shows "2秒后打开QQ" and calls
        // again (1), then again (0), and the next tick launches, about three seconds in all.
        countdownSeconds--;

        // Each call creates a Handler on the calling thread and posts one tick for a second later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //从包名获取到该包名对应的启动的Activity
                if (countdownSeconds == 0) {
                    // The package manager gives the launch intent for the package by its name.
                    Intent intent = getPackageManager().getLaunchIntentForPackage(qqPackage);
                    startActivity(intent);
                    countdownDialog.dismiss();
                    // Clearing the dialog and restoring 3 lets a later copy start a fresh
                    // countdown.
                    countdownDialog = null;
                    countdownSeconds = 3;
                } else {
                    countdownText.setText(countdownSeconds + "秒后打开QQ");
                    showCountdown();
                }
            }
        }, 1000);
    }

    /**
     * Lists BackupBirthday options with a checkbox each: single-select for nicknames, multi-select for
     * the people list. The selection lives in selectedPersons, not in the adapter.
     */
    class NameAdapter extends BaseAdapter {
        /**
         * Starts empty, so getCount is 0 until setPersons swaps in the server's list as given.
         */
        private ArrayList<BackupBirthday> persons = new ArrayList<>();
        private boolean multiSelect;

        NameAdapter(boolean multiSelect) {
            // Clearing the activity-wide selection here means each step starts with nothing
            // ticked.
            selectedPersons.clear();
            this.multiSelect = multiSelect;
        }

        public void setPersons(ArrayList<BackupBirthday> persons) {
            this.persons = persons;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return persons.size();
        }

        @Override
        public Object getItem(int position) {
            return persons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder viewHolder;
            // Rows are recycled: a new row is inflated and its holder stored in the tag, and a
            // reused row reads its holder back.
            if (convertView == null) {
                viewHolder = new ItemViewHolder();
                convertView = View.inflate(FindbackUserActivity.this, R.layout.item_validate_info, null);
                viewHolder.itemView = (LinearLayout) convertView.findViewById(R.id.itemView);
                viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                viewHolder.nameText = (TextView) convertView.findViewById(com.netease.nim.uikit.R.id.tv_name);
                viewHolder.itemBirthText = (TextView) convertView.findViewById(R.id.tv_birth);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder) convertView.getTag();
            }
            BackupBirthday person = persons.get(position);

            viewHolder.nameText.setText(person.getLabel());
            // The date line appears only when formatDate returns text; otherwise it is removed
            // from the layout.
            if (!TextUtils.isEmpty(person.formatDate())) {
                viewHolder.itemBirthText.setVisibility(View.VISIBLE);
                viewHolder.itemBirthText.setText(person.formatDate());
            } else {
                viewHolder.itemBirthText.setVisibility(View.GONE);
            }

            // The tick is read from selectedPersons on every bind, so recycled rows never keep an
            // old state; contains depends on BackupBirthday's equals.
            viewHolder.checkBox.setChecked(selectedPersons.contains(person));
            // A new listener on each bind ties the row to its current item, because a recycled row
            // can show a different position.
            viewHolder.itemView.setOnClickListener(new ItemClickListener(this, viewHolder, person, multiSelect));

            return convertView;
        }

    }

    /**
     * Caches a row's child views so getView does not look them up on every bind.
     */
    class ItemViewHolder {
        LinearLayout itemView;
        CheckBox checkBox;
        TextView nameText;
        TextView itemBirthText;
    }

    /**
     * Toggles one row's person in selectedPersons and asks its adapter to redraw; getView creates
     * one on every bind.
     */
    class ItemClickListener implements View.OnClickListener {

        private ItemViewHolder holder;
        private BackupBirthday person;
        private NameAdapter adapter;
        private boolean multiSelect;

        ItemClickListener(NameAdapter adapter, ItemViewHolder holder, BackupBirthday person, boolean multiSelect) {
            this.person = person;
            this.holder = holder;
            this.adapter = adapter;
            this.multiSelect = multiSelect;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);

            // In single-select mode the list is cleared first, so it ends with just this person,
            // or empty if the row was already ticked.
            if (!multiSelect) {
                selectedPersons.clear();
            }
            // The checkbox's shown state picks the toggle: ticked removes the person, unticked
            // adds them.
            if (holder.checkBox.isChecked()) {
                selectedPersons.remove(person);
            } else {
                selectedPersons.add(person);
            }

            if (adapter != null) {
                // The redraw re-reads selectedPersons so every checkbox updates, including rows
                // cleared above.
                adapter.notifyDataSetChanged();
            }
        }
    }

}
