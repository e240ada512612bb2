/*
 * Collects a question of at least five characters over a tappable background and returns it to the
 * caller as an activity result. setupViews reads the "postStyle" and "content" extras, opens the
 * keyboard, and dims the play button while the text is shorter than five characters. Tapping the
 * background, pressing back, or closing the keyboard all end with doPlay false. The play layout,
 * or in postStyle 1 the ask button, ends with doPlay true. Every exit goes through
 * finishWithResult, which sends RESULT_OK with postStyle, doPlay and the trimmed text.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.EmotionKeyboard;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;

public class DiceAskActivity extends BaseActivity {

    @BindView(2131296477)
    View bg;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.iv_play)
    ImageView ivPlay;

    @BindView(R.id.askLayout)
    RelativeLayout askLayout;

    @BindView(R.id.iv_ask)
    ImageView ivAsk;
    @BindView(R.id.playLayout)
    LinearLayout playLayout;

    /**
     * Chooses which button set setupViews shows, and is returned unchanged in the result.
     */
    private int postStyle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this).keyboardEnable(true, 21).init();
        setContentView(R.layout.activity_dice_ask);
        // Must follow setContentView, because binding looks the views up in the inflated layout.
        ButterKnife.bind(this);

        setupViews();

    }

    private void setupViews(){

        postStyle = getIntent().getIntExtra("postStyle",0);

        String content = getIntent().getStringExtra("content");
        etContent.setText(content);
        CommonUtils.toggleSoftInput(etContent, true);

        // Sets the starting alpha for prefilled text; the watcher below only reacts to later
        // edits.
        if(TextUtils.isEmpty(content) || content.length() < 5){
            ivPlay.setAlpha(0.5f);
        }else{
            ivPlay.setAlpha(1f);
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() < 5) {
                    ivPlay.setAlpha(0.5f);
                } else {
                    ivPlay.setAlpha(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finishWithResult(false);
            }
        });

        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Same five-character rule that the alpha reflects; shorter text keeps the screen
                // open and shows a toast.
                if (etContent.getText().toString().length() < 5) {
                    showShortToast("提问不得少于5个字");
                    return;
                }
                finishWithResult(true);
            }
        });

        // In postStyle 1 the ask button replaces the play layout and finishes with doPlay true
        // without the length check.
        if(postStyle == 1){
            playLayout.setVisibility(View.GONE);
            askLayout.setVisibility(View.VISIBLE);
            ivAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finishWithResult(true);
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The listener is attached only 400 ms after resume, so layout changes within that window
        // are not seen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                getWindow().getDecorView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                        Rect r = new Rect();
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        int screenHeight = bottom;

                        // A zero bottom means the view has not been laid out yet, so that pass is
                        // skipped.
                        if(screenHeight != 0 && oldBottom != 0){

                            // Visible frame reaches the bottom: the keyboard was hidden
                            int screenBottom = screenHeight - r.bottom - EmotionKeyboard.getNavigationBarHeight(DiceAskActivity.this);
                            // Example: decor bottom 1920, visible bottom 1800 and navigation bar
                            // 120 give 0, so the screen finishes; with the keyboard up at 1000 the
                            // value is 800 and the screen stays.
                            if(screenBottom <= 0){
                                finishWithResult(false);
                            }
                        }
                    }
                });
            }
        },400);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Consuming back here keeps the default handling from finishing without a result.
            case KeyEvent.KEYCODE_BACK:
                finishWithResult(false);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    private void finishWithResult(boolean doPlay){

        // The keyboard is hidden before finishing so it does not stay over the calling screen.
        CommonUtils.toggleSoftInput(etContent,false);

        Intent intent = new Intent();
        intent.putExtra("postStyle",postStyle);
        intent.putExtra("doPlay",doPlay);
        intent.putExtra("content",etContent.getText().toString().trim());
        setResult(Activity.RESULT_OK,intent);
        finish();
    }

}
