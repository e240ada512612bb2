/*
 * Builds and shows a custom modal dialog whose title, message or content view, item rows, buttons
 * and listeners are collected by a Builder. build() wraps the Builder's values in a
 * DialogListeners. showDialog() then puts them into a translucent full-screen Dialog using
 * R.layout.dialog. Every button made by createButton shares one click handler, which reads the
 * button's tag to pick the listener and then dismisses. A cancel reports -99 to the item listener
 * before calling the cancel listener. The Dialog field doubles as a guard, so an instance builds
 * its window only once, and it is shown only when the context is an Activity that is not
 * finishing.
 */
package com.talnedor.tlpzbw.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 对话框的封装
 */
public class DialogListeners {

    private Context context;
    private String title = null;
    private View contentView = null;
    private ButtonClickListener positiveListener = null;
    private String positiveText = null;
    private ButtonClickListener negativeListener = null;
    private String negativeText = null;
    private CancelListener cancelListener = null;
    private CancelImgListener cancelImgListener = null;
    /**
     * Labels for one row button each; itemTypes is read at the same index, so when it is non-null
     * it needs at least as many entries as items.
     */
    private String[] items = null;
    private int[] itemTypes = null;//-1表示其字体为红色
    private ButtonClickListener itemListener = null;
    private DialogInterface.OnDismissListener dismissListener = null;
    /**
     * Stays null until showDialog creates the window; after that, showDialog returns early, even
     * once the dialog has been dismissed.
     */
    private Dialog dialog = null;
    /**
     * Set by showDialog from the inflated layout; null before then.
     */
    private TextView titleView;
    private ImageView lineView;
    private boolean cancelable = true;

    /**
     * Package-private; reached through Builder.build(), which copies every collected value here.
     */
    DialogListeners(Builder builder) {
        this.context = builder.context;
        this.title = builder.title;
        this.contentView = builder.contentView;
        this.positiveListener = builder.positiveListener;
        this.positiveText = builder.positiveText;
        this.negativeListener = builder.negativeListener;
        this.cancelListener = builder.cancelListener;
        this.cancelImgListener = builder.cancelImgListener;
        this.negativeText = builder.negativeText;
        this.items = builder.items;
        this.itemTypes = builder.itemTypes;
        this.itemListener = builder.itemListener;
        this.dismissListener = builder.dismissListener;
        this.cancelable = builder.cancelable;
    }

    public static class Builder {
        private Context context;
        /**
         * The non-empty default means a title bar is shown unless setTitle is given null or an
         * empty string.
         */
        private String title = "提示";
        private View contentView = null;
        private String positiveText = null;
        private ButtonClickListener positiveListener = null;
        private String negativeText = null;
        private ButtonClickListener negativeListener = null;
        private CancelListener cancelListener = null;
        private CancelImgListener cancelImgListener = null;
        private DialogInterface.OnDismissListener dismissListener = null;
        private boolean cancelable = true;
        private String[] items = null;
        private int[] itemTypes = null;//-1表示其字体为红色
        private ButtonClickListener itemListener = null;
        /**
         * Caches the built instance, so repeated build() calls on one Builder return the same
         * object.
         */
        private DialogListeners dialog;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 设置标题
         *
         * @param title 标题字符串
         * @return Builder
         */
        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * 设置提示消息
         *
         * @param message 提示
         */
        public Builder setMessage(String message) {
            // Replaces any view given earlier through setContentView; whichever of the two is
            // called last decides the content.
            TextView textView = new TextView(context);
            // The message is parsed as HTML, so markup tags in it are rendered rather than shown
            // as text.
            textView.setText(Html.fromHtml(message));
            textView.setTextColor(context.getResources().getColor(R.color.dark));
            textView.setLineSpacing(1, 1.2f);
            textView.setGravity(Gravity.CENTER);
            // Adds 28dp of padding on the left and right and 15dp on the top and bottom, converted
            // to pixels for this context.
            textView.setPadding(CommonUtils.dipToPx(context, 28), CommonUtils.dipToPx(context, 15), CommonUtils.dipToPx
                    (context, 28), CommonUtils.dipToPx(context, 15));
            // The dimension is already in pixels, so the size is applied with the pixel unit to
            // avoid a second scaling.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen
                    .font_30));
            contentView = textView;
            return this;
        }

        public Builder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        /**
         * A non-null text is what makes the button appear; a null listener still yields a button
         * that only dismisses.
         */
        public Builder setPositiveButton(String text, ButtonClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, ButtonClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        public Builder setCancelListener(CancelListener listener) {
            this.cancelListener = listener;
            return this;
        }

        public Builder setCancelImgListener(CancelImgListener listener) {
            this.cancelImgListener = listener;
            return this;
        }

        /**
         * Each item becomes a row button tagged with its index, and that index is passed to the
         * listener when the row is clicked.
         */
        public Builder setItems(String[] items, int[] itemTypes, ButtonClickListener listener) {
            this.items = items;
            this.itemTypes = itemTypes;
            this.itemListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
            return this;
        }

        public DialogListeners build() {
            if (dialog == null) {
                dialog = new DialogListeners(this);
            }
            return dialog;
        }
    }

    /**
     * Receives BUTTON_POSITIVE or BUTTON_NEGATIVE for the bottom buttons, the row index for items,
     * or -99 when the dialog is cancelled.
     */
    public interface ButtonClickListener {
        void onClick(int which);
    }

    public interface CancelListener {
        void onCancel(DialogInterface dialog);
    }

    public interface CancelImgListener {
        void onCancelImgClick();
    }

    /**
     * Shared by every button from createButton, and picks what to do from the button's Integer
     * tag.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The bottom buttons are tagged with the negative platform constants, while rows are
            // tagged 0 and up, so the two never collide. For example, a tap on the third row (tag
            // 2) reaches itemListener.onClick(2).
            if ((Integer) v.getTag() == DialogInterface.BUTTON_POSITIVE && positiveListener != null) {
                positiveListener.onClick(DialogInterface.BUTTON_POSITIVE);
            } else if ((Integer) v.getTag() == DialogInterface.BUTTON_NEGATIVE && negativeListener != null) {
                negativeListener.onClick(DialogInterface.BUTTON_NEGATIVE);
            } else if (itemListener != null && (Integer) v.getTag() >= 0) {
                itemListener.onClick((Integer) v.getTag());
            }
            // Runs whether or not a listener handled the tap. dismiss() fires the dismiss listener
            // but not the cancel listener, so taps on buttons or rows never produce -99.
            dialog.dismiss();
        }
    };

    /**
     * Emphasised, so its final text color is the red shade set at the end of createButton.
     */
    public Button createPositiveButton() {
        return createButton(positiveText, DialogInterface.BUTTON_POSITIVE, R.color.white, true);
    }

    public Button createNegativeButton() {
        return createButton(negativeText, DialogInterface.BUTTON_NEGATIVE, R.color.grey, false);
    }

    /**
     * 以默认方式显示（不使用系统级窗口）
     */
    public void show() {
        // Shows the dialog in a normal application window instead of a system-level one.
        showDialog(false);
    }

    /**
     * @param showAtOnceActivity false:可展示在activity或dialog上，true:可展示在该项目任何页面
     */
    public void showDialog(boolean showAtOnceActivity) {
        // Each instance builds its window once; repeated calls have no effect.
        if (dialog != null) {
            return;
        }

        if (context == null) {
            return;
        }

        // Read once and applied as the height of every row and bottom button.
        int mediumButtonHeight = context.getResources().getDimensionPixelSize(R.dimen.btn_medium_height);
        int mediumButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.btn_medium_width);

        // The window fills the screen at 50% dim; the visible card sits inside the layout's
        // R.id.root, which receives taps on the area around it.
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;//0~1，值越大越暗
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);//背景变暗
        dialog.setContentView(R.layout.dialog);
        // The one flag governs both outside-touch and back-key cancellation.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setCancelable(cancelable);

        titleView = (TextView) dialog.findViewById(R.id.title);
        lineView = (ImageView) dialog.findViewById(R.id.line);
        LinearLayout bg = (LinearLayout) dialog.findViewById(R.id.background);

        // A null or empty title hides both the title and its divider, and adds a 1dp top padding
        // to the background.
        if (title != null && !StringUtils.isEmpty(title)) {
            lineView.setVisibility(View.VISIBLE);
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
            lineView.setVisibility(View.GONE);
            bg.setPadding(0, CommonUtils.dipToPx(context, 1), 0, 0);
        }
        // The close image appears only when a listener for it exists.
        if (cancelImgListener != null) {
            dialog.findViewById(R.id.cancelImg).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.cancelImg).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    cancelImgListener.onCancelImgClick();
                    dialog.dismiss();
                }
            });
            // Consumes every back-key event while the close image is shown, so back neither
            // cancels nor dismisses, and the cancel callbacks are not reached through it.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        //如果默认的返回键处理不够,请在这里处理.
                        return true;
                    } else {
                        return false;
                    }
                }
            });
        }
        // Taps on the root dismiss instead of cancelling, so this path does not send -99 or call
        // the cancel listener.
        dialog.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (cancelable) dialog.dismiss();
            }
        });
        LinearLayout content = (LinearLayout) dialog.findViewById(R.id.content);
        if (contentView != null) {
            content.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Rows are separated by dividers only between items. Three items give button, line,
        // button, line, button.
        if (items != null) {
            int l = items.length;
            for (int i = 0; i < l; i++) {
                Button button;
                // Type -1 marks a row as emphasised; other values, or a null itemTypes, give the
                // plain style.
                if (itemTypes != null && itemTypes[i] == -1) {//-1表示其字体为红色
                    button = createButton(items[i], i, R.color.red, true);
                } else {
                    button = createButton(items[i], i, R.color.dark, false);
                }
                button.setHeight(mediumButtonHeight);
                content.addView(button);
                if (i < l - 1) {
                    ImageView line = new ImageView(context);
                    // A 1dp-high, full-width divider in a light grey.
                    line.setBackgroundColor(Color.parseColor("#f2f2f2"));

                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils
                            .dipToPx(context, 1));
                    line.setLayoutParams(lp);

                    content.addView(line);
                }
            }
        }
        LinearLayout buttonArea = (LinearLayout) dialog.findViewById(R.id.button_area);
        // With both texts, the negative button goes on the left; zero width with weight 1 splits
        // the area evenly.
        if (positiveText != null && negativeText != null) {
            Button negativeButton = createNegativeButton();
            negativeButton.setHeight(mediumButtonHeight);
            negativeButton.setBackgroundResource(R.drawable.dialog_grey_half_selector);
            buttonArea.addView(negativeButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            Button positiveButton = createPositiveButton();
            positiveButton.setHeight(mediumButtonHeight);
            positiveButton.setBackgroundResource(R.drawable.dialog_red_half_selector);
            positiveButton.setTextColor(Color.WHITE);
            positiveButton.setLineSpacing(1, 1);
            buttonArea.addView(positiveButton, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        } else if (positiveText != null) {
            Button button = createPositiveButton();
            button.setBackgroundResource(R.drawable.dialog_red_full_selector);
            button.setHeight(mediumButtonHeight);
            button.setTextColor(Color.WHITE);
            buttonArea.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else if (negativeText != null) {
            Button button = createNegativeButton();
            button.setHeight(mediumButtonHeight);
            button.setBackgroundResource(R.drawable.dialog_grey_full_selector);
            buttonArea.addView(button, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        } else {
            // Without either text the button area is hidden entirely.
            buttonArea.setVisibility(View.GONE);
        }
        // Called only on a cancel, such as back when cancelable and no close image is shown. The
        // item listener gets -99 first and the cancel listener second.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (itemListener != null) itemListener.onClick(-99);
                if (cancelListener != null) cancelListener.onCancel(dialog);
            }
        });

        if (dismissListener != null) {
            dialog.setOnDismissListener(dismissListener);
        }

        if (showAtOnceActivity) {
            // Gives the window the system-alert type so it can sit above pages other than the one
            // that created it.
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        Activity activity = null;
        // If the context is not an Activity, or the Activity is finishing, the window is built but
        // not shown, and the guard above stops later calls from showing it.
        if (context instanceof Activity) activity = (Activity) context;
        if (activity != null && !activity.isFinishing()) {
            Dialog dialog1 = dialog;
            dialog1.show();
            VdsAgent.showDialog(dialog1);
        }
    }

    /**
     * Each button is tagged with its id and handled by the shared listener. The color chosen by
     * isEmphasize is applied last, so it is the text color the button ends up with.
     */
    public Button createButton(String title, int id, int textColor, boolean isEmphasize) {
        Button button = new Button(context);
        button.setText(title);
        button.setTag(id);
        button.setTextColor(context.getResources().getColor(textColor));
        button.setOnClickListener(buttonClickListener);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_30));
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.btn_alpha_selector);

        if (isEmphasize) {
            button.setTextColor(Color.parseColor("#f75a53"));
        } else {
            button.setTextColor(Color.parseColor("#737373"));
        }
        return button;
    }

    public void dismiss() {
        // Does nothing if showDialog has not yet created a window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
