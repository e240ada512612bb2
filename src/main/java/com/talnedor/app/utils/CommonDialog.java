/*
 * Builds and shows a full-screen translucent confirm dialog. ConfirmDialogBuilder collects the
 * title, message view, texts and listeners, and build copies them into a CommonDialog.
 * createDialog then inflates dialog_new, fills the title, content and button rows, wires the
 * listeners and shows the result. Every button shares one click handler that routes by the
 * button's tag and then dismisses. Cancelling by outside touch or the back key takes a separate
 * path. createDialog builds at most once per instance.
 */
package com.talnedor.app.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CommonDialog {
	
	/**
	 * Each setter stores its value and returns this, so calls chain before build. The title starts
	 * non-empty, so a title row shows unless setTitle passes null or an empty string.
	 */
	public static class ConfirmDialogBuilder {
		private String title = "提示";
		private View contentView = null;
		private String positiveText = null;
		private ConfirmListener positiveListener = null;
		private String negativeText = null;
		private ConfirmListener negativeListener = null;
		private CancelDialogHandler cancelListener = null;
		private CancelImageListener cancelCallback = null;
		
		private String[] buttonTexts = null;
		private int[] buttonStyles = null;
		private ConfirmListener clickListener = null;
		private Context context;
		
		public ConfirmDialogBuilder(Context context) {
			this.context = context;
		}
		
		public ConfirmDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		/**
		 * Replaces any earlier content with a centred TextView that renders msg as HTML. Line
		 * spacing is 1.2x plus 1px, and the text size is the font_30 dimension taken as pixels.
		 */
		public ConfirmDialogBuilder setMessage(String msg) {
			TextView tvContent = new TextView(context);
			tvContent.setText(Html.fromHtml(msg));
			tvContent.setTextColor(context.getResources().getColor(R.color.dark_light));
			tvContent.setLineSpacing(1F, 1.2F);
			tvContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
			tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_30));
			this.contentView = tvContent;
			return this;
		}
		
		public ConfirmDialogBuilder setPositiveButton(String text, ConfirmListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}
		
		
		public ConfirmDialogBuilder setNegativeButton(String text, ConfirmListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}
		
		
		public CommonDialog build() {
			return new CommonDialog(this);
		}
	}
	/**
	 * witchBtn is Dialog.BUTTON_POSITIVE or BUTTON_NEGATIVE for the two standard buttons, a
	 * zero-based index for buttonTexts buttons, or -99 when the dialog is cancelled.
	 */
	public interface ConfirmListener {
		void onClick(int witchBtn);
	}
	public interface CancelDialogHandler {
		void onCancel(DialogInterface dialog);
	}
    public interface CancelImageListener {
        void onCancelImageClick();
    }
	
	private Context context;
	private String title = null;
	private View contentView;
	private String positiveText = null;
	private ConfirmListener positiveListener = null;
	private String negativeText = null;
	private ConfirmListener negativeListener = null;
	private CancelDialogHandler cancelListener = null;
	private CancelImageListener cancelCallback = null;	
	private String[] buttonTexts = null;
	private int[] buttonStyles = null;
	private ConfirmListener clickListener = null;
	
	private Dialog dialog = null;
	private TextView titleView;
	/**
	 * Copies the builder's fields, so later setter calls on the builder leave this dialog
	 * unchanged. The Dialog itself stays null until createDialog.
	 */
	CommonDialog(ConfirmDialogBuilder builder) {
		this.context = builder.context;
		this.title = builder.title;
		this.contentView = builder.contentView;
		this.positiveListener = builder.positiveListener;
		this.positiveText = builder.positiveText;
		this.negativeListener = builder.negativeListener;
		this.cancelListener = builder.cancelListener;
		this.cancelCallback= builder.cancelCallback;
		this.negativeText = builder.negativeText;
		this.buttonTexts = builder.buttonTexts;
		this.buttonStyles = builder.buttonStyles;
		this.clickListener = builder.clickListener;
	}
	
	/**
	 * The tag holds witch, which the shared click handler reads to pick a listener. The colorResId
	 * colour is applied first and then overridden: bottomRight gives white text, otherwise
	 * #333333.
	 */
	public Button button(String text, int witch, int colorResId, boolean bottomRight) {
		Button button = new Button(context);
		button.setText(text);
		
		button.setTag(witch);
		button.setTextColor(context.getResources().getColor( colorResId ));
		button.setOnClickListener(this.buttonClickHandler);

		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.font_30));
		button.setGravity(Gravity.CENTER);
		button.setBackgroundResource(R.drawable.text_hint_red_light);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1F);
		
		params.leftMargin = CommonUtils.dipToPx(context,  2.5F);
		params.rightMargin = CommonUtils.dipToPx(context,  2.5F);
		if (bottomRight) {
			button.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			button.setTextColor(Color.parseColor("#333333"));
		}
		
		return button;
	}
	
	public Button createPositiveButton() {
		return button(positiveText, Dialog.BUTTON_POSITIVE, R.color.white, true);
	}

	public Button createNegativeButton() {
		return button(negativeText, Dialog.BUTTON_NEGATIVE, R.color.dark_light, false);
	}
	
	private OnClickListener buttonClickHandler = new OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			// Tag BUTTON_POSITIVE (-1) or BUTTON_NEGATIVE (-2) goes to its own listener when that
			// listener is set. Any other tag, or a standard tag whose listener is null, goes to
			// clickListener. Index tags start at 0, so they never collide with the two constants.
			if ((Integer)v.getTag() == Dialog.BUTTON_POSITIVE && positiveListener != null) {
				positiveListener.onClick(Dialog.BUTTON_POSITIVE);
			} else if ((Integer)v.getTag() == Dialog.BUTTON_NEGATIVE && negativeListener != null) {
				negativeListener.onClick(Dialog.BUTTON_NEGATIVE);
			} else if (clickListener != null) {
				clickListener.onClick((Integer)v.getTag());
			}
			// Dismissing does not fire the OnCancelListener, so a button click never also reports
			// -99.
			dialog.dismiss();
		}
	};
	
	public void createDialog() {
		// Once a Dialog exists, later calls do nothing even after dismissal, so showing it again
		// needs a new CommonDialog.
		if (dialog != null || context == null) return;
		
		int height = CommonUtils.dipToPx(context, 40F);
		int btnWidth = context.getResources().getDimensionPixelSize(R.dimen.btn_medium_width);
		
		
		dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
		LayoutParams wla = dialog.getWindow().getAttributes();
		wla.width = LayoutParams.MATCH_PARENT;
		wla.height = LayoutParams.MATCH_PARENT;
		wla.x=0;
		wla.y=0;
		wla.gravity = Gravity.CENTER;
		wla.dimAmount = 0.5F;
		dialog.getWindow().setAttributes(wla);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		
		dialog.setContentView(R.layout.dialog_new);
		dialog.setCanceledOnTouchOutside(true);

		titleView = (TextView) dialog.findViewById(R.id.title);
		if (title != null && !StringUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(title);
		} else {
			titleView.setVisibility(View.GONE);
		}

		// The close image shows only when cancelCallback is set. Tapping it calls the callback and
		// then dismisses, which bypasses the cancel listener.
		if (cancelCallback != null) {
			dialog.findViewById(R.id.cancelImg).setVisibility(View.VISIBLE);
			dialog.findViewById(R.id.cancelImg).setOnClickListener(new OnClickListener() {
				@Instrumented
				@Override
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
                    cancelCallback.onCancelImageClick();                    
	                dialog.dismiss();
				}
				
			});
			
			// the back key is swallowed while the close image is shown
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						return true;
					}
					return false;
				} 
			});
		}
		
		LinearLayout content = (LinearLayout) dialog.findViewById(R.id.content);
		if (contentView != null) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			content.addView(contentView,lp);
		}
		
		// Each extra button is tagged with its index i and stacked in the content area. A style
		// equal to BUTTON_POSITIVE gives white text and any other gives #333333. A non-null
		// buttonStyles is read at the same index as buttonTexts.
		if (buttonTexts != null) {
			for (int i = 0, maxI = buttonTexts.length; i < maxI; i ++) {
				Button button;
				if (buttonStyles != null && buttonStyles[i] == Dialog.BUTTON_POSITIVE) {
					button = button(buttonTexts[i], i, R.color.red, true);
				} else {
					button = button(buttonTexts[i], i, R.color.dark, false);
				}
				button.setHeight(height);
				content.addView(button);
			}
		}
		
		LinearLayout buttonArea = (LinearLayout) dialog.findViewById(R.id.button_area);
		
		// Width 0 with weight 1 on both buttons splits the row equally, with negative on the left
		// and positive on the right.
		if (positiveText != null && negativeText != null) {
			Button button = createNegativeButton();
			button.setHeight(height);
			button.setBackgroundResource(R.drawable.text_hint_dark_light);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F);
			lp.leftMargin = CommonUtils.dipToPx(context, 2.5F);
			lp.rightMargin = CommonUtils.dipToPx(context, 2.5F);
			buttonArea.addView(button,lp);
			Button posButton = createPositiveButton();
			posButton.setHeight(height);
			posButton.setBackgroundResource(R.drawable.text_hint_red_light);
			posButton.setTextColor(Color.WHITE);
			posButton.setLineSpacing(1f, 1f);
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0,LayoutParams.WRAP_CONTENT, 1F);
			lp1.leftMargin = CommonUtils.dipToPx(context,  2.5F);
			lp1.rightMargin = CommonUtils.dipToPx(context,  2.5F);
			buttonArea.addView(posButton,lp1);
		} else if (positiveText != null) {
			Button button = createPositiveButton();
			button.setBackgroundResource(R.drawable.text_hint_red_light);
			button.setHeight(height);
			button.setTextColor(Color.WHITE);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			buttonArea.addView(button,lp);
		} else if (negativeText != null) {
			Button button = createNegativeButton();
			button.setHeight(height);
			button.setBackgroundResource(R.drawable.text_hint_dark_light);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
			buttonArea.addView(button,lp);
		} else {
			buttonArea.setVisibility(View.GONE);
		}
				

		// Runs on the back key or an outside touch. clickListener hears -99 first, then
		// cancelListener gets the DialogInterface. While the close image is shown the back key is
		// consumed, so only an outside touch cancels.
		dialog.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				if(clickListener != null) {
					clickListener.onClick(-99);
				}
				if(cancelListener != null) {
					cancelListener.onCancel(dialog);
				}			
			}
			
		});
		
		// A context that is not an Activity, or one that is finishing, leaves the dialog built but
		// unshown, and the guard at the top stops any retry.
		if (context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog.show();
			VdsAgent.showDialog(dialog);
		}
	}
}
