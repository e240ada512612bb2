/*
 * Runs one voice call between this user and one peer, using signaling for invitations and an RTC
 * engine for the audio. callType 0 shows the incoming layout, where accepting joins the channel
 * with the peer token. callType 1 shows the outgoing layout and a notice dialog; ticking and
 * continuing queries the peer's status, which triggers a server call request whose token and
 * channel feed inviteUser, and the peer's acceptance then joins the channel. When two join events
 * have been counted the in-call layout and clock start, and for outgoing calls a server check
 * starts periodic balance polling. Most end paths report to the server (end report while the
 * in-call layout is visible, cancel report otherwise) and then finish, while onDestroy releases
 * the engine, timers and observers and sends its own report.
 */
package com.talnedor.tlpzbw;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.RechargeConfig;
import com.talnedor.app.entity.CallRequestResult;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.RadarView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import de.hdodenhof.circleimageview.CircleImageView;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the accept, decline, hang-up, speaker, mute, chat and history
 * buttons. Many end paths call finishCall, so that teardown and a final server report happen in
 * onDestroy.
 */
public class VoiceActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = VoiceActivity.class.getName();

    private final int defaultCallMode = 1;
    /**
     * Set true only for callType 1, the side that sends the invitation through inviteUser. It
     * picks the end or cancel code in every role-dependent report below.
     */
    private boolean isCallee;
    /**
     * Holds the current mute state and is flipped only after muteLocalAudioStream returns 0, so
     * the flag and the icon stay in step with the engine.
     */
    private boolean micOn = true;
    /**
     * Passed as-is to setEnableSpeakerphone and flipped only when that call succeeds.
     */
    private boolean speakerOn = true;
    private boolean isPaused = false;
    /**
     * Keeps showNoBalanceDialog from opening again while it is up; onActivityResult clears it
     * after a successful recharge.
     */
    private boolean isDialogShowing = false;
    /**
     * Once set, handleUserOffline and onConnectionInterrupted do nothing, so a hang-up this side
     * or the peer has already made raises no network-loss toast or second finish.
     */
    private boolean isPeerHungUp = false;
    /**
     * Blocks the waiting-screen hang-up button for the first 3 seconds; startGuardTimer clears it
     * from a Timer thread.
     */
    private boolean isClickLocked = true;
    private boolean hasVibratePermission;
    private int callType;
    /**
     * Each count comes from onJoinChannelSuccess (own join) or onUserJoined (peer join), in either
     * order, and the value 2 switches to the in-call screen.
     */
    private int joinCount = 0; // 双方加入各算一次
    /**
     * Seconds between balance checks, taken from the wallet time in the call request result; zero
     * or below means startBillingTimer schedules nothing.
     */
    private int billingInterval;
    /**
     * Playback volume passed to the engine, moved in steps of 25 by the volume keys and clamped to
     * 0..400.
     */
    private int volume = 100;
    /**
     * Seconds shown on the call clock, incremented on the UI thread once per tick. A value of 720
     * or more opens the rating page in onDestroy.
     */
    private int callDuration = 0;
    private int userId;
    /**
     * Seconds since the invitation was sent, counted on the talk timer's thread. onDestroy
     * compares it against 30 in gotoChatIfLongCall.
     */
    private int talkSeconds = 0;
    private String agoraAppId;
    private String peerAccount;
    private String peerAvatar;
    private String channelName;
    /**
     * This side's RTC token, filled by the server call request and used for joinChannel after the
     * peer accepts and for onRequestToken renewals.
     */
    private String token;
    /**
     * Token the incoming side joins with on accept; the outgoing side replaces it with the request
     * result and sends it in the invitation extra.
     */
    private String peerToken;
    private String myAvatar = "";
    private String peerName;
    private String referCode;
    private String postId = "";
    private String peerAccid;
    /**
     * Every "XXX" is replaced with the peer name when the waiting dialog is first built.
     */
    private String noticeText = "感谢您对XXX和本平台的信任！一次深入的分析解读，一个全新的视角，都有可能为我们提供更多线索，帮助我们梳理思路，更好的面对问题和考验。但是，我们不得不提醒您，任何个人的建议或推测均源于个人经验或直觉，不能100%准确，也不能令您100%满意，故XXX和本平台不对任何建议或推测提供承诺或担保。XXX的言论不代表平台立场，您支付的费用用于回报XXX付出的时间和精力，以及平台的各项成本。请您理性选择，切勿迷信。如主播违规，您可以向管理员进行举报和投诉。连麦过程中严禁出现谩骂行为，涉黄赌毒、封建迷信等违法国家法律法规的行为，严禁与主播发生咨询聊天之外的任何关系，严禁私下交易，由此产生的纠纷，平台不承担相关责任。";
    /**
     * Read from the intent (default 1.0) or from JSON, then divided by 100 and truncated before it
     * is handed to the recharge page.
     */
    public double unitPrice;

    /**
     * Looping ring or tip sound, created in playRingtone and released and set to null by
     * stopRingtone.
     */
    private MediaPlayer tipPlayer;
    private AudioManager audioManager = null;
    private RtcEngine rtcEngine;
    private AgoraAPIOnlySignal signal;
    private Timer talkTimer;
    private Timer durationTimer;
    private Timer guardTimer;
    private Timer billingTimer;
    /**
     * Holds the 40-second no-answer runnable posted by inviteUser. Peer acceptance and onDestroy
     * remove it.
     */
    private Handler uiHandler = new Handler();
    private Dialog noMoneyDialog;
    private Dialog waitingDialog;
    private Vibrator vibrator;
    private TextView dialogHintView;
    private ImageView dialogCloseButton;
    private Button dialogPayButton;
    /**
     * Recharge options from the call request or the balance endpoint, reused by openRecharge and
     * passed to the recharge page.
     */
    private RechargeConfig payConfig;

    /**
     * Whether the user ticked the notice in the waiting dialog; onContinueClicked proceeds only
     * when it is true.
     */
    private boolean isNoticeChecked = false;

    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_hint)
    TextView tvHint;
    @BindView(R.id.time)
    TextView tvTime;
    @BindView(R.id.view_dot)
    View viewDot;
    @BindView(R.id.tv_ask)
    TextView tvAsk;

    @BindView(R.id.iv_background_blue)
    ImageView ivBackgroundBlue;
    @BindView(R.id.rv)
    RadarView rv;
    @BindView(R.id.rv2)
    RadarView rv2;
    @BindView(R.id.avatar)
    CircleImageView avatarView;
    @BindView(R.id.ll_call)
    RelativeLayout llCall;
    /**
     * Incoming-call layout (callType 0), holding accept and decline.
     */
    @BindView(R.id.rl_callme)
    RelativeLayout rlCallme;
    /**
     * Outgoing waiting layout (callType 1), holding the hang-up button that is locked for 3
     * seconds.
     */
    @BindView(R.id.rl_callh)
    RelativeLayout rlCallh;
    @BindView(R.id.rl_root)
    RelativeLayout rlRoot;
    @BindView(R.id.btn_call_on)
    ImageView btnCallOn;
    @BindView(R.id.btn_call_off)
    ImageView btnCallOff;
    @BindView(R.id.btn_q_history)
    TextView btnQHistory;


    /**
     * In-call layout. Its visibility serves throughout the class as the "call connected" test that
     * chooses end reports over cancel reports.
     */
    @BindView(R.id.rl_calling)
    RelativeLayout rlCalling;
    @BindView(R.id.btn_callh_off)
    ImageView btnCallhOff;

    @BindView(R.id.btn_calling_chat)
    ImageView btnCallingChat;
    @BindView(R.id.btn_calling_speaktype)
    ImageView btnCallingType;
    @BindView(R.id.btn_calling_playtype)
    ImageView ivCallingPlaytype;
    @BindView(R.id.btn_calling_off)
    ImageView btnCallingOff;
    @BindView(R.id.btn_pay)
    TextView btnPay;

    /**
     * Order matters here: intent extras must be read before initViews, which depends on callType
     * and postId, and the click guard starts before the user can reach the hang-up button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_layout);
        MyApplication.getInstance().voiceActive = true;
        ButterKnife.bind(this);
        readIntentExtras();
        initCallSetup();
        initViews();
        startGuardTimer();
        registerMessageObservers();
        requestPeerAccid();
    }

    /**
     * The signaling callback is set again on every resume, so events keep reaching this activity
     * after it returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerAgoraCallback();
        CommonUtils.applyImmersiveMode(this);
    }

    // ---------- 初始化 ----------

    private void readIntentExtras() {
        // Fills the peer and call fields from intent extras. A "json" payload from parseIntentJson
        // then overrides them.
        final Intent intent = getIntent();
        peerAccount = intent.getStringExtra("account");
        callType = intent.getIntExtra("calltype", 0);
        channelName = intent.getStringExtra("channelName");
        peerAvatar = intent.getStringExtra("avatar");
        peerToken = intent.getStringExtra("toToken");
        peerName = intent.getStringExtra("name");
        unitPrice = intent.getDoubleExtra("price", 1.0);
        referCode = intent.getStringExtra("r");
        postId = intent.getStringExtra("postId");

        // 如果有 JSON 参数，则覆盖 Intent 中的值
        JSONObject jsonObject = parseIntentJson();
        if (jsonObject != null) {
            peerAccount = jsonObject.optString("uid");
            callType = jsonObject.optInt("calltype");
            channelName = jsonObject.optString("channelName");
            peerAvatar = jsonObject.optString("avatar");
            peerToken = jsonObject.optString("toToken");
            peerName = jsonObject.optString("name");
            // optDouble gives NaN when "unitprice" is absent, so JSON launches without that key
            // carry NaN into the recharge value.
            unitPrice = jsonObject.optDouble("unitprice");
            referCode = jsonObject.optString("r");
            // optString has already given "" for a missing "r", so the launch URI's "r" query
            // parameter is used as the fallback only in that case.
            if(!jsonObject.has("r")){
                Uri uri = getIntent().getData();
                if(uri != null && uri.getQueryParameter("r")!=null){
                    referCode = uri.getQueryParameter("r");
                }
            }
            postId = jsonObject.optString("postId");
        }

        // Nulls become "" so later string concatenation, equals and isEmpty checks do not throw.
        // token is never read from the intent, so it stays "" until the call request result sets
        // it.
        peerAccount = peerAccount == null ? "" : peerAccount;
        peerAvatar = peerAvatar == null ? "" : peerAvatar;
        channelName = channelName == null ? "" : channelName;
        token = token == null ? "" : token;
    }

    /**
     * checkAndRequestPermission returns true only when the permission is already granted.
     * Otherwise a request is issued and the step it guards waits for onRequestPermissionsResult
     * under the same request code.
     */
    private void initCallSetup() {
        agoraAppId = getResources().getString(R.string.agora_app_id);
        userId = MyApplication.getInstance().getAccount().getUid();

        initAudioSession();
        if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, 22)) initRtc();
        if (checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, 25)) routeAudioByOs();
        if (checkAndRequestPermission(Manifest.permission.VIBRATE, 26)) hasVibratePermission = true;

        // Sent to the peer as "avatar" in the invitation extra.
        myAvatar = MyApplication.getInstance().getUserInfo().getAvatar();
    }

    private void initAudioSession() {
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * observeForever is not tied to the lifecycle, so both observers stay active until onDestroy
     * removes them.
     */
    private void registerMessageObservers() {
        LiveEventBus.get().with("immessage", IMMessage.class).observeForever(messageObserver);
        LiveEventBus.get().with("dismiss_notice", String.class).observeForever(dismissObserver);
    }

    /**
     * Shows the unread dot only for a message whose session id equals the peer's accid. A null
     * message, or an accid not yet loaded, leaves the dot unchanged.
     */
    private Observer<IMMessage> messageObserver = new Observer<IMMessage>() {
        @Override
        public void onChanged(@Nullable IMMessage message) {
            if (!VoiceActivity.this.isFinishing() && viewDot != null) {
                if (message != null && peerAccid != null) {
                    if (!message.getSessionId().equals(peerAccid)) {
                        return;
                    }
                    viewDot.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * Restores immersive mode when the "dismiss_notice_dismiss" event arrives.
     */
    private Observer<String> dismissObserver = new Observer<String>() {
        @Override
        public void onChanged(@Nullable String param) {
            if (param != null && param.equals("dismiss_notice_dismiss")) {
                CommonUtils.applyImmersiveMode(VoiceActivity.this);
            }
        }
    };

    /**
     * Looks up the peer's IM account id, which filters unread messages and opens the chat page. A
     * failure leaves peerAccid null, so the dot never appears.
     */
    private void requestPeerAccid() {
        BirthdayApi.getAccid(peerAccount, new ResultCallback<ParamRequest>() {

            @Override
            public void onResult(int statusCode, ParamRequest result) {
                if (isFinishing()) {
                    return;
                }
                peerAccid = result.getParam("accid");
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) {
                    return;
                }
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Applies routing only below Android O. callType 1 goes to the earpiece and any other type to
     * the loudspeaker; on O and later this method changes nothing.
     */
    @SuppressWarnings("deprecation")
    private void routeAudioByOs() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            if (callType == 1) {
                routeAudioToEarpiece();
            } else {
                routeAudioToSpeaker();
            }
        }
    }

    /**
     * On Lollipop and later the status bar is cleared to transparent. Both radar animations start,
     * and the pay and question-history buttons are wired only for callType 1.
     */
    private void initViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.transparent));
        }
        rv.startScan();
        rv2.startScan();
        setupByCallType();
        btnCallOn.setOnClickListener(this);
        btnCallOff.setOnClickListener(this);
        if (callType == 1) {
            btnPay.setVisibility(View.VISIBLE);
            btnPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openRecharge();
                }
            });
        } else {
            btnPay.setVisibility(View.GONE);
        }
        if (callType == 1) {
            btnQHistory.setVisibility(View.VISIBLE);
            btnQHistory.setOnClickListener(this);
        }
    }

    // ---------- UI 状态切换 ----------

    private void setupByCallType() {
        playRingtone();
        switch (callType) {
            case 0:
                isCallee = false;
                showOnlyView(rlCallme);
                tvAsk.setVisibility(TextUtils.isEmpty(postId) ? View.GONE : View.VISIBLE);
                break;
            case 1:
                isCallee = true;
                showOnlyView(rlCallh);
                bindCallHostButtons();
                showWaitingDialog();
                break;
            default:
                break;
        }
        tvName.setText(peerName);
        Glide.with(this).load(peerAvatar).centerCrop().crossFade().into(avatarView);
        tvAsk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQuestionDetail();
            }
        });
    }

    /**
     * Does nothing when postId is empty; otherwise opens the question detail page with a slide-in
     * animation.
     */
    private void openQuestionDetail() {
        if (TextUtils.isEmpty(postId)) return;
        Intent intent = new Intent(this, QuestionDetailActivity.class);
        intent.putExtra("postId", postId);
        startActivity(intent);
        overridePendingTransition(R.anim.anim_right_in, 0);
    }

    /**
     * Any exception from creating or starting the player is caught, so a failed sound does not
     * stop call setup. Each call creates a new looping player.
     */
    private void playRingtone() {
        try {
            tipPlayer = MediaPlayer.create(this, R.raw.chatting_tip_sounds);
            tipPlayer.setLooping(true);
            tipPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---------- 点击事件 ----------

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Accepts the invitation over signaling and joins the RTC channel with the peer token.
            // The button is disabled so a second tap cannot join twice.
            case R.id.btn_call_on:
                signal.channelInviteAccept(channelName, "" + peerAccount, 0, "");
                joinChannel(peerToken);
                btnCallOn.setEnabled(false);
                if (isFinishing()) return;
                showLoadingDialog();
                break;

            // Sends a refusal, reports a cancel with action 2 and finishes.
            case R.id.btn_call_off:
                refuseCall();
                break;

            // During the first 3 seconds the tap only shows a toast. After that it ends the
            // invitation and reports cancel action 1, and the activity finishes.
            case R.id.btn_callh_off:
                if (isClickLocked) {
                    showShortToast("操作频繁 请稍后");
                } else {
                    signal.channelInviteEnd(channelName, "" + peerAccount, 0);
                    Log.i(TAG, "channelInviteEnd:" + channelName);
                    reportCallStart(1, null);
                    finishCall();
                }
                break;

            // isPeerHungUp is set first so the offline and interruption callbacks that follow this
            // hang-up are ignored.
            case R.id.btn_calling_off:
                isPeerHungUp = true;
                cancelCall();
                break;

            // The current flag is passed unchanged and flipped only when the engine returns 0. For
            // example, starting from true, the first tap sends true, the flag becomes false and
            // the icon_voice_playa2 icon is shown.
            case R.id.btn_calling_playtype:
                if (rtcEngine.setEnableSpeakerphone(speakerOn) == 0) {
                    speakerOn = !speakerOn;
                    if (speakerOn) {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(
                                R.drawable.icon_voice_outa));
                    } else {
                        ivCallingPlaytype.setBackground(getResources().getDrawable(
                                R.drawable.icon_voice_playa2));
                    }
                } else {
                    showToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;

            // Passing micOn as the mute flag means a mic that is on gets muted. On success the
            // flag flips and the icon switches to zeroa2; a nonzero return only shows a toast.
            case R.id.btn_calling_speaktype:
                if (rtcEngine.muteLocalAudioStream(micOn) == 0) {
                    micOn = !micOn;
                    if (micOn) {
                        btnCallingType.setBackground(getResources().getDrawable(
                                R.drawable.icon_voice_zeroa));
                    } else {
                        btnCallingType.setBackground(getResources().getDrawable(
                                R.drawable.icon_voice_zeroa2));
                    }
                } else {
                    showToast("操作失败，请重试", Toast.LENGTH_LONG);
                }
                break;

            // Opens the IM chat with the peer's accid and hides the unread dot, since the messages
            // are about to be seen.
            case R.id.btn_calling_chat:
                IMChatActivity.startVoiceChat(this, peerAccid);
                viewDot.setVisibility(View.GONE);
                break;

            case R.id.btn_q_history:
                startActivity(new Intent(this, UserQuestionActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * MODE_NORMAL with speakerphone on sends playback to the loudspeaker.
     */
    public void routeAudioToSpeaker() {
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Uses MODE_IN_COMMUNICATION from Honeycomb onward and MODE_IN_CALL before that, both with the
     * speakerphone off.
     */
    @SuppressWarnings("deprecation")
    public void routeAudioToEarpiece() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_IN_CALL);
        }
        audioManager.setSpeakerphoneOn(false);
    }

    /**
     * Opens the rating page only for callType 1 while the in-call layout is visible, passing the
     * peer avatar, the clock's seconds and the channel. onDestroy calls it once the clock reaches
     * 720 seconds.
     */
    private void openMarkVoicePage() {
        if (callType == 1 && rlCalling.getVisibility() == View.VISIBLE) {
            Intent intent = new Intent(this, MarkVoiceActivity.class);
            intent.putExtra("avatar", peerAvatar);
            intent.putExtra("duration", callDuration);
            intent.putExtra("channel", channelName);
            startActivity(intent);
        }
    }

    // ---------- 声网信令回调 ----------

    @Override
    public void registerAgoraCallback() {
        super.registerAgoraCallback();
        if (signal == null) return;
        signal.callbackSet(new NativeAgoraAPI.CallBack() {
            @Override
            public void onLogout(final int i) {
                Log.i(TAG, "onLogout  i = " + i);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopRingtone();
                        // Only logout code 103 shows the busy toast. Every logout then reports
                        // with the fixed description "xinling_103": an end report (5 for isCallee,
                        // 6 otherwise) while in call, or a cancel report with action 9 before
                        // that.
                        if (i == 103) {
                            Toast toast = Toast.makeText(VoiceActivity.this, "语音被占线", Toast.LENGTH_LONG);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isCallee) {
                                endCallWithReason(5, "xinling_103");
                            } else {
                                endCallWithReason(6, "xinling_103");
                            }
                        } else {
                            reportCallStart(9, "xinling_103");
                        }
                        // finish runs right after the report starts, so the report's callback
                        // finds the activity finishing and skips its own finishCall.
                        if (VoiceActivity.this.isFinishing()) return;
                        finish();
                    }
                });
            }

            @Override
            public void onLoginSuccess(int i, int i1) {
                super.onLoginSuccess(i, i1);
            }

            @Override
            public void onInviteReceivedByPeer(String channelID, String account, int i) {
                Log.i(TAG, "onInviteReceivedByPeer  channelID = " + channelID + "  account = " + account);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }

            @Override
            public void onInviteEndByPeer(final String channelID, String account, int i, String s2) {
                super.onInviteEndByPeer(channelID, account, i, s2);
                Log.i(TAG, "onInviteEndByPeer  channelID = " + channelID + "  account = " + account);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToast("对方已挂断", Toast.LENGTH_LONG);
                        isPeerHungUp = true;
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isCallee) {
                                endCallWithReason(4, "");
                            } else {
                                endCallWithReason(3, "");
                            }
                        } else {
                            if (isCallee) {
                                reportCallStart(1, "");
                            } else {
                                reportCallStart(2, "");
                            }
                        }
                    }
                });
            }

            @Override
            public void onInviteAcceptedByPeer(final String channelID, String account, int i, String s2) {
                super.onInviteAcceptedByPeer(channelID, account, i, s2);
                Log.i(TAG, "onInviteAcceptedByPeer  channelID = " + channelID + "  account = " + account);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        channelName = channelID;
                        try {
                            uiHandler.removeCallbacksAndMessages(null);
                        } catch (Exception e) {
                        }
                        joinChannel(token);
                    }
                });
            }

            @Override
            public void onInviteEndByMyself(String channelID, String account, int i) {
                super.onInviteEndByMyself(channelID, account, i);
                Log.i(TAG, "onInviteEndByMyself  channelID = " + channelID + "  account = " + account);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isPeerHungUp = true;
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isCallee) {
                                endCallWithReason(3, "");
                            } else {
                                endCallWithReason(4, "");
                            }
                        }
                    }
                });
            }

            @Override
            public void onInviteFailed(String channelID, String account, int i, int i1, String extra) {
                Log.i(TAG, "onInviteFailed  channelID = " + channelID + " account = " + account + " s2: " + extra + " i1: " + i1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            int require = jsonObject.optInt("_require_peer_online");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(final String s, final int i, String s1) {
                Log.e(TAG, "onError s = " + s + " i = " + i + " s1 = " + s1);
                String reason = "xinling_" + i;
                runOnUiThread(() -> {
                    if (s.equals("query_user_status")) {
                        Toast toast = Toast.makeText(VoiceActivity.this, "请重试", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        finish();
                        return;
                    }
                    if (rlCalling.getVisibility() == View.VISIBLE) {
                        if (isCallee) {
                            endCallWithReason(5, reason);
                        } else {
                            endCallWithReason(6, reason);
                        }
                    } else {
                        reportCallStart(9, reason);
                    }
                    finish();
                });
            }

            @Override
            public void onQueryUserStatusResult(final String name, final String status) {
                Log.i(TAG, "onQueryUserStatusResult name = " + name + " status = " + status);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status.equals("1")) {
                        } else if (status.equals("0")) {
                        }
                        queryCallStatus(peerAccount, status);
                    }
                });

            }

            @Override
            public void onChannelJoined(String channelID) {
                super.onChannelJoined(channelID);
                Log.i(TAG, "onChannelJoined  channelID = " + channelID);
            }

            @Override
            public void onChannelUserLeaved(String account, int uid) {
                super.onChannelUserLeaved(account, uid);
                Log.i(TAG, "onChannelUserLeaved  channelID = ");
            }

            @Override
            public void onChannelLeaved(String channelID, int i) {
                super.onChannelLeaved(channelID, i);
                Log.i(TAG, "onChannelLeaved  channelID = ");
            }

            @Override
            public void onInviteRefusedByPeer(String s, String s1, int i, String s2) {
                super.onInviteRefusedByPeer(s, s1, i, s2);
                Log.i(TAG, "onInviteRefusedByPeer  channelID = ");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callType == 1) {
                            showToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
                        }
                        finishCall();
                    }
                });
            }
        });
    }

    /**
     * Acts only while the player is playing. The field is set to null so the next playRingtone
     * creates a new player.
     */
    private void stopRingtone() {
        if (tipPlayer != null && tipPlayer.isPlaying()) {
            tipPlayer.stop();
            tipPlayer.release();
            tipPlayer = null;
        }
    }

    // ---------- 通话状态切换 ----------

    private void cancelCall() {
        if (signal != null) signal.channelInviteEnd(channelName, "" + peerAccount, 0);
        finishCall();
        endCallWithReason(3, "");
    }

    /**
     * Refuses with the extra {"status":0}, then reports cancel action 2 before finishing.
     */
    private void refuseCall() {
        if (signal != null)
            signal.channelInviteRefuse(channelName, "" + peerAccount, 0, "{\"status\":0}");
        reportCallStart(2, "");
        finishCall();
    }

    /**
     * Runs once two join events have been counted. The in-call buttons are bound only here, so
     * mute, speaker, chat and hang-up cannot act before the channel is shared. The clock starts
     * from 0.
     */
    private void startCallScreen() {
        dismissLoading();
        CommonUtils.applyImmersiveMode(VoiceActivity.this);
        stopRingtone();

        showOnlyView(rlCalling);
        tvTime.setVisibility(View.VISIBLE);
        startDurationTimer();

        btnCallingType.setOnClickListener(this);
        btnCallingOff.setOnClickListener(this);
        ivCallingPlaytype.setOnClickListener(this);
        btnCallingChat.setOnClickListener(this);
    }

    private void bindCallHostButtons() {
        btnCallhOff.setOnClickListener(this);
    }

    /**
     * Hides the three call layouts and the clock, then shows the target. A caller that needs the
     * clock must make it visible again afterwards.
     */
    private void showOnlyView(View target) {
        rlCallh.setVisibility(View.GONE);
        rlCalling.setVisibility(View.GONE);
        rlCallme.setVisibility(View.GONE);
        tvTime.setVisibility(View.GONE);

        target.setVisibility(View.VISIBLE);
    }

    // ---------- 计时器 ----------

    private void startBillingTimer() {
        if (billingTimer == null) {
            billingTimer = new Timer();
        }
        if (billingInterval <= 0) return;
        billingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        checkBalance();
                    }
                });
            }
        }, 0, billingInterval * 1000);
    }

    /**
     * Clears the click lock 3000 ms after creation, on the Timer's own thread.
     */
    private void startGuardTimer() {
        if (guardTimer == null) {
            guardTimer = new Timer();
        }
        guardTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                isClickLocked = false;
            }
        }, 3000);
    }

    /**
     * The post-increment shows the old value, so the first tick displays 0 seconds, and after n
     * ticks callDuration equals n.
     */
    private void startDurationTimer() {
        if (durationTimer == null) {
            durationTimer = new Timer();
        }
        durationTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvTime.setText(CommonUtils.formatDuration(callDuration++));
                    }
                });
            }
        }, 0, 1000);
    }

    /**
     * Starts counting when the invitation is sent, not when the peer answers, so talkSeconds
     * includes ringing time.
     */
    private void startTalkTimer() {
        if (talkTimer == null) {
            talkTimer = new Timer();
        }
        talkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                talkSeconds++;
            }
        }, 0, 1000);
    }

    // ---------- 余额检查 ----------

    private void checkBalance() {
        BirthdayApi.getCallBalance(channelName, new ResultCallback<RechargeConfig>() {
            @Override
            public void onResult(int statusCode, RechargeConfig resp) {
                if (isFinishing()) return;
                switch (resp.getStatus()) {
                    case 1: {
                        Toast toast = Toast.makeText(VoiceActivity.this.getApplicationContext(), "余额不足1分钟", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        break;
                    }
                    case 2: {
                        Toast toast = Toast.makeText(VoiceActivity.this.getApplicationContext(), "余额不足3分钟", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        if (resp.getMessage() != null) {
                            showNoBalanceDialog(resp.getMessage());
                        }
                        break;
                    }
                    case 3:
                        finishCall();
                        break;
                    case 4: {
                        Toast toast = Toast.makeText(VoiceActivity.this.getApplicationContext(), "钱包异常", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                        finishCall();
                        break;
                    }
                    default:
                        break;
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

    // ---------- 信令业务 ----------

    private void queryCallStatus(String peerUid, String status) {
        BirthdayApi.requestCall(referCode, peerUid, status, new ResultCallback<CallRequestResult>() {

            @Override
            public void onStart() {
                if (isFinishing()) return;
            }

            @Override
            public void onResult(int statusCode, CallRequestResult result) {
                if (isFinishing()) return;
                payConfig = new RechargeConfig();
                payConfig.setItems(result.getRechargeConfig());
                token = result.getToken();
                channelName = result.getChannel();
                peerToken = result.getToToken();
                if (!TextUtils.isEmpty(peerAccount)) {
                    switch (result.getStatus()) {
                        case -1:
                            finishCall();
                            break;
                        case 0: // 呼叫成功
                            inviteUser(result);
                            break;
                        case 1: // 用户不存在
                            showToast("陪伴师不存在", Toast.LENGTH_LONG);
                            finishCall();
                            break;
                        case 2: // 忙线
                            showToast("陪伴师在通话中，请稍后在拨", Toast.LENGTH_LONG);
                            finishCall();
                            break;
                        // Status 3 keeps the activity open behind the no-balance dialog, so a
                        // recharge can retry the call through onActivityResult.
                        case 3: // 余额不足
                            if (result.getMsg() != null) showToast("钱包余额不足~", Toast.LENGTH_LONG);
                            showNoBalanceDialog(result.getMsg());
                            break;
                        case 4:
                            finishCall();
                            break;
                        case 5:
                            if (result.getMsg() != null)
                                showToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
                            finishCall();
                            break;
                        case 6:
                            showToast("陪伴师现在有事不方便接听，请稍后在拨", Toast.LENGTH_LONG);
                            finishCall();
                            break;
                        // Any status not listed shows the server message when one is present, then
                        // finishes.
                        default:
                            if (!TextUtils.isEmpty(result.getMsg()))
                                showShortToast(result.getMsg());
                            finishCall();
                            break;
                    }
                }
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                if (e.getCode() == 429) {
                    showToast("呼叫太频繁", Toast.LENGTH_LONG);
                }
                finishCall();
            }
        });
    }

    /**
     * Uses the cached recharge items when present. Otherwise it fetches them from the balance
     * endpoint and opens the page in default mode when none arrive or the request fails.
     */
    private void openRecharge() {
        if (payConfig == null || payConfig.getItems() == null) {
            BirthdayApi.getCallBalance(channelName, new ResultCallback<RechargeConfig>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int statusCode, RechargeConfig resp) {
                    if (isFinishing()) return;
                    payConfig = resp;
                    if (payConfig == null || payConfig.getItems() == null) {
                        openRechargePage(true);
                    } else {
                        openRechargePage(false);
                    }
                }

                @Override
                public void onError(ApiException e) {
                    openRechargePage(true);
                }
            });
        } else {
            openRechargePage(false);
        }
    }

    /**
     * Returns null for a null map; otherwise returns Gson's JSON object of the entries.
     */
    private String toJson(Map<String, String> dataSource) {
        if (dataSource == null) return null;
        return new Gson().toJson(dataSource);
    }

    /**
     * Sends the invitation with an extra of avatar, peer token under "toToken" (the key
     * readIntentExtras reads), nickname, and postId only when isCallee is set and postId is
     * non-empty. It then sets the billing interval and starts the talk counter. If there is no
     * acceptance within 40 seconds, the invitation ends and cancel action 7 is reported, which
     * finishes the activity.
     */
    private void inviteUser(CallRequestResult result) {
        if (!TextUtils.isEmpty(result.getChannel())) {
            Log.i(TAG, "invite:" + result.getChannel());
            Map<String, String> dataSource = new HashMap<>();
            dataSource.put("avatar", myAvatar);
            dataSource.put("toToken", peerToken);
            dataSource.put("nickname", AppPrefs.getNickname());
            if (isCallee && !TextUtils.isEmpty(postId)) {
                dataSource.put("postId", postId);
            }
            String extra = toJson(dataSource);
            signal.channelInviteUser2(result.getChannel(), peerAccount, extra);
            billingInterval = result.getWalletTime();
            startTalkTimer();
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showToast("对方未接听", Toast.LENGTH_LONG);
                    signal.channelInviteEnd(channelName, "" + peerAccount, 0);
                    reportCallStart(7, "");
                }
            }, 40000);
        } else {
            // An empty channel from the server shows a toast, and no invitation or timeout is set
            // up.
            showShortToast("聊天频道不存在");
        }
    }

    /**
     * Runs only for callType 1 once both sides have joined. Status 0 starts billing. Status -1 or
     * 3 finishes. Status 4 hides the in-call layout before finishing, so onDestroy sends a cancel
     * report instead of an end report. Status 1 reports cancel action 7. A request error reports
     * cancel action 1.
     */
    private void checkCallConnect() {
        BirthdayApi.checkCallConnected(channelName, new ResultCallback<RechargeConfig>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, RechargeConfig resp) {
                if (isFinishing()) return;
                Log.i(TAG, "connected：" + resp.getStatus());
                if (resp.getStatus() == 0) {
                    startBillingTimer();
                } else if (resp.getStatus() == -1 || resp.getStatus() == 3) {
                    finishCall();
                } else if (resp.getStatus() == 4) {
                    showToast("系统为您结算上次连麦费用，大概需要2分钟，稍候拨打~", Toast.LENGTH_LONG);
                    rlCalling.setVisibility(View.GONE);
                    finishCall();
                } else if (resp.getStatus() == 1) {
                    reportCallStart(7, "");
                } else {
                    finishCall();
                }
            }

            @Override
            public void onError(ApiException e) {
                reportCallStart(1, "");
            }
        });
    }

    /**
     * Sends the end report for this channel. The returned status does not change the outcome, and
     * the activity finishes unless it is already finishing.
     */
    private void endCallWithReason(int reason, String desc) {
        BirthdayApi.reportCallEnd(channelName, reason, desc, new ResultCallback<RechargeConfig>() {
            @Override
            public void onResult(int statusCode, RechargeConfig resp) {
                if (isFinishing()) return;
                switch (resp.getStatus()) {
                    case 0:
                        break;
                    default:
                        break;
                }
                finishCall();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                finishCall();
            }

            @Override
            public void onStart() {

            }
        });
    }

    /**
     * Sends a cancel report through reportCallCancel, then finishes unless already finishing. The
     * status branch changes nothing.
     */
    private void reportCallStart(int actionId, String desc) {
        BirthdayApi.reportCallCancel(channelName, actionId, desc, new ResultCallback<RechargeConfig>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, RechargeConfig resp) {
                if (isFinishing()) return;
                switch (resp.getStatus()) {
                    case -1:
                        break;
                    default:
                        break;
                }
                finishCall();
            }

            @Override
            public void onError(ApiException e) {
                if (isFinishing()) return;
                finishCall();
            }
        });
    }

    // ---------- RTC 初始化与加入 ----------

    private void initRtc() {
        signal = MyApplication.getInstance().getAgoraSignal();
        try {
            rtcEngine = RtcEngine.create(getBaseContext(), agoraAppId, rtcEventHandler);
        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            showShortToast("网络不好，连麦失败，请重试");
            finishCall();
        }

        rtcEngine.setDefaultAudioRoutetoSpeakerphone(false);
        rtcEngine.adjustRecordingSignalVolume(100);

        File otherDir = new File(getApplicationContext().getFilesDir().getPath() +
                "/365Shengri/agora");
        if (!otherDir.exists()) otherDir.mkdirs();
        if (rtcEngine != null) {
            try {
                rtcEngine.setLogFile(getApplicationContext().getFilesDir().getPath() +
                        "/365Shengri/agoraagoralog_timestamp.log");
            } catch (Exception e) {
                showShortToast("请授予生日管家存储权限");
            }
        }
        enableAudioOnly();
    }

    /**
     * Video is turned off before audio is enabled, so the session carries voice only.
     */
    private void enableAudioOnly() {
        rtcEngine.disableVideo();
        rtcEngine.enableAudio();
    }

    /**
     * The local account uid is used as the RTC uid. A missing engine, token or channel ends the
     * call before joining. A nonzero return from joinChannel also ends it, while success is
     * reported later through onJoinChannelSuccess.
     */
    private void joinChannel(String mToken) {
        int uid = Integer.valueOf(MyApplication.getInstance().getAccount().getUid());

        if (rtcEngine == null || TextUtils.isEmpty(mToken) || TextUtils.isEmpty(channelName)) {
            showShortToast("语音异常，请重试");
            finishCall();
            return;
        }

        int r = rtcEngine.joinChannel(mToken,
                channelName, "Extra Optional Data", uid);
        Log.i(TAG, "joinChannel enter ret :" + r);
        if (r != 0) {
            // 网络不好，连麦失败，请重试
            showShortToast("网络不好，连麦失败，请重试");
            finishCall();
        }
    }

    // ---------- RTC 回调 ----------

    private final IRtcEngineEventHandler rtcEventHandler = new IRtcEngineEventHandler() {

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            Log.i(TAG, "onFirstRemoteVideoDecoded  uid:" + uid);
        }

        @Override
        public void onUserOffline(final int uid, final int reason) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    Log.i(TAG, "onUserOffline uid: " + uid + " reason:" + reason);
                    handleUserOffline(uid, reason);
                }
            });
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onJoinChannelSuccess(String channel, final int uid, int elapsed) {
            super.onJoinChannelSuccess(channel, uid, elapsed);

            Log.i(TAG, "onJoinChannelSuccess channel: " + channel + " uid: " + uid);

            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    joinCount++;
                    if (joinCount >= 2) {
                        if (callType == 1) checkCallConnect();
                        startCallScreen();
                    }
                }
            });
        }

        @Override
        public void onRequestToken() {
            super.onRequestToken();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "onRequestToken");
                    rtcEngine.renewToken(token);
                }
            });

        }

        @Override
        public void onConnectionInterrupted() {
            super.onConnectionInterrupted();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isFinishing()) return;
                    if (isPeerHungUp) return;
                    vibrateIfAllowed();
                    showShortToast("失去网络连接");
                }
            });
        }

        @Override
        public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
            super.onNetworkQuality(uid, txQuality, rxQuality);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (txQuality == 4 || txQuality == 5 || txQuality == 6) {//真实上行网络质量不好。
                        Toast toast = Toast.makeText(VoiceActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                    if (rxQuality == 4 || rxQuality == 5 || rxQuality == 6) {
                        Toast toast = Toast.makeText(VoiceActivity.this, "目前网络质量很差，会影响通话质量，请切换网络", Toast.LENGTH_LONG);
                        toast.show();
                        VdsAgent.showToast(toast);
                    }
                }
            });
        }

        @Override
        public void onError(final int err) {
            super.onError(err);
            String reason = "yuyin_" + err;
            runOnUiThread(() -> {
                Log.e("语音错误", "错误码：" + err);
                switch (err) {
                    case 0:
                    case 101:
                    case 102:
                    case 110:
                    case 17:
                        break;
                    case 123:
                        if (signal != null)
                            signal.channelInviteEnd(channelName, "" + peerAccount, 0);
                        stopRingtone();
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            endCallWithReason(8, reason);
                        } else {
                            reportCallStart(9, reason);
                        }
                        return;
                    case 3:
                        showShortToast("网络不好，连麦失败，请重试");
                        finishCall();
                        return;
                    default:
                        if (rlCalling.getVisibility() == View.VISIBLE) {
                            if (isCallee) {
                                endCallWithReason(5, reason);
                            } else {
                                endCallWithReason(6, reason);
                            }
                        } else {
                            reportCallStart(9, reason);
                        }
                        return;
                }
                if (signal != null) signal.channelInviteEnd(channelName, "" + peerAccount, 0);
                if (callType == 1) {
                    reportCallStart(1, reason);
                } else {
                    reportCallStart(2, reason);
                }
            });
        }

        @SuppressWarnings("ConstantConditions")
        @Override
        public void onUserJoined(int uid, int elapsed) {
            super.onUserJoined(uid, elapsed);
            Log.i(TAG, "onJoinChannelSuccess uid:" + uid + "elapsed:" + elapsed);
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    joinCount++;
                    if (joinCount >= 2) {
                        if (callType == 1) checkCallConnect();
                        startCallScreen();
                    }
                }
            });
        }

        @Override
        public void onUserMuteVideo(int i, boolean b) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 22:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    checkAndRequestPermission(Manifest.permission.CAMERA, 23);
                } else {
                    showLongToast("没有音频权限");
                    finishCall();
                }
                break;
            case 24:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initRtc();
                } else {
                    showLongToast("没有存储权限");
                }
                break;
            case 25:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    routeAudioByOs();
                } else {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                        routeAudioToSpeaker();
                    }
                }
            case 26:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    hasVibratePermission = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only calls finish. Reporting and cleanup then run in onDestroy.
     */
    public void finishCall() {
        finish();
    }

    /**
     * Posts to the UI thread, so it can be called from callbacks on other threads. It uses the
     * application context.
     */
    public final void showLongToast(final String info) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                Log.i(TAG, "onActivityResult");
                if (noMoneyDialog != null) {
                    if (noMoneyDialog.isShowing()) {
                        noMoneyDialog.dismiss();
                    }
                    Log.i(TAG, "onActivityResult:dismissdialog");
                }
                isDialogShowing = false;
                if (rlCalling.getVisibility() != View.VISIBLE) {
                    Log.i(TAG, "onActivityResult:playAudio:queryUserStatus");
                    playRingtone();
                    signal.queryUserStatus(peerAccount);
                }
            } else if (rlCalling.getVisibility() != View.GONE && noMoneyDialog != null) {
                if (noMoneyDialog.isShowing()) {
                    noMoneyDialog.dismiss();
                }
                Log.i(TAG, "onActivityResult:dismissdialog");
            }
        }
    }

    // ---------- 私有辅助方法 ----------

    private void handleUserOffline(int uid, int reason) {
        boolean isPeer = ("" + uid).equals(peerAccount);
        if (isPeer) {
            if (isFinishing()) return;
            if (isPeerHungUp) return;
            if (reason == 1) {
                showToast("网络异常，连麦结束", Toast.LENGTH_LONG);
            }
            finishCall();
            Log.i(TAG, "onRemoteUserLeft");
        }
    }

    /**
     * Shows a toast, opens the login page and finishes.
     */
    private void redirectToLogin() {
        showToast("请先登录", Toast.LENGTH_LONG);
        Intent intent = new Intent();
        intent.setClass(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Not logged in sends the user to login. Otherwise, when no dialog is up, it vibrates and
     * shows a full-screen dimmed dialog. The dialog is built once and reused, but its click
     * listeners and hint text are set again on each call. The back key is swallowed. Closing while
     * the in-call layout is GONE ends the call, while closing during a call keeps it running.
     */
    public void showNoBalanceDialog(String text) {
        if (!isLoggedIn()) {
            redirectToLogin();
            return;
        }
        if (isDialogShowing) return;
        vibrateIfAllowed();
        if (noMoneyDialog == null) {
            noMoneyDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = noMoneyDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            noMoneyDialog.getWindow().setAttributes(lp);
            noMoneyDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            noMoneyDialog.setContentView(R.layout.dialog_pay_for_nomoney);
            noMoneyDialog.setCanceledOnTouchOutside(false);
            noMoneyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    CommonUtils.applyImmersiveMode(VoiceActivity.this);
                }
            });
            dialogPayButton = (Button) noMoneyDialog.findViewById(R.id.btn_pay);
            dialogCloseButton = (ImageView) noMoneyDialog.findViewById(R.id.btn_delete);
            dialogHintView = (TextView) noMoneyDialog.findViewById(R.id.tv_hinth);
        }
        dialogPayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRecharge();
            }
        });
        if (dialogHintView != null && text != null) {
            dialogHintView.setText(text);
        }
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noMoneyDialog != null && noMoneyDialog.isShowing()) {
                    if (vibrator != null) vibrator.cancel();
                    noMoneyDialog.dismiss();
                    if (rlCalling.getVisibility() == View.GONE) {
                        finishCall();
                    }
                }
            }
        });
        noMoneyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        // The dialog is not shown once the activity is finishing, so isDialogShowing stays false.
        if (VoiceActivity.this.isFinishing()) {
            return;
        }
        if (!noMoneyDialog.isShowing()) {
            isDialogShowing = true;
            noMoneyDialog.show();
        }
    }

    /**
     * Request code 1 matches onActivityResult. The value is unitPrice divided by 100 and
     * truncated, so 250.0 gives 2 and 99.0 gives 0. The ringtone stops while the page is open.
     */
    private void openRechargePage(boolean isDefault) {
        Intent intent = new Intent(this, RechargeActivity.class);
        intent.putExtra("remind", "*通话后免费时长优先扣除");
        intent.putExtra("isDefault", isDefault);
        if (payConfig != null) intent.putExtra("payconfig", payConfig);
        intent.putExtra("value", (int) (unitPrice / 100));
        startActivityForResult(intent, 1);
        stopRingtone();
    }

    /**
     * Vibrates for one second only with permission and only while the in-call layout is visible.
     * The vibrator is kept in a field so the dialog close button and onDestroy can cancel it.
     */
    private void vibrateIfAllowed() {
        if (!hasVibratePermission) return;
        if (rlCalling.getVisibility() == View.GONE) return;
        vibrator = (Vibrator) getSystemService(Service.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(1000L);
        }
    }

    /**
     * Returns true only when the permission is already granted. Otherwise it starts a request
     * whose result arrives in onRequestPermissionsResult under requestCode.
     */
    public boolean checkAndRequestPermission(String permission, int requestCode) {
        Log.i(TAG, "checkSelfPermission " + permission + " " + requestCode);
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Called from onDestroy. It opens the chat prompt only for callType 1, with the in-call layout
     * GONE and at least 30 counted seconds.
     */
    private void gotoChatIfLongCall() {
        if (callType == 1 && rlCalling.getVisibility() == View.GONE && talkSeconds >= 30) {
            Log.e(TAG, "gotochat");
            // 30秒以上才会提示写会话
            Intent intent = new Intent(this, VoiceGoToChatActivity.class);
            intent.putExtra("uid", peerAccount);
            startActivity(intent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                volume += 25;
                if (volume >= 400) {
                    volume = 400;
                }
                if (rtcEngine != null) {
                    rtcEngine.adjustPlaybackSignalVolume(volume);
                    showShortToast("已调大音量：" + volume);
                }
                if (volume >= 400) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                volume -= 25;
                if (volume <= 0) {
                    volume = 0;
                }
                if (rtcEngine != null) {
                    rtcEngine.adjustPlaybackSignalVolume(volume);
                    showShortToast("已调小音量：" + volume);
                }
                if (volume <= 0) {
                    return super.onKeyDown(keyCode, event);
                } else {
                    return true;
                }
        }
        return false;
    }


    /**
     * The notice dialog is built once. Its text has every "XXX" replaced by the peer name, or "达人"
     * when the name is null, so later calls only show it again. The continue button's look is
     * changed by toggleNoticeCheck.
     */
    private void showWaitingDialog() {
        if (isFinishing()) {
            return;
        }
        if (waitingDialog == null) {
            waitingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lp = waitingDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            lp.x = 0;
            lp.y = 0;
            lp.gravity = Gravity.CENTER;
            lp.dimAmount = 0.7f;
            waitingDialog.getWindow().setAttributes(lp);
            waitingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            waitingDialog.setContentView(R.layout.dialog_lianmai_wugua);
            waitingDialog.setCanceledOnTouchOutside(false);
            TextView tvTitle = (TextView) waitingDialog.findViewById(R.id.tv_title);
            ImageView btnDelete = (ImageView) waitingDialog.findViewById(R.id.btn_delete);
            TextView tvContent = (TextView) waitingDialog.findViewById(R.id.tv_content);
            ImageView ivToggle = (ImageView) waitingDialog.findViewById(R.id.tb);
            Button btnContinue = (Button) waitingDialog.findViewById(R.id.btn_continue);
            ivToggle.setOnClickListener(new VoiceImageButtonClick(this, ivToggle, btnContinue));
            btnContinue.setOnClickListener(new VoiceContinueClickListener(this));
            btnDelete.setOnClickListener(new VoiceActivityClickListener(this));
            noticeText = noticeText.replaceAll("XXX", peerName == null ? "达人" : peerName);
            tvContent.setText(noticeText);
        }
        if (!waitingDialog.isShowing()) {
            waitingDialog.show();
        }
    }

    /**
     * Flips the checkbox state. Checked shows the blue filled circle and a fully opaque button;
     * unchecked shows the dot and an alpha of 0.4.
     */
    final void toggleNoticeCheck(ImageView iv, Button btn, View view) {
        isNoticeChecked = !isNoticeChecked;
        if (isNoticeChecked) {
            iv.setBackground(ContextCompat.getDrawable(this, com.talnedor.tlpzbw.R.drawable.circle_blue_3cacdf));
            btn.setAlpha(1.0f);
        } else {
            iv.setBackground(ContextCompat.getDrawable(this, com.talnedor.tlpzbw.R.drawable.circle_blue_dot));
            btn.setAlpha(0.4f);
        }
    }

    /**
     * With the notice ticked, queries the peer's status, whose result starts the call request, and
     * closes the dialog. Unticked, the tap does nothing.
     */
    final void onContinueClicked(View v) {
        if (isNoticeChecked) {
            signal.queryUserStatus(peerAccount);
            waitingDialog.dismiss();
        }
    }

    /**
     * Closes the dialog and leaves the call screen, but only if the dialog is showing.
     */
    final void onCancelWaitingClicked(View v) {
        if (waitingDialog.isShowing()) {
            waitingDialog.dismiss();
            finish();
        }
    }

    /**
     * The channel is left and the timers are stopped before the final report. The report is an end
     * report (3 for isCallee, 4 otherwise) while the in-call layout is visible, or a cancel report
     * (1 or 2) before that. Since the activity is already finishing, the report callbacks do not
     * finish again. The engine is destroyed, the rating page opens after 12 minutes on the clock,
     * the chat prompt is checked, and finally the handler callbacks and bus observers are removed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
        if (rtcEngine != null) {
            rtcEngine.stopPreview();
            rtcEngine.leaveChannel();
        }
        if (vibrator != null) {
            vibrator.cancel();
        }
        if (durationTimer != null) {
            durationTimer.cancel();
        }
        if (billingTimer != null) {
            billingTimer.cancel();
        }
        stopRingtone();

        audioManager = null;

        if (rlCalling.getVisibility() == View.VISIBLE) {
            if (isCallee) {
                endCallWithReason(3, "");
            } else {
                endCallWithReason(4, "");
            }
        } else {
            if (isCallee) {
                reportCallStart(1, "");
            } else {
                reportCallStart(2, "");
            }
        }

        RtcEngine.destroy();
        rtcEngine = null;

        if (callDuration >= 12 * 60) {
            openMarkVoicePage();
        }

        gotoChatIfLongCall();
        try {
            uiHandler.removeCallbacksAndMessages(null);
            LiveEventBus.get().with("immessage", IMMessage.class).removeObserver(messageObserver);
            LiveEventBus.get().with("dismiss_notice", String.class).removeObserver(dismissObserver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
