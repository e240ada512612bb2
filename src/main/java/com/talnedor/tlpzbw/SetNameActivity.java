/*
 * Edits either a community nickname (type 1, the default) or a real name (type 2) and returns it
 * to the caller. For a nickname, it loads the profile name and calls updateName with an empty name
 * to fetch the server's notice. Saving a nickname validates it, then updates it, and finishes only
 * when the server reports status 1. For a real name, it checks the certify state or the
 * token-based real-name status, and saving simply returns the typed name. The back button and the
 * back key also finish with RESULT_OK, carrying only the values set so far.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.utils.AppPrefs;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetNameActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.btn_certify)
    Button btnCertify;
    @BindView(R.id.infoLayout)
    LinearLayout infoLayout;
    @BindView(R.id.iv_certifyState)
    ImageView ivCertifyState;

    /**
     * 1 means nickname and 2 means real name, read once from the intent. Any other value sets no
     * title, and save then does nothing beyond the empty check.
     */
    private int type;
    /**
     * The name put into the result. It stays null until a save succeeds, so finishWithResult
     * leaves the extra out before then.
     */
    private String resultName;
    /**
     * Set only from the certification page's result; -1 means none and keeps gender out of the
     * result.
     */
    private int gender = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_name);
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 1);
        initViews();
    }

    private void initViews() {
        String name = getIntent().getStringExtra("name");
        // The passed-in name shows at once. For type 1, loadNickname later overwrites it with the
        // profile nickname when that request returns a result.
        if (!TextUtils.isEmpty(name)) {
            etName.setText(name);
        }
        switch (type) {
            case 1:
                tvTitle.setText("设置社区昵称");
                tvName.setText("社区昵称");
                loadNickname();
                loadNicknameSetting();
                break;
            case 2:
                tvTitle.setText("设置真实姓名");
                tvName.setText("真实姓名");
                loadCertifyState();
                break;
            default:
        }

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitName();
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult();
            }
        });

        btnCertify.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openCertifyPage();
            }
        });
    }

    private void openCertifyPage() {
        Intent intent = new Intent(this, UserCertifyActivity.class);
        intent.putExtra("targetStr", "设置真实姓名");
        startActivityForResult(intent, 1);
    }

    /**
     * When isLoggedIn is false, the info text and save stay visible, and checkRealNameStatus
     * decides whether the field can be edited. Otherwise the field is locked, save is hidden, and
     * the certify state picks the view: "0" shows the certify button and info row, "1" shows the
     * certified icon, and any other value changes nothing.
     */
    private void loadCertifyState() {
        if (!isLoggedIn()) {
            tvInfo.setVisibility(View.VISIBLE);
            tvSave.setVisibility(View.VISIBLE);
            etName.setFocusable(true);
            checkRealNameStatus();
            return;
        }
        tvInfo.setVisibility(View.GONE);
        tvSave.setVisibility(View.GONE);
        etName.setFocusable(false);
        BirthdayApi.getCertifyStatus(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                String certifyState = result.getParam("certify_state");
                if ("0".equals(certifyState)) {
                    ivCertifyState.setVisibility(View.GONE);
                    btnCertify.setVisibility(View.VISIBLE);
                    infoLayout.setVisibility(View.VISIBLE);
                } else if ("1".equals(certifyState)) {
                    ivCertifyState.setVisibility(View.VISIBLE);
                    btnCertify.setVisibility(View.GONE);
                    infoLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    private void loadNickname() {
        // Fetches a profile with an empty id argument and copies its nickname into the field.
        BirthdayApi.fetchProfile("", new ResultCallback<MemberInfo>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, MemberInfo result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                etName.setText(result.getNickname());
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
            }
        });
    }

    /**
     * The name is trimmed, so text of only whitespace counts as empty and just shows a toast.
     */
    private void submitName() {
        final String name = etName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showShortToast("请输入名字");
            return;
        }
        switch (type) {
            case 1:
                validateName(name);
                break;
            case 2:
                setRealNameAndFinish(name);
                break;
            default:
        }
    }

    /**
     * The validation result's content is not read. Any non-null result moves on to updateName,
     * while an error shows its message and stops there.
     */
    private void validateName(final String name) {
        BirthdayApi.validateNickname(name, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                updateName(name);
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    /**
     * Serves two roles: with an empty name it only refreshes the notice text for
     * loadNicknameSetting, and with a real name it saves. The notice is HTML built from msg plus
     * last_time on a new line, skipping a last_time that is empty or the text "null". For example,
     * msg "Limit" and last_time "X" render as two lines. Then status "1" stores the name and
     * finishes, and status "0" clears resultName and stays.
     */
    private void updateName(final String name) {
        // For a non-empty name the flag is set before the request, so it stays set even if the
        // update fails or is rejected.
        if (!TextUtils.isEmpty(name)) {
            AppPrefs.setChangedUser(true);
        }
        BirthdayApi.updateNickname(name, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                StringBuilder sb = new StringBuilder();
                if (!TextUtils.isEmpty(result.getParam("msg"))) {
                    sb.append(result.getParam("msg"));
                }
                if (!TextUtils.isEmpty(result.getParam("last_time"))
                        && !"null".equalsIgnoreCase(result.getParam("last_time"))) {
                    sb.append("<br/>" + result.getParam("last_time"));
                }
                if (!TextUtils.isEmpty(sb.toString())) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(Html.fromHtml(sb.toString()));
                } else {
                    tvInfo.setVisibility(View.GONE);
                }
                // The empty-name call made from loadNicknameSetting stops here, so it never
                // changes resultName or finishes.
                if (TextUtils.isEmpty(name)) {
                    return;
                }
                if ("0".equals(result.getParam("status"))) { // 不能保存
                    resultName = "";
                } else if ("1".equals(result.getParam("status"))) { // 可以保存
                    showShortToast("保存成功");
                    resultName = name;
                    finishWithResult();
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                // Errors from the empty-name call are not shown.
                if (!TextUtils.isEmpty(name)) {
                    showShortToast(error.getMessage());
                }
            }
        });
    }

    /**
     * Both focus flags are set so the field can take focus from touch as well as keys, and
     * requestFocus moves input into it.
     */
    private void enableEditing() {
        etName.setFocusableInTouchMode(true);
        etName.setFocusable(true);
        etName.requestFocus();
    }

    /**
     * Clearing both flags stops the user from focusing the field, while code can still set its
     * text.
     */
    private void disableEditing() {
        etName.setFocusable(false);
        etName.setFocusableInTouchMode(false);
    }

    private void loadNicknameSetting() {
        updateName("");
    }

    /**
     * Gets the auth token first and only then calls checkRealName. A null token or a finishing
     * activity stops the chain, and a token error is ignored without feedback. Status "0" locks
     * the field, "1" unlocks it, and a non-empty msg is shown in tvInfo as plain text.
     */
    private void checkRealNameStatus() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken result) {
                if (isFinishing() || result == null) {
                    return;
                }

                BirthdayApi.checkRealName(result.getToken(), result.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest result) {
                        dismissLoading();
                        if (isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        if ("0".equals(result.getParam("status"))) {
                            disableEditing();
                        } else if ("1".equals(result.getParam("status"))) {
                            enableEditing();
                        }
                        if (!TextUtils.isEmpty(result.getParam("msg"))) {
                            tvInfo.setVisibility(View.VISIBLE);
                            tvInfo.setText(result.getParam("msg"));
                        } else {
                            tvInfo.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
            }
        });
    }

    /**
     * Type 2 sends nothing to the server here; the typed name goes straight into the result.
     */
    private void setRealNameAndFinish(String realName) {
        resultName = realName;
        finishWithResult();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed so the caller still gets RESULT_OK with whatever resultName and gender
        // hold.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void finishWithResult() {
        Intent data = new Intent();
        if (!TextUtils.isEmpty(resultName)) {
            data.putExtra("name", resultName);
        }
        if (gender != -1) {
            data.putExtra("gender", gender);
        }
        // RESULT_OK is set even when neither extra is present; for example, backing out before any
        // save returns an empty intent.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 1 is the certification page started by openCertifyPage. After it succeeds,
        // the certify state is reloaded, and a returned name is put into the field and submitted
        // at once. For type 2 this finishes the activity with that name and the returned gender.
        switch (requestCode) {
            case 1:
                loadCertifyState();
                if (data != null) {
                    String name = data.getStringExtra("name");
                    gender = data.getIntExtra("gender", -1);
                    if (!TextUtils.isEmpty(name)) {
                        etName.setText(name);
                        submitName();
                    }
                }
                break;
        }
    }
}
