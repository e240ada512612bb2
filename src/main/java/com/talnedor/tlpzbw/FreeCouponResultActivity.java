/*
 * Shows the outcome of claiming a free question coupon. onCreate reads the intent extras and then
 * calls showResult, which sets the click listeners and fills the image, text and button for either
 * success or failure. The trace tag starts as "freecoupon", is replaced by a non-empty "trace"
 * extra, and then by the "r" key of the JSON from parseIntentJson when that key exists. The back
 * key and onCloseClicked both go through closeAndBroadcast, which sends "com.free.coupon" and then
 * finishes.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import org.json.JSONObject;

public class FreeCouponResultActivity extends BaseActivity {

	private boolean isSuccess;
	@BindView(R.id.rl_item_view)
	RelativeLayout itemLayout;
	@BindView(R.id.iv_close)
	ImageView ivClose;
	@BindView( R.id.iv_result)
	ImageView ivResult;
	@BindView(R.id.tv_result)
	TextView tvResult;
	@BindView(R.id.btn_ask)
	Button btnAsk;

	/**
	 * Because the overrides run in order, the JSON "r" value wins over the "trace" extra when both
	 * are present.
	 */
	private String trace= "freecoupon";
  @Override 
  protected void onCreate(Bundle savedInstanceState) { 
  super.onCreate(savedInstanceState); 
  setContentView(R.layout.activity_coupon_result);
  ButterKnife.bind( this);
  if (getIntent() != null) {
	  String temp = getIntent().getStringExtra( "trace");
	  if(!TextUtils.isEmpty( temp)) {
		  trace = temp;
	  }
  }
	  if(getIntent() != null) {
		  // A missing "isSuc" extra defaults to false, which selects the failure screen.
		  isSuccess = getIntent().getBooleanExtra( "isSuc", false);
	  }
	  JSONObject jsonObject = parseIntentJson();
	  // Only an existing "r" key replaces trace, and its value is taken as is, even when it is
	  // empty.
	  if(jsonObject != null && jsonObject.has("r")){
		  trace=jsonObject.optString("r");
	  }
	  // This has to come after ButterKnife.bind and after isSuccess is read, because it uses the
	  // bound views and the flag.
	  showResult();
  } 

	private void showResult() {
		ivClose.setOnClickListener(new FreeCouponResultSecondClickListener(this));
		btnAsk.setOnClickListener(new FreeCouponResultFirstClickListener(this)); 
		if (isSuccess) { 
			showSuccess(); 
		} else {
			showFailure(); 
		} 
	}

	final void onCloseClicked(View unsed) { 
		closeAndBroadcast();
	} 

	final void goToMainFrame(View unused) {
		Intent intent = new Intent(FreeCouponResultActivity.this, MainFrameActivity.class); 
		// SINGLE_TOP together with CLEAR_TOP reuses a running MainFrameActivity and removes the
		// activities above it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP); 
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
		intent.putExtra("position", 0); 
		startActivity(intent);
	} 

	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// Returning true consumes the back key, so the activity closes only through
		// closeAndBroadcast and the broadcast is never skipped.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			closeAndBroadcast();
			return true; 
		} 
			return super.onKeyDown(keyCode, event); 
	} 

	private void showSuccess() { 
		btnAsk.setText("去提问");
		ivResult.setImageResource( R.drawable.icon_coupon_success); 

		tvResult.setText(Html.fromHtml(
				"<font color='#FFDD17'>恭喜获得一张提问券，24小时内有效。<br/></font><br/>赶紧去使用吧"));
	}

  private void showFailure() {
		btnAsk.setText("去提问");
		ivResult.setImageResource(R.drawable.icon_coupon_fail);
		tvResult.setText(Html.fromHtml("<big><b>今日限量提问券已被抢光</b></big><br/>明天早点来哦~"));
  }

  private void closeAndBroadcast() {
		sendBroadcast(new Intent("com.free.coupon"));
		finish();
  }

}
