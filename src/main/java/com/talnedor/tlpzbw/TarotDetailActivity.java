/*
 * Shows one tarot card reading and lets the user share it as a composed image or move on to the
 * main screen. The card comes from the launching intent's "detail" extra or, if that is absent,
 * from a token-authenticated fetch. Either way, bindDetail fills the inflated rootView and turns
 * on the card image's drawing cache. Sharing starts a service, posts an event and checks storage
 * permission; it then loads share content, draws the card snapshot and a loaded image into a file
 * through ShareImageBuilder, and hands that path to ShareUtil. Closing and the jieLayout action
 * both end in showSubscribeReminder, which finishes the activity once the subscription choice is
 * settled.
 */
package com.talnedor.tlpzbw;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.TarotCard;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ShareImageBuilder;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.tlpzbw.service.MainActionService;
import com.talnedor.tlpzbw.view.TalorTextView;
import com.talnedor.tlpzbw.view.TarotAnyuLayout;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

public class TarotDetailActivity extends BaseActivity {
    /**
     * Path of the last image built for sharing; it is written in onResourceReady and then copied
     * into the ShareInfo summary.
     */
    private String sharePath;
    /**
     * Inflated layout that all card views, listeners and the share snapshot are looked up from; it
     * is set once in onCreate before anything else uses it.
     */
    private View rootView;

    /**
     * Card being shown; it stays null until it arrives from the intent or the fetch, and the share
     * image step returns early while it is still null.
     */
    TarotCard detail;
    /**
     * Two alternative labels switched by updateCouponState, so that one is VISIBLE while the other
     * is GONE.
     */
    private TextView shareTextView, couponTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.tarotdetail_layout, null);
        rootView.findViewById(R.id.share).setOnClickListener(v -> onShareClick(v));
        rootView.findViewById(R.id.close).setOnClickListener(v -> onCloseClick(v));
        setContentView(rootView);
        // Looked up through the activity only after setContentView, because the window holds
        // rootView from that point on.
        shareTextView = (TextView) findViewById(R.id.tv_share);
        couponTextView = (TextView) findViewById(R.id.tv_share_counpon);
        // Runs after both labels are found, so the coupon callback can reach them; the callback
        // also null-checks them.
        loadDetail();
    }

    final void onShareClick(View view) {
        shareTarot();
    }

    final void onCloseClick(View view) {
        // Close does not finish directly; the reminder path decides when finish runs.
        showSubscribeReminder();
    }

    private void shareTarot() {
        // The service start and the event post happen on every tap, before the permission check
        // and whatever its outcome.
        Intent intent = new Intent(getApplicationContext(), MainActionService.class);
        startService(intent);
        LiveEventBus.get().with("start_tarot_share", String.class).post("start_tarot_share");
        // When requestPermissions returns true, the image is built now; otherwise
        // onRequestPermissionsResult, with the same request code 1, resumes sharing once the
        // permission is granted.
        if (CommonUtils.requestPermissions(this, 1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            shareSignImage();
        }
    }


    private void shareSignImage() {
        ShareUtil shareUtil = new ShareUtil();
        // Content is fetched under the "tarot_sign" key; both callbacks return early if the
        // activity is finishing, so the views of a closing screen are not touched.
        shareUtil.fetchShareContent(this, "tarot_sign", new ShareUtil.ShareDataCallback() {
            @Override
            public void onContentLoaded(final ShareInfo shareInfo, final ArrayList<String> shareMsgType) {
                if (isFinishing()) return;

                final ImageView imageView = rootView.findViewById(R.id.img);
                final ImageView qrView = rootView.findViewById(R.id.erweima);
                // The summary first serves as the address of the image to load; after composing,
                // it is overwritten with the local sharePath, so the shared summary is the built
                // file.
                com.bumptech.glide.Glide.with(TarotDetailActivity.this).load(shareInfo.getSummary()).into(new com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(@NonNull GlideDrawable resource, @Nullable GlideAnimation<? super GlideDrawable> transition) {
                        // detail is checked because the share button can be tapped before
                        // bindDetail has run.
                        if(isFinishing() || detail == null)return;
                        qrView.setImageDrawable(resource);
                        // Copies the img view's drawing cache, which bindDetail turned on;
                        // createBitmap makes a separate bitmap, so later cache changes do not
                        // alter it.
                        Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
                        sharePath = ShareImageBuilder.buildTarotDetailImage(TarotDetailActivity.this, bitmap, detail, resource);
                        shareInfo.setSummary(sharePath);
                        int[] shareTypeList = shareUtil.parseShareTypeList(shareMsgType);
                        if (shareTypeList.length == 1) {
                            // there is only one option to share in the list
                            ShareUtil.ShareItem item = shareUtil.createShareItem(shareTypeList[0]);
                            shareUtil.dispatchShare(item, shareInfo, TarotDetailActivity.this);
                        } else {
                            // Any length other than one, including zero, opens the chooser with no
                            // extra function handlers.
                            shareUtil.showShareWithFunctions(TarotDetailActivity.this, shareInfo, shareTypeList,null,null);
                        }
                    }
                });
            }

            @Override
            public void onContentError(String error) {
                if (isFinishing()) return;
                showShortToast(error);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 matches the one shareTarot passes; only the first permission and the
        // first result are checked, and a denial simply ends the share.
        if (requestCode == 1) {
            if (permissions.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                shareSignImage();
            }
        }
    }

    private void loadDetail() {
        // Started before the card lookup, so the coupon labels update on both the intent path and
        // the fetch path.
        updateCouponState();

        // A card passed in the intent skips the network entirely.
        detail = (TarotCard) getIntent().getSerializableExtra("detail");
        if (detail != null) {
            bindDetail(detail, rootView);
        } else {
            // The loading dialog opened in onStart is closed in every later branch: fetch result,
            // fetch error or token error.
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(AuthToken token) {

                    BirthdayApi.fetchTarotDetail(token.getToken(), token.getUserId(), null, new ResultCallback<TarotCard>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onResult(int count, TarotCard result) {
                            if (isFinishing()) return;
                            // Stored before binding, so that sharing can use the card from here
                            // on.
                            detail = result;
                            // Pairs with showLoadingDialog in the token callback's onStart.
                            dismissLoading();
                            bindDetail(result, rootView);
                        }

                        @Override
                        public void onError(final ApiException error) {
                            if (isFinishing()) return;
                            dismissLoading();
                            showShortToast(error.getMessage());
                        }
                    });
                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    showShortToast(e.getMessage());
                }

            });
        }

    }

    /**
     * Chooses between the plain share label and the coupon label from today's coupon count. A
     * count above zero, for example 1, shows the coupon label and hides the share label, while 0
     * or an error shows only the share label. A null result leaves both labels as the layout set
     * them.
     */
    private void updateCouponState() {
        BirthdayApi.fetchCouponsTodayCount(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int count, ParamRequest result) {
                if (isFinishing()) return;
                if (result != null) {
                    ParamRequest request = result;
                    // The count arrives as a string parameter and is parsed as a decimal int
                    // before the comparison.
                    if (Integer.parseInt(request.getParam("count")) > 0) {
                        if (shareTextView != null) {
                            shareTextView.setVisibility(View.GONE);
                        }
                        if (couponTextView != null) {
                            couponTextView.setVisibility(View.VISIBLE);
                            couponTextView.setText("分享得提问券");
                        }
                    } else {
                        if (shareTextView != null) {
                            shareTextView.setVisibility(View.VISIBLE);
                        }
                        if (couponTextView != null) {
                            couponTextView.setVisibility(View.GONE);
                        }

                    }
                }
            }

            @Override
            public void onError(final ApiException error) {
                if (isFinishing()) return;
                if (shareTextView != null) {
                    shareTextView.setVisibility(View.VISIBLE);
                }
                if (couponTextView != null) {
                    couponTextView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Fills every card field in rootView, then reveals the action bar and wires its two buttons;
     * the parameters shadow the fields of the same names.
     */
    private void bindDetail(TarotCard detail, View rootView) {
        TalorTextView yiTextView = rootView.findViewById(R.id.yi);
        TalorTextView jiTextView = rootView.findViewById(R.id.ji);
        TextView nameTextView = rootView.findViewById(R.id.name2);
        TextView nameTextView2 = rootView.findViewById(R.id.name);
        ImageView tarot = rootView.findViewById(R.id.img);
        // Turned on here so that shareSignImage can later copy the rendered card from
        // getDrawingCache.
        tarot.setDrawingCacheEnabled(true);
        // Loaded with the application context, so the Glide request is not tied to this activity's
        // lifecycle.
        com.bumptech.glide.Glide.with(getApplicationContext()).load(detail.getUrl()).into(tarot);
        ((TextView) rootView.findViewById(R.id.positionStr)).setText(detail.getOrientationText());
        nameTextView.setText(detail.getTitle());
        // Joins title and orientation with a slash; for example, title "The Sun" with orientation
        // "Upright" shows "The Sun/Upright".
        nameTextView2.setText(detail.getTitle() + "/" + detail.getOrientationText());
        ((TextView) rootView.findViewById(R.id.lunarDate)).setText(detail.getLunarDate());
        ((TextView) rootView.findViewById(R.id.mingyunzhilun)).setText(detail.getThumbUrl());
        ((TextView) rootView.findViewById(R.id.solarMonth)).setText(detail.getSolarMonth());
        ((TextView) rootView.findViewById(R.id.year)).setText(detail.getYear());
        ((TextView) rootView.findViewById(R.id.day)).setText(detail.getDay());
        ((TarotAnyuLayout) rootView.findViewById(R.id.anyuLayout)).setContent(detail.getAnyuText());
        yiTextView.setContent(detail.getYiText());
        jiTextView.setContent(detail.getJiText());
        // The erweima container is hidden on screen, but shareSignImage still sets a drawable on
        // the view inside it.
        rootView.findViewById(R.id.rl_erweima).setVisibility(View.GONE);

        rootView.findViewById(R.id.actionLayout).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.jieLayout).setOnClickListener(v -> onJieqianClick(v));
        // The shareLayout button shares exactly like the top share button, by way of
        // onAgreementClick.
        rootView.findViewById(R.id.shareLayout).setOnClickListener(v -> onAgreementClick(v));
    }

    final void onJieqianClick(View view) {
        // The event is tracked on every tap, before the login check.
        CommonUtils.trackEvent((Context) this,"jieqian_count");
        // Logged-out users are sent to login instead, and this screen stays open.
        if (!isLoggedIn()) {
            promptLogin();
            return;
        }

        openMainFrame();
    }

    final void onAgreementClick(View view) {
        shareTarot();
    }


    /**
     * Opens MainFrameActivity with position 0, marks this activity's result as OK, and then asks
     * about the reminder; setResult runs before any finish, so the caller receives RESULT_OK.
     */
    private void openMainFrame() {
        Intent intent = new Intent();
        intent.setClass(this, MainFrameActivity.class);
        // SINGLE_TOP reuses a MainFrameActivity already at the top of the stack instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("position", 0);
        startActivity(intent);
        setResult(RESULT_OK);
        showSubscribeReminder();
    }

    /**
     * Already-subscribed users leave at once. Otherwise a two-button dialog appears and both
     * buttons finish; the first also stores the subscription, so later closes skip the dialog.
     */
    private void showSubscribeReminder() {
        if (AppPrefs.isSubscriptionTarot(this)) {
            finish();
            return;
        }
        DialogUtils.showTwoButtonDialogWithTitle(this, "提示", "是否订阅日签提醒？", "订阅", v -> {
            AppPrefs.setSubscriptionTarot(this, true);
            finish();
        }, "算了", v -> {
            finish();
        });
    }

    /**
     * Shows a short login prompt and opens LoginActivity without finishing this screen.
     */
    private void promptLogin() {
        showShortToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
    }

}
