/*
 * Collects the text of a reply to a comment, or of a new comment on a post, and sends it to the
 * server through ApiClient. The screen is driven by the intent extras read in initArguments;
 * initView then wires the emoji panel, the send button and the outside-tap close. A send click
 * goes from the network and empty-text checks, through an optional nickname check and dialog, to
 * sendComment. If a new-comment post fails with 429 or 430, a captcha is fetched, shown and
 * resubmitted. Every exit goes through finishWithResult, which hands the trimmed draft back to the
 * caller.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.adapter.TabPagerAdapter;
import com.talnedor.api.ApiClient;
import com.talnedor.api.ApiException;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.tlpzbw.fragement.EmotiomComplateFragment;
import com.talnedor.tlpzbw.fragement.EmotionFragmentFactory;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.InputHelper;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.EmotionKeyboard;
import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * 回复评论
 */
public class CommentReplyActivity extends BaseFragmentActivity {

    /**
     * Read from the "type" extra: 1 replies to commentId, 2 posts a new comment on postId, and the
     * default 0 makes initView close the screen at once.
     */
    private int type;//类型，1表示回复评论，2表示发布评论
    private String replyName;//回复的
    private String postId;//帖子id
    /**
     * Only read from the intent when type is 1; for type 2 it stays null and is never used.
     */
    private String commentId;//评论id
    /**
     * Draft passed in by the caller; when non-empty it prefills the input and takes priority over
     * the reply hint.
     */
    private String commentText;// 未发送的评论
    /**
     * Chooses which input opens first after the 200 ms delay in initView: the emoji panel when
     * true, the soft keyboard otherwise.
     */
    private boolean showEmojiKeyboard; // 是否改为显示表情键盘

    /**
     * Created only in the non-zero type branch of initView, so it is still null when type is 0;
     * onKeyDown tests for that.
     */
    private EmotionKeyboard emotionKeyboard;

    @BindView(R.id.ll_emotion_layout)
    LinearLayout ll_emotion_layout;

    /**
     * Built on the first call to showNicknameDialog and reused afterwards, keeping its listeners
     * and typed name.
     */
    private Dialog nicknameDialog;

    @BindView(R.id.et_input)
    EditText etInput;

    @BindView(R.id.tv_send)
    TextView tvSend;

    @BindView(R.id.viewPager)
    NoHorizontalScrollerViewPager viewPager;

    @BindView(R.id.iv_emoji)
    ImageView ivEmoji;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_reply);
        // Views must be bound before initView runs, because initView writes to etInput, tvSend and
        // the other bound fields.
        ButterKnife.bind(this);
        initArguments();
        initView();
    }

    private void initArguments() {
        Intent intent = getIntent();
        type = intent.getIntExtra("type", 0);
        replyName = intent.getStringExtra("name");
        postId = intent.getStringExtra("postId");
        showEmojiKeyboard = intent.getBooleanExtra("showEmojiKey", false);
        commentText = intent.getStringExtra("comment");
        if (type == 1) {
            commentId = intent.getStringExtra("commentId");
        }
    }

    private void initView() {
        if (!TextUtils.isEmpty(commentText)) {
            etInput.setText(commentText);
            tvSend.setBackgroundColor(getResources().getColor(R.color.red));
            tvSend.setTextColor(getResources().getColor(R.color.white));
        } else if (!TextUtils.isEmpty(replyName)) {
            // The hint only appears when there is no draft, because a prefilled text would hide it
            // anyway.
            etInput.setHint("回复用户" + replyName + ":");
        }
        // Type 0 means no usable type extra was given, so the screen returns to the caller with
        // isBack false and sets up nothing else.
        if (type == 0) {
            goBack();
        } else {
            emotionKeyboard = EmotionKeyboard.create(this)
                    .setEmotionPanel(ll_emotion_layout)
                    .setContentView(findViewById(R.id.content_root))
                    .bindEditText(etInput)
                    .bindEmotionButton(ivEmoji)
                    .setup();

            InputHelper.getInstance(this).setEditText(etInput);

            // The pager holds a single fragment page with the emoji content, which the
            // EmotionKeyboard panel displays.
            EmotiomComplateFragment efragment = (EmotiomComplateFragment) EmotionFragmentFactory.getInstance().getFragment(1);
            ArrayList<Fragment> fList = new ArrayList<>();
            fList.add(efragment);

            TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), fList);
            viewPager.setAdapter(adapter);

            // Runs on the main thread 200 ms after setup; emotionKeyboard is non-null here because
            // this branch just created it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (showEmojiKeyboard) {
                        emotionKeyboard.showEmotionPanel();
                        // The emoji button switches to the keyboard icon so that it offers the way
                        // back to text input.
                        ivEmoji.setImageResource(R.drawable.icon_keyboard);
                    } else {
                        emotionKeyboard.showKeyboard();
                    }
                }
            }, 200);

            etInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Shows a toast on every change once the length reaches 4000, but does not cut
                    // or block the text.
                    if (s.toString().length() >= 4000) {
                        showToast("评论字数不能超过4000字");
                    }
                    // The send button is styled active whenever there is any text, even only
                    // spaces; the click handler rejects blank text separately.
                    if (s.toString().length() > 0) {
                        tvSend.setBackgroundColor(getResources().getColor(R.color.red));
                        tvSend.setTextColor(getResources().getColor(R.color.white));
                    } else {
                        tvSend.setBackgroundResource(R.drawable.shape_rectangle_normal);
                        tvSend.setTextColor(getResources().getColor(R.color.grey_main));
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            tvSend.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // When isNetworkReady() returns false the user is sent to the login screen
                    // instead of sending.
                    if (!isNetworkReady()) {
                        gotoLogin();
                        return;
                    }
                    if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                        showToast("请输入回复内容");
                        return;
                    }

                    // If AppPrefs reports the user as already changed, the nickname check is
                    // skipped and the comment goes out directly.
                    if (AppPrefs.hasChangedUser()) {
                        sendComment();
                    } else {
                        ensureNickname();
                    }
                }
            });

            // Tapping the root area outside the input closes the screen with isBack false, keeping
            // the draft in the result.
            findViewById(R.id.content_root).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    goBack();
                }
            });
        }
    }

    /**
     * Uses startActivity, so the login screen returns no result here; this screen stays open
     * underneath.
     */
    private void gotoLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult(!(emotionKeyboard == null || emotionKeyboard.isPanelShowing() || emotionKeyboard.isKeyboardVisible()));
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The text is trimmed before sending. Any type other than 1 or 2 sends nothing.
     */
    private void sendComment() {
        String content = etInput.getText().toString().trim();
        if (type == 1) {
            replyToComment(content);// 回复评论
        } else if (type == 2) {
            submitComment(content, "", "");
        }
    }

    private void replyToComment(final String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // No progress dialog is shown for replies. On success the server's "message" param is
        // shown, the input is cleared so the returned draft is empty, and the screen closes.
        ApiClient.replyComment(postId, commentId, content,
                new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int code, ParamRequest request) {
                        if (isFinishing() || request == null) {
                            return;
                        }
                        showToast(request.getParam("message"));
                        etInput.setText("");
                        goBack();
                    }

                    @Override
                    public void onError(ApiException e) {
                        showToast(e.getMessage());
                    }

                });
    }

    private void submitComment(final String content, final String ticket, final String imgCode) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The first attempt passes empty ticket and captcha; the captcha path calls this again
        // with the values from requestCaptcha.
        ApiClient.postComment(postId, content, "", ticket, imgCode, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissProgressDialog();
                if (isFinishing() || request == null) {
                    return;
                }
                showToast(request.getParam("message"));
                etInput.setText("");
                goBack();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
                // 429/430 时需要输入验证码后重新提交
                if (e.getCode() == 429 || e.getCode() == 430) {
                    // Retrying keeps the same trimmed content, so the user does not retype the
                    // comment after solving the captcha.
                    requestCaptcha(content);
                }
            }
        });
    }

    /**
     * Fetches the member info and compares its nickname with the prefix string plus the locally
     * stored user nickname. A match means the nickname is still the system-generated one, so the
     * nickname dialog is shown; otherwise the comment is sent. On failure only the error toast
     * appears and nothing is sent.
     */
    private void ensureNickname() {
        AppPrefs.setNeedRefresh(true);
        ApiClient.getMemberInfo("", new ResultCallback<MemberInfo>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, MemberInfo member) {
                dismissProgressDialog();
                if (isFinishing() || member == null) {
                    return;
                }
                // 系统为用户生成的nickname
                String systemNickname = "用户" + MyApplication.getInstance().getUserInfo().getNickname();
                if (systemNickname.equals(member.getNickname())) {
                    showNicknameDialog();
                } else {
                    sendComment();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                if (isFinishing()) {
                    return;
                }
                showToast(e.getMessage());
            }
        });
    }


    /**
     * A full-screen translucent dialog that touches outside cannot dismiss. Skip sends the comment
     * unchanged. Save requires a non-empty trimmed name, closes the dialog and hands the name to
     * saveNickname.
     */
    private void showNicknameDialog() {
        if (nicknameDialog == null) {
            nicknameDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = nicknameDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            // A dim amount of 0 leaves the background undimmed even though FLAG_DIM_BEHIND is
            // added below.
            lp.dimAmount = 0;
            nicknameDialog.getWindow().setAttributes(lp);
            nicknameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            nicknameDialog.setContentView(R.layout.dialog_set_nickname);
            nicknameDialog.setCanceledOnTouchOutside(false);// 设置点击屏幕Dialog不消失
            final EditText nameInput = (EditText) nicknameDialog.findViewById(R.id.et_name);
            nicknameDialog.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    nicknameDialog.dismiss();
                    sendComment();
                }
            });
            nicknameDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    String nickName = nameInput.getText().toString().trim();
                    if (TextUtils.isEmpty(nickName)) {
                        showToast("请输入昵称");
                        return;
                    }
                    nicknameDialog.dismiss();
                    saveNickname(nickName);
                }
            });
        }
        // Guard against showing the same dialog twice when the check runs again while it is still
        // open.
        if (!nicknameDialog.isShowing()) {
            Dialog dialog = nicknameDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * The comment is sent only when the response's "status" param equals "1"; any other status, or
     * an error, just closes the progress dialog, and nothing is sent.
     */
    private void saveNickname(final String nickName) {
        ApiClient.updateNickname(nickName, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissProgressDialog();
                if (isFinishing() || request == null) {
                    return;
                }
                if ("1".equals(request.getParam("status"))) {
                    showToast("保存成功");
                    sendComment();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });
    }


    /**
     * 该接口主要用来取验证码所需的ticket值以及验证码图片
     */
    private void requestCaptcha(final String content) {
        ApiClient.getCaptcha(new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissProgressDialog();
                if (isFinishing() || request == null) {
                    return;
                }
                // The base64 "img" string and the "ticket" are passed on as-is; showCaptchaDialog
                // gives up silently if "img" is empty.
                showCaptchaDialog(content, request.getParam("ticket"), request.getParam("img"));
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Decodes the image and shows it in a two-button dialog. Confirm resubmits the comment with
     * the ticket and the typed code. Cancel does nothing.
     */
    public void showCaptchaDialog(final String content, final String ticket, final String img) {
        if (TextUtils.isEmpty(img)) {
            return;
        }
        Bitmap imgBitmap = decodeBase64Image(img);
        View contentView = getLayoutInflater().inflate(R.layout.regist_email_code_dialog, null);
        final EditText inputEt = (EditText) contentView.findViewById(R.id.input);
        ImageView img_codeView = (ImageView) contentView.findViewById(R.id.codeImg);
        img_codeView.setImageBitmap(imgBitmap);
        DialogUtils.showViewTwoButtonDialog(this, "请输入验证码",
                contentView, "确定", new DialogListeners.ButtonClickListener() {

                    @Override
                    public void onClick(int id) {
                        String captcha = inputEt.getText().toString().trim();
                        // An empty code reopens a fresh dialog with the same ticket and image
                        // rather than submitting.
                        if (StringUtils.isEmpty(captcha)) {
                            showToast("输入的验证码为空");
                            showCaptchaDialog(content, ticket, img);
                            return;
                        }
                        submitComment(content, ticket, captcha);
                    }
                }, "取消", null);
    }

    /**
     * 将base64图像转化为Bitmap位图
     */
    public Bitmap decodeBase64Image(String base64Image) {
        // Accepts both raw base64 and a prefixed form: for "prefix,AAAA" the split gives two parts
        // and only "AAAA" is decoded, while input with no comma is decoded whole. Returns null
        // when decoding throws, and also when the bytes are not a decodable image.
        String base = base64Image;
        String[] array = base64Image.split(",");
        if (array.length > 1) {
            base = array[1];
        }
        try {
            byte[] imgBytes = Base64.decode(base, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(imgBytes, 0, imgBytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private void goBack() {
        finishWithResult(false);
    }

    /**
     * The result is always RESULT_OK with the trimmed input text under "comment" and the flag
     * under "isBack", so the caller can restore an unsent draft; after a successful send the text
     * was cleared, so "comment" is empty.
     */
    private void finishWithResult(boolean isBack) {
        Intent intent = new Intent();
        intent.putExtra("comment", etInput.getText().toString().trim());
        intent.putExtra("isBack", isBack);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A result for request code 1 closes this screen as well, with isBack false.
        if (requestCode == 1) {
            goBack();
        }
    }

}
