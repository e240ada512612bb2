/*
 * Shows a user's coupons in three pages (unused, used, expired) held in a ViewPager, plus task
 * rows for daily sign-in, sharing and a copy-and-open-WeChat task. onCreate wires the pager and
 * tab buttons over placeholder fragments. A logged-out user is then sent to LoginActivity and
 * setup waits for onActivityResult; otherwise it goes straight to loadFragments, the FontTab setup
 * and loadTarotCoupon. onResume refreshes the sign-in row each time the screen comes back to the
 * front. The sign-in callback stores the streak in continuousSignDays, which the sign-row click
 * handlers read when they open the sign page. The three tab TextViews and the pager stay in step
 * through updateTabStyle and setCurrentItem.
 */
package com.talnedor.tlpzbw;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.DetailList;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.LabelSet;
import com.talnedor.tlpzbw.fragement.CouponFragment;
import com.talnedor.tlpzbw.fragement.EmptyFragment;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.FontTab;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TaskCouponsActivity extends BaseFragmentActivity {

    @BindView(R.id.backLayout)
    LinearLayout backLayout;
    @BindView(R.id.fontTab)
    FontTab fontTab;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_avaiable)
    TextView tvAvaiable;
    @BindView(R.id.tv_used)
    TextView tvUsed;
    @BindView(R.id.tv_useless)
    TextView tvUseless;
    @BindView(R.id.rg)
    LinearLayout rg;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.container)
    LinearLayout container;
    /**
     * First coupon page, kept so that a result with request code 0 can refresh it; it is null
     * until loadFragments runs.
     */
    private CouponFragment currentFragment;

    private final int loginRequestCode = 1;
    private final int couponRequestCode = 0;

    String pageName = "TaskCouponsActivity";

    /**
     * Streak from the latest sign-info response; it stays 0, or at its last value, when a response
     * lacks a parseable count.
     */
    private int continuousSignDays = 0;

    private String[] tabTitles = {"未使用", "已使用", "已过期"};
    /**
     * Pages served by CouponPagerAdapter; it holds three EmptyFragment placeholders until
     * loadFragments replaces the list with CouponFragment pages.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Static, so the r query parameter from the last launch URI outlives this instance; a launch
     * without a URI leaves the value unchanged.
     */
    public static String referrer = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before the content view is set, so this runs
        // ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setTitle("优惠券");
        Uri data = getIntent().getData();
        if (data != null) {
            referrer = data.getQueryParameter("r");
        }
        // Turns off automatic activity tracking, leaving page timing to the onPageStart and
        // onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        setContentView(R.layout.coupon_point_layout);
        ButterKnife.bind(this);
        // Placeholders give the pager a page count of three before the login state is known.
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());
        fragments.add(new EmptyFragment());

        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        // Swipes move the tab highlight to match the pager; tab clicks move the pager the other
        // way through bindTabClicks.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateTabStyle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        bindTabClicks();

        // Logged-out users are sent to login and the rest of setup is skipped here;
        // onActivityResult repeats it when login returns RESULT_OK, or closes this screen
        // otherwise.
        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast toast =  Toast.makeText(getApplicationContext(), "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, 1);
            return;
        }
        MyApplication.getInstance().setEntryType(4);
        loadFragments();
        fontTab.initTabs(buildCouponItems(), 0, this);
        findViewById(R.id.backLayout).setOnClickListener(this::onBackClick);

        loadTarotCoupon();
    }

    final void onBackClick(View v) {
        this.finish();
    }

    /** The first sign row (rl_first): opens the sign page with the latest continuous-sign count. */
    final void onNegativeClick(Intent intent, View v) {
        intent.putExtra("signDay", continuousSignDays);
        startActivity(intent);
    }

    /** The second sign row (rl_second): opens the sign page with the latest continuous-sign count. */
    final void onPositiveClick(Intent intent, View v) {
        intent.putExtra("signDay", continuousSignDays);
        startActivity(intent);
    }


    /**
     * Fetches a token, then the sign info, and updates the sign rows from the response. Both
     * callbacks stop if the activity is finishing, because the responses can arrive after it has
     * closed. A null token, a null response or an error leaves the rows as they were.
     */
    private void loadSignInStatus() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken tokens) {
                if (isFinishing()) {
                    return;
                }
                if (tokens == null) {
                    return;
                }
                BirthdayApi.getSignInfo(tokens.getToken(), tokens.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onResult(int status, ParamRequest response) {
                        if (isFinishing()) {
                            return;
                        }
                        if (response == null) {
                            return;
                        }
                        try {
                            // A missing or non-numeric continuous_days throws here and is ignored,
                            // so the previous count is kept.
                            continuousSignDays = Integer.parseInt(response.getParam("continuous_days"));
                        } catch (Exception e) {

                        }
                        // SINGLE_TOP with CLEAR_TOP brings back an existing sign page in the task,
                        // clearing anything above it, rather than stacking a new one.
                        final Intent intent = new Intent(TaskCouponsActivity.this, TarotSignActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        TextView tvGoSign = (TextView) findViewById(R.id.tv_go_sign);
                        // Only status 0 or 1 sets isSign and the button text; any other value
                        // leaves both unset, so the sign page gets no isSign extra.
                        if ("0".equals(response.getParam("status"))) {
                            intent.putExtra("isSign", false);
                            tvGoSign.setText("去日签");
                        } else if ("1".equals(response.getParam("status"))) {
                            intent.putExtra("isSign", true);
                            tvGoSign.setText("已完成");
                        }
                        // Listeners are replaced on every refresh, so clicks use the intent from
                        // the latest response, while signDay is read from the field at click time;
                        // a streak of 3, for example, shows as (3/7).
                        findViewById(R.id.rl_first).setOnClickListener(v -> launchSignPageClick(intent, v));
                        findViewById(R.id.rl_second).setOnClickListener(v -> launchSignPage(intent, v));
                        ((TextView) findViewById(R.id.tv_first_progress)).setText("(" + continuousSignDays + "/7)");

                    }

                    final void launchSignPageClick(Intent intent, View v) {
                        onNegativeClick(intent, v);
                    }

                    final void launchSignPage(Intent intent, View v) {
                        onPositiveClick(intent, v);
                    }

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }

            @Override
            public void onError(ApiException error) {
            }
        });

    }

    //tabs
    public ArrayList<ShareInfo> buildCouponItems() {
        // Builds the FontTab entries; the loop runs once, so the list holds a single enabled
        // coupon category and the gift-card branch is not reached.
        ArrayList<ShareInfo> itemz = new ArrayList<>();
        for (int i = 0; i < 1; i++) {
            ShareInfo pd = new ShareInfo();
            pd.setEnabled(i == 0);
            pd.setCategory(i == 0 ? "优惠券" : "礼品卡");
            pd.setSelected(false);
            pd.setSortOrder(-1);
            itemz.add(pd);
        }
        return itemz;
    }

    private void bindTabClicks() {
        tvAvaiable.setOnClickListener(this::onAvailableTabClick);
        tvUsed.setOnClickListener(this::onUsedTabClick);
        tvUseless.setOnClickListener(this::onUselessTabClick);
    }

    final void onAvailableTabClick(View v) {
        pager.setCurrentItem(0, true);
    }

    final void onUsedTabClick(View v) {
        pager.setCurrentItem(1, true);
    }

    final void onUselessTabClick(View v) {
        pager.setCurrentItem(2, true);
    }

    /**
     * Resets all three tabs to the unselected colour and background, then highlights only the one
     * at activePage; a value outside 0 to 2 leaves all three unselected.
     */
    private void updateTabStyle(int activePage) {
        tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        tvUsed.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        tvUseless.setTextColor(ContextCompat.getColor(this, R.color.yellow_gold));
        tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left));
        tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle));
        tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right));

        switch (activePage) {
            case 0:
                tvAvaiable.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvAvaiable.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_left_on));
                break;
            case 1:
                tvUsed.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvUsed.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_middle_on));
                break;
            case 2:
                tvUseless.setTextColor(ContextCompat.getColor(this, R.color.purple_dark));
                tvUseless.setBackground(ContextCompat.getDrawable(this, R.drawable.round_yellow_right_on));
                break;
        }

    }

    /**
     * Serves pages straight from the fragments list, so a new adapter must be set after the list
     * is replaced, as loadFragments does.
     */
    class CouponPagerAdapter extends FragmentPagerAdapter {


        public CouponPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The analytics event fires from getItem, which the pager calls when it creates a
            // page's fragment, not on every selection.
            if (position == 0) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_unused");
            } else if (position == 1) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_used");
            } else if (position == 2) {
                MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "coupon_overdue");
            }

            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

    /**
     * Replaces the placeholders with CouponFragment pages 0, 1 and 2, matching the tab titles in
     * order. It then sets a fresh adapter over the new list and hides the container view.
     */
    public void loadFragments() {
        fragments = new ArrayList<>();

        currentFragment = CouponFragment.newInstance(0);
        fragments.add(currentFragment);
        fragments.add(CouponFragment.newInstance(1));
        fragments.add(CouponFragment.newInstance(2));

        pager.setAdapter(new CouponPagerAdapter(getSupportFragmentManager()));
        findViewById(R.id.container).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Returning from the login screen: show the coupons or leave
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Repeats the post-login steps of onCreate, except for setEntryType.
                loadFragments();
                fontTab.initTabs(buildCouponItems(), 0, this);
                findViewById(R.id.backLayout).setOnClickListener(this::onBackClick);
                loadTarotCoupon();
            } else {
                finish();
            }
        }
        // Only the first page is refreshed here, by calling its onResume directly.
        if (resultCode == RESULT_OK && requestCode == 0 && currentFragment != null) {
            currentFragment.onResume();
        }
    }

    /**
     * Fills the third task row from the first askTarot_coupon item: its first label becomes the
     * title and its fourth is the text copied on click. A null or empty list, or an item of
     * another type, throws inside the try and is ignored, so the row is made visible only after
     * both values were read.
     */
    private void loadTarotCoupon() {
        BirthdayApi.getTaskItems("askTarot_coupon", new ResultCallback<DetailList>() {
            @Override
            public void onResult(int status, DetailList list) {
                if (isFinishing()) {
                    return;
                }
                try {
                    TextView tvThirdTitle = (TextView) findViewById(R.id.tv_third_title);
                    final String copyText = ((LabelSet) list.getItems().get(0)).getFourth();
                    tvThirdTitle.setText(((LabelSet) list.getItems().get(0)).getFirst());
                    findViewById(R.id.tv_go_weixin).setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            Toast toast = Toast.makeText(TaskCouponsActivity.this, "已复制小程序名称，请到微信搜索框粘贴并搜索", Toast.LENGTH_LONG);
                            // Places the toast 200dp from the top, converted to pixels for this
                            // screen.
                            toast.setGravity(Gravity.TOP, 0, CommonUtils.dipToPx(getApplicationContext(), 200.0F));
                            toast.show();
                            VdsAgent.showToast(toast);

                            // Copy the name, then open WeChat so it can be pasted into its search box
                            CommonUtils.copyToClipboard(TaskCouponsActivity.this, copyText);
                            Intent launcher = new Intent(Intent.ACTION_MAIN);

                            ComponentName cn = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                            launcher.addCategory(Intent.CATEGORY_LAUNCHER);
                            launcher.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            launcher.setComponent(cn);

                            // Starting the launcher fails when WeChat is not installed; the
                            // exception is only logged, and the name stays on the clipboard.
                            try {
                                startActivity(launcher);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    findViewById(R.id.rl_third).setVisibility(View.VISIBLE);

                } catch (Exception e) {

                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {

            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        MobclickAgent.onPageStart(pageName);
        MyApplication.getInstance().setBackground(false);
        // Runs on every resume, so the sign row reflects a sign-in made on the sign page once the
        // user comes back.
        loadSignInStatus();
        TextView tvGoShare = (TextView) findViewById(R.id.tv_go_share);
        // The share row text changes only when AppPrefs.isRushToday() is true; otherwise it keeps
        // the layout's text.
        if (AppPrefs.isRushToday()) {
            tvGoShare.setText("已完成");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(pageName);
    }
}
