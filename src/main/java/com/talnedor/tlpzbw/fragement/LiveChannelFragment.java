package com.talnedor.tlpzbw.fragement;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.LiveUserResp;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.VideoPlayer;
import com.talnedor.app.entity.LiveChannel;
import com.talnedor.app.entity.UserProfile;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.RtcManager;
import com.talnedor.tlpzbw.HomepageActivity;
import com.talnedor.tlpzbw.LiveChatActivity;
import com.talnedor.tlpzbw.LiveRoomActivity;
import com.talnedor.tlpzbw.MVP.FansContributionList.View.FansRewardListActivity;
import com.talnedor.tlpzbw.MVP.giveFreeTime.View.GiveTimeUserListActivity;
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem;
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftQueueItemBean;
import com.talnedor.tlpzbw.MVP.liveGift.Presenter.GiftQueueManager;
import com.talnedor.tlpzbw.MVP.liveGift.View.LiveGiftBottomActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.api.parser.LiveMessageParser;
import com.talnedor.tlpzbw.RechargeActivity;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.opensource.svgaplayer.SVGAImageView;
import com.wapchief.likestarlibrary.like.TCHeartLayout;
import com.jeremyliao.liveeventbus.LiveEventBus;

import de.hdodenhof.circleimageview.CircleImageView;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.video.BeautyOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * 直播间：主播信息、观众、聊天、点亮、礼物、连麦和赠送时长。
 * 音视频走 RtcManager（声网），房间消息走信令频道，每条消息的 JSON 由 RtcManager 拼出，这里解析回 UserProfile。
 */
public class LiveChannelFragment extends BaseFragment {

    // 频道消息类型，0/1/2/6/9 与弹幕页的布局一一对应
    private static final int MSG_TEXT = 0;
    private static final int MSG_PIC = 1;
    private static final int MSG_LIGHT_UP = 2;
    private static final int MSG_LM_REQUEST = 3;
    private static final int MSG_LM_ACCEPT = 4;
    private static final int MSG_LM_REFUSE = 5;
    private static final int MSG_LM_START = 6;
    private static final int MSG_LM_END = 7;
    private static final int MSG_LEAVE = 8;
    private static final int MSG_WELCOME = 9;
    private static final int MSG_MUTE = 10;
    private static final int MSG_GIVE_TIME = 14;
    private static final int MSG_GIFT = 16;

    // 连麦状态
    private static final int LM_IDLE = 0;
    private static final int LM_WAITING = 1;
    private static final int LM_LINKED = 2;

    private static final int REQUEST_CHAT = 1;
    private static final int REQUEST_GIFT = 2;
    private static final int REQUEST_IMAGE = 3;

    private static final int ROLE_BROADCASTER = 1;
    private static final int MODE_AUDIO = 2;

    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.anchorAvator)
    CircleImageView anchorAvator;
    @BindView(R.id.tv_anchorName)
    TextView tvAnchorName;
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.tv_follow)
    TextView tvFollow;
    @BindView(R.id.tv_followed)
    TextView tvFollowed;
    @BindView(R.id.lmUserLayout)
    RelativeLayout lmUserLayout;
    @BindView(R.id.lmUserAvator)
    CircleImageView lmUserAvator;
    @BindView(R.id.list_viewer)
    RecyclerView listViewer;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.lmLayout)
    LinearLayout lmLayout;
    @BindView(R.id.lmActionLayout)
    LinearLayout lmActionLayout;
    @BindView(R.id.lmAnchorAvator)
    CircleImageView lmAnchorAvator;
    @BindView(R.id.lmViewerAvator)
    CircleImageView lmViewerAvator;
    @BindView(R.id.tv_lmState)
    TextView tvLmState;
    @BindView(R.id.tv_recharge)
    TextView tvRecharge;
    @BindView(R.id.tv_hangup)
    ImageView tvHangup;
    @BindView(R.id.tv_action)
    TextView tvAction;
    @BindView(R.id.tv_notice)
    TextView tvNotice;
    @BindView(R.id.star_layout)
    LinearLayout starLayout;
    @BindView(R.id.lming)
    LinearLayout lming;
    @BindView(R.id.tv_starName)
    TextView tvStarName;
    @BindView(R.id.list_channel)
    RecyclerView listChannel;
    @BindView(R.id.iv_imgAction)
    ImageView ivImgAction;
    @BindView(R.id.tv_chat)
    TextView tvChat;
    @BindView(R.id.tv_lianMai)
    TextView tvLianMai;
    @BindView(R.id.heart_layout)
    TCHeartLayout heartLayout;
    @BindView(R.id.bottomLayout)
    RelativeLayout bottomLayout;
    @BindView(R.id.tv_free)
    TextView tvFree;
    @BindView(R.id.lmAnimLayout)
    RelativeLayout lmAnimLayout;
    @BindView(R.id.tv_lmUser)
    TextView tvLmUser;
    @BindView(R.id.tv_enterUser)
    TextView tvEnterUser;
    @BindView(R.id.tv_unread)
    TextView tvUnread;
    @BindView(R.id.enterLayout)
    LinearLayout enterLayout;
    @BindView(R.id.iv_gradeEnter)
    ImageView ivGradeEnter;
    @BindView(R.id.iv_gradeStar)
    ImageView ivGradeStar;
    @BindView(R.id.bottom_mongolia)
    View bottomMongolia;
    @BindView(R.id.iv_dis_audio)
    ImageView ivDisAudio;
    @BindView(R.id.iv_out_audio)
    ImageView ivOutAudio;
    @BindView(R.id.iv_change_voice)
    ImageView ivChangeVoice;
    @BindView(R.id.tv_beauty)
    TextView tvBeauty;
    @BindView(R.id.ll_broadcast_action)
    LinearLayout llBroadcastAction;
    @BindView(R.id.iv_lm)
    ImageView ivLm;
    @BindView(R.id.tv_give)
    TextView tvGive;
    @BindView(R.id.tv_tip_give_time)
    TextView tvTipGiveTime;
    @BindView(R.id.iv_gift)
    ImageView ivGift;
    @BindView(R.id.svg_iv)
    SVGAImageView svgIv;
    @BindView(R.id.ll_gift)
    LinearLayout llGift;
    @BindView(R.id.ll_animLeft)
    LinearLayout llAnimLeft;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.civ_rank)
    CircleImageView civRank;
    @BindView(R.id.tv_rank)
    TextView tvRank;
    @BindView(R.id.iv_rank_king)
    ImageView ivRankKing;
    @BindView(R.id.rl_rank)
    RelativeLayout rlRank;

    /**
     * 音量键调音量时由直播页回调，为空时直播页不提示。
     */
    public LiveRoomActivity.VolumeListener toastHandler;

    private Unbinder unbinder;
    private LiveChannel liveEntity;
    private String roomKey = "";
    private boolean channelReady;
    private VideoPlayer liveCallback;

    private RtcManager rtcManager;
    private GiftQueueManager giftQueueManager;

    private String channelName;
    private String channelToken;
    private int broadcasterUid;
    private int liveMode;
    private int myUid;
    private String myNickname = "";
    private String myAvatar = "";
    private LiveUserResp anchor = new LiveUserResp();

    private boolean joined = false;
    private boolean exiting = false;
    private boolean muted = false;          // 被主播禁言
    private boolean micMuted = false;
    private boolean speakerOn = true;
    private boolean beautyOn = false;
    private boolean acceptLink = true;      // 主播是否接受连麦
    private int lmState = LM_IDLE;
    private int linkedUid = 0;
    private int freeMinutes = 0;
    private int unreadCount = 0;
    private String chatDraft = "";

    private final ArrayList<UserProfile> viewers = new ArrayList<UserProfile>();
    private final ArrayList<UserProfile> messages = new ArrayList<UserProfile>();
    private final HashSet<Integer> litUsers = new HashSet<Integer>();
    private final HashMap<String, Integer> sendErrors = new HashMap<String, Integer>();
    private ViewerAdapter viewerAdapter;
    private MessageAdapter messageAdapter;
    private AlertDialog requestDialog;
    private AlertDialog welfareDialog;

    public static LiveChannelFragment newInstance(LiveChannel entity, String roomKey) {
        LiveChannelFragment fragment = new LiveChannelFragment();
        Bundle args = new Bundle();
        args.putSerializable("liveEntity", entity);
        args.putString("r", roomKey);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * true 时进页面直接进入频道，否则先问一次。
     */
    public void setChannelReady(boolean ready) {
        channelReady = ready;
    }

    public void setLiveCallback(VideoPlayer callback) {
        liveCallback = callback;
    }

    /**
     * 选中某个可赠送时长的用户。
     */
    public interface AnchorListener {
        void onAnchorSelected(LiveUserResp entity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            liveEntity = (LiveChannel) getArguments().getSerializable("liveEntity");
            roomKey = getArguments().getString("r", "");
        }
        if (liveEntity == null) {
            liveEntity = AppPrefs.getLiveEntity();
        }
        if (liveEntity != null) {
            channelName = liveEntity.getChannel();
            channelToken = liveEntity.getToken();
            broadcasterUid = liveEntity.getBroadcasterUid();
            liveMode = liveEntity.getLiveMode();
        }
        myUid = MyApplication.getInstance().getAccount().getUid();
        if (!TextUtils.isEmpty(AppPrefs.getNickname())) {
            myNickname = AppPrefs.getNickname();
        } else {
            myNickname = "" + myUid;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_live_channel, container, false);
        unbinder = ButterKnife.bind(this, view);
        initViews();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (liveEntity == null || TextUtils.isEmpty(channelName)) {
            showToast("直播间不存在");
            return;
        }
        observeEvents();
        fetchAnchor();
        fetchMyProfile();
        if (channelReady) {
            joinLive();
        } else {
            DialogUtils.showConfirmDialog(getActivity(), "进入直播间？", "进入", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    joinLive();
                }
            }, "取消", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    if (getActivity() != null) {
                        getActivity().finish();
                    }
                }
            });
        }
    }

    private boolean isBroadcaster() {
        return liveEntity != null && liveEntity.getRole() == ROLE_BROADCASTER;
    }

    private void initViews() {
        boolean broadcaster = isBroadcaster();
        if (liveEntity != null && !TextUtils.isEmpty(broadcaster ? liveEntity.getChannelNotice() : liveEntity.getViewerNotice())) {
            tvNotice.setText(broadcaster ? liveEntity.getChannelNotice() : liveEntity.getViewerNotice());
            tvNotice.setVisibility(View.VISIBLE);
        } else {
            tvNotice.setVisibility(View.GONE);
        }

        llBroadcastAction.setVisibility(broadcaster ? View.VISIBLE : View.GONE);
        tvGive.setVisibility(broadcaster ? View.VISIBLE : View.GONE);
        tvBeauty.setVisibility(broadcaster && liveMode != MODE_AUDIO ? View.VISIBLE : View.GONE);
        tvLianMai.setVisibility(broadcaster ? View.GONE : View.VISIBLE);
        ivGift.setVisibility(broadcaster ? View.GONE : View.VISIBLE);
        tvFollow.setVisibility(View.GONE);
        tvFollowed.setVisibility(View.GONE);
        lmLayout.setVisibility(View.GONE);
        lming.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        lmAnimLayout.setVisibility(View.GONE);
        enterLayout.setVisibility(View.GONE);
        tvUnread.setVisibility(View.GONE);
        tvTipGiveTime.setVisibility(View.GONE);
        svgIv.setVisibility(View.GONE);
        showFreeMinutes();

        viewerAdapter = new ViewerAdapter();
        LinearLayoutManager viewerManager = new LinearLayoutManager(getActivity());
        viewerManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listViewer.setLayoutManager(viewerManager);
        listViewer.setAdapter(viewerAdapter);

        messageAdapter = new MessageAdapter();
        listChannel.setLayoutManager(new LinearLayoutManager(getActivity()));
        listChannel.setAdapter(messageAdapter);
        listChannel.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (!recyclerView.canScrollVertically(1)) {
                    clearUnread();
                }
            }
        });

        ivClose.setOnClickListener(new LiveChannelSearchClickListener(this));
        anchorAvator.setOnClickListener(new LiveChannelTabClickListener(this));
        rlRank.setOnClickListener(new ChannelFansRankClick(this));
        tvNotice.setOnClickListener(new LiveChannelHeaderClickListener(this));
        tvChat.setOnClickListener(new LiveChannelCloseClickListener(this));
        ivImgAction.setOnClickListener(new LiveChannelShareClickListener(this));
        tvUnread.setOnClickListener(new LiveChannelRefreshClickListener(this));
        rootLayout.setOnClickListener(new ChannelHeartClick(this));
        heartLayout.setOnClickListener(new ChannelHeartClick(this));
        ivGift.setOnClickListener(new ChannelGiftClick(this));
        tvGive.setOnClickListener(new ChannelGiveTimeClick(this));
        tvFree.setOnClickListener(new LiveChannelSortClickListener(this));
        tvTipGiveTime.setOnClickListener(new ChannelTipDismissClick(this));
        tvBeauty.setOnClickListener(new LiveChannelFilterClickListener(this));
        tvLianMai.setOnClickListener(new LiveChannelItemClickListener(this));
        tvAction.setOnClickListener(new LiveChannelMoreClickListener(this));
        tvHangup.setOnClickListener(new ChannelLinkPreCloseClick(this));
        tvRecharge.setOnClickListener(new LiveChannelNestedClickListener(this));
        ivDisAudio.setOnClickListener(new LiveChannelNestedClickListener(this));
        ivOutAudio.setOnClickListener(new LiveChannelNestedClickListener(this));
        ivChangeVoice.setOnClickListener(new LiveChannelNestedClickListener(this));
        ivLm.setOnClickListener(new LiveChannelNestedClickListener(this));

        giftQueueManager = new GiftQueueManager(llGift);
        giftQueueManager.setSvgaView(svgIv);
        giftQueueManager.setSelfGift(isBroadcaster());
        giftQueueManager.start();
    }

    private void observeEvents() {
        // 在主页送出的礼物，回到直播间后发到频道
        LiveEventBus.get().with("live_gift", UserProfile.class).observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(@Nullable UserProfile profile) {
                if (profile != null) {
                    fillSender(profile);
                    sendChannelMessage(profile);
                }
            }
        });
        // 主播赠送时长成功，通知对方
        LiveEventBus.get().with("live_give_success", UserProfile.class).observe(this, new Observer<UserProfile>() {
            @Override
            public void onChanged(@Nullable UserProfile profile) {
                if (profile != null) {
                    fillSender(profile);
                    sendChannelMessage(profile);
                    showToast("赠送成功");
                }
            }
        });
    }

    /**
     * 主播资料：头像、名字、关注状态。
     */
    private void fetchAnchor() {
        BirthdayApi.fetchLiveUserProfile(broadcasterUid, new ResultCallback<LiveUserResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, LiveUserResp result) {
                if (getActivity() == null || getActivity().isFinishing() || result == null || tvAnchorName == null) {
                    return;
                }
                anchor = result;
                tvAnchorName.setText(result.getNickname());
                tvStarName.setText(result.getNickname());
                Glide.with(LiveChannelFragment.this).load(result.getAvatar()).dontAnimate().into(anchorAvator);
                Glide.with(LiveChannelFragment.this).load(result.getAvatar()).dontAnimate().into(lmAnchorAvator);
                Glide.with(LiveChannelFragment.this).load(result.getAvatar()).dontAnimate().into(civRank);
                tvRank.setText("粉丝榜");
                if (!isBroadcaster()) {
                    boolean followed = Boolean.TRUE.equals(result.isFollow());
                    tvFollow.setVisibility(followed ? View.GONE : View.VISIBLE);
                    tvFollowed.setVisibility(followed ? View.VISIBLE : View.GONE);
                    tvFollow.setOnClickListener(new ChannelOptionClick(LiveChannelFragment.this, result));
                }
                if (liveCallback != null && !TextUtils.isEmpty(result.getAvatar())) {
                    liveCallback.setUrl(result.getAvatar());
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * 自己的直播资料（uid 为 0 即自己），用来在消息里带上头像。
     */
    private void fetchMyProfile() {
        BirthdayApi.fetchLiveUserProfile(0, new ResultCallback<LiveUserResp>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, LiveUserResp result) {
                if (result == null) {
                    return;
                }
                if (!TextUtils.isEmpty(result.getAvatar())) {
                    myAvatar = result.getAvatar();
                }
                if (!TextUtils.isEmpty(result.getNickname())) {
                    myNickname = result.getNickname();
                }
                if (lmViewerAvator != null && getActivity() != null && !getActivity().isFinishing()) {
                    Glide.with(LiveChannelFragment.this).load(myAvatar).dontAnimate().into(lmViewerAvator);
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    private void joinLive() {
        if (joined || getActivity() == null) {
            return;
        }
        joined = true;
        MyApplication.inLiveRoom = true;
        AppPrefs.setLiveEntity(liveEntity);

        rtcManager = new RtcManager();
        rtcManager.setCallback(signalCallback);
        rtcManager.initEngine(getActivity(), liveMode == MODE_AUDIO ? MODE_AUDIO : Constants.CHANNEL_PROFILE_LIVE_BROADCASTING, null, rtcHandler);
        int role = isBroadcaster() ? ROLE_BROADCASTER : Constants.CLIENT_ROLE_AUDIENCE;
        if (isBroadcaster() && liveMode != MODE_AUDIO) {
            rtcManager.joinChannelWithPreview(channelName, role, channelToken, myUid);
        } else {
            rtcManager.joinChannel(channelName, role, channelToken, myUid);
        }
        toastHandler = new LiveRoomActivity.VolumeListener() {
            @Override
            public void onVolumeChanged(int volume) {
                if (rtcManager != null) {
                    rtcManager.setPlaybackVolume(volume);
                }
            }
        };
        if (!isBroadcaster() && !AppPrefs.isWelfareShown(getActivity())) {
            showWelfare();
        }
    }

    private final IRtcEngineEventHandler rtcHandler = new IRtcEngineEventHandler() {
        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    onChannelJoined();
                }
            });
        }

        @Override
        public void onFirstRemoteVideoDecoded(final int uid, int width, int height, final int elapsed) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (uid != broadcasterUid || rtcManager == null || liveCallback == null) {
                        return;
                    }
                    rtcManager.setupRemoteVideo(uid);
                    liveCallback.setDisplay(rtcManager.getSurfaceView());
                    liveCallback.setUrlWithOffset(anchor.getAvatar(), elapsed);
                }
            });
        }

        @Override
        public void onUserOffline(final int uid, int reason) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (uid == broadcasterUid && !isBroadcaster()) {
                        showToast("主播已离开直播间");
                    }
                    if (uid == linkedUid) {
                        endLink();
                    }
                }
            });
        }

        @Override
        public void onError(int err) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    showToast("直播连接出错，请重进直播间");
                }
            });
        }
    };

    private final NativeAgoraAPI.CallBack signalCallback = new NativeAgoraAPI.CallBack() {
        @Override
        public void onLoginSuccess(int uid, int fd) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    if (rtcManager == null) {
                        return;
                    }
                    rtcManager.loggingIn = false;
                    rtcManager.joinSignal(channelName);
                    if (rtcManager.pendingMessage != null) {
                        UserProfile pending = rtcManager.pendingMessage;
                        rtcManager.pendingMessage = null;
                        rtcManager.sendMessage(pending);
                    }
                }
            });
        }

        @Override
        public void onMessageSendSuccess(final String messageID) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    sendErrors.remove(messageID);
                    if (rtcManager != null) {
                        rtcManager.removeMessage(messageID);
                    }
                }
            });
        }

        @Override
        public void onMessageSendError(final String messageID, int ecode) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    // 失败重发，第二次失败后丢弃
                    Integer times = sendErrors.get(messageID);
                    times = times == null ? 1 : times + 1;
                    sendErrors.put(messageID, times);
                    if (rtcManager != null) {
                        rtcManager.resendPending(messageID, times);
                    }
                }
            });
        }

        @Override
        public void onMessageChannelReceive(String channelID, String account, int uid, final String msg) {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    UserProfile message = parseMessage(msg);
                    if (message != null) {
                        handleMessage(message);
                    }
                }
            });
        }
    };

    private void runOnUi(Runnable runnable) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    private void onChannelJoined() {
        if (liveCallback != null) {
            if (isBroadcaster() && liveMode != MODE_AUDIO && rtcManager != null) {
                liveCallback.setDisplay(rtcManager.getSurfaceView());
                liveCallback.setUrlWithOffset(anchor.getAvatar(), 0);
            } else if (liveMode == MODE_AUDIO) {
                liveCallback.setAudioUrl(anchor.getAvatar());
            }
        }
        UserProfile welcome = new UserProfile();
        welcome.setType(MSG_WELCOME);
        fillSender(welcome);
        sendChannelMessage(welcome);
    }

    /**
     * 发送者信息：昵称、头像、uid 和身份（1 主播，2 连麦中）。
     */
    private void fillSender(UserProfile message) {
        message.setNickname(myNickname);
        message.setAddress(myAvatar);
        message.setLevel(myUid);
        message.setGender(isBroadcaster() ? 1 : (lmState == LM_LINKED ? 2 : 0));
    }

    private void sendChannelMessage(UserProfile message) {
        if (rtcManager == null) {
            return;
        }
        rtcManager.sendMessage(message);
    }

    private UserProfile parseMessage(String msg) {
        if (TextUtils.isEmpty(msg)) {
            return null;
        }
        try {
            return new LiveMessageParser().parseLiveMessage(msg);
        } catch (Exception e) {
            return null;
        }
    }

    private void handleMessage(UserProfile message) {
        if (tvNum == null) {
            return;
        }
        boolean fromMe = message.getLevel() == myUid;
        boolean toMe = message.getAge() == myUid;
        switch (message.getType()) {
            case MSG_TEXT:
            case MSG_PIC:
                addMessage(message);
                showBarrage(message);
                break;
            case MSG_LIGHT_UP:
                floatHeart();
                if (!litUsers.contains(message.getLevel())) {
                    litUsers.add(message.getLevel());
                    addMessage(message);
                    showBarrage(message);
                }
                break;
            case MSG_WELCOME:
                addViewer(message);
                addMessage(message);
                showBarrage(message);
                showEnter(message);
                break;
            case MSG_LEAVE:
                removeViewer(message.getLevel());
                break;
            case MSG_LM_REQUEST:
                if (isBroadcaster() && toMe) {
                    showLinkRequest(message);
                }
                break;
            case MSG_LM_ACCEPT:
                if (toMe && lmState == LM_WAITING) {
                    startLink();
                }
                break;
            case MSG_LM_REFUSE:
                if (toMe && lmState == LM_WAITING) {
                    lmState = LM_IDLE;
                    tvLmState.setText("主播拒绝了你的连麦申请");
                    tvAction.setText("申请连麦");
                }
                break;
            case MSG_LM_START:
                linkedUid = message.getLevel();
                lmUserLayout.setVisibility(View.VISIBLE);
                Glide.with(this).load(message.getAddress()).dontAnimate().into(lmUserAvator);
                showLinkAnim(message);
                addMessage(message);
                showBarrage(message);
                break;
            case MSG_LM_END:
                if (toMe && lmState == LM_LINKED) {
                    endLink();
                } else if (message.getLevel() == linkedUid || message.getAge() == linkedUid) {
                    linkedUid = 0;
                    lmUserLayout.setVisibility(View.GONE);
                }
                break;
            case MSG_MUTE:
                if (toMe) {
                    muted = true;
                    showToast("你已被主播禁言");
                }
                break;
            case MSG_GIVE_TIME:
                if (toMe) {
                    freeMinutes += message.getRank();
                    showFreeMinutes();
                    showToast("主播送给你" + message.getRank() + "分钟免费连麦时长");
                }
                addMessage(message);
                break;
            case MSG_GIFT:
                showGift(message, fromMe);
                if (message.hasCredential()) {
                    addMessage(message);
                }
                break;
            default:
                break;
        }
    }

    private void showBarrage(UserProfile message) {
        if (liveCallback != null) {
            liveCallback.setMedia(message);
        }
    }

    private void addMessage(UserProfile message) {
        boolean atBottom = !listChannel.canScrollVertically(1);
        messages.add(message);
        messageAdapter.notifyItemInserted(messages.size() - 1);
        if (atBottom || message.getLevel() == myUid) {
            listChannel.scrollToPosition(messages.size() - 1);
        } else {
            unreadCount++;
            tvUnread.setText(unreadCount + "条新消息");
            tvUnread.setVisibility(View.VISIBLE);
        }
    }

    private void clearUnread() {
        unreadCount = 0;
        if (tvUnread != null) {
            tvUnread.setVisibility(View.GONE);
        }
    }

    private void addViewer(UserProfile user) {
        if (user.getLevel() == broadcasterUid) {
            return;
        }
        for (UserProfile viewer : viewers) {
            if (viewer.getLevel() == user.getLevel()) {
                return;
            }
        }
        viewers.add(0, user);
        viewerAdapter.notifyDataSetChanged();
        tvNum.setText(viewers.size() + "人");
    }

    private void removeViewer(int uid) {
        for (int i = 0; i < viewers.size(); i++) {
            if (viewers.get(i).getLevel() == uid) {
                viewers.remove(i);
                viewerAdapter.notifyDataSetChanged();
                break;
            }
        }
        tvNum.setText(viewers.size() + "人");
    }

    private void showEnter(UserProfile user) {
        tvEnterUser.setText(user.getNickname() + " 进入直播间");
        if (user.getLiveUser() != null && !TextUtils.isEmpty(user.getLiveUser().getLvImageUrl())) {
            ivGradeEnter.setVisibility(View.VISIBLE);
            Glide.with(this).load(user.getLiveUser().getLvImageUrl()).into(ivGradeEnter);
        } else {
            ivGradeEnter.setVisibility(View.GONE);
        }
        slideIn(enterLayout);
    }

    private void showLinkAnim(UserProfile user) {
        tvLmUser.setText(user.getNickname() + " 上麦");
        slideIn(lmAnimLayout);
    }

    /**
     * 从左侧滑入，停留 2 秒后淡出。
     */
    private void slideIn(final View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(1f);
        ObjectAnimator in = ObjectAnimator.ofFloat(view, "translationX", -CommonUtils.dipToPx(getActivity(), 250f), 0);
        in.setDuration(400);
        ObjectAnimator out = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        out.setStartDelay(2000);
        out.setDuration(300);
        AnimatorSet set = new AnimatorSet();
        set.playSequentially(in, out);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    /**
     * 点亮时往上飘一颗心。
     */
    private void floatHeart() {
        if (heartLayout == null || getActivity() == null) {
            return;
        }
        final ImageView heart = new ImageView(getActivity());
        heart.setImageResource(R.drawable.post_like);
        int size = CommonUtils.dipToPx(getActivity(), 30f);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        heartLayout.addView(heart, params);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(ObjectAnimator.ofFloat(heart, "translationY", 0, -CommonUtils.dipToPx(getActivity(), 200f)),
                ObjectAnimator.ofFloat(heart, "alpha", 1f, 0f));
        set.setDuration(1500);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (heartLayout != null) {
                    heartLayout.removeView(heart);
                }
            }
        });
        set.start();
    }

    private void showGift(UserProfile message, boolean fromMe) {
        if (!message.hasCredential()) {
            return;
        }
        GiftItem gift = new GiftItem();
        gift.setImageUrl(message.getCredential().getRealName());
        gift.setCartoonUrl(message.getCredential().getIdNumber());
        gift.setCount(message.getCredential().getStatus());
        gift.setName(message.getCredential().getPhoto());
        LiveUserResp sender = new LiveUserResp();
        sender.setUid(message.getLevel());
        sender.setNickname(fromMe ? "我" : message.getNickname());
        sender.setAvatar(message.getAddress());
        GiftQueueItemBean item = new GiftQueueItemBean();
        item.setGift(gift);
        item.setUser(sender);
        giftQueueManager.enqueue(item);
    }

    private void showFreeMinutes() {
        if (isBroadcaster()) {
            tvFree.setVisibility(View.GONE);
            return;
        }
        tvFree.setVisibility(View.VISIBLE);
        tvFree.setText("免费时长" + freeMinutes + "分钟");
    }

    private void showWelfare() {
        welfareDialog = new AlertDialog.Builder(getActivity())
                .setTitle("直播间福利")
                .setMessage("主播会不定时赠送免费连麦时长，留意直播间消息哦")
                .setPositiveButton("知道了", null)
                .create();
        welfareDialog.show();
        Button close = welfareDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (close != null) {
            close.setOnClickListener(new ChannelWelfareCloseClick(this));
        }
    }

    /**
     * 主播收到连麦申请。
     */
    private void showLinkRequest(final UserProfile user) {
        if (!acceptLink) {
            UserProfile refuse = new UserProfile();
            refuse.setType(MSG_LM_REFUSE);
            refuse.setAge(user.getLevel());
            fillSender(refuse);
            sendChannelMessage(refuse);
            return;
        }
        if (requestDialog != null && requestDialog.isShowing()) {
            requestDialog.dismiss();
        }
        requestDialog = new AlertDialog.Builder(getActivity())
                .setMessage(user.getNickname() + " 申请连麦")
                .setPositiveButton("同意", null)
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserProfile refuse = new UserProfile();
                        refuse.setType(MSG_LM_REFUSE);
                        refuse.setAge(user.getLevel());
                        fillSender(refuse);
                        sendChannelMessage(refuse);
                    }
                })
                .create();
        requestDialog.show();
        Button agree = requestDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (agree != null) {
            agree.setTag(user);
            agree.setOnClickListener(new LiveChannelButtonClickListener(this, agree));
        }
    }

    /**
     * 观众的申请被同意：上麦。
     */
    private void startLink() {
        lmState = LM_LINKED;
        if (rtcManager != null) {
            rtcManager.setClientRole(ROLE_BROADCASTER);
            rtcManager.muteLocalAudio(false);
        }
        linkedUid = myUid;
        tvLmState.setText("连麦中");
        tvAction.setVisibility(View.GONE);
        lming.setVisibility(View.VISIBLE);
        UserProfile start = new UserProfile();
        start.setType(MSG_LM_START);
        fillSender(start);
        start.setCity(myAvatar);
        start.setRemark(channelName);
        sendChannelMessage(start);
    }

    /**
     * 下麦，回到观众身份。
     */
    private void endLink() {
        if (lmState == LM_LINKED && rtcManager != null) {
            rtcManager.setClientRole(Constants.CLIENT_ROLE_AUDIENCE);
        }
        lmState = LM_IDLE;
        linkedUid = 0;
        if (lming == null) {
            return;
        }
        lming.setVisibility(View.GONE);
        lmUserLayout.setVisibility(View.GONE);
        lmLayout.setVisibility(View.GONE);
        tvAction.setVisibility(View.VISIBLE);
        tvAction.setText("申请连麦");
    }

    /**
     * 退出直播间，先确认。
     */
    public void confirmExit() {
        if (getActivity() == null) {
            return;
        }
        String message = isBroadcaster() ? "确定结束直播吗？" : "确定退出直播间吗？";
        DialogUtils.showConfirmExitDialog(getActivity(), message, "退出", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                exitLive();
            }
        }, "取消", null);
    }

    private void exitLive() {
        if (exiting) {
            return;
        }
        exiting = true;
        leaveChannel();
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void leaveChannel() {
        if (rtcManager != null && joined) {
            if (lmState == LM_LINKED) {
                UserProfile end = new UserProfile();
                end.setType(MSG_LM_END);
                fillSender(end);
                sendChannelMessage(end);
            }
            UserProfile leave = new UserProfile();
            leave.setType(MSG_LEAVE);
            fillSender(leave);
            sendChannelMessage(leave);
            rtcManager.leaveChannel();
            rtcManager = null;
        }
        joined = false;
        MyApplication.inLiveRoom = false;
        LiveEventBus.get().with("live_gift_close_live", String.class).post("live_gift_close_live");
    }

    // ---- 点击 ----

    final void onCloseClick(View v) {
        confirmExit();
    }

    /**
     * 主播头像：进主播主页。
     */
    final void onViewerClick(View v) {
        openHomepage(broadcasterUid);
    }

    final void onFansRankClick(View v) {
        Intent intent = new Intent(getActivity(), FansRewardListActivity.class);
        intent.putExtra("uid", "" + broadcasterUid);
        intent.putExtra("from", roomKey);
        startActivity(intent);
    }

    final void onPromptCloseClick(View v) {
        tvNotice.setVisibility(View.GONE);
    }

    final void onFollowClicked(final LiveUserResp user, View v) {
        if (user == null || Boolean.TRUE.equals(user.isFollow())) {
            return;
        }
        BirthdayApi.followUser("" + broadcasterUid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (tvFollow == null) {
                    return;
                }
                user.setFollow(true);
                tvFollow.setVisibility(View.GONE);
                tvFollowed.setVisibility(View.VISIBLE);
                showToast("关注成功");
                UserProfile message = new UserProfile();
                message.setType(MSG_TEXT);
                message.setAvatar("关注了主播");
                fillSender(message);
                sendChannelMessage(message);
            }

            @Override
            public void onError(ApiException e) {
                showToast(e != null ? e.getMessage() : "关注失败");
            }
        });
    }

    final void onChatClick(View v) {
        if (muted) {
            showToast("你已被主播禁言");
            return;
        }
        Intent intent = new Intent(getActivity(), LiveChatActivity.class);
        intent.putExtra("content", chatDraft);
        startActivityForResult(intent, REQUEST_CHAT);
    }

    /**
     * 从相册选一张图发到直播间。
     */
    final void onImageClick(View v) {
        if (muted) {
            showToast("你已被主播禁言");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_IMAGE);
    }

    final void onLoadMoreClick(View v) {
        if (messages.size() > 0) {
            listChannel.scrollToPosition(messages.size() - 1);
        }
        clearUnread();
    }

    /**
     * 点屏幕点亮，第一次会在弹幕里显示。
     */
    final void onHeartClick(View v) {
        if (!joined) {
            return;
        }
        UserProfile heart = new UserProfile();
        heart.setType(MSG_LIGHT_UP);
        heart.setAvatar("点亮了");
        fillSender(heart);
        sendChannelMessage(heart);
    }

    final void onGiftClick(View v) {
        Intent intent = new Intent(getActivity(), LiveGiftBottomActivity.class);
        intent.putExtra("liveEntity", liveEntity);
        intent.putExtra("r", roomKey);
        startActivityForResult(intent, REQUEST_GIFT);
    }

    final void onGiveTimeClick(View v) {
        GiveTimeUserListActivity.Launcher.start(getActivity(), liveEntity);
    }

    final void onGiveTimeListClick(View v) {
        tvTipGiveTime.setText("免费时长可用于与主播连麦，剩余" + freeMinutes + "分钟");
        tvTipGiveTime.setVisibility(View.VISIBLE);
    }

    final void onTipDismissClick(View v) {
        tvTipGiveTime.setVisibility(View.GONE);
    }

    final void onWelfareCloseClick(View v) {
        AppPrefs.setWelfareShown(getActivity(), true);
        if (welfareDialog != null) {
            welfareDialog.dismiss();
        }
    }

    /**
     * 美颜设置，实时作用到推流画面。
     */
    final void onBeautyClick(View v) {
        LiveBeautyDialog dialog = LiveBeautyDialog.newInstance();
        dialog.setCallback(new LiveBeautyDialog.BeautyCallback() {
            @Override
            public void onSeekChanged(int id, float progress) {
                if (rtcManager != null) {
                    rtcManager.setBeautyLevel(beautyOn, progress, id);
                }
            }

            @Override
            public void onLevelSelected(int groupNo, int level) {
                if (rtcManager != null) {
                    rtcManager.setLighteningContrast(beautyOn, level);
                }
            }

            @Override
            public void onSwitchChanged(boolean isOn) {
                beautyOn = isOn;
                if (rtcManager != null) {
                    rtcManager.setBeautyOptions(new BeautyOptions(AppPrefs.getBeautyCon(), AppPrefs.getBeautyLight(),
                            AppPrefs.getBeautySmooth(), AppPrefs.getBeautyRed()));
                    rtcManager.applyBeautyEffect(isOn);
                }
            }
        });
        dialog.show(getChildFragmentManager(), "beauty");
    }

    /**
     * 观众：打开连麦面板。
     */
    final void onLinkPreStartClick(View v) {
        if (!joined) {
            return;
        }
        lmLayout.setVisibility(View.VISIBLE);
        lmActionLayout.setVisibility(View.VISIBLE);
        if (lmState == LM_IDLE) {
            tvLmState.setText(freeMinutes > 0 ? "你有" + freeMinutes + "分钟免费连麦时长" : "申请连麦，主播同意后即可上麦");
            tvAction.setText("申请连麦");
        }
    }

    /**
     * 连麦面板的申请 / 取消申请。
     */
    final void onActionClick(View v) {
        UserProfile message = new UserProfile();
        message.setAge(broadcasterUid);
        if (lmState == LM_IDLE) {
            lmState = LM_WAITING;
            message.setType(MSG_LM_REQUEST);
            tvLmState.setText("等待主播同意...");
            tvAction.setText("取消申请");
        } else if (lmState == LM_WAITING) {
            lmState = LM_IDLE;
            message.setType(MSG_LM_END);
            tvLmState.setText("申请连麦，主播同意后即可上麦");
            tvAction.setText("申请连麦");
        } else {
            return;
        }
        fillSender(message);
        sendChannelMessage(message);
    }

    /**
     * 关闭连麦面板；连麦中则挂断。
     */
    final void onLinkPreCloseClick(View v) {
        if (lmState == LM_LINKED) {
            UserProfile end = new UserProfile();
            end.setType(MSG_LM_END);
            end.setAge(broadcasterUid);
            fillSender(end);
            sendChannelMessage(end);
            endLink();
            return;
        }
        if (lmState == LM_WAITING) {
            onActionClick(v);
        }
        lmLayout.setVisibility(View.GONE);
    }

    /**
     * 主播同意连麦申请。
     */
    final void onAgreeToggle(Button button, View v) {
        Object tag = button.getTag();
        if (!(tag instanceof UserProfile)) {
            return;
        }
        UserProfile user = (UserProfile) tag;
        button.setEnabled(false);
        button.setText("已同意");
        UserProfile accept = new UserProfile();
        accept.setType(MSG_LM_ACCEPT);
        accept.setAge(user.getLevel());
        accept.setCity(user.getAddress());
        accept.setRemark(channelName);
        fillSender(accept);
        sendChannelMessage(accept);
        if (requestDialog != null) {
            requestDialog.dismiss();
        }
    }

    /**
     * 观众列表：主播点观众禁言（连麦中的观众则下麦），其他人进对方主页。
     */
    final void onMuteClick(final UserProfile user, View v) {
        if (!isBroadcaster()) {
            openHomepage(user.getLevel());
            return;
        }
        if (user.getLevel() == linkedUid) {
            DialogUtils.showConfirmDialog(getActivity(), "让 " + user.getNickname() + " 下麦？", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    UserProfile end = new UserProfile();
                    end.setType(MSG_LM_END);
                    end.setAge(user.getLevel());
                    fillSender(end);
                    sendChannelMessage(end);
                }
            });
            return;
        }
        DialogUtils.showConfirmDialog(getActivity(), "禁言 " + user.getNickname() + "？", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                UserProfile mute = new UserProfile();
                mute.setType(MSG_MUTE);
                mute.setAge(user.getLevel());
                fillSender(mute);
                sendChannelMessage(mute);
                showToast("已禁言");
            }
        });
    }

    /**
     * 主播操作栏与充值。
     */
    final void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dis_audio:
                if (rtcManager != null && rtcManager.muteLocalAudio(!micMuted) == 0) {
                    micMuted = !micMuted;
                    ivDisAudio.setSelected(micMuted);
                    showToast(micMuted ? "已关闭麦克风" : "已打开麦克风");
                }
                break;
            case R.id.iv_out_audio:
                if (rtcManager != null && rtcManager.setSpeakerphone(!speakerOn) == 0) {
                    speakerOn = !speakerOn;
                    ivOutAudio.setSelected(!speakerOn);
                    showToast(speakerOn ? "已切换到扬声器" : "已切换到听筒");
                }
                break;
            case R.id.iv_change_voice:
                LiveMagicVoieDialog voiceDialog = LiveMagicVoieDialog.newInstance();
                voiceDialog.setOnVoiceSelectListener(new LiveMagicVoieDialog.OnVoiceSelectListener() {
                    @Override
                    public void onItemSelected(int index) {
                        if (rtcManager != null) {
                            rtcManager.setVoiceChanger(index);
                        }
                    }
                });
                voiceDialog.show(getChildFragmentManager(), "voice");
                break;
            case R.id.iv_lm:
                acceptLink = !acceptLink;
                ivLm.setSelected(!acceptLink);
                showToast(acceptLink ? "已开启连麦" : "已关闭连麦");
                break;
            case R.id.tv_recharge:
                startActivity(new Intent(getActivity(), RechargeActivity.class));
                break;
            default:
                break;
        }
    }

    private void openHomepage(int uid) {
        if (uid == 0) {
            return;
        }
        Intent intent = new Intent(getActivity(), HomepageActivity.class);
        intent.putExtra("uid", "" + uid);
        intent.putExtra("r", roomKey);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHAT:
                chatDraft = data.getStringExtra("content");
                if (data.getBooleanExtra("isSend", false) && !TextUtils.isEmpty(chatDraft)) {
                    UserProfile message = new UserProfile();
                    message.setType(MSG_TEXT);
                    message.setAvatar(chatDraft);
                    fillSender(message);
                    sendChannelMessage(message);
                    chatDraft = "";
                }
                break;
            case REQUEST_IMAGE:
                if (data.getData() != null) {
                    // 本地 uri 别的设备打不开，先上传，频道里发图片的网址
                    QiniuUploader.uploadImage(getActivity(), 3, getPathFromUri(data.getData()), new ResultCallback<QiniuUploadResp>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onResult(int code, QiniuUploadResp resp) {
                            UserProfile message = new UserProfile();
                            message.setType(MSG_PIC);
                            message.setIntro(resp.getUrl());
                            fillSender(message);
                            sendChannelMessage(message);
                        }

                        @Override
                        public void onError(ApiException e) {
                            showToast(e.getMessage());
                        }
                    });
                }
                break;
            case REQUEST_GIFT:
                GiftItem gift = (GiftItem) data.getSerializableExtra("liveGiftBean");
                if (gift == null) {
                    return;
                }
                UserProfile message = new UserProfile();
                message.setType(MSG_GIFT);
                message.setAge(broadcasterUid);
                UserProfile.Credential credential = new UserProfile.Credential();
                credential.setStatus(gift.getCount());
                credential.setIdNumber(gift.getCartoonUrl());
                credential.setRealName(gift.getImageUrl());
                credential.setPhoto(gift.getName());
                message.setCredential(credential);
                fillSender(message);
                sendChannelMessage(message);
                break;
            default:
                break;
        }
    }

    /**
     * 相册返回的 uri 对应的本地文件路径，查不到时为空。
     */
    private String getPathFromUri(Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = getActivity().getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return "";
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : "";
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 其他页面回来时会换掉信令回调，这里重新接上
        if (rtcManager != null) {
            rtcManager.setCallback(signalCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (giftQueueManager != null) {
            giftQueueManager.release();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        leaveChannel();
    }

    // ---- 列表 ----

    class ViewerHolder extends RecyclerView.ViewHolder {
        CircleImageView avatar;

        ViewerHolder(CircleImageView view) {
            super(view);
            avatar = view;
        }
    }

    class ViewerAdapter extends RecyclerView.Adapter<ViewerHolder> {

        @Override
        public ViewerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CircleImageView avatar = new CircleImageView(parent.getContext());
            int size = CommonUtils.dipToPx(parent.getContext(), 32f);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(size, size);
            params.rightMargin = CommonUtils.dipToPx(parent.getContext(), 4f);
            avatar.setLayoutParams(params);
            return new ViewerHolder(avatar);
        }

        @Override
        public void onBindViewHolder(ViewerHolder holder, int position) {
            UserProfile viewer = viewers.get(position);
            Glide.with(LiveChannelFragment.this).load(viewer.getAddress()).dontAnimate().into(holder.avatar);
            holder.avatar.setOnClickListener(new ChannelItemClick(LiveChannelFragment.this, viewer));
        }

        @Override
        public int getItemCount() {
            return viewers.size();
        }
    }

    class MessageHolder extends RecyclerView.ViewHolder {
        TextView text;

        MessageHolder(TextView view) {
            super(view);
            text = view;
        }
    }

    class MessageAdapter extends RecyclerView.Adapter<MessageHolder> {

        @Override
        public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            int padding = CommonUtils.dipToPx(parent.getContext(), 4f);
            text.setPadding(padding * 2, padding, padding * 2, padding);
            text.setTextColor(getResources().getColor(R.color.white));
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new MessageHolder(text);
        }

        @Override
        public void onBindViewHolder(MessageHolder holder, int position) {
            UserProfile message = messages.get(position);
            String name = message.getNickname();
            switch (message.getType()) {
                case MSG_PIC:
                    holder.text.setText(name + "：[图片]");
                    break;
                case MSG_LIGHT_UP:
                    holder.text.setText(name + " 点亮了");
                    break;
                case MSG_WELCOME:
                    holder.text.setText("欢迎 " + name + " 进入直播间");
                    break;
                case MSG_LM_START:
                    holder.text.setText("欢迎 " + name + " 上麦");
                    break;
                case MSG_GIVE_TIME:
                    holder.text.setText(name + " 赠送了" + message.getRank() + "分钟免费时长");
                    break;
                case MSG_GIFT:
                    holder.text.setText(name + " 送出 " + message.getCredential().getPhoto() + " x" + message.getCredential().getStatus());
                    break;
                default:
                    holder.text.setText(name + "：" + message.getAvatar());
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
