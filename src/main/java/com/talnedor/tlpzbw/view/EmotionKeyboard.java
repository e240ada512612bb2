/*
 * Switches the area below a text field between the soft keyboard and an emoji panel of the same
 * height, so the content above does not jump. create builds the object, and the setters must
 * supply the content view, the panel and the edit text before setup or any touch or click, because
 * the listeners read them. When switching while the keyboard is up, the content height is pinned
 * at its current pixel size, the panel or keyboard is swapped, and the weight is restored after a
 * delay. Positive keyboard heights are stored in private preferences so the panel can match them
 * while the keyboard is hidden.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class EmotionKeyboard {

    private InputMethodManager inputMethodManager;
    private SharedPreferences preferences;
    private View emotionPanel;
    private View contentView;
    private EditText editText;
    private Activity activity;

    private EmotionKeyboard() {
    }

    public static EmotionKeyboard create(Activity activity) {
        EmotionKeyboard keyboard = new EmotionKeyboard();
        keyboard.activity = activity;
        keyboard.inputMethodManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.preferences = activity.getSharedPreferences("EmotionKeyboard", Context.MODE_PRIVATE);

        return keyboard;
    }

    public EmotionKeyboard setContentView(View contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindEditText(EditText editText) {
        this.editText = editText;
        this.editText.requestFocus();
        this.editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A tap on the field while the panel is open swaps back to the keyboard. Returning
                // false lets the EditText still handle the touch.
                if (event.getAction() == MotionEvent.ACTION_UP &&
                        emotionPanel.isShown()) {
                    fixContentHeight();
                    hideEmotionPanel(true);
                    // This waits 300 ms to call releaseContentHeight, which waits another 300 ms,
                    // so the weight returns about 600 ms after the tap.
                    EmotionKeyboard.this.editText.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            releaseContentHeight();
                        }
                    }, 300);
                }
                return false;
            }
        });
        return this;
    }

    public EmotionKeyboard bindEmotionButton(final ImageView imgEmo) {
        imgEmo.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Open panel goes back to the keyboard. Open keyboard is swapped for the panel
                // with the content pinned. If neither is open, the panel is shown without pinning.
                // The icon shows the keyboard symbol while the panel is open.
                if (emotionPanel.isShown()) {
                    fixContentHeight();
                    hideEmotionPanel(true);
                    releaseContentHeight();
                    imgEmo.setImageResource(R.drawable.icon_emoji);
                } else {
                    if (isKeyboardVisible()) {
                        fixContentHeight();
                        showEmotionPanel();
                        releaseContentHeight();
                        imgEmo.setImageResource(R.drawable.icon_keyboard);
                    } else {
                        showEmotionPanel();
                        imgEmo.setImageResource(R.drawable.icon_keyboard);
                    }
                }
            }
        });
        return this;
    }

    public EmotionKeyboard setEmotionPanel(View emotionPanel) {
        this.emotionPanel = emotionPanel;
        return this;
    }

    public EmotionKeyboard setup() {
        // Starts with the keyboard hidden and makes the window resize around it, so
        // measureKeyboardHeight can read the keyboard as a shrunken visible frame.
        activity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.hideKeyboard();
        return this;
    }

    public void showEmotionPanel() {
        // Zero or less means no keyboard is up, so the stored height sizes the panel. Measuring
        // must happen before hideKeyboard closes it.
        int keyboardHeight = measureKeyboardHeight();
        int savedKeyboardHeight = 0;
        if (keyboardHeight <= 0) {
            savedKeyboardHeight = getSavedKeyboardHeight();
        } else {
            savedKeyboardHeight = keyboardHeight;
        }
        hideKeyboard();
        emotionPanel.getLayoutParams().height = savedKeyboardHeight;
        emotionPanel.setVisibility(View.VISIBLE);
    }

    public void hideEmotionPanel(boolean showKeyboard) {
        if (emotionPanel.isShown()) {
            // GONE frees the panel's space for the keyboard.
            emotionPanel.setVisibility(View.GONE);
            if (showKeyboard) {
                showKeyboard();
            }
        }
    }

    private void fixContentHeight() {
        // The cast requires contentView to sit in a LinearLayout. A fixed pixel height with zero
        // weight stops it from resizing while the keyboard and panel trade places.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
        params.height = contentView.getHeight();
        params.weight = 0.0f;
        contentView.setLayoutParams(params);
    }

    private void releaseContentHeight() {
        // After 300 ms, weight 1 lets the content fill whatever space remains.
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentView.getLayoutParams();
                params.weight = 1.0f;
                contentView.setLayoutParams(params);
            }
        }, 300);
    }

    public void showKeyboard() {
        editText.requestFocus();
        // The show request is posted so it runs after focus has been taken.
        editText.post(new Runnable() {
            @Override
            public void run() {
                inputMethodManager.showSoftInput(editText, 0);
            }
        });
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(
                editText.getWindowToken(), 0);
    }

    public boolean isKeyboardVisible() {
        return measureKeyboardHeight() > 0;
    }

    /**
     * Checks only the panel's own visibility, whereas the listeners use isShown, which also needs
     * every ancestor to be visible.
     */
    public boolean isPanelShowing() {
        return emotionPanel.getVisibility() == View.VISIBLE;
    }

    /**
     *
     * 测量键盘的高度
     */
    public int measureKeyboardHeight() {
        // The keyboard height is the root view height minus the bottom of the visible frame, less
        // any on-screen navigation bar. For example, 1920 − 1090 gives 830. Only positive results
        // are saved.
        Rect displayFrame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(displayFrame);
        int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
        int keyboardHeight = screenHeight - displayFrame.bottom - getNavigationBarHeight(activity);
        if (keyboardHeight > 0) {
            preferences.edit().putInt("soft_input_height", keyboardHeight).apply();
        }
        return keyboardHeight;
    }

    public static int getNavigationBarHeight(Activity activity) {
        // Returns 0 before API 17. Otherwise the bar height is the real display height minus the
        // usable height, e.g. 1920 − 1794 = 126.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return 0;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        return realHeight > usableHeight ? realHeight - usableHeight : 0;
    }

    public int getSavedKeyboardHeight() {
        return preferences.getInt("soft_input_height", 830);
    }

}
