/*
 * Shows a gift order sent through WeChat. The order comes either as a serialized entity in the
 * launching intent or from BirthdayApi.getWxOrder by order id, and orderCallback passes each
 * fetched result to bindOrder. bindOrder fills the goods, cost, claim counts and a panel chosen by
 * status, then the recipient list, the action buttons, the options menu and the reminder text.
 * Each action button carries an action type as its view tag; onClick opens that action's URL if it
 * has one and otherwise handles cancel, pay, confirm receipt, evaluate or share by type. Returning
 * from payment or evaluation, a successful share broadcast and a sent message all refetch the
 * order, and the broadcast receiver registered in onCreate is unregistered in onDestroy.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ResultReceiver;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.WxOrder;
import com.talnedor.app.download.DownloadTask;
import com.talnedor.app.download.DownloadTask.DownloadListener;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OptionItem;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.GiftReceiver;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.tlpzbw.sns.model.OrderAction;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener;
import com.talnedor.tlpzbw.utils.DialogListeners.CancelListener;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the two action buttons in the bottom bar share one handler
 * that dispatches on their tags.
 */
public class WeixinOrderConfirmActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Set from the intent or from the deep link, then overwritten by bindOrder with the loaded
     * order's id. Every API call here uses it, and it is forwarded to the payment and evaluation
     * screens.
     */
    private String orderId;
    /**
     * Null until it is read from the "entity" extra or delivered by orderCallback; bindOrder and
     * the helpers it calls assume it is non-null.
     */
    private WxOrder orderInfo;
    /**
     * Id of the first goods item, cached by bindOrder and sent to the consult and evaluation
     * screens.
     */
    private int goodsId;
    private String goodsName;
    // 商品图片
    private ImageView goodsImage;
    // 商品名称
    private TextView itemNameText;
    // 商品规格提示
    private TextView normHint;
    // 商品数量提示
    private TextView numHint;
    // 商品价格提示
    private TextView priceHint;
    // 总成本
    private TextView totalCostText;
    // 已领取多少个礼物
    private TextView alreadyAcceptedText;
    // 有效期
    private TextView expireDateText;
    // 礼物发送提示
    private TextView sendHintText;
    private MyListView recipientList;
    private LinearLayout recipientsLayout;
    // 礼物过期提示
    private TextView expiredText;
    // 领取完毕
    private ImageView allReceivedImage;
    // 已经过期
    private ImageView alreadyExpiredImage;
    // 订单状态
    private TextView statusText;
    private LinearLayout buttonLayout;
    private Button cancelButton;
    private Button payButton;
    // 待支付的layout
    private RelativeLayout unpayLayout;
    // 待支付layout中的提示
    private TextView unpayHint;
    // 领取截止日期
    private LinearLayout deadlineLayout;
    // 用于回传结果的Receiver
    private ResultReceiver receiver;
    /**
     * Read from the intent or the deep-link JSON and 0 when absent; it is only forwarded to other
     * screens.
     */
    private int cityId;
    private LinearLayout orderNumberLayout;
    private TextView orderNumberText;
    /**
     * Sent as the "r" extra on the VIEW intents built by openService and openOption.
     */
    private String orderInfoKey = "orderInfo";
    /**
     * When true and the entity carries a pay-type action (type 2 or 5), onCreate opens the payment
     * screen at once.
     */
    private boolean fromOrder;
    /**
     * Passed unchanged to the payment screen; it defaults to 0 when the intent has no "amount".
     */
    private int amount;
    private TextView remindText;
    /**
     * Opened as an implicit intent when the goods image is tapped; when it is empty the tap does
     * nothing.
     */
    private String detailUri;
    private String imageUrl;
    /**
     * Labels for the top-menu list dialog, rebuilt on each tap of menu item 0; an order without
     * options keeps the labels from the last build.
     */
    String[] optionNames = null;
    /**
     * Saved by onCreateOptionsMenu so that updateMenu can change the menu after a later load;
     * while it is null, updateMenu does nothing.
     */
    private Menu optionsMenu;

    /**
     * Listens for "com.octinn.shareresult" broadcasts and refetches the order only when "result"
     * is true and "platform" equals 256; failures and other platform values are ignored.
     */
    BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            boolean isSuccessful = intent.getBooleanExtra("result", false);
            int platform = intent.getIntExtra("platform", 0);
            if (isSuccessful && platform == 256) {
                BirthdayApi.getWxOrder(orderId, orderCallback);
            }
        }
    };

    /**
     * Shared by every fetch of the order. onStart hides the content and button areas so that a
     * reload never shows half-bound views. onResult shows them again, stores the result and binds
     * it only when it is non-null.
     */
    ResultCallback<WxOrder> orderCallback = new ResultCallback<WxOrder>() {
        @Override
        public void onStart() {
            findViewById(R.id.orderContent).setVisibility(View.INVISIBLE);
            findViewById(R.id.buttonLayout).setVisibility(View.INVISIBLE);
            showLoadingDialog("获取订单详情");
        }

        @Override
        public void onError(ApiException error) {
            dismissLoading();
            showShortToast(error.toString());
        }

        @Override
        public void onResult(int rcode, WxOrder obj) {
            dismissLoading();
            findViewById(R.id.orderContent).setVisibility(View.VISIBLE);
            findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
            orderInfo = obj;
            if (orderInfo != null) {
                bindOrder();
            }
        }
    };

    // 图片地址 -> 本地路径
    private HashMap<String, String> localImagePaths = new HashMap<String, String>();

    /**
     * The order of steps matters here. The theme is set before super.onCreate, initViews runs
     * before any bindOrder call writes to the views, deep-link values replace intent values, and
     * only then is the order bound or fetched.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate and setContentView, or the inflated layout
        // would not use the chosen theme.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_weixin_confirm);
        setTitle("送出的");
        initViews();
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            cityId = intent.getIntExtra("cityId", 0);
            fromOrder = intent.getBooleanExtra("fromOrder", false);
            amount = intent.getIntExtra("amount", 0);
            detailUri = intent.getStringExtra("DetailUri");
            orderInfo = (WxOrder) intent.getSerializableExtra("entity");
            if (orderInfo != null) {
                bindOrder();
                // The ternary turns a null action list into an empty one, so the loop simply does
                // nothing.
                for (OrderAction action : orderInfo.getActions() != null
                        ? orderInfo.getActions() : new ArrayList<OrderAction>()) {
                    // Types 2 and 5 are the payment actions that onClick handles too. With
                    // fromOrder set, the first match starts StorePayActivity and the break stops a
                    // second launch; request code 0x1234 makes onActivityResult refetch after a
                    // successful payment.
                    if (action.getType() == 2 || action.getType() == 5) {
                        if (fromOrder) {
                            Intent intent1 = new Intent(
                                    getApplicationContext(),
                                    StorePayActivity.class);
                            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            intent1.putExtra("orderId",
                                    orderInfo.getId());
                            // Uses the first goods item, so the entity must carry at least one
                            // goods entry.
                            intent1.putExtra("name", orderInfo.getGoods()
                                    .get(0).getTitle());
                            intent1.putExtra("price", orderInfo.getTotalFee());
                            intent1.putExtra("weixinOrder", true);
                            intent1.putExtra("amount", amount);
                            startActivityForResult(intent1, 0x1234);
                            break;
                        }
                    }
                }
            }
            // sendResult reports to this receiver after every button click; it stays null when the
            // extra is missing.
            receiver = intent.getParcelableExtra("receiver");
        }
        // A deep link carries a URL-encoded JSON object in its "intent" query parameter. For
        // example, {"orderId":"A1","cityId":3} sets orderId to "A1" and cityId to 3. A missing
        // parameter or bad JSON throws, the exception is printed, and the earlier values stay.
        Uri url = getIntent().getData();
        if (url != null) {
            String intentParam = url.getQueryParameter("intent");
            try {
                intentParam = URLDecoder.decode(intentParam, "utf-8");
                JSONObject object = new JSONObject(intentParam);
                orderId = object.optString("orderId");
                cityId = object.optInt("cityId");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // An order already held from the entity skips the network; otherwise an empty order id
        // shows an error toast and closes the screen, and any other id starts a fetch.
        if (orderInfo != null) {
            bindOrder();
        } else {
            if (TextUtils.isEmpty(orderId)) {
                showShortToast("参数错误,没有订单号");
                finish();
            } else {
                BirthdayApi.getWxOrder(orderId, orderCallback);
            }
        }
        // Registered unconditionally, even on the path that calls finish, so the unregister in
        // onDestroy always has a matching registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.shareresult");
        registerReceiver(shareResultReceiver, filter);
    }

    /**
     * Looks up and caches every view that bindOrder and the adapter write to. It shows the
     * total-cost row, hides the quantity row, and routes both action buttons to this activity's
     * onClick.
     */
    private void initViews() {
        findViewById(R.id.number_layout).setVisibility(View.GONE);
        findViewById(R.id.total_cost_layout).setVisibility(View.VISIBLE);
        totalCostText = (TextView) findViewById(R.id.totalCost);
        goodsImage = (ImageView) findViewById(R.id.image_hint);
        goodsImage.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this,v);
                // Without detailUri the tap is ignored. Otherwise the URI is opened as an implicit
                // intent, and any exception, such as no activity handling it, is swallowed.
                if (StringUtils.isEmpty(detailUri)) {
                    return;
                } else {
                    try {
                        Intent intent = new Intent();
                        intent.setData(Uri.parse(detailUri));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                }
            }
        });
        itemNameText = (TextView) findViewById(R.id.itemName);
        normHint = (TextView) findViewById(R.id.norm_hint);
        numHint = (TextView) findViewById(R.id.num_hint);
        priceHint = (TextView) findViewById(R.id.price_hint);
        alreadyAcceptedText = (TextView) findViewById(R.id.alreadyAccepted);
        expireDateText = (TextView) findViewById(R.id.expireDate);
        sendHintText = (TextView) findViewById(R.id.sendHint);
        recipientsLayout = (LinearLayout) findViewById(R.id.recipientsLayout);
        recipientList = (MyListView) findViewById(R.id.lv);
        expiredText = (TextView) findViewById(R.id.expired);
        allReceivedImage = (ImageView) findViewById(R.id.allReceived);
        alreadyExpiredImage = (ImageView) findViewById(R.id.alreadyExpired);
        buttonLayout = (LinearLayout) findViewById(R.id.buttonLayout);
        cancelButton = (Button) findViewById(R.id.cancel);
        payButton = (Button) findViewById(R.id.pay);
        unpayLayout = (RelativeLayout) findViewById(R.id.unpayLayout);
        unpayHint = (TextView) findViewById(R.id.unpayHint);
        deadlineLayout = (LinearLayout) findViewById(R.id.deadlineLayout);
        payButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        orderNumberLayout = (LinearLayout) findViewById(R.id.ll_order_number);
        orderNumberText = (TextView) findViewById(R.id.tv_order_number);
        remindText = (TextView) findViewById(R.id.tv_remind);

        statusText = (TextView) findViewById(R.id.tv_dole);
    }

    /**
     * Picks one of three hint states. Hidden goods info shows the grey "unknown gift" checkbox and
     * wins even when isShowPrice is also true. Show-price shows the grey price checkbox. With
     * neither flag the whole check layout is hidden and the empty view is shown. An empty remark
     * falls back to a fixed greeting.
     */
    public void updateGiftHints() {
        CheckBox showPriceHint = (CheckBox) findViewById(R.id.showPriceHint);
        CheckBox unknownGiftHint = (CheckBox) findViewById(R.id.unKnownGiftHint);
        if (orderInfo.isHideGoodsInfo()) {
            showPriceHint.setVisibility(View.GONE);
            findViewById(R.id.showPrice).setVisibility(View.GONE);
            unknownGiftHint.setButtonDrawable(R.drawable.checkbox_checked_grey);
            unknownGiftHint.setVisibility(View.VISIBLE);
            findViewById(R.id.unKnownGift).setVisibility(View.VISIBLE);
        } else if (orderInfo.isShowPrice()) {
            showPriceHint.setButtonDrawable(R.drawable.checkbox_checked_grey);
            showPriceHint.setVisibility(View.VISIBLE);
            findViewById(R.id.showPrice).setVisibility(View.VISIBLE);
            unknownGiftHint.setVisibility(View.GONE);
            findViewById(R.id.unKnownGift).setVisibility(View.GONE);
        } else {
            findViewById(R.id.checkLayout).setVisibility(View.GONE);
            findViewById(R.id.empty).setVisibility(View.VISIBLE);
        }
        TextView greeting = (TextView) findViewById(R.id.greeting);
        if (StringUtils.isEmpty(orderInfo.getRemark())) {
            greeting.setText("送你一份小惊喜，希望你能喜欢!");
        } else {
            greeting.setText(orderInfo.getRemark());
        }

    }

    /**
     * Fills every order view from orderInfo, then calls the recipient, button, menu and reminder
     * binders in that order. Only the first goods item is shown, so the goods list must be
     * non-empty.
     */
    private void bindOrder() {
        orderId = orderInfo.getId();
        if (!TextUtils.isEmpty(orderId)) {
            orderNumberLayout.setVisibility(View.VISIBLE);
            orderNumberText.setText(orderId);
        }
        OrderGoods item = orderInfo.getGoods().get(0);
        goodsId = item.getId();
        imageUrl = item.getImage();
        goodsName = item.getTitle();
        // Glide loads the image URL with a fixed query suffix appended into the goods image view.
        com.bumptech.glide.Glide.with(this)
                .load(imageUrl + "?imageView/2/w/640")
                .into(goodsImage);
        itemNameText.setText(item.getTitle());
        priceHint.setText("￥" + item.getPrice());
        priceHint.setTextColor(getResources().getColor(R.color.grey));
        normHint.setText(item.getDesc());
        numHint.setText(" X " + item.getCount());
        // Concatenating with "" turns the fee into text, whatever numeric type getTotalFee
        // returns.
        totalCostText.setText("" + orderInfo.getTotalFee());
        updateGiftHints();

        alreadyAcceptedText.setText(Html.fromHtml(buildReceivedText()));
        // An expire time of 0 hides the date row. The status switch below runs later, so status 0
        // makes the row visible again even then.
        String expireText = DateFormatUtils.formatDate(orderInfo.getExpireTime());
        if (orderInfo.getExpireTime() == 0) {
            expireDateText.setVisibility(View.GONE);
        } else {
            expireDateText.setText("有效期至：" + expireText);
        }

        // Status 0 shows "claiming" with the expire tips as the send hint, 1 shows "all claimed",
        // 2 shows "expired" with the tips in the expired text, and 3 shows the unpaid panel with
        // the tips and hides the deadline area. Any other status leaves the views as they were.
        switch (orderInfo.getStatus()) {
            case 0:
                statusText.setText("领取中");
                statusText.setVisibility(View.VISIBLE);
                unpayLayout.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                expireDateText.setVisibility(View.VISIBLE);
                sendHintText.setVisibility(View.VISIBLE);
                sendHintText
                        .setText(StringUtils.isEmpty(orderInfo.getExpireTips()) ? ""
                                : orderInfo.getExpireTips());
                break;
            case 1:
                statusText.setText("已领光");
                statusText.setVisibility(View.VISIBLE);
                sendHintText.setVisibility(View.GONE);
                expiredText.setVisibility(View.GONE);
                expireDateText.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                statusText.setText("已失效");
                statusText.setVisibility(View.VISIBLE);
                expiredText
                        .setText(StringUtils.isEmpty(orderInfo.getExpireTips()) ? ""
                                : orderInfo.getExpireTips());
                expiredText.setVisibility(View.VISIBLE);
                expireDateText.setVisibility(View.GONE);
                deadlineLayout.setVisibility(View.VISIBLE);
                sendHintText.setVisibility(View.GONE);
                break;
            case 3:
                unpayHint
                        .setText(StringUtils.isEmpty(orderInfo.getExpireTips()) ? ""
                                : orderInfo.getExpireTips());
                unpayLayout.setVisibility(View.VISIBLE);
                deadlineLayout.setVisibility(View.GONE);
                expireDateText.setVisibility(View.GONE);
                break;
        }
        // Recipients are bound after the switch because bindRecipients hides sendHintText when
        // there are receivers, which overrides the status 0 setting.
        bindRecipients();
        bindButtons();
        updateMenu();
        bindRemind();
    }

    /**
     * 绑定订单提醒
     */
    public void bindRemind() {
        // Also hides the quantity row and shows the total-cost label and value, repeating what
        // initViews set.
        remindText.setText(orderInfo.getClientDesc());
        findViewById(R.id.number_layout).setVisibility(View.GONE);
        findViewById(R.id.tv_totalContent).setVisibility(View.VISIBLE);
        findViewById(R.id.totalCost).setVisibility(View.VISIBLE);
    }

    /**
     * First adds the contact item (id 0) when the order has a desc URL, then clears the menu again
     * when the order status is "STATUS_CLOSE" or the top menu has no options. The second check
     * wins: with a desc URL but an empty option list, the item is added and then removed.
     */
    private void updateMenu() {
        if (orderInfo != null && StringUtils.isNotEmpty(orderInfo.getDescUrl())
                && optionsMenu != null) {
            optionsMenu.clear();
            optionsMenu.add(0, 0, 0, "联系客服").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (optionsMenu != null && (orderInfo.getOrderStatus().equals("STATUS_CLOSE")
                || orderInfo.getTopMenu() == null || orderInfo
                .getTopMenu().getOptions() == null || orderInfo.getTopMenu()
                .getOptions().size() == 0)) {

            optionsMenu.clear();
        }
    }

    /**
     * Builds HTML for Html.fromHtml with both counts in red. For example, 2 received of 5 becomes
     * "已领取<font color='red'>2</font>个， 共<font color='red'>5</font>个礼品".
     */
    private String buildReceivedText() {
        return "已领取<font color='red'>" + orderInfo.getReceivedCount()
                + "</font>个， 共<font color='red'>" + orderInfo.getTotalCount()
                + "</font>个礼品";
    }

    /**
     * Each bind creates a new adapter over the order's receiver list. With no receivers only the
     * list view is hidden, and recipientsLayout keeps its visibility.
     */
    private void bindRecipients() {
        ArrayList<GiftReceiver> friends = orderInfo.getReceivers();
        if (friends != null && friends.size() > 0) {
            recipientList.setAdapter(new FriendsAdapter(friends));
            recipientsLayout.setVisibility(View.VISIBLE);
            recipientList.setVisibility(View.VISIBLE);
            sendHintText.setVisibility(View.GONE);
        } else {
            recipientList.setVisibility(View.GONE);
        }
    }

    /**
     * The tag of each button is the action type that onClick dispatches on. With one action only
     * the right (pay) button is shown; with two, the first goes to the left button and the second
     * to the right. Other counts set no labels or tags.
     */
    private void bindButtons() {
        ArrayList<OrderAction> buttons = orderInfo.getActions();
        buttonLayout
                .setVisibility((buttons == null || buttons.size() == 0) ? View.GONE
                        : View.VISIBLE);
        if (buttons != null && buttons.size() == 1) {
            cancelButton.setVisibility(View.GONE);
            payButton.setText(buttons.get(0).getLabel());
            payButton.setTag(buttons.get(0).getType());
        }
        if (buttons != null && buttons.size() == 2) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(buttons.get(0).getLabel());
            payButton.setText(buttons.get(1).getLabel());
            cancelButton.setTag(buttons.get(0).getType());
            payButton.setTag(buttons.get(1).getType());
        }
    }

    /**
     * Sends RESULT_OK with no data to the launcher's ResultReceiver, if one was passed in.
     */
    private void sendResult() {
        if (receiver != null) {
            receiver.send(RESULT_OK, null);
        }
    }

    /**
     * On success the right button is relabelled "评价" and tagged 4, so a later tap goes to
     * openEvaluate, and the evaluation screen opens at once.
     */
    private void confirmReceipt() {
        BirthdayApi
                .confirmReceipt(orderId, new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {
                        showLoadingDialog("确认收货...");
                    }

                    @Override
                    public void onResult(int rcode, ParamRequest obj) {
                        dismissLoading();
                        showShortToast("订单已确认");
                        payButton.setText("评价");
                        payButton.setTag(4);
                        openEvaluate();
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissLoading();
                        showShortToast(error.getMessage());
                    }
                });
    }

    /**
     * Keeps the menu for updateMenu. The contact item is added here only when the order is already
     * loaded and has a desc URL; returning true makes the menu show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        optionsMenu = menu;
        if (orderInfo != null && StringUtils.isNotEmpty(orderInfo.getDescUrl())) {
            menu.clear();
            menu.add(0, 0, 0, "联系客服").setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Instrumented
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this,item);
        // Item 0 builds the label array from the top-menu options and shows them in a list dialog.
        // The chosen index points back into the same options list.
        if (item.getItemId() == 0 && orderInfo != null) {
            OptionGroup optionGroup = orderInfo.getTopMenu();
            if (optionGroup != null) {
                ArrayList<OptionItem> options = optionGroup.getOptions();
                if (options != null && options.size() > 0) {
                    String[] options_names = new String[options.size()];
                    for (int i = 0; i < options.size(); i++) {
                        options_names[i] = options.get(i).getLabel();
                    }
                    optionNames = options_names;
                }
            }
            DialogUtils.showListDialog(this, "请选择", optionNames,
                    new ButtonClickListener() {

                        @Override
                        public void onClick(int option) {
                            // -99 表示未选择
                            if (option == -99) {
                                return;
                            }
                            OptionItem optionItem = new OptionItem();
                            if (orderInfo != null
                                    && orderInfo.getTopMenu() != null) {
                                ArrayList<OptionItem> options = orderInfo
                                        .getTopMenu().getOptions();
                                if (options != null && options.size() > 0) {
                                    optionItem = options.get(option);
                                }
                            }
                            // Value 1 leaves a message, 2 opens the service link from the hint, 3
                            // dials the service number and 4 opens the option's target; other
                            // values do nothing.
                            switch (optionItem.getValue()) {
                                case 1:
                                    checkLeaveMessage();
                                    break;
                                case 2:
                                    openService(optionItem.getHint());
                                    break;
                                case 3:
                                    callService();
                                    break;
                                case 4:
                                    openOption(optionItem);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
            );

        } else if (item.getItemId() == android.R.id.home) {
            closeActivity();
        } else if (item.getItemId() == 1) {
            Intent intent = new Intent();
            intent.setClass(this, WebBrowserActivity.class);
            intent.putExtra("url", orderInfo.getDescUrl());
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // Every branch falls through to the superclass handler, and its result is both reported to
        // the analytics agent and returned.
        boolean Flg = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(Flg));
        return Flg;
    }

    /*
     * 打开链接 链接处理
     */
    public void openService(String hint) {
        if (!TextUtils.isEmpty(hint)) {
            if (!"yichuang".equalsIgnoreCase(hint)) {
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                intent1.putExtra("r", orderInfoKey);
                intent1.setData(Uri.parse(hint));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent1);
            }
        } else {
            Intent intent = new Intent();
            intent.setClass(this, ShopConsultActivity.class);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("cityId", cityId);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
    }

    /**
     * 打开目标链接
     **/
    public void openOption(OptionItem optionItem) {
        if (optionItem != null && !TextUtils.isEmpty(optionItem.getHint())) {
            if ("zhichi".equals(optionItem.getHint())) {
                openService(optionItem.getHint());
            } else {
                Intent intent1 = new Intent();
                intent1.setAction("android.intent.action.VIEW");
                intent1.putExtra("r", orderInfoKey);
                intent1.setData(Uri.parse(optionItem.getHint()));
                intent1.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent1);
            }
        }
    }

    /**
     * Uses the device's local time. For example, 20:29 opens the message dialog at once, 20:30 and
     * 21:05 show the late notice first, and 00:10 (hour 0) opens the dialog directly.
     */
    private void checkLeaveMessage() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        if (hour > 20 || (hour == 20 && minute >= 30)) {
            showLateNotice();
        } else {
            showLeaveMessage();
        }
    }

    /**
     * The second button continues to the message dialog; cancel simply closes the notice.
     */
    private void showLateNotice() {
        DialogUtils
                .showDialogWithCancelListener(
                        this,
                        "超过20:30的留言会次日处理，如需紧急处理请拨打电话：400-000-0000",
                        "取消", null, "留言", new ButtonClickListener() {

                            @Override
                            public void onClick(int option) {
                                showLeaveMessage();
                            }
                        });
    }

    /**
     * Builds the input box in code. The second setMinHeight (70dp) replaces the first (40dp), and
     * -1 is MATCH_PARENT in both directions, with 10px margins.
     */
    private void showLeaveMessage() {
        final EditText input = new EditText(this);
        input.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 40.f));
        LinearLayout.LayoutParams layoutparams1 = new LinearLayout.LayoutParams(
                -1, -1);
        layoutparams1.leftMargin = 10;
        layoutparams1.rightMargin = 10;
        layoutparams1.bottomMargin = 10;
        input.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 70F));
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setHint("点击输入内容");
        input.setLayoutParams(layoutparams1);
        input.setTextColor(getResources().getColor(R.color.dark_light));
        input.setBackgroundResource(R.drawable.sms_item_bg);

        DialogUtils.showViewTwoButtonDialogWithCancel(this, "留言",
                input, "确定", new ButtonClickListener() {

                    @Override
                    public void onClick(int option) {
                        // A blank message, after trimming, shows a toast and reopens a fresh
                        // dialog, so the user cannot confirm an empty message.
                        String message = input.getText().toString().trim();
                        if (TextUtils.isEmpty(message)) {
                            showShortToast("请输入留言内容");
                            showLeaveMessage();
                        } else {
                            BirthdayApi.sendOrderMessage(orderId, message,
                                    new ResultCallback<ParamRequest>() {

                                        @Override
                                        public void onStart() {
                                            showLoadingDialog("请稍候..");
                                        }

                                        @Override
                                        public void onResult(int rcode,
                                                             ParamRequest obj) {
                                            // After a successful send the order is refetched, so
                                            // replies or status changes show up.
                                            dismissLoading();
                                            showShortToast("留言成功");
                                            BirthdayApi
                                                    .getWxOrder(
                                                            orderId,
                                                            orderCallback);
                                        }

                                        @Override
                                        public void onError(ApiException error) {
                                            dismissLoading();
                                            showShortToast(error.getMessage());
                                        }
                                    });
                        }
                    }

                }, "取消", null, new CancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
    }

    /**
     * Dials the order's own number when it has one and the fixed fallback number otherwise.
     * ACTION_DIAL only opens the dialer with the number filled in; it places no call.
     */
    private void callService() {
        StringBuilder uriString = new StringBuilder();
        uriString.append("tel:");
        if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getNumber())) {
            uriString.append(orderInfo.getNumber());
        } else {
            uriString.append("4000000000");
        }
        if (!TextUtils.isEmpty(uriString.toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL,
                    Uri.parse(uriString.toString()));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    /**
     * Despite its name, returns the URL of the first action whose type matches. It returns "" when
     * no action matches or the list is null or empty, and onClick treats "" as no URL.
     */
    private String findActionText(int type) {
        if (orderInfo != null && orderInfo.getActions() != null
                && orderInfo.getActions().size() != 0) {
            for (OrderAction action : orderInfo.getActions()) {
                if (action.getType() == type) {
                    return action.getUrl();
                }
            }
            return "";
        }
        return "";
    }

    /**
     * The tag is unboxed from the clicked button. An action URL always takes precedence: for
     * example, a type 2 action that has a URL opens that URL and never starts payment. Without a
     * URL, 1 confirms cancelling, 2 and 5 start payment, 3 confirms receipt, 4 evaluates, 6 edits
     * the evaluation and 8 shares.
     */
    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        int tag = (Integer) v.getTag();
        String url = findActionText(tag);
        if (StringUtils.isNotEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        } else if (tag == 1) {
            DialogUtils.showConfirmDialogWithTitle(this, "确定要取消吗？", "确定",
                    new ButtonClickListener() {

                        @Override
                        public void onClick(int option) {
                            cancelOrder();
                        }
                    });
        } else if (tag == 2) { // 付款
            // Request code 0x1234 makes onActivityResult refetch the order after a successful
            // payment.
            Intent intent = new Intent(getApplicationContext(),
                    StorePayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", orderId);
            intent.putExtra("weixinOrder", true);
            intent.putExtra("amount", amount);
            if (orderInfo.getGoods().get(0) != null) {
                intent.putExtra("name", orderInfo.getGoods().get(0).getTitle());
                intent.putExtra("price", "" + orderInfo.getTotalFee());
            }
            startActivityForResult(intent, 0x1234);
        } else if (tag == 3) { // 确认收货
            DialogUtils.showConfirmDialogWithTitle(this, "是否确认收货？", "确定",
                    new ButtonClickListener() {

                        @Override
                        public void onClick(int option) {
                            confirmReceipt();
                        }
                    });
        } else if (tag == 4) { // 评价
            openEvaluate();
        } else if (tag == 5) {
            Intent intent = new Intent(getApplicationContext(),
                    StorePayActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.putExtra("orderId", orderId);
            intent.putExtra("weixinOrder", true);
            intent.putExtra("amount", amount);
            if (orderInfo.getGoods().get(0) != null) {
                intent.putExtra("name", orderInfo.getGoods().get(0).getTitle());
                intent.putExtra("price", "" + orderInfo.getTotalFee());
            }
            startActivityForResult(intent, 0x1234);
        } else if (tag == 6) { // 修改评价
            // Started without a request code, so returning from editing an evaluation does not
            // refetch the order.
            Intent intent = new Intent(this, OrderEvaluteActivity.class);
            intent.putExtra("update", true);
            intent.putExtra("orderId", orderId);
            intent.putExtra("itemId", orderInfo.getGoods().get(0).getId());
            intent.putExtra("name", orderInfo.getGoods().get(0).getTitle());
            intent.putExtra("image", orderInfo.getGoods().get(0).getImage());
            startActivity(intent);
        } else if (tag == 8) {
            // Sharing needs WeChat installed; otherwise only a toast is shown.
            if (isWeixinInstalled()) {
                shareGift();
            } else {
                showShortToast("微信未安装");
            }
        }
        // Runs after every click, including clicks that only open a confirmation dialog or do
        // nothing.
        sendResult();
    }

    /**
     * Uses the goods id and name that bindOrder cached. Request code 0x1235 makes onActivityResult
     * refetch after a RESULT_OK return.
     */
    public void openEvaluate() {
        Intent intent = new Intent(getApplicationContext(),
                OrderEvaluteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("orderId", orderId);
        intent.putExtra("itemId", goodsId);
        intent.putExtra("name", goodsName);
        intent.putExtra("cityId", cityId);
        startActivityForResult(intent, 0x1235);
    }

    private boolean isWeixinInstalled() {
        return WeChatShareHelper.getInstance(this).isWeChatInstalled();
    }


    /**
     * Reports the share to the server with a null callback, so its result is ignored. A share
     * without an image is sent at once. If a downloaded file is already recorded for the current
     * image value and still exists, the share uses that local path; otherwise downloadGiftImage
     * fetches the image and shares from its callbacks.
     */
    private void shareGift() {
        giftHandler = new ShareUtil();
        ShareInfo shareInfo = orderInfo.getShare();
        if (shareInfo == null) {
            showShortToast("未知错误");
            return;
        } else {
            shareInfo.setShareFrom("weixinGift");
            BirthdayApi.getSharedWxOrder(shareInfo.getSourceTag(), null);
            if (StringUtils.isEmpty(shareInfo.getImage())) {
                giftHandler.shareToWechat(shareInfo, this, true);
                return;
            } else {
                // The state field is set to -1 here and to the app icon's resource id when the
                // download fails; ShareUtil reads it when building the message.
                shareInfo.setState(-1);
                if (localImagePaths.containsKey(shareInfo.getImage())
                        && fileExists(localImagePaths.get(shareInfo.getImage()))) {
                    shareInfo.setImage(localImagePaths.get(shareInfo.getImage()));
                    giftHandler.shareToWechat(shareInfo, this, true);
                } else {
                    downloadGiftImage(shareInfo);
                    return;
                }
            }
        }
    }

    /**
     * Created anew by each shareGift call and used by the download callbacks of that same call.
     */
    ShareUtil giftHandler;
    /**
     * Built once when the class loads, from the external storage root plus a fixed share folder.
     */
    private static final String shareDir = Environment
            .getExternalStorageDirectory().toString() + "/sampleapp/share/";

    /**
     * Returns false for a null or empty name instead of building a File for it.
     */
    public boolean fileExists(String fileName) {
        if (StringUtils.isEmpty(fileName)) {
            return false;
        }
        return new File(fileName).exists();
    }

    /**
     * The file name is "t" plus the image URL's hashCode plus ".jpg"; for example, a hashCode of
     * -12345 gives "t-12345.jpg". The same URL therefore always maps to the same file name in
     * shareDir.
     */
    public void downloadGiftImage(final ShareInfo shareInfo) {
        new DownloadTask(shareInfo.getImage(), shareDir,
                "t" + shareInfo.getImage().hashCode() + ".jpg",
                new DownloadListener() {

                    @Override
                    public void onError(ApiException error) {
                        // A failed download still shares, falling back to the app icon.
                        shareInfo.setState(R.drawable.appicon);
                        giftHandler.shareToWechat(shareInfo,
                                WeixinOrderConfirmActivity.this, true);
                    }

                    @Override
                    public void onComplete(File file) {
                        // The image is switched to the local path before the map entry is written,
                        // so the key stored is that local path. Because this ShareInfo is the
                        // order's own object, a later shareGift call finds that path as both key
                        // and file.
                        if (file.exists()) {
                            shareInfo.setImage(file.getAbsolutePath());
                            localImagePaths.put(shareInfo.getImage(),
                                    file.getAbsolutePath());
                        } else {
                            // A completed task that produced no file falls back to the app icon,
                            // as a failed download does.
                            shareInfo.setState(R.drawable.appicon);
                        }
                        giftHandler.shareToWechat(shareInfo,
                                WeixinOrderConfirmActivity.this, true);
                    }

                    @Override
                    public void onProgress(long current, long total) {
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCancel() {
                    }

                }).execute();
    }

    /**
     * On success only the button bar is hidden; the order is not refetched, so the other views
     * keep showing the old status.
     */
    private void cancelOrder() {
        BirthdayApi.cancelOrder(orderId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("取消订单...");
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }

            @Override
            public void onResult(int rcode, ParamRequest obj) {
                dismissLoading();
                showShortToast("取消订单成功");
                buttonLayout.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Back and the home button both go through closeActivity, so both exits share one path.
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        finish();
    }

    /**
     * Unregisters the share-result receiver registered in onCreate, so it cannot fire after the
     * activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(shareResultReceiver);
    }

    /**
     * Caches the views of one recipient row so that a recycled row skips the findViewById calls.
     */
    class FriendViewHolder {
        private CircleImageView photo;
        private TextView nameText;
        private TextView buyTimeText;
        private TextView messageText;
        private TextView giftStatusText;
        private TextView expressText;
    }

    /**
     * Keeps a reference to the order's receiver list rather than a copy, and uses each row's
     * position as its item id.
     */
    private class FriendsAdapter extends BaseAdapter {
        ArrayList<GiftReceiver> items = new ArrayList<GiftReceiver>();

        public FriendsAdapter(ArrayList<GiftReceiver> friends) {
            items = friends;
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

        /**
         * Rows reuse their holder. The express click listener is set on every bind because each
         * row captures its own receiver order id. A status of 2 shows "已领取" in green; any other
         * value shows "已拒绝" in red.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final GiftReceiver item = items.get(position);

            FriendViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.weixin_friends_layout_item, null);
                holder = new FriendViewHolder();
                holder.photo = (CircleImageView) convertView
                        .findViewById(R.id.weixin_photo);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.weixin_name);
                holder.buyTimeText = (TextView) convertView
                        .findViewById(R.id.buyTime);
                holder.giftStatusText = (TextView) convertView
                        .findViewById(R.id.gift_status);
                holder.messageText = (TextView) convertView
                        .findViewById(R.id.friend_message);
                holder.expressText = (TextView) convertView
                        .findViewById(R.id.checkExpress);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            // Loads the avatar centre-cropped into the round image view on every bind, so a
            // recycled row shows the current receiver.
            com.bumptech.glide.Glide.with(WeixinOrderConfirmActivity.this)
                    .load(item.getAvatar())
                    .centerCrop()
                    .into(holder.photo);
            holder.nameText.setText(item.getName());
            holder.buyTimeText
                    .setText(DateFormatUtils.formatDateTime(item.getTime()));
            holder.giftStatusText.setText(item.getStatus() == 2 ? "已领取"
                    : "已拒绝");
            holder.giftStatusText.setTextColor(Color
                    .parseColor(item.getStatus() == 2 ? "#a3c834"
                            : "#df1516"));
            // Captured as final for the click listener. The express link is hidden when the
            // receiver has no order id.
            final String receiverOrderId = item.getReceiverOrderId();
            holder.expressText.setVisibility(StringUtils
                    .isNotEmpty(receiverOrderId) ? View.VISIBLE : View.GONE);
            holder.expressText.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this,v);
                    Intent intent = new Intent(WeixinOrderConfirmActivity.this,
                            WebBrowserActivity.class);
                    // The receiver's order id is appended to a fixed status-page address without
                    // URL encoding and opened in the in-app browser.
                    intent.putExtra("url", "https://m.sampleapp.example"
                            + "/order/status?orderId=" + receiverOrderId);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });

            if (StringUtils.isEmpty(item.getMessage())) {
                holder.messageText.setVisibility(View.GONE);
            } else {
                holder.messageText.setText(item.getMessage());
                holder.messageText.setVisibility(View.VISIBLE);
            }
            // ORing with 0xFF000000 forces full opacity. For example, a stored 0x336699 becomes
            // 0xFF336699, whereas the raw value has alpha 0 and would draw invisible text.
            holder.messageText.setTextColor(item.getColor()
                    | 0xFF000000);
            return convertView;
        }
    }

    /**
     * Only RESULT_OK returns are handled. Payment (0x1234), evaluation (0x1235) and request code
     * 74582 all refetch through orderCallback; any other code does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Logs each successful request code at error level before dispatching.
            Log.e("OrderConfirmActivity", "requestCode->"
                    + requestCode);
            switch (requestCode) {
                case 0x1234: // 来自支付
                    BirthdayApi.getWxOrder(orderId, orderCallback);
                    break;
                case 0x1235: // 来自评价
                    BirthdayApi.getWxOrder(orderId, orderCallback);
                    break;
                case 74582:
                    BirthdayApi.getWxOrder(orderId, orderCallback);
                default:
                    break;
            }
        }
    }
}
