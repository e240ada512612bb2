/*
 * Runs the first-run guide screen, where a pager of guide images cross-fades in an endless loop
 * while the user picks WeChat login, phone login or browsing without an account. A single agreed
 * flag gates all three paths and sets the enabled or dimmed look of the login buttons; it starts
 * true and the checkbox image flips it. WeChat login sends an authorization request through the
 * WeChat SDK and shows a full-screen wait dialog, which onResume removes when the user comes back.
 * Each entry point records a source under the First_Login event key, and a broadcast lets other
 * screens close this one.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.analytics.StatSdk;
import com.talnedor.api.BirthdayApi;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.tlpzbw.view.CustomViewPager;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class GuideForNew extends Activity {
	/**
	 * Created and registered in onCreate; startWeixinLogin sends the authorization request through
	 * it.
	 */
	IWXAPI wxApi;
	
	private ImageView loadingImage;
	/**
	 * Non-null only while a wait dialog exists: showWaitDialog checks for null so it never builds
	 * a second one, and onResume sets it back to null after dismissing.
	 */
	private Dialog waitDialog;
	
	private RelativeLayout buttonLayout;
	private TextView agreementText;
	private ImageView agreementImage;
	 
	private LinearLayout weixinLoginLayout;
	private LinearLayout quickLoginLayout;
	private ImageView wxLoginImage;
	private TextView wxLoginText;
	private ImageView phoneLoginImage;
	private TextView loginText;
	private CustomViewPager viewPager;
	private ArrayList<View> viewList = new ArrayList<View>();
	
	/**
	 * Counts finished fade-outs; startFadeAnimation shows pageIndex % 3, so the pager goes to item
	 * 1, then 2, then back to 0 when pageIndex reaches 3.
	 */
	private int pageIndex;
	private int[] guideImages = new int[]{
			R.drawable.guide_new_a,R.drawable.guide_new_b,
			R.drawable.guide_new_c,R.drawable.guide_new_d};
	
	/**
	 * Event key under which saveLoginSource records where the user entered: "view" on create, and
	 * "weixin" or "go" on the matching taps.
	 */
	private String firstLoginKey = "First_Login";
	
	private ArrayList<Integer> pageIndices = new ArrayList<Integer>();
	
	/**
	 * Starts true, so the checkbox begins ticked and every path is open. The WeChat, phone and
	 * browse paths each refuse with a toast while it is false.
	 */
	private boolean agreed = true;
	
	/**
	 * Wires every button before starting the pager animation. Each login action is checked against
	 * agreed when it is tapped, not when it is set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Sets a purple immersive status bar that fits the system windows. onDestroy releases it
		// through destroy().
		ImmersionBar.with(this)
				.fitsSystemWindows(true)
				.statusBarColor(R.color.purple_dark)
				.init();

		setContentView(R.layout.new_layout);
		
		// Records a "view" entry as soon as the guide is shown, before the user makes any choice.
		this.saveLoginSource("view");
		
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		wxApi.registerApp("YOUR_WECHAT_APP_ID"); 
		
		// Lets another screen close the guide by broadcasting this action. The registration here
		// is paired with the unregisterReceiver call in onDestroy.
		registerReceiver(finishReceiver, new IntentFilter("com.octinn.kill_guide"));

		buttonLayout = (RelativeLayout)findViewById(R.id.buttonLayout);
		agreementText = (TextView)findViewById(R.id.tv_agreement);
		agreementImage = (ImageView)findViewById(R.id.iv_agreement);
		
		viewPager = (CustomViewPager)findViewById(R.id.viewpager);
		
		loginText = (TextView)findViewById(R.id.tv_login);
		wxLoginImage = (ImageView)findViewById(R.id.ivWXLog);
		wxLoginText = (TextView)findViewById(R.id.tvWXLog);
		phoneLoginImage = (ImageView)findViewById(R.id.ivPhoneLog);
		quickLoginLayout = (LinearLayout)findViewById(R.id.ll_tvlog);

		// Turns off Umeng's automatic activity duration tracking. onResume and onPause report page
		// start and end by hand instead.
		MobclickAgent.openActivityDurationTrack(false);
		MobclickAgent.onEvent(this, "GuideStart");
		agreementText.setText(Html.fromHtml("我已阅读并同意  "+"“<u>用户协议</u>”"));
		
		buttonLayout.setVisibility(View.VISIBLE);
		
		agreementImage.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The flag is flipped before it is read, so the first tap unticks the box.
				agreed = !agreed;
				
				// Ticked gives a full-colour checkbox and green buttons. Unticked gives a
				// grey-tinted checkbox, a white WeChat button and half-transparent text.
				// weixinLoginLayout is only looked up further down in onCreate, which works
				// because this code runs on a later tap.
				if( agreed )
				{
					agreementImage.setImageResource(R.drawable.check_detail);
					weixinLoginLayout.setBackgroundResource(R.drawable.shape_round_green);
					wxLoginImage.setImageResource(R.drawable.icon_guide_wx_check);
					wxLoginText.setTextColor(getResources().getColor(R.color.white));
					quickLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
					phoneLoginImage.setImageResource(R.drawable.icon_guide_phone_check);
					loginText.setTextColor(getResources().getColor(R.color.white));
				}
				else
				{
					agreementImage.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(GuideForNew.this,
							R.drawable.check_detail,getResources().getColor(R.color.grey)));
					weixinLoginLayout.setBackgroundResource(R.drawable.shape_round_white);
					wxLoginImage.setImageResource(R.drawable.icon_guide_wx_uncheck);
					wxLoginText.setTextColor(getResources().getColor(R.color.white_al_50));
					quickLoginLayout.setBackgroundResource(R.drawable.shape_cirborder_green);
					phoneLoginImage.setImageResource(R.drawable.icon_guide_phone_uncheck);
					loginText.setTextColor(getResources().getColor(R.color.white_al_50));
				}
			}
		});
		
		agreementText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				openUserAgreement();
			}
		});
		
		// Looked up here, after the checkbox listener that restyles it has been created; that
		// listener only touches it on a tap.
		weixinLoginLayout = (LinearLayout)findViewById(R.id.weixin_login);
		TextView goSee = (TextView)findViewById(R.id.tv_enter);
		goSee.setText(Html.fromHtml("<u>先去看看</u>"));
		
		weixinLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The source is recorded even when the agreement check below then stops the login.
				saveLoginSource("weixin");
				MobclickAgent.onEvent(GuideForNew.this,"weixin_quicklogin");
				if( !agreed )
				   {
					  showToast("请先同意用户协议");
				   }
				else
				startWeixinLogin();
			}
		});
		
		goSee.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Browsing without an account still goes through gotoMainFrame, which applies the
				// same agreement check.
				saveLoginSource("go");
				MobclickAgent.onEvent(GuideForNew.this,"First_login_2");
				gotoMainFrame();
			}
		});
		
		loginText.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if( !agreed )
				{
					showToast("请先同意用户协议");
				}
				else
				{
			        // Opens phone login for a result with request code 1. SINGLE_TOP reuses an
			        // instance already on top, and NO_USER_ACTION suppresses the user-leave
			        // callback on this screen.
			        Intent intent = new Intent();
			        intent.setClass(GuideForNew.this, NewLoginActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			        intent.putExtra("fromStart", true);
			        intent.putExtra("fromLogin", true);
			        startActivityForResult(intent, 1);
				}
			}
		});
		
		// Started last, once every view the listeners use has been found.
		startFadeAnimation();
	}
	
	/**
	 * Two 2000 ms alpha animations chase each other. The fade-out's end listener advances the page
	 * and starts the fade-in, and the fade-in's end listener restarts the fade-out. The page
	 * therefore changes once every 4000 ms, with no end.
	 */
	private void startFadeAnimation()
	{
		final Animation outAnim = new AlphaAnimation(1f,0f);
    	outAnim.setDuration(2000);
    	viewPager.setAnimation(outAnim);
    	outAnim.startNow();
    	
    	final Animation inAnim = new AlphaAnimation(0f,1f);
    	inAnim.setDuration(2000);
    	
    	outAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				pageIndex++;
				// Passing false skips the slide, so the page swaps while the pager is fully
				// transparent.
				viewPager.setCurrentItem(pageIndex%3, false);
				viewPager.setAnimation(inAnim);
		    	inAnim.startNow();
			}
		});
    	
    	inAnim.setAnimationListener(new Animation.AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation animation) {
				viewPager.setAnimation(outAnim);
		    	outAnim.startNow();
				
			}
		});
	}
	
	private void openUserAgreement()
	{
        Intent intent = new Intent(); 
        intent.setClass(this, WebBrowserActivity.class);
        intent.putExtra("style", 0);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forceClose", true);
        startActivity(intent); 
		
	}
	
	/**
	 * Closes the guide when the kill broadcast arrives. Any exception thrown by finish is ignored.
	 */
	BroadcastReceiver finishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			VdsAgent.onBroadcastReceiver(this, context, intent);
			try
			{
			    finish();
			}
			catch (Exception ex)
			{
			}
		}
	};
	
	/**
	 * Requires agreement. It marks the user as just logged in, opens the main screen with a zoom
	 * transition, and finishes so that back cannot return here.
	 */
	public void gotoMainFrame() {
		if( !agreed )
		{
			showToast("请先同意用户协议");
		}
		else
		{
			AppPrefs.setJustLoggedIn(getApplicationContext());
			Intent intent = new Intent();
			intent.setClass(this, MainFrameActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
			startActivity(intent);
			overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()), CommonUtils.getZoomOutAnim(getApplicationContext()));
			finish();
		}
	}
	
	/**
	 * Checks the network first and then whether WeChat is installed; either failure shows a toast
	 * and sends nothing. Otherwise it marks the user as just logged in, sends a user-info
	 * authorization request with state "start", and shows the wait dialog.
	 */
	private void startWeixinLogin()
	{
        if (!BirthdayApi.isNetworkConnected(this))
        {
        	this.showToast("没有连接网络");
        	return;
        }
        if (!this.isWeixinInstalled())
        {
        	this.showToast("尚未安装微信");
        	return;
        }
		
    	AppPrefs.setJustLoggedIn(getApplicationContext());
		MobclickAgent.onEvent(this,"weixin_auth");
        
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "start";
        // The SDK hands control to the WeChat app. The dialog shown next stays up until this
        // activity resumes.
        wxApi.sendReq(req); 
        
        this.showWaitDialog();
        MobclickAgent.onEvent(GuideForNew.this,"weixin_login");
	}
	
	/**
	 * Records one entry point under the First_Login key through CommonUtils.trackEvent.
	 */
	public void saveLoginSource(String source)
	{
		CommonUtils.trackEvent(GuideForNew.this, firstLoginKey, source);
	}
	
	public void showToast(String msg)
	{
	    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
	    toast.show();
	    // Reports the toast to the GrowingIO agent after it is shown, in the same way the click
	    // handlers report taps.
	    VdsAgent.showToast(toast);
	}
	
	/**
	 * Builds a full-screen translucent dialog with a 0.5 dim behind it and a spinning loading
	 * image. It does nothing while a dialog already exists, so repeated taps never stack dialogs.
	 */
	public void showWaitDialog()
	{
		if (waitDialog == null)
		{
			waitDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
			View loading = getLayoutInflater().inflate(R.layout.dialog_wait, null);
			loadingImage = (ImageView)loading.findViewById(R.id.iv_loading);
			Animation rotationAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_dialog_wait);
			loadingImage.startAnimation(rotationAnimation);
			
			WindowManager.LayoutParams attr = waitDialog.getWindow().getAttributes();
			attr.width = ViewGroup.LayoutParams.MATCH_PARENT;
			attr.height = ViewGroup.LayoutParams.MATCH_PARENT;
			attr.x = 0;
			attr.y = 0;
			attr.gravity = Gravity.CENTER;
			attr.dimAmount = 0.5f;
			waitDialog.getWindow().setAttributes(attr);
			waitDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			
			waitDialog.setContentView(loading);
			// Lets a tap outside dismiss the dialog. The field still holds the dialog afterwards,
			// until onResume clears it.
			waitDialog.setCanceledOnTouchOutside(true);
			waitDialog.show();
			VdsAgent.showDialog(waitDialog);
		}
	}
	
	/**
	 * Unregisters the receiver that onCreate registered and releases the immersive bar.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(finishReceiver);
		ImmersionBar.with(this).destroy();
	}
	
	private boolean isWeixinInstalled()
	{
	    return WeChatShareHelper.getInstance(this).isWeChatInstalled();
	}
	
	/**
	 * Returns true for back and home, which consumes them, so the guide is left only through its
	 * buttons or the kill broadcast.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_HOME)
		{
			return true;
		}
		
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatSdk.onResume(getApplicationContext());
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(getLocalClassName());

		
		// Coming back from WeChat resumes this screen, which closes the dialog, stops the spinner
		// and nulls the field so the next attempt builds a fresh one. loadingImage is checked too
		// because it is only set when a dialog is built.
		if( this.waitDialog!=null && this.loadingImage!=null )
		{
			waitDialog.dismiss();
			loadingImage.clearAnimation();
			waitDialog = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	    StatSdk.onPause(getApplicationContext());
	    MobclickAgent.onPause(this);
	    MobclickAgent.onPageEnd(getLocalClassName());
	}
}
