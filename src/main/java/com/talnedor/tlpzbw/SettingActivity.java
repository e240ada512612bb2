/*
 * Settings screen whose rows open other screens or act on the account, with ButterKnife routing
 * taps to the public methods. The log-off row is visible only while AppPrefs reports a stored
 * token. Log-off asks for confirmation, clears the account, posts a "log_status_changed"
 * UserEvent, signs the analytics profile out, opens the guide screen and then calls
 * AuthHelper.logout.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.utils.AuthHelper;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends BaseActivity {


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_layout);
        ButterKnife.bind(this);
        setTitle("设置");

     // GONE rather than INVISIBLE, so the row takes no space when no token is stored.
     findViewById(R.id.logoff).setVisibility(AppPrefs.hasToken(getApplicationContext())? View.VISIBLE:View.GONE);

    }

    @OnClick
    public void feedback() {
        startActivity(new Intent(this,FeedbackActivity.class));
        finish();
    }

    @OnClick
    public  void  score() {
        // startActivity throws ActivityNotFoundException when no app handles market: links, and
        // the catch shows the exception message as a toast instead of letting the screen crash.
        try {
        Uri uri = Uri.parse("market://search?q=pname:com.talnedor.tlpzbw");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(intent);
       }catch(Exception e) {
           Toast toast = Toast.makeText(getApplicationContext(),e.getMessage(),Toast.LENGTH_SHORT);
           toast.show();
           VdsAgent.showToast(toast);
       }
    }
    @OnClick
    public  void edit() {
        Intent intent=new Intent();
        intent.setClass(this,BirthInfoActivity.class);
        intent.putExtra("type", 1);
        startActivity(intent);
        // The event is posted right after the edit screen is started, before any edit is made, so
        // subscribers react as soon as the screen opens.
        EventBus.getDefault().post(new UserEvent("info_changed"));
        finish();
    }

    @OnClick
    public  void logOff() {
        DialogUtils.showConfirmDialog(this, "确认要退出登录吗? 退出登录后将不能备份生日到云端。", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int position) {
                // The account is cleared before the event is posted, so subscribers that read
                // AppPrefs on "log_status_changed" already see the logged-out state.
                AppPrefs.clearAccount(SettingActivity.this.getApplicationContext());
                EventBus.getDefault().post(new UserEvent("log_status_changed"));
                MobclickAgent.onProfileSignOff();
                restartToGuide();
            }
        });



    }

    /**
     * Starts the guide screen first and calls AuthHelper.logout afterwards; this activity is not
     * finished here.
     */
    private void restartToGuide() {
        AppPrefs.clearAccount(this);
        Intent intent = new Intent();
        intent.setClass(this, GuideForNew.class);
        startActivity(intent);

        AuthHelper.logout(this);
    }
    @OnClick
    public void about() {
        startActivity(new Intent(this,AboutActivity.class));
        finish();
    }
}
