// Stand-in for the Agora signalling client (io.agora, vendor-only, not served here). There is no
// signalling server: login, logout, channel joins and leaves, sent invites and their ends are answered
// locally to the one callback set, on the main thread. Only the logged-in account counts as online,
// so a peer never answers an invite; the app's own timeout handles that.
package io.agora;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AgoraAPIOnlySignal {
    private static AgoraAPIOnlySignal instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private NativeAgoraAPI.CallBack callBack = new NativeAgoraAPI.CallBack();
    private String account;
    private String invitedChannel;
    private String invitedPeer;

    public static synchronized AgoraAPIOnlySignal getInstance(Context context, String appId) {
        if (instance == null) {
            instance = new AgoraAPIOnlySignal();
        }
        return instance;
    }

    public void callbackSet(NativeAgoraAPI.CallBack callBack) {
        this.callBack = callBack != null ? callBack : new NativeAgoraAPI.CallBack();
    }

    private void post(Runnable event) {
        mainHandler.post(event);
    }

    public void login2(String appId, final String account, String token, final int uid, String deviceId, int retryTimeInS, int retryCount) {
        this.account = account;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLoginSuccess(uid, 0);
            }
        });
    }

    public void logout() {
        if (account == null) {
            return;
        }
        account = null;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onLogout(0);
            }
        });
    }

    public void destroy() {
        account = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /** 1 while logged in, else 0. */
    public int isOnline() {
        return account != null ? 1 : 0;
    }

    /** 0 while logged out, else the logged-in state (2). */
    public int getStatus() {
        return account != null ? 2 : 0;
    }

    public void channelJoin(final String channelID) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelJoined(channelID);
            }
        });
    }

    public void channelLeave(final String channelID) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onChannelLeaved(channelID, 0);
            }
        });
    }

    /** The only channel member is this client: the message is confirmed and comes back to it. */
    public void messageChannelSend(final String channelID, final String msg, final String msgID) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessageSendSuccess(msgID);
                callBack.onMessageChannelReceive(channelID, account, 0, msg);
            }
        });
    }

    /** For tests only: a message another member of the channel sent (there is no other member here). */
    public void receiveChannelMessage(final String channelID, final String peer, final int uid, final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onMessageChannelReceive(channelID, peer, uid, msg);
            }
        });
    }

    public void queryUserStatus(final String peer) {
        final String status = peer != null && peer.equals(account) ? "1" : "0";
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onQueryUserStatusResult(peer, status);
            }
        });
    }

    public void channelInviteUser2(final String channelID, final String peer, String extra) {
        invitedChannel = channelID;
        invitedPeer = peer;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onInviteReceivedByPeer(channelID, peer, 0);
            }
        });
    }

    /** For tests only: the peer of the last invite sent accepts it (no peer is online here). */
    public void acceptLastInvite() {
        final String channelID = invitedChannel;
        final String peer = invitedPeer;
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onInviteAcceptedByPeer(channelID, peer, 0, "");
            }
        });
    }

    public void channelInviteAccept(String channelID, String peer, int uid, String extra) {
    }

    public void channelInviteRefuse(String channelID, String peer, int uid, String extra) {
    }

    public void channelInviteEnd(final String channelID, final String peer, final int uid) {
        post(new Runnable() {
            @Override
            public void run() {
                callBack.onInviteEndByMyself(channelID, peer, uid);
            }
        });
    }
}
