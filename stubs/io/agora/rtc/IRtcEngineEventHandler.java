// Stand-in for the Agora RTC SDK's event handler (io.agora.rtc, not served here): the app overrides the
// events it wants; the stand-in engine calls onJoinChannelSuccess when a join is made.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
    }

    public void onUserMuteVideo(int uid, boolean muted) {
    }

    public void onNetworkQuality(int uid, int txQuality, int rxQuality) {
    }

    public void onConnectionInterrupted() {
    }

    public void onRequestToken() {
    }

    public void onError(int err) {
    }
}
