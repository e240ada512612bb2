/*
 * Lets the user edit a signature text and hands it back to the calling activity as a result.
 * onCreate binds the views through ButterKnife, then setupContent fills the field from the
 * "signature" intent extra, attaches a live counter of remaining characters, and wires the save
 * and back buttons. Saving trims the text and returns it under the same "signature" key with
 * RESULT_OK, while backing out finishes without setting any result.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetSignatureActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.tv_limit)
    TextView tvLimit;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_signature);
        // Binding must run before setupContent, because setupContent dereferences the bound view
        // fields straight away.
        ButterKnife.bind(this);
        setupContent();
    }

    private void setupContent() {
        String signature = getIntent().getStringExtra("signature");

        // A missing or empty extra leaves the field blank, and the counter keeps its layout text
        // until the first edit.
        if (!TextUtils.isEmpty(signature)) {
            etContent.setText(signature);
        }

        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts the trimmed text rather than s, so leading and trailing spaces do not use
                // up the limit; 10 characters show "38/48". Past 48 the counter keeps its last
                // value and a toast appears on every further change, but the input is not cut.
                String text = etContent.getText().toString().trim();
                if (text.length() <= 48) {
                    tvLimit.setText((48 - text.length()) + "/48");
                } else {
                    showShortToast("字数不能超过48");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Input made only of whitespace trims to empty, so it is rejected with a toast
                // instead of being saved.
                if (!TextUtils.isEmpty(etContent.getText().toString().trim())) {
                    saveSignature();
                } else {
                    showShortToast("请输入个性签名");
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
    }

    private void saveSignature() {
        String signature = etContent.getText().toString().trim();
        Intent intent = new Intent();
        intent.putExtra("signature", signature);
        setResult(RESULT_OK, intent);
        finish();
    }
}
