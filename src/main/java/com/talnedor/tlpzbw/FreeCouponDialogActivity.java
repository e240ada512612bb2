/*
 * Shows a red-packet dialog for claiming a free coupon. The trace id sent with the claim defaults
 * to "freecoupon" and can be replaced by the "trace" extra, then by an "r" key in the JSON from
 * parseIntentJson. When the claim succeeds, the dialog broadcasts com.free.coupon and then either
 * switches to its success view or closes, depending on the "from" extra. When it fails, the dialog
 * closes only for FROM_FINISH_ON_FAIL. Two more buttons open the tarot and dice screens.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONObject;

public class FreeCouponDialogActivity extends BaseActivity {
    private ImageView closeButton;
    private ImageView successCloseButton;
    private Button getButton;
    private View redbagLayout;
    private View successView;
    private Button tarotButton;
    private Button diceButton;
    private String couponId;
    /**
     * The fallback trace, used when neither the intent extra nor the JSON "r" key gives one.
     */
    private String traceId = "freecoupon";
    /**
     * Read from the "from" extra in initViews and defaults to 0. It decides whether the dialog
     * closes after a claim or shows its success view.
     */
    private int fromSource;
    /**
     * Left unset, so it is 0, which matches the default of the "from" extra and case 0 of the
     * success switch.
     */
    public static int FROM_NONE;
    /**
     * With this source, the dialog closes after every claim attempt: on success through case 1,
     * and on a failed status or an error through the checks on FROM_FINISH_ON_FAIL.
     */
    public static int FROM_FINISH_ON_FAIL = 1;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_red_bag);
        ButterKnife.bind(this);
        String trace = this.getIntent().getStringExtra("trace");
        if (!TextUtils.isEmpty(trace)) {
            this.traceId = trace;
        }

        // Runs after the "trace" extra is read, so an "r" key in the JSON takes priority over that
        // extra.
        JSONObject jsonObject = this.parseIntentJson();
        if (jsonObject != null && jsonObject.has("r")) {
            this.traceId = jsonObject.optString("r");
        }

        this.initViews();
    }

    private void initViews() {
        Intent intent = this.getIntent();
        if (intent != null) {
            // An absent extra gives 0, the same as FROM_NONE.
            this.fromSource = intent.getIntExtra("from", 0);
        }

        this.closeButton = (ImageView) this.findViewById(R.id.tv_close);
        this.successCloseButton = (ImageView) this.findViewById(R.id.tv_close_success);
        this.getButton = (Button) this.findViewById(R.id.btn_get);
        this.redbagLayout = this.findViewById(R.id.rl_redbag_layout);
        this.successView = this.findViewById(R.id.icd_success);
        this.tarotButton = (Button) this.findViewById(R.id.btn_ask_tarot);
        this.diceButton = (Button) this.findViewById(R.id.btn_ask_dice);
        // Logs the askhongbao event each time the dialog opens.
        CommonUtils.trackEvent(this, "askhongbao");
        this.bindListeners();
    }

    private void bindListeners() {
        this.closeButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FreeCouponDialogActivity.this.finish();
            }
        });
        this.successCloseButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                FreeCouponDialogActivity.this.finish();
            }
        });
        this.getButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Sends the trace id chosen in onCreate. onStart does nothing here, so no loading
                // dialog is shown while the claim is in flight.
                BirthdayApi.claimFreeCoupon(FreeCouponDialogActivity.this.traceId, new ResultCallback<ParamRequest>() {
                    public void onStart() {
                    }

                    public void onResult(int pageIndex, ParamRequest result) {
                        if (!FreeCouponDialogActivity.this.isFinishing()) {
                            // The server message is shown only when it is not empty, whether or
                            // not the claim succeeded.
                            if (!TextUtils.isEmpty(result.getParam("msg"))) {
                                FreeCouponDialogActivity.this.showShortToast(result.getParam("msg"));
                            }

                            // A status of "0" is handled as a successful claim.
                            if (result.getParam("status").equals("0")) {
                                FreeCouponDialogActivity.this.couponId = result.getParam("coupon_id");
                                // Sends a broadcast with the com.free.coupon action. The coupon id
                                // is not put into the intent.
                                FreeCouponDialogActivity.this.sendBroadcast(new Intent("com.free.coupon"));
                                // Sources 0 and any other value swap the red packet for the
                                // success view. Source 1 closes the dialog instead.
                                switch (FreeCouponDialogActivity.this.fromSource) {
                                    case 0:
                                        FreeCouponDialogActivity.this.redbagLayout.setVisibility(View.GONE);
                                        FreeCouponDialogActivity.this.successView.setVisibility(View.VISIBLE);
                                        break;
                                    case 1:
                                        FreeCouponDialogActivity.this.finish();
                                        break;
                                    default:
                                        FreeCouponDialogActivity.this.redbagLayout.setVisibility(View.GONE);
                                        FreeCouponDialogActivity.this.successView.setVisibility(View.VISIBLE);
                                }
                            } else if (FreeCouponDialogActivity.this.fromSource == FreeCouponDialogActivity.FROM_FINISH_ON_FAIL) {
                                FreeCouponDialogActivity.this.finish();
                            }

                        }
                    }

                    // A request error shows the error message and follows the same close rule as a
                    // failed status.
                    public void onError(ApiException e) {
                        if (!FreeCouponDialogActivity.this.isFinishing()) {
                            FreeCouponDialogActivity.this.showShortToast(e.getMessage());
                            if (FreeCouponDialogActivity.this.fromSource == FreeCouponDialogActivity.FROM_FINISH_ON_FAIL) {
                                FreeCouponDialogActivity.this.finish();
                            }
                        }
                    }
                });
            }
        });
        this.tarotButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Logs the tarot entry event with the label redbeg before opening the tarot
                // screen.
                CommonUtils.trackEvent(FreeCouponDialogActivity.this, "ask_taro_enter", "redbeg");
                FreeCouponDialogActivity.this.startActivity(new Intent(FreeCouponDialogActivity.this, TarotDisabuseActivity.class));
            }
        });
        this.diceButton.setOnClickListener(new View.OnClickListener() {
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                CommonUtils.trackEvent(FreeCouponDialogActivity.this, "ask_shaizi_enter", "redbeg");
                Intent intent = new Intent(FreeCouponDialogActivity.this, DiceGameActivity.class);
                // Tags the dice screen's intent with a trace extra of coupon_dice_old.
                intent.putExtra("trace", "coupon_dice_old");
                FreeCouponDialogActivity.this.startActivity(intent);
            }
        });
    }
}
