/*
 * Full-screen text input that opens with the soft keyboard shown and is prefilled from the
 * "content" extra. It always returns RESULT_OK with the trimmed text under "content" and an
 * "isSend" flag. Sending requires non-blank text. Tapping the background, pressing back, or the
 * keyboard closing all return with isSend false. A layout listener added shortly after each resume
 * watches the visible window frame to notice when the keyboard goes away.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.EmotionKeyboard;
import com.gyf.barlibrary.ImmersionBar;

public class LiveChatActivity extends BaseActivity {

    @BindView(R.id.bg)
    View bg;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.tv_send)
    TextView tvSend;

    private String content;
    private View.OnLayoutChangeListener layoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ADJUST_RESIZE shrinks the window to make room for the keyboard, and STATE_ALWAYS_VISIBLE
        // opens the keyboard when the screen appears. The layout check in onResume depends on that
        // resizing.
        ImmersionBar.with(this).keyboardEnable(true, WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE).init();
        setContentView(R.layout.activity_live_chat);
        ButterKnife.bind(this);
        readContent();
        setupViews();
    }

    private void readContent() {
        content = getIntent().getStringExtra("content");
    }

    private void setupViews() {
        // Status bar colour can only be set from API 21, so older versions keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        if (!TextUtils.isEmpty(content)) {
            etInput.setText(content);
        }
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Any non-empty text, even just spaces, switches the send button to its active
                // colours. Blank text is still rejected when it is tapped.
                if (charSequence.toString().length() > 0) {
                    tvSend.setBackgroundColor(getResources().getColor(R.color.red));
                    tvSend.setTextColor(getResources().getColor(R.color.white));
                } else {
                    tvSend.setBackgroundResource(R.drawable.shape_rectangle_normal);
                    tvSend.setTextColor(getResources().getColor(R.color.grey_main));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                    showShortToast("请输入内容");
                    return;
                }
                finishWithResult(true);
            }
        });
        // Tapping outside the input area closes the screen as a cancel, but the typed text is
        // still returned.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishWithResult(false);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and handled like a cancel, so the caller gets the text and isSend false
        // instead of RESULT_CANCELED.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The 400 ms delay gives the keyboard time to open before the check starts. The previous
        // listener is removed first so repeated resumes do not stack listeners.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getWindow().getDecorView().removeOnLayoutChangeListener(layoutListener);
                getWindow().getDecorView().addOnLayoutChangeListener(layoutListener = new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        Rect rect = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
                        // Layouts where either bottom is 0 are skipped.
                        if (bottom != 0 && oldBottom != 0) {
                            // If the decor view's bottom, minus the visible frame's bottom, minus
                            // the navigation bar height is 0 or less, the keyboard is judged
                            // closed. For example, 1920 - 1794 - 126 = 0 closes the screen, while
                            // a keyboard covering the frame down to 1200 gives 594 and keeps it
                            // open.
                            if (bottom - rect.bottom - EmotionKeyboard.getNavigationBarHeight(LiveChatActivity.this) <= 0) {
                                finishWithResult(false);
                            }
                        }
                    }
                });
            }
        }, 400);

    }

    /**
     * Hides the keyboard, then returns the trimmed text whether or not it is sent. Callers tell
     * send from cancel by isSend, since the result code is always RESULT_OK.
     */
    private void finishWithResult(boolean isSend) {
        CommonUtils.toggleSoftInput(etInput, false);
        Intent intent = new Intent();
        intent.putExtra("content", etInput.getText().toString().trim());
        intent.putExtra("isSend", isSend);
        setResult(RESULT_OK, intent);
        finish();
    }
}
