/*
 * Shows short notices one at a time in a dialog pinned to the top of the current activity, and
 * queues any that arrive while one is visible. The singleton keeps one dialog field and a
 * first-in, first-out queue. showNotice and showNoticeWithVibrate both build the dialog through
 * createDialog, wire a tap action and post a timer. After the popup's duration, the timer
 * dismisses the dialog and passes the next queued popup to showQueued, which routes it back into
 * one of the two show methods; that method finds no visible dialog and shows it.
 */
package com.talnedor.tlpzbw.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.entity.PopupNotice;
import com.talnedor.app.utils.ActivityHolder;
import com.talnedor.app.utils.AlertHelper;
import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;

import java.util.LinkedList;

public class NoticeDialogManager {

    private NoticeDialogManager() {
    }

    /**
     * The holder class delays creating the instance until getInstance first runs, and class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final NoticeDialogManager INSTANCE = new NoticeDialogManager();
    }

    public static final NoticeDialogManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * The one dialog shared by both show methods; while it is visible, new notices go to the
     * queue.
     */
    private Dialog dialog;

    /**
     * Pending notices in arrival order; addLast on arrival and removeFirst in the timer keep them
     * first in, first out.
     */
    private LinkedList<PopupNotice> noticeQueue = new LinkedList<>();

    /**
     * Builds, but does not show, a full-width dialog at the top of the window. dimAmount 0
     * together with FLAG_DIM_BEHIND leaves the screen undimmed. Outside touches do not close it,
     * so it leaves through a tap or the timer.
     */
    private Dialog createDialog(Activity activity, int resId) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);

        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.TOP;
        params.dimAmount = 0.0f;
        dialog.getWindow().setAttributes(params);
        dialog.setContentView(resId);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setWindowAnimations(R.style.AnimationDownInUpOut);
        return dialog;
    }

    /**
     * titleColor and bodyColor are colour strings, url is the tap URL, and duration is the display
     * time in milliseconds.
     */
    public void showNotice(final PopupNotice popup) {

        // The dialog attaches to whatever activity ActivityHolder reports at this moment, not to
        // one passed in.
        final Activity activity = ActivityHolder.getInstance().getActivity();

        // A null popup, or no live activity to attach to, drops the notice; it is not queued.
        if (popup == null || activity == null || activity.isFinishing()) {
            return;
        }

        // Only a visible dialog blocks; a dismissed one is replaced by the new dialog built below.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.noticeQueue.addLast(popup);
            return;
        }

        this.dialog = createDialog(activity, R.layout.dialog_app_notice);

        final LinearLayout llContent = (LinearLayout) this.dialog.findViewById(R.id.ll_content);
        TextView tvTitle = (TextView) this.dialog.findViewById(R.id.tv_title);
        TextView tvBody = (TextView) this.dialog.findViewById(R.id.tv_body);

        tvTitle.setText(popup.getTitle());
        tvBody.setText(popup.getBody());

        // Both colors share one try block. If the title color fails to parse, the body color is
        // skipped too, and the layout's own colors remain.
        try {
            tvTitle.setTextColor(Color.parseColor(popup.getTitleColor()));
            tvBody.setTextColor(Color.parseColor(popup.getBodyColor()));
        } catch (Exception ex) {
        }

        // A tap dismisses the notice and opens its URL; the delayed task stays posted, so the
        // queue still advances after the full duration.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NoticeDialogManager.this.dialog.dismiss();
                openUrl(popup.getUrl());
            }
        });

        // Any exception from show() is swallowed, and the timer below is posted either way.
        if (!this.dialog.isShowing()) {
            try {
                this.dialog.show();
                VdsAgent.showDialog(this.dialog);
            } catch (Exception ex) {
            }
        }

        // auto-dismiss after the notice's display time, then show the next queued notice
        new Handler().postDelayed(new Runnable() {
            // new Handler() binds to the looper of the thread that called showNotice, so that
            // thread has to have one, usually the main thread.
            @Override
            public void run() {
                try {
                    NoticeDialogManager.this.dialog.dismiss();
                } catch (Exception ex) {
                }

                // The queue is shared with showNoticeWithVibrate; showQueued picks each popup's style.
                if (NoticeDialogManager.this.noticeQueue.size() > 0) {
                    PopupNotice nextNotice = NoticeDialogManager.this.noticeQueue.removeFirst();
                    NoticeDialogManager.this.showQueued(nextNotice);
                }
            }
        }, popup.getDuration());
    }

    /**
     * Same flow as showNotice, but it first calls AlertHelper.alert, and a tap opens a chat for
     * popup.getSessionId() instead of a URL.
     */
    public void showNoticeWithVibrate(final PopupNotice popup) {
        final Activity activity = ActivityHolder.getInstance().getActivity();

        if (popup == null || activity == null || activity.isFinishing()) {
            return;
        }

        if (this.dialog != null && this.dialog.isShowing()) {
            this.noticeQueue.addLast(popup);
            return;
        }

        // Queued notices reach this line only when they are dequeued, so AlertHelper.alert runs
        // with the fixed four-value pattern as each one is actually shown.
        long pattern[] = new long[]{0, 300, 300, 300};
        AlertHelper.alert(activity, pattern);

        this.dialog = createDialog(activity, R.layout.dialog_app_notice);

        final LinearLayout llContent = (LinearLayout) this.dialog.findViewById(R.id.ll_content);
        TextView tvTitle = (TextView) this.dialog.findViewById(R.id.tv_title);
        TextView tvBody = (TextView) this.dialog.findViewById(R.id.tv_body);

        tvTitle.setText(popup.getTitle());
        tvBody.setText(popup.getBody());

        try {
            tvTitle.setTextColor(Color.parseColor(popup.getTitleColor()));
            tvBody.setTextColor(Color.parseColor(popup.getBodyColor()));
        } catch (Exception ex) {
        }

        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                NoticeDialogManager.this.dialog.dismiss();
                openChat(popup.getSessionId());
            }
        });

        if (!this.dialog.isShowing()) {
            try {
                this.dialog.show();
                VdsAgent.showDialog(this.dialog);
            } catch (Exception ex) {
            }
        }

        // auto-dismiss after the notice's display time, then show the next queued notice
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    NoticeDialogManager.this.dialog.dismiss();
                } catch (Exception ex) {
                }

                if (NoticeDialogManager.this.noticeQueue.size() > 0) {
                    PopupNotice nextNotice = NoticeDialogManager.this.noticeQueue.removeFirst();
                    NoticeDialogManager.this.showQueued(nextNotice);
                }
            }
        }, popup.getDuration());
    }

    /**
     * A queued popup with a chat session is shown with the alert, any other as a plain notice.
     */
    private void showQueued(PopupNotice popup) {
        // A null session id routes the popup to a plain notice. The re-entry rechecks the
        // activity, so a notice dequeued after the activity has finished is dropped.
        if (popup.getSessionId() != null) {
            showNoticeWithVibrate(popup);
        } else {
            showNotice(popup);
        }
    }

    /**
     * The parameter carries the session id into the "account" extra. The intent is resolved by its
     * data URI alone and started from the current activity. SINGLE_TOP with CLEAR_TOP brings an
     * instance already in the task forward instead of stacking a new one.
     */
    private void openChat(String url) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("interlocution://imchat"));
        intent.putExtra("account", url);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ActivityHolder.getInstance().getActivity().startActivity(intent);
    }

    /**
     * Any exception while parsing or starting, such as no activity matching the URI, is swallowed,
     * and the tap then does nothing more.
     */
    private void openUrl(String url) {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            ActivityHolder.getInstance().getActivity().startActivity(intent);
        } catch (Exception ex) {
        }
    }
}
