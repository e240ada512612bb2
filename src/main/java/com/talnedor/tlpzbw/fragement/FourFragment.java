/*
 * Home tab with the user's profile card, the reminder time, entry rows to other screens and
 * red-dot hints for chat, questions and consultations. onCreateView binds the views and registers
 * for EventBus events and a login broadcast; onDestroy undoes both. onResume refreshes the card,
 * the reminder text and the consultation count. onEvent, the receiver and markSigned refresh the
 * hints from notice counts kept in MyApplication and AppPrefs, and the click handlers start
 * activities and clear the counts behind their hints.
 */
package com.talnedor.tlpzbw.fragement;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.BirthInfoActivity;
import com.talnedor.tlpzbw.CareListActivity;
import com.talnedor.tlpzbw.CenterAskOtherActivity;
import com.talnedor.tlpzbw.ChatMessageActivity;
import com.talnedor.tlpzbw.CouponNoLogActivity;
import com.talnedor.tlpzbw.FateTestActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.LuckyRemindActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.SettingActivity;
import com.talnedor.tlpzbw.UserQuestionActivity;
import com.talnedor.tlpzbw.WalletActivity;
import com.talnedor.api.ParamRequest;
import com.talnedor.app.entity.EntityHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AvatarTransform;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.umeng.analytics.MobclickAgent;

public class FourFragment extends BaseHomeFragment {

    /**
     * Filled by FourFragment_ViewBinding when ButterKnife.bind runs in onCreateView; null before
     * that and after unbind.
     */
    @BindView(R.id.remindTime)
    TextView remindTime;
    @BindView(R.id.tv_chat_hint)
    TextView tvChatHint;
    @BindView(R.id.tv_myask_hint)
    TextView tvMyaskHint;
    @BindView(R.id.myconsult)
    LinearLayout myconsult;
    @BindView(R.id.tv_myconsult_hint)
    TextView tvConsultHint;
    @BindView(R.id.info1)
    TextView info1;
    @BindView(R.id.info2)
    TextView info2;
    /**
     * Bound to the layout id baby. It shows the Glide-loaded avatar with a token and the default
     * background drawable without one.
     */
    @BindView(R.id.baby)
    ImageView avatar;

    /**
     * Refreshes the chat hint from notice count 11 when the login action arrives. It is registered
     * on the activity in onCreateView and unregistered in onDestroy, and the isFinishing check
     * skips the update while the activity closes.
     */
    BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (getActivity().isFinishing()) return;
            if (intent.getAction().equals("com.octinn.login")) {
                int count = MyApplication.getInstance().getNoticeCount(11);
                tvChatHint.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            }

        }
    };

    public static FourFragment newInstance() {
        return new FourFragment();
    }

    /**
     * EventBus calls this for each posted ParamRequest and dispatches on its name. The gift-dot
     * event rereads both the ask dot count from AppPrefs and notice count 11; the consultation
     * event rereads count 13. Other names are ignored.
     */
    @org.greenrobot.eventbus.Subscribe
    public void onEvent(ParamRequest paramRequest) {
        if (getActivity().isFinishing()) return;
        if (EntityHelper.nameEquals(paramRequest, "maintab_update_giftdot")) {
            int count = AppPrefs.getAskDotCount(getActivity());
            tvMyaskHint.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
            int giftcount = MyApplication.getInstance().getNoticeCount(11);
            tvChatHint.setVisibility(giftcount == 0 ? View.GONE : View.VISIBLE);
        } else if(EntityHelper.nameEquals(paramRequest, "REDDOT_MYCONSULT") ){
            updateConsultHint();
        }
    }

    /**
     * With a token this opens the care list. Without one it shows a login toast and then opens the
     * login screen.
     */
    @OnClick
    public void IntentToCare() {
        if (AppPrefs.hasToken(getActivity())) {
            Intent intent = new Intent(getActivity(), CareListActivity.class);
            startActivity(intent);
        } else {
            Toast toast = Toast.makeText(getActivity(), "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            startActivity(new Intent(getActivity(), LoginActivity.class));
        }
    }

    @OnClick
    public void IntentToRemind() {
        Intent intent = new Intent(getActivity(), LuckyRemindActivity.class);
        getActivity().startActivity(intent);
    }

    @OnClick
    public void loginOrNot() {
        if (AppPrefs.hasToken(getActivity())) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), BirthInfoActivity.class);
            intent.putExtra("type", 1);
            startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setClass(getActivity(), LoginActivity.class);
            startActivity(intent);
        }
    }

    @OnClick
    public void IntentToTools() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), FateTestActivity.class);
        startActivity(intent);
    }

    @OnClick
    public void IntentToSetting() {
        Intent intent = new Intent(getActivity(), SettingActivity.class);
        startActivity(intent);
    }

    /**
     * Opens this package's store page through a market: URI. If no installed app handles it,
     * startActivity throws and the exception message is shown as a toast instead.
     */
    @OnClick
    public void IntentToApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getActivity().getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (Exception e) {
            Toast toast = Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        }
    }

    /**
     * Clearing count 13 and then rereading it hides the consultation hint right away.
     */
    @OnClick
    public void gotoMyConsule() {
        startActivity(new Intent(getContext(), CenterAskOtherActivity.class));
        MyApplication.getInstance().clearNotice(13);
        updateConsultHint();
    }

    /**
     * After the superclass runs, this starts the clover rotation and refreshes the consultation
     * and chat hints. startCloverAnimation reads getView(), so this must run while the view
     * exists.
     */
    @Override
    public void markSigned() {
        super.markSigned();
        startCloverAnimation();
        updateConsultHint();
        int count = MyApplication.getInstance().getNoticeCount(11);
        tvChatHint.setVisibility(count == 0 ? View.GONE : View.VISIBLE);

    }

    /**
     * Logged-in users go to the wallet and others to the logged-out coupon screen; this check uses
     * isLoggedIn, not the token check of the other handlers. SINGLE_TOP reuses the screen if it is
     * already on top, and NO_USER_ACTION stops the current activity from getting onUserLeaveHint.
     */
    @OnClick
    public void gotoWallet() {
        MobclickAgent.onEvent(MyApplication.getInstance().getApplicationContext(), "tab_center_action", "coupon");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        if (MyApplication.getInstance().isLoggedIn()) {
            intent.setClass(getActivity(), WalletActivity.class);
        } else {
            intent.setClass(getActivity(), CouponNoLogActivity.class);
        }
        startActivity(intent);
    }

    /**
     * Setting the ask dot count to 0 in AppPrefs keeps the hint hidden on the next gift-dot event,
     * which rereads that count.
     */
    @OnClick
    public void gotoAsk() {
        Intent intent = new Intent(getContext(), UserQuestionActivity.class);
        getContext().startActivity(intent);
        AppPrefs.setAskDotCount(getActivity(), 0);
        tvMyaskHint.setVisibility(View.GONE);
    }

    /**
     * Clearing count 11 keeps the chat hint hidden in the receiver, onEvent and markSigned until
     * the count rises again.
     */
    @OnClick
    public void gotoChat() {
        Intent intent = new Intent(getContext(), ChatMessageActivity.class);
        getContext().startActivity(intent);
        MyApplication.getInstance().clearNotice(11);
        tvChatHint.setVisibility(View.GONE);
    }

    /**
     * Running clover animator, kept so a restart or onEmptyHook can cancel it. It is null when no
     * animation runs.
     */
    private ObjectAnimator cloverAnimator;

    private void startCloverAnimation() {
        ImageView imageView = (ImageView) getView().findViewById(R.id.clover);
        // Cancelling the previous animator first stops two animators from rotating the same image
        // at once.
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
        }
        // One full turn from 0 to 360 degrees every 10000 ms; a repeat count of -1 repeats it
        // until cancelled.
        ObjectAnimator animator = ObjectAnimator.ofFloat(imageView, "rotation", 0f, 360f);
        animator.setDuration(10000);
        // repeat forever
        animator.setRepeatCount(-1);
        animator.start();
        cloverAnimator = animator;
    }

    /**
     * Undoes the registrations made in onCreateView. Both calls share one try, so if the receiver
     * call throws, the EventBus call is skipped, and any exception is swallowed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getActivity() != null) {
            try {
                getActivity().unregisterReceiver(loginReceiver);
                org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void incrementRequestCount() {
        super.incrementRequestCount();
    }

    /**
     * Formats minutes as hours and minutes: 135 gives 2时15分 (135 / 60 = 2, 135 % 60 = 15). The
     * value -1 yields an empty string.
     */
    public String formatDuration(int minute) {
        if (minute == -1) return "";
        return minute / 60 + "时" + minute % 60 + "分";
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_four, null);
        ButterKnife.bind(this, view);

        // EventBus.register throws if the class is already registered or has no subscriber
        // methods; the catch lets view creation go on.
        try {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.octinn.login");
        getActivity().registerReceiver(loginReceiver, intentFilter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        updateUserInfo();
        updateRemindTime();

        // Copies the IM SDK's total unread count into notice key 13 before refreshing the
        // consultation hint, so that hint follows unread messages on every resume.
        int count = NIMClient.getService(MsgService.class).getTotalUnreadCount();
        MyApplication.getInstance().setCount(13, count);
        updateConsultHint();
        // Paired with onPageEnd in onPause to time this page in analytics.
        MobclickAgent.onPageStart("four");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("four");
    }

    /**
     * Shows the closed label when the lucky reminder is off; otherwise it shows the stored minutes
     * through formatDuration.
     */
    private void updateRemindTime() {
        boolean enabled = AppPrefs.isRemindMeLucky();
        int val = AppPrefs.getRemindTime();
        remindTime.setText(enabled ? formatDuration(val) : "关闭中");
    }

    /**
     * With a token, builds the card from the cached Person: the title plus a sign chosen by state
     * (1 gives ♂, anything else ♀), a completion|info line, and the avatar loaded through Glide.
     * An incomplete profile replaces line one with a prompt and hides line two. Without a token,
     * the card shows the login texts.
     */
    private void updateUserInfo() {
        if (AppPrefs.hasToken(getActivity())) {
            Person p = MyApplication.getInstance().getUserInfo();
            info1.setText(p.getTitle() + (p.getState() == 1 ? " ♂" : " ♀"));
            info2.setText(p.getCompletionText() + "|" + p.getInfoText());

            // Clears the default background so it does not show behind the loaded avatar.
            avatar.setBackgroundResource(0);
            Glide.with(this).load(p.getLinkUrl()).transform(new AvatarTransform(getActivity())).placeholder(R.drawable.baby).into(avatar);

            //对没有完善资料的进行处理
            if (CommonUtils.isProfileComplete()) {
                info2.setVisibility(View.VISIBLE);
            } else {
                info1.setText("请完善资料");
                info2.setVisibility(View.GONE);
            }
        } else {
            info1.setText("注册/登录");
            info2.setText("你的运势小顾问");
            avatar.setBackgroundResource(R.drawable.baby);
            // Removes any avatar that Glide loaded during an earlier logged-in resume.
            avatar.setImageBitmap(null);
        }
    }

    private void updateConsultHint() {
        int count = MyApplication.getInstance().getNoticeCount(13);
        tvConsultHint.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Cancels and drops the clover animator and clears any view animation on the clover image.
     * getView and the image are null-checked, so this also works when no view exists.
     */
    @Override
    public void onEmptyHook() {
        super.onEmptyHook();
        if (cloverAnimator != null) {
            cloverAnimator.cancel();
            cloverAnimator = null;
        }
        if (getView() != null) {
            ImageView imageView = (ImageView) getView().findViewById(R.id.clover);
            if (imageView != null) {
                imageView.clearAnimation();
            }
        }
    }
}
