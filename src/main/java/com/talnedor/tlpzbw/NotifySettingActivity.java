/*
 * Shows a screen about keeping a notification in the status bar, and records on the application
 * that it has been shown. All five controls send clicks to onClick. The open and close buttons
 * only show a toast. The lock and remind rows open a help page in WebBrowserActivity. The notify
 * row and the back key both lead to openRemindSettings, which starts RemindSettingActivity and
 * closes this screen.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class NotifySettingActivity extends BaseActivity implements View.OnClickListener {

    private Button closeButton;
    private Button openButton;
    private TextView content;

    private LinearLayout lockLayout;
    private LinearLayout notifyLayout;
    private LinearLayout remindLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.layout_notify_setting);
        // The shown flag is set as soon as the screen is created, before any choice is made.
        MyApplication.getInstance().setNotifySettingShown(true);
        initViews();
        setListeners();
    }

    public void initViews() {
        this.setTitle("\u901a\u77e5\u680f\u5e38\u9a7b\u8bbe\u7f6e");
        content = (TextView) findViewById(R.id.content);
        // Html.fromHtml makes the font tag colour the percentage red inside the text.
        content.setText(Html.fromHtml("<font color = 'red'>85%</font>\u7684\u7528\u6237\u5f00\u542f\u4e86\u901a\u77e5\u680f\u5e38\u9a7b"));
        closeButton = (Button) findViewById(R.id.bt_close_notify);
        openButton = (Button) findViewById(R.id.bt_open_notify);

        lockLayout = (LinearLayout) findViewById(R.id.ll_open_lock);
        notifyLayout = (LinearLayout) findViewById(R.id.ll_open_notify);
        remindLayout = (LinearLayout) findViewById(R.id.ll_open_remind);
    }

    public void setListeners() {
        closeButton.setOnClickListener(this);
        openButton.setOnClickListener(this);
        lockLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        remindLayout.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.bt_close_notify:
                // Both buttons only show a message; nothing here changes any setting.
                showShortToast("\u901a\u77e5\u680f\u5e38\u9a7b \u5df2\u5173\u95ed");
                break;
            case R.id.bt_open_notify:
                showShortToast("\u901a\u77e5\u680f\u5e38\u9a7b \u5df2\u5f00\u542f");
                break;
            case R.id.ll_open_lock:
            // The lock and remind rows share one branch and both open the same help page.
            case R.id.ll_open_remind:
                openHelp();
                break;
            case R.id.ll_open_notify:
                openRemindSettings();
        }
    }

    public void openHelp() {
        Intent intent = new Intent();
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("url", CommonUtils.getRemindUrl());
        // The URL comes from CommonUtils.getRemindUrl and is passed as the "url" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        this.startActivity(intent);
    }

    public void openRemindSettings() {
        Intent intent = new Intent(this, RemindSettingActivity.class);
        this.startActivity(intent);
        // Finishing here means leaving by the notify row or by back does not bring this screen
        // back.
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openRemindSettings();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key code is read from the event, and a back press is handled here and consumed by
        // returning true.
        int keyaction = event.getKeyCode(); //退出当前页面
        if (keyaction == KeyEvent.KEYCODE_BACK) {
            openRemindSettings();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
