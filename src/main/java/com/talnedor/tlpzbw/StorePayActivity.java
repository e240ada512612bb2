package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商城订单支付：显示商品名和金额（extras "orderId"、"name"、"price"，可带数量 "amount"），
 * 列出支付方式，选中后按支付方式为该订单付款；付款成功时 RESULT_OK 返回。
 */
public class StorePayActivity extends BasePayActivity {
    private String orderId;
    private String goodsName;
    private String price;
    private int amount;

    private LinearLayout payLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("订单支付");
        orderId = getIntent().getStringExtra("orderId");
        goodsName = getIntent().getStringExtra("name");
        price = getIntent().getStringExtra("price");
        amount = getIntent().getIntExtra("amount", 0);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        ScrollView scrollView = new ScrollView(this);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView nameText = new TextView(this);
        nameText.setPadding(padding, padding, padding, 0);
        nameText.setText(goodsName + (amount > 0 ? " x" + amount : ""));
        root.addView(nameText);
        TextView priceText = new TextView(this);
        priceText.setPadding(padding, padding, padding, padding);
        priceText.setText("应付金额：¥" + (price == null ? "" : price));
        root.addView(priceText);
        payLayout = new LinearLayout(this);
        payLayout.setOrientation(LinearLayout.VERTICAL);
        root.addView(payLayout);
        scrollView.addView(root);
        setContentView(scrollView);

        loadPayMethods();
    }

    private double getPayValue() {
        try {
            return Double.parseDouble(price);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 加载支付方式
     */
    private void loadPayMethods() {
        BirthdayApi.getPayConfig("store", new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showProgressDialog("");
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (isFinishing()) {
                    return;
                }
                dismissProgressDialog();
                JSONArray items = result.parseBody().optJSONArray("items");
                payLayout.removeAllViews();
                if (items == null) {
                    return;
                }
                for (int i = 0; i < items.length(); i++) {
                    payLayout.addView(createPayItem(items.optJSONObject(i), i == items.length() - 1));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
                showToast(e.getMessage());
            }
        });
    }

    private View createPayItem(final JSONObject item, boolean last) {
        View v = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
        TextView title = (TextView) v.findViewById(R.id.title);
        TextView subTitle = (TextView) v.findViewById(R.id.subTitle);
        ImageView img = (ImageView) v.findViewById(R.id.img);
        v.findViewById(R.id.check).setVisibility(View.GONE);
        v.findViewById(R.id.line_long).setVisibility(last ? View.GONE : View.VISIBLE);
        title.setText(item.optString("name"));
        if (item.optInt("payType") == 28) {
            // "amount" 以分为单位
            subTitle.setText("余额：¥" + item.optDouble("amount") / 100.0);
        } else {
            subTitle.setText("");
        }
        Glide.with(this).load(item.optString("icon")).into(img);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                pay(item.optInt("payType"));
            }
        });
        return v;
    }

    /**
     * 支付方式：5/6 银联，12 支付宝，9 微信，28 钱包。
     */
    private void pay(int payType) {
        if (payType == 5 || payType == 6) {
            payWithUnionPay(orderId);
        } else if (payType == 12) {
            payWithAlipay(orderId);
        } else if (payType == 9) {
            payWithWeChatH5(orderId);
        } else if (payType == 28) {
            startWalletPay(orderId, getPayValue());
        }
    }

    @Override
    public void onPaySuccess() {
        showToast("付款成功");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onPayFailed() {
        showToast("支付失败");
    }
}
