/*
 * A home tab that shows the user's garden: its name and luck score, a status hint with a matching
 * Lottie animation, and an action button. When the action's animation ends, the action is posted
 * to the server and the screen reloads. markSigned starts the drifting cloud, then either loads
 * the planting detail or, with no token, plays the first animation. loadInfo fills the action,
 * status and garden views from one response and stores the action in actionInfo, which doAction
 * and claimReward share. Login changes arrive through EventBus, which is registered in
 * onActivityCreated and unregistered in onDestroy.
 */
package com.talnedor.tlpzbw.fragement;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.talnedor.tlpzbw.GardenHistoryActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ExperienceStatus;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.entity.PlantingDetail;
import com.talnedor.app.entity.Garden;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class ThreeFragment extends BaseHomeFragment {

    public static ThreeFragment newInstance() {
        return new ThreeFragment();
    }

    /**
     * Plays the status animation chosen by handleStatus, or the first one when logged out. Tapping
     * it replays it.
     */
    LottieAnimationView animationView;
    /**
     * Plays the action animation. Its end triggers claimReward through the listener added in
     * onActivityCreated.
     */
    LottieAnimationView bottomAnimationView;
    /**
     * The last action from loadInfo. It is null until a response arrives, or when the server sends
     * none.
     */
    Coupon actionInfo;
    @BindView(R.id.clovers)
    ImageView clovers;
    @BindView(R.id.cloverStr)
    TextView cloverStr;
    @BindView(R.id.action)
    ImageView actionImg;
    @BindView(R.id.gardenName)
    TextView gardenName;
    @BindView(R.id.gardenScore)
    TextView gardenScore;
    @BindView(R.id.toast)
    TextView toastTv;
    ImageView cloudView;
    /**
     * Rebuilt by startCloudAnimation and kept so the previous one can be cancelled there and in
     * onDestroy.
     */
    ObjectAnimator cloudAnimator;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.layout_three, null);
        // Fills the @BindView fields and the @OnClick handlers, so those fields are usable only
        // from here on.
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // These three views are looked up by hand rather than bound.
        cloudView = (ImageView) getView().findViewById(R.id.floatCloud);
        animationView = (LottieAnimationView) getView().findViewById(R.id.animation_view);
        bottomAnimationView = (LottieAnimationView) getView().findViewById(R.id.animation_view_b);
        // The check stops a repeat of onActivityCreated from registering a second time, which
        // EventBus rejects with an exception.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        // The end of the bottom action animation claims the reward. That requires actionInfo to be
        // set, which doAction checks before starting the animation and claimReward checks again,
        // since a reload during the animation can clear it.
        bottomAnimationView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                claimReward();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public void refresh() {
        super.refresh();
    }

    @Override
    public void markSigned() {
        super.markSigned();
        // Restarts the cloud animator on each call.
        startCloudAnimation();
        if (AppPrefs.hasToken(getContext())) {
            loadInfo();
        } else {
            playLottie("images_1", "data_1.json");
        }
    }

    @OnClick(R.id.toLog)
    public void toLog() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("three");
        // Checked again on each resume, so the login prompt hides after the user comes back from
        // LoginActivity signed in.
        getView().findViewById(R.id.noLogLayout).setVisibility(AppPrefs.hasToken(getContext()) ? View.GONE : View.VISIBLE);
    }

    private void startCloudAnimation() {
        int width = CommonUtils.getScreenWidth(getContext());
        // Cancelling first stops repeated calls from leaving several endless animators running on
        // the same view.
        if (cloudAnimator != null) cloudAnimator.cancel();
        // The cloud crosses from one screen width to the right to one width to the left, so on a
        // 1080 px screen it goes from +1080 to -1080. Each pass takes 40 seconds and it repeats
        // forever.
        cloudAnimator = ObjectAnimator.ofFloat(cloudView, "translationX", width, -width);
        cloudAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        cloudAnimator.setDuration(40000);
        cloudAnimator.start();
    }

    private void loadInfo() {
        BirthdayApi.fetchPlantingDetail(new ResultCallback<PlantingDetail>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, PlantingDetail response) {
                // Each of the three show methods returns early on its own null part, so a response
                // that lacks one part still updates the others.
                showAction(response.getAction());
                handleStatus(response.getExperience());
                showGarden(response.getGarden());
                // Assigned after showAction. A null action leaves the action hidden and makes
                // doAction a no-op.
                actionInfo = response.getAction();
            }

            @Override
            public void onError(ApiException ex) {
                Toast toast = Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    private void handleStatus(ExperienceStatus status) {
        if (status == null) return;
        // resourceNames is called twice with the same status, and both calls return the same pair.
        String lottieName = resourceNames(status)[0];
        String dataName = resourceNames(status)[1];
        // The hint is shown even when the type has no animation, for example type 0 or 7.
        showHint(status.getMessage(), status.getStatus());
        // An empty name means the type is zero or outside -5..6, and the current animation is then
        // left as it is.
        if (StringUtils.isNotEmpty(lottieName)) {
            playLottie(lottieName, dataName);
        }
    }

    @Override
    @OnClick(R.id.action)
    public void doAction() {
        // Ignored until loadInfo has returned an action. The button is hidden so it cannot start a
        // second claim while the animation plays.
        if (actionInfo == null) return;
        getView().findViewById(R.id.action).setVisibility(View.GONE);
        playActionAnimation(actionInfo.getAmount());
    }

    // Image folder and Lottie json names for a status type; negative types use the "a" variants
    private String[] resourceNames(ExperienceStatus status) {
        // Accepted types are -5..-1 and 1..6. Any other type, or a null status, gives two empty
        // names. For example, type 3 gives "images_3" and "data_3.json", and type -2 gives
        // "images_2a" and "data_2a.json".
        int type = status == null ? 0 : status.getStatus();
        String[] result = new String[2];
        if (type > 6 || type < -5 || type == 0) {
            result[0] = "";
            result[1] = "";
            return result;
        }
        String imgStr = type > 0 ? "images_" + type : "images_" + Math.abs(type) + "a";
        result[0] = imgStr;
        String dataStr = type > 0 ? "data_" + type + ".json" : "data_" + Math.abs(type) + "a.json";
        result[1] = dataStr;
        return result;
    }

    private void showAction(Coupon action) {
        // The button is hidden when there is no action or no image URL, and it becomes visible
        // again on a later load that brings both.
        if (action == null || StringUtils.isEmpty(action.getActionImg())) {
            actionImg.setVisibility(View.GONE);
            return;
        }
        actionImg.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(getContext()).load(action.getActionImg()).into(actionImg);
    }

    private void playActionAnimation(int type) {
        // Amounts outside 1..3 fall back to 1, so 0 or 7 plays the water animation. Case 1 sets no
        // image folder.
        if (type > 3 || type < 1) type = 1;
        String lottie = "";
        String images = "";
        switch (type) {
            case 1:
                lottie = "data_water.json";
                images = "";
                break;
            case 2:
                lottie = "data_shovel.json";
                images = "images_shovel";
                break;
            case 3:
                lottie = "data_sun.json";
                images = "images_sun";
                break;
        }
        bottomAnimationView.setAnimation(lottie);
        if (StringUtils.isNotEmpty(images)) {
            bottomAnimationView.setImageAssetsFolder(images);
        }
        // Progress is reset so each play starts at the first frame. loop(false) makes it end after
        // one pass, which fires onAnimationEnd and with it the claim.
        bottomAnimationView.setProgress(0.0f);
        bottomAnimationView.loop(false);
        bottomAnimationView.setBaselineAlignBottom(true);
        bottomAnimationView.playAnimation();
        bottomAnimationView.setClickable(true);
        bottomAnimationView.setBackgroundColor(Color.TRANSPARENT);
    }

    private void claimReward() {
        // Sends the amount of the action held when the animation ended.
        if (actionInfo == null) return;
        // On success the detail is reloaded first, which shows the action button again if the
        // server returns an action. Then the reply's obtainValue is shown in a toast, and a
        // missing field reads as 0.
        BirthdayApi.postPlantingAction(actionInfo.getAmount(), new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, ParamRequest response) {
                loadInfo();
                JSONObject json = response.parseBody();
                int obtainValue = json.optInt("obtainValue");
                Toast toast = Toast.makeText(getContext(), "获得" + obtainValue + "幸运值", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onError(ApiException ex) {
                Toast toast = Toast.makeText(getContext(), ex.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    private void showGarden(Garden garden) {
        if (garden == null) {
            return;
        }
        // The energy is shown as the luck score, the description as the clover text, and
        // gardenImg is the clover image URL.
        gardenName.setText(garden.getName());
        gardenScore.setText("幸运值：" + garden.getEnergy());
        cloverStr.setText(garden.getDescription());
        // Without an image URL, the clover image from the previous load is kept.
        if (StringUtils.isNotEmpty(garden.getGardenImg())) {
            com.bumptech.glide.Glide.with(getContext()).load(garden.getGardenImg()).into(clovers);
        }
    }

    @org.greenrobot.eventbus.Subscribe
    public void logStatusChanged(UserEvent status) {
        // When logged in, everything is reloaded. When logged out, only the hint and the action
        // button are hidden, and the garden texts keep their last values.
        if (AppPrefs.hasToken(MyApplication.getInstance().getApplicationContext())) {
            loadInfo();
        } else {
            toastTv.setVisibility(View.GONE);
            actionImg.setVisibility(View.GONE);
        }
    }

    @OnClick({R.id.gardenName, R.id.gardenScore})
    public void gotoHistory() {
        startActivity(new Intent(getActivity(), GardenHistoryActivity.class));
    }

    private void playLottie(String imgs, String name) {
        // Sets the json and the image folder and plays once. A tap restarts it from frame zero,
        // and the click listener is replaced on every call.
        animationView.setAnimation(name);
        animationView.setImageAssetsFolder(imgs);
        animationView.loop(false);
        animationView.setBaselineAlignBottom(true);
        animationView.playAnimation();
        animationView.setClickable(true);
        animationView.setBackgroundColor(Color.TRANSPARENT);
        animationView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                animationView.setProgress(0f);
                animationView.playAnimation();
            }
        });
    }

    private void showHint(String hint, int type) {
        // Visibility depends only on whether the hint is empty, and the text and margins below are
        // set in either case.
        if (StringUtils.isEmpty(hint)) {
            toastTv.setVisibility(View.GONE);
        } else {
            toastTv.setVisibility(View.VISIBLE);
        }
        // The bottom margin in dp grows with the level and is the same for a type and its
        // negative: 1 gives 200, 3 gives 250 and 6 gives 310. -6 and any other type get 0. The
        // right margin is fixed at 60 dp.
        int margin = 0;
        switch (type) {
            case 1:
            case -1:
                margin = 200;
                break;
            case 2:
            case -2:
                margin = 220;
                break;
            case 3:
            case -3:
                margin = 250;
                break;
            case 4:
            case -4:
                margin = 270;
                break;
            case 5:
            case -5:
                margin = 290;
                break;
            case 6:
                margin = 310;
                break;
        }
        // The cast needs the hint view to sit directly inside a FrameLayout.
        FrameLayout.LayoutParams lpm = (FrameLayout.LayoutParams) toastTv.getLayoutParams();
        lpm.setMargins(0, 0, CommonUtils.dipToPx(getContext(), 60), CommonUtils.dipToPx(getContext(), margin));
        toastTv.setLayoutParams(lpm);
        toastTv.setText(hint);
    }

    @OnClick(R.id.toast)
    public void hideToast() {
        toastTv.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onActivityCreated. The cloud animator is cancelled too
        // because it repeats forever.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        if (cloudAnimator != null) cloudAnimator.cancel();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("three");
    }
}
