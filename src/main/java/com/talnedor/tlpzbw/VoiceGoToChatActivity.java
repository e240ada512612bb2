/*
 * Offers to leave a message after a voice call that was not answered. It reads a uid from the
 * intent, asks the API for the matching account id in the background and shows the dialog at once.
 * The message button opens a chat only once that id has arrived. Any dismissal of the dialog
 * finishes the activity.
 */
package com.talnedor.tlpzbw;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.BirthdayApi;
import com.talnedor.tlpzbw.utils.DialogListeners;

public class VoiceGoToChatActivity extends BaseActivity {

    private String uid = null;
    /**
     * Stays null until the fetch succeeds; an error leaves it null for the rest of the activity's
     * life.
     */
    private String accid = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_goto_dialog);
        ButterKnife.bind(this);
        readUid();
        // The fetch is asynchronous and the dialog appears right after it starts, so a quick tap
        // may find accid still empty.
        fetchAccid();
        showLeaveMessageDialog();
    }


    private void readUid() {
        uid = getIntent().getStringExtra("uid");
    }

    private void fetchAccid() {
        BirthdayApi.getNeteaseInfo(uid, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                // Results that arrive while the activity is finishing are ignored.
                if (isFinishing()) {
                    return;
                }
                accid = result.getParam("accid");
            }

            @Override
            public void onError(ApiException exception) {
                // Errors are dropped silently, so the message button then does nothing.
                if (isFinishing()) {
                    return;
                }
            }
        });
    }


    private void showLeaveMessageDialog() {
        final DialogListeners.Builder builder = new DialogListeners.Builder(this);
        builder.setTitle("");
        builder.setMessage("很抱歉没有接通，给陪伴师留言吧，会及时回复你");
        builder.setNegativeButton("算了", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                builder.build().dismiss();
            }
        });
        builder.setPositiveButton("留言", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                // With no accid yet, the tap does nothing and the dialog stays open.
                if (!TextUtils.isEmpty(accid)) {
                    IMChatActivity.startChat(VoiceGoToChatActivity.this, accid);
                }
            }
        });
        // Finishing on dismiss ties the activity's life to the dialog, whichever button closed it.
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        builder.build().show();
    }

}
