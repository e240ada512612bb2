package com.talnedor.tlpzbw;

import android.content.Context;
import android.os.Bundle;

import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.fragement.BaseHomeFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 主界面的基类：持有各个 tab 的 fragment，负责登录状态的跟踪、tab 点击统计、页面统计和活动页的打开。
 */
public class MainActionActivity extends BaseActivity {
    /**
     * 各 tab 的 fragment，由子类创建。页码：首页 0，直播 1，消息 2，我的 3，占卜 4。
     */
    BaseHomeFragment questionFragment;
    BaseHomeFragment liveFragment;
    BaseHomeFragment chatFragment;
    BaseHomeFragment centerFragment;
    BaseHomeFragment divineFragment;

    /**
     * 启动超过两次仍未登录时为 true；之后第一次登录时统计一次并清除。
     */
    boolean notLoginMoreThanTwo = false;

    /**
     * 上一次检查时的登录状态，refreshState 发现变化时回调 onAccountChanged。
     */
    private boolean loginState;

    /**
     * 当前统计中的页面名。
     */
    private String statPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginState = isLoginValid();
        if (loginState) {
            MyApplication.getInstance().loginNim();
        }
        if (!loginState && AppPrefs.getAppLaunchCount(getApplicationContext()) > 2) {
            notLoginMoreThanTwo = true;
        }
    }

    public boolean isLoginValid() {
        return isLoggedIn();
    }

    /**
     * 登录状态与上次不同时（登录或退出），通知账号变化。
     */
    public void refreshState() {
        boolean login = isLoginValid();
        if (login != loginState) {
            loginState = login;
            onAccountChanged();
        }
    }

    /**
     * 账号变化后重新登录或退出云信。
     */
    public void onAccountChanged() {
        loginState = isLoginValid();
        if (loginState) {
            MyApplication.getInstance().loginNim();
        } else {
            MyApplication.getInstance().logoutNim();
        }
    }

    /**
     * 每次点击底部 tab 后调用。
     */
    public void onTabClicked() {
        refreshState();
    }

    public void trackTabClick(String tab) {
        CommonUtils.trackEvent((Context) this, tab);
    }

    /**
     * 切换统计中的当前页面。
     */
    public void setStatPage(String page) {
        if (statPage != null) {
            MobclickAgent.onPageEnd(statPage);
        }
        statPage = page;
        MobclickAgent.onPageStart(page);
    }

    /**
     * 打开底部“活动”tab 对应的页面（网页或应用内链接）。
     */
    public void openActivityPage(String url) {
        trackTabClick("tab_activity");
        CommonUtils.handleUrl(this, url);
    }
}
