/*
 * Shows a request message passed in the intent and lets the user answer it. The agree button sends
 * status 3 and the reject button sends status 4 through BirthdayApi.answerNameRequest, along with
 * the request id from the intent. Only a reply code of 200 closes the page with RESULT_OK and
 * returns the id and the chosen status to the caller. Any other code shows a retry toast and keeps
 * the page open.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class RequestNameActivity extends BaseActivity {

    private int requestId;

    private String message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.request_name_layout);
        setTitle("谁记了我的生日");
        Intent data = getIntent();
        // A missing id extra reads as 0, which is treated as invalid. The page then shows an error
        // toast and finishes, and the return keeps the buttons from being wired.
        requestId = data.getIntExtra("id", 0);
        message = data.getStringExtra("msg");
        if (requestId == 0) {
            showShortToast("出错了!");
            finish();
            return;
        }
        TextView msg = (TextView) findViewById(R.id.msg);
        msg.setText(message);
        findViewById(R.id.agree).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendResponse(3);
            }

        });
        findViewById(R.id.reject).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendResponse(4);
            }
        });
    }

    private void sendResponse(final int status) {
        BirthdayApi.answerNameRequest(requestId, status, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (code == 200) {
                    Intent data = new Intent();
                    data.putExtra("id", requestId);
                    data.putExtra("status", status);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    showShortToast("出错了！请再试一次");
                }
            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());

            }
        });
    }

}
