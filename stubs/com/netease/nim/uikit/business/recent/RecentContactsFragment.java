// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), with the app's additions (EmptyListener,
// setMsgLoaded, requestMessages, the "tarotAccid" argument): the list of recent sessions from the IM
// service, newest first, leaving out the tarot service account (it has its own row on the host).
// Each row shows the account with its unread count and the last message; a tap goes to the callback.
// The list reloads when messages arrive or change state and when the screen comes back.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {

    public interface EmptyListener {
        void isEmpty(boolean empty);
    }

    private final List<RecentContact> items = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayAdapter<RecentContact> adapter;
    private RecentContactsCallback callback;
    private EmptyListener emptyListener;
    private boolean msgLoaded;

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            reload();
        }
    };

    private final Observer<IMMessage> statusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            reload();
        }
    };

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setEmptyListener(EmptyListener emptyListener) {
        this.emptyListener = emptyListener;
    }

    public void setMsgLoaded(boolean msgLoaded) {
        this.msgLoaded = msgLoaded;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<RecentContact>(getContext(), android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                RecentContact recent = getItem(position);
                String name = recent.getContactId();
                if (recent.getUnreadCount() > 0) {
                    name += " (" + recent.getUnreadCount() + ")";
                }
                ((TextView) view.findViewById(android.R.id.text1)).setText(name);
                ((TextView) view.findViewById(android.R.id.text2)).setText(digestOf(recent));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (callback != null) {
                    callback.onItemClick(items.get(position));
                }
            }
        });
        return listView;
    }

    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(statusObserver, false);
    }

    private void reload() {
        msgLoaded = false;
        requestMessages(false);
    }

    /** Loads the list unless it is loaded already; with delay, a moment later on the main thread. */
    public void requestMessages(boolean delay) {
        if (msgLoaded) {
            return;
        }
        if (delay) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestMessages(false);
                }
            }, 250);
            return;
        }
        msgLoaded = true;
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code != ResponseCode.RES_SUCCESS || recents == null) {
                    msgLoaded = false;
                    return;
                }
                showContacts(recents);
            }
        });
    }

    private void showContacts(List<RecentContact> recents) {
        String tarotAccid = getArguments() != null ? getArguments().getString("tarotAccid") : null;
        items.clear();
        int unread = 0;
        for (RecentContact recent : recents) {
            if (!TextUtils.isEmpty(tarotAccid) && tarotAccid.equals(recent.getContactId())) {
                continue;
            }
            items.add(recent);
            unread += recent.getUnreadCount();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (emptyListener != null) {
            emptyListener.isEmpty(items.isEmpty());
        }
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    private String digestOf(RecentContact recent) {
        IMMessage last = recent.getLastMessage();
        String digest = null;
        if (callback != null) {
            if (last.getMsgType() == MsgTypeEnum.tip) {
                digest = callback.getDigestOfTipMsg(recent);
            } else if (last.getAttachment() != null) {
                digest = callback.getDigestOfAttachment(recent, last.getAttachment());
            }
        }
        if (digest == null && NimUIKitImpl.getRecentCustomization() != null) {
            digest = NimUIKitImpl.getRecentCustomization().getDefaultDigest(recent);
        }
        return digest != null ? digest : last.getContent();
    }
}
