/*
 * Lets the user pick at most one coupon from a CouponList passed in under the "coupon" extra, or
 * pick none through a header row. The activity keeps that CouponList, and the adapter takes its
 * rows from the same object. Taps set isChosen() on the coupons and isVisible() on the list
 * directly in those objects. Confirm and close are wired through ButterKnife.bind. Confirm and the
 * "no coupon" header return the changed object as RESULT_OK, while close finishes with no result
 * set.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseMasterCouponsActivity extends BaseActivity {
	private CouponList coupon;
	private CouponAdapter adapter;
	private ImageView dontUseIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this has to stay ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coupon_layout);
		ButterKnife.bind(this);

		coupon = (CouponList) getIntent().getSerializableExtra("coupon");
		// With no list there is nothing to show, and in that case the adapter is never built.
		if (coupon == null) {
			finish();
			return;
		}

		ListView listView = (ListView) findViewById(R.id.listView);
		View headView = getLayoutInflater().inflate(R.layout.choose_coupons_headerview, null);
		dontUseIcon = (ImageView) headView.findViewById(R.id.dontuse);
		// The header icon is checked only when the list's visible flag is false, which means no
		// coupon is in use.
		dontUseIcon.setBackgroundResource(coupon.isVisible() ? R.drawable.checkbox_unchecked : R.drawable.icon_choose_enable);
		// The header is added before setAdapter because older ListView versions reject headers
		// added after an adapter is set.
		listView.addHeaderView(headView);
		headView.findViewById(R.id.dontuse).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// The adapter is assigned a few lines below, and this listener only runs after
				// onCreate returns, so it is set by then.
				adapter.selectNoCoupon();
			}
		});

		adapter = new CouponAdapter();
		listView.setAdapter(adapter);
	}

	@OnClick
	public void close() {
		// This finishes without calling setResult, so the caller gets RESULT_CANCELED and the
		// chosen flags are not sent back.
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	@OnClick
	public void doOver() {
		Intent intent = new Intent();
		// The selection travels back inside this object: isVisible() on the list and isChosen()
		// on each coupon.
		intent.putExtra("coupon", coupon);
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	class CouponAdapter extends BaseAdapter {
		private ArrayList<Coupon> coupons = new ArrayList<>();

		CouponAdapter() {
			// The rows are the coupons of the activity's CouponList, and the empty initial list is
			// replaced here.
			coupons = coupon.getCoupons();
		}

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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled. A new holder is built only when no old view is offered; otherwise
			// the holder stored in the tag is reused, so every field below must be set on each
			// call.
			CouponViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new CouponViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.choose_coupons_item, null);
				viewHolder.textNum = (TextView) convertView.findViewById(R.id.num);
				viewHolder.textDetail = (TextView) convertView.findViewById(R.id.detail);
				viewHolder.textInfo = (TextView) convertView.findViewById(R.id.info);
				viewHolder.checkImage = (ImageView) convertView.findViewById(R.id.checkBox);
				viewHolder.indicatorLayout = (LinearLayout) convertView.findViewById(R.id.indicator);
				viewHolder.textAnchor = (TextView) convertView.findViewById(R.id.ancher);
				viewHolder.textTime = (TextView) convertView.findViewById(R.id.time);
				viewHolder.containerLayout = (LinearLayout) convertView.findViewById(R.id.containerLayout);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (CouponViewHolder) convertView.getTag();
			}
			Coupon coupon = coupons.get(position);
			viewHolder.textInfo.setVisibility(StringUtils.isEmpty(coupon.getMaterial()) ? View.GONE : View.VISIBLE);
			viewHolder.textInfo.setText(coupon.getMaterial());
			viewHolder.textDetail.setText(coupon.getTitle());
			// The face value is in hundredths. 1250 shows as "12.5" and 1200 as "12".
			viewHolder.textNum.setText(formatAmount(coupon.getFaceValue() / 100));
			viewHolder.checkImage.setBackgroundResource(coupon.isChosen() ? R.drawable.icon_choose_enable : R.drawable.checkbox_unchecked);
			viewHolder.textTime.setText(coupon.getValidFrom() + "~" + coupon.getValidUntil());

			// This is the negation. A coupon whose isDisabled() is true is drawn grey, its check is
			// hidden, and its clicks are ignored.
			boolean isEnable = !coupon.isDisabled();
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewHolder.indicatorLayout.getLayoutParams();
			// The last row gets an 80 dp bottom margin. Every other row is set back to 0
			// explicitly, because a recycled view may still carry the last row's margin.
			if (position == coupons.size() - 1) {
				params.bottomMargin = CommonUtils.dipToPx(getApplicationContext(), 80);
			} else {
				params.bottomMargin = 0;
			}
			viewHolder.indicatorLayout.setBackgroundResource(isEnable ? R.drawable.couponbg : R.drawable.couponbg_grey);
			viewHolder.textAnchor.setTextColor(Color.parseColor(isEnable ? "#cc9e3d" : "#999999"));
			viewHolder.textNum.setTextColor(Color.parseColor(isEnable ? "#cc9e3d" : "#999999"));
			viewHolder.textDetail.setTextColor(Color.parseColor(isEnable ? "#cc9e3d" : "#999999"));
			viewHolder.checkImage.setVisibility(isEnable ? View.VISIBLE : View.INVISIBLE);

			// A new listener is attached on every bind, so it always refers to the coupon now
			// shown in this row.
			viewHolder.indicatorLayout.setOnClickListener(new CouponClickListener(coupon));
			return convertView;
		}

		/**
		 * Drops ".0" from whole amounts. For 12.0 the int cast gives 12, which equals the value,
		 * so "12" is returned. For 12.5 the cast gives 12, which differs, so "12.5" is returned.
		 */
		public String formatAmount(double amount) {
			int intValue = (int) amount;
			if (intValue == amount) {
				return "" + intValue;
			}
			return "" + amount;
		}

		/**
		 * Clears every chosen flag and the list's visible flag and marks the header icon. It then
		 * confirms at once through doOver, so the screen closes with no coupon selected.
		 */
		public void selectNoCoupon() {
			coupon.setVisible(false);
			for (Coupon coupon : coupon.getCoupons()) {
				coupon.setChosen(false);
			}
			dontUseIcon.setBackgroundResource(R.drawable.icon_choose_enable);
			notifyDataSetChanged();
			doOver();
		}

		class CouponClickListener implements View.OnClickListener {
			private Coupon coupon;

			public CouponClickListener(Coupon coupon) {
				super();
				this.coupon = coupon;
			}

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Disabled coupons ignore taps, and getView also hides their checkbox.
				if (coupon.isDisabled())
					return;

				// toggle the clicked coupon, deselect all others
				for (Coupon c : ChooseMasterCouponsActivity.this.coupon.getCoupons()) {
					// Coupons are matched by couponId. The tapped one toggles, so a second tap
					// deselects it, and all others are cleared.
					if (coupon.getCouponId() == c.getCouponId()) {
						coupon.setChosen(!coupon.isChosen());
					} else {
						c.setChosen(false);
					}
				}
				// Keep the list's visible flag and the header icon in step with whether any coupon
				// is now chosen.
				if (coupon.isChosen()) {
					ChooseMasterCouponsActivity.this.coupon.setVisible(true);
					dontUseIcon.setBackgroundResource(R.drawable.checkbox_unchecked);
				} else {
					ChooseMasterCouponsActivity.this.coupon.setVisible(false);
					dontUseIcon.setBackgroundResource(R.drawable.icon_choose_enable);
				}
				// Redraws all rows so the cleared checks on the other coupons show.
				notifyDataSetChanged();
			}
		}

		class CouponViewHolder {
			TextView textNum;
			TextView textDetail;
			TextView textInfo;
			TextView textAnchor;
			TextView textTime;
			ImageView checkImage;
			LinearLayout indicatorLayout;
			LinearLayout containerLayout;
		}
	}
}
