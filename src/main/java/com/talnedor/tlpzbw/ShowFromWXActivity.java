/*
 * Handles a message opened from WeChat by parsing the "showmsg_message" extra into a BuddyRef
 * whose flag chooses the action. A confirm dialog with agree and decline buttons is then shown.
 * Agreeing uploads the friend (flag 1), sends a birthday invite through WeChat (flag 2) or opens
 * SplashActivity for any other flag. A parse failure or null result closes the activity without a
 * dialog. Page start and end are reported to analytics in onResume and onPause.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.talnedor.api.ApiException;
import com.talnedor.api.BuddyRef;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ShowFromWXActivity extends Activity{
	String pageName = "ShowFromWXActivity";
	private int actionType;
	private Person friend;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate and setContentView so the window and layout use
		// it.
		setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.show_from_wx);
		showConfirmDialog();
    }

	private void showConfirmDialog() {
		getIntent().getStringExtra("showmsg_title");
		String msg = getIntent().getStringExtra("showmsg_message");
		BuddyRef buddyRef = null;
		try {
			// A parse exception is only logged, leaving buddyRef null so the code below treats it
			// like an empty result.
			buddyRef = WeChatShareHelper.getInstance(this, true).parseUserInfo(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (buddyRef == null) {
			System.out.println("Resp is null//////////////");
			finish();
			return;
		}
		friend = buddyRef.getBuddy();
		actionType = buddyRef.getFlag();
		String msg2Show = "";
		// Flag 1 asks whether to add a friend who shared their birthday, flag 2 asks whether to
		// tell a friend yours, and any other flag says the app version is too old.
		if (actionType == 1) {
			msg2Show = "你的好友" + buddyRef.getBuddy().getTitle() + "已告诉Ta的生日，是否添加？";
		} else if (actionType == 2) {
			msg2Show = "你的好友想加入你的生日，是否通过微信告诉Ta?";
		} else {
			msg2Show = "塔罗牌占卜屋客户端版本过低，无法处理此消息，请升级到最新版";
		}
		// One listener serves both buttons; the negative button only finishes, and every other
		// button value runs the confirmed action.
		DialogListeners.ButtonClickListener listener = new DialogListeners.ButtonClickListener() {
			@Override
			public void onClick(int button) {
				if (button == DialogInterface.BUTTON_NEGATIVE) {
					finish();
				} else {
					handleConfirmAction();
				}
			}
		};
		DialogUtils.showDialog(this, msg2Show, "同意", listener, "拒绝", listener);
	}

	private void handleConfirmAction() {
		switch (actionType) {
			case 1:
				// The upload callbacks use the application context for their toasts because the
				// activity finishes right after this switch, without waiting for the upload.
				BuddiesHelper.getInstance().uploadBuddy(friend, new BuddiesHelper.StringListCallback() {
					@Override
					public void onStart() {

					}

					@Override
					public void onError(ApiException exception) {
						Toast toast = Toast.makeText(getApplicationContext(), "添加失败", Toast.LENGTH_SHORT);
						toast.show();
						VdsAgent.showToast(toast);
					}

					@Override
					public void onSuccess(ArrayList<String> strings) {
						ReminderDao.getInstance().notifyChanged();
						Toast toast = Toast.makeText(getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
						toast.show();
						VdsAgent.showToast(toast);
					}
				});
				break;
			case 2:
				WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				WeChatShareHelper.getInstance(this, true).shareBirthdayInvite(1);
				break;
			default:
				// Unknown flags start SplashActivity in a new task; FLAG_ACTIVITY_NO_USER_ACTION
				// keeps this launch from counting as a user-initiated leave of the current
				// activity.
				Intent intent = new Intent(this, SplashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
				startActivity(intent);
				break;
		}
		// Every branch finishes the activity here, whether or not the upload or share has
		// completed.
		finish();
	}

	@Override
	public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName); //统计页面
    }
    

	@Override
    public void onPause() {
       super.onPause();
       MobclickAgent.onPageEnd(pageName);
    }
}
