/*
 * Runs a wallet top-up screen in one of two modes, chosen from intent extras. In free-entry mode
 * the user types an amount and ticks a pay channel. In package mode a grid of minute options sets
 * the amount to minutes times presetValue, and tapping a channel submits at once. loadWallet fills
 * the channel list. next() checks the amount and asks for wallet status, then either submits,
 * opens the pay-password page or opens phone binding. submitRecharge hands the server reply to
 * UnionPay, a WeChat link or Alipay according to selectedPayType. The visibility of llPackage
 * serves as the mode flag throughout, and amount and selectedPayType are shared by the adapters,
 * listeners and submit path.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.RechargeConfig;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 钱包充值
 */
public class RechargeActivity extends BasePayActivity {
    @BindView(R.id.input)
    EditText input;

    @BindView(R.id.tv_remind)
    TextView tvRemind;

    @BindView(R.id.list_pay)
    ListView listPay;

    @BindView(R.id.next)
    Button next;

    @BindView(R.id.ll_package)
    LinearLayout llPackage;

    @BindView(R.id.iv_pay_close)
    ImageView ivPayClose;

    @BindView(R.id.tv_pay_hint)
    TextView tvPayHint;

    @BindView(R.id.gv_price)
    GridView gvPrice;

    @BindView(R.id.rl_paying)
    RelativeLayout rlPaying;

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;

    @BindView(R.id.titleLayout)
    LinearLayout titleLayout;

    @BindView(R.id.lv_pay)
    MyListView lvPay;

    @BindView(R.id.tv_pay_title)
    TextView tvPayTitle;

    @BindView(R.id.tv_pay_way)
    TextView tvPayWay;

    /**
     * In free-entry mode this prefills the input box. In package mode it is the per-minute price
     * that each grid option multiplies by its minutes.
     */
    private int presetValue;
    private String remind;
    private final int defaultType = 1;
    private PayItemAdapter payAdapter;
    private RechargeConfig payConfig;
    /**
     * Set from the input box in next() in free-entry mode, or by PriceAdapter when an option is
     * drawn checked or tapped in package mode.
     */
    private String amount;
    /**
     * payType code of the chosen channel; it starts at 12, which submitRecharge routes to Alipay,
     * so the type-12 row shows as checked before any tap.
     */
    private int selectedPayType = 12;
    private boolean isDefault = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_layout);
        ButterKnife.bind(this);
        presetValue = getIntent().getIntExtra("value", 0);
        remind = getIntent().getStringExtra("remind");
        isDefault = getIntent().getBooleanExtra("isDefault", true);
        payConfig = (RechargeConfig) getIntent().getSerializableExtra("payconfig");
        // Package mode needs both isDefault false and a non-null payconfig; any other combination
        // falls back to free entry.
        if (isDefault || payConfig == null) {

            // Free-entry mode wants the keyboard up at once, so the input takes focus and the
            // package container is kept from stealing it.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            titleLayout.setVisibility(View.VISIBLE);
            llPackage.setVisibility(View.VISIBLE);
            llPackage.setFocusable(false);
            llPackage.setFocusableInTouchMode(false);
            rlPaying.setVisibility(View.GONE);
            input.setFocusable(true);
            input.setFocusableInTouchMode(true);
            input.requestFocus();
            input.setEnabled(true);

            InputMethodManager inputMethodManager = (InputMethodManager) input.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.showSoftInput(input, 0);
            // A preset of 0 means none, so the box is left empty rather than showing "0".
            if (presetValue != 0) {
                input.setText(String.valueOf(presetValue));
            }
            if (!TextUtils.isEmpty(remind)) {
                tvRemind.setVisibility(View.VISIBLE);
                tvRemind.setText(remind);
            } else {
                tvRemind.setVisibility(View.GONE);
            }
            input.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                // Keeps at most two decimals by deleting the character three places after the dot.
                // For "12.345" pos is 2 and the length 6 minus 2 is 4, which is more than 3, so
                // index 5 goes and "12.34" remains. Changing s here fires the watcher again, so a
                // paste such as "1.23456" is trimmed one digit per call down to "1.23".
                @Override
                public void afterTextChanged(Editable s) {
                    String content = s.toString();
                    int pos = content.indexOf(".");
                    // No dot, or a dot at the very start, leaves the text as typed.
                    if (pos <= 0) {
                        return;
                    }
                    if ((content.length() - pos) > 3) {
                        s.delete(pos + 3, pos + 4);
                    }
                }
            });

            ivBack.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    finish();
                }
            });
        } else {
            // In package mode the input cannot take focus, so no keyboard appears, and the
            // rlPaying panel is shown instead of the title and package views.
            input.setFocusable(false);
            input.setFocusableInTouchMode(false);
            llPackage.setFocusable(true);
            llPackage.setFocusableInTouchMode(true);
            titleLayout.setVisibility(View.GONE);
            llPackage.setVisibility(View.GONE);
            rlPaying.setVisibility(View.VISIBLE);
            rlPaying.requestFocus();
            initPayCloseButton();

            // The price grid is shown only when the config carries an items list.
            if (payConfig == null || payConfig.getItems() == null) {
            } else {
                gvPrice.setVisibility(View.VISIBLE);
                PriceAdapter adapter = new PriceAdapter();
                gvPrice.setAdapter(adapter);
            }
        }
        // Runs in both modes; the callback picks the target list from the current mode.
        loadWallet();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A return to this screen while the inherited paying flag is set counts as a finished
        // payment: RESULT_OK is set and the screen closes.
        if (paying) {
            if(isFinishing()) {
                return;
            }
            paying = false;
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initPayCloseButton() {
        ivPayClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }

    /**
     * Asks for the "wallet" pay config and shows its "items" array as channels. The adapter is
     * built only on the first reply, so later replies reuse the first list. A null request is
     * ignored and errors show as a toast.
     */
    private void loadWallet() {
        BirthdayApi.getPayConfig("wallet", new ResultCallback<ParamRequest>() {
            @Override
            public void onResult(int code, ParamRequest request) {
                if(isFinishing()) {
                    return;
                }

                if (request == null) {
                    return;
                }
                if (payAdapter == null) {
                    payAdapter = new PayItemAdapter(request.parseBody().optJSONArray("items"));
                }
                // listPay belongs to the free-entry layout and lvPay to the package panel.
                if (llPackage.getVisibility() == View.VISIBLE) {
                    listPay.setAdapter(payAdapter);
                } else {
                    lvPay.setAdapter(payAdapter);
                }
            }

            @Override
            public void onError(ApiException error) {
                showToast(error.getMessage());
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onPaySuccess() {
        // Guards against a second finish when onResume has already closed the screen.
        if(isFinishing()) {
            return;
        }
        paying = false;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailed() {

    }

    /**
     * Adapts a JSONArray of channel objects; a null array yields an empty list. getView inflates a
     * new row each time and picks the row layout and binder from the current mode.
     */
    class PayItemAdapter extends BaseAdapter {
        private JSONArray items = new JSONArray();

        public PayItemAdapter(JSONArray array) {
            if (array != null) {
                items = array;
            }
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            return items.optJSONObject(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            JSONObject object = items.optJSONObject(i);
            if (llPackage.getVisibility() == View.VISIBLE) {
                view = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
                bindPackageItem(object, view);
            } else {
                view = getLayoutInflater().inflate(R.layout.item_chat_pay, null);
                bindPayChannelItem(object, view);
            }
            return view;
        }
    }

    /**
     * Free entry requires non-empty text that parses as a double and is not zero; for example
     * "abc" fails the parse and shows the format toast. Package mode instead needs amount already
     * set by the price grid.
     */
    @OnClick(R.id.next)
    public void next() {
        if (llPackage.getVisibility() == View.VISIBLE) {
            amount = input.getText().toString();
            if (StringUtils.isEmpty(amount)) {
                showToast("请输入充值金额");
                return;
            }
            try {
                if (Double.parseDouble(amount) == 0) {
                    showToast("充值金额至少大于0");
                    return;
                }

            } catch (Exception e) {
                showToast("请输入正确的充值金额");
                return;
            }
        } else if (StringUtils.isEmpty(amount)) {
            showToast("请选择充值金额");
            return;
        }

        // Captures the amount at click time so the async callback submits that value.
        final String currentAmount = amount;
        BirthdayApi.getWallet(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissProgressDialog();
                JSONObject object = request.parseBody();
                // Missing flags read as 0. With a pay password the recharge goes ahead. Without
                // one, a bound phone leads to the password page, and no phone leads to phone
                // binding first.
                boolean hasPwd = object.optInt("hasPayPassword", 0) == 1;
                if (hasPwd) {
                    submitRecharge(currentAmount);
                } else {
                    boolean hasPhone = object.optInt("hasBindPhone", 0) == 1;
                    if (hasPhone) {
                        notifyPaySuccess();
                    } else {
                        openBindPhone();
                    }

                }

            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }


    /**
     * Shows a prompt and opens WebBrowserActivity on the pay-password page; no payment is made
     * here.
     */
    public void notifyPaySuccess() {
        showToast("请设置充值密码");

        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.payments.example/account/pay_password");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    public void openBindPhone() {
        showToast("请先绑定手机号");
        Intent intent = new Intent();
        intent.setClass(this, RegisterByPhoneActivity.class);
        intent.putExtra("type", 1);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        // Request code 1 is the one onActivityResult watches to go on to the password page after
        // binding succeeds.
        startActivityForResult(intent, 1);
    }

    public void submitRecharge(final String value) {
        // Code 9 is sent to the server as 100, while the reply is still routed by the unmapped
        // selectedPayType.
        int curPayType = selectedPayType;
        if (selectedPayType == 9) {
            curPayType = 100;
        }
        BirthdayApi.rechargeWallet("", value, curPayType, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onResult(int code, ParamRequest request) {
                dismissProgressDialog();
                // selectedPayType is read when the reply arrives. Codes 5 and 6 go to UnionPay, 9
                // opens the returned "url", and 12 goes to Alipay; any other code does nothing.
                switch (selectedPayType){
                    case 5:
                    case 6:
                        payByUnionPay(request);
                        break;
                    case 9:
                        openWeixinLink(request.getParam("url"));
                        break;
                    case 12:
                        payByAlipay(request);
                        break;
                }
            }

            @Override
            public void onError(ApiException error) {
                dismissProgressDialog();
                showToast(error.getMessage());
            }
        });
    }

    private void payByAlipay(ParamRequest request) {
        if (request == null) {
            return;
        }
        // The reply's "param" string is the order handed to the Alipay SDK; an empty one shows the
        // invalid-order toast.
        String param = request.getParam("param");
        if (!TextUtils.isEmpty(param)) {
            launchAlipaySdk(param);
        } else {
            showToast("无效的订单");
        }
    }

    private void payByUnionPay(ParamRequest request) {
        if(request ==null){
            return;
        }
        String param = request.getParam("param");
        if(!TextUtils.isEmpty(param)) {
            // Starts the UnionPay plugin with the server-supplied order string in "param".
            UPPayAssistEx.startPayByJAR(this, PayActivity.class, null, null, param, "00");
        } else {
            showToast("无效的订单");
        }
    }


    // 绑定手机号成功后去设置充值密码
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the phone-binding request (code 1) continues to the
        // password page.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            notifyPaySuccess();
        }
    }

    /**
     * Used on free-entry rows: it records the channel and redraws the list so the checkboxes move,
     * and payment waits for the next button.
     */
    class PayTypeClickListener implements View.OnClickListener {

        private JSONObject payObject;

        public PayTypeClickListener(JSONObject object) {
            payObject = object;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            selectedPayType = payObject.optInt("payType");
            if (payAdapter != null) {
                payAdapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Used on package-mode rows: it records the channel and calls next() at once, so one tap both
     * selects and submits.
     */
    class PayNowClickListener implements View.OnClickListener{
        private JSONObject payObject;

        public PayNowClickListener(JSONObject object) {
            payObject = object;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            selectedPayType = payObject.optInt("payType");
            next();
        }
    }

    private void bindPayChannelItem(JSONObject object, View v) {
        TextView title = (TextView) v.findViewById(R.id.title);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        RelativeLayout rlContainer = (RelativeLayout)v.findViewById(R.id.rl_container);
        title.setText(object.optString("name"));
        int payType = object.optInt("payType");
        // Types 12 and 9 use bundled icons and tinted backgrounds; every other type loads its
        // "icon" URL through Glide.
        switch (payType){
            case 12:
                img.setImageResource(R.drawable.zhifubao);
                rlContainer.setBackground(getResources().getDrawable(R.drawable.shape_round_blue_alipay));
                break;
            case 9:
                img.setImageResource(R.drawable.weixin_green);
                rlContainer.setBackground(getResources().getDrawable(R.drawable.shape_round_green_wxpay));
                break;
            default:
                Glide.with(this).load(object.optString("icon")).centerCrop().into(img);
                break;
        }
        v.setOnClickListener(new PayNowClickListener(object));
    }

    private void bindPackageItem(JSONObject object, View v) {
        if (object == null) {
            return;
        }
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView subTitle = (TextView) v.findViewById(R.id.subTitle);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        ImageView checkBox = (ImageView) v.findViewById(R.id.check);
        ImageView line = (ImageView)v.findViewById(R.id.line_long);
        LinearLayout icons = (LinearLayout)v.findViewById(R.id.icons);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        params.leftMargin = 0;
        img.setLayoutParams(params);
        subTitle.setText("");
        checkBox.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        title.setText(object.optString("name"));
        // The row is drawn checked when its payType equals selectedPayType, and the row's click
        // listener changes that value.
        if (selectedPayType == object.optInt("payType")) {
            checkBox.setBackgroundResource(R.drawable.checkbox_checked);

        } else {
            checkBox.setBackgroundResource(R.drawable.checkbox_unchecked);
        }
        Glide.with(this).load(object.optString("icon")).centerCrop().into(img);

        v.setOnClickListener(new PayTypeClickListener(object));
    }
    /**
     * Only created after onCreate has checked that payConfig has items, since every method reads
     * payConfig.getItems() directly.
     */
    class PriceAdapter extends BaseAdapter {
        public PriceAdapter() {
            if (payConfig.getItems() == null) {
                return;
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return payConfig.getItems().size();
        }

        @Override
        public Object getItem(int position) {
            return payConfig.getItems().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells, so each branch below must set both the background and the
            // text colours.
            if (convertView == null) {
                convertView = View.inflate(RechargeActivity.this, R.layout.chat_price_config, null);
            }
            RelativeLayout priceLayout = (RelativeLayout) convertView.findViewById(R.id.priceLayout);
            TextView timeTV = (TextView) convertView.findViewById(R.id.tv_time);
            TextView yuanTV = (TextView) convertView.findViewById(R.id.tv_yuan);
            final RechargeConfig.Option item = (RechargeConfig.Option) payConfig.getItems().get(position);
            if (item == null) {
                return convertView;
            }
            // The price is minutes times presetValue; for example 30 minutes at a presetValue of 2
            // shows "60元".
            timeTV.setText(item.getMinutes() + "分钟");
            yuanTV.setText((item.getMinutes() * presetValue) + "元");
            if (item.isChecked()) {
                // Drawing a checked option also writes amount, so an option preset as checked can
                // be submitted without a tap.
                amount = (item.getMinutes() * presetValue) + "";
                priceLayout.setBackgroundResource(R.drawable.shape_round_redl_whiteb_8);
                timeTV.setTextColor(getResources().getColor(R.color.red));
                yuanTV.setTextColor(getResources().getColor(R.color.red));
            } else {
                priceLayout.setBackgroundResource(R.drawable.shape_round_blackl_whiteb_8);
                timeTV.setTextColor(getResources().getColor(R.color.black));
                yuanTV.setTextColor(getResources().getColor(R.color.black));
            }

            priceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Single selection: only the tapped position stays checked, amount is
                    // recomputed from it, and the redraw recolours every cell.
                    for (int i = 0; i < payConfig.getItems().size(); i++) {
                        RechargeConfig.Option curItem = (RechargeConfig.Option) payConfig.getItems().get(i);
                        if (i == position) {
                            curItem.setChecked(true);
                            amount = (curItem.getMinutes() * presetValue) + "";
                        } else {
                            curItem.setChecked(false);
                        }
                    }
                    notifyDataSetChanged();
                }
            });
            return convertView;
        }
    }


}
