package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShopList;
import com.talnedor.app.utils.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 电子卡详情：按 extra "id"（卡号）在我的电子卡列表里找到这张卡，显示卡号、面值、余额、类型和有效期。
 */
public class EcardConsumeDetailActivity extends BaseActivity {
    private String cardId;
    private TextView detailText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("电子卡详情");
        cardId = getIntent().getStringExtra("id");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        root.setPadding(padding, padding, padding, padding);
        detailText = new TextView(this);
        detailText.setText("No." + cardId);
        root.addView(detailText);
        setContentView(root);
        loadCard();
    }

    private void loadCard() {
        BirthdayApi.getShopEcardList(AppPrefs.getCityInfo(getApplicationContext()).getCityId(), "", "", new ResultCallback<ShopList>() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onResult(int statusCode, ShopList data) {
                dismissLoading();
                if (isFinishing() || data == null || data.getShops() == null) {
                    return;
                }
                for (Shop card : data.getShops()) {
                    if (card.getName() != null && card.getName().equals(cardId)) {
                        showCard(card);
                        return;
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    private void showCard(Shop card) {
        StringBuilder sb = new StringBuilder();
        sb.append("No.").append(card.getName()).append("\n");
        sb.append("面值：￥").append(card.getLat()).append("\n");
        sb.append("余额：￥").append(card.getLng()).append("\n");
        sb.append("类型：").append(card.getAddress()).append("\n");
        sb.append("有效期至：").append(new SimpleDateFormat("yyyy-MM-dd").format(new Date(card.getEndTime() * 1000)));
        detailText.setText(sb.toString());
    }
}
