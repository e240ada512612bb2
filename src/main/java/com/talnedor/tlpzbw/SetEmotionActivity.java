/*
 * Edits the user's relationship status text and returns it to the caller on leaving. The text
 * comes from the "emotion" extra and changes through EmotionPickerDialog. For logged-in users a
 * toggle sends the emotion-state flag to the server. A failed request sets the toggle back under
 * the restoringToggle guard so the flip is not sent again. Both the toolbar home button and the
 * back key finish through returnResult, so the caller always gets RESULT_OK with the current text.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.tlpzbw.view.EmotionPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 编辑感情
 */
public class SetEmotionActivity extends BaseActivity {
    @BindView(R.id.tv_emotion)
    TextView tvEmotion;
    @BindView(R.id.emotionLayout)
    LinearLayout emotionLayout;
    @BindView(R.id.emotionToggle)
    ToggleButton emotionToggle;

    /**
     * Current status text; it is null when the extra is absent and nothing has been picked, and it
     * is returned as is.
     */
    private String emotion;

    /**
     * Set while the toggle is put back after a failed request, so the change is not sent again.
     */
    private boolean restoringToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_emotion);
        ButterKnife.bind(this);
        setTitle("你的感情情况");

        emotion = getIntent().getStringExtra("emotion");
        setupViews();
    }

    private void setupViews() {
        // An empty or missing value leaves the field with its layout text.
        if (!TextUtils.isEmpty(emotion)) {
            tvEmotion.setText(emotion);
        }

        tvEmotion.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                openEmotionPicker();
            }
        });

        // The emotion toggle is shown only to logged-in users.
        emotionLayout.setVisibility(isLoggedIn() ? View.VISIBLE : View.GONE);
        emotionToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                // Skips the programmatic flip done in onEmotionFlagFailed.
                if (restoringToggle) {
                    return;
                }
                submitEmotionFlag(isChecked);
            }
        });
    }

    private void openEmotionPicker() {
        new EmotionPickerDialog(SetEmotionActivity.this, emotion,
                new EmotionPickerDialog.OnEmotionSelectedListener() {
                    @Override
                    public void onSelected(String emotion) {
                        // The picker's parameter shadows the field, so the field is set through
                        // the outer-class reference.
                        SetEmotionActivity.this.emotion = emotion;
                        tvEmotion.setText(SetEmotionActivity.this.emotion);
                    }
                });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        VdsAgent.onOptionsItemSelected(this, menuItem);
        // Home returns the result instead of the default navigation, and the handled value is
        // reported to the analytics agent before returning.
        if (menuItem.getItemId() == android.R.id.home) {
            returnResult();
            VdsAgent.handleClickResult(new Boolean(true));
            return true;
        }
        boolean handled = super.onOptionsItemSelected(menuItem);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Back is consumed here so the screen finishes through returnResult and the caller still
        // receives the text.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            returnResult();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Gets a token, then sends the flag. Token failure and request failure both restore the
     * toggle; a null token or a finishing screen returns without restoring.
     */
    private void submitEmotionFlag(final boolean flag) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (isFinishing() || token == null) {
                    return;
                }

                BirthdayApi.setEmotionState(flag, token.getToken(), token.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest response) {
                        dismissLoading();
                        if (isFinishing() || response == null) {
                            return;
                        }

                        // On success the server's "msg" is shown as the toast text.
                        showShortToast(response.getParam("msg"));
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        onEmotionFlagFailed(flag);
                    }
                });
            }

            @Override
            public void onError(ApiException e) {
                onEmotionFlagFailed(flag);
            }
        });
    }

    private void onEmotionFlagFailed(boolean flag) {
        if (isFinishing()) {
            return;
        }
        // Sets the toggle to the opposite of the failed flag. For example, a failed switch-off
        // (flag=false) sets it back to checked.
        restoringToggle = true;
        emotionToggle.setChecked(!flag);
        restoringToggle = false;
        showShortToast("设置失败，请重试");
    }

    /**
     * Always RESULT_OK, even when the text was never changed.
     */
    private void returnResult() {
        Intent data = new Intent();
        data.putExtra("emotion", emotion);
        setResult(RESULT_OK, data);
        finish();
    }
}
