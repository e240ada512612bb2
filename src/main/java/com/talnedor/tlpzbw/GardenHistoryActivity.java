/*
 * Shows the user's luck total and a list of record titles on a screen titled "我的幸运值". onCreate
 * binds the views and calls loadHistory, which requests the planting record through BirthdayApi
 * and shows a loading dialog while it runs. On a result it dismisses the dialog, adds one line per
 * CartEntry title (or a single "暂无记录" line) and writes the cart total into luckyValue. The help
 * view opens GardenRulesActivity.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Cart;
import com.talnedor.app.entity.CartEntry;
import com.talnedor.app.utils.CommonUtils;

public class GardenHistoryActivity extends BaseActivity {

    @BindView(R.id.luckyValue)
    TextView luckyValue;
    @BindView(R.id.container)
    LinearLayout container;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.garden_history_layout);

        ButterKnife.bind(this);

        setTitle("我的幸运值");
        loadHistory();
    }

    @OnClick(R.id.help)
    public void gotohelp(){
        startActivity(new Intent(this,GardenRulesActivity.class));
    }

    private void loadHistory(){
        BirthdayApi.fetchPlantingRecord(new ResultCallback<Cart>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            // A null cart still goes through renderRecords and shows the placeholder line, while
            // luckyValue is left unchanged.
            @Override
            public void onResult(int statusCode, Cart cart) {
                dismissLoading();
                renderRecords(cart);
                if (cart != null) {
                    // Concatenating with an empty string hands setText text rather than a bare
                    // number.
                    luckyValue.setText(""+cart.getTotal());
                }
            }

            @Override
            public void onError(ApiException exp) {
                // On error only the message is shown as a toast, and the container is not touched.
                dismissLoading();
                showShortToast(exp.getMessage());
            }
        });
    }

    private void renderRecords(Cart cart){
        // Views are added without clearing the container's existing children, so each call appends
        // to what is already there.
        if (cart == null || cart.getItems() == null || cart.getItems().size() == 0){
            container.addView(createRecordView("暂无记录"));
        }else {
            for(CartEntry entry : cart.getItems()){
                container.addView(createRecordView(entry.getTitle()));
            }
        }
    }
    private TextView createRecordView(String title){
        TextView textView = new TextView(getApplicationContext());
        textView.setText(title);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Only the top margin is set, 20 dp converted to pixels, which spaces consecutive records
        // apart.
        layoutParams.setMargins(0, CommonUtils.dipToPx(getApplicationContext(),20.0f),0,0);//4个参数按顺序分别是左上右下
        textView.setTextColor(getResources().getColor(R.color.dark_light));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

}
