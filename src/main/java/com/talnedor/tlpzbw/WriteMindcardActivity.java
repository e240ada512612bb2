/*
 * Edits a greeting card's receiver, content and signature and returns the card to the caller. The
 * card comes from the "MindCardInfo" extra, or is created empty, and its fields prefill the
 * inputs. Suggested blessings are fetched from the server, with an asset file as fallback, and the
 * choose button cycles them into the content field. Three text watchers keep the content counter
 * and the confirm button's look current. Confirm requires all three fields and finishes with
 * RESULT_OK and the updated card.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.MindCard;
import com.talnedor.app.entity.StringList;
import com.talnedor.app.utils.LogStorage;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// 写贺卡的界面
public class WriteMindcardActivity extends BaseActivity {


    @BindView(R.id.iv_card)
    ImageView ivCard;

    @BindView(R.id.et_receiver)
    EditText etReceiver;
    @BindView(R.id.et_signature)
    EditText etSignature;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_limit)
    TextView tvLimit;
    @BindView(R.id.btn_chooseContent)
    Button btnChooseContent;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;

    /**
     * Filled asynchronously by loadBlessings, or by loadDefaultBlessings when the server fails or
     * returns nothing. Until then it is empty and the choose button does nothing.
     */
    private ArrayList<String> blessings = new ArrayList<>();
    /**
     * Index of the next blessing to put in the content field; it wraps to 0 past the end.
     */
    private int currentBlessingIndex = 0;

    /**
     * Carries the card in and out under the "MindCardInfo" extra.
     */
    private MindCard mindCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_write_mindcard);
        ButterKnife.bind(this);
        setTitle("写贺卡");
        setupViews();
    }

    public void setupViews(){
        // A missing extra gives a fresh MindCard, so the fields below start empty.
        mindCard = (MindCard) getIntent().getSerializableExtra("MindCardInfo");
        if (mindCard == null){
            mindCard = new MindCard();
        }

        // Must follow the assignment above, since the request uses mindCard.getId().
        loadBlessings();

        Glide.with(this).load(mindCard.getImageUrl())
                .placeholder(R.drawable.default_img).into(ivCard);

        //选择内容
        btnChooseContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (blessings == null || blessings.size() == 0){
                    return;
                }
                // Cycles the list: with 3 blessings, clicks show items 0, 1 and 2, then index 3
                // fails the test and wraps to item 0. Each click overwrites whatever the user
                // typed in the content field.
                if (currentBlessingIndex < blessings.size()){
                    etContent.setText(blessings.get(currentBlessingIndex));
                    currentBlessingIndex++;
                }else{
                    currentBlessingIndex = 0;
                    etContent.setText(blessings.get(currentBlessingIndex));
                    currentBlessingIndex++;
                }
            }
        });

        //确定
        btnConfirm.setOnClickListener(new View.OnClickListener(){
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Checked in the order receiver, content, signature; only the first empty field is
                // reported.
                if (TextUtils.isEmpty(etReceiver.getText().toString())){
                    showShortToast("请填写收卡人");
                    return;
                }
                if (TextUtils.isEmpty(etContent.getText().toString()))
                {
                    showShortToast("请填写贺卡内容");
                    return;
                }
                if (TextUtils.isEmpty(etSignature.getText().toString()))
                {
                    showShortToast("请填写您的署名");
                    return;
                }

                // Writes the text into the same mindCard read from the intent and returns it under
                // the same extra key.
                Intent intent = new Intent();
                mindCard.setReceiver(etReceiver.getText().toString());
                mindCard.setSignature(etSignature.getText().toString());
                mindCard.setContent(etContent.getText().toString());

                intent.putExtra("MindCardInfo", mindCard);

                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Prefill happens before the watchers are attached, so it does not trigger them. The
        // button state and the counter are therefore set by hand just below.
        if (!TextUtils.isEmpty(mindCard.getReceiver())){
            etReceiver.setText(mindCard.getReceiver());
        }
        if (!TextUtils.isEmpty(mindCard.getContent())){
            etContent.setText(mindCard.getContent());
        }
        if (!TextUtils.isEmpty(mindCard.getSignature())){
            etSignature.setText(mindCard.getSignature());
        }
        updateConfirmButton();
        // For 30 characters of prefilled content this shows "70/100".
        tvLimit.setText((100 - etContent.getText().length()) + "/100");

        etContent.addTextChangedListener(new MindcardTextWatcher(R.id.et_content));
        etReceiver.addTextChangedListener(new MindcardTextWatcher(R.id.et_receiver));
        etSignature.addTextChangedListener(new MindcardTextWatcher(R.id.et_signature));
    }

    class MindcardTextWatcher implements TextWatcher {
        private int inputViewId;
        MindcardTextWatcher(int viewId) {
            this.inputViewId = viewId;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Only the content watcher acts here. The counter updates while the length stays at or
            // below 100, and the warning toast appears from 100 characters on, including exactly
            // 100.
            if (inputViewId == R.id.et_content) {
                String content = etContent.getText().toString();
                if (content.length() <= 100) {
                    tvLimit.setText((100 - content.length()) + "/100");
                }
                if (inputViewId == R.id.et_content && etContent.getText().length() >= 100) {
                    showShortToast("字数不能超过100");
                }
            }

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Every watcher refreshes the confirm button, whichever field it watches.
            updateConfirmButton();
        }
    }

    /**
     * 加载祝福语列表
     */
    public void loadBlessings() {
        // Cleared before the request, and the server list is appended when the callback arrives.
        // An error or an empty list falls back to the asset defaults.
        blessings.clear();
        BirthdayApi.getMindCardBlessings(mindCard.getId(), new ResultCallback<StringList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onError(ApiException responseErr) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                loadDefaultBlessings();
            }

            @Override
            public void onResult(int code,StringList entity) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }
                if (entity == null || entity.getValues() == null || entity.getValues().size() == 0) {
                    loadDefaultBlessings();
                    return;
                }
                blessings.addAll(entity.getValues());
            }
        });
    }

    private void loadDefaultBlessings(){
        // Reads "blessList" from the MindCard.json asset. Empty text, a missing array or a parse
        // error leaves the list unchanged.
        String text = LogStorage.readAssetText(WriteMindcardActivity.this, "MindCard.json");
        if (!TextUtils.isEmpty(text)) {
            try {
                JSONObject jobj = new JSONObject(text);
                JSONArray jsonArray = jobj.optJSONArray("blessList");
                if (jsonArray != null && jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length(); i++){
                        blessings.add(jsonArray.optString(i));
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 输入框变更后，修改Btn显示
     */
    public void updateConfirmButton() {
        // Only changes the alpha; the button stays clickable, and its click handler does the real
        // validation with toasts.
        if (TextUtils.isEmpty(etContent.getText().toString()) || TextUtils.isEmpty(etReceiver.getText().toString())
                || TextUtils.isEmpty(etSignature.getText().toString())) {
            btnConfirm.setAlpha(0.5F);
        }else{
            btnConfirm.setAlpha(1.0F);
        }
    }
}
