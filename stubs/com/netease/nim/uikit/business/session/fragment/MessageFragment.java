// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here), with the app's additions
// (setChatCheckInter, setHintText, setupInput): the message list of one P2P session ("account" and
// "type" arguments) with a text input. Before a typed message is sent the chat screen is asked whether
// chats remain; the IM service keeps what is sent, and messages arriving in this session are added.
// Tapping a message from the other side goes to the session listener as a tap on its sender.
package com.netease.nim.uikit.business.session.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.adapter.CustomAttachment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
    private int containerId;
    private IMChatCheckInter chatCheckInter;
    private String hintText;
    private boolean inputEnabled = true;

    private String account;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private final List<IMMessage> items = new ArrayList<>();
    private ArrayAdapter<IMMessage> adapter;
    private EditText input;
    private Button sendButton;

    private final Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage message : messages) {
                if (TextUtils.equals(account, message.getSessionId()) && !items.contains(message)) {
                    items.add(message);
                }
            }
            refresh();
        }
    };

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    public int getContainerId() {
        return containerId;
    }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) {
        this.chatCheckInter = chatCheckInter;
    }

    public void setHintText(String hintText) {
        this.hintText = hintText;
        if (input != null) {
            input.setHint(hintText);
        }
    }

    public void setupInput(boolean enabled) {
        inputEnabled = enabled;
        if (input != null) {
            input.setEnabled(enabled);
            sendButton.setEnabled(enabled);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            account = args.getString("account");
            if (args.getSerializable("type") instanceof SessionTypeEnum) {
                sessionType = (SessionTypeEnum) args.getSerializable("type");
            }
        }
        items.clear();
        items.addAll(NIMClient.getService(MsgService.class).queryMessages(account));

        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<IMMessage>(getContext(), android.R.layout.simple_list_item_1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(textOf(getItem(position)));
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                IMMessage message = items.get(position);
                if (NimUIKit.getSessionListener() != null && !TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount())) {
                    NimUIKit.getSessionListener().onAvatarClicked(getActivity(), message);
                }
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputBar = new LinearLayout(getContext());
        input = new EditText(getContext());
        input.setHint(hintText);
        inputBar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(getContext());
        sendButton.setText("发送");
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSendClicked();
            }
        });
        inputBar.addView(sendButton);
        root.addView(inputBar);
        setupInput(inputEnabled);

        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, true);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(receiveObserver, false);
        input = null;
        sendButton = null;
    }

    private void onSendClicked() {
        final String text = input.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (chatCheckInter == null) {
            sendText(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void hasChatNumber(int remaining) {
                sendText(text);
            }

            @Override
            public void noChatNumber() {
                Toast.makeText(getContext(), "聊天次数已用完", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException() {
                Toast.makeText(getContext(), "网络异常，请重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void sendText(String text) {
        if (input != null) {
            input.setText("");
        }
        sendMessage(MessageBuilder.createTextMessage(account, sessionType, text));
    }

    /** Sends the message through the IM service and shows it in the list. */
    public void sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (!items.contains(message)) {
            items.add(message);
        }
        refresh();
    }

    private void refresh() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    private String textOf(IMMessage message) {
        String text = message.getContent();
        if (message.getAttachment() instanceof CustomAttachment) {
            text = ((CustomAttachment) message.getAttachment()).getInnerMsg();
        } else if (message.getMsgType() == MsgTypeEnum.image) {
            text = "[图片]";
        } else if (message.getMsgType() == MsgTypeEnum.audio) {
            text = "[语音消息]";
        }
        if (message.getMsgType() == MsgTypeEnum.tip) {
            return text;
        }
        String from = TextUtils.equals(message.getFromAccount(), NimUIKit.getAccount()) ? "我" : message.getFromNick();
        return from + "：" + text;
    }
}
