// Stand-in for the Agora RTC SDK's engine (io.agora.rtc, not served here): no audio or video is sent or
// received. joinChannel remembers the channel and, on the main thread, tells the handler the join
// succeeded (the uid given, or a made-up one for 0); every setting call succeeds (returns 0).
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

import java.util.Random;

public class RtcEngine {
    private static RtcEngine instance;

    private final IRtcEngineEventHandler handler;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String channel;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) {
        instance = new RtcEngine(handler);
        return instance;
    }

    public static synchronized void destroy() {
        if (instance != null) {
            instance.mainHandler.removeCallbacksAndMessages(null);
        }
        instance = null;
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public int joinChannel(String token, final String channelName, String optionalInfo, int uid) {
        channel = channelName;
        final int joinedUid = uid != 0 ? uid : new Random().nextInt(Integer.MAX_VALUE - 1) + 1;
        final long start = System.currentTimeMillis();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (handler != null && channelName.equals(channel)) {
                    handler.onJoinChannelSuccess(channelName, joinedUid, (int) (System.currentTimeMillis() - start));
                }
            }
        });
        return 0;
    }

    /** For tests only: another user joins the channel this engine joined (nobody else can here). */
    public static synchronized void userJoins(final int uid) {
        final RtcEngine engine = instance;
        if (engine != null && engine.channel != null) {
            engine.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    engine.handler.onUserJoined(uid, 0);
                }
            });
        }
    }

    public int leaveChannel() {
        channel = null;
        return 0;
    }

    public int renewToken(String token) {
        return 0;
    }

    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setClientRole(int role) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int setLogFileSize(int fileSizeInKBytes) {
        return 0;
    }

    public int setDefaultAudioRoutetoSpeakerphone(boolean speaker) {
        return 0;
    }

    public int setEnableSpeakerphone(boolean enabled) {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int setLocalVoiceChanger(int voiceChanger) {
        return 0;
    }

    public int enableAudio() {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int disableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int adjustRecordingSignalVolume(int volume) {
        return 0;
    }

    public int adjustPlaybackSignalVolume(int volume) {
        return 0;
    }

    public int enableAudioVolumeIndication(int interval, int smooth) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int setupRemoteVideo(VideoCanvas remote) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int switchCamera() {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }
}
