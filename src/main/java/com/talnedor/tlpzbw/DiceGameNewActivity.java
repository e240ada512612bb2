/*
 * Runs a dice-reading screen. The user writes a question and starts a roll, which spins a 3D tag
 * cloud of dice loaded from an asset file while a progress bar fills over three seconds; the
 * server's result is then shown as three dice images flying into a row, followed by an explanation
 * list. The spin speed is driven by uiHandler messages that call accelerate or decelerate again
 * and again, and these share rollCount and delayMs. The reveal waits for both a full bar and a
 * stored diceResult. Tapping consult leads through login, an optional circle lookup, a coupon
 * check and a pay screen, and their results come back through onActivityResult by request code.
 */
package com.talnedor.tlpzbw;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.adapter.DiceExplainAdapter;
import com.talnedor.app.adapter.TagCloudAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.DiceResultList;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.Dice;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.LogStorage;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.tlpzbw.view.MyListView;
import com.talnedor.tlpzbw.view.MyScrollView;
import com.talnedor.tlpzbw.view.ThreeDTagCloud.TagCloudView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiceGameNewActivity extends BasePayActivity {

    @BindView(R.id.dice_background)
    LinearLayout rootLayout;
    @BindView(R.id.iv_dice_back)
    ImageView ivBack;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;
    @BindView(R.id.title_layout)
    RelativeLayout titleLayout;
    @BindView(R.id.tagcloud_3d)
    TagCloudView tagCloud;
    @BindView(R.id.ll_start)
    LinearLayout llStart;
    @BindView(R.id.ll_edit_content)
    LinearLayout llEdit;
    @BindView(R.id.et_edit_content)
    TextView editContent;
    @BindView(R.id.btn_start)
    Button btnStart;
    @BindView(R.id.btn_dice)
    Button btnDice;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.iv_dice1)
    ImageView ivDice1;
    @BindView(R.id.iv_dice2)
    ImageView ivDice2;
    @BindView(R.id.iv_dice3)
    ImageView ivDice3;
    @BindView(R.id.view_position)
    View positionView;
    @BindView(R.id.sb_progress)
    SeekBar progressSeek;
    @BindView(R.id.list_explain)
    MyListView listExp;
    @BindView(R.id.btn_consult)
    Button btnConsult;
    @BindView(R.id.ll_dice_explain)
    LinearLayout explainLayout;
    @BindView(R.id.scroll_dice)
    MyScrollView scrollLayout;

    /**
     * Message codes for uiHandler: 0 makes it call accelerate and 2 makes it call decelerate; each
     * of those methods posts the same code again to keep its loop going.
     */
    private final int stateIdle = 0;
    private final int stateReady = 2;
    private ForumEntity forumEntity;
    private TagCloudAdapter tagAdapter;
    private List<Dice> diceList = new ArrayList<>();

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every speed step may touch tagCloud directly. A loop ends only when stopTimer
     * clears the queue or decelerate stops posting.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case stateIdle:
                    accelerate();
                    break;
                case stateReady:
                    decelerate();
                    break;
            }
        }
    };
    /**
     * Set on the first dice tap so later taps don't start another fetch or speed loop; the fetch
     * error paths reset it so the user can roll again.
     */
    private boolean diceStarted = false;
    private DiceResultList diceResult;
    private ImageView currentDice;
    private int counter = 0;
    private boolean hasEditedText = false;
    private String questionText;
    private int postStyle;
    private String prefix;
    /**
     * Default tag, replaced by a "trace" extra and then by the "r" field of the intent JSON.
     */
    private String traceTag = "dice_game";

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_dice_game_new);
    ButterKnife.bind(this);
    // Must run before initViews, which copies questionText into the question field.
    readIntent();
    initViews();
    loadChatLink();
    // The views are built first, so the error dialog sits over a complete screen.
    if (!isNetworkAvailable()) {
        showNetworkError();
    }
}

    /**
     * Builds the post entity from the launch intent. When intent JSON is present, traceTag is
     * overwritten by optString("r"), which yields an empty string if "r" is missing: a "trace"
     * extra of "x" plus JSON without "r" ends with an empty tag.
     */
    private void readIntent() {
        forumEntity = new ForumEntity();
        String trace = getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            traceTag = trace;
        }
        JSONObject data = getIntentJson();
        if (data != null) {
            traceTag = data.optString("r");
            forumEntity.setType(2);
            forumEntity.setCircleId(data.optString("circleId"));
            forumEntity.setQuestionPostId(data.optString("postId"));
            forumEntity.setQuestionOperator(data.optString("operator"));
            postStyle = data.optInt("postStyle");
            prefix = data.optString("prefix");
            questionText = data.optString("q");
        }
        forumEntity.setR(traceTag);
    }

    /**
     * Confirm, cancel and dismiss each close the activity, so no path leaves the user on an
     * offline screen.
     */
    private void showNetworkError() {
    DialogUtils.showTwoButtonDialogWithCancel(this, "提示", "网络连接失败，请重试", "确定",
            new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int required) {
                    finish();
                }
            },
            "取消", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int required) {
                    finish();
                }
            }, new DialogListeners.CancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    finish();
                }
            });
}

/**
 * Sets up the title, the back button, the dice cloud, the question field and the progress
 * animation that times the roll.
 */
private void initViews() {
    tvActionTitle.setText("占星骰子");
    progressSeek.setMax(100);
    ivBack.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            finish();
        }
    });
    loadDices();
    // A question passed in the intent is shown at once; otherwise the layout's own text stays.
    if (!TextUtils.isEmpty(questionText)) {
        editContent.setText(questionText);
    }
    editContent.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            // The first tap ever shows the intro dialog and stores the flag; every later tap opens
            // the question editor with the current text under request code 0. The cloud is locked
            // while the editor is open and is unlocked again in onActivityResult.
            if (AppPrefs.isDiceShowDia()) {
                tagCloud.setOnTouch(true);
                llEdit.setVisibility(View.GONE);
                Intent i = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
                if (!TextUtils.isEmpty(editContent.getText().toString())) {
                    i.putExtra("content", editContent.getText().toString());
                }
                DiceGameNewActivity.this.startActivityForResult(i, 0);
            } else {
                showIntroDialog();
                AppPrefs.setDiceShowDia();
            }
        }
    });
    // progressAnimator is a field initialised at its declaration, so it already exists when
    // onCreate reaches here.
    progressAnimator.setDuration(3000);
    progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            int value = (int) valueAnimator.getAnimatedValue();
            progressSeek.setProgress(value);
            // Checked on every frame but returns until the bar reads 100, so this path starts the
            // reveal only when the server answered before the bar filled.
            onRollFinished();
        }
    });
}

/**
 * Asks the server for a chat entry for this screen; an empty uri hides the link with INVISIBLE,
 * which keeps its layout space. Errors are ignored and leave the link as laid out.
 */
private void loadChatLink() {
    BirthdayApi.getChatEntrance("dice", new ResultCallback<ParamRequest>() {
        @Override
        public void onStart() {
        }

        @Override
        public void onResult(int code, final ParamRequest param) {
            if (isFinishing() || param == null) {
                return;
            }
            final String uri = param.getParam("uri");
            tvChat.setVisibility(TextUtils.isEmpty(uri) ? View.INVISIBLE : View.VISIBLE);
            tvChat.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    CommonUtils.handleUrl(DiceGameNewActivity.this, uri);
                }
            });
        }

        @Override
        public void onError(ApiException error) {
        }
    });
}

/**
 * The intro dialog is built once and then reused on later calls.
 */
private Dialog introDialog;
private Button answerButton;
private ImageView introCloseView;

/**
 * Shows a full-screen, dimmed, translucent intro that cannot be closed by an outside touch; each
 * way out leads to the question editor.
 */
private void showIntroDialog() {
    if (introDialog == null) {
        introDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams lp = introDialog.getWindow().getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        lp.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        lp.x = 0; // 新位置X坐标
        lp.y = 0; // 新位置Y坐标
        lp.gravity = Gravity.CENTER;
        lp.dimAmount = 0.7f; // 透明度
        introDialog.getWindow().setAttributes(lp);
        introDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        introDialog.setContentView(R.layout.dialog_dice_introduce);
        introDialog.setCanceledOnTouchOutside(false);
    }
    // The views are found and the listeners set again on each call; this just repeats the same
    // binding when the dialog is reused.
    answerButton = (Button) introDialog.findViewById(R.id.btn_answer);
    introCloseView = (ImageView) introDialog.findViewById(R.id.ib_close_dice);
    answerButton.setOnClickListener(dialogClickListener);
    introCloseView.setOnClickListener(dialogClickListener);
    // Back acts like the dialog's buttons. Returning true consumes the key, so the dialog's
    // default back-cancel never runs.
    introDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (introDialog != null && introDialog.isShowing()) {
                    introDialog.dismiss();
                    tagCloud.setOnTouch(false);
                    Intent i = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
                    DiceGameNewActivity.this.startActivityForResult(i, 0);
                }
                return true;
            }
            return false;
        }
    });
    // Prevents a second show and locks the cloud while the intro is visible.
    if (!introDialog.isShowing()) {
        introDialog.show();
        VdsAgent.showDialog(introDialog);
        tagCloud.setOnTouch(true);
    }
}

/**
 * Shared by the answer and close buttons, so both dismiss the intro and open the question editor
 * under request code 0.
 */
private View.OnClickListener dialogClickListener = new View.OnClickListener() {
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (introDialog != null && introDialog.isShowing()) {
            introDialog.dismiss();
            tagCloud.setOnTouch(false);
            Intent i = new Intent(DiceGameNewActivity.this, DiceGameNewAskActivity.class);
            DiceGameNewActivity.this.startActivityForResult(i, 0);
        }
    }
};

/**
 * Swaps the start panel for the question panel.
 */
@OnClick(R.id.btn_start)
public void start() {
    llStart.setVisibility(View.GONE);
    llEdit.setVisibility(View.VISIBLE);
}

/**
 * Only the first tap prepares the cloud, starts the speed-up loop and requests the result; every
 * tap hides both panels, shows the bar and starts the three-second progress animation.
 */
@OnClick(R.id.btn_dice)
public void dice() {
    if (!diceStarted) {
        prepareRoll();
        accelerate();
        fetchDiceResult();
    }
    diceStarted = true;
    llEdit.setVisibility(View.GONE);
    llStart.setVisibility(View.GONE);
    progressSeek.setVisibility(View.VISIBLE);
    progressAnimator.start();
}

/**
 * Reached from the progress update and from the fetch callback, so whichever finishes last starts
 * the reveal. For example, if the server answers at 1 s the bar is near a third, so it returns; at
 * 3 s the bar hits 100 and the dice appear.
 */
private void onRollFinished() {
    if (progressSeek.getProgress() < 100)
        return;
    if (diceResult == null)
        return;
    stopRoll();
    showDice(1);
}

/**
 * Shared by showDice and its nested listener. Each call overwrites them, but the next die starts
 * only after the previous move ends, so the values are never read for the wrong die.
 */
private float targetX = 0;
private float targetY = 0;
private int animDuration = 0;

/**
 * Reveals dice 1 to 3 in a chain. Each die loads image index-1 from the upload responses, grows
 * from 0.3 to full size in 100 ms, then moves with speed-up in 400, 300 or 200 ms; when the move
 * ends it calls the next index, and index 4 shows the explanation. At least three upload responses
 * are needed. The targets are (-110 dp, 220 dp), (0, 220 dp) and (110 dp, 220 dp), a row of three
 * below the start point.
 */
private void showDice(final int index) {
    positionView.setVisibility(View.VISIBLE);
    switch (index) {
        case 1:
            currentDice = ivDice1;
            animDuration = 400;
            ivDice1.setVisibility(View.VISIBLE);
            Glide.with(this).load(((QiniuUploadResp) diceResult.getUploadResponses().get(0)).getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(ivDice1);
            targetX = -(CommonUtils.dipToPx(this, 110.0F));
            targetY = CommonUtils.dipToPx(this, 220.0F);
            break;
        case 2:
            currentDice = ivDice2;
            animDuration = 300;
            ivDice2.setVisibility(View.VISIBLE);
            Glide.with(this).load(((QiniuUploadResp) diceResult.getUploadResponses().get(1)).getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(ivDice2);
            targetX = 0;
            targetY = CommonUtils.dipToPx(this, 220.0F);
            break;
        case 3:
            currentDice = ivDice3;
            animDuration = 200;
            ivDice3.setVisibility(View.VISIBLE);
            Glide.with(this).load(((QiniuUploadResp) diceResult.getUploadResponses().get(2)).getUrl()).diskCacheStrategy(DiskCacheStrategy.SOURCE).crossFade().into(ivDice3);
            targetX = CommonUtils.dipToPx(this, 110.0F);
            targetY = CommonUtils.dipToPx(this, 220.0F);
            break;
        case 4:
            showExplain();
            return;
        default:
            return;
    }
    ObjectAnimator scaleAnimX = ObjectAnimator.ofFloat(currentDice, "scaleX", 0.3f, 1.0f);
    ObjectAnimator scaleAnimY = ObjectAnimator.ofFloat(currentDice, "scaleY", 0.3f, 1.0f);
    AnimatorSet scaleSet = new AnimatorSet();
    scaleSet.playTogether(scaleAnimX, scaleAnimY);
    scaleSet.setInterpolator(new LinearInterpolator());
    scaleSet.setDuration(100);
    scaleSet.start();
    // The listener is added just after start(), which still works because the 100 ms end arrives
    // later on the same main thread.
    scaleSet.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Starts from the die's current offset, so the move ends at the absolute target
            // whatever offset it had.
            ObjectAnimator transAnimX = ObjectAnimator.ofFloat(currentDice, "translationX", currentDice.getTranslationX(), targetX);
            ObjectAnimator transAnimY = ObjectAnimator.ofFloat(currentDice, "translationY", currentDice.getTranslationY(), targetY);
            AnimatorSet transSet = new AnimatorSet();
            transSet.playTogether(transAnimX, transAnimY);
            transSet.setInterpolator(new AccelerateInterpolator());
            transSet.setDuration(animDuration);
            transSet.start();
            transSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    switch (index) {
                        case 1:
                            showDice(2);
                            break;
                        case 2:
                            showDice(3);
                            break;
                        case 3:
                            showDice(4);
                            break;
                    }
                }
            });
        }
    });
}

/**
 * Fills the explanation list from the result items and wires consult to the pay flow. After 200 ms
 * it locks the scroll view, shows the panel and slides the whole screen up.
 */
private void showExplain() {
    listExp.setAdapter(new DiceExplainAdapter(this, diceResult.getItems()));
    btnConsult.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            notifyPaySuccess();
        }
    });
    Handler delayHandler = new Handler();
    delayHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
            scrollLayout.setCanTouch(false);
            explainLayout.setVisibility(View.VISIBLE);
            slideRootUp();
        }
    }, 200);
}

/**
 * Animates to an absolute -385 dp over 600 ms, so a repeated call does not move the screen any
 * further.
 */
private void slideRootUp() {
    ObjectAnimator transAnim = ObjectAnimator.ofFloat(rootLayout, "translationY", rootLayout.getTranslationY(), -(CommonUtils.dipToPx(this, 385.0F)));
    transAnim.setInterpolator(new DecelerateInterpolator());
    transAnim.setDuration(600);
    transAnim.start();
}

/**
 * Starts the paid consult flow after logging the event. A user who is not logged in is sent to
 * login and has to tap again. Without a circle id from the intent, it first fetches the sharing
 * circle and attaches the question and the dice images; with one, it marks the post anonymous.
 * Both branches then check for a coupon.
 */
public void notifyPaySuccess() {
    CommonUtils.trackEvent(this, "shaizizixun");
    if (!isLoggedIn()) {
        goToLogin();
        return;
    }
    if (forumEntity == null)
        forumEntity = new ForumEntity();

    if (TextUtils.isEmpty(forumEntity.getCircleId())) {
        BirthdayApi.fetchShareCircle("shaizi", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(int code, ParamRequest param) {
                dismissLoading();
                if (isFinishing() || param == null) {
                    return;
                }
                JSONObject request = param.parseBody();
                if (request == null)
                    return;

                JSONObject dataObject = request.optJSONObject("data");
                if (dataObject == null) {
                    return;
                }

                final String circleId = dataObject.optString("id");
                forumEntity.setCircleId(circleId);
                forumEntity.setType(2);

                //置入问题内容
                String questionContent = editContent.getText().toString();
                forumEntity.setContent("" + questionContent);
                // The post carries the dice pictures from the result as its images; this happens
                // only in this branch.
                forumEntity.setImages(diceResult.getUploadResponses());

                checkCoupon();
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showToast(error.getMessage());
            }
        });
    } else {
        // A circle id came from the intent, so only the anonymous flag and the question text are
        // set here.
        forumEntity.setIsAnonymous(1);

        //置入问题内容
        String questionContent = editContent.getText().toString();
        forumEntity.setContent("" + questionContent);

        checkCoupon();
    }


}

/**
 * A response body with an "item" key opens the coupon screen under request code 5. A body without
 * it, or any error, goes straight to the pay screen under request code 4.
 */
private void checkCoupon() {
    BirthdayApi.getTopBarEntry(new ResultCallback<ParamRequest>() {
        @Override
        public void onStart() {
            DiceGameNewActivity.this.showLoading();
        }

        @Override
        public void onResult(int code, ParamRequest param) {
            dismissLoading();
            if (isFinishing() || param == null) {
                return;
            }
            if (param.parseBody() != null && param.parseBody().has("item")) {
                Intent intent = new Intent(DiceGameNewActivity.this, FreeCouponDialogActivity.class);
                intent.putExtra("trace", "diceask");
                intent.putExtra("from", FreeCouponDialogActivity.FROM_FINISH_ON_FAIL);
                DiceGameNewActivity.this.startActivityForResult(intent, 5);
            } else {
                openPayDialog();
            }
        }

        @Override
        public void onError(ApiException error) {
            dismissLoading();
            openPayDialog();
        }
    });
}

/**
 * Hands the filled post entity to the pay screen; its outcome returns under request code 4.
 */
private void openPayDialog() {
    Intent bookIntent = new Intent(DiceGameNewActivity.this, InterlocutionPayDialogActivity.class);
    bookIntent.putExtra("type", "dice");
    bookIntent.putExtra("fromTarot", true);
    bookIntent.putExtra("ForumEntity", forumEntity);
    DiceGameNewActivity.this.startActivityForResult(bookIntent, 4);
}

/**
 * Reports success to the calling screen and closes.
 */
@Override
public void onPaySuccess() {
    setResult(RESULT_OK);
    finish();
}

@Override
public void onPayFailed() {
    showToast("支付失败请重试");
}

/**
 * A null token removes every pending message of both codes, which breaks whichever speed loop is
 * running.
 */
private void stopTimer() {
    try {
        uiHandler.removeCallbacksAndMessages(null);
    } catch (Exception ignored) {
    }
}

/**
 * Gets an auth token and then the dice result for that user. On a result error the roll stops, the
 * flag resets, the message depends on connectivity and the start panel returns. A token error
 * restores only the start panel; stopRoll already hides the bar.
 */
private void fetchDiceResult() {
    TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(AuthToken token) {
            if (isFinishing() || token == null) {
                return;
            }
            BirthdayApi.getShaiziDetail(token.getUserId(), token.getToken(), new ResultCallback<DiceResultList>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int code, DiceResultList result) {
                    if (isFinishing() || result == null) {
                        return;
                    }
                    diceResult = result;
                    onRollFinished();
                }

                @Override
                public void onError(ApiException error) {
                    stopRoll();
                    diceStarted = false;
                    if (!isNetworkAvailable()) {
                        showToast("网络连接失败，请检查网络设置");
                    } else {
                        showToast(error.getMessage());
                    }
                    llEdit.setVisibility(View.GONE);
                    progressSeek.setVisibility(View.GONE);
                    llStart.setVisibility(View.VISIBLE);
                }
            });
        }

        @Override
        public void onError(ApiException error) {
            stopRoll();
            diceStarted = false;
            showToast(error.getMessage());
            llStart.setVisibility(View.VISIBLE);
        }
    });
}

/**
 * Emits ints 0 to 100; the duration is set in initViews. ValueAnimator's default interpolator
 * makes the bar start and end slowly.
 */
ValueAnimator progressAnimator = ValueAnimator.ofInt(0, 100);

/**
 * Puts the cloud into auto-scroll mode 2 and blocks manual and item touch for the roll; stopRoll
 * restores mode 1.
 */
private void prepareRoll() {
    tagCloud.setAutoScrollMode(2);
    tagCloud.setManualScroll(false);
    if (tagAdapter != null) {
        tagAdapter.setTouchEnabled(false);
    }
    tagCloud.setOnTouch(false);
}

/**
 * Restores touch and auto mode 1, then clears pending messages before calling decelerate. Without
 * that order, leftover speed-up messages would keep speeding the cloud up while it slows down.
 */
private void stopRoll() {
    progressSeek.setVisibility(View.GONE);
    tagCloud.setAutoScrollMode(1);
    tagCloud.setManualScroll(true);
    if (tagAdapter != null) {
        tagAdapter.setTouchEnabled(true);
    }
    tagCloud.setOnTouch(false);
    tagCloud.refresh();
    stopTimer();
    decelerate();
}

/**
 * Shared step delay in ms: accelerate shortens it and decelerate lengthens it.
 */
private int delayMs = 300;
/**
 * Each step multiplies both angles by 1.5 until either exceeds 20 in size; after that it only
 * re-posts. The delay falls 10 ms for steps 1 to 3 and 20 ms for steps 5 to 7, so from 300 it goes
 * 290, 280, 270, 270, 250, 230, 210, then stays.
 */
private void accelerate() {
    float tempX = tagCloud.getmAngleX();
    float tempY = tagCloud.getmAngleY();
    if (Math.abs(tempX) > 20 || Math.abs(tempY) > 20) {
        ;//已经加速到最大速度
    } else {
        rollCount = rollCount + 1;
        if (rollCount < 4) {
            delayMs -= 10;
        }
        if (rollCount < 8 && rollCount > 4) {
            delayMs -= 20;
        }
        tempX *= 1.5F;
        tempY *= 1.5F;
        tagCloud.setmAngleX(tempX);
        tagCloud.setmAngleY(tempY);
        tagCloud.refresh();
    }
    // Posted on every call, even at top speed, so the loop only ends through stopTimer.
    uiHandler.sendEmptyMessageDelayed(stateIdle, delayMs);
}

/**
 * Divides both angles by 1.5 while both exceed 0.5 in size, counting rollCount back down and
 * adding delay in the same bands as accelerate. Once either angle reaches 0.5 it stops posting and
 * the cloud keeps its last speed.
 */
private void decelerate() {
    float tempX = tagCloud.getmAngleX();
    float tempY = tagCloud.getmAngleY();
    if (Math.abs(tempX) > 0.5 && Math.abs(tempY) > 0.5) {
        rollCount = rollCount - 1;
        if (rollCount < 4) {
            delayMs += 10;
        }
        if (rollCount < 8 && rollCount > 4) {
            delayMs += 20;
        }
        tempX /= 1.5F;
        tempY /= 1.5F;
        tagCloud.setmAngleX(tempX);
        tagCloud.setmAngleY(tempY);
        tagCloud.refresh();
        uiHandler.sendEmptyMessageDelayed(stateReady, delayMs);
    } else {
        return;
    }
}

    /**
     * Parses the "dices" array from the asset into Dice objects; keywords are optional. Only the
     * JSONObject constructor can throw here, so a parse failure leaves the list empty. The adapter
     * is still attached, so the cloud then shows no dice.
     */
    private void loadDices() {
        String content = LogStorage.readAssetText(MyApplication.getInstance().getApplicationContext(), "dices.json");
        if (content != null) {
            try {
                JSONObject diceObject = new JSONObject(content);
                JSONArray jsonArray = diceObject.optJSONArray("dices");
                if (jsonArray != null) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject object = jsonArray.optJSONObject(i);
                        Dice dice = new Dice();
                        dice.setName(object.optString("dice_name"));
                        dice.setImg(object.optString("img"));
                        dice.setDesc(object.optString("desc"));
                        JSONArray words = object.optJSONArray("keywords");
                        if (words != null) {
                            List<String> wordList = new ArrayList<>();
                            for (int j = 0; j < words.length(); j++) {
                                wordList.add(words.optString(j));
                            }
                            dice.setKeywords(wordList);
                        }
                        diceList.add(dice);
                    }
                }
            } catch (JSONException e) {
                showToast("获取骰子信息失败");
            }

        }
        tagAdapter = new TagCloudAdapter(this, diceList, tagCloud);
        tagCloud.setAdapter(tagAdapter);
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        this.startActivity(intent);
    }

    /**
     * Cancelling the animator stops update callbacks from touching views after destroy, and
     * stopTimer empties the speed loop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        progressAnimator.cancel();
        stopTimer();
    }

    private void finishSelf() {
        finish();
    }

    /**
     * Net count of speed-up steps minus slow-down steps, used to pick the delay bands.
     */
    private float rollCount = 0;

    /**
     * Always unlocks the cloud first. For request 0, a result of OK shows the question panel, and
     * a result of 1 closes this screen. Request 4 with OK reads payResult, and request 5 with any
     * result opens the pay screen, so the coupon screen is always followed by payment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        tagCloud.setOnTouch(false);
        if (requestCode == 0 && resultCode == RESULT_OK) {//编辑了问题
            llEdit.setVisibility(View.VISIBLE);
            if (data.getStringExtra("content") != null) {
                hasEditedText = true;
                editContent.setText(data.getStringExtra("content"));
                // Questions of five or more characters enable rolling with the full colour; "abc"
                // has 3, so the button is disabled with the faint colour.
                if (data.getStringExtra("content").length() >= 5) {
                    btnDice.setEnabled(true);
                    btnDice.setTextColor(getResources().getColor(R.color.blue_dice_0C0B4D));
                } else {
                    btnDice.setEnabled(false);
                    btnDice.setTextColor(getResources().getColor(R.color.blue_dice_1A0C0B4D));
                }
            } else {
                // No text came back, so the prompt is shown instead.
                editContent.setText("先写下你的问题，心诚则灵");
            }
        } else if (requestCode == 0 && resultCode == 1) {
            finishSelf();
        } else if (resultCode == RESULT_OK && requestCode == 4) { //支付
            boolean payResult = data.getBooleanExtra("payResult", false);
            if (payResult) {
                onPaySuccess();
            } else {
                onPayFailed();
            }
        }
        if (requestCode == 5) {
            openPayDialog();
        }
    }

}
