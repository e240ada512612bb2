package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 占星骰子写问题：编辑问题（extra "content" 带入已写的），确定后以 RESULT_OK 和 "content" 返回。
 * 问题至少 5 个字。
 */
public class DiceGameNewAskActivity extends BaseActivity {
    private EditText editContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("写下你的问题");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 15);
        root.setPadding(padding, padding, padding, padding);
        editContent = new EditText(this);
        editContent.setHint("先写下你的问题，心诚则灵");
        editContent.setMinLines(3);
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            editContent.setText(content);
            editContent.setSelection(content.length());
        }
        root.addView(editContent);
        Button okButton = new Button(this);
        okButton.setText("确定");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                String text = editContent.getText().toString().trim();
                if (text.length() < 5) {
                    showShortToast("问题至少5个字");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("content", text);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(okButton);
        setContentView(root);
    }
}
