/*
 * Lets the user pick a coupon for an order, or choose to use none, and returns the choice to the
 * caller as a Coupon in the "data" extra with RESULT_OK. The caller supplies goodsId, unitId,
 * price, the preselected coupon id and an initial EntryBundle of coupons through intent extras. A
 * typed code is first verified with BirthdayApi; logged-in users then have it redeemed through a
 * second request, while guests get the verified coupons added straight to the list. The shared
 * coupons list backs CouponAdapter, selectedId decides which row shows as checked, and price
 * decides which rows are greyed out and cannot be picked.
 */
package com.talnedor.tlpzbw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryBundle;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class ExchangeCouponsActivity extends BaseActivity {
	String pageName ="ExchangeCouponsActivity";
	CouponAdapter adapter;
	/**
	 * Read from the "selected" extra; each row whose couponId equals it renders with its checkbox
	 * ticked.
	 */
	private int selectedId;
	private Coupon selectedCoupon;
	EditText inputEdit;
	TextView okButton;
	private String goodsId;
	private String unitId;
	private EntryBundle couponResp;
	/**
	 * Backs the adapter; any change to it must be followed by notifyDataSetChanged so the ListView
	 * stays in step.
	 */
	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exchange_coupons_layout);
		
		goodsId = getIntent().getStringExtra("goodsId");
		unitId = getIntent().getStringExtra("unitId");
		// The -1 default means no price was passed, which turns off the minimum-spend check both
		// in isUsable and in the row click handler.
		price = getIntent().getDoubleExtra("price", -1);
		selectedId = getIntent().getIntExtra("selected", 0);
		couponResp = (EntryBundle)getIntent().getSerializableExtra("couponResp");
		
		CheckBox dontUseCB =((CheckBox)findViewById(R.id.dontUseCB));
		dontUseCB.setChecked(selectedId == 0?true:false);
		
		
		((LinearLayout)findViewById(R.id.dontUse)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// A placeholder coupon with id 0 is returned rather than cancelling, so the caller
				// always gets a Coupon back when the user declines.
				selectedCoupon =createNoUseCoupon();
					Intent intent = new Intent();
					intent.putExtra("data", selectedCoupon);
					setResult(RESULT_OK, intent);	
					finish();
			}
		});
		
		
		setTitle("优惠券");
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
		inputEdit = (EditText) findViewById(R.id.input);
		okButton = (TextView) findViewById(R.id.ok);
		if(StringUtils.isNotEmpty(goodsId)){
			inputEdit.setHint("请输入您的兑换码或特权码");
		}
		
		okButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String input = inputEdit.getText().toString();
				if (StringUtils.isEmpty(input)) {
					showShortToast("请输入兑换码");
				} else {
					// Codes are upper-cased before sending, so "ab12" and "AB12" are verified as
					// the same code.
					useCoupon(input.toUpperCase());
				}
			}
		});

		// The passed-in entries replace the list only when there is at least one; otherwise the
		// empty list stays and no rows show.
		if (couponResp != null && couponResp.getEntries() != null && couponResp.getEntries().size() != 0) {
			coupons = couponResp.getEntries();
			adapter.notifyDataSetChanged();
		}

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause so the analytics page covers only the time the screen
		// is in the foreground.
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}
	
	/**
	 * Redeems the code on the server, sending "0" when goodsId is empty; useCoupon calls it only
	 * after verification succeeded for a logged-in user.
	 */
	public void exchangeCoupon(String input) {
		BirthdayApi.redeemPromotionCode(input, StringUtils.isEmpty(goodsId)?"0":goodsId, unitId, new ResultCallback<CouponList>() {
			@Override
			public void onStart() {
				showLoadingDialog("请稍候...");
			}

			@Override
			public void onResult(int statusCode, CouponList resp) {
				dismissLoading();
				
				// A missing or empty coupon list falls through silently: the loading dialog is
				// gone but no message is shown and the list is unchanged.
				if (resp != null && resp.getCoupons() != null && resp.getCoupons().size() != 0) {
					
					for (Coupon coupon : resp.getCoupons()) {
						if (!containsCoupon(coupon)) {
							// Each new coupon is inserted at the front, so the order is reversed:
							// with list [A] and response [B, C], the result is [C, B, A].
							coupons.add(0, coupon);
						}
					}
					
					adapter.notifyDataSetChanged();

					DialogUtils.showDialogWithOkButton((Context) ExchangeCouponsActivity.this, "恭喜您，兑换优惠券成功！下单时直接点击优惠券使用即可！",
							"确定", (DialogListeners.ButtonClickListener) null);
					
				}
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}
		});
	}
	
	public boolean containsCoupon(Coupon coupon) {
		// Null counts as already present, so callers never add it.
		if (coupon == null) {
			return true;
		}
		for (Coupon g : coupons) {
			// Duplicates are detected by couponId alone, so a re-redeemed code never adds a second row.
			if (g.getCouponId() == coupon.getCouponId()) {
				return true;
			}
		}
		return false;
	}
	public Coupon createNoUseCoupon(){
		Coupon c  = new Coupon();
		// CouponId 0 matches the default selectedId, which is the value that checks the "don't use"
		// box.
		c.setCouponId(0);
		c.setTitle("不使用优惠券");
		return c;
	}

	public void useCoupon(final String input) {
		BirthdayApi.verifyPromotionCode(input, StringUtils.isEmpty(goodsId)?"0":goodsId, unitId, new ResultCallback<CouponList>() {
			@Override
			public void onStart() {
				showLoadingDialog("请稍候。。。");
			}

			@Override
			public void onResult(int statusCode, CouponList resp) {
				dismissLoading();
				// The field is cleared as soon as any response arrives, even one with no coupons.
				inputEdit.setText("");
				if (resp != null && resp.getCoupons() != null) {
					// Logged-in users trigger a second request; the list update and success dialog
					// then come from exchangeCoupon, not from here.
					if(MyApplication.getInstance().isLoggedIn()){//判断用户状态 已登录就马上兑换
						exchangeCoupon(input);
					}else{//针对游客
						for (Coupon coupon : resp.getCoupons()) {
							// Guests get a title built from the face value, and the entered code
							// is stored through setSize, so a picked guest coupon carries its code
							// back to the caller.
							coupon.setTitle("消耗优惠券（" + coupon.getFaceValue() + "）");
							coupon.setSize(input);
							if (!containsCoupon(coupon)) {
								coupons.add(0, coupon);
							}
						}
						adapter.notifyDataSetChanged();
					}
					
				}
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}
		});
	}
	/**
	 * Set from the "price" extra in onCreate; read by isUsable and the row click handler.
	 */
	private double price = -1;
	public boolean isUsable(Coupon coupon) {
		// A coupon whose isDisabled() is true is treated as unusable. A price of -1 skips the
		// minimum-spend check. Otherwise getMinSpend() is the minimum spend: with price 50, a minSpend
		// of 100 is unusable and a minSpend of 50 is usable.
		return coupon.isDisabled() ? false : (price != -1 && coupon.getMinSpend() > price) ? false : true;

	}

	class CouponAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return coupons.size();
		}

		@Override
		public Object getItem(int position) {
			return coupons.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Item ids are positions, so they shift when coupons are inserted at the front.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the ViewHolder stored as the tag, avoiding repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.exchange_coupons_item, null);
				holder.titleText = (TextView) convertView.findViewById(R.id.title);
				holder.scopeText = (TextView) convertView.findViewById(R.id.scope);
				holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
				holder.couponLayout = (LinearLayout) convertView.findViewById(R.id.container);
				holder.numText = (TextView) convertView.findViewById(R.id.num);
				holder.indicator = (ImageView) convertView.findViewById(R.id.indicator);
				holder.rmbText = (TextView) convertView.findViewById(R.id.rmb);
				holder.containerLayout = (LinearLayout) convertView.findViewById(R.id.containerLayout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final Coupon coupon = coupons.get(position);
			holder.scopeText.setVisibility(StringUtils.isEmpty(coupon.getMaterial()) ? View.GONE : View.VISIBLE);
			holder.scopeText.setText(coupon.getMaterial());
			holder.titleText.setText(coupon.getTitle());
			// The face value is truncated to an int for display: 9.9 shows as "9".
			holder.numText.setText("" + (int) coupon.getFaceValue());
			holder.checkBox.setChecked(coupon.getCouponId() == selectedId);
			boolean usable = isUsable(coupon);
			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.couponLayout.getLayoutParams();
			
			// Only the last row gets a 10dp bottom margin; others are reset to 0 because a
			// recycled view may still carry the margin from when it was last.
			if(position == coupons.size()-1){
				params.bottomMargin = CommonUtils.dipToPx(getApplicationContext(), 10);
			}else{
				params.bottomMargin = 0;
			}
			
			holder.indicator.setBackgroundResource(usable ? R.drawable.coupon_red : R.drawable.coupon_grey);
			// Unusable rows are drawn in a fixed light grey instead of the theme colours.
			holder.rmbText.setTextColor(usable ? getResources().getColor(R.color.red) : Color.parseColor("#d8d8d8"));
			holder.numText.setTextColor(usable ? getResources().getColor(R.color.red) : Color.parseColor("#d8d8d8"));
			holder.titleText.setTextColor(usable ? getResources().getColor(R.color.dark) : Color.parseColor("#d8d8d8"));
			holder.scopeText.setTextColor(usable ? getResources().getColor(R.color.grey) : Color.parseColor("#d8d8d8"));
			// INVISIBLE rather than GONE keeps the checkbox's space, so usable and unusable rows
			// line up.
			holder.checkBox.setVisibility(usable ? View.VISIBLE : View.INVISIBLE);
			// The listener is set again on every bind so it captures this position's coupon, not
			// the one a recycled view showed before.
			holder.couponLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// These checks repeat isUsable's two conditions separately so each failure can
					// show its own message, such as the required minimum spend.
					if (coupon.isDisabled()) {
						showShortToast("此优惠券暂不可用");
						return;
					}
					
					if(price != -1 && coupon.getMinSpend() > price){
						showShortToast("要使用此优惠券至少需要消费"+ (coupon.getMinSpend() )+"元");
						return;
					}
					
					// The tapped coupon is returned the same way as the placeholder in onCreate,
					// and the activity then finishes.
					selectedId = coupon.getCouponId();
					selectedCoupon = coupon;
					Intent intent = new Intent();
					intent.putExtra("data", selectedCoupon);
					setResult(RESULT_OK, intent);	
					finish();
				}
			});

			return convertView;
		}

	}

	/**
	 * Holds one row's child views, cached through the row's tag.
	 */
	class ViewHolder {
		TextView titleText;
		TextView scopeText;
		CheckBox checkBox;
		TextView numText;
		TextView rmbText;
		ImageView indicator;
		LinearLayout containerLayout;
		LinearLayout couponLayout;
	}
}
