/*
 * Shows the message screen. On create it logs in to the NIM chat client if it is not already
 * logged in, embeds a RecentContactsFragment in R.id.fragment, and asks BirthdayApi for chat
 * history to show as a row of up to three overlapping avatars. The fragment's empty listener hides
 * the chat title when there are no recent contacts, and tapping the history row opens
 * AccompanyHistoryActivity. Views are injected by ButterKnife, so bind must run after
 * setContentView and before any bound field is used.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ChatHistory;
import com.talnedor.app.entity.ChatHistoryItem;
import com.talnedor.app.utils.CommonUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.business.recent.RecentContactsFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChatMessageActivity extends BaseFragmentActivity {

    @BindView(R.id.avatarLayout)
    LinearLayout avatarLayout;
    @BindView(R.id.historyLayout)
    LinearLayout historyLayout;
    @BindView(R.id.tv_chatTitle)
    TextView tvChatTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        ButterKnife.bind(this);
        setTitle("消息");
        // Login is requested only when the status is not LOGINED, and the fragment is added right
        // after without waiting for login to finish.
        if(NIMClient.getStatus() != StatusCode.LOGINED){
            MyApplication.getInstance().loginNim();
        }
        openRecentContacts();
        loadChatHistory();
        loadProfile();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    //打开消息列表
    private void openRecentContacts() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        RecentContactsFragment fragment = new RecentContactsFragment();
        // The wrapper receives the result of transaction.add, so the fragment is added once while
        // the add is also reported to the analytics agent.
        VdsAgent.onFragmentTransactionAdd(transaction, R.id.fragment, fragment,
                transaction.add(R.id.fragment, fragment));
        transaction.commit();
        // The listener is set after commit; commit only schedules the transaction on the main
        // thread, so the fragment is not yet attached at this point.
        fragment.setEmptyListener(new RecentContactsFragment.EmptyListener() {
            @Override
            public void isEmpty(boolean empty) {
                tvChatTitle.setVisibility(empty ? View.GONE : View.VISIBLE);
            }
        });
        historyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHistory();
            }
        });
    }

    private void openHistory() {
        Intent intent = new Intent();
        intent.setClass(this,AccompanyHistoryActivity.class);
        startActivity(intent);
    }

    private void loadChatHistory() {
        // The arguments 0 and 10 are passed as they are; only the first three returned chats are
        // drawn.
        BirthdayApi.getChatmeHistory(0, 10, new ResultCallback<ChatHistory>() {
            @Override
            public void onStart() {
                showDefaultProgressDialog();
            }
            @Override
            public void onError(ApiException e) {
                dismissProgressDialog();
            }
            @Override
            public void onResult(int count, ChatHistory chatHistory) {
                dismissProgressDialog();
                // When the activity is finishing, the result is dropped so the views of a closing
                // screen are not touched. A null body is ignored too and leaves the avatar row as
                // laid out.
                if(isFinishing() || chatHistory == null)
                    return;
                showAvatars(chatHistory.getChats());
            }
        });
    }
    private void loadProfile() {
        // With a null callback, nothing is done with the response here.
        BirthdayApi.getUnreadChat(null);
    }
    private void showAvatars(ArrayList<ChatHistoryItem> historyItems) {
        // A null or empty list hides the row. Otherwise the old avatars are removed first, so
        // reloading does not append duplicates.
        if(historyItems != null && historyItems.size() > 0) {
            avatarLayout.setVisibility(View.VISIBLE);
            avatarLayout.removeAllViews();
            // Shows at most three avatars: 5 items give 3, 2 items give 2. "i <= size - 1" is
            // the same as "i < size".
            for(int i = 0; i < 3 && i <= historyItems.size() - 1; i++) {
                ChatHistoryItem historyItem = historyItems.get(i);
                CircleImageView imageView = new CircleImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.width = CommonUtils.dipToPx(this, 30);
                params.height = CommonUtils.dipToPx(this, 30);
                // Each avatar after the first gets a negative 10dp left margin, so the 30dp
                // circles overlap by a third: three avatars span 30 + 20 + 20 = 70dp.
                if(i > 0) {
                    params.leftMargin = -CommonUtils.dipToPx(this, 10);
                }else
                    params.leftMargin = 0;
                com.bumptech.glide.Glide.with(this).load(historyItem.getUser().getAvatar()).into(imageView);
                imageView.setLayoutParams(params);
                avatarLayout.addView(imageView);
            }
        } else {
            avatarLayout.setVisibility(View.GONE);
        }
    }
}
