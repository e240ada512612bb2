/*
 * Collects a name and an ID-card number, groups the card digits with spaces while typing, and asks
 * the server to start an identity check whose returned URL opens in WebBrowserActivity. The submit
 * button runs submitCertify, which checks the input locally and then calls requestCertify. A 429
 * or 430 error leads through fetchCaptcha and showCaptchaDialog back into requestCertify with the
 * stored token and the typed code. The browser's outcome returns through onActivityResult under
 * request code 1 and ends in the reused failure dialog or in a success dialog that finishes this
 * activity with a name and gender.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.ActivityHolder;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class UserCertifyActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.btn_certify)
    Button btnCertify;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * Captcha token from the latest getCaptcha reply; the captcha dialog's confirm handler reads
     * it at click time, so a refreshed captcha replaces it before anything is sent.
     */
    private String ticket;
    /**
     * Base64 image text of the latest captcha, kept so the dialog can be reopened with the same
     * picture after an empty entry.
     */
    private String captchaImage;
    /**
     * Optional "targetStr" extra; showSuccessDialog treats null and empty alike and shows the jump
     * line only when it has text.
     */
    private String jumpTarget;
    /**
     * Created on the first failure and reused afterwards, so its window setup and button listener
     * run once.
     */
    private Dialog failDialog;
    /**
     * Card text length seen by the previous onTextChanged call; only growth past it triggers space
     * insertion, while deletions just update it.
     */
    private int previousCardLength = 0;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certify);
        ButterKnife.bind(this);
        setTitle("");
        jumpTarget = this.getIntent().getStringExtra("targetStr");
        initViews();
    }

    private void initViews() {
        // The provider name is HTML-underlined, but a tap anywhere on this TextView reveals
        // tvInfo, and nothing here hides it again.
        tvServer.setText(Html.fromHtml("本实名认证服务由" + "<u><font color='" + "#3CACDF" + "'>支付宝</font></u>" + "提供"));
        // 服务协议说明
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvInfo.setVisibility(View.VISIBLE);
            }
        });
        // 清除卡号
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setText fires the card watcher as well, so previousCardLength drops to 0 and
                // grouping restarts with the next digit.
                etCard.setText("");
                updateButtonState();
            }
        });
        // 输入姓名
        etName.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        // 输入身份证号码
        etCard.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Groups the number as 6, 8 and the rest: reaching length 6 or 15 appends a space,
                // and reaching 7 or 16 without a space at the split inserts one before the last
                // character. For example, "1234567" becomes "123456 7", and a full 18-character
                // number shows as "110101 19900101 123X", which is 20 characters.
                int current = s.toString().length();
                // Only growth reformats, and after any growth the cursor moves to the end, so an
                // edit in the middle of the number also sends the cursor there.
                if (current > previousCardLength) {
                    if (current == 6 || current == 15) {
                        // setText re-enters this watcher with length 7 (or 16) before
                        // previousCardLength is updated. That nested call finds the space already
                        // in place and leaves the text alone, then this outer call stores 6 (or
                        // 15).
                        etCard.setText(s + " ");
                    } else if (current == 7) {
                        // substring(6) of a 7-character string is only its last character, so this
                        // tests whether the split position already holds the space.
                        if (!" ".equals(s.toString().substring(6))) {
                            etCard.setText(s.toString().substring(0, 6) + " " + s.toString().substring(6));
                        }
                    } else if (current == 16) {
                        if (!" ".equals(s.toString().substring(15))) {
                            etCard.setText(s.toString().substring(0, 15) + " " + s.toString().substring(15));
                        }
                    }
                    //光标位置处理
                    etCard.setSelection(etCard.getText().toString().length());
                }
                // Also runs on shrink, so deleting back past a space and typing again reaches the
                // length-7 or length-16 branch and restores the space.
                previousCardLength = current;
            }

            @Override public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });
        btnCertify.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitCertify();
            }
        });
    }

    /**
     * Changes only appearance: the clear icon and red styling show when both fields have text,
     * grey styling otherwise, and any format error from a failed submit is hidden. No enabled
     * state is set here, so submitCertify repeats the checks.
     */
    private void updateButtonState() {
        tvError.setVisibility(View.GONE);
        // length() counts raw characters, so whitespace-only input still gets the ready styling;
        // the trimmed checks in submitCertify reject it.
        if (etName.length() > 0 && etCard.length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
            btnCertify.setTextColor(getResources().getColor(R.color.white));
            btnCertify.setBackgroundResource(R.drawable.text_hint_red_light);
        } else {
            ivClear.setVisibility(View.GONE);
            btnCertify.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnCertify.setTextColor(getResources().getColor(R.color.grey_main));
        }
    }

    /**
     * Checks run in order: login, empty name, empty card, then format. The first failure shows a
     * toast and stops. Valid input starts the first request with an empty token and code.
     */
    private void submitCertify() {
        if (!isLoggedIn()) {
            showShortToast("请先登录");
            return;
        }
        String name = etName.getText().toString().trim();
        String cardId = etCard.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(cardId)) {
            showShortToast("请输入身份证号码");
            return;
        }
        // Spaces added by the grouping are removed before matching. On a bad format the grey
        // styling and tvError stay until the next edit calls updateButtonState.
        if (!isValidIdCard(removeSpaces(cardId))) {
            showShortToast("格式错误");
            ivClear.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            btnCertify.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnCertify.setTextColor(getResources().getColor(R.color.grey_main));
            return;
        }
        requestCertify("", "");
    }

    /**
     * Re-reads both fields instead of taking them as arguments, so a captcha retry sends whatever
     * the inputs hold when the code is confirmed. The code typed in the captcha dialog arrives as
     * signature.
     */
    private void requestCertify(String ticket, String signature) {
        String name = etName.getText().toString().trim();
        String cardId = etCard.getText().toString().trim();
        BirthdayApi.certifyAccount(name,
                removeSpaces(cardId), ticket, signature, new ResultCallback<ParamRequest>() {
            @Override public void onStart() {
                showLoadingDialog();
            }

            @Override public void onResult(int statusCode, ParamRequest paramRequest) {
                dismissLoading();
                // Does nothing if the activity is closing or the reply is null; a reply without a
                // "url" param is then dropped by openWebPage.
                if (isFinishing() || paramRequest == null) {
                    return;
                }
                openWebPage(paramRequest.getParam("url"));
            }

            @Override public void onError(ApiException e) {
                dismissLoading();
                // 429 and 430 show a toast and start the captcha flow, and 401 and 403 open the
                // failure dialog. Every other code only closes the loading dialog.
                if (e.getCode() == 429 || e.getCode() == 430) {
                    showShortToast(e.getMessage());
                    fetchCaptcha();
                } else if (e.getCode() == 401 || e.getCode() == 403) {
                    showFailDialog(e.getMessage());
                }
            }
        });
    }

    /**
     * Returns "" for null or empty input, so trimmed field text can be passed straight in; only
     * the space character is removed, not other whitespace.
     */
    private String removeSpaces(String s) {
        if (TextUtils.isEmpty(s)) {
            return "";
        }
        return s.replaceAll(" ", "");
    }

    /**
     * Fetches a captcha without a loading dialog and opens the input dialog with its "ticket" and
     * "img" params. onError has no body, so nothing more appears when this fetch fails.
     */
    private void fetchCaptcha() {
        BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {
            @Override public void onStart() {

            }

            @Override public void onResult(int statusCode, ParamRequest paramRequest) {
                if (paramRequest == null) {
                    return;
                }
                showCaptchaDialog(paramRequest.getParam("ticket"), paramRequest.getParam("img"));
            }

            @Override public void onError(ApiException e) {

            }
        });
    }

    /**
     * Builds the dialog on the activity held by ActivityHolder rather than on this one. It shows
     * nothing when the image text is empty or that activity is null or finishing. The arguments
     * are stored in ticket and captchaImage first, so the refresh and confirm handlers below share
     * them.
     */
    public void showCaptchaDialog(String ticket, final String captchaImage) {
        if (TextUtils.isEmpty(captchaImage)) {
            return;
        }
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.ticket = ticket;
        this.captchaImage = captchaImage;
        // decodeImage can return null for bad data, which leaves the ImageView empty.
        Bitmap bitmap = decodeImage(this.captchaImage);
        View contentView = View.inflate(activity, R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) contentView.findViewById(R.id.input);
        final ImageView codeImage = (ImageView) contentView.findViewById(R.id.codeImg);
        codeImage.setImageBitmap(bitmap);
        // Tapping the picture loads a new captcha. On success both shared fields are replaced
        // before the bitmap, so the next confirm sends the token that matches the visible picture.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override @Instrumented public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {
                    @Override public void onStart() {
                        showLoadingDialog();
                    }

                    @Override public void onResult(int statusCode, ParamRequest paramRequest) {
                        dismissLoading();
                        // A reply without an image keeps the old picture and the old token
                        // together.
                        if (paramRequest == null || TextUtils.isEmpty(paramRequest.getParam("img"))) {
                            return;
                        }
                        UserCertifyActivity.this.ticket = paramRequest.getParam("ticket");
                        UserCertifyActivity.this.captchaImage = paramRequest.getParam("img");
                        codeImage.setImageBitmap(decodeImage(UserCertifyActivity.this.captchaImage));
                    }

                    @Override public void onError(ApiException e) {
                        dismissLoading();
                    }
                });
            }
        });
        DialogUtils.showViewTwoButtonDialog(activity, "请输入验证码", contentView, "确定", new DialogListeners.ButtonClickListener() {
            @Override public void onClick(int which) {
                String code = input.getText().toString().trim();
                // An empty code reopens the dialog with the stored token and picture instead of
                // sending a request.
                if (StringUtils.isEmpty(code)) {
                    showShortToast("输入的验证码为空");
                    showCaptchaDialog(UserCertifyActivity.this.ticket, UserCertifyActivity.this.captchaImage);
                    return;
                }
                // The trimmed code is sent as the signature argument along with the stored token.
                requestCertify(UserCertifyActivity.this.ticket, code);
            }
        }, "取消", null);
    }

    /**
     * Uses the text after the first comma when one exists, so "data:image/png;base64,AAAA" yields
     * "AAAA"; otherwise the whole string is decoded. Decode exceptions and undecodable bytes give
     * null. imageData must not be null, because split runs outside the try.
     */
    public Bitmap decodeImage(String imageData) {
        String[] array = imageData.split(",");
        String data = array.length > 1 ? array[1] : imageData;
        try {
            byte[] decode = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decode, 0, decode.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Request code 1 is the value onActivityResult checks before reading the certification
     * outcome.
     */
    private void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        startActivityForResult(intent, 1);
    }

    /**
     * Accepts 15 digits, 18 digits, or 17 digits followed by X, x, y or Y; only the shape is
     * checked. For example, "11010119900101123X" passes, while a 16-digit string or one with a
     * letter inside fails.
     */
    public boolean isValidIdCard(String idCard) {
        if (TextUtils.isEmpty(idCard)) {
            return false;
        }
        String regularExpression = "(^[0-9]{15}$)|(^[0-9]{18}$)|(^[0-9]{17}([0-9]|X|x|y|Y)$)";
        return idCard.matches(regularExpression);
    }

    /**
     * Builds the dialog once and keeps it in failDialog; later calls only update its text and show
     * it if it is hidden. An empty msg leaves the layout's text, or the previous failure's
     * message, in place.
     */
    private void showFailDialog(String msg) {
        if (failDialog == null) {
            failDialog = new Dialog(UserCertifyActivity.this,
                    android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = failDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7F;
            failDialog.getWindow().setAttributes(lp);
            failDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            failDialog.setContentView(R.layout.dialog_certify_fail);
            // Outside taps do not close it; the confirm button's listener dismisses it.
            failDialog.setCanceledOnTouchOutside(false);
            failDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
                @Override @Instrumented public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    failDialog.dismiss();
                }
            });
        }
        TextView tv = (TextView) failDialog.findViewById(R.id.tv_content);
        if (!TextUtils.isEmpty(msg)) {
            tv.setText(msg);
        }
        if (!failDialog.isShowing()) {
            failDialog.show();
            VdsAgent.showDialog(failDialog);
        }
    }

    /**
     * Builds a fresh full-screen dialog on every call and sends a broadcast. After 2000 ms it
     * closes the dialog, returns RESULT_OK with the name and gender, and finishes. new Handler()
     * binds to the calling thread's looper, which is the main thread when this is reached from
     * onActivityResult.
     */
    private void showSuccessDialog(final String name, final int gender) {
        final Dialog dialog = new Dialog(UserCertifyActivity.this,
                android.R.style.Theme_Translucent_NoTitleBar);
        View view = getLayoutInflater().inflate(R.layout.dialog_certify_success, null);
        TextView tvInfo = (TextView) view.findViewById(R.id.tv_info);
        // Without a jumpTarget the jump line is hidden.
        if (!TextUtils.isEmpty(jumpTarget)) {
            tvInfo.setVisibility(View.VISIBLE);
            tvInfo.setText("正在跳转到 - " + jumpTarget);
        } else {
            tvInfo.setVisibility(View.GONE);
        }
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.x = 0;
        lp.y = 0;
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.5F;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(view);
        // An outside tap can close the dialog early, but the delayed runnable still runs and
        // finishes the activity.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // Sent as soon as the dialog appears, before the delay, so receivers are told while this
        // screen is still open.
        sendBroadcast(new Intent("com.octinn.login"));
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override public void run() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("gender", gender);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 2000L);
    }

    /**
     * Acts only on RESULT_OK under request code 1. The "resultCode" extra picks the dialog: 0,
     * which is also the value when the extra is missing, means failure with "errorMsg"; 1 means
     * success; any other value shows nothing. A null data intent counts as a failure with no
     * message.
     */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || requestCode != 1) {
            return;
        }
        if (data != null) {
            int result = data.getIntExtra("resultCode", 0);
            String msg = data.getStringExtra("errorMsg");
            if (result == 0) {
                showFailDialog(msg);
            } else if (result == 1) {
                String name = data.getStringExtra("name");
                // gender is -1 when the extra is absent and is passed on unchanged.
                int gender = data.getIntExtra("gender", -1);
                showSuccessDialog(name, gender);
            }
        } else {
            showFailDialog("");
        }
    }
}
