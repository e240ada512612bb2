/*
 * Shows one order's details and lets the user act on it. The order comes either as a serialized
 * ContactProfile extra, which is bound at once, or is fetched by orderId and cityId through
 * BirthdayApi.fetchOrder, whose shared orderCallback binds it. bindOrderDetail fills every section
 * from the orderDetail field. updateButtons puts the order's action types on the two buttons as
 * Integer tags, and onClick dispatches on those tags to pay, cancel, confirm receipt, evaluate,
 * open the shop or delete. Successful payment, evaluation, cancel or confirm set the paid flag,
 * which finishWithResult turns into RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ContactProfile;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ContactInfo;
import com.talnedor.app.entity.VirtualInfo;
import com.talnedor.app.entity.ContentItem;
import com.talnedor.app.entity.ShippingInfo;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.ScoreInfo;
import com.talnedor.app.entity.NameValue;
import com.talnedor.app.entity.OptionGroup;
import com.talnedor.app.entity.OptionItem;
import com.talnedor.app.entity.OrderMessage;
import com.talnedor.app.entity.OrderGoods;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.ExpressInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DateFormatUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener;
import com.talnedor.tlpzbw.utils.DialogListeners.CancelListener;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.sns.model.OrderAction;
import com.talnedor.tlpzbw.view.CountDownView;
import com.talnedor.tlpzbw.view.MyListView;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the cancel and confirm buttons. onClick tells them apart only
 * by the Integer tag that updateButtons stores on each button, never by view id.
 */
public class OrderConfirmActivity extends BaseActivity implements OnClickListener {

    /**
     * Starts from the "orderId" extra and may be overwritten by the deep-link JSON. When an entity
     * extra is present it becomes orderDetail.getName(). Every BirthdayApi call in this class uses
     * it.
     */
    private String orderId;
    /**
     * Null until it comes from the "entity" extra or from a fetch result. bindOrderDetail,
     * updateButtons and most click handlers dereference it without checking, so they run only
     * after it is set.
     */
    private ContactProfile orderDetail;
    /**
     * Id of the first goods in the order, set in updateButtons and passed to the evaluation and
     * consult screens. It stays 0 for status 3 orders, because updateButtons returns before
     * assigning it.
     */
    private int goodsId;
    /**
     * Optional ResultReceiver from the caller. sendResultBroadcast notifies it after each button
     * click and after a successful delete.
     */
    private ResultReceiver receiver;
    /**
     * Header hint whose text is changed by the type 5 action, by a non-empty getNote(), and by the
     * payment, cancel and confirm flows.
     */
    private TextView titleHint;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Defaults to 0 when neither the extra nor the deep link supplies it.
     */
    private int cityId;
    /**
     * When true, an order with a type 2 or 5 action opens the pay screen straight from onCreate.
     * updateButtons also hides the first action's button when there are two or more actions.
     */
    private boolean fromOrder;
    /**
     * Assigned only in orderCallback from the first goods' title. Orders bound from the entity
     * extra leave it null when openEvaluate passes it on.
     */
    private String goodsName;
    private String orderStatus;

    /**
     * Forwarded unchanged to StorePayActivity as the "amount" extra. It is 0 unless an extra or
     * the deep link sets it.
     */
    private int amount;

    /**
     * Page name reported to MobclickAgent in the paired onPageStart and onPageEnd calls.
     */
    String pageName = "OrderConfirmActivity";
    /**
     * Value sent as the "r" extra on every VIEW intent this screen builds from order data.
     */
    private String orderInfoKey = "orderInfo";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // layout uses it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_confim);
        setTitle("订单详情");
        // Both buttons share this activity's onClick. Any listener later set on the confirm
        // button, as updateButtons does for status 3, replaces that dispatch.
        cancelButton = (Button) findViewById(R.id.cancel);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        titleHint = (TextView) findViewById(R.id.titleHint);
        Intent intent = getIntent();

        if (intent != null) {
            orderId = intent.getStringExtra("orderId");
            cityId = intent.getIntExtra("cityId", 0);
            fromOrder = intent.getBooleanExtra("fromOrder", false);
            amount = intent.getIntExtra("amount", 0);
            // Controls whether updateButtons offers a delete button, tagged 8, when the order has
            // zero or one action.
            canDelete = intent.getBooleanExtra("canDelete", false);

            // With "goToPay" the pay screen opens at once under request code 4660, using the
            // caller's "name" and "price" extras. Setup below still continues, so this screen is
            // loaded beneath the pay screen.
            if (intent.getBooleanExtra("goToPay", false)) {
                // 直接跳转到支付
                Intent newintent = new Intent();
                newintent.setClass(this, StorePayActivity.class);
                newintent.putExtra("orderId", orderId);
                newintent.putExtra("weixinOrder", false);
                newintent.putExtra("name", intent.getStringExtra("name"));
                newintent.putExtra("price", intent.getStringExtra("price"));
                startActivityForResult(newintent, 4660);
            }
            // A passed entity skips the network fetch entirely. Further down it is bound directly
            // and also supplies the orderId.
            orderDetail = (ContactProfile) intent.getSerializableExtra("entity");
            if (orderDetail != null) {
                // Scans actions for pay (2) or supplementary pay (5). Type 5 relabels the hint.
                // With fromOrder the first match opens StorePayActivity under 4660 and the break
                // stops a second launch. Without fromOrder the loop has no effect besides the
                // hint.
                for (OrderAction tOrderAction : orderDetail.getSnsItems()) {
                    if (tOrderAction.getType() == 2 || tOrderAction.getType() == 5) {
                        if (tOrderAction.getType() == 5) {
                            titleHint.setText("补款：");
                        }
                        if (fromOrder) {
                            Intent newintent = new Intent(getApplicationContext(), StorePayActivity.class);
                            newintent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            newintent.putExtra("orderId", orderDetail.getName());
                            // Uses the first goods' title, so the order's profile list must not be
                            // empty here.
                            newintent.putExtra("name", orderDetail.getProfiles().get(0).getTitle());
                            newintent.putExtra("price", orderDetail.getEmail());
                            newintent.putExtra("weixinOrder", false);
                            newintent.putExtra("amount", amount);
                            startActivityForResult(newintent, 4660);
                            break;
                        }
                    }
                }
            }
            receiver = (ResultReceiver) intent.getParcelableExtra("receiver");
        }

        // A deep link carries its parameters as URL-encoded JSON in the "intent" query parameter.
        // For example, %7B%22orderId%22%3A%22A1%22%2C%22cityId%22%3A3%7D decodes to orderId "A1",
        // cityId 3, and amount 0 because it is absent. Any exception is only printed, and the
        // extra values are kept.
        Intent newintent = getIntent();
        Uri uri = newintent.getData();
        if (uri != null) {
            String queryParameter = uri.getQueryParameter("intent");
            try {
                String URLDecoder = java.net.URLDecoder.decode(queryParameter, "utf-8");
                JSONObject object = new JSONObject(URLDecoder);
                orderId = object.optString("orderId");
                cityId = object.optInt("cityId");
                amount = object.optInt("amount");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Unlike orderCallback, this path neither calls showCountdown nor sets goodsName. orderId
        // is replaced by the order's own id so later API calls refer to that order.
        if (orderDetail != null) {
            bindOrderDetail();
            updateButtons(orderDetail);
            orderId = orderDetail.getName();
        }
        else {
            // Without an entity and without an id there is nothing to load. The return also skips
            // loadServiceImages.
            if (TextUtils.isEmpty(orderId)) {
                showShortToast("参数错误,没有订单号");
                finish();
                return;
            }

            // orderCallback.onStart hides the content and button bar until a result or an error
            // arrives.
            BirthdayApi.fetchOrder(orderId, cityId, orderCallback);
        }

        // Runs on both paths, with whichever orderId was settled above.
        loadServiceImages();
    }

    private boolean canDelete;

    /**
     * Fetches promotional entries for the order and turns each item in the JSON "items" array into
     * a tappable image in R.id.container. Each item uses "img" for its picture and "uri" for its
     * target.
     */
    private void loadServiceImages() {
        BirthdayApi.getOrderActivities(orderId, cityId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                // The response can arrive after the user has left, so nothing is touched once the
                // activity is finishing.
                if (!isFinishing()) {
                    if (response != null && !StringUtils.isEmpty(response.getBody())) {
                        try {
                            LinearLayout container = (LinearLayout) findViewById(R.id.container);
                            // The container is cleared before parsing. A response with no items
                            // therefore leaves it empty rather than keeping older images.
                            container.removeAllViews();

                            JSONObject json = new JSONObject(response.getBody());
                            JSONArray array = json.optJSONArray("items");
                            if (array == null || array.length() == 0) return;
                            // One wrap-content LayoutParams object with a 20dp bottom margin is
                            // shared by every image that has a picture URL.
                            LayoutParams params1 = new LayoutParams(LayoutParams.WRAP_CONTENT,
                                    LayoutParams.WRAP_CONTENT);
                            params1.bottomMargin = CommonUtils.dipToPx(
                                    getApplicationContext(), 20);
                            for (int i = 0; i < array.length(); i++) {
                                final JSONObject item = array.optJSONObject(i);
                                ImageView imageView = new ImageView(OrderConfirmActivity.this);
                                imageView.setLayoutParams(params1);
                                // An item without "img" gets an 80dp square showing the fahongbao
                                // drawable instead. These new params replace the shared ones, so
                                // this item has no bottom margin.
                                if (StringUtils.isEmpty(item.optString("img"))) {
                                    int px = CommonUtils.dipToPx(getApplication(), 80);
                                    imageView.setLayoutParams(new LayoutParams(px, px));
                                    imageView.setBackgroundResource(R.drawable.fahongbao);
                                } else {
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    com.bumptech.glide.Glide.with(OrderConfirmActivity.this).load(item.optString("img"))
                                            .into(imageView);
                                }
                                // A tap logs the "order_detail_action" analytics event and then
                                // opens the item's "uri" as implicit intent data. Any exception
                                // from parsing or starting the activity is swallowed.
                                imageView.setOnClickListener(new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        MobclickAgent.onEvent(getApplicationContext(), "order_detail_action", "activity");
                                        try {
                                            Intent intent = new Intent();
                                            intent.setData(Uri.parse(item.optString("uri")));
                                            startActivity(intent);
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                container.addView(imageView);
                            }
                        } catch (Exception e) {
                            Log.e("confirm", e.getMessage());
                        }
                    }
                }
            }

            // Errors are ignored, and the container keeps whatever it showed before.
            @Override
            public void onError(ApiException exception) {
            }
        });
    }

    /**
     * Adds a countdown to countLayout and shows the layout only while the countdown is positive.
     * The times are in seconds.
     */
    private void showCountdown(ContactProfile orderDetail) {
        LinearLayout countLayout = (LinearLayout) findViewById(R.id.countLayout);
        long current = System.currentTimeMillis() / 1000l;
        long updatedLeftSecond = orderDetail.getUpdatedTime() - current;
        // The current time cancels out, so this equals getCreatedTime() minus getUpdatedTime().
        // For example, created 1000, updated 400 and now 300 give updatedLeft 100 and createdLeft
        // 1000 - 300 - 100 = 600.
        long createdLeftSecond = orderDetail.getCreatedTime() - current - updatedLeftSecond;

        // The view is created and added before it is styled. All four colours are set before
        // startCountDown receives the remaining seconds.
        CountDownView countDownView = new CountDownView(this);
        countLayout.addView(countDownView.createView());
        countDownView.setBackgroundColor(getResources().getColor(R.color.transparent));
        countDownView.setBorderColor(getResources().getColor(R.color.transparent));
        countDownView.setTextColor(getResources().getColor(R.color.dark));
        countDownView.setDotColor(getResources().getColor(R.color.dark));
        countDownView.startCountDown(createdLeftSecond);

        countLayout.setVisibility(createdLeftSecond > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills every section from the orderDetail field, which must be non-null. It runs once for an
     * entity extra and again after each fetch. Each section is set to VISIBLE or GONE on every
     * call, and the coupon, note and sender/receiver containers are cleared first, so rebinding
     * replaces the earlier content.
     */
    private void bindOrderDetail() {

        TextView orderIdTextView = (TextView) findViewById(R.id.orderId);

        LinearLayout courierLayout = (LinearLayout) findViewById(R.id.courierLayout);
        TextView courierName = (TextView) findViewById(R.id.courierName);
        TextView courierId = (TextView) findViewById(R.id.courierId);
        View courierDivider = findViewById(R.id.courierDivider);
        // Looked up again so the field refers to the hint in the current layout before getNote()
        // may overwrite it.
        titleHint = (TextView) findViewById(R.id.titleHint);

        TextView addressTitle = (TextView) findViewById(R.id.addressTitle);
        TextView shippingTime = (TextView) findViewById(R.id.shippingTime);
        TextView timeType = (TextView) findViewById(R.id.timeType);
        TextView receiverTextView = (TextView) findViewById(R.id.receiver);
        TextView address = (TextView) findViewById(R.id.addressDetail);
        TextView anonymous = (TextView) findViewById(R.id.anonymous);
        TextView contactTextView = (TextView) findViewById(R.id.contactName);
        TextView contactNumber = (TextView) findViewById(R.id.customInfo);
        LinearLayout couponsLayout = (LinearLayout) findViewById(R.id.couponsLayout);
        TextView goodsLayout = (TextView) findViewById(R.id.pointPrice);
        TextView deliveryPrice = (TextView) findViewById(R.id.deliveryPrice);
        TextView attachmentPrice = (TextView) findViewById(R.id.attachmentPrice);
        TextView mindServicePrice = (TextView) findViewById(R.id.mindServicePrice);

        TextView finalPrice = (TextView) findViewById(R.id.finalPrice);

        LinearLayout extraInfoLayout = (LinearLayout) findViewById(R.id.extraInfoLayout);

        LinearLayout exchangeLayout = (LinearLayout) findViewById(R.id.exchangeLayout);
        TextView exchangeTitle = (TextView) findViewById(R.id.exchangeTitle);
        TextView exchangeNum = (TextView) findViewById(R.id.exchangeNum);
        TextView duihuan = (TextView) findViewById(R.id.duihuan);

        // A new adapter is built on each bind, so the goods rows always reflect the latest
        // getProfiles() list.
        MyListView listView = (MyListView) findViewById(R.id.listView);
        GoodsAdapter goodsAdapter = new GoodsAdapter(orderDetail.getProfiles());
        listView.setAdapter(goodsAdapter);

        orderIdTextView.setText(orderDetail.getName());
        // An empty note leaves the hint as it was, so earlier text such as the type 5 label or a
        // payment message survives a rebind.
        if (!TextUtils.isEmpty(orderDetail.getNote())) {
            titleHint.setText(orderDetail.getNote());
        }

        // Courier details appear only when getDetail() returns express info. Otherwise the row and
        // its divider are hidden.
        if (orderDetail.getDetail() != null) {

            courierLayout.setVisibility(View.VISIBLE);
            courierDivider.setVisibility(View.VISIBLE);

            final ExpressInfo courier = orderDetail.getDetail();
            courierName.setText(courier.getName());
            courierId.setText(courier.getNumber());
            findViewById(R.id.courierArrow).setVisibility(
                    TextUtils.isEmpty(courier.getUri()) ? View.GONE : View.VISIBLE);
            // The courier row is clickable, and shows its arrow, only when getUri() holds a link
            // to open.
            if (!TextUtils.isEmpty(courier.getUri())) {
                courierLayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(courier.getUri()));
                            // The action is set explicitly to VIEW, with getUri() as data.
                            intent.setAction("android.intent.action.VIEW");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        } catch (Exception e) {
                        }
                    }
                });
            }

        }
        else {
            courierLayout.setVisibility(View.GONE);
            courierDivider.setVisibility(View.GONE);
        }


        // The exchange section, for virtual goods, shows a title and content line. The same URI is
        // opened from the row and from an optional labelled button.
        if (orderDetail.getIjInfo() != null) {
            exchangeLayout.setVisibility(View.VISIBLE);
            final VirtualInfo exchangeInfo = orderDetail.getIjInfo();
            exchangeTitle.setText(exchangeInfo.getTitle());
            exchangeNum.setText(exchangeInfo.getContent());
            exchangeLayout.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Both the exchange row and its button do nothing when getUri() is empty.
                    // Otherwise it is opened as a VIEW URI.
                    if (StringUtils.isEmpty(exchangeInfo.getUri())) return;

                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.putExtra("r", orderInfoKey);
                    intent.setData(Uri.parse(exchangeInfo.getUri()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                }
            });
            // The labelled button appears only when getLabel() is non-empty.
            if (StringUtils.isNotEmpty(exchangeInfo.getLabel())) {
                duihuan.setText(exchangeInfo.getLabel());
                duihuan.setVisibility(View.VISIBLE);
                duihuan.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmpty(exchangeInfo.getUri())) return;

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.putExtra("r", orderInfoKey);
                        intent.setData(Uri.parse(exchangeInfo.getUri()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
            }
            else {
                duihuan.setVisibility(View.GONE);
            }
        }
        else {
            exchangeLayout.setVisibility(View.GONE);
        }

        // Pickup details from getReminder() take precedence over delivery details from
        // getEndSchedule(). If neither exists, the whole consignee block is hidden.
        if (orderDetail.getReminder() != null) {
            addressTitle.setText("自提信息");
            timeType.setText("自提时间");
            ShareCard shareInfo = orderDetail.getReminder();
            // Name and contact link are joined with two spaces on one line.
            receiverTextView.setText(shareInfo.getName() + "  " + shareInfo.getLink());
            address.setText(shareInfo.getSummary());

        }
        else if (orderDetail.getEndSchedule() != null) {
            addressTitle.setText("收货人");
            timeType.setText("送达时间");
            ContactInfo consigmentInfo = orderDetail.getEndSchedule();
            if (consigmentInfo != null) {
                String name = StringUtils.truncate(5, consigmentInfo.getName());
                receiverTextView.setText(name + "  " + consigmentInfo.getPhone());
                // Region and street address are joined with one space into a single address line.
                String region = consigmentInfo.getRegion() + " " + consigmentInfo.getAddress();
                address.setText(region);
            }
        }
        else {
            findViewById(R.id.consigneeLayout).setVisibility(View.GONE);
        }
        // The ordering contact row is shown only when getStartSchedule() returns a contact.
        ContactInfo contactInfo = orderDetail.getStartSchedule();
        if (contactInfo != null) {
            String name = StringUtils.truncate(5, contactInfo.getName());
            contactTextView.setText(name);
            contactNumber.setText(contactInfo.getPhone());

            findViewById(R.id.contactLayout).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.contactLayout).setVisibility(View.GONE);
        }
        // The anonymous label shows only when a start-schedule contact exists and isAnonymous() is
        // true.
        anonymous.setVisibility(orderDetail.getStartSchedule() != null && orderDetail.getStartSchedule().isAnonymous() ? View.VISIBLE
                : View.GONE);

        // Discount rows come from two lists: getMembers() items and getTags() coupons.
        // couponsLayout is cleared only once before both loops, so 2 members and 1 coupon give 3
        // rows. Each row is prefixed with a minus and the fullwidth yuan sign.
        ArrayList<ContentItem> couponList = orderDetail.getMembers();
        couponsLayout.removeAllViews();
        if (couponList != null && couponList.size() > 0) {
            for (ContentItem coupon : couponList) {
                View item = getLayoutInflater().inflate(R.layout.order_detail_item, null);
                TextView couponName = (TextView) item.findViewById(R.id.couponName);
                TextView couponPrice = (TextView) item.findViewById(R.id.couponPrice);
                couponName.setText(coupon.getName());
                couponPrice.setText("-\uffe5" + coupon.getPrice());
                couponsLayout.addView(item);
            }
        }

        ArrayList<Coupon> couponList2 = orderDetail.getTags();
        if (couponList2 != null && couponList2.size() > 0) {
            for (Coupon coupon : couponList2) {
                View item = getLayoutInflater().inflate(R.layout.order_detail_item, null);
                TextView couponName = (TextView) item.findViewById(R.id.couponName);
                TextView couponPrice = (TextView) item.findViewById(R.id.couponPrice);
                couponName.setText(coupon.getTitle());
                couponPrice.setText("-\uffe5" + coupon.getFaceValue());
                couponsLayout.addView(item);
            }
        }

        // The points deduction row is shown only when getGuInfo() is non-null.
        ScoreInfo goods = orderDetail.getGuInfo();
        if (goods != null) {
            goodsLayout.setText("-\uffe5" + goods.getValue());
            findViewById(R.id.pointLayout).setVisibility(View.VISIBLE);
        }
        else {
            findViewById(R.id.pointLayout).setVisibility(View.GONE);
        }

        
        // A score of -1 means the order has no payable amount, and the row is hidden. A whole
        // value such as 88.0 goes through CommonUtils.formatOneDecimal, while 88.5 goes through
        // StringUtils.formatDecimal.
        double realPrice = orderDetail.getScore();
        if (realPrice != -1) {
            int intPrice = (int) realPrice;
            if (intPrice == realPrice){
                finalPrice.setText("\uffe5" + CommonUtils.formatOneDecimal((double) intPrice));
            }else{
                finalPrice.setText("\uffe5" + StringUtils.formatDecimal(orderDetail.getScore()));
            }
        }else{
            findViewById(R.id.shifukuanLayout).setVisibility(View.GONE);
        }

        // 设置配送费用;
        ShippingInfo delivery = orderDetail.getGyInfo();
        // Without delivery info the price text is set to zero, but the delivery row and both
        // shipping time views are hidden anyway.
        if (delivery == null) {
            deliveryPrice.setText("\uffe50");
            shippingTime.setVisibility(View.GONE);
            findViewById(R.id.shippingTimeLayout).setVisibility(View.GONE);
            findViewById(R.id.deliveryLayout).setVisibility(View.GONE);
        }
        else {

            // A zero delivery amount hides the delivery row. A non-zero amount is shown as the
            // yuan sign followed by the raw amount.
            if (delivery.getAmount() != 0) {
                deliveryPrice.setText("\uffe5" + delivery.getAmount());
                deliveryPrice.setVisibility(View.VISIBLE);
            }
            else {

                findViewById(R.id.deliveryLayout).setVisibility(View.GONE);
            }
            if (StringUtils.isNotEmpty(delivery.getTimeInfo())) {
                shippingTime.setVisibility(View.VISIBLE);
                shippingTime.setText(delivery.getTimeInfo());
                findViewById(R.id.shippingTimeLayout).setVisibility(View.VISIBLE);
            }
            else {
                findViewById(R.id.shippingTimeLayout).setVisibility(View.GONE);
                shippingTime.setVisibility(View.GONE);
            }
        }

        // Attachment and care service prices each get a row only when the object exists and its
        // price is non-zero.
        if (orderDetail.getOwner() != null) {
            if (orderDetail.getOwner().getPrice() != 0) {
                findViewById(R.id.attachmentsLayout).setVisibility(View.VISIBLE);

                attachmentPrice.setText("\uffe5" + orderDetail.getOwner().getPrice());
            }
            else {
                findViewById(R.id.attachmentsLayout).setVisibility(View.GONE);
            }
        }
        else {
            findViewById(R.id.attachmentsLayout).setVisibility(View.GONE);
        }

        if (orderDetail.getAltContact() != null) {
            if (orderDetail.getAltContact().getPrice() != 0) {
                findViewById(R.id.mindServiceLayout).setVisibility(View.VISIBLE);
                mindServicePrice.setText("\uffe5" + orderDetail.getAltContact().getPrice());
            }
            else {
                findViewById(R.id.mindServiceLayout).setVisibility(View.GONE);
            }
        }
        else {
            findViewById(R.id.mindServiceLayout).setVisibility(View.GONE);
        }

        // Notes are gathered as parallel title and detail lists: every title add is matched by a
        // detail add, so index i pairs them. The first pair of lists holds order notes in the
        // normal colour. The second holds the message thread, rendered in grey after them.
        List<String> noteTitles = new ArrayList<String>();
        List<String> noteDetails = new ArrayList<String>();
        List<String> noteTitles2 = new ArrayList<String>();
        List<String> noteDetails2 = new ArrayList<String>();
        extraInfoLayout.removeAllViews();

        // 订单创建时间;
        if (orderDetail.getAge() != 0) {
            noteTitles.add("创建时间");
            noteDetails.add(DateFormatUtils.formatDateTime(orderDetail.getAge()));
        }

        // 产品;
        if (orderDetail.getOwner() != null && orderDetail.getOwner().getTags().size() > 0) {
            noteTitles.add("附件产品");
            ArrayList<String> tExtra2List = orderDetail.getOwner().getTags();
            StringBuilder builder = new StringBuilder();
            for (int i = 0, len = tExtra2List.size(); i < len; i++) {
                builder.append(tExtra2List.get(i));
                if (i != len - 1) builder.append("\n");
            }
            noteDetails.add(builder.toString());
        }

        // 心意服务;
        if (orderDetail.getAltContact() != null
                && orderDetail.getAltContact().getTags().size() > 0) {
            noteTitles.add("心意服务");
            ArrayList<String> tExtra2List = orderDetail.getAltContact().getTags();
            StringBuilder builder = new StringBuilder();
            for (int i = 0, len = tExtra2List.size(); i < len; i++) {
                builder.append(tExtra2List.get(i));
                if (i != len - 1) builder.append("\n");
            }
            noteDetails.add(builder.toString());
        }

        // 送货说明
        if (delivery != null) {
            String desc = delivery.getTip();
            if (StringUtils.isNotEmpty(desc)) {
                noteTitles.add("配送说明");
                noteDetails.add(desc);
            }
        }

        // 发票信息;
        if (orderDetail.getPrimaryContact() != null) {
            findViewById(R.id.invoceLayout).setVisibility(View.VISIBLE);

            noteTitles.add("发票信息");
            StringBuilder builder = new StringBuilder();
            builder.append("发票抬头：" + orderDetail.getPrimaryContact().getName() + "\n");
            if (StringUtils.isNotEmpty(orderDetail.getPrimaryContact().getRemark())
                    || StringUtils.isNotEmpty(orderDetail.getPrimaryContact().getDescription())) {
                builder.append("发票收货地址：" + orderDetail.getPrimaryContact().getRemark() + " "
                        + orderDetail.getPrimaryContact().getDescription() + "\n");
            }
            if (StringUtils.isNotEmpty(orderDetail.getPrimaryContact().getImageUrl())) {
                builder.append(orderDetail.getPrimaryContact().getImageUrl());
            }

            double score = orderDetail.getPrimaryContact().getPrice();
            TextView invoicePrice = (TextView) findViewById(R.id.invoicePrice);
            invoicePrice.setText("\uffe5" + score);

            noteDetails.add(builder.toString());
        }
        else {
            findViewById(R.id.invoceLayout).setVisibility(View.GONE);
        }

        // 备注;
        if (StringUtils.isNotEmpty(orderDetail.getRemark())) {
            noteTitles.add("备注");
            noteDetails.add(orderDetail.getRemark());
        }

        // The thread adds a header title with an empty detail to the main notes. For each message
        // it then adds an optional date and time row when getTime() is non-zero, followed by an
        // author row. For example, two messages where only the first has a time give three grey
        // rows.
        if (orderDetail.getSourceList() != null && orderDetail.getSourceList().size() > 0) {
            noteTitles.add("留言及回复");
            noteDetails.add("");
            for (OrderMessage tMessage : orderDetail.getSourceList()) {
                int updateTime = tMessage.getTime();
                if (updateTime != 0) {
                    noteTitles2.add(DateFormatUtils.formatDotDate(updateTime));
                    noteDetails2.add(DateFormatUtils.formatTime(updateTime));
                }

                // isFromCustomer() picks between the customer-reply label and the own-message
                // label for the author row.
                String titleStr = tMessage.isFromCustomer() ? "客户的回复" : "我的留言";
                noteTitles2.add(titleStr);
                noteDetails2.add(tMessage.getContent());
            }
        }

        // Main note rows get a 3dp bottom padding. Thread rows do not.
        for (int i = 0; i < noteTitles.size(); i++) {
            String noteTitle = noteTitles.get(i);
            String noteDetail = noteDetails.get(i);
            View item = getLayoutInflater().inflate(R.layout.order_detail_note_item, null);
            item.setPadding(0, 0, 0, CommonUtils.dipToPx(this, 3));
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView detail = (TextView) item.findViewById(R.id.detail);
            title.setText(noteTitle);
            detail.setText(noteDetail);
            extraInfoLayout.addView(item);
        }
        for (int i = 0; i < noteTitles2.size(); i++) {
            String noteTitle = noteTitles2.get(i);
            String noteDetail = noteDetails2.get(i);
            View item = getLayoutInflater().inflate(R.layout.order_detail_note_item, null);
            TextView title = (TextView) item.findViewById(R.id.title);
            TextView detail = (TextView) item.findViewById(R.id.detail);
            // Both the title and the detail of thread rows are greyed out to set them apart from
            // the order notes.
            title.setTextColor(getResources().getColor(R.color.grey));
            detail.setTextColor(getResources().getColor(R.color.grey));

            title.setText(noteTitle);
            detail.setText(noteDetail);
            extraInfoLayout.addView(item);
        }

        LinearLayout ecardLayout = (LinearLayout) findViewById(R.id.ecardLayout);
        TextView ecardPrice = (TextView) findViewById(R.id.ecardPrice);

        Shop ecardInfo = orderDetail.getBirthdate();
        // The e-card row is shown exactly when getBirthdate() is non-null.
        ecardLayout.setVisibility(ecardInfo != null ? View.VISIBLE : View.GONE);
        if (ecardInfo != null) {
            // getLat() of the e-card is shown as a deducted amount with a minus sign.
            ecardPrice.setText("-\uffe5" + ecardInfo.getLat());
        }

        // The sender/receiver card needs both parties. It replaces any card already in
        // srContainer.
        if (orderDetail.getStartBg() != null && orderDetail.getEndBg() != null) {
            LinearLayout srContainer = (LinearLayout) findViewById(R.id.srContainer);
            srContainer.removeAllViews();
            View handsel = getLayoutInflater().inflate(R.layout.layout_receive_sender, null);

            CircleImageView senderImage = (CircleImageView) handsel.findViewById(R.id.senderImage);
            TextView senderName = (TextView) handsel.findViewById(R.id.senderName);
            TextView greeting = (TextView) handsel.findViewById(R.id.greeting);
            CircleImageView receiverImage = (CircleImageView) handsel.findViewById(R.id.receiverImage);
            TextView thanks = (TextView) handsel.findViewById(R.id.thanks);

            // Both avatars load through Glide, center-cropped, with the default avatar as
            // placeholder. The sender's name is passed through StringUtils.truncate with 15.
            com.bumptech.glide.Glide.with(this).load(orderDetail.getStartBg().getAvatar()).placeholder(R.drawable.default_avator).centerCrop().into(senderImage);
            senderName.setText(StringUtils.truncate(15, orderDetail.getStartBg().getName()));
            greeting.setText(orderDetail.getStartBg().getMessage());

            com.bumptech.glide.Glide.with(this).load(orderDetail.getEndBg().getAvatar()).placeholder(R.drawable.default_avator).centerCrop().into(receiverImage);

            thanks.setText(orderDetail.getEndBg().getMessage());
            srContainer.addView(handsel);
        }
        // menu stays null until onCreateOptionsMenu has run, so these menu changes apply only to
        // binds after that. For status 3 the menu keeps only the "说明" item, and only when
        // getPhone() has a URL for it.
        if (menu != null && orderDetail.getStatus() == 3) {
            if (StringUtils.isNotEmpty(orderDetail.getPhone())) {
                menu.clear();
                menu.add(0, 1, 0, "说明").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            else {
                menu.clear();
            }

        }
        // Runs after the status 3 block, so it can also remove the "说明" item. The menu is cleared
        // when there are no contact options or when getRawJson() equals "STATUS_CLOSE". The later
        // conditions are checked only if the earlier ones are false.
        if (menu != null && (orderDetail.getIcInfo() == null
                || orderDetail.getIcInfo().getOptions() == null
                || orderDetail.getIcInfo().getOptions().size() == 0 || orderDetail.getRawJson().equals("STATUS_CLOSE"))) {
            menu.clear();

        }

    }

    /**
     * Labels of the option list last shown from the contact menu item.
     */
    String[] choices = null;

    @Override
    public void onResume() {
        super.onResume();
        // Every onPageStart is paired with an onPageEnd in onPause under the same page name.
        MobclickAgent.onPageStart(pageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Becomes true after successful payment, evaluation, cancel or receipt confirmation.
     * finishWithResult reports RESULT_OK only when it is set.
     */
    private boolean paid = false;

    /**
     * One callback is shared by every fetch: initial load, retry, the delayed refresh after
     * payment, and the refresh after sending a message. Each result rebinds the whole screen.
     */
    ResultCallback<ContactProfile> orderCallback = new ResultCallback<ContactProfile>() {

        @Override
        public void onStart() {
            // Content and buttons stay invisible during loading. Only onResult shows them again;
            // onError leaves them hidden behind the retry dialog.
            findViewById(R.id.btnlayout).setVisibility(View.INVISIBLE);
            findViewById(R.id.content).setVisibility(View.INVISIBLE);
            showLoadingDialog("获取订单详情");
        }

        @Override
        public void onError(ApiException exception) {
            if (isFinishing()) {
                return;
            }
            dismissLoading();
            showRetryDialog(exception.getMessage());
        }

        @Override
        public void onResult(int statusCode, ContactProfile order) {
            if (isFinishing()) {
                return;
            }

            dismissLoading();
            
            findViewById(R.id.btnlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.content).setVisibility(View.VISIBLE);
            
            // The field is replaced before binding, because bindOrderDetail reads orderDetail and
            // not the parameter.
            orderDetail = order;
            bindOrderDetail();
            // goodsName is taken from the first goods only when the list is non-empty.
            if (orderDetail.getProfiles() != null && orderDetail.getProfiles().size() != 0) {
                goodsName = orderDetail.getProfiles().get(0).getTitle();
            }

            updateButtons(order);

            // The countdown is added only on the fetch path, after the views are bound.
            showCountdown(order);
        }
    };

    /**
     * "重试" repeats the same fetch with orderCallback, and "返回" finishes without a result. Nothing
     * is shown once the activity is finishing.
     */
    private void showRetryDialog(String message) {
        if (isFinishing()) {
            return;
        }
        DialogUtils.showTwoButtonDialog(this, message, "重试", new ButtonClickListener() {
            @Override
            public void onClick(int which) {
                BirthdayApi.fetchOrder(orderId, cityId, orderCallback);
            }
        }, "返回", new ButtonClickListener() {
            @Override
            public void onClick(int which) {
                finish();
            }
        });
    }

    /**
     * Maps the order's actions onto the two buttons and stores each action type as the button's
     * tag for onClick. Status is read from the orderDetail field and the rest from orderInfo;
     * every caller passes the same object. Status 3 gets a single button that opens
     * MainFrameActivity with SINGLE_TOP and replaces the shared click listener.
     */
    private void updateButtons(ContactProfile orderInfo) {
        if (orderDetail.getStatus() == 3) {
            findViewById(R.id.btnlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.cancel).setVisibility(View.GONE);
            confirmButton.setText("我也要送礼");
            confirmButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent2 = new Intent(OrderConfirmActivity.this, MainFrameActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent2);
                }
            });
            return;
        }
        // Skipped for status 3 because of the early return, so goodsId keeps its previous value
        // there.
        if (orderInfo.getProfiles().size() > 0) {
            goodsId = orderInfo.getProfiles().get(0).getId();
        }

        orderStatus = orderInfo.getAddress();

        // Zero actions show only a delete button (tag 8) when canDelete is set, and otherwise hide
        // the bar. One action goes on the cancel button, with delete on confirm if allowed. With
        // two or more, the first two go to cancel and confirm, so [cancel 1, pay 2] gives tags 1
        // and 2, and any further actions get no button.
        ArrayList<OrderAction> actions = orderInfo.getSnsItems();
        if (actions.size() == 0) {
            if (canDelete) {
                findViewById(R.id.btnlayout).setVisibility(View.VISIBLE);
                cancelButton.setVisibility(View.VISIBLE);
                confirmButton.setVisibility(View.GONE);
                cancelButton.setText("删除订单");
                cancelButton.setTag(8);
            } else {
                findViewById(R.id.btnlayout).setVisibility(View.GONE);
            }
        }
        else if (actions.size() == 1) {
            cancelButton.setText(actions.get(0).getLabel());
            cancelButton.setTag(actions.get(0).getType());
            if (canDelete) {
                confirmButton.setText("删除订单");
                confirmButton.setTag(8);
            } else {
                confirmButton.setVisibility(View.GONE);
            }
        }
        else {
            if(fromOrder) {
                cancelButton.setVisibility(View.GONE);
            } else {
                cancelButton.setVisibility(View.VISIBLE);
                cancelButton.setTag(actions.get(0).getType());
                cancelButton.setText(actions.get(0).getLabel());
            }
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setTag(actions.get(1).getType());
            confirmButton.setText(actions.get(1).getLabel());
        }

    }

    /**
     * Returns the value of the first action with the given type, or "" when there is none. Delete
     * (8) is not among the order's actions, so it normally gets "".
     */
    private String getActionContent(int type) {
        if (orderDetail == null || orderDetail.getSnsItems() == null
                || orderDetail.getSnsItems().size() == 0) {
            return "";
        }

        for (OrderAction action : orderDetail.getSnsItems()) {
            if (action.getType() == type) {
                return action.getValue();
            }
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // The tag is an action type: 1 cancel, 2 pay, 3 confirm receipt, 4 evaluate, 5
        // supplementary pay, 6 edit evaluation, 7 shop, 8 delete.
        int type = (Integer) v.getTag();
        String url = getActionContent(type);
        // A non-empty action value takes precedence: it is opened as an implicit intent URI, and
        // the built-in handling for that type is skipped.
        if (StringUtils.isNotEmpty(url)) {
            try {
                Intent intent = new Intent();
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e) {
            }
        }
        else {
            if (type == 1) {// 取消
                DialogUtils.showConfirmDialogWithTitle(this, "确定要取消吗？", "确定", new ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        cancelOrder();
                    }
                });
            }
            else if (type == 2) {// 付款
                // Types 2 and 5 build the same StorePayActivity intent under request code 4660,
                // whose OK result onActivityResult handles.
                Intent intent = new Intent(getApplicationContext(), StorePayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("orderId", orderId);
                intent.putExtra("name", orderDetail.getProfiles().get(0).getTitle());
                intent.putExtra("price", orderDetail.getEmail());
                intent.putExtra("weixinOrder", false);
                intent.putExtra("amount", amount);
                startActivityForResult(intent, 4660);
            }
            else if (type == 3) {// 确认收到
                DialogUtils.showConfirmDialogWithTitle(this, "是否确认收货？", "确定", new ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        confirmReceipt();
                    }
                });
            }
            else if (type == 4) {// 评价
                openEvaluate();
            }
            else if (type == 5) {// 支付
                Intent intent = new Intent(getApplicationContext(), StorePayActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("orderId", orderId);
                intent.putExtra("name", orderDetail.getProfiles().get(0).getTitle());
                intent.putExtra("price", orderDetail.getEmail());
                intent.putExtra("weixinOrder", false);
                intent.putExtra("amount", amount);
                startActivityForResult(intent, 4660);
            }
            else if (type == 6) {// 修改评价
                // Editing an evaluation starts without a request code, so its result does not set
                // paid.
                Intent intent = new Intent(this, OrderEvaluteActivity.class);
                intent.putExtra("update", true);
                intent.putExtra("orderId", orderId);
                intent.putExtra("itemId", orderDetail.getProfiles().get(0).getId());
                intent.putExtra("name", orderDetail.getProfiles().get(0).getTitle()); 
                intent.putExtra("image", orderDetail.getProfiles().get(0).getImage());
                startActivity(intent);
            }
            else if (type == 7) {// 商家
                // Passes the pickup ShareCard from getReminder() as the shop "entity", along with
                // the order id.
                Intent intent = new Intent(getApplicationContext(), CoopStoreDetailActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("entity", orderDetail.getReminder());
                intent.putExtra("orderId", orderDetail.getName());
                startActivity(intent);
            }
            else if (type == 8) {// 删除
                deleteOrder(orderDetail.getName());
            } 
        }
        // Runs after every button click, even when the action is still waiting in a confirm dialog
        // or on a network call.
        sendResultBroadcast();
    }

    /**
     * Opens the evaluation screen under request code 4661. goodsId and goodsName hold whatever
     * updateButtons and orderCallback last stored.
     */
    public void openEvaluate() {
        Intent intent = new Intent(getApplicationContext(), OrderEvaluteActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("orderId", orderId);
        intent.putExtra("itemId", goodsId);
        intent.putExtra("name",goodsName);
        intent.putExtra("cityId", cityId);
        startActivityForResult(intent, 4661);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results matter. A cancelled payment or evaluation leaves the screen unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        Log.e("OrderConfirmActivity", "requestCode->" + requestCode);
        switch (requestCode) {
            // After payment the bar is hidden and the hint updated at once. The order is refetched
            // one second later through mHandler, and the runnable does nothing if the activity is
            // finishing by then.
            case 4660:
                paid = true;
                findViewById(R.id.btnlayout).setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                titleHint.setText("已付款，请等待客服确认。");
                // 延迟下;
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isFinishing()) {
                            return;
                        }
                        BirthdayApi.fetchOrder(orderId, cityId, orderCallback);
                    }
                }, 1000);
                return;

            // Both request codes mark the order as completed locally without refetching.
            case 4661:// 评价成功,
            case 74582:
                paid = true;
                confirmButton.setVisibility(View.GONE);
                titleHint.setText("订单已经完成。");
                break;
        }
    }

    /**
     * Created when the activity is constructed, so posted runnables run on the main thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Held so bindOrderDetail can change the menu after it exists. It stays null until
     * onCreateOptionsMenu runs.
     */
    Menu menu;

    /**
     * Item id 0 is the contact menu that onOptionsItemSelected expands into the order's options.
     * Returning true displays the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu2) {
        super.onCreateOptionsMenu(menu2);
        this.menu = menu2;
        menu2.add(0, 0, 0, "联系客服  ").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Warns that messages sent late are handled the next day. Only the "留言" button continues, to
     * the message input; cancel has no listener.
     */
    private void showLateNoticeDialog() {
        DialogUtils.showTwoButtonDialog(
                this,
                "超过20:30的留言会次日处理，如需紧急处理请拨打电话：400-000-0000",
                "取消",
                null,
                "留言",
                new ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        showMessageInput();
                    }
                });
    }

    /**
     * An empty URL opens ShopConsultActivity for the current goods and city with a zoom
     * transition. "yichuang", in any case, deliberately opens nothing. Any other value is opened
     * as a VIEW URI with the "r" extra.
     */
    public void openUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setClass(this, ShopConsultActivity.class);
            intent.putExtra("goodsId", goodsId);
            intent.putExtra("cityId", cityId);
            startActivity(intent);
            overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
        }
        else if ("yichuang".equalsIgnoreCase(url)) {

        }
        else {
            Intent intent = new Intent();
            intent.putExtra("r", orderInfoKey);
            intent.setData(Uri.parse(url));
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    /**
     * Compares local time against 20:30. 20:29 goes straight to the message input, while 20:30 and
     * 21:05 show the notice first. Early morning times such as 07:00 also go straight to the
     * input.
     */
    private void contactService() {
        Calendar cal = Calendar.getInstance();
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        if (hour > 20 || (hour == 20 && minute >= 30)) {
            showLateNoticeDialog();
        }
        else {
            showMessageInput();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The contact item reacts only when the order is loaded and has at least one option. Its
        // labels fill a list dialog in order.
        if (item.getItemId() == 0 && orderDetail != null) {

            OptionGroup optionGrop = orderDetail.getIcInfo();
            if (optionGrop != null && optionGrop.getOptions() != null
                    && optionGrop.getOptions().size() != 0) {

                ArrayList<OptionItem> options1 = optionGrop.getOptions();

                String[] labels = new String[options1.size()];
                for (int i = 0; i < options1.size(); i++) {
                    labels[i] = options1.get(i).getLabel();
                }
                choices = labels;

                DialogUtils.showListDialog(this, "请选择", choices, new ButtonClickListener() {
                    @Override
                    public void onClick(int which) {
                        // A which of -99 is ignored, and no option is run.
                        if (which == -99)
                            return;

                        // An empty OptionItem is the fallback when the options are gone. The
                        // choice is read by index from the current orderDetail, which a refetch
                        // may have replaced.
                        OptionItem item = new OptionItem();

                        if (orderDetail != null && orderDetail.getIcInfo() != null) {
                            ArrayList<OptionItem> items = orderDetail.getIcInfo().getOptions();
                            if (items != null && items.size() > 0)
                            item = items.get(which);
                        }

                        // Option values: 1 sends a message to service, 2 opens getHint() through
                        // openUrl, 3 dials, and 4 runs handleAction. Other values do nothing.
                        switch (item.getValue()) {
                            case 1:
                                contactService();
                                break;
                            case 2:
                                openUrl(item.getHint());
                                break;
                            case 3:
                                dialPhone();
                                break;
                            case 4:
                                handleAction(item);
                                break;
                            default:
                                break;
                        }

                    }
                });
            }

        }
        else {

            // The toolbar home button finishes the same way as the back key, so paid still becomes
            // RESULT_OK.
            if (item.getItemId() == android.R.id.home) {
                finishWithResult();
            }
            else if (item.getItemId() == 1) {
                Intent intent = new Intent();
                intent.setClass(this, WebBrowserActivity.class);
                // Item 1 only exists when status 3 had a non-empty getPhone(), which is the URL
                // opened here.
                intent.putExtra("url", orderDetail.getPhone());
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
            }

        }
        // The superclass is called for every item, including those handled above.
        return super.onOptionsItemSelected(item);

    }

    /**
     * Opens the option's hint as a URI. Empty hints and null items are ignored. "zhichi" goes
     * through openUrl, and since it is non-empty and not "yichuang", openUrl's last branch builds
     * the same VIEW intent.
     */
    public void handleAction(OptionItem item) {
        // 自定义等操作;
        if (item == null || TextUtils.isEmpty(item.getHint())) return;

        if ("zhichi".equals(item.getHint()))
            openUrl(item.getHint());
        else {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.putExtra("r", orderInfoKey);
            intent.setData(Uri.parse(item.getHint()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        }
    }

    /**
     * Opens the dialer rather than placing a call. The number comes from orderDetail.getAddress()
     * appended to the tel: scheme.
     */
    private void dialPhone() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append("tel:");
        if (orderDetail != null) {
            buffer.append(orderDetail.getAddress());
        }

        if (!TextUtils.isEmpty(buffer.toString())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(buffer.toString()));
            // NEW_TASK starts the dialer in its own task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

    }

    /**
     * Builds an EditText for a service message. The later 70dp minimum height overrides the 40dp
     * one, and the margins are 10 raw pixels. The text is sent with BirthdayApi.sendOrderMessage.
     */
    private void showMessageInput() {
        final EditText input = new EditText(OrderConfirmActivity.this);
        input.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 40));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 10;
        params.rightMargin = 10;
        params.bottomMargin = 10;
        input.setMinHeight(CommonUtils.dipToPx(getApplicationContext(), 70));
        input.setGravity(Gravity.TOP | Gravity.LEFT);
        input.setHint("向客服留言（工作时间8:00--20:30，有问必答）");
        input.setTextSize(CommonUtils.designPxToPx(this, 13));
        input.setLayoutParams(params);
        input.setTextColor(getResources().getColor(R.color.dark_light));
        input.setBackgroundResource(R.drawable.sms_item_bg);

        DialogUtils.showViewTwoButtonDialogWithCancel(this, "留言", input, "确定", new ButtonClickListener() {
            @Override
            public void onClick(int which) {
                // 提交到服务器;
                String content = input.getText().toString().trim();
                // The text is trimmed, so whitespace-only input counts as empty. That toasts and
                // reopens a fresh input dialog, and the typed text is not carried over.
                if (TextUtils.isEmpty(content)) {
                    showShortToast("请输入留言内容");
                    showMessageInput();
                }
                else {
                    // After a successful send the order is refetched, so the new message appears
                    // in the grey thread rows.
                    BirthdayApi.sendOrderMessage(orderId, content, new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {
                            showLoadingDialog("请稍候..");
                        }

                        @Override
                        public void onResult(int statusCode, ParamRequest response) {
                            dismissLoading();
                            showShortToast("留言成功");
                            BirthdayApi.fetchOrder(orderId, cityId, orderCallback);
                        }

                        @Override
                        public void onError(ApiException exception) {
                            dismissLoading();
                            showShortToast(exception.getMessage());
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
     * Back goes through finishWithResult so the caller sees RESULT_OK when paid is set.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    /**
     * Notifies the caller's receiver with RESULT_OK and no data. Without a receiver extra it does
     * nothing.
     */
    private void sendResultBroadcast() {
        if (receiver != null) {
            receiver.send(Activity.RESULT_OK, null);
        }
    }

    /**
     * RESULT_OK is set only after a completed payment, evaluation, cancel or confirm. Otherwise
     * the default result stays.
     */
    private void finishWithResult() {
        if (paid) {
            setResult(Activity.RESULT_OK);
        }
        finish();
    }

    /**
     * On success, paid is set so the caller refreshes, the buttons are hidden, and the hint
     * explains the refund timing. The order is not refetched.
     */
    private void cancelOrder() {
        BirthdayApi.cancelOrder(orderId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("取消订单...");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissLoading();
                paid = true;
                showShortToast("取消订单成功");
                findViewById(R.id.btnlayout).setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                titleHint.setText("此订单已取消。如有退款，将在三个工作日内完成。");
            }
        });
    }

    /**
     * On success the confirm button becomes an evaluate button (tag 4). The evaluation screen is
     * opened, and this activity then finishes with RESULT_OK.
     */
    private void confirmReceipt() {
        BirthdayApi.confirmReceipt(orderId, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("确认收货...");
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissLoading();
                showShortToast("订单已确认");
                paid = true;
                confirmButton.setText("评价");
                confirmButton.setTag(4);
                titleHint.setText("订单已经完成，请评价以帮助我们提高服务质量。");
                openEvaluate();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }
        });
    }

    /**
     * Deletes through BirthdayApi.hideOrder with the order's own id. Success notifies the receiver
     * and closes this screen.
     */
    private void deleteOrder(String orderId) {
        BirthdayApi.hideOrder(orderId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }
            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }
            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissLoading();
                sendResultBroadcast();
                finish();
                showShortToast("已删除");
            }
        });
    }

    /**
     * Lists the order's goods, one row per OrderGoods. It inflates a new row for each call and
     * reads the service label from the enclosing activity's orderDetail.
     */
    class GoodsAdapter extends BaseAdapter {

        ArrayList<OrderGoods> items = new ArrayList<OrderGoods>();

        public GoodsAdapter(ArrayList<OrderGoods> guInfo) {
            // Keeps the list it is given rather than the empty default, so getCount dereferences
            // the caller's list.
            items = guInfo;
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
            // Rows have no stable ids, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            View item = getLayoutInflater().inflate(R.layout.order_confirm_item, null);

            ImageView goodsImage = (ImageView) item.findViewById(R.id.goodsImage);
            TextView goodsName = (TextView) item.findViewById(R.id.goodsName);
            TextView specifications = (TextView) item.findViewById(R.id.specifications);
            TextView salePrice = (TextView) item.findViewById(R.id.salePrice);

            LinearLayout priceLayout = (LinearLayout) item.findViewById(R.id.priceLayout);

            TextView service = (TextView) item.findViewById(R.id.service);
            TextView priceNum = (TextView) item.findViewById(R.id.priceNum);

            final OrderGoods goods = items.get(position);
            // Hidden goods show the secret-gift drawable with no image, specs or prices, and the
            // mystery gift title set below.
            if (goods.isHidden()) {
                goodsImage.setBackgroundResource(R.drawable.gift_secret);
                goodsImage.setImageBitmap(null);
                specifications.setVisibility(View.GONE);
                salePrice.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
            }
            else {
                // Clears any secret-gift background so only the Glide image with its default
                // placeholder is visible.
                goodsImage.setBackgroundResource(0);
                specifications
                        .setVisibility(StringUtils.isNotEmpty(goods.getDesc()) ? View.VISIBLE : View.GONE);
                com.bumptech.glide.Glide.with(OrderConfirmActivity.this).load(goods.getImage()).placeholder(R.drawable.default_img).into(goodsImage);
                specifications.setText(goods.getDesc());
                // The unit price and count are shown together. The line and the total are hidden
                // when the original price is 0.
                salePrice.setText("售价：￥" + goods.getOriginalPrice() + " x" + goods.getCount());
                salePrice.setVisibility(goods.getOriginalPrice() == 0 ? View.GONE : View.VISIBLE);
                priceNum.setVisibility(goods.getOriginalPrice() == 0 ? View.GONE : View.VISIBLE);

                // A whole total prints without decimals, so 20 x 3 gives "￥60". A total with a
                // fractional part is printed as the raw double.
                double priceTotal =  goods.getOriginalPrice() * goods.getCount();
                int priceTotal2 = (int) priceTotal;  
                if (priceTotal2 == priceTotal) {
                    priceNum.setText("\uffe5" + priceTotal2);
                }else{
                    priceNum.setText("\uffe5" + priceTotal);
                } 
                
            }

            // getExtra() is one label shared by every row. Without it, the label is INVISIBLE,
            // keeping its space, when the first goods has a description, and GONE otherwise.
            // Tapping it opens getValue() as a VIEW URI only when that value is non-empty.
            final NameValue nameValue = orderDetail.getExtra();
            if (nameValue == null) {
                if (orderDetail.getProfiles().size() != 0
                        && orderDetail.getProfiles().get(0) != null
                        && !StringUtils.isEmpty(orderDetail.getProfiles().get(0).getDesc())) {
                    service.setVisibility(View.INVISIBLE);
                }
                else {
                    service.setVisibility(View.GONE);
                }
            }
            else {
                service.setVisibility(View.VISIBLE);
                service.setText(nameValue.getName());
                service.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isEmpty(nameValue.getValue()))
                            return;

                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        intent.putExtra("r", orderInfoKey);
                        intent.setData(Uri.parse(nameValue.getValue()));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                        startActivity(intent);
                    }
                });
            }

            // Hidden goods always show the mystery gift title instead of their real title.
            goodsName.setText(goods.isHidden() ? "神秘礼物" : goods.getTitle());

            return item;
        }
    }

}
