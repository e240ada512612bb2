/*
 * Drives the coin screen: on creation it binds views, wires the click handlers, fetches the user's
 * coin detail when logged in, and either renders the hint passed in the launching intent under
 * "focHint" or fetches one from BirthdayApi. Tapping the sign area calls signIn with an empty
 * ticket and captcha. Success marks the day signed, turns the remind preference on and fetches the
 * texts for a confirmation dialog. Error codes 429 or 430 lead to loadCaptcha, a captcha dialog
 * and a retry of signIn with the captcha ticket and the typed code. The hint field is shared by
 * showHint, openInvite and the action grid, and a completed login reloads the coin detail.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LuckyCoinHint;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Ticket;
import com.talnedor.app.entity.TitledItem;
import com.talnedor.app.utils.ActivityHolder;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Coin screen: shows the user's balance and sign-in state, a daily sign-in button, an invite
 * banner and a grid of actions described by a LuckyCoinHint hint.
 */
public class LuckyCoinActivity extends BaseFOCActivity {

    private final int kind = 1;
    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.btn_login)
    TextView btnLogin;
    @BindView(R.id.detailLayout)
    LinearLayout detailLayout;
    @BindView(R.id.iv_signImg)
    ImageView ivSignImg;
    @BindView(R.id.signLayout)
    LinearLayout signLayout;
    @BindView(R.id.iv_invite)
    ImageView ivInvite;
    @BindView(R.id.tv_coin)
    TextView tvCoin;
    @BindView(R.id.tv_balance)
    TextView tvBalance;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.grid_action)
    GridView gridAction;
    @BindView(R.id.tv_signTitle)
    TextView tvSignTitle;
    @BindView(R.id.tv_signSubTitle)
    TextView tvSignSubTitle;
    /**
     * Built once, on the first successful sign-in, and then reused; the four dialog views below
     * are looked up at that point and stay null until then.
     */
    private Dialog signDialog;
    private ToggleButton signToggle;
    private Button confirmButton;
    private TextView infoText;
    private TextView ruleText;
    /**
     * Captcha ticket and image data from the latest captcha response. A refresh tap replaces both
     * together, so the confirm handler always sends the ticket that belongs to the image on
     * screen.
     */
    private String ticket;
    private String captchaImage;
    /**
     * Comes from the launching intent or from loadHint, and is null until one of them supplies it;
     * showHint and openInvite both check for that.
     */
    private LuckyCoinHint hint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lucky_coin);
        ButterKnife.bind(this);
        targetName = "区块链福币";
        // The extra is read before the calls below, so a hint handed over by the caller skips the
        // network request entirely.
        hint = (LuckyCoinHint) getIntent().getSerializableExtra("focHint");
        bindClicks();
        // The coin detail is fetched separately from the hint. The two requests may finish in
        // either order because they update different views.
        loadUserInfo();
        if (hint == null) {
            loadHint();
        } else {
            showHint();
        }
    }

    /**
     * Drops results that arrive after the activity starts finishing, and drops empty ones. A
     * failure opens a dialog whose retry button calls this method again.
     */
    private void loadHint() {
        BirthdayApi.getLuckyCoinHints(new ResultCallback<LuckyCoinHint>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, LuckyCoinHint detail) {
                if (isFinishing() || detail == null) {
                    return;
                }
                hint = detail;
                showHint();
            }

            @Override
            public void onError(ApiException e) {
                showNetworkError();
            }
        });
    }

    /**
     * Retry calls loadHint again, so this dialog can reappear for as long as requests keep
     * failing; the other button finishes the activity.
     */
    private void showNetworkError() {
        DialogUtils.showDialogWithConfirmListeners(this, "提示", "网络连接失败，请重试", "重试",
            new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    loadHint();
                }
            }, "退出",
            new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    finish();
                }
            });
    }

    /**
     * Fills the title texts and both banners from hint. The grid is shown only when the hint has
     * at least one item; otherwise it is hidden so no empty grid takes space.
     */
    private void showHint() {
        if (hint == null) {
            return;
        }
        tvTitle.setText(hint.getMainTitle());
        tvSignTitle.setText(hint.getSignTitle());
        tvSignSubTitle.setText(hint.getSignSubtitle());
        // Glide shows the local placeholder while each banner URL is loading, and caches the
        // source image on disk.
        Glide.with(this).load(hint.getSignBannerUrl()).placeholder(R.drawable.bg_lucky_sign).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .crossFade().into(ivSignImg);
        Glide.with(this).load(hint.getInviteBannerUrl()).placeholder(R.drawable.default_img).diskCacheStrategy(DiskCacheStrategy.SOURCE)
            .crossFade().into(ivInvite);

        if (hint.getItems() != null && hint.getItems().size() > 0) {
            gridAction.setVisibility(View.VISIBLE);
            gridAction.setAdapter(new ActionAdapter(hint.getItems()));
        } else {
            gridAction.setVisibility(View.GONE);
        }
    }

    /**
     * Logged-out users see the login button and no detail. Otherwise the detail is fetched behind
     * a loading dialog, which is dismissed on both result and error before any other check.
     */
    private void loadUserInfo() {
        if (!isLoggedIn()) {
            btnLogin.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            return;
        }
        BirthdayApi.getLuckyCoinDetail(new ResultCallback<TitledItem>
            () {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, TitledItem item) {
                dismissLoading();
                // dismissLoading runs before this check, so the loading dialog does not stay up
                // when a late or empty result is dropped.
                if (isFinishing() || item == null) {
                    return;
                }
                showCoinInfo(item);
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Wires the five tappable views. The sign area checks checkCertified itself, and invite and
     * wallet check it inside their helpers, so nothing happens for users who fail it.
     */
    private void bindClicks() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                closeActivity();
            }
        });
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openLoginActivity();
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (!checkCertified()) {
                    return;
                }
                // The first attempt sends an empty ticket and captcha. A filled pair is sent only
                // from the captcha dialog, after the server answered 429 or 430.
                signIn("", "");
            }
        });
        ivInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openInvite();
            }
        });
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openWallet();
            }
        });
    }


    /**
     * Reads coin data from TitledItem: description is the FOC amount, name the balance, and count
     * the sign-in state, 1 for signed and 0 for not. Any other count leaves tvSign's text as it
     * was.
     */
    private void showCoinInfo(final TitledItem item) {
        btnLogin.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        tvCoin.setText("FOC  " + item.getDescription());
        tvBalance.setText("福币余额：" + item.getName());
        if (item.getCount() == 1) {
            tvSign.setText("已签到");
        } else if (item.getCount() == 0) {
            tvSign.setText("签到");
        }
    }

    /**
     * Opens LKCWalletActivity only after checkCertified passes.
     */
    private void openWallet() {
        if (!checkCertified()) {
            return;
        }
        Intent wallet = new Intent();
        wallet.setClass(this, LKCWalletActivity.class);
        startActivity(wallet);
    }

    /**
     * The dialog, its texts and its listeners are set up only on the first call. Later calls reuse
     * them, so texts from a later request are not shown.
     */
    private void showSignDialog(final ParamRequest request) {
        if (signDialog == null) {
            // Full-screen translucent window, centered, with the content behind it dimmed to 70%.
            signDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = signDialog.getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            signDialog.getWindow().setAttributes(params);
            signDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            signDialog.setContentView(R.layout.dialog_lkc_sign);
            signDialog.setCanceledOnTouchOutside(false);

            infoText = (TextView) signDialog.findViewById(R.id.tv_info);
            ruleText = (TextView) signDialog.findViewById(R.id.tv_rule);
            confirmButton = (Button) signDialog.findViewById(R.id.btn_confirm);
            signToggle = (ToggleButton) signDialog.findViewById(R.id.signToggle);

            // Turn escaped "\n" sequences from the server into HTML line breaks
            String str1 = request.getParam("str1").replaceAll("\\\\n", "<br/>");
            String str2 = request.getParam("str2").replaceAll("\\\\n", "<br/>");
            String str3 = request.getParam("str3").replaceAll("\\\\n", "<br/>");
            // Only the middle part is bolded. For params A, B and C the text becomes A<b>B</b>C
            // before Html.fromHtml parses it.
            str2 = "<b>" + str2 + "</b>";
            String info = str1 + str2 + str3;
            infoText.setText(Html.fromHtml(info));

            String rule = request.getParam("str4");
            ruleText.setText(rule);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    signDialog.dismiss();
                }
            });
            // The toggle writes the remind preference directly; signIn has already set it to true
            // on success.
            signToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    AppPrefs.setLkcSignRemind(isChecked);
                }
            });
        }
        // Prevents a second show when signIn succeeds again while the dialog is still open.
        if (!signDialog.isShowing()) {
            signDialog.show();
            VdsAgent.showDialog(signDialog);
        }
    }

    /**
     * ticket and captcha are empty on the first try and come from the captcha dialog on retries.
     */
    private void signIn(String ticket, String captcha) {
        BirthdayApi.signLuckyCoin(ticket, captcha, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissLoading();
                if (isFinishing() || result == null) {
                    return;
                }
                // Only status "0" counts as success. Any other status shows the server message as
                // a toast and leaves the sign label unchanged.
                if ("0".equals(result.getParam("status"))) {
                    tvSign.setText("已签到");
                    AppPrefs.setLkcSignRemind(true);
                    // The confirmation texts are fetched only after success. A failed request or a
                    // finishing activity skips the dialog without telling the user.
                    BirthdayApi.getSignHints(new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int code, ParamRequest request) {
                            if (isFinishing() || request == null) {
                                return;
                            }
                            showSignDialog(request);
                        }

                        @Override
                        public void onError(ApiException e) {

                        }
                    });
                } else {
                    showShortToast(result.getParam("message"));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // The error message is shown for every error, including the two captcha codes
                // below.
                showShortToast(e.getMessage());
                // The server asks for a captcha before signing in again
                if (e.getCode() == 429 || e.getCode() == 430) {
                    loadCaptcha();
                }
            }
        });
    }

    /**
     * Fetches a captcha ticket and base64 image. An empty response or an error does nothing, and
     * an empty image makes showCaptchaDialog return without showing anything.
     */
    private void loadCaptcha() {
        BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest request) {
                if (request == null) {
                    return;
                }
                String ticket = request.getParam("ticket");
                String imgData = request.getParam("img");
                showCaptchaDialog(ticket, imgData);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Builds the captcha dialog on the activity held by ActivityHolder, not on this instance, and
     * returns early when that activity is missing or finishing.
     */
    public void showCaptchaDialog(String ticket, String imgData) {
        if (TextUtils.isEmpty(imgData)) {
            return;
        }
        Activity activity = ActivityHolder.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Stored in fields so the confirm and refresh handlers share the current ticket and image
        // pair.
        this.ticket = ticket;
        this.captchaImage = imgData;
        final Bitmap bitmap = decodeImage(captchaImage);
        View view = View.inflate(activity, R.layout.regist_email_code_dialog, null);
        final EditText input = (EditText) view.findViewById(R.id.input);
        final ImageView codeImage = (ImageView) view.findViewById(R.id.codeImg);
        codeImage.setImageBitmap(bitmap);
        // Tapping the image fetches a new ticket and image and swaps both in. A response without
        // an image keeps the old pair and the old picture.
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthdayApi.getCaptcha(new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onResult(int code, ParamRequest request) {
                        dismissLoading();
                        if (request == null || TextUtils.isEmpty(request.getParam("img"))) {
                            return;
                        }
                        LuckyCoinActivity.this.ticket = request.getParam("ticket");
                        captchaImage = request.getParam("img");
                        codeImage.setImageBitmap(decodeImage(captchaImage));

                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                    }
                });
            }
        });
        DialogUtils.showViewTwoButtonDialog(activity, "请输入验证码", view, "确定", new
            DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    // An empty code shows a toast and reopens the dialog with the current ticket
                    // and image. Otherwise signIn retries with them, and if the server rejects the
                    // code this can lead back into the captcha path.
                    String code = input.getText().toString().trim();
                    if (StringUtils.isEmpty(code)) {
                        showShortToast("输入的验证码为空");
                        showCaptchaDialog(LuckyCoinActivity.this.ticket, captchaImage);
                    } else {
                        signIn(LuckyCoinActivity.this.ticket, code);
                    }
                }
            }, "取消", null);
    }

    /**
     * Returns null when the base64 text cannot be decoded. BitmapFactory also returns null for
     * bytes that are not an image, and setImageBitmap then shows nothing.
     */
    public Bitmap decodeImage(String imgData) {
        Bitmap b = null;
        String data = imgData;
        // Strip a data URI prefix such as "data:image/png;base64," if present
        String[] array = imgData.split(",");
        // With a prefix such as "data:image/png;base64," the split yields two parts and only the
        // part after the comma is decoded; text without a comma is decoded whole. Only the text
        // between the first and second comma is kept.
        if (array.length > 1) {
            data = array[1];
        }
        try {
            byte[] imageBytes = Base64.decode(data, Base64.DEFAULT);
            b = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * With a hint, the intent is implicit: it carries the hint and opens whatever handles the
     * hint's invite URI. Without a hint it opens LuckyCoinDetailActivity directly.
     */
    private void openInvite() {
        if (!checkCertified()) {
            return;
        }
        Intent intent = new Intent();
        if (hint != null) {
            intent.putExtra("focHint", hint);
            intent.setData(Uri.parse(hint.getInviteUri()));
        } else {
            intent.setClass(this, LuckyCoinDetailActivity.class);
        }
        startActivity(intent);
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Reloads the coin detail so that, once the user has logged in, the login button gives way to
     * the balance.
     */
    @Override
    public void onLoginCompleted() {
        super.onLoginCompleted();
        loadUserInfo();
    }

    /**
     * Grid adapter over the hint's action items. It keeps the list reference passed in rather than
     * its own copy.
     */
    class ActionAdapter extends BaseAdapter {
        private ArrayList<Ticket> items = new ArrayList<Ticket>();

        ActionAdapter(ArrayList<Ticket> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows keep their view, but the child views are looked up and the click
            // listener replaced on every call, so each row acts on its current item.
            if (convertView == null) {
                convertView = View.inflate(LuckyCoinActivity.this, R.layout.item_foc_action, null);
            }
            final ImageView icon = (ImageView) convertView.findViewById(R.id.iv_action);
            TextView name = (TextView) convertView.findViewById(R.id.tv_action);
            final Ticket item = items.get(position);
            name.setText(item.getName());
            // Uses the Ticket fields this way: name is the label, detail the icon URL, note a URI
            // to open, and summary a message shown when note is empty.
            Glide.with(LuckyCoinActivity.this).load(item.getDetail()).placeholder(R.drawable.icon_foc_wallet).crossFade()
                .into(icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // An empty note shows summary, or a fixed default text when summary is empty
                    // too. Opening a note URI that no activity handles throws, and that exception
                    // is caught and ignored.
                    if (TextUtils.isEmpty(item.getNote())) {
                        showShortToast(TextUtils.isEmpty(item.getSummary()) ? "即将上线，敬请期待" :
                            item.getSummary());
                    } else {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(item.getNote()));
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                }
            });
            return convertView;
        }
    }
}
