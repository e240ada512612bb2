/*
 * Drives the order-confirmation screen for sending goods as a WeChat gift. It reads the goods,
 * city, unit and quantity from the launching intent, or from a JSON blob in the data URI, then
 * loads payment channels, e-card options and the goods detail through BirthdayApi. The detail
 * feeds bindOrderView, which binds the notice, accessories and default coupon and then asks the
 * server for a price quote, and recalculateTotal folds price, shipping, coupon, score, wallet,
 * accessory and e-card amounts into payTotal. Child screens return through onActivityResult, and
 * coupon, e-card and accessory results rerun recalculateTotal. Confirming requires a bound WeChat
 * account, creates the order on the server once, then dispatches payment by payType, and both
 * success and failure open the confirmation screen.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.talnedor.analytics.StatSdk;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.GoodsDetail;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.WxOrder;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.tlpzbw.api.parser.WeixinOrderDetailParser;
import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.CakeOrder;
import com.talnedor.app.entity.DeliveryItem;
import com.talnedor.app.entity.DeliveryOption;
import com.talnedor.app.entity.ShopList;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.OrderRequest;
import com.talnedor.app.entity.PayChannel;
import com.talnedor.app.entity.PayChannelList;
import com.talnedor.app.entity.Placeholder;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.sns.model.OrderAction;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment itself is done by the BasePayActivity methods called from payByChannel, and the
 * onPaySuccess and onPayFailed overrides below react to the outcome. All order state lives in the
 * fields that follow; it is written by the click handlers and child-screen results and read by
 * recalculateTotal and placeOrder.
 */
public class WeiXinOrderActivity extends BasePayActivity {
    private int goodsId;

    private int cityId;

    private TextView changeWordsView;

    private TextView amountHintView;

    /**
     * Per-unit price used in the totals; recalculateTotal sets it to the original price when the
     * goods are privileged and to the current price otherwise, e.g. original 120 and current 100
     * give 120.
     */
    private double unitPrice = 0.0f;

    /**
     * Amount still to pay after every deduction, clamped at zero in recalculateTotal. payTotal +
     * couponDiscount serves as the total before the coupon when a coupon's minimum spend is
     * checked, and the wallet channel is charged this value.
     */
    private double payTotal = 0.0f;

    private Button confirmButton;

    private String unitId;

    private String unitName;

    private String goodsName;

    private TextView itemNameView;

    private TextView normHintView;

    private TextView priceHintView;

    private ImageView imageHintView;

    private TextView amountView;

    /**
     * Face value of the selected coupon, or 0 when none applies; subtracted in each payTotal
     * computation.
     */
    private double couponDiscount;

    private TextView numHintView;

    private Coupon selectedCoupon;

    /**
     * Coupon id sent with the order. It can differ from selectedCoupon's own id: openAccountLogin
     * replaces it with the id of a freshly exchanged coupon, and the "order without coupon" choice
     * in placeOrder sets it to 0 while selectedCoupon stays set.
     */
    private int couponId;

    /**
     * Coupon id preselected by the caller; 0 means none, in which case findSelectedCoupon returns
     * null.
     */
    private int defaultCouponId;

    private CircleImageView weixinPhoto;

    private LinearLayout weixinLayout;

    private TextView weixinNameView;

    private String weixinNickname;

    private UserAccount userAccount;

    private IWXAPI wxApi;

    /**
     * Quantity ordered; the minus button keeps it at least 1 and the plus button caps it at
     * maxNum. It multiplies the unit price, shipping and accessory price in the totals.
     */
    private int amount;

    private TextView deliverHintView;

    private TextView numShowView;

    private TextView addNumView;

    private TextView minNumView;

    private EditText greetingEdit;

    private GoodsDetail goodsDetail;

    private DeliveryItem goodsStyle;

    /**
     * Shipping fee per item, charged amount times; 30 holds until recalculateTotal replaces it
     * with the fare from the goods detail, and a fare of 0 switches the row to the nationwide
     * free-shipping label.
     */
    private int deliverFee = 30;

    private TextView deliverPriceView;

    private TextView deliverNumView;

    private ImageView deliverIcon;

    /**
     * The %s receives the city name in onCreate; the delivery info icon shows the result, or a
     * shorter text when no city name was found.
     */
    private final String deliverNoticeFormat = "「若多出实际运费，客服将自动退还」\n您选择的是[%s]的商品，请确保收礼人的地址在配送范围内，若需要订购其他城市，返回首页切换城市。";

    private String deliverNotice = "";

    private SnsAccount boundWeixin;

    private OrderRequest orderRequest;

    private String cityName;

    private TextView cityNameView;

    private String mapUri;

    private TextView couponView;

    private LinearLayout couponLayout;

    private TextView addressView;

    private ImageView addressHelpIcon;

    private TextView remindView;

    /**
     * Upper bound for amount from the intent or the deep link, enforced by the plus button.
     */
    private int maxNum = 0;

    private boolean couponFromServer = false;

    /**
     * Template 0 is sent when the greeting box is left blank; the change-words link cycles through
     * all six by greetingIndex modulo 6.
     */
    private String[] greetingTemplates = {"我为你精心准备了礼物，快来看看你喜不喜欢，希望你能收下！",
            "想念的话，说也说不完，关怀的心，永远不改变。送你一份小礼物，希望你喜欢！",
            "难忘是你我纯洁的友情，可贵是永远不变的真情！送你一份小礼物，愿友谊长存！",
            "你加了一岁，加了一份魅力，加了一份成熟，加了一份智慧，送你礼物祝你多加一份快乐！",
            "看到它的时候我就觉得你会很喜欢，所以买来送给你，你喜欢吗？",
            "有事没事常联系，送份礼物表心意！"};

    private int greetingIndex = 0;

    private String refKey = "weixinorder";

    private String referrer;

    /**
     * Order returned by the first successful submission; a later confirm pays this order again
     * instead of creating a new one, and its id is handed to the confirmation screen.
     */
    private WxOrder orderResult;

    /**
     * E-card picked in ChooseEcardActivity. Its getLng() value is deducted from payTotal, and
     * while it is set the wallet channel (id 28) cannot be chosen.
     */
    private Shop selectedCard;

    private boolean payChosen;

    /**
     * Set when submission fails with code 423; leaving through the back dialog then reports
     * RESULT_OK to the caller.
     */
    private boolean orderLimitHit = false;

    private Placeholder shipping;

    /**
     * Total privilege saving, (original price - price) * amount for privileged goods and 0
     * otherwise; e.g. 120 and 100 with amount 2 give 40.
     */
    private double walletDiscount = 0;

    /**
     * Kept from onCreateOptionsMenu so orderCallback can add the description item when the detail
     * arrives; if the detail comes back before the menu is created, no item is added.
     */
    private Menu menu;

    private CakeOrder addition;

    /**
     * Per-unit accessory price, taken from the candle settings' balance returned by
     * OrderAdditionActivity and added to the total as amount * accessoryPrice.
     */
    private double accessoryPrice;

    private LinearLayout additionLayout;

    private TextView accessoryPriceView;

    private TextView accessoryNumView;

    private TextView additionTitleView;

    private TextView ecardHintView;

    /**
     * Id of the chosen payment channel. It defaults to the first channel returned, is reset to 0
     * when an e-card rules out the wallet, and picks the branch in payByChannel.
     */
    private int payType;

    private ImageView scoreIcon;

    private ImageView scoreIconDisabled;

    private ToggleButton scoreToggle;

    private CheckBox discountCheck;

    private TextView scoreView;

    /**
     * True once the server accepted the order; placeOrder then skips submission and goes straight
     * to payByChannel with orderResult.
     */
    private boolean orderSubmitted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated layout
        // uses it.
        int themeId = ThemeUtils.getThemeResId(getApplicationContext());
        setTheme(themeId);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_weixin);
        setTitle("确认订单");
        MobclickAgent.onEvent(getApplicationContext(), "wx_order", "enter");
        Intent firstIntent = getIntent();
        // -1 marks a missing goodsId or cityId; the check after initViews rejects these as well as
        // an empty unitId.
        goodsId = firstIntent.getIntExtra("goodsId", -1);
        cityId = firstIntent.getIntExtra("cityId", -1);
        cityName = CityDatabase.getInstance(this).getCityName(cityId);
        unitId = firstIntent.getStringExtra("unitId");
        unitName = firstIntent.getStringExtra("unitName");
        amount = firstIntent.getIntExtra("amount", 1);
        goodsName = firstIntent.getStringExtra("goodsName");
        referrer = firstIntent.getStringExtra("r");
        maxNum = firstIntent.getIntExtra("maxNum", 0);
        defaultCouponId = firstIntent.getIntExtra("defaultCouponId", 0);
        shipping = (Placeholder) firstIntent.getSerializableExtra("shipping");

        weixinPhoto = (CircleImageView) findViewById(R.id.weixin_photo);
        additionLayout = (LinearLayout) findViewById(R.id.layout_addition);
        additionTitleView = (TextView) findViewById(R.id.tv_addition);
        accessoryPriceView = (TextView) findViewById(R.id.accessoryPrice);
        accessoryNumView = (TextView) findViewById(R.id.accessoryNum);
        ecardHintView = (TextView) findViewById(R.id.ecardHint);
        discountCheck = (CheckBox) findViewById(R.id.discounting);
        scoreIcon = (ImageView) findViewById(R.id.jifenImg);
        scoreIconDisabled = (ImageView) findViewById(R.id.jifenImg2);
        scoreIcon.setOnClickListener(scoreIntroListener);
        scoreIconDisabled.setOnClickListener(scoreIntroListener);

        orderRequest = new OrderRequest();
        userAccount = MyApplication.getInstance().getAccount();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        Uri uri = firstIntent.getData();
        // A data URI overrides the extras. Its "r" parameter replaces the referrer, with null when
        // absent, and its "intent" parameter holds URL-encoded JSON with the same keys. If
        // decoding or parsing throws, for instance when "intent" is missing, none of the JSON
        // fields are applied. optInt returns 0 for a missing key, so a JSON blob without cityId
        // yields 0, which passes the -1 check below.
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            referrer = uri.getQueryParameter("r");
            try {
                String json = URLDecoder.decode(intent, "utf-8");
                JSONObject jo = new JSONObject(json);
                goodsId = jo.optInt("goodsId");
                cityId = jo.optInt("cityId");
                unitId = jo.optString("unitId");
                unitName = jo.optString("unitName");
                amount = jo.optInt("amount");
                goodsName = jo.optString("goodsName");
                maxNum = jo.optInt("maxNum");
                mapUri = jo.optString("mapUri");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Builds the referrer chain: an incoming "home" becomes "home...weixinorder", and an empty
        // or null one becomes just "weixinorder". orderCallback later replaces it with the
        // referrer the server returns.
        if (StringUtils.isEmpty(referrer)) {
            referrer = refKey;
        } else {
            referrer = referrer + "..." + refKey;
        }
        initViews();
        // Valid input starts the e-card request (which needs a login) and the detail request,
        // whose orderCallback binds the screen. Invalid input shows a toast and calls finish, but
        // the method goes on, so the receiver below is still registered and onDestroy's
        // unregisterReceiver has a registration to remove.
        if (goodsId != -1 && cityId != -1 && !StringUtils.isEmpty(unitId)) {
            if (StringUtils.isNotEmpty(cityName)) {
                deliverNotice = String.format(deliverNoticeFormat, cityName);
            }
            notifyPaySuccess();
            BirthdayApi.getWeixinOrderDetail(goodsId, cityId, unitId, referrer, orderCallback);
        } else {
            showToast("请求参数错误");
            finish();
        }
        // From Android 13 the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it; older versions limit senders to holders of
        // Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // The payment channels load in parallel with the detail request and do not depend on it.
        loadGoodsDetail();
    }

    /**
     * Fetches the payment channels for this goods id and shows them. A null or empty list is
     * treated like a network error and opens the retry dialog, whose retry calls this method again
     * and whose cancel finishes the screen.
     */
    private void loadGoodsDetail() {
        BirthdayApi.getPayChannels("" + goodsId, new ResultCallback<PayChannelList>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int statusCode, PayChannelList ret) {
                // Replies can arrive after the activity began finishing; returning early keeps the
                // callback from touching a closing screen.
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                if (ret == null || ret.getChannels() == null
                        || ret.getChannels().size() == 0) {
                    showGoodsError("");
                    return;
                }
                showPayItems(ret);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showGoodsError(e.getMessage());
            }
        });
    }

    private PayItemAdapter payItemAdapter = new PayItemAdapter();

    private ArrayList<PayChannel> payItems = new ArrayList<PayChannel>();

    private boolean showAllPayItems = false;

    /**
     * Binds the channel list and preselects the first channel's id into payType. The adapter
     * starts collapsed, showing one row until the "more" link is tapped, and the container is then
     * scrolled to the top.
     */
    public void showPayItems(PayChannelList paymnet) {
        MyListView paymentListView = (MyListView) findViewById(R.id.chooseList);
        paymentListView.setAdapter(payItemAdapter);
        payItems = paymnet.getChannels();
        // 默认选中第一个支付方式
        if (payItems != null && payItems.size() != 0) {
            payType = payItems.get(0).getId();
        }
        payItemAdapter.notifyDataSetChanged();
        ScrollView sv = (ScrollView) findViewById(R.id.container);
        sv.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * The message is followed by a fixed retry question, so an empty message, as passed for an
     * empty channel list, shows only the question.
     */
    private void showGoodsError(String errorMsg) {
        DialogUtils.showRetryDialog(WeiXinOrderActivity.this, errorMsg
                        + " ，重试？", "重试",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        loadGoodsDetail();
                    }
                }, "取消", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                });
    }

    /**
     * Fetches the e-cards usable for this city, goods and unit, and does nothing for guests. On
     * success it reveals the e-card row and makes it open ChooseEcardActivity with the current
     * card and the full list, answering under request code 0x5555; errors leave the row as laid
     * out.
     */
    public void notifyPaySuccess() {
        if (!isLoggedIn()) {
            return;
        }
        BirthdayApi.getEcardList(cityId, goodsId + "", unitId, new ResultCallback<ShopList>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, final ShopList cards) {
                if (isFinishing()) {
                    return;
                }
                findViewById(R.id.ecardLine).setVisibility(View.VISIBLE);
                findViewById(R.id.ecardLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.ecardLayout).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        Intent intent = new Intent();
                        intent.setClass(WeiXinOrderActivity.this,
                                ChooseEcardActivity.class);
                        intent.putExtra("selected", selectedCard);
                        intent.putExtra("data", cards);
                        startActivityForResult(intent, 0x5555);
                    }
                });
            }

            @Override
            public void onError(ApiException error) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(codeReceiver);
        super.onDestroy();
    }

    /**
     * Retry dialog for a failed detail load. Retry calls getOrderDetail with the same
     * orderCallback, so a success binds the screen as on first load; the other button finishes.
     */
    private void showOrderError(String errorMsg) {
        DialogUtils.showRetryDialog(WeiXinOrderActivity.this, errorMsg, "重试",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        BirthdayApi.getOrderDetail(goodsId, cityId, unitId, referrer, orderCallback);
                    }
                }, "返回", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        finish();
                    }
                });
    }

    /**
     * Runs when the detail arrives and does nothing for a null detail. It toggles the cash-out row
     * by isEnabled, shows the price and picture, binds the notice and accessories, hides the
     * address row for the "gift" root category (INVISIBLE keeps its space), applies the default
     * coupon, and finally requests a price quote whose reply drives recalculateTotal.
     */
    private void bindOrderView() {
        if (goodsDetail == null) {
            return;
        }
        findViewById(R.id.discontingLayout).setVisibility(goodsDetail.isEnabled() ? View.VISIBLE : View.GONE);
        unitPrice = goodsDetail.getPrice();
        priceHintView.setText("￥" + unitPrice);
        com.bumptech.glide.Glide.with(this).load(goodsDetail.getPic() + "?imageView/2/w/640").into(imageHintView);
        bindNotice();
        if (goodsDetail.getAccessories() != null) {
            addition = goodsDetail.getAccessories();
            additionLayout.setVisibility(View.VISIBLE);
            additionTitleView.setText(addition.getOrderSummary());
            additionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent accessoryIntent = new Intent(getApplicationContext(),
                            OrderAdditionActivity.class);
                    accessoryIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    accessoryIntent.putExtra("entity", addition);
                    // Request code 1 is handled in onActivityResult whatever the result code,
                    // updating accessoryPrice and the totals.
                    startActivityForResult(accessoryIntent, 1);
                }
            });
            TextView accessoryTitle = (TextView) findViewById(R.id.accessoryTitle);
            // The row title follows the accessory quantity code: 1 lists cutlery, candles and
            // card, 2 and 3 list only the card, and any other value keeps the layout's text.
            if (addition.getQuantity() == 1) {
                accessoryTitle.setText("餐具/蜡烛/贺卡");
            } else if (addition.getQuantity() == 2) {
                accessoryTitle.setText("贺卡");
            } else if (addition.getQuantity() == 3) {
                accessoryTitle.setText("贺卡");
            }
        } else {
            additionLayout.setVisibility(View.GONE);
        }
        findViewById(R.id.ll_address).setVisibility("gift".equals(goodsDetail.getRootCate()) ? View.INVISIBLE : View.VISIBLE);
        bindCouponInfo();
        refreshPriceQuote();
    }

    /**
     * Applies the caller's default coupon only when the first home-delivery item has type 1;
     * otherwise it returns with no coupon. It also stores that first item in goodsStyle, which the
     * quote request and placeOrder send as the spec id. The coupon must be in the detail's list,
     * not disabled, and have a minimum spend no higher than payTotal + couponDiscount; e.g. a
     * minimum of 100 against 120 applies it, against 80 it does not.
     */
    private void bindCouponInfo() {
        DeliveryOption goodsStyles = goodsDetail.getHomeDeliveryOption();
        if (goodsStyles != null && goodsStyles.getItems() != null) {
            goodsStyle = goodsStyles.getItems().get(0);
            if (goodsStyle.getType() == 1) {
            } else {
                return;
            }
        } else {
            return;
        }
        Coupon coupon = findSelectedCoupon();
        if (coupon != null && !coupon.isDisabled()) {
            if (coupon.getMinSpend() <= payTotal + couponDiscount) {
                selectedCoupon = coupon;
                couponId = defaultCouponId;
                couponFromServer = selectedCoupon.isExclusiveOnly();
                couponView.setText(selectedCoupon.getTitle());
                couponDiscount = selectedCoupon.getFaceValue();
            }
        }
    }

    /**
     * Hides the notice when it is empty; text spanning more than one line is left-aligned and a
     * single line is centered, judged by the line count at the moment of binding.
     */
    private void bindNotice() {
        TextView noticeView = (TextView) findViewById(R.id.notice);
        String noticeText = goodsDetail.getNotice();
        noticeView.setVisibility(StringUtils.isNotEmpty(noticeText) ? View.VISIBLE : View.GONE);
        noticeView.setText(noticeText);
        noticeView.setGravity(noticeView.getLineCount() > 1 ? Gravity.LEFT : Gravity.CENTER);
    }

    /**
     * Score deduction in yuan, set by bindScoreInfo and subtracted in recalculateTotal; it is
     * zeroed whenever the toggle is off.
     */
    private double scoreDiscount;

    /**
     * Decides whether score can be used and sets scoreDiscount. Without a delivery option list the
     * coupon and score controls are both disabled; a first item not of type 1 disables only the
     * coupon row. The pre-score total "discounted" is price, shipping and accessories times
     * amount, minus the coupon and wallet savings.
     */
    private void bindScoreInfo() {
        final DeliveryOption goodsStyles = goodsDetail.getHomeDeliveryOption();
        if (goodsStyles != null && goodsStyles.getItems() != null) {
            goodsStyle = goodsStyles.getItems().get(0);
            if (goodsStyle.getType() == 1) {
            } else {
                couponLayout.setClickable(false);
                couponView.setText("本商品不支持优惠券");
            }
        } else {
            couponLayout.setClickable(false);
            couponView.setText("本商品不支持优惠券");
            scoreToggle.setClickable(false);
            scoreView.setText("本商品不支持积分兑换");
            return;
        }
        double discounted = unitPrice * amount + (deliverFee * amount) + (accessoryPrice * amount) - couponDiscount - walletDiscount;
        scoreIcon.setVisibility(View.GONE);
        // Score is unavailable when the item's discount type is 0 or the total is under the fee
        // threshold. In the threshold case the row stays visible with a hint instead of the
        // toggle, e.g. a threshold of 50 and a total of 40 tell the user the order must reach 50.
        if (goodsStyle.getDiscountType() == 0 || discounted < goodsDetail.getFeeThreshold()) {
            scoreToggle.setClickable(false);
            scoreToggle.setChecked(false);
            scoreView.setText("本商品不支持积分兑换");
            findViewById(R.id.scoreLayout).setVisibility(View.GONE);
            findViewById(R.id.scoreLayoutDivider).setVisibility(View.GONE);
            if (discounted < goodsDetail.getFeeThreshold()) {
                findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
                scoreView.setText("订单满" + goodsDetail.getFeeThreshold() + "元可用积分");
                scoreToggle.setVisibility(View.GONE);
                scoreIcon.setVisibility(View.GONE);
                scoreIconDisabled.setVisibility(View.VISIBLE);
            }
        } else {
            scoreIcon.setVisibility(View.GONE);
            scoreIconDisabled.setVisibility(View.VISIBLE);
            // A zero balance hides the score row; a nonzero balance below the threshold shows the
            // row with the balance and the threshold but no toggle.
            if (goodsDetail.getUserScore() == 0
                    || goodsDetail.getUserScore() < goodsDetail.getScoreThreshold()) {
                scoreToggle.setClickable(false);
                scoreView.setText("无可用积分");
                findViewById(R.id.scoreLayoutDivider).setVisibility(View.GONE);
                findViewById(R.id.scoreLayout).setVisibility(View.GONE);
                if (goodsDetail.getUserScore() != 0) {
                    scoreIcon.setVisibility(View.VISIBLE);
                    scoreIconDisabled.setVisibility(View.GONE);
                    findViewById(R.id.scoreLayoutDivider).setVisibility(View.VISIBLE);
                    findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
                    scoreToggle.setVisibility(View.GONE);
                    scoreView.setText("共" + goodsDetail.getUserScore() + "积分，满" + goodsDetail.getScoreThreshold() + "积分可用");
                }
            } else {
                findViewById(R.id.scoreLayoutDivider).setVisibility(View.VISIBLE);
                findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
                // 按比例使用积分
                if (goodsDetail.getScoreRatio() != -1) {
                    // Both limits use whole steps: the balance is rounded down to thousands, and
                    // the ratio cap to tens of yuan times 100 points. E.g. balance 2345 gives
                    // 2000; total 128.5 at ratio 0.5 gives 64, then 60, then 6000; the smaller,
                    // 2000 points, becomes a 20 yuan discount. The division by 100 is integer
                    // division, so the floor only converts the result.
                    int limit = goodsDetail.getUserScore() / 1000 * 1000;
                    int rateLimit = (int) (discounted * goodsDetail.getScoreRatio())
                            / 10 * 10 * 100;
                    int scorePay = Math.min(limit, rateLimit);
                    scoreDiscount = Math.floor(Math.min(limit, rateLimit)/100);
                    scoreView.setText(""
                            + String.format("可用%s积分抵%s元", scorePay + "", Math.floor(scorePay/100)));
                } else {
                    // Without a ratio the whole balance, rounded down to thousands, is offered;
                    // e.g. 3456 points offer 3000 points for 30 yuan.
                    int limit = goodsDetail.getUserScore() / 1000 * 1000;
                    int scorePay = limit;
                    scoreDiscount = (int) Math.floor(scorePay/100);
                    scoreView.setText("可用" + limit + "积分抵" + scoreDiscount + "元");
                }
                // The available amount is still shown while the toggle is off, but scoreDiscount
                // stays 0 so recalculateTotal deducts nothing.
                if (!scoreToggle.isChecked()) {
                    scoreDiscount = 0;
                }
            }
        }
    }

    /**
     * Scans the detail's coupon entries for defaultCouponId and returns the first match; null when
     * the id is 0, the list is missing or empty, or nothing matches.
     */
    private Coupon findSelectedCoupon() {
        if (defaultCouponId != 0) {
            if (goodsDetail.getCoupons() != null
                    && goodsDetail.getCoupons().getEntries() != null
                    && goodsDetail.getCoupons().getEntries().size() != 0) {
                for (Coupon coupon : goodsDetail.getCoupons().getEntries()) {
                    if (coupon.getCouponId() == defaultCouponId) {
                        return coupon;
                    }
                }
                return null;
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Looks up the views and wires their listeners before any data arrives; it must follow
     * setContentView and precede the detail callback, which writes into these fields. Values that
     * depend on the detail are filled later by bindOrderView and recalculateTotal.
     */
    private void initViews() {
        imageHintView = (ImageView) findViewById(R.id.image_hint);
        itemNameView = (TextView) findViewById(R.id.itemName);
        normHintView = (TextView) findViewById(R.id.norm_hint);
        numHintView = (TextView) findViewById(R.id.num_hint);
        priceHintView = (TextView) findViewById(R.id.price_hint);
        minNumView = (TextView) findViewById(R.id.minNum);
        numShowView = (TextView) findViewById(R.id.showNum);
        addNumView = (TextView) findViewById(R.id.addNum);
        deliverPriceView = (TextView) findViewById(R.id.deliverPrice);
        deliverNumView = (TextView) findViewById(R.id.deliverNum);
        cityNameView = (TextView) findViewById(R.id.cityName);
        deliverHintView = (TextView) findViewById(R.id.deliverHint);
        deliverIcon = (ImageView) findViewById(R.id.iv_deliver);
        couponLayout = (LinearLayout) findViewById(R.id.couponselect);
        couponView = (TextView) findViewById(R.id.tv_coupon);
        scoreView = (TextView) findViewById(R.id.tv_score);
        scoreToggle = (ToggleButton) findViewById(R.id.toggle);
        weixinNameView = (TextView) findViewById(R.id.tv_weixinName);
        amountView = (TextView) findViewById(R.id.tv_amount);
        amountHintView = (TextView) findViewById(R.id.amountHint);
        confirmButton = (Button) findViewById(R.id.confirm);
        weixinLayout = (LinearLayout) findViewById(R.id.weixinLayout);
        greetingEdit = (EditText) findViewById(R.id.greeting);
        changeWordsView = (TextView) findViewById(R.id.changeWords);
        addressView = (TextView) findViewById(R.id.tv_address);
        addressHelpIcon = (ImageView) findViewById(R.id.iv_address_help);
        remindView = (TextView) findViewById(R.id.tv_remind);
        changeWordsView.setText(Html.fromHtml("<u>换句词儿</u>"));
        numHintView.setText(" x " + amount);
        deliverIcon.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(
                this, R.drawable.icon_weixin_order_tips_deliver,
                getResources().getColor(R.color.grey)));
        addressHelpIcon.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(
                this, R.drawable.icon_weixin_order_tips_deliver,
                getResources().getColor(R.color.grey)));
        itemNameView.setText(goodsName);
        normHintView.setText(String.format("规格：%s", unitName));
        numShowView.setText(String.format("%d", amount));
        addressView.setText("[" + cityName + "配送]");
        remindView.setText(Html.fromHtml("<b>48小时</b>未领取,将<b>自动退款</b>至支付账号"));
        imageHintView.setOnClickListener(actionClickListener);
        minNumView.setOnClickListener(actionClickListener);
        addNumView.setOnClickListener(actionClickListener);
        deliverIcon.setOnClickListener(actionClickListener);
        couponLayout.setOnClickListener(actionClickListener);
        confirmButton.setOnClickListener(actionClickListener);
        weixinLayout.setOnClickListener(actionClickListener);
        changeWordsView.setOnClickListener(actionClickListener);
        addressHelpIcon.setOnClickListener(actionClickListener);
        // The toggle only triggers a recalculation; bindScoreInfo reads its state to decide
        // whether the score is deducted.
        scoreToggle.setOnCheckedChangeListener(scoreToggleListener);
        findViewById(R.id.discountingIntro).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                View discountingIntroForm = getLayoutInflater().inflate(
                        R.layout.weixin_order_discounting, null);
                DialogUtils.showViewDialog(WeiXinOrderActivity.this,
                        "折现说明", discountingIntroForm, "确定", null);
            }
        });
        // accessoryPrice is still 0 at this point, so the accessory row starts with the default
        // label.
        updateAccessoryView();
        updateWeixinBinding();
    }

    /**
     * Hides the binding row once a WeChat account is bound; otherwise shows it as an underlined,
     * clickable prompt that starts authorization through actionClickListener.
     */
    private void updateWeixinBinding() {
        if (isWeixinBound()) {
            weixinLayout.setVisibility(View.GONE);
        } else {
            weixinLayout.setVisibility(View.VISIBLE);
            weixinLayout.setClickable(true);
            weixinNameView.setText(Html.fromHtml("<u>点击绑定微信<u>"));
        }
    }

    /**
     * Asks the WeChat app for an authorization with the user-info scope and state "bond".
     * codeReceiver expects the resulting code on a broadcast with action com.octinn.weixin and a
     * "code" extra.
     */
    private void requestWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    /**
     * Also caches the found account in boundWeixin; true when the user's social accounts contain
     * one whose mode is KIND_5.
     */
    private boolean isWeixinBound() {
        ArrayList<SnsAccount> bindList = userAccount.getSocialAccounts();
        boundWeixin = findBindingByType(SnsAccount.KIND_5, bindList);
        return boundWeixin != null;
    }

    /**
     * Returns the first account whose mode equals type, or null for a null, empty or non-matching
     * list.
     */
    public SnsAccount findBindingByType(int type,
                                        ArrayList<SnsAccount> bindList) {
        if (bindList != null && bindList.size() != 0) {
            for (SnsAccount bind : bindList) {
                if (bind.getMode() == type) {
                    return bind;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(this.getLocalClassName()); // 统计页面
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getLocalClassName());
    }

    /**
     * Receives the authorization code and starts the token exchange. abortBroadcast stops further
     * delivery only when the broadcast was sent as ordered.
     */
    private BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            bindWeixinByCode(code);
            abortBroadcast();
        }
    };

    /**
     * Exchanges the code for an access token and openid; both must be non-empty before the account
     * is bound, and request errors are ignored.
     */
    public void bindWeixinByCode(String code) {
        BirthdayApi.getWeixinToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, ParamRequest pr) {
                if (pr == null || isFinishing()) {
                    return;
                }
                String token = pr.getParam("access_token");
                String openId = pr.getParam("openid");
                if (!StringUtils.isEmpty(token) && !StringUtils.isEmpty(openId)) {
                    postWeixinBinding(SnsAccount.KIND_5, openId, token, false);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Binds the WeChat identity to the user's account. On success it adds a local SnsAccount whose
     * cover is the openid, persists the account, hides the binding row and loads the WeChat
     * profile. A 409 response asks whether to move the binding and, if confirmed, repeats the call
     * with update set to true; any other error shows its message.
     */
    public void postWeixinBinding(final int type, final String openId,
                                  final String token, final boolean update) {
        BirthdayApi.bindSocialAccount(type, openId, token, update,
                new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("请稍候...");
                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest pr) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        SnsAccount bind = new SnsAccount();
                        bind.setMode(type);
                        bind.setCover("" + openId);
                        userAccount.addSocialAccount(bind);
                        AppPrefs.saveAccount(getApplicationContext(), userAccount);
                        updateWeixinBinding();
                        loadWeixinUserInfo(token, openId);
                    }

                    @Override
                    public void onError(ApiException error) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (error.getCode() == 409) {
                            DialogUtils.showDialogWithConfirmListeners(
                                    WeiXinOrderActivity.this, "",
                                    error.getMessage(), "修改",
                                    new DialogListeners.ButtonClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            postWeixinBinding(type, openId,
                                                    token, true);
                                        }
                                    }, "取消", null);
                        } else {
                            showToast(error.getMessage());
                        }
                    }
                });
    }

    /**
     * Stores the nickname and union id, fills the user profile's title and link only where they
     * are empty, records the head image URL as the intro of the bound account, and persists both
     * the account and the profile.
     */
    public void loadWeixinUserInfo(String token, String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, WechatUser d) {
                if (isFinishing()) {
                    return;
                }
                weixinNickname = d.getNickname();
                AppPrefs.saveWeixinUserInfo(
                        WeiXinOrderActivity.this,
                        weixinNickname, d.getUnionId());
                com.bumptech.glide.Glide.with(WeiXinOrderActivity.this).load(d.getUnionId()).centerCrop().into(weixinPhoto);
                Person feed = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(feed.getTitle())) {
                    feed.setTitle(d.getNickname());
                }
                if (StringUtils.isEmpty(feed.getLinkUrl())) {
                    feed.setLinkUrl(d.getUnionId());
                }
                SnsAccount bWeixin = findBindingByType(SnsAccount.KIND_5,
                        userAccount.getSocialAccounts());
                if (bWeixin != null) {
                    bWeixin.setIntro(d.getHeadImgUrl());
                    AppPrefs.saveAccount(WeiXinOrderActivity.this, userAccount);
                }
                AppPrefs.saveUserMsg(MyApplication.getInstance()
                        .getApplicationContext(), feed, true);
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信呢称失败");
            }
        });
    }

    /**
     * Shows the score explanation layout in a dialog whose confirm button closes it without
     * further action.
     */
    private View.OnClickListener scoreIntroListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            View scoreForm = getLayoutInflater().inflate(
                    R.layout.score_intro, null);
            DialogUtils.showViewTwoButtonDialogWithCancel(WeiXinOrderActivity.this,
                    "", scoreForm, "确定", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                        }
                    }, null, null, null);
        }
    };

    /**
     * A positive accessory price is shown in red, otherwise the default label in dark; the
     * quantity suffix is refreshed in both cases, so this must be called after amount changes.
     */
    private void updateAccessoryView() {
        if (accessoryPrice > 0) {
            accessoryPriceView.setText("￥" + accessoryPrice);
            accessoryPriceView.setTextColor(getResources().getColor(R.color.red));
            accessoryNumView.setText(" x " + amount);
        } else {
            accessoryPriceView.setText("默认");
            accessoryPriceView.setTextColor(getResources().getColor(R.color.dark));
            accessoryNumView.setText(" x " + amount);
        }
    }

    /**
     * Logged-in users go to placeOrder; others open LoginActivity under code 0x4444, whose OK
     * result leads to openAccountLogin and from there to placeOrder.
     */
    private void submitOrder() {
        MobclickAgent.onEvent(getApplicationContext(), "wx_order", "send");
        if (MyApplication.getInstance().isLoggedIn()) {
            placeOrder();
        } else {
            Intent it = new Intent(getApplicationContext(), LoginActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(it, 0x4444);
        }
    }

    /**
     * Returns false and opens phone binding when the detail demands complete info and a signed-in
     * user with social accounts has no phone or an inactive one, and no email. That screen answers
     * under 0x4444 as well, so a successful binding resumes ordering through openAccountLogin.
     */
    private boolean checkPhoneBound() {
        UserAccount user = MyApplication.getInstance()
                .getAccount();
        if (goodsDetail != null && user.hasToken()
                && goodsDetail.isCompleteInfoEnabled()
                && user.getSocialAccounts() != null
                && user.getSocialAccounts().size() != 0
                && (StringUtils.isEmpty(user.getPhone()) || !user.isActive())
                && StringUtils.isEmpty(user.getEmail())) {
            Intent form = new Intent();
            form.setClass(WeiXinOrderActivity.this,
                    RegisterByPhoneActivity.class);
            form.putExtra("type", 1);
            form.putExtra("hintStr", "为了您的账户安全，下单前请先绑定手机");
            startActivityForResult(form, 0x4444);
            return false;
        }
        return true;
    }

    /**
     * Validates the coupon, copies every input into the shared orderRequest, checks phone binding,
     * and then pays an existing order or submits a new one. orderRequest is reused across calls,
     * so password fields set by the password dialogs stay on it for the retried submission.
     */
    private void placeOrder() {
        // payTotal + couponDiscount is the total before the coupon; e.g. a minimum of 200 against
        // 170 opens the dialog. Ordering without the coupon sets couponId to 0 and calls this
        // method again, which then passes this check.
        if (couponId != 0 && selectedCoupon != null
                && selectedCoupon.getMinSpend() > payTotal + couponDiscount) {
            DialogUtils.showDialogWithConfirmListeners(
                    WeiXinOrderActivity.this, "",
                    "您所选择的优惠券不能用于此物品", "重新选择",
                    new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            openCouponList();
                        }
                    }, "不用优惠券下单",
                    new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            couponId = 0;
                            placeOrder();
                        }
                    });
            return;
        }
        orderRequest.setGoodsId(goodsId);
        orderRequest.setAmount(amount);
        orderRequest.setCityId(cityId);
        orderRequest.setUnitId(unitId);
        orderRequest.setUseDiscount(discountCheck.isChecked());
        if (goodsStyle != null) {
            orderRequest.setProductSpecId(goodsStyle.getId());
        }
        if (selectedCard != null) {
            orderRequest.setShopName(selectedCard.getName());
        }
        // After the "order without coupon" choice this sends couponId 0, because selectedCoupon is
        // still set.
        if (selectedCoupon != null) {
            orderRequest.setCouponId(couponId);
        }
        orderRequest.setReferrer(referrer);
        String msg = greetingEdit.getText().toString().trim();
        // A blank greeting falls back to the first template.
        msg = StringUtils.isEmpty(msg) ? greetingTemplates[0] : msg;
        orderRequest.setGreeting(msg);
        // With the toggle on the user's full score balance is sent; with it off, 0.
        if (scoreToggle.isChecked()) {
            orderRequest.setScore(goodsDetail.getUserScore());
        } else {
            orderRequest.setScore(0);
        }
        if (!checkPhoneBound()) {
            return;
        }
        // 订单已提交过，直接支付
        if (orderSubmitted) {
            payByChannel(orderResult);
            return;
        }
        BirthdayApi.submitWeixinOrder(orderRequest,
                new ResultCallback<WxOrder>() {
                    @Override
                    public void onStart() {
                        showProgressDialog("提交订单...");
                    }

                    // Broadcasts com.octinn.notice.changed, keeps the order, and pays when any of
                    // its actions has type 2 or 5; without such an action it opens the
                    // confirmation screen directly.
                    @Override
                    public void onResult(int statusCode, WxOrder order) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        Intent boardIntent = new Intent();
                        boardIntent.setAction("com.octinn.notice.changed");
                        sendBroadcast(boardIntent);
                        orderSubmitted = true;
                        orderResult = order;
                        ArrayList<OrderAction> groups = order.getActions();
                        boolean needPay = false;
                        if (groups != null && groups.size() > 0) {
                            for (OrderAction g : groups) {
                                if (g.getType() == 2 || g.getType() == 5) {
                                    needPay = true;
                                    break;
                                }
                            }
                        }
                        if (needPay) {
                            payByChannel(orderResult);
                        } else {
                            openOrderConfirm(false);
                        }
                    }

                    @Override
                    public void onError(ApiException error) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        // 423 is remembered for the back dialog. A 422 whose detail JSON carries
                        // errno 100001 starts the payment-password flow instead of the toast;
                        // unparsable detail leaves errno at 0 and falls through to the toast.
                        orderLimitHit = error.getCode() == 423;
                        if (error.getCode() == 422) {
                            int sn = 0;
                            try {
                                JSONObject errorJo = new JSONObject(error.getDetail());
                                sn = errorJo.optInt("errno");
                            } catch (JSONException exception) {
                                exception.printStackTrace();
                            }
                            if (sn == 100001) {
                                handlePasswordRequired(error.getDetail());
                                return;
                            }
                        }
                        showToast(error.getMessage());
                    }
                });
    }

    /**
     * Maps payType to a payment method: 12 WeChat app, 9 UnionPay, 5 and 6 Alipay, 15 WeChat H5,
     * and 28 the wallet, which is charged payTotal. Any other value, including 0 after an e-card
     * ruled out the wallet, does nothing.
     */
    public void payByChannel(WxOrder order) {
        if (payType == 12) {
            payWithWeChat(order.getId());
        } else if (payType == 9) {
            payWithUnionPay(order.getId());
        } else if (payType == 5
                || payType == 6) {
            payWithAlipay(order.getId());
        } else if (payType == 15) {
            payWithWeChatH5(order.getId());
        } else if (payType == 28) {
            startWalletPay(order.getId(), payTotal);
        }
    }


    /**
     * Logs the event, reports RESULT_OK to the caller, broadcasts com.octinn.payview with payRet
     * 0, then opens the confirmation screen.
     */
    @Override
    public void onPaySuccess() {
        StatSdk.onEvent(getApplicationContext(), "paySuccessed");
        setResult(RESULT_OK);
        Intent payIntent = new Intent();
        payIntent.setAction("com.octinn.payview");
        payIntent.putExtra("payRet", 0); // 支付成功
        sendBroadcast(payIntent);
        showToast("付款成功");
        openOrderConfirm(true);
    }

    /**
     * A failed payment also leads to the confirmation screen, and this screen finishes.
     */
    @Override
    public void onPayFailed() {
        openOrderConfirm(false);
    }

    /**
     * Passes the order id when an order exists, plus city, quantity and the fromOrder flag, then
     * finishes so this form leaves the back stack.
     */
    public void openOrderConfirm(boolean paySuccess) {
        MobclickAgent.onEvent(getApplicationContext(), "wxPostOrderForm");
        Intent it = new Intent(getApplicationContext(),
                WeixinOrderConfirmActivity.class);
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (orderResult != null) {
            it.putExtra("orderId", orderResult.getId());
        }
        it.putExtra("cityId", cityId);
        it.putExtra("fromOrder", true);
        it.putExtra("amount", amount);
        startActivity(it);
        finish();
    }

    /**
     * Reads params.hasPayPassword from the error detail: 1 opens the password input, any other
     * value the setup prompt. An empty detail shows a generic toast; missing params or bad JSON do
     * nothing.
     */
    private void handlePasswordRequired(String detail) {
        if (StringUtils.isEmpty(detail)) {
            showToast("未知错误");
            return;
        }
        try {
            JSONObject jo = new JSONObject(detail);
            JSONObject params = jo.optJSONObject("params");
            if (params != null) {
                boolean hasPayPassword = params.optInt("hasPayPassword") == 1;
                if (hasPayPassword) {
                    showPayPasswordDialog();
                } else {
                    showPasswordSetupDialog();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the payment-password web page in WebBrowserActivity, both for setting a password and
     * for a forgotten one.
     */
    private void openPayPasswordPage(boolean newPassword) {
        Intent it = new Intent();
        it.setClass(getApplicationContext(), WebBrowserActivity.class);
        it.putExtra("url", "https://m.giftshop.example/account/pay_password");
        it.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(it);
    }

    /**
     * Full-screen translucent dialog for the payment password. OK with text sets usePassword false
     * and the password on orderRequest, then resubmits through placeOrder; empty text only shows a
     * toast. "Forget" opens the password page and closes the dialog.
     */
    private void showPayPasswordDialog() {
        final Dialog dialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        View pwdView = getLayoutInflater().inflate(R.layout.input_ecard_psd,
                null);
        final EditText inputEt = (EditText) pwdView.findViewById(R.id.inputEt);

        Button forget = (Button) pwdView.findViewById(R.id.forget_psd);
        Button cancel = (Button) pwdView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
            }
        });
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openPayPasswordPage(false);
                dialog.dismiss();
            }
        });
        Button ok = (Button) pwdView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String pwd = inputEt.getText().toString().trim();
                if (StringUtils.isEmpty(pwd)) {
                    showToast("密码为空");
                    return;
                }
                orderRequest.setUsePassword(false);
                orderRequest.setPayPassword(pwd);
                placeOrder();
                dialog.dismiss();
            }
        });

        inputEt.requestFocus();
        WindowManager.LayoutParams dialogParams = dialog.getWindow()
                .getAttributes();
        dialogParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogParams.x = 0;
        dialogParams.y = 0;
        dialogParams.gravity = Gravity.CENTER;
        dialogParams.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(dialogParams);
        dialog.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(pwdView);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        // The soft keyboard is requested 500 ms after show(), once the dialog's window is up and
        // the field holds focus.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(inputEt, 0);
            }
        }, 500);
    }

    /**
     * "Go set" opens the password page without resubmitting; "skip" sets usePassword true on
     * orderRequest and submits again.
     */
    private void showPasswordSetupDialog() {
        DialogUtils.showDialogWithConfirmListeners(this, "支付密码",
                "为了您的账户安全，使用管家礼品卡时需要输入支付密码", "去设置",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        openPayPasswordPage(true);
                    }
                }, "跳过", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        orderRequest.setUsePassword(true);
                        placeOrder();
                    }
                });
    }

    /**
     * Sends the current coupon id (0 for none), the total before the coupon and the detail's
     * coupon list, so goodsDetail must already be loaded. The chosen coupon comes back under
     * 0x7777.
     */
    private void openCouponList() {
        Intent intent = new Intent();
        intent.setClass(WeiXinOrderActivity.this,
                ExchangeCouponsActivity.class);
        intent.putExtra("selected", selectedCoupon == null ? 0
                : selectedCoupon.getCouponId());
        intent.putExtra("price", payTotal + couponDiscount);
        intent.putExtra("goodsId", "" + goodsId);
        intent.putExtra("unitId", unitId);
        intent.putExtra("couponResp", goodsDetail.getCoupons());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 0x7777);
    }

    /**
     * Asks the server to quote the current quantity and spec, with -1 as the spec when no delivery
     * item exists. The parser writes the reply into goodsDetail and recalculateTotal rebuilds
     * every amount, so after each quantity change the totals update only when the reply arrives.
     */
    private void refreshPriceQuote() {
        BirthdayApi.getPriceDetail("" + goodsId, unitId, cityId, 1,
                goodsStyle != null ? goodsStyle.getId() : -1, amount,
                1, -1, -1, new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showDefaultProgressDialog();
                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest pr) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissProgressDialog();
                        if (pr == null || StringUtils.isEmpty(pr.getBody())) {
                            showToast("出了点错！请重新下单");
                            return;
                        }
                        new WeixinOrderDetailParser().applyPriceDetail(goodsDetail,
                                pr.getBody());
                        recalculateTotal();
                    }

                    @Override
                    public void onError(ApiException error) {
                        dismissProgressDialog();
                        showToast(error.getMessage());
                    }
                });
    }

    /**
     * Recomputes payTotal from goodsDetail and the discount fields. A first pass gives the total
     * used to re-check the coupon's minimum spend, bindScoreInfo then sets scoreDiscount for that
     * coupon state, and a second pass produces the final figure.
     */
    private void recalculateTotal() {
        deliverFee = goodsDetail.getShippingFare();
        if (deliverFee == 0) {
            deliverPriceView.setText("");
            cityNameView.setText("全国包邮");
            deliverNumView.setText("");
        } else {
            deliverPriceView.setText("￥" + deliverFee);
            cityNameView.setText(cityName);
            deliverNumView.setText(" x " + amount);
        }
        unitPrice = goodsDetail.isPrivileged() ? goodsDetail.getOriginalPrice() : goodsDetail.getPrice();
        walletDiscount = goodsDetail.isPrivileged() ? (goodsDetail.getOriginalPrice() - goodsDetail.getPrice()) * amount : 0;
        priceHintView.setText("￥" + goodsDetail.getPrice());
        // E.g. unit 100, amount 2, shipping 10, score 20, coupon 15, wallet 0: 200 + 20 - 20 - 15
        // = 185.
        payTotal = unitPrice * amount + (deliverFee * amount) - scoreDiscount - couponDiscount - walletDiscount;
        if (selectedCoupon != null) {
            // A coupon whose minimum exceeds the pre-coupon total is dropped, e.g. minimum 200
            // against 185 + 15 = 200 keeps it, against 199 drops it.
            if (selectedCoupon.getMinSpend() > payTotal + couponDiscount) {
                couponDiscount = 0;
                couponView.setText("未使用");
                selectedCoupon = null;
            } else {
                couponDiscount = selectedCoupon.getFaceValue();
            }
        } else {
            couponDiscount = 0;
            couponView.setText("未使用");
        }
        bindScoreInfo();
        payTotal = unitPrice * amount + (deliverFee * amount) - scoreDiscount - couponDiscount - walletDiscount;
        // Accessories are added after the score and coupon logic, e.g. 5 per item with amount 2
        // turns 185 into 195.
        payTotal += amount * accessoryPrice;
        // The card covers as much as it can: with 195 due, a card worth 50 shows ￥50 and leaves
        // 145, while a card worth 300 shows ￥195 and leaves 0.
        if (selectedCard != null) {
            double cardPay = selectedCard.getLng();
            ecardHintView.setText("￥" + Math.min(payTotal, selectedCard.getLng()));
            if (cardPay > payTotal) {
                payTotal = 0;
            } else {
                payTotal -= cardPay;
            }
        } else {
            ecardHintView.setText("未使用");
        }
        // Coupon, score and wallet deductions together can exceed the price; the displayed amount
        // is held at zero.
        if (payTotal < 0) {
            payTotal = 0;
        }
        amountView.setText("￥" + formatMoney(payTotal));
        amountHintView.setText(String.format("共%d件， 总金额: ", amount));
        numHintView.setText(" x " + amount);
    }

    /**
     * Gives two decimals, e.g. 145 becomes "145.00" and 12.5 becomes "12.50".
     */
    private String formatMoney(double money) {
        return new DecimalFormat("0.00").format(money);
    }

    /**
     * Routes child results: 0x7777 coupon, 0x4444 login or phone binding, 0x5555 e-card, all only
     * on RESULT_OK; code 1, accessories, is handled for any result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x7777) {
                // OK without a coupon keeps the previous selection and only recalculates.
                if (intent == null || intent.getSerializableExtra("data") == null) {
                    recalculateTotal();
                    return;
                }
                selectedCoupon = (Coupon) intent.getSerializableExtra("data");
                couponId = selectedCoupon.getCouponId();
                couponView.setText(selectedCoupon.getTitle());
                couponDiscount = selectedCoupon.getFaceValue();
                couponFromServer = selectedCoupon.isExclusiveOnly();
                recalculateTotal();
            }
            if (requestCode == 0x4444) {
                openAccountLogin();
            }
            if (requestCode == 0x5555) {
                // A missing "card" extra clears the selection; refreshing the adapter re-evaluates
                // whether the wallet channel may be chosen.
                selectedCard = (Shop) intent.getSerializableExtra("card");
                recalculateTotal();
                if (payItemAdapter != null) {
                    payItemAdapter.notifyDataSetChanged();
                }
            }
        }

        // Only a non-null returned entity is applied; its candle settings' balance becomes
        // accessoryPrice and the totals are rebuilt.
        if (requestCode == 1) {
            if (intent != null) {
                addition = (CakeOrder) intent.getSerializableExtra("entity");
                if (addition != null) {
                    additionTitleView.setText(addition.getOrderSummary());
                    if ((addition != null) && (addition.getCandleSettings() != null)) {
                        accessoryPrice = addition.getCandleSettings().getBalance();
                        if (accessoryPrice > 0) {
                            accessoryPriceView.setText("￥" + accessoryPrice);
                            accessoryPriceView.setTextColor(getResources().getColor(R.color.red));
                            accessoryNumView.setText(" x " + amount);
                        } else {
                            accessoryPriceView.setText("默认");
                            accessoryPriceView.setTextColor(getResources().getColor(R.color.dark));
                            accessoryNumView.setText(" x " + amount);
                        }
                        recalculateTotal();
                    }
                }
            }
        }
    }

    /**
     * Runs after login or phone binding. A redeemable coupon with material is first exchanged on
     * the server, and the first coupon returned supplies couponId before placeOrder; an empty list
     * shows a generic toast, and an error marks the coupon as expired and zeroes its discount.
     * Without such a coupon it places the order directly.
     */
    public void openAccountLogin() {
        if (selectedCoupon != null
                && selectedCoupon.isRedeemable() && StringUtils.isNotEmpty(selectedCoupon.getMaterial())) {
            BirthdayApi.exchangeCoupon(selectedCoupon.getMaterial(), goodsId + "", unitId, new ResultCallback<CouponList>() {

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int statusCode, CouponList list) {
                    if (isFinishing()) {
                        return;
                    }
                    if (list != null && list.getCoupons() != null && list.getCoupons().size() != 0) {
                        couponId = list.getCoupons().get(0).getCouponId();
                        placeOrder();
                    } else {
                        showToast("未知错误");
                    }
                }

                @Override
                public void onError(ApiException error) {
                    if (isFinishing()) {
                        return;
                    }
                    showToast(error.getMessage());
                    couponView.setText("优惠券已过期");
                    couponDiscount = 0;
                }

            });
        } else {
            placeOrder();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;
        return true;
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Item 0 is the description item added by orderCallback; it opens the detail's description
        // URL.
        if (item.getItemId() == 0) {
            Intent it = new Intent();
            it.setClass(this, WebBrowserActivity.class);
            it.putExtra("url", goodsDetail.getDescUrl());
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(it);
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted to ask whether to abandon the order instead of closing at once.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmLeaveOrder();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * "Continue" stays and reloads the detail only when it never arrived; "later" finishes,
     * reporting RESULT_OK first if submission hit the 423 order limit.
     */
    private void confirmLeaveOrder() {
        DialogUtils.showTwoButtonDialogWithCancel(
                WeiXinOrderActivity.this, "提示",
                "\n 确定要放弃填写订单吗？\n", "继续填写",
                new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (goodsDetail == null) {
                            BirthdayApi.getWeixinOrderDetail(goodsId, cityId, unitId, referrer, orderCallback);
                        }
                    }
                }, "稍后再订", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        if (orderLimitHit) {
                            setResult(RESULT_OK);
                        }
                        finish();
                    }
                }, null);
    }

    /**
     * Handles every tappable control of the form by view id; ids without a case, such as the
     * picture, do nothing.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            switch (view.getId()) {
                case R.id.minNum:
                    // Going below one snaps back, e.g. amount 1 becomes 0 and then 1 again; a new
                    // quote is still requested.
                    amount--;
                    amount = amount <= 0 ? 1 : amount;
                    numShowView.setText("" + amount);
                    refreshPriceQuote();
                    updateAccessoryView();
                    break;
                case R.id.addNum:
                    amount++;
                    // E.g. with maxNum 3 and amount 3, the increment gives 4, which is reset to 3
                    // with a toast.
                    if (amount > maxNum) {
                        amount = maxNum;
                        showToast("超过了此规格最大购买限度");
                    }
                    refreshPriceQuote();
                    numShowView.setText("" + amount);
                    updateAccessoryView();
                    break;
                case R.id.changeWords:
                    // The index is incremented before use, so the first tap shows template 1 and
                    // template 0 returns on the sixth tap.
                    greetingIndex++;
                    greetingEdit.setText(greetingTemplates[greetingIndex % 6]);
                    break;
                case R.id.confirm:
                    // Submitting requires a bound WeChat account; otherwise only a toast is shown.
                    if (isWeixinBound()) {
                        submitOrder();
                    } else {
                        showToast("微信送礼必须先绑定微信！");
                    }
                    break;
                case R.id.couponselect:
                    openCouponList();
                    break;
                case R.id.weixinLayout:
                    requestWeixinAuth();
                    break;
                case R.id.iv_address_help:
                    DialogUtils.showMessageDialog(WeiXinOrderActivity.this,
                            "您选择的是为【" + cityName + "】提供的商品,若要在其它地区订购,请在首页左上角选择地区");
                    break;
                case R.id.iv_deliver:
                    DialogUtils.showMessageWithButton(WeiXinOrderActivity.this,
                            "运费提示",
                            StringUtils.isNotEmpty(deliverNotice) ? deliverNotice
                                    : "若有多出的实际运费，客服将自动退还", "知道了");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Selects a payment channel when its row is tapped. The wallet (id 28) is refused while an
     * e-card is selected; any other choice updates payType and redraws the list so the check marks
     * move.
     */
    class PayItemClickListener implements View.OnClickListener {
        PayChannel item;

        PayItemClickListener(PayChannel item) {
            this.item = item;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (selectedCard != null && item.getId() == 28) {
                showToast("管家钱包支付与礼品卡不可以同时使用");
            } else {
                payChosen = true;
                payType = item.getId();
                payItemAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Lists the payment channels from payItems. Collapsed it shows one row with a "more" link;
     * expanding is one-way for the life of the screen.
     */
    class PayItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Collapsed, one row is reported whatever the list size, which relies on showPayItems
            // being called only with a non-empty list.
            if (!showAllPayItems) {
                return 1;
            }
            return payItems.size();
        }

        @Override
        public Object getItem(int position) {
            return payItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View item = getLayoutInflater()
                    .inflate(R.layout.pay_item, null);

            PayChannel pay = payItems.get(position);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView subTitle = (TextView) item.findViewById(R.id.subTitle);
            ImageView img = (ImageView) item.findViewById(R.id.img);
            ImageView check = (ImageView) item.findViewById(R.id.check);
            ImageView line = (ImageView) item.findViewById(R.id.line_long);
            LinearLayout llMore = (LinearLayout) item.findViewById(R.id.ll_pay_more);
            // The divider is hidden under the last channel of the full list.
            line.setVisibility(position == payItems.size() - 1 ? View.GONE
                    : View.VISIBLE);
            title.setText(pay.getTitle());
            subTitle.setText(pay.getSubtitle());
            com.bumptech.glide.Glide.with(WeiXinOrderActivity.this).load(pay.getIconUrl()).into(img);
            check.setBackgroundResource(pay.getId() == payType ? R.drawable.checkbox_checked
                    : R.drawable.checkbox_unchecked);
            item.setOnClickListener(new PayItemClickListener(pay));
            // The "more" link appears only on the first row while the list is collapsed.
            if (showAllPayItems || position != 0) {
                llMore.setVisibility(View.GONE);
            } else {
                llMore.setVisibility(View.VISIBLE);
            }
            llMore.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showAllPayItems = true;
                    payItemAdapter.notifyDataSetChanged();
                }
            });
            // With an e-card selected the wallet row is dimmed and unchecked, and a wallet
            // selection is cleared to 0 so payByChannel does not charge it.
            if (selectedCard != null && pay.getId() == 28) {
                if (payType == 28) {
                    payType = 0;
                }
                item.setAlpha(0.3f);
                check.setBackgroundResource(R.drawable.checkbox_unchecked);
            } else {
                item.setAlpha(1f);
            }
            return item;
        }

    }

    /**
     * Shared callback for the detail request from onCreate, the retry dialog and the back dialog.
     * It hides the form while loading, shows it again on a reply, stores the detail, takes its
     * referrer and binds the screen; errors open the retry dialog.
     */
    private ResultCallback<GoodsDetail> orderCallback = new ResultCallback<GoodsDetail>() {
        @Override
        public void onStart() {
            findViewById(R.id.container).setVisibility(View.INVISIBLE);
            findViewById(R.id.action).setVisibility(View.INVISIBLE);
            showProgressDialog("正在生成订单");
        }

        @Override
        public void onResult(int statusCode, GoodsDetail d) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            findViewById(R.id.container).setVisibility(View.VISIBLE);
            findViewById(R.id.action).setVisibility(View.VISIBLE);
            goodsDetail = d;
            if (goodsDetail != null) {
                referrer = goodsDetail.getReferrer();
            }
            bindOrderView();
            // The description menu item needs both a URL and a created menu; each successful load
            // adds another item.
            if ((goodsDetail != null)
                    && StringUtils.isNotEmpty(goodsDetail.getDescUrl())
                    && menu != null) {
                menu.add(0, 0, 0, "说明").setShowAsAction(
                        MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
        }

        @Override
        public void onError(ApiException error) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            showOrderError(error.getMessage());
        }
    };

    /**
     * Toggling score use only recalculates; bindScoreInfo reads the new state and sets or clears
     * scoreDiscount.
     */
    private CompoundButton.OnCheckedChangeListener scoreToggleListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton buttonView,
                                     boolean isChecked) {
            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
            recalculateTotal();
        }
    };


}
