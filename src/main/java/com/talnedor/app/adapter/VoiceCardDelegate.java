/*
 * Drives a home card for voice content. Tapping the card opens MainFrameActivity at position 2.
 * The first bind after creation or update sets up a looping animation: the phone icon shakes, the
 * radar scan restarts when the shake ends, and each finished scan shakes the icon again. Every
 * bind also requests three voice users and loads their name values as images into the three
 * avatars. update clears the animation flag and calls refresh, so the next bind sets the loop up
 * again.
 */
package com.talnedor.app.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.MainFrameActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemPage;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Show;
import com.talnedor.tlpzbw.view.RadarView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

public class VoiceCardDelegate extends BaseModule {
    /**
     * Keeps the loop from being set up again on every bind. Only update resets it.
     */
    private boolean animationStarted = false;

    public static VoiceCardDelegate newInstance() {
        VoiceCardDelegate fragment = new VoiceCardDelegate();
        return fragment;
    }

    @Override
    public void update(Object data) {
        // The flag is cleared before refresh so the rebind that follows starts a fresh shake and
        // attaches new listeners.
        animationStarted = false;
        refresh();
    }

    @Override
    protected IViewHolder createHolder(ViewGroup parent) {
        View view = View.inflate(activity, R.layout.movement_module_voice, null);
        return new VoiceViewHolder(view);
    }

    @Override
    protected void bindHolder(IViewHolder holder) {
        final VoiceViewHolder holder1 = (VoiceViewHolder) holder;
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(activity, MainFrameActivity.class);
                // Passes position 2 to MainFrameActivity. SINGLE_TOP reuses the activity if it is
                // already on top, and NO_USER_ACTION stops onUserLeaveHint from being called on
                // the activity being left.
                intent.putExtra("position", 2);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                activity.startActivity(intent);
            }
        });
        if (!animationStarted) {
            animationStarted = true;
            // The phone icon shakes, then the radar sweeps; each finished sweep shakes the icon again.
            final ObjectAnimator animator = ObjectAnimator.ofFloat(holder1.phoneIcon, "rotation", 0, -15, 0, 15, 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(300);
            // The listener is added after start but still receives the end event, which comes 300
            // ms later.
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Each time the shake ends, the scan is stopped and started again.
                    holder1.radarView.stopScan();
                    holder1.radarView.startScan();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            holder1.radarView.setAnimationListener(new RadarView.RadarAnimationListener() {
                @Override
                public void onScanEnd() {
                    // Closes the loop: a finished scan replays the same shake animator, whose end
                    // restarts the scan.
                    animator.start();
                }

                @Override
                public void onScanStart() {

                }
            });
        }
        loadHeadAvatars(holder1);
    }

    private void loadHeadAvatars(final VoiceViewHolder holder1) {
        // Asks for page 0, with 0 also passed as the second argument, and a size of 3, one per
        // avatar slot.
        final int page = 0;
        final int pageSize = 3;
        BirthdayApi.getVoiceUsers(page, page, pageSize, new ResultCallback<ItemPage>() {
            @Override
            public void onResult(int code, ItemPage result) {
                // The result is dropped once the activity is finishing, so no image loads start
                // for a closing screen.
                if (activity.isFinishing()) {
                    return;
                }
                if (result != null && result.getItems() != null) {
                    // A slot is filled only when the result has an entry at that index with a
                    // non-null name. Each entry is cast to Show, and its name is loaded as the
                    // image source. Slots without data keep whatever they showed before.
                    if (result.getItems().size() > 0 && ((Show) result.getItems().get(0)).getName() != null) {
                        Glide.with(activity).load(((Show) result.getItems().get(0)).getName())
                                .centerCrop()
                                .crossFade()
                                .into(holder1.avatarOne);
                    }
                    if (result.getItems().size() > 1 && ((Show) result.getItems().get(1)).getName() != null) {
                        Glide.with(activity).load(((Show) result.getItems().get(1)).getName())
                                .centerCrop()
                                .crossFade()
                                .into(holder1.avatarTwo);
                    }
                    if (result.getItems().size() > 2 && ((Show) result.getItems().get(2)).getName() != null) {
                        Glide.with(activity).load(((Show) result.getItems().get(2)).getName())
                                .centerCrop()
                                .crossFade()
                                .into(holder1.avatarThree);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {

            }
        });
    }

    /**
     * Caches the card's views once per inflated layout for bindHolder and loadHeadAvatars.
     */
    private class VoiceViewHolder extends IViewHolder {
        private TextView titleView;
        private RelativeLayout headerLayout;
        private CircleImageView avatarOne;
        private CircleImageView avatarTwo;
        private CircleImageView avatarThree;
        private RadarView radarView;
        private CircleImageView phoneIcon;

        public VoiceViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.tv_title);
            headerLayout = (RelativeLayout) view.findViewById(R.id.rl_three_head);
            avatarOne = (CircleImageView) view.findViewById(R.id.avatar_one);
            avatarTwo = (CircleImageView) view.findViewById(R.id.avatar_two);
            avatarThree = (CircleImageView) view.findViewById(R.id.avatar_three);
            radarView = (RadarView) view.findViewById(R.id.iv_phone_radar);
            phoneIcon = (CircleImageView) view.findViewById(R.id.iv_phone);
        }
    }

}
