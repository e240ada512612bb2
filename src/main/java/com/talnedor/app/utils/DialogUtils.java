package com.talnedor.app.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.tlpzbw.utils.DialogListeners.ButtonClickListener;
import com.talnedor.tlpzbw.utils.DialogListeners.CancelListener;

import java.util.List;

/**
 * 常用对话框，都由 DialogListeners.Builder 搭出。
 * 无标题的对话框传入 "" 作标题；按钮的文字为 null 时不显示该按钮。
 */
public class DialogUtils {

    private static final String TITLE = "提示";
    private static final String OK = "确定";
    private static final String CANCEL = "取消";

    private static DialogListeners show(Activity activity, String title, String message, View contentView,
                                        String positiveText, ButtonClickListener positiveListener,
                                        String negativeText, ButtonClickListener negativeListener,
                                        CancelListener cancelListener) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        DialogListeners.Builder builder = new DialogListeners.Builder(activity).setTitle(title);
        if (message != null) {
            builder.setMessage(message);
        }
        if (contentView != null) {
            builder.setContentView(contentView);
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (cancelListener != null) {
            builder.setCancelListener(cancelListener);
        }
        DialogListeners dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * 网页请求定位时先问用户，允许或拒绝都交给 callback。
     */
    public static void askGeolocation(Activity activity, final String origin,
                                      final GeolocationPermissions.Callback callback) {
        new AlertDialog.Builder(activity)
                .setMessage(origin + " 请求获取您的位置信息")
                .setCancelable(false)
                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, true, false);
                    }
                })
                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.invoke(origin, false, false);
                    }
                })
                .show();
    }

    public static void showMessageDialog(Activity activity, String message) {
        show(activity, "", message, null, OK, null, null, null, null);
    }

    public static void showMessageWithTitle(Activity activity, String title, String message) {
        show(activity, title, message, null, OK, null, null, null, null);
    }

    public static void showMessageWithButton(Activity activity, String title, String message, String buttonText) {
        show(activity, title, message, null, buttonText, null, null, null, null);
    }

    public static void showDialogWithOkButton(Context context, String title, String message,
                                              ButtonClickListener listener) {
        if (context instanceof Activity) {
            show((Activity) context, title, message, null, OK, listener, null, null, null);
        }
    }

    public static void showDialogWithOkButton(Activity activity, String title, String message, String buttonText,
                                              ButtonClickListener listener) {
        show(activity, title, message, null, buttonText, listener, null, null, null);
    }

    public static void showConfirmDialog(Activity activity, String message, ButtonClickListener listener) {
        show(activity, "", message, null, OK, listener, CANCEL, null, null);
    }

    public static void showConfirmDialog(Activity activity, String message, String positiveText,
                                         ButtonClickListener listener) {
        show(activity, "", message, null, positiveText, listener, CANCEL, null, null);
    }

    public static void showConfirmDialog(Activity activity, String message, String positiveText,
                                         ButtonClickListener positiveListener, String negativeText,
                                         ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showConfirmDialogWithTitle(Activity activity, String message, String positiveText,
                                                  ButtonClickListener listener) {
        show(activity, TITLE, message, null, positiveText, listener, CANCEL, null, null);
    }

    /**
     * 只有一个按钮的提示框（常用于提示出错信息）。
     */
    public static void showConfirmDialogWithTitleAndListener(Activity activity, String message, String positiveText,
                                                             ButtonClickListener listener) {
        show(activity, TITLE, message, null, positiveText, listener, null, null, null);
    }

    public static void showConfirmDialogWithCancel(Activity activity, String message, String positiveText,
                                                   ButtonClickListener listener, CancelListener cancelListener) {
        show(activity, "", message, null, positiveText, listener, CANCEL, null, cancelListener);
    }

    public static void showConfirmAndCancelDialog(Activity activity, String message, String positiveText,
                                                  ButtonClickListener positiveListener, String negativeText,
                                                  ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showConfirmExitDialog(Activity activity, String message, String positiveText,
                                             ButtonClickListener positiveListener, String negativeText,
                                             ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showRetryDialog(Activity activity, String message, String positiveText,
                                       ButtonClickListener positiveListener, String negativeText,
                                       ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showTwoButtonDialog(Activity activity, String message, String positiveText,
                                           ButtonClickListener positiveListener, String negativeText,
                                           ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showDialogWithTwoButtons(Activity activity, String message, String positiveText,
                                                ButtonClickListener positiveListener, String negativeText,
                                                ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showDialog(Activity activity, String message, String positiveText,
                                  ButtonClickListener positiveListener, String negativeText,
                                  ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showDialog(Activity activity, String title, String message, String positiveText,
                                  ButtonClickListener positiveListener, String negativeText,
                                  ButtonClickListener negativeListener) {
        show(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showDialogWithConfirmListeners(Activity activity, String message, String positiveText,
                                                      ButtonClickListener positiveListener, String negativeText,
                                                      ButtonClickListener negativeListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showDialogWithConfirmListeners(Activity activity, String title, String message,
                                                      String positiveText, ButtonClickListener positiveListener,
                                                      String negativeText, ButtonClickListener negativeListener) {
        show(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showTwoButtonDialogWithTitle(Activity activity, String title, String message,
                                                    String positiveText, ButtonClickListener positiveListener,
                                                    String negativeText, ButtonClickListener negativeListener) {
        show(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showTitledDialog(Activity activity, String title, String message, String positiveText,
                                        ButtonClickListener positiveListener, String negativeText,
                                        ButtonClickListener negativeListener) {
        show(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showTwoButtonDialogWithCancel(Activity activity, String title, String message,
                                                     String positiveText, ButtonClickListener positiveListener,
                                                     String negativeText, ButtonClickListener negativeListener,
                                                     CancelListener cancelListener) {
        show(activity, title, message, null, positiveText, positiveListener, negativeText, negativeListener,
                cancelListener);
    }

    public static void showDialogWithCancelListener(Activity activity, String title, String message,
                                                    String positiveText, ButtonClickListener positiveListener,
                                                    CancelListener cancelListener) {
        show(activity, title, message, null, positiveText, positiveListener, CANCEL, null, cancelListener);
    }

    public static void showDialogWithCancelListener(Activity activity, String message, String negativeText,
                                                    ButtonClickListener negativeListener, String positiveText,
                                                    ButtonClickListener positiveListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    public static void showChoiceDialog(Activity activity, String message, String negativeText,
                                        ButtonClickListener negativeListener, String positiveText,
                                        ButtonClickListener positiveListener) {
        show(activity, "", message, null, positiveText, positiveListener, negativeText, negativeListener, null);
    }

    /**
     * itemTypes 中为 -1 的选项以红色显示；取消对话框时 listener 收到 -99。
     */
    public static void showChoiceDialog(Activity activity, String title, String[] items, int[] itemTypes,
                                        ButtonClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new DialogListeners.Builder(activity).setTitle(title).setItems(items, itemTypes, listener).build().show();
    }

    public static void showListDialog(Activity activity, String title, String[] items, ButtonClickListener listener) {
        showChoiceDialog(activity, title, items, null, listener);
    }

    public static void showViewDialog(Activity activity, String title, View contentView, String positiveText,
                                      ButtonClickListener listener) {
        show(activity, title, null, contentView, positiveText, listener, null, null, null);
    }

    public static void showViewTwoButtonDialog(Activity activity, String title, View contentView, String positiveText,
                                               ButtonClickListener positiveListener, String negativeText,
                                               ButtonClickListener negativeListener) {
        show(activity, title, null, contentView, positiveText, positiveListener, negativeText, negativeListener,
                null);
    }

    public static void showViewTwoButtonDialogWithCancel(Activity activity, String title, View contentView,
                                                         String positiveText, ButtonClickListener positiveListener,
                                                         String negativeText, ButtonClickListener negativeListener,
                                                         CancelListener cancelListener) {
        show(activity, title, null, contentView, positiveText, positiveListener, negativeText, negativeListener,
                cancelListener);
    }

    public static void showInputDialog(Activity activity, String title, EditText input, String positiveText,
                                       ButtonClickListener positiveListener, String negativeText,
                                       ButtonClickListener negativeListener, CancelListener cancelListener) {
        show(activity, title, null, input, positiveText, positiveListener, negativeText, negativeListener,
                cancelListener);
    }

    /**
     * 说明需要某项权限，用户点“确定”后由 listener 继续。
     */
    public static void showAuthorizeDialog(Activity activity, String title, String message,
                                           ButtonClickListener listener) {
        show(activity, title, message, null, OK, listener, CANCEL, null, null);
    }

    /**
     * 说明需要的权限，用户同意后向系统申请。
     */
    public static void showPermissionRequest(final Activity activity, String title, String message,
                                             final List<String> permissions) {
        show(activity, title, message, null, "去授权", new ButtonClickListener() {
            @Override
            public void onClick(int which) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 1);
            }
        }, CANCEL, null, null);
    }

    public static Dialog createProgressDialog(Context activity, String message) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.addView(new ProgressBar(activity));
        if (StringUtils.isNotEmpty(message)) {
            TextView text = new TextView(activity);
            text.setText(message);
            text.setGravity(Gravity.CENTER);
            layout.addView(text);
        }
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static Dialog createLoadingDialog(Context activity, String message) {
        return createProgressDialog(activity, message);
    }
}
