// Stand-in for the Agora signalling SDK's callback holder (io.agora, vendor-only, not served here):
// CallBack has one empty method per event; the app overrides the ones it handles.
package io.agora;

public class NativeAgoraAPI {

    public static class CallBack {

        public void onLoginSuccess(int uid, int fd) {
        }

        public void onLogout(int ecode) {
        }

        public void onError(String name, int ecode, String desc) {
        }

        public void onChannelJoined(String channelID) {
        }

        public void onChannelLeaved(String channelID, int ecode) {
        }

        public void onChannelUserLeaved(String account, int uid) {
        }

        public void onQueryUserStatusResult(String name, String status) {
        }

        public void onInviteReceived(String channelID, String account, int uid, String extra) {
        }

        public void onInviteReceivedByPeer(String channelID, String account, int uid) {
        }

        public void onInviteAcceptedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteRefusedByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteFailed(String channelID, String account, int uid, int ecode, String extra) {
        }

        public void onInviteEndByPeer(String channelID, String account, int uid, String extra) {
        }

        public void onInviteEndByMyself(String channelID, String account, int uid) {
        }

        public void onMessageSendSuccess(String messageID) {
        }

        public void onMessageSendError(String messageID, int ecode) {
        }

        public void onMessageChannelReceive(String channelID, String account, int uid, String msg) {
        }
    }
}
