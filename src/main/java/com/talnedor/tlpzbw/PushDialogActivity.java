/*
 * Shows a push message as a dialog-style activity built from a DialogInfo passed in the Intent
 * extras under "dialogInfo". onCreate reads it, and bindDialogInfo copies the title, HTML body and
 * button labels into fields. setupButtons then lays out zero, one or two buttons depending on
 * which labels are non-null. Each button runs its DialogInfo action if there is one and then
 * finishes the activity; Back also finishes it. onResume and onPause report the screen to both
 * analytics SDKs.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.talnedor.analytics.StatSdk;
import com.talnedor.tlpzbw.push.DialogInfo;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

/**
 * 推送对话框
 * 
 */
public class PushDialogActivity extends Activity {

	/**
	 * These are filled by bindDialogInfo and read by setupButtons, so setupButtons must run after
	 * it. A null label means that button is left out.
	 */
	private String titleText = null;
	private String positiveText = null;
	private String negativeText = null;
	private View contentView;

	private DialogInfo dialogInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, which is why it sits between
		// super.onCreate and the layout call.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.push_dialog_layout);

		// Missing extras, a missing or wrong-typed dialogInfo, or any exception while binding
		// closes the activity before any buttons are built. The return keeps setupButtons from
		// running on half-filled fields.
		try {
			Bundle dataBundle = getIntent().getExtras();
			dialogInfo = (DialogInfo) dataBundle.getSerializable("dialogInfo");
			// 设置对话框
			bindDialogInfo(dialogInfo);
		} catch (Exception e) {
			finish();
			return;
		}
		setupButtons();
	}

	private void bindDialogInfo(DialogInfo dialogInfo) {
		titleText = dialogInfo.getTitle();
		setMessage(dialogInfo.getContent());
		positiveText = dialogInfo.getPositiveName();
		// An empty negative name counts as none, so negativeText stays null and no negative button
		// appears. The positive name is copied even if empty, so only a null positive name drops
		// that button.
		if (!TextUtils.isEmpty(dialogInfo.getNegativeName())) {
			negativeText = dialogInfo.getNegativeName();
		}
	}

	/**
	 * Parses the body as HTML into a new TextView, which setupButtons later adds to the content
	 * area. The text is 15 dip with 1.2 times line spacing.
	 */
	public void setMessage(String html) {
		TextView messageText = new TextView(this);
		messageText.setText(Html.fromHtml(html));
                messageText.setTextColor(getResources().getColor(R.color.dark));
		messageText.setLineSpacing(1.0f, 1.2f);
		messageText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		contentView = messageText;
	}

	/**
	 * value is stored as the view tag (-1 for positive and -2 for negative in the callers here),
	 * and textId is a color resource id. The positive flag picks both the click listener and the
	 * background: the theme selector or the grey selector.
	 */
	public Button createButton(String text, int value, int textId, boolean positive) {
		Button button = new Button(this);
		button.setText(text);
		button.setTag(value);
		button.setTextColor(getResources().getColor(textId));
		// getDimensionPixelSize already returns pixels, so the size is set with COMPLEX_UNIT_PX to
		// avoid scaling it a second time.
		button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
		button.setGravity(Gravity.CENTER);
		if (positive) {
			button.setOnClickListener(positiveClickListener);
			button.setBackgroundDrawable(ThemeUtils.getButtonSelector(this));
		} else {
			button.setOnClickListener(negativeClickListener);
			button.setBackgroundResource(R.drawable.btn_grey_selector);
		}
		return button;
	}

	/**
	 * Both listeners read dialogInfo. It is assigned before setupButtons creates any button, so it
	 * is non-null by the time a click arrives.
	 */
	private View.OnClickListener positiveClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (dialogInfo.getPositiveAction() != null) {
				dialogInfo.getPositiveAction().perform(PushDialogActivity.this);
			}
			// The activity closes after the click whether or not an action ran.
			PushDialogActivity.this.finish();
		}
	};

	private View.OnClickListener negativeClickListener = new View.OnClickListener() {
		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (dialogInfo.getNegativeAction() != null) {
				dialogInfo.getNegativeAction().perform(PushDialogActivity.this);
			}
			PushDialogActivity.this.finish();
		}
	};

	public Button createPositiveButton() {
		return createButton(positiveText, -1, R.color.white, true);
	}

	public Button createNegativeButton() {
		return createButton(negativeText, -2, R.color.dark, false);
	}

	public void setupButtons() {
		((TextView) findViewById(R.id.title)).setText(titleText);
		LinearLayout content = (LinearLayout) findViewById(R.id.content);
		if (contentView != null) {
			content.addView(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}
		RelativeLayout buttonArea = (RelativeLayout) findViewById(R.id.button_area);
		int mHeight = getResources().getDimensionPixelSize(R.dimen.btn_medium_height);
		int mWidth = getResources().getDimensionPixelSize(R.dimen.btn_medium_width);
		// With both labels, the negative button goes on the left and the positive on the right,
		// both sized to the medium button dimensions. With one label, a single centered button is
		// built inline rather than through createButton, with dark text and no fixed size. With
		// neither label, the button area is hidden.
		if (positiveText != null && negativeText != null) {
			/** 有positive按钮和negtive按钮两个按钮 */

			{
				// 取消按钮，位于左边
				Button button = createNegativeButton();
				button.setHeight(mHeight);
				button.setWidth(mWidth);
				// 设置按钮居左显示
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 1);
				buttonArea.addView(button, params);
			}

			{
				Button button = createPositiveButton();
				button.setHeight(mHeight);
				button.setWidth(mWidth);
				button.setLineSpacing(1.0f, 1.0f);
				// 设置按钮居右显示
				LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
				buttonArea.addView(button, params);
			}

		} else if (positiveText != null) {
			/** 有positive按钮一个按钮 */
			Button button = new Button(this);
			button.setText(positiveText);
			button.setTag(-1);
                        // Here the lone positive button uses dark text, while createPositiveButton
                        // uses white, and its selector is built from the application context.
                        button.setTextColor(getResources().getColor(R.color.dark));
			button.setBackgroundDrawable(ThemeUtils.getButtonSelector(getApplicationContext()));
			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
			button.setOnClickListener(positiveClickListener);
			button.setGravity(Gravity.CENTER);

			// 设置按钮居中显示
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			buttonArea.addView(button, params);
		} else if (negativeText != null) {
			/** 有negtive按钮一个按钮 */
			Button button = new Button(this);
			button.setText(negativeText);
			button.setTag(-2);
                        button.setTextColor(getResources().getColor(R.color.dark));
			button.setBackgroundResource(R.drawable.btn_grey_selector);
			button.setOnClickListener(negativeClickListener);

			button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.btn_medium_text_size));
			button.setGravity(Gravity.CENTER);
			// 设置按钮居中显示
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
			buttonArea.addView(button, params);
		} else {
			/** 无任何按钮：隐藏按钮区域*/
			buttonArea.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the activity directly and consumes the event, so no negative action runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Paired with the calls in onPause, so each analytics session opens and closes with this
        // screen.
        StatSdk.onResume(getApplicationContext());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
        StatSdk.onPause(getApplicationContext());
		MobclickAgent.onPause(this);
	}
}
