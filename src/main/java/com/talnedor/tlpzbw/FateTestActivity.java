/*
 * Menu screen that opens one tool activity per tapped entry. Three handlers start their activity
 * with SINGLE_TOP and NO_USER_ACTION, and chaxun starts SeeZodiacActivity with a plain intent. The
 * @OnClick handlers carry no ids here; FateTestActivity_ViewBinding ties each one to its view.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.OnClick;

//星座、生肖、生辰八字等小工具的总入口
public class FateTestActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("小工具");
		setContentView(R.layout.aboutdata_layout);
		// The binding looks up views inflated from aboutdata_layout, so it must follow
		// setContentView.
		ButterKnife.bind(this);
	}
	
	@OnClick
	public void bazi(){
		Intent intent = new Intent();
		intent.setClass(this, DivinerActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  //singleTop方式启动
		// NO_USER_ACTION keeps this launch from counting as a user action, so this activity's
		// onUserLeaveHint is not called for it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}
	
	@OnClick
	public void xingzuo(){
		Intent intent = new Intent();
		intent.setClass(this, XingZuoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  //singleTop方式启动
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}
	
	@OnClick
	public void shengxiao(){
		Intent intent = new Intent();
		intent.setClass(this, ShengxiaoActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);  //singleTop方式启动
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		startActivity(intent);
	}
	
	@OnClick
	public void chaxun(){
		startActivity(new Intent(this,SeeZodiacActivity.class));	
	}
}
