/*
 * Wraps an Agora RtcEngine for live audio and video and an Agora signaling object for channel
 * chat. setCallback loads the signal object, and initEngine creates the engine; most later calls
 * only act once these exist. Outgoing chat messages are turned into JSON from UserProfile fields
 * and sent with createTime as the message id. Messages other than type 2 are then kept in
 * messageQueue until removeMessage drops them or resendPending retries them. If signaling is not
 * logged in, the message is parked in pendingMessage and fetchTokenAndLogin starts a login.
 * leaveChannel leaves both channels and destroys the engine.
 */
package com.talnedor.app.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.widget.Toast;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Audience;
import com.talnedor.app.entity.UserProfile;
import com.growingio.android.sdk.autoburry.VdsAgent;

import io.agora.AgoraAPIOnlySignal;
import io.agora.NativeAgoraAPI;
import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.io.File;
import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RtcManager implements Serializable {

    private RtcEngine engine;
    private AgoraAPIOnlySignal signal;
    private SurfaceView surfaceView;
    private Dialog dialog;
    private Context context;
    /**
     * Set to true right before login2 is called; nothing in this class sets it back.
     */
    public boolean loggingIn = false;
    /**
     * Holds only the latest message sent while signaling status was 0; a later one overwrites it.
     */
    public UserProfile pendingMessage;
    /**
     * Sent messages, matched by createTime in resendPending and removeMessage. It is changed only
     * inside synchronized(this).
     */
    public LinkedList<UserProfile> messageQueue = new LinkedList();
    private BeautyOptions beautyOptions;
    /**
     * Stored by joinChannel and joinChannelWithPreview, and used as the target for message sends
     * and leaveChannel.
     */
    private String channelName;

    /**
     * All beauty levels start at zero until setBeautyOptions or the seek bar setters change them.
     */
    public RtcManager() {
        // 美颜美白的默认值
        beautyOptions = new BeautyOptions(0, 0.0f, 0.0f, 0.0f);
    }

    public void setBeautyOptions(BeautyOptions beautyOptions) {
        this.beautyOptions = beautyOptions;
    }

    // Agora Api Only signal callback
    public void setCallback(NativeAgoraAPI.CallBack callBack) {
        // The signal is read from the application on every call. When it is absent, signal stays
        // null and the null checks in the join and send methods skip signaling.
        signal = MyApplication.getInstance().getAgoraSignal();
        if(signal == null) {
            return;
        }
        signal.callbackSet(callBack);
    }

    /**
     * Gets an app id and token from the server, stores the token and retry settings, then calls
     * login2 with the account uid as a string.
     */
    public void fetchTokenAndLogin() {
        BirthdayApi.loginChat(new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {}

            @Override
            public void onResult(int code, ParamRequest request) {
                if(request == null) {
                    return;
                }
                String appId = request.getParam("appid");
                String token = request.getParam("token");
                // When the first store returns false it is tried once more, and the result of the
                // second try is not checked.
                if(!AppPrefs.setTokenString(token)) {
                    AppPrefs.setTokenString(token);
                }

                int retryTime;
                // A missing value defaults to 30, and a present one is parsed, so "10" gives 10.
                // Non-numeric text throws NumberFormatException inside this callback; retry_count
                // below works the same way with a default of 3.
                if(request.getParam("retry_time_in_s") == null) {
                    retryTime = 30;
                } else {
                    retryTime = Integer.valueOf(request.getParam("retry_time_in_s"));
                }
                AppPrefs.setRetryTimeInS(retryTime);

                int retryCount;
                if(request.getParam("retry_count") == null) {
                    retryCount = 3;
                } else {
                    retryCount = Integer.valueOf(request.getParam("retry_count"));
                }
                AppPrefs.setRetryCount(retryCount);

                loggingIn = true;
                signal.login2(appId, MyApplication.getInstance().getAccount().getUid() + "",
                        token, 0, "", retryTime, retryCount);
            }

            @Override
            public void onError(ApiException e) {}
        });
    }

    /**
     * If create throws or returns null, engine stays null and setup stops. Later methods then show
     * "加入频道失败" or return early.
     */
    public void initEngine(Context context, int channelProfile, VideoEncoderConfiguration encoderConfiguration, IRtcEngineEventHandler handler) {
        this.context = context;
        String appID = context.getString(R.string.agora_app_id);
        try {
            engine = RtcEngine.create(context, appID, handler);
        } catch (Exception ignored){}

        if(engine == null) {
            return;
        }

        // The engine profile is always live broadcasting; channelProfile only chooses the setup
        // branch below.
        engine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);

        // save agora log file path
        try {
            File file = new File(context.getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora");
            if (!file.exists()) {
                file.mkdirs();
            }
            engine.setLogFile(context.getApplicationContext().getFilesDir().getPath() + "/365Shengri/agora/" + "agoralog_timestamp.log");
            engine.setLogFileSize(2048);
        } catch (Exception e) {
            showToast("请授予生日管家存储权限");
        }

        // default audio route to speakerphone
        engine.setDefaultAudioRoutetoSpeakerphone(true);

        // The live-broadcasting value enables video, dual stream and the encoder settings; 2
        // raises recording and playback volume to 400 and turns on volume indication (200, 3).
        // After the switch, recording volume is reset to 100 in every case, so only the playback
        // change from branch 2 remains.
        switch (channelProfile) {
            case Constants.CHANNEL_PROFILE_LIVE_BROADCASTING:
                engine.enableVideo();
                engine.enableDualStreamMode(true);
                setEncoderConfiguration(encoderConfiguration);
                break;
            case 2:
                engine.adjustRecordingSignalVolume(400);
                engine.adjustPlaybackSignalVolume(400);
                engine.enableAudioVolumeIndication(200, 3);
                break;
            default:
                break;
        }

        // 录音音量设置
        engine.adjustRecordingSignalVolume(100);
    }

    /**
     * A null configuration becomes 360x640 at 15 fps, with bitrate argument 0 and adaptive
     * orientation.
     */
    private void setEncoderConfiguration(VideoEncoderConfiguration configuration) {
        if(configuration == null) {
            VideoEncoderConfiguration.FRAME_RATE frameRate =
                    VideoEncoderConfiguration.FRAME_RATE.FRAME_RATE_FPS_15;
            VideoEncoderConfiguration.ORIENTATION_MODE orientationMode =
                    VideoEncoderConfiguration.ORIENTATION_MODE.ORIENTATION_MODE_ADAPTIVE;
            VideoEncoderConfiguration.VideoDimensions dimensions = new VideoEncoderConfiguration.VideoDimensions(360, 640);
            configuration = new VideoEncoderConfiguration(dimensions, frameRate, 0, orientationMode);
        }
        engine.setVideoEncoderConfiguration(configuration);
    }

    // 加入频道
    public void joinChannel(String channelName, int role, String key, int uid) {
        // With no engine it shows a toast and returns before channelName is stored. Otherwise the
        // role is set, signaling joins, and then the media channel is joined.
        if (engine == null) {
            showToast("加入频道失败");
            return;
        }
        this.channelName = channelName;
        if (engine != null) {
            engine.setClientRole(role);
        }
        if (signal != null) {
            signal.channelJoin(channelName);
        }
        engine.joinChannel(key, channelName, "", uid);
    }

    /**
     * Joins only the signaling channel; the media engine is untouched.
     */
    public void joinSignal(String channelName) {
        if (signal != null) {
            signal.channelJoin(channelName);
        }
    }

    /**
     * Same as joinSignal, with the device id used as the channel name.
     */
    public void joinSignalChannel(String deviceId) {
        if (signal != null) {
            signal.channelJoin(deviceId);
        }
    }

    /**
     * Creates a new renderer view on each call, replacing surfaceView, binds it as the local view
     * with uid 0 and starts preview before joining. Audiences then have local video turned off
     * after the join.
     */
    public void joinChannelWithPreview(String channelName, int role, String key, int uid) {
        if (engine == null) {
            showToast("加入频道失败");
            return;
        }
        this.channelName = channelName;
        if (signal != null) {
            signal.channelJoin(channelName);
        }
        if (engine != null) {
            engine.setClientRole(role);
        }
        surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        engine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, 0));
        engine.startPreview();
        engine.joinChannel(key, channelName, "", uid);
        if(role == Constants.CLIENT_ROLE_AUDIENCE) {
            engine.enableLocalVideo(false);
        }
    }

    /**
     * Uses the caller's view and leaves the surfaceView field unchanged.
     */
    public void setupLocalPreview(boolean open, SurfaceView surfaceView, int uid) {
        if(engine == null) {
            return;
        }
        if(open) {
            engine.setupLocalVideo(new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid));
            engine.startPreview();
        } else {
            engine.stopPreview();
        }
    }

    /**
     * The new remote view overwrites surfaceView, so getSurfaceView then returns this view instead
     * of any local preview.
     */
    public void setupRemoteVideo(int uid) {
        surfaceView = RtcEngine.CreateRendererView(MyApplication.getInstance().getApplicationContext());
        VideoCanvas videoCanvas = new VideoCanvas(surfaceView, VideoCanvas.RENDER_MODE_HIDDEN, uid);
        engine.setupRemoteVideo(videoCanvas);
    }

    public void switchCamera() {
        if(engine == null) {
            return;
        }
        engine.switchCamera();
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public void setClientRole(int role) {
        if (engine == null) {
            showToast("加入频道失败");
        } else {
            // A negative return from the engine means the role change failed, which is reported
            // with a toast.
            if (engine.setClientRole(role) < 0) {
                showToast("抢麦失败！请检查麦克风权限，多次失败请重进直播间!");
            }
        }
    }

    /**
     * If signaling is absent nothing happens. If status is 0 the message is parked and a login
     * starts, without being queued. Otherwise it is sent on channelName with createTime as its id,
     * and queued unless its type is 2.
     */
    public void sendMessage(UserProfile message) {
        if(signal == null) {
            return;
        }
        synchronized (this) {
            if(signal.getStatus() == 0) {
                pendingMessage = message;
                fetchTokenAndLogin();
            } else {
                String msgJson = buildMessageJson(message);
                signal.messageChannelSend(channelName, msgJson, message.getCreateTime());
                if(message.getType() == 2) {
                    return;
                }
                messageQueue.add(message);
            }
        }
    }

    /**
     * A message whose id matches is dropped when times is 2 or more; otherwise it is removed and
     * sent again. For example, times 1 resends and times 2 drops. The nested synchronized in
     * sendMessage is fine because Java monitors are reentrant.
     */
    public void resendPending(String msgId, int times) {
        if(msgId == null) {
            return;
        }
        synchronized (this) {
            if(messageQueue.size() == 0) {
                return;
            }
            // iterate over a copy, the queue is changed inside the loop
            for(UserProfile msg: new LinkedList<>(messageQueue)) {
                if(msgId.equals(msg.getCreateTime())) {
                    if(times >= 2) {
                        messageQueue.remove(msg);
                    } else {
                        messageQueue.remove(msg);
                        sendMessage(msg);
                    }
                }
            }
        }
    }

    /**
     * Only the first match is removed; returning right after remove is what keeps iterating the
     * live list free of ConcurrentModificationException.
     */
    public void removeMessage(String msgId) {
        if(msgId == null) {
            return;
        }
        synchronized (this) {
            if(messageQueue.size() == 0) {
                return;
            }
            for(UserProfile msg: messageQueue) {
                if(msgId.equals(msg.getCreateTime())) {
                    messageQueue.remove(msg);
                    return;
                }
            }
        }
    }

    // 离开频道
    public void leaveChannel() {
        // After RtcEngine.destroy, initEngine must create a new engine before a channel can be
        // joined again.
        if (engine == null) {
            showToast("加入频道失败");
            return;
        }
        if (signal != null) {
            signal.channelLeave(channelName);
        }
        engine.leaveChannel();
        RtcEngine.destroy();
    }

    /**
     * Null or empty text is ignored, and the application context lets this work without an
     * activity.
     */
    public void showToast(String message) {
        if (TextUtils.isEmpty(message))
            return;
        Toast toast = Toast.makeText(MyApplication.getInstance().getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Needs the context stored by initEngine and closes any open dialog first.
     */
    public void showDialog(String msg) {
        dismissDialog();
        if(context == null) {
            return;
        }
        dialog = DialogUtils.createProgressDialog(context, msg);
        dialog.show();
        VdsAgent.showDialog(dialog);
    }

    /**
     * When no dialog exists, dismiss throws on null and the catch turns this call into a no-op.
     */
    public void dismissDialog() {
        try {
            dialog.dismiss();
            dialog = null;
        } catch (Exception e) {
        }
    }

    /**
     * The JSON keys are fixed by the message format and do not match the getter names. For
     * example, getAvatar goes under "text" and getAddress under "avatar", so keep the mapping when
     * editing. A null message gives "".
     */
    private String buildMessageJson(UserProfile msg) {
        if(msg == null) {
            return "";
        }
        JSONObject object = new JSONObject();
        try {
            object.put("type", msg.getType());
            object.put("name", msg.getNickname());
            object.put("text", msg.getAvatar());
            object.put("imgUrl", msg.getIntro());
            object.put("avatar", msg.getAddress());
            // uid, targetUid and lmId are left out when 0; liveLMFreeTime below appears only when
            // the rank is above 0.
            if(msg.getLevel() != 0) {
                object.put("uid", msg.getLevel());
            }
            if(msg.getAge() != 0) {
                object.put("targetUid", msg.getAge());
            }
            if(msg.getScore() != 0) {
                object.put("lmId", msg.getScore());
            }
            // userInfo is added whenever a live user exists, even as {} when it has no level image
            // URL.
            if(msg.getLiveUser() != null) {
                JSONObject userInfo = new JSONObject();
                if(!TextUtils.isEmpty(msg.getLiveUser().getLvImageUrl())) {
                    userInfo.put("lvImageUrl", msg.getLiveUser().getLvImageUrl());
                }
                object.put("userInfo", userInfo);
            }
            object.put("lmAvatar",msg.getCity());
            object.put("lmChannel", msg.getRemark());
            object.put("identifier", msg.getGender());
            object.put("liveLMDuartionTime", msg.getCount());
            // The gift object is added only when hasCredential is true, and its four fields come
            // from the credential.
            if(msg.hasCredential()) {
                JSONObject gift = new JSONObject();
                gift.put("giftUrl", msg.getCredential().getRealName());
                gift.put("svgUrl", msg.getCredential().getIdNumber());
                gift.put("giftCnt", msg.getCredential().getStatus());
                gift.put("giftName", msg.getCredential().getPhoto());
                object.put("gift", gift);
            }
            if(msg.getRank() > 0) {
                object.put("liveLMFreeTime", msg.getRank());
            }
            // The audience array appears only when there is at least one item. An item's uid is
            // omitted when it is 0.
            if(msg.getItems() != null && msg.getItems().size() > 0) {
                JSONArray array = new JSONArray();
                for(Audience audience: msg.getItems()) {
                    JSONObject item = new JSONObject();
                    if(audience.getUid() != 0) {
                        item.put("uid", audience.getUid());
                    }
                    item.put("avatar", audience.getAvatar());
                    array.put(item);
                }
                object.put("audience", array);
            }
        } catch (Exception e) {

        }
        // If a put throws, the keys already added are still returned.
        return object.toString();
    }

    // 开关麦克风
    public int muteLocalAudio(boolean isMute) {
        return engine.muteLocalAudioStream(isMute);
    }

    //扬声器  speaker phone
    public int setSpeakerphone(boolean v) {
        // Returns -1 without an engine; otherwise it returns the engine's result code.
        if (engine == null) {
            return -1;
        }
        return engine.setEnableSpeakerphone(v);
    }

    // Voice Changer Setting
    public int setVoiceChanger(int v) {
        // The choice is saved to preferences before it is applied to the engine.
        AppPrefs.setMagicVoice(v);
        return engine.setLocalVoiceChanger(v);
    }

    // Beauty setting, effect immediately
    public void setBeautyLevel(boolean open, float b, int seekbarId) {
        // seekbarId picks which level b updates. An unknown id changes nothing but still reapplies
        // the options with the open flag.
        switch (seekbarId) {
            case R.id.seek_redness:
                beautyOptions.rednessLevel = b;
                break;
            case R.id.seek_smoothness:
                beautyOptions.smoothnessLevel = b;
                break;
            case R.id.seek_lightening:
                beautyOptions.lighteningLevel = b;
                break;
            default:
                break;
        }

        engine.setBeautyEffectOptions(open, beautyOptions);
    }

    // LighteningContrast, effect immediately
    public void setLighteningContrast(boolean isOpen, int lighteningContrastLevel) {
        // Only the contrast level changes; the other levels set earlier are applied again along
        // with it.
        beautyOptions.lighteningContrastLevel = lighteningContrastLevel;

        engine.setBeautyEffectOptions(isOpen, beautyOptions);
    }

    // beauty, effect immediately
    public void applyBeautyEffect(boolean open) {
        engine.setBeautyEffectOptions(open, beautyOptions);
    }

    //set playback Volume
    public void setPlaybackVolume(int v) {
        // Ignored when no engine exists.
        if (engine != null) {
            engine.adjustPlaybackSignalVolume(v);
        }
    }
}
