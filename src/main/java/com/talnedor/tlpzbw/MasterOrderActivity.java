/*
 * Runs one purchase of a service, from order confirmation through payment to a result screen. A
 * new order starts from the service item and member passed in the intent, loads coupons and then
 * pay methods, and creates the order only when the pay button is pressed. An existing order starts
 * from an orderId and loads its detail from the server. Each pay outcome, whether from
 * onActivityResult, onResume or the inherited onPaySuccess/onPayFailed, reloads the order in
 * result or detail mode. Shared state: orderId (empty means no order yet), payType chosen in the
 * pay list, payPrice in cents, and couponId sent with the new order.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.ArticleInfo;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ContactProfile;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.MemberInfo;
import com.talnedor.app.entity.MasterDetail;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.tlpzbw.view.MyListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Order confirmation and payment screen. All prices are integer cents: formatPrice divides by 100,
 * so a price of 9900 shows as 99.
 */
public class MasterOrderActivity extends BasePayActivity {

    /**
     * Every view below is bound by ButterKnife.bind in onCreate, so none may be touched before
     * that call.
     */
    @BindView(R.id.listProgress)
    RecyclerView listProgress;
    @BindView(R.id.listExp)
    RecyclerView listExp;
    @BindView(R.id.avatar)
    ImageView avatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tvOrderId)
    TextView tvOrderId;
    @BindView(R.id.tvOrderDate)
    TextView tvOrderDate;
    @BindView(R.id.listPay)
    MyListView listPay;
    @BindView(R.id.btnCancel)
    Button btnCancel;
    @BindView(R.id.btnPay)
    Button btnPay;
    @BindView(R.id.orderLayout)
    LinearLayout orderLayout;
    @BindView(R.id.payLayout)
    LinearLayout payLayout;
    @BindView(R.id.resultLayout)
    LinearLayout resultLayout;
    @BindView(R.id.tvResultPrice)
    TextView tvResultPrice;
    @BindView(R.id.tvResultType)
    TextView tvResultType;
    @BindView(R.id.tvResultName)
    TextView tvResultName;
    @BindView(R.id.tvResultOrderId)
    TextView tvResultOrderId;
    @BindView(R.id.tvResultDate)
    TextView tvResultDate;
    @BindView(R.id.tvCancel)
    TextView tvCancel;
    @BindView(R.id.btnConsult)
    Button btnConsult;
    @BindView(R.id.tvPrice)
    TextView tvPrice;
    @BindView(R.id.tvOldPrice)
    TextView tvOldPrice;
    @BindView(R.id.tvNewPrice)
    TextView tvNewPrice;
    @BindView(R.id.tvCoupon)
    TextView tvCoupon;
    @BindView(R.id.tvCouponPrice)
    TextView tvCouponPrice;
    @BindView(R.id.couponLayout)
    LinearLayout couponLayout;
    @BindView(R.id.tvAllPrice)
    TextView tvAllPrice;
    @BindView(R.id.dateLayout)
    LinearLayout dateLayout;
    @BindView(R.id.numberLayout)
    LinearLayout numberLayout;
    @BindView(R.id.dateLine)
    View dateLine;
    @BindView(R.id.numberLine)
    View numberLine;

    /**
     * Four-step progress bar, created at step 1 in initViews and moved to step 2 by
     * showOrderResult.
     */
    private ProgressAdapter progressAdapter;
    /**
     * Built once, from the first pay-config response. Later responses only re-attach it and do not
     * re-parse the items. It stays null until then, which is why refreshPriceViews checks it.
     */
    private PayMethodAdapter payAdapter;

    /**
     * Empty or null means no order has been created yet. That choice decides whether the pay
     * button submits or pays, whether the order number and date rows show, and whether the coupon
     * chooser opens. It is set from the intent, the intent JSON, or the createDivinationOrder
     * response.
     */
    private String orderId;
    /**
     * Set only in showOrderResult; openConsult does nothing while it is empty.
     */
    private String masterId;
    /**
     * Comes from the intent and may be null when the screen is opened by orderId alone. Every
     * method that needs the list price returns early in that case.
     */
    private MasterDetail.MasterService serviceItem;
    private MemberInfo profileEntity;

    /**
     * Server coupon list, replaced by the chooser's result. applyCoupon(null) reads its unused
     * count, so it must be set before that call.
     */
    private CouponList coupon;
    /**
     * Empty when no coupon applies, and sent as-is to createDivinationOrder.
     */
    private String couponId = "";

    /**
     * Default source tag. A non-empty "r" extra or JSON "r" value replaces it, and it is passed to
     * createDivinationOrder.
     */
    private String source = "master_order";

    /**
     * Set only for pay type 9 just before leaving to pay. onResume clears it and checks the order
     * once.
     */
    private boolean needRefresh = false;

    /**
     * Starts at 12, so that method shows as selected. Each pay row compares its own payType to
     * this value to draw the check mark, and handlePay switches on it; values other than 28, 9 and
     * 12 do nothing.
     */
    private int payType = 12;

    /**
     * Amount to pay, in cents. For a new order it is the service price minus coupon; for an existing
     * order it comes from the server.
     */
    private double payPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_order);
        ButterKnife.bind(this);
        setTitle("确认订单");

        initIntentData();

        initViews();

        if (TextUtils.isEmpty(orderId)) {
            loadCoupons();
        } else {
            loadOrderDetail(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needRefresh) {
            // The flag is cleared before the request, so a second resume while the request is in
            // flight does not query again.
            needRefresh = false;
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            BirthdayApi.fetchOrder(orderId, 0, new ResultCallback<ContactProfile>() {
                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int i, final ContactProfile profileEntity) {
                    if (isFinishing()) {
                        return;
                    }
                    // A total count above 4 is handled as paid. A null profile or a count of 4 or
                    // less is handled as unpaid, and both paths reload the order detail.
                    if (profileEntity != null && profileEntity.getTotalCount() > 4) {
                        onPaySuccess();
                    } else {
                        onPayFailed();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    if (isFinishing()) {
                        return;
                    }
                    // A failed query also falls through to onPayFailed, so the screen still
                    // reloads in unpaid mode.
                    showToast(e.getMessage());
                    onPayFailed();
                }
            });
        }
    }

    /**
     * Values from the intent JSON are applied after the plain extras, so they override them.
     * org.json optString returns "" for a missing key, so any JSON payload resets orderId, to ""
     * if the key is absent.
     */
    private void initIntentData() {
        if (!TextUtils.isEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r");
        }
        orderId = getIntent().getStringExtra("orderId");
        serviceItem = (MasterDetail.MasterService) getIntent().getSerializableExtra("serviceItem");
        profileEntity = (MemberInfo) getIntent().getSerializableExtra("profileEntity");

        JSONObject jsonObject = getIntentJson();
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(jsonObject.optString("r"))) {
                source = jsonObject.optString("r");
            }
            orderId = jsonObject.optString("orderId");
        }

    }

    private void initViews() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Horizontal bar; each of the four step cells is sized to a quarter of the screen width by
        // ProgressViewHolder.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listProgress.setLayoutManager(layoutManager);

        // Step 1 colours the first two labels, indices 0 and 1, red.
        progressAdapter = new ProgressAdapter(1);
        listProgress.setAdapter(progressAdapter);

        // A new order hides the order number, date and cancel controls. An existing order keeps
        // them and removes the coupon row's drawable, since its coupon can no longer be changed.
        if (TextUtils.isEmpty(orderId)) {
            dateLine.setVisibility(View.GONE);
            numberLine.setVisibility(View.GONE);
            dateLayout.setVisibility(View.GONE);
            numberLayout.setVisibility(View.GONE);
            btnCancel.setVisibility(View.GONE);
        } else {
            dateLine.setVisibility(View.VISIBLE);
            numberLine.setVisibility(View.VISIBLE);
            dateLayout.setVisibility(View.VISIBLE);
            numberLayout.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.VISIBLE);
            tvCoupon.setCompoundDrawables(null, null, null, null);
            tvCoupon.setCompoundDrawablePadding(0);
        }

        if (profileEntity != null) {
            tvName.setText(profileEntity.getNickname());
            com.bumptech.glide.Glide.with(this).load(profileEntity.getAvatar()).crossFade()
                    .placeholder(R.drawable.default_img_square).into(avatar);
        }
        if (serviceItem != null) {
            tvType.setText(serviceItem.getName());

            // The full price is shown at once, before coupons load and applyCoupon rewrites the
            // price rows.
            tvPrice.setText("￥" + formatPrice(serviceItem.getPrice()));
            tvOldPrice.setText("￥" + formatPrice(serviceItem.getPrice()));

        }

        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new order goes through submitOrder, which creates the order and then calls
                // handlePay itself; an existing order pays directly.
                if (TextUtils.isEmpty(orderId)) {
                    submitOrder();
                } else {
                    handlePay();
                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the confirm button runs cancelOrder; the other button has no listener and
                // just closes the dialog.
                DialogUtils.showDialogWithConfirmListeners(MasterOrderActivity.this, "提示", "\n 确认要取消订单吗？\n", "取消", null, "确定", new DialogListeners.ButtonClickListener() {
                    @Override
                    public void onClick(int Which) {
                        cancelOrder();
                    }
                });
            }
        });

        btnConsult.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openConsult();
            }
        });
    }

    /**
     * Applies a coupon, or none when null, and recomputes payPrice. Example: price 9900 with a
     * 1000 coupon gives payPrice 8900, shown as 89 to pay and 10 saved.
     */
    private void applyCoupon(Coupon coupons) {
        // Without a service item there is no list price to discount, so nothing changes.
        if (serviceItem == null) {
            return;
        }
        if (coupons == null) {
            // Shows the unused coupon count from the coupon field, grey when it is zero and red
            // otherwise. couponId is then cleared so the order is submitted without a coupon.
            tvCoupon.setText(coupon.getUnusedCoupons().size() + "张可用");
            tvCoupon.setTextColor(getResources().getColor(coupon.getUnusedCoupons().size() == 0 ? R.color.grey_main : R.color.red));
            couponId = "";
            payPrice = serviceItem.getPrice();
        } else {
            tvCoupon.setText(coupons.getTitle() + " -￥" + formatPrice(coupons.getFaceValue()));
            tvCoupon.setTextColor(getResources().getColor(R.color.red));

            // The coupon's couponId is its id for createDivinationOrder.
            couponId = String.valueOf(coupons.getCouponId());
            payPrice = serviceItem.getPrice() - coupons.getFaceValue();
        }

        // The price text views are not written here; they are all redrawn from payPrice.
        refreshPriceViews();
    }

    private void refreshPriceViews() {
        if (serviceItem == null) {
            return;
        }

        tvNewPrice.setText("￥" + formatPrice(payPrice));
        tvAllPrice.setText("应付金额:￥" + formatPrice(payPrice));
        // The saved amount is always the service price minus payPrice, so it is 0 when no coupon
        // applies.
        tvCouponPrice.setText("已优惠:￥" + formatPrice(serviceItem.getPrice() - payPrice));

        // The pay list is redrawn because the wallet row compares its balance against payPrice.
        if (payAdapter != null) {
            payAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Used only in the new-order flow. It chains coupons, then pay methods, so payPrice is set
     * before the wallet row is first drawn.
     */
    private void loadCoupons() {
        if (serviceItem == null) {
            return;
        }
        BirthdayApi.getDivinationCoupons(String.valueOf(serviceItem.getId()), new ResultCallback<CouponList>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, CouponList result) {
                dismissProgressDialog();

                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }

                coupon = result;

                // Only the unused coupons are checked here; with none, the screen falls back to
                // the full price.
                if (result.getUnusedCoupons() != null && result.getUnusedCoupons().size() > 0) {
                    // The first unused coupon is preselected. The chosen flag marks it as chosen
                    // for the chooser, and onActivityResult looks for that flag.
                    Coupon coupons = result.getUnusedCoupons().get(0);
                    coupons.setChosen(true);
                    applyCoupon(coupons);
                } else {
                    applyCoupon(null);
                    tvCoupon.setText("0张可用");
                    tvCoupon.setTextColor(getResources().getColor(R.color.grey_main));
                }

                // The chooser listener is attached only once coupons have loaded. Clicks are
                // ignored after an order exists, and request code 2 is the one onActivityResult
                // handles.
                couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(orderId)) {
                            return;
                        }

                        Intent i = new Intent();
                        i.setClass(MasterOrderActivity.this, ChooseMasterCouponsActivity.class);
                        i.putExtra("coupon", coupon);
                        startActivityForResult(i, 2);
                    }
                });

                loadPayMethods();
            }

            @Override
            public void onError(ApiException e) {
                showToast(e.getMessage());
                dismissProgressDialog();

                // With no coupon list the full price is charged, and the coupon row never gets a
                // click listener.
                payPrice = serviceItem.getPrice();
                refreshPriceViews();

                loadPayMethods();
            }
        });
    }

    /**
     * Shared by the new-order flow, loadOrderDetail and the retry dialog. The "divination" key
     * selects which pay configuration the server returns.
     */
    private void loadPayMethods() {
        BirthdayApi.getPayConfig("divination", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissProgressDialog();

                if (isFinishing()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if (payAdapter == null) {
                    JSONObject jsonObject = result.parseBody();

                    // A missing "items" array gives null, which the adapter turns into an empty
                    // list.
                    payAdapter = new PayMethodAdapter(jsonObject.optJSONArray("items"));
                }
                listPay.setAdapter(payAdapter);
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());

                showLoadPayMethodsError();
            }
        });

    }


    /**
     * Retry calls loadPayMethods again with no limit; cancel leaves the pay list empty.
     */
    private void showLoadPayMethodsError() {
        DialogUtils.showTwoButtonDialogWithTitle(MasterOrderActivity.this, "提示", "加载支付方式失败，请重试?", "重试", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int Which) {
                loadPayMethods();
            }
        }, "取消", null);
    }

    /**
     * Draws the four order steps. A label, dot and left line at or before currentStep are red. A
     * right line is red only for steps strictly before it, so the link into the next step lights
     * up only once that step is reached.
     */
    class ProgressAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private int currentStep;
        private ArrayList<String> stateLabels = new ArrayList<>();


        ProgressAdapter(int currentState) {
            currentStep = currentState;

            stateLabels.clear();
            stateLabels.add("选择项目");
            stateLabels.add("确认订单");
            stateLabels.add("完成支付");
            stateLabels.add("进行咨询");
        }

        /**
         * Every row's colours depend on currentStep, so the whole list is redrawn.
         */
        public void setCurrentStep(int currentStep) {
            this.currentStep = currentStep;

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return stateLabels.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createProgressHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderSrc, final int i) {
            ProgressViewHolder holder = (ProgressViewHolder) holderSrc;
            bindProgressHolder(holder, i);
        }

        public ProgressViewHolder createProgressHolder(ViewGroup parent, int i) {
            View rowView = View.inflate(MasterOrderActivity.this, R.layout.item_progress_state, null);
            ProgressViewHolder holder = new ProgressViewHolder(rowView);

            return holder;
        }

        public void bindProgressHolder(ProgressViewHolder holder, final int i) {
            holder.stateText.setText(stateLabels.get(i));
            // Example with currentStep 2: labels 0 to 2 are red, the right lines of 0 and 1 are
            // red, and the right line of 2 and everything on step 3 stay grey.
            if (i <= currentStep) {
                holder.stateText.setTextColor(getResources().getColor(R.color.red));
                holder.dotView.setBackgroundResource(R.drawable.circle_red_dot);
                holder.lineLeft.setBackgroundColor(getResources().getColor(R.color.red));
            } else {
                holder.stateText.setTextColor(getResources().getColor(R.color.grey_main));
                holder.dotView.setBackgroundResource(R.drawable.circle_grey_dot);
                holder.lineLeft.setBackgroundColor(getResources().getColor(R.color.linearlayout_border));
            }
            holder.lineRight.setBackgroundColor(getResources().getColor(i < currentStep ? R.color.red : R.color.linearlayout_border));
        }
    }

    /**
     * Holds one step cell's views.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        TextView stateText;
        View dotView;
        View lineLeft;
        View lineRight;
        LinearLayout progressLayout;

        ProgressViewHolder(View convertView) {
            super(convertView);
            stateText = (TextView) convertView.findViewById(R.id.tv_state);
            dotView = convertView.findViewById(R.id.dot_state);
            lineLeft = convertView.findViewById(R.id.line_left);
            lineRight = convertView.findViewById(R.id.line_right);
            progressLayout = (LinearLayout) convertView.findViewById(R.id.progressLayout);

            // The cast requires progressLayout's parent in item_progress_state to be a
            // RelativeLayout. A quarter of the display width lets the four steps fill the screen
            // exactly.
            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
            linearParams.width = CommonUtils.getDisplayWidth(MasterOrderActivity.this) / 4;
            progressLayout.setLayoutParams(linearParams);
        }
    }

    /**
     * Shows one text row per string. The list passed in replaces the default empty list;
     * showOrderResult passes the order's keywords.
     */
    class DescAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<String> descs = new ArrayList<>();

        DescAdapter(ArrayList<String> descs) {
            this.descs = descs;
        }

        @Override
        public int getItemCount() {
            return descs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            return createDescHolder(parent, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holderSrc, final int i) {
            DescViewHolder holder = (DescViewHolder) holderSrc;
            bindDescHolder(holder, i);
        }

        public DescViewHolder createDescHolder(ViewGroup parent, int i) {
            View rowView = View.inflate(MasterOrderActivity.this, R.layout.item_text_desc, null);
            DescViewHolder holder = new DescViewHolder(rowView);

            return holder;
        }

        public void bindDescHolder(DescViewHolder holder, final int i) {
            holder.descText.setText(descs.get(i));
        }
    }

    class DescViewHolder extends RecyclerView.ViewHolder {

        TextView descText;

        DescViewHolder(View convertView) {
            super(convertView);
            descText = (TextView) convertView.findViewById(R.id.tv_desc);
        }
    }

    /**
     * Backs the pay-method list from the server's JSON items. Each item supplies name, payType and
     * icon, plus amount for pay type 28. getView inflates a fresh row on every call.
     */
    class PayMethodAdapter extends BaseAdapter {

        private JSONArray payItems = new JSONArray();

        public PayMethodAdapter(JSONArray array) {
            if (array != null) {
                // A null array keeps the empty default, so getCount returns 0.
                payItems = array;
            }
        }

        @Override
        public int getCount() {
            return payItems.length();
        }

        @Override
        public Object getItem(int position) {
            return payItems.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);

            final JSONObject item = payItems.optJSONObject(position);

            TextView titleText = (TextView) view.findViewById(R.id.title);
            TextView subTitleText = (TextView) view.findViewById(R.id.subTitle);
            final ImageView statusImage = (ImageView) view.findViewById(R.id.check);
            ImageView icon = (ImageView) view.findViewById(R.id.img);
            ImageView lineLong = (ImageView) view.findViewById(R.id.line_long);
            LinearLayout iconsLayout = (LinearLayout) view.findViewById(R.id.icons);

            RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) icon.getLayoutParams();
            linearParams.leftMargin = 0;
            icon.setLayoutParams(linearParams);
            lineLong.setVisibility(View.VISIBLE);

            titleText.setText(item.optString("name"));
            // Only the row whose payType equals the field payType shows the check mark; all other
            // rows hide it.
            if (payType == item.optInt("payType")) {
                statusImage.setVisibility(View.VISIBLE);
                statusImage.setImageResource(R.drawable.icon_choose_enable);
            } else {
                statusImage.setVisibility(View.GONE);
            }
            // pay type 28 is the wallet balance
            if (item.optInt("payType") == 28) {
                // The amount is in cents and both sides are divided by 100. Example: amount 5000
                // gives 50.0 and payPrice 8900 gives 89.0, so the row reads "余额不足：¥50.0". The
                // balance is printed as a raw double, not through formatPrice.
                double walletAmount = item.optDouble("amount") / 100;
                if (walletAmount >= payPrice / 100) {
                    subTitleText.setText("余额：¥" + walletAmount);
                } else {
                    subTitleText.setText("余额不足：¥" + walletAmount);
                }
            } else {
                subTitleText.setText("");
            }

            com.bumptech.glide.Glide.with(MasterOrderActivity.this).load(item.optString("icon")).centerCrop()
                    .into(icon);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting a row only changes payType and redraws the list so the check mark
                    // moves; nothing is charged until the pay button is pressed.
                    payType = item.optInt("payType");

                    notifyDataSetChanged();
                }
            });

            return view;
        }

    }

    /**
     * Creates the order from source, service id and couponId. A non-empty order_id goes straight
     * on to handlePay with the current payType.
     */
    private void submitOrder() {
        if (serviceItem == null) {
            return;
        }
        BirthdayApi.createDivinationOrder(source, String.valueOf(serviceItem.getId()), couponId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissProgressDialog();

                if (isFinishing()) {
                    return;
                }
                if (result == null) {
                    return;
                }
                // orderId is assigned before the empty check, so a response without order_id
                // leaves it empty and the next pay press submits again.
                orderId = result.getParam("order_id");
                if (TextUtils.isEmpty(orderId)) {
                    showToast("提交订单失败");
                    return;
                }
                handlePay();
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();

                showToast("提交订单失败");
            }
        });
    }

    /**
     * Type 28 opens the wallet screen, with its result under request code 3. Type 9 sets
     * needRefresh before leaving, so onResume checks the order on return. Type 12 hands the order
     * to the inherited pay method.
     */
    private void handlePay() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        switch (payType) {
            case 28:
                notifyPaySuccess();
                break;
            case 9:
                needRefresh = true;
                payWithWeChatH5(orderId);
                break;
            case 12:
                payWithAlipay(orderId);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the wallet pay screen with the order and the amount in whole units, so payPrice 8900
     * sends 89.0. Its outcome comes back through onActivityResult with request code 3.
     */
    public void notifyPaySuccess() {
        Intent i = new Intent(this, WalletPayActivity.class);

        i.putExtra("orderId", orderId);
        i.putExtra("payValue", payPrice / 100);

        startActivityForResult(i, 3);
    }

    /**
     * Converts cents to whole units before CommonUtils formats them; for example, 8950 passes
     * 89.5.
     */
    private String formatPrice(double price) {
        return CommonUtils.formatOptionalDecimal(price / 100);
    }

    /**
     * Reloads the order in result mode, showing the paid summary.
     */
    @Override
    public void onPaySuccess() {
        loadOrderDetail(true);
    }

    /**
     * Reloads the order in detail mode, keeping the unpaid form.
     */
    @Override
    public void onPayFailed() {
        loadOrderDetail(false);
    }

    /**
     * payResult selects the result layout over the detail form. A rank of 5 overrides both and
     * hides the payment controls.
     */
    private void loadOrderDetail(final boolean payResult) {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        BirthdayApi.getDivinationOrder(orderId, new ResultCallback<ArticleInfo>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ArticleInfo result) {
                dismissProgressDialog();

                if (isFinishing()) {
                    return;
                }

                if (result == null) {
                    return;
                }
                // rank 5: the order was cancelled
                if (result.getRank() == 5) {
                    listPay.setVisibility(View.GONE);
                    payLayout.setVisibility(View.GONE);
                    tvCancel.setVisibility(View.VISIBLE);
                } else {
                    if (payResult) {
                        showOrderResult(result);
                    } else {
                        showOrderDetail(result);
                    }

                    // Pay methods are loaded in both modes, even though result mode hides
                    // payLayout.
                    loadPayMethods();
                }
            }

            @Override
            public void onError(ApiException exception) {
                showToast(exception.getMessage());
                dismissProgressDialog();
            }
        });
    }

    /**
     * Switches to the paid summary. Step 2 lights "完成支付". masterId is read from the order's
     * image-URL field, which the consult button needs. The price uses getViews (cents), the type
     * getPublishDate, the name getLinkUrl and the date getTag.
     */
    private void showOrderResult(ArticleInfo order) {
        if (progressAdapter != null) {
            progressAdapter.setCurrentStep(2);
        }
        masterId = order.getImageUrl();
        payLayout.setVisibility(View.GONE);
        orderLayout.setVisibility(View.GONE);
        resultLayout.setVisibility(View.VISIBLE);

        tvResultPrice.setText("￥" + formatPrice(order.getViews()));
        tvResultType.setText(order.getPublishDate());
        tvResultName.setText(order.getLinkUrl());
        tvResultOrderId.setText(orderId);
        tvResultDate.setText(order.getTag());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listExp.setLayoutManager(layoutManager);
        listExp.setAdapter(new DescAdapter(order.getKeywords()));
    }

    /**
     * Fills the unpaid form from the server order. The coupon row is frozen by removing its
     * drawable and its click listener.
     */
    private void showOrderDetail(ArticleInfo order) {
        numberLine.setVisibility(View.VISIBLE);
        dateLine.setVisibility(View.VISIBLE);
        numberLayout.setVisibility(View.VISIBLE);
        dateLayout.setVisibility(View.VISIBLE);

        btnCancel.setVisibility(View.VISIBLE);
        tvCoupon.setCompoundDrawables(null, null, null, null);
        tvCoupon.setCompoundDrawablePadding(0);
        couponLayout.setOnClickListener(null);

        tvName.setText(order.getLinkUrl());
        tvType.setText(order.getPublishDate());
        com.bumptech.glide.Glide.with(this).load(order.getAuthor()).crossFade()
                .placeholder(R.drawable.default_img_square).into(avatar);

        tvOrderId.setText(orderId);
        tvOrderDate.setText(order.getTag());

        // The server amount becomes payPrice, so the wallet row and the wallet screen use it
        // rather than a local calculation.
        payPrice = order.getViews();
        // getLikes is the coupon discount in cents and getCategory its title; zero or less shows
        // that no coupon is used.
        if (order.getLikes() > 0) {
            tvCoupon.setText(order.getCategory() + " -￥" + formatPrice(order.getLikes()));
        } else {
            tvCoupon.setText("无可用优惠券");
        }

        tvPrice.setText("￥" + formatPrice(order.getPages()));
        tvOldPrice.setText("￥" + formatPrice(order.getPages()));
        tvNewPrice.setText("￥" + formatPrice(order.getViews()));
        tvAllPrice.setText("应付金额:￥" + formatPrice(order.getViews()));
        // Saved amount is getPages minus getViews. Example: 9900 and 8900 show "已优惠:￥10".
        tvCouponPrice.setText("已优惠:￥" + formatPrice(order.getPages() - order.getViews()));
    }

    /**
     * Needs both ids, and masterId is set only by showOrderResult, so this does nothing until the
     * paid summary is shown. This screen closes once the chat starts.
     */
    private void openConsult() {
        if (TextUtils.isEmpty(masterId) || TextUtils.isEmpty(orderId)) {
            return;
        }

        IMChatActivity.startOrderChat(this, masterId, orderId);

        finish();
    }

    private void cancelOrder() {
        if (TextUtils.isEmpty(orderId)) {
            return;
        }

        // A "status" of "0" means cancelled and closes the screen. Anything else shows the
        // server's "msg". A request error only dismisses the progress dialog.
        BirthdayApi.confirmDivinationOrder(orderId, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                dismissProgressDialog();

                if (isFinishing()) {
                    return;
                }

                if (result == null) {
                    return;
                }

                if ("0".equals(result.getParam("status"))) {
                    showToast("取消订单成功");
                    finish();
                } else {
                    showToast(result.getParam("msg"));
                }
            }

            @Override
            public void onError(ApiException exception) {
                dismissProgressDialog();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up and back both ask before leaving. Returning true consumes the event, so the screen
        // closes only from the dialog.
        if (item.getItemId() == android.R.id.home) {
            confirmAbandonConsult();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmAbandonConsult();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void confirmAbandonConsult() {
        DialogUtils.showDialogWithConfirmListeners(this, "提示", "\n 确定要放弃咨询吗？\n", "取消", null, "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int Which) {
                finish();
            }
        });
    }

    /**
     * Only RESULT_OK is handled, so backing out of the chooser keeps the current coupon. Request 3
     * is the wallet screen and request 2 the coupon chooser.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                // A missing payResult extra defaults to false and is handled as unpaid.
                if (data.getBooleanExtra("payResult", false)) {
                    onPaySuccess();
                } else {
                    onPayFailed();
                }
            } else if (requestCode == 2) {
                if (data == null) {
                    return;
                }
                // The field is replaced with the returned list, so reopening the chooser passes
                // along the updated chosen flags.
                coupon = (CouponList) data.getSerializableExtra("coupon");

                if (coupon != null) {
                    // A visible list means a coupon was chosen: the first chosen one is applied.
                    // If none is flagged, the price stays unchanged. A hidden list means no
                    // coupon.
                    if (coupon.isVisible()) {
                        for (Coupon couponItem : coupon.getCoupons()) {
                            if (couponItem.isChosen()) {
                                applyCoupon(couponItem);
                                break;
                            }
                        }
                    } else {
                        applyCoupon(null);
                    }
                }

            }
        }
    }
}
