/*
 * Shows a dialog-style payment step for posting a question, or for paying an existing order when
 * the intent's type is "gift". On create it reads the intent, then loads either the price grid or
 * the existing order, and also the list of payment channels. Picking a price writes payValue and
 * couponId. Tapping a channel sets payType and calls pay(). pay() either pays the known order
 * right away or starts PostForumService and waits for an EventBus ParamRequest carrying postId and
 * orderId. payByType then dispatches on payType. A coupon price instead goes through a WeChat
 * share, and onResume treats the return from that share as a type-1 payment. Every exit reports a
 * boolean "payResult" extra to the caller.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ContactProfile;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.SingleChoice;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.entity.ForumEntity;
import com.talnedor.app.entity.PriceOption;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.tlpzbw.service.PostForumService;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 发起问题支付对话框
 */
public class InterlocutionPayDialogActivity extends BasePayActivity {

    /**
     * Share images are downloaded into this folder before being handed to WeChat.
     */
    private static final String shareDir = MyApplication.getInstance().getFilesDir().getPath() + "/appdata/share/";
    @BindView(R.id.ivClose)
    ImageView ivClose;
    @BindView(R.id.gridPrice)
    GridView gridPrice;
    @BindView(R.id.list_pay)
    MyListView listPay;
    /**
     * For "gift", orderId comes from the intent; otherwise it is filled in by the "updatepost"
     * event together with postId.
     */
    private String orderId, postId = null, source, payRule;
    /**
     * Set once the share has been handed to WeChat; onResume consumes it to start a type-1
     * payment.
     */
    private boolean shareDone = false;

    private PayItemAdapter listAdapter;
    @BindView(R.id.btn_action)
    Button btnAction;

    private double payValue;
    private ForumEntity forumEntity;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    private String couponId;
    /**
     * skuChanged makes pay() post again even when an orderId already exists, so the order matches
     * the newly picked price.
     */
    private boolean skuChanged, fromTarot;
    private int payType;
    private Dialog successDialog;
    @BindView(com.netease.nim.uikit.R.id.rootLayout)
    LinearLayout rootLayout;
    /**
     * The first close shows a confirm dialog; once that has been shown, a later close finishes at
     * once.
     */
    private boolean firstBackPress = true;
    @BindView(R.id.payTitle)
    RelativeLayout payTitle;
    @BindView(R.id.tv_value)
    TextView tvValue;
    @BindView(R.id.rl_value)
    RelativeLayout rlValue;
    @BindView(R.id.tv_title_choose)
    TextView tvTitleChoose;
    private String type;
    private final String giftTag = "gift";
    public final int defaultPayType = 1;


    /**
     * readIntent must run before initViews and loadData, because both branch on the type it reads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_forum_pay);
        ButterKnife.bind(this);
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        readIntent();
        initViews();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the WeChat share counts as a coupon payment; otherwise, if a payment
        // was in flight (the inherited paying flag), the order is fetched again to learn its
        // outcome.
        if (shareDone) {
            shareDone = false;
            payType = 1;
            pay();
        } else if (paying) {
            paying = false;
            if (orderId == null)
                return;
            loadOrder(true);
        }
    }

    /**
     * orderId is taken from the intent only for "gift". fromTarot defaults to true when absent,
     * and the "r" extra is kept as source for the detail screen.
     */
    private void readIntent() {
        type = getIntent().getStringExtra("type");
        if (!TextUtils.isEmpty(type) && type.equals("gift"))
            orderId = getIntent().getStringExtra("orderId");
        fromTarot = getIntent().getBooleanExtra("fromTarot", true);
        forumEntity = (ForumEntity) getIntent().getSerializableExtra("ForumEntity");
        if (getIntent() != null && getIntent().getStringExtra("r") != null)
            source = getIntent().getStringExtra("r");
    }

    @Override
    protected void onPause() {
        super.onPause();
        dismissProgressDialog();

    }

    /**
     * Shows the share wording on btnAction only when WeChat is installed. Gift mode hides the
     * price grid, the explanation and the action button, leaving only the channel list.
     */
    private void initViews() {
        tvExplain.setText(Html.fromHtml("<font color='#ff3939'>*</font>48小时未获得解答自动退款（不包含提问券）"));
        ivClose.setOnClickListener(v -> onCloseClick(v));
        if (WeChatShareHelper.getInstance(this).isWeChatInstalled())
            btnAction.setText("分享到微信群即可使用");
        else btnAction.setText("确定使用");
        btnAction.setOnClickListener(v -> onActionClick(v));
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            tvExplain.setVisibility(View.GONE);
            btnAction.setVisibility(View.GONE);
            gridPrice.setVisibility(View.GONE);
            tvTitleChoose.setText("支付");
        }

    }

    /**
     * In gift mode, closing reports failure straight away; otherwise the user is asked to confirm
     * giving up.
     */
    final void onCloseClick(View view) {
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            finishWithResult(false);
        } else confirmGiveUp();

    }

    /**
     * Without WeChat, the coupon is used directly as payment type 1 instead of sharing first.
     */
    final void onActionClick(View view) {
        if (WeChatShareHelper.getInstance(this).isWeChatInstalled())
            shareToWeixin();
        else {
            payType = 1;
            pay();
        }
    }

    /**
     * Does nothing without an orderId. With checkResult, a totalCount above 4 counts as paid and
     * anything else as failed; for example, 5 leads to onPaySuccess and 4 to onPayFailed. Without
     * checkResult, the returned email text is shown as the amount, and the score becomes payValue.
     */
    private void loadOrder(boolean checkResult) {
        if (orderId == null)
            return;
        BirthdayApi.fetchOrder(orderId, 0, new ResultCallback<ContactProfile>() {
            @Override
            public void onStart() {
                if (isFinishing()) return;
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int status, ContactProfile result) {
                if (isFinishing()) return;
                dismissProgressDialog();
                if (result == null)
                    onPayFailed();
                else {
                    if (checkResult) {
                        if (result.getTotalCount() > 4)
                            onPaySuccess();
                        else onPayFailed();
                    } else {
                        rlValue.setVisibility(View.VISIBLE);
                        tvValue.setText(result.getEmail());
                        payValue = result.getScore();
                    }
                }
            }

            @Override
            public void onError(ApiException error) {
                if (isFinishing()) return;
                dismissProgressDialog();
                onPayFailed();
                showShortToast(error.getMessage());
            }
        });
    }


    /**
     * Builds the share card, then downloads its image so it can be shared from a local file.
     */
    private void shareToWeixin() {
        showDefaultProgressDialog();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setCategory("/pages/index/index");
        shareInfo.setSavePath("YOUR_MINI_PROGRAM_ID");
        shareInfo.setName("送你一张免费问答券");
        shareInfo.setUrl("https://m.app.example/");
        shareInfo.setImage("https://static.app.example/uploads/QA_mp/shareImageUrl.png");
        shareWithImage(shareInfo);
    }

    /**
     * The file name comes from the URL's hashCode, so the same URL always maps to the same file.
     * On completion the local path replaces the URL only if the file exists. The progress dialog
     * stays up until onPause, which runs when WeChat takes the foreground.
     */
    private void shareWithImage(final ShareInfo shareInfo) {
        DownloadTask downloadTask = new DownloadTask(shareInfo.getImage(), shareDir, "t" + shareInfo.getImage().hashCode() + ".jpg", new DownloadTask.DownloadListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(long current, long total) {

            }

            @Override
            public void onComplete(File file) {
                if (file.exists())
                    shareInfo.setImage(file.getAbsolutePath());
                ShareUtil shareUtil = new ShareUtil();
                shareUtil.shareToWechat(shareInfo, InterlocutionPayDialogActivity.this, true);
                shareDone = true;

            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showShortToast(e.getMessage());
            }

            @Override
            public void onCancel() {

            }
        });
        downloadTask.execute();
    }

    /**
     * Gift mode shows its fixed order amount; other modes load selectable prices. The channel list
     * loads in both cases.
     */
    private void loadData() {
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            loadOrder(false);
        } else
            loadPriceGrid();

        loadPayList();
    }

    /**
     * With a known order and an unchanged price, it pays directly. Otherwise it posts the
     * question, and onEvent later supplies the new orderId and continues with payByType.
     */
    private void pay() {
        shareDone = false;
        if (!TextUtils.isEmpty(orderId) && !skuChanged) {
            payByType();
            return;
        }
        // No order yet (or the price changed): post the question first, the order comes back via onEvent
        showDefaultProgressDialog();
        if (forumEntity != null) {
            // The price is sent in hundredths as a string; for example, payValue 9.9 becomes
            // 990.0000000000001, which rounds to "990".
            forumEntity.setPrice(String.valueOf(Math.round(payValue * 100)));
            if (couponId != null)
                forumEntity.setCouponId(couponId);
            Intent intent = new Intent(this, PostForumService.class);
            intent.putExtra("fromTarot", fromTarot);
            intent.putExtra("ForumEntity", forumEntity);
            startService(intent);
        }

    }

    /**
     * The type is passed through unchanged, so the server decides which prices to offer.
     */
    private void loadPriceGrid() {
        BirthdayApi.getPostsPrice(type, new ResultCallback<SingleChoice>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int status, SingleChoice result) {
                dismissProgressDialog();
                if (isFinishing() || result == null) return;
                rootLayout.setVisibility(View.VISIBLE);
                payRule = result.getTitle();
                // With fewer than three options, one blank option is appended at index size; for
                // example, 2 options gain a third at position 2. An option with no coupon and
                // price 0.0 is drawn as a custom-bounty tile and cannot be selected.
                if (result.getOptions().size() < 3) {
                    PriceOption priceOption = new PriceOption();
                    priceOption.setPosition(result.getOptions().size());
                    result.getOptions().add(priceOption);
                }
                if (result.getOptions().size() > 0) {
                    gridPrice.setVisibility(View.VISIBLE);
                    gridPrice.setAdapter(new PriceGridAdapter(result));
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
            }
        });
    }

    /**
     * Asks for the "gift" config in gift mode and "ask" otherwise. The adapter is built only once,
     * so a later reload keeps the first item array.
     */
    private void loadPayList() {
        if (isFinishing()) return;
        BirthdayApi.getPayConfig(giftTag.equals(type) ? type : "ask", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int status, ParamRequest result) {
                if (isFinishing() || result == null) return;
                rootLayout.setVisibility(View.VISIBLE);
                if (listAdapter == null)
                    listAdapter = new PayItemAdapter(result.parseBody().optJSONArray("items"));
                listPay.setAdapter(listAdapter);
            }

            @Override
            public void onError(ApiException error) {
                showShortToast(error.getMessage());
                showRetryDialog();
            }
        });
    }

    /**
     * Confirming the retry calls loadPayList again; cancelling leaves the dialog as it is.
     */
    private void showRetryDialog() {
        DialogUtils.showTwoButtonDialogWithTitle(
                InterlocutionPayDialogActivity.this, "提示", "发帖失败，是否重新提交?", "重新提交",
                d -> loadPayList(), "取消", null);
    }


    /**
     * The payment panel is hidden while the confirm dialog is up. Choosing to keep going shows the
     * panel again; choosing to give up finishes.
     */
    private void confirmGiveUp() {
        rootLayout.setVisibility(View.GONE);
        if (!firstBackPress)
            finish();
        else {
            firstBackPress = false;
            DialogUtils.showTwoButtonDialogWithTitle(
                    InterlocutionPayDialogActivity.this, "提示", "您与答案只有一步之遥，真的要放弃吗?", "想知道答案", d -> rootLayout.setVisibility(View.VISIBLE), "放弃", d -> finish());
        }
    }

    /**
     * The back key is routed through the same path as the close icon and is always consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onCloseClick(null);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the in-flight flag so onResume does not query the order again. Gift mode returns
     * success at once; other modes show the success dialog first.
     */
    @Override
    public void onPaySuccess() {
        if (isFinishing()) return;
        paying = false;
        if (!TextUtils.isEmpty(type) && type.equals("gift")) {
            finishWithResult(true);
        } else showSuccessDialog();
    }

    /**
     * Opens the payRule value taken from the price config's title, if any, through the shared URL
     * handler.
     */
    private void copyRule() {
        if (TextUtils.isEmpty(payRule)) return;
        CommonUtils.handleUrl(this, payRule);
    }

    @Override
    public void onPayFailed() {
        finishWithResult(false);
    }

    /**
     * The dialog is built once and then reused: full-screen and translucent, dimmed to 0.7 behind,
     * and not closed by outside taps. Only its OK button moves on to the question detail.
     */
    private void showSuccessDialog() {
        rootLayout.setVisibility(View.GONE);
        if (successDialog == null) {
            successDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams wl = successDialog.getWindow().getAttributes();
            wl.width = WindowManager.LayoutParams.MATCH_PARENT;
            wl.height = WindowManager.LayoutParams.MATCH_PARENT;
            wl.x = 0;
            wl.y = 0;
            wl.gravity = Gravity.CENTER;
            wl.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(wl);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_ask_sussess);
            successDialog.setCanceledOnTouchOutside(false);
            successDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    successDialog.dismiss();
                    goToQuestionDetail();
                }
            });
        }

        if (!successDialog.isShowing()) {
            successDialog.show();
            VdsAgent.showDialog(successDialog);
        }
    }

    /**
     * Opens the new post using the postId from the "updatepost" event, then returns success to the
     * caller.
     */
    private void goToQuestionDetail() {
        Intent detail = new Intent(this, QuestionDetailActivity.class);
        detail.putExtra("postId", postId);
        detail.putExtra("from", "pay");
        detail.putExtra("r", source);
        startActivity(detail);
        copyRule();
        finishWithResult(true);
    }


    /**
     * Despite the name, this opens the wallet payment screen for the current order and amount, and
     * its answer arrives in onActivityResult under request code 3.
     */
    public void notifyPaySuccess() {
        Intent payIntent = new Intent(this, WalletPayActivity.class);
        payIntent.putExtra("orderId", orderId);
        payIntent.putExtra("payValue", payValue);
        startActivityForResult(payIntent, 3);
    }

    /**
     * Without an orderId the post is treated as failed and the screen closes. Type 1 counts as
     * already paid, types 12 and 9 go to the inherited Alipay and WeChat H5 flows, and type 28
     * uses the wallet. Any other value does nothing.
     */
    private void payByType() {
        if (TextUtils.isEmpty(orderId)) {
            showShortToast("提问失败");
            finish();
            return;
        }
        switch (payType) {
            case 1:
                onPaySuccess();
                break;
            case 12:
                payWithAlipay(orderId);
                break;
            case 9:
                payWithWeChatH5(orderId);
                break;
            case 28:
                rootLayout.setVisibility(View.GONE);
                this.notifyPaySuccess();
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Every ParamRequest posted on the bus arrives here. The progress dialog is dismissed and
     * skuChanged is reset whatever the event name. "updatepost" stores the ids and pays, a failure
     * offers to post again through pay(), and "WEIXIN_ERR_OK" pays as type 1.
     */
    @Subscribe
    public void onEvent(ParamRequest request) {
        dismissProgressDialog();
        if (isFinishing()) return;
        skuChanged = false;
        if (EntityHelper.nameEquals(request, "updatepost")) {
            postId = request.getParam("postId");
            orderId = request.getParam("orderId");
            payByType();
        } else if (EntityHelper.nameEquals(request, "UPDATEPOST_FAIL")) {
            DialogUtils.showTwoButtonDialogWithTitle(
                    InterlocutionPayDialogActivity.this,
                    "提示",
                    "发帖失败，是否重新提交?",
                    "重新提交",
                    dialog -> pay(),
                    "取消",
                    null);
        } else if (EntityHelper.nameEquals(request, "WEIXIN_ERR_OK")) {
            payType = 1;
            pay();
        }
    }

    /**
     * The result code is always RESULT_OK; the real outcome travels in the "payResult" extra.
     */
    private void finishWithResult(boolean result) {
        Intent data = new Intent();
        data.putExtra("payResult", result);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Request 2 sends the user on to the wallet screen. Request 3 is read only when its result
     * code is RESULT_OK, with a missing extra counting as failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            rootLayout.setVisibility(View.GONE);
            this.notifyPaySuccess();
        }
        if (resultCode == RESULT_OK && requestCode == 3) {
            final boolean result = data.getBooleanExtra("payResult", false);
            if (result)
                onPaySuccess();
            else onPayFailed();
        }
    }

    /**
     * Shows at most three options; for example, 5 options still give 3 tiles.
     */
    class PriceGridAdapter extends BaseAdapter {
        private SingleChoice priceConfig;

        public PriceGridAdapter(SingleChoice config) {
            this.priceConfig = config;
        }

        @Override
        public int getCount() {
            return priceConfig.getOptions().size() <= 3 ? priceConfig.getOptions().size() : 3;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null)
                convertView = View.inflate(InterlocutionPayDialogActivity.this, R.layout.grid_price_config, null);
            final RelativeLayout priceLayout = (RelativeLayout) convertView.findViewById(R.id.priceLayout);
            final TextView ivPrice = (TextView) convertView.findViewById(R.id.tv_price);
            TextView ivExplain = (TextView) convertView.findViewById(R.id.tv_explain);
            final ImageView ivRecommed = (ImageView) convertView.findViewById(R.id.iv_recomm);

            final PriceOption priceOption = (PriceOption) priceConfig.getOptions().get(position);
            ivRecommed.setVisibility(priceOption.isRecommended() ? View.VISIBLE : View.GONE);
            priceLayout.setBackgroundResource(priceOption.isChecked() ? R.drawable.shape_sku_select : R.drawable.border_log_border);

            // The checked option's price and coupon are copied into the activity each time it is
            // bound, so pay() always sees the current selection. The visibility switch is posted
            // to run after the current layout pass. The channel list is refreshed so its balance
            // lines are compared with the new payValue.
            if (priceOption.isChecked()) {
                payValue = priceOption.getPrice();
                couponId = priceOption.getCouponId();
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A coupon option replaces the channel list with the share/use button; a
                        // priced option shows the channels again.
                        if (!TextUtils.isEmpty(priceOption.getCouponId())) {
                            btnAction.setVisibility(View.VISIBLE);
                            listPay.setVisibility(View.GONE);
                            payTitle.setVisibility(View.GONE);
                        } else {
                            btnAction.setVisibility(View.GONE);
                            listPay.setVisibility(View.VISIBLE);
                            payTitle.setVisibility(View.VISIBLE);
                        }
                        if (listAdapter != null)
                            listAdapter.notifyDataSetChanged();
                    }
                });

            }
            ivExplain.setText(priceOption.getExplain());
            ivExplain.setVisibility(TextUtils.isEmpty(priceOption.getExplain()) ? View.GONE : View.VISIBLE);
            if (TextUtils.isEmpty(priceOption.getCouponId()) && priceOption.getPrice() == 0.0) {
                ivPrice.setText(Html.fromHtml("自定义<br/>赏金"));
            } else if (!TextUtils.isEmpty(priceOption.getCouponId())) {
                ivPrice.setText(Html.fromHtml("免费<br/>提问券"));
            } else ivPrice.setText(Html.fromHtml("¥<big><big>" + priceOption.getPrice() + "</big></big>"));

            priceLayout.setOnClickListener(v -> selectSku(priceOption, priceLayout));
            return convertView;
        }

        /**
         * Marks the price as changed so pay() creates a new post, then lets the config move the
         * check mark and redraws the grid.
         */
        void selectSku(PriceOption priceOption, View ivRecommed) {
            if (TextUtils.isEmpty(priceOption.getCouponId()) && priceOption.getPrice() == 0.0) {
                showShortToast("即将上线，敬请期待");
                return;
            }
            skuChanged = true;
            priceConfig.select(priceOption);
            notifyDataSetChanged();
        }
    }

    /**
     * A click takes payType from the item's JSON and starts payment with the currently selected
     * price.
     */
    class PayItemClickListener implements View.OnClickListener {
        private JSONObject item;

        public PayItemClickListener(double amount, JSONObject item) {

            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            payType = item.optInt("payType");
            pay();
        }
    }

    /**
     * A null array leaves an empty list rather than failing in getCount.
     */
    class PayItemAdapter extends BaseAdapter {

        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray data) {
            if (data != null)
                this.items = data;
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int position) {
            return items.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each row is inflated fresh on every call, so convertView is never reused.
            convertView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);

            JSONObject item = items.optJSONObject(position);

            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView subTitle = (TextView) convertView.findViewById(R.id.subTitle);
            ImageView img = (ImageView) convertView.findViewById(R.id.img);
            ImageView check = (ImageView) convertView.findViewById(R.id.check);
            ImageView vLine = (ImageView) convertView.findViewById(R.id.line_long);
            LinearLayout icons = (LinearLayout) convertView.findViewById(R.id.icons);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) img.getLayoutParams();
            lp.leftMargin = 0;
            img.setLayoutParams(lp);

            check.setVisibility(View.GONE);
            vLine.setVisibility(View.VISIBLE);

            title.setText(item.optString("name"));
            // For the wallet (type 28), the amount is in hundredths; for example, 1500 shows
            // ¥15.0, and it is labelled insufficient when payValue is 20.
            if (item.optInt("payType") == 28) {
                double m = item.optDouble("amount") / 100;
                if (m >= payValue)
                    subTitle.setText("余额：¥" + m);
                else subTitle.setText("余额不足：¥" + m);

            } else subTitle.setText("");

            Glide.with(InterlocutionPayDialogActivity.this).load(item.optString("icon")).centerCrop().into(img);

            convertView.setOnClickListener(new PayItemClickListener(payValue, item));

            return convertView;
        }
    }

}
