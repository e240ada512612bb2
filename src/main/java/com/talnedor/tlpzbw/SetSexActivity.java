/*
 * Asks the user for a gender with two radio buttons and returns it to the caller. Save refuses to
 * continue until one of them is checked, then finishes with RESULT_OK and an int "gender" extra.
 * Back finishes without setting a result, so the caller sees the default RESULT_CANCELED.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class SetSexActivity extends BaseActivity {

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.male)
    RadioButton male;
    @BindView(R.id.female)
    RadioButton female;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_sex);
        ButterKnife.bind(this);
        bindClicks();
    }

    private void bindClicks() {
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // With neither button checked, a toast asks the user to set a gender and nothing
                // is returned.
                if (!male.isChecked() && !female.isChecked()) {
                    showShortToast("请设置性别");
                    return;
                }

                submitGender();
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

    private void submitGender() {
        Intent intent = new Intent();
        // Male maps to 1 and female to 0. The two checks are independent, and the female extra is
        // written last, so if both were checked the 1 would be overwritten with 0.
        if (male.isChecked()) {
            intent.putExtra("gender", 1);
        }

        if (female.isChecked()) {
            intent.putExtra("gender", 0);
        }

        setResult(RESULT_OK, intent);
        finish();
    }
}
