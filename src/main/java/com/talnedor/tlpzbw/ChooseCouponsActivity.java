/*
 * Shows the coupons that apply to the skus and city passed in the intent, and returns the user's
 * selection to the caller. The previously selected coupons from the intent become selectedCoupons,
 * and their ids are sent with every coupon request. Each response is re-marked against
 * selectedCoupons before it reaches CouponAdapter. Tapping an enabled coupon toggles it and
 * refetches. The header "don't use" option clears everything, refetches and then returns at once.
 * selectedCoupons and the header icon dontUseImage are shared between the activity, the adapter
 * and its click listener.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CouponList;
import com.talnedor.app.entity.Coupon;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseCouponsActivity extends BaseActivity{
	/**
	 * Replaced in onCreate by the "selected" intent extra, which may be null; every reader here
	 * checks for null or an empty list.
	 */
	ArrayList<Coupon> selectedCoupons = new ArrayList<Coupon>();
	CouponAdapter couponAdapter;
	/**
	 * Shows icon_choose_enable when no coupon is selected and checkbox_unchecked otherwise, so the
	 * "don't use" option looks checked exactly when the selection is empty.
	 */
	ImageView dontUseImage;
	private int cityId;
	String skus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, since window features cannot be requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_coupon_layout);
		ButterKnife.bind(this);
		ListView listView = (ListView) findViewById(R.id.listView);
		View headerView = this.getLayoutInflater().inflate(R.layout.choose_coupons_headerview,null);
		dontUseImage = (ImageView)headerView.findViewById(R.id.dontuse);
		listView.addHeaderView(headerView);

		headerView.findViewById(R.id.dontuse).setOnClickListener(new OnClickListener() {
			
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// When nothing is selected there is nothing to clear, so no refetch happens and
				// the screen stays open.
				if(selectedCoupons==null||selectedCoupons.size()==0){
					return;
				}
				couponAdapter.clearSelection();
			}
			
		});

		couponAdapter = new CouponAdapter();
		listView.setAdapter(couponAdapter);
		skus = getIntent().getStringExtra("skus");
		// A missing cityId extra is sent as 0.
		cityId = getIntent().getIntExtra("cityId",0);
		String ids = "";
		selectedCoupons = (ArrayList<Coupon>)getIntent().getSerializableExtra("selected");
		StringBuilder sb = new StringBuilder();
		if(selectedCoupons!=null&&selectedCoupons.size()!=0){
			for(Coupon good:selectedCoupons){
				sb.append(good.getCouponId()+",");
			}
			// Drops the trailing comma, so coupons with ids 3 and 7 give "3,7".
			ids = sb.substring(0, sb.length()-1);
			dontUseImage.setBackgroundResource(R.drawable.checkbox_unchecked);
		}else{
			dontUseImage.setBackgroundResource(R.drawable.icon_choose_enable);
		}
		fetchCoupons(ids);
	}

	private void fetchCoupons(String couponIds) {
		requestCoupons(false,couponIds);
	}

	private void requestCoupons(final boolean isOver,String couponIds) {
		BirthdayApi.getCoupons(cityId,skus,  0, 100,-1,couponIds,
				new ResultCallback<CouponList>() {
					@Override
					public void onStart() {
						showLoadingDialog();
					}

					@Override
					public void onResult(int statusCode,
							CouponList result) {
						dismissLoading();
						// An empty result returns before markSelectedCoupons and doOver, so the
						// adapter keeps its previous list and a clear that returns nothing leaves
						// the screen open.
						if (result.getCoupons() == null || result.getCoupons().size()==0) {
							showShortToast("没有优惠券可用");
							return;
						}
						//赋值勾选的优惠券
						markSelectedCoupons(result);
						// isOver is true only when the request comes from clearSelection, so a
						// "don't use" tap finishes the screen once the fresh list arrives.
						if(isOver)
							doOver();
					}

					@Override
					public void onError(ApiException e) {
						dismissLoading();
						showShortToast(e.getMessage());
					}
				});
	}

	/**
	 * Marks returned coupons whose couponId matches a selected one. contains stays true once set, so a
	 * match anywhere in the inner loop sticks. With no selection, the flags are left as returned.
	 */
	private void markSelectedCoupons(CouponList result) {
		if(selectedCoupons!=null&&selectedCoupons.size()!=0){
			for(Coupon cg:result.getCoupons()){
				boolean contains = false;
				for(Coupon selectedCoupon:selectedCoupons){
					if(selectedCoupon.getCouponId()==cg.getCouponId()){
						contains = true;
					}
					cg.setChosen(contains);
				}
			}
		}
		// The list is handed over even when nothing is selected, and setCoupons also resets the
		// header icon from selectedCoupons.
		couponAdapter.setCoupons(result.getCoupons());
	}
	
	@OnClick(R.id.close)
	public void close(){
		finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}
	
	/**
	 * Also bound to the confirm button. "count" is the number of listed coupons whose isDisabled()
	 * is false, whether or not they are selected.
	 */
	@OnClick(R.id.confirm)
	public void doOver(){
		Intent data = new Intent();
        // The extra holds whatever selectedCoupons refers to at the moment, which can be null if
        // the intent had no selection and nothing was tapped.
        data.putExtra("data",selectedCoupons);
        data.putExtra("count", couponAdapter.countEnabled());
        setResult(RESULT_OK, data);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

	class CouponAdapter extends BaseAdapter {
    	private ArrayList<Coupon> coupons = new ArrayList<Coupon>();
    	
    	/**
    	 * Replaces the list reference rather than copying it, then refreshes the header icon and
    	 * redraws the rows.
    	 */
    	public void setCoupons(ArrayList<Coupon> coupons) {
    		this.coupons = coupons;
			if(selectedCoupons==null||selectedCoupons.size()==0){
				dontUseImage.setBackgroundResource(R.drawable.icon_choose_enable);
			}else{
				dontUseImage.setBackgroundResource(R.drawable.checkbox_unchecked);
			}
    		notifyDataSetChanged();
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
            // Uses the row position as the id, so ids follow list order rather than coupon
            // identity.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
        	CouponViewHolder couponHolder = null;
            // Rows are recycled: a new row is inflated only when none is passed in, and its views
            // are looked up once and kept in the tag.
            if(convertView==null){
            	couponHolder = new CouponViewHolder();
                convertView = ChooseCouponsActivity.this.getLayoutInflater().inflate(R.layout.choose_coupons_item, null);
                couponHolder.numText = (TextView)convertView.findViewById(R.id.num);
                couponHolder.detailText = (TextView)convertView.findViewById(R.id.detail);
                couponHolder.infoText = (TextView)convertView.findViewById(R.id.info);
                couponHolder.checkBox = (ImageView)convertView.findViewById(R.id.checkBox);
                couponHolder.indicatorLayout = (LinearLayout)convertView.findViewById(R.id.indicator);
                couponHolder.anchorText = (TextView)convertView.findViewById(R.id.ancher);
                couponHolder.timeText = (TextView)convertView.findViewById(R.id.time);
                couponHolder.containerLayout = (LinearLayout)convertView.findViewById(R.id.containerLayout);
                convertView.setTag(couponHolder);
            }else{
            	couponHolder = (CouponViewHolder)convertView.getTag();
            }
            
            Coupon coupon = coupons.get(position);
            couponHolder.infoText.setVisibility(StringUtils.isEmpty(coupon.getMaterial())?View.GONE:View.VISIBLE);
            couponHolder.infoText.setText(coupon.getMaterial());
            couponHolder.detailText.setText(coupon.getTitle());
            couponHolder.numText.setText(formatAmount(coupon.getFaceValue()));
            couponHolder.checkBox.setBackgroundResource(coupon.isChosen()?R.drawable.icon_choose_enable:R.drawable.checkbox_unchecked);
            couponHolder.timeText.setText(coupon.getValidFrom()+"~"+coupon.getValidUntil());
            // Coupons with isDisabled() false are the selectable ones. They get the gold colours
            // and a visible checkbox, and only they react to taps.
            boolean isDisable = !coupon.isDisabled();
            LinearLayout.LayoutParams layoutP = (LinearLayout.LayoutParams)couponHolder.indicatorLayout.getLayoutParams();
            // Only the last row gets an 80dp bottom margin, so its content can scroll clear of the
            // bottom of the screen. Other rows reset it to 0 because a recycled view may have been
            // the last row before.
            if(position==coupons.size()-1){
            	layoutP.bottomMargin = CommonUtils.dipToPx(getApplicationContext(), 80.0F);
            }else{
            	layoutP.bottomMargin = 0;
            }
            couponHolder.indicatorLayout.setBackgroundResource(isDisable?R.drawable.couponbg:R.drawable.couponbg_grey);
            couponHolder.anchorText.setTextColor(Color.parseColor(isDisable?"#cc9e3d":"#999999"));
            couponHolder.numText.setTextColor(Color.parseColor(isDisable?"#cc9e3d":"#999999"));
            couponHolder.detailText.setTextColor(Color.parseColor(isDisable?"#cc9e3d":"#999999"));
            couponHolder.checkBox.setVisibility(isDisable?View.VISIBLE:View.INVISIBLE);
            // A new listener is attached on every bind so a recycled row always toggles the coupon
            // it currently shows.
            couponHolder.indicatorLayout.setOnClickListener(new CouponClickListener(coupon));
            return convertView;
        }
        
        
        /**
         * Whole amounts drop the decimal part: 5.0 gives "5", while 5.5 stays "5.5".
         */
        public String formatAmount(double price){
        	int num = (int)price;
        	if(num == price){
        		return num+"";
        	}
        	return price+"";
        }

        /**
         * Every chosen flag is cleared first, so the refetch below always sends an empty id
         * string.
         */
        public void clearSelection(){
        	for(Coupon cg:coupons){
        		cg.setChosen(false);
        	}
        	selectedCoupons.clear();
        	dontUseImage.setBackgroundResource(R.drawable.icon_choose_enable);
        	notifyDataSetChanged();
        	// Passing true makes the response callback call doOver, returning the now empty
        	// selection once the refetch completes.
        	requestCoupons(true,couponAdapter.getSelectedIds());
        }

		class CouponViewHolder {
			TextView numText,detailText,infoText,anchorText,timeText;
			ImageView checkBox;
			LinearLayout indicatorLayout,containerLayout;
		}

		/**
		 * 获取已经选中的ids,以逗号隔开
		 */
		private String  getSelectedIds(){
			StringBuilder sb = new StringBuilder();
			// Only coupons that are chosen and have isDisabled() false are included, e.g. couponIds 4
			// and 9 give "4,9".
			for(Coupon coupon:coupons){
				if(coupon.isChosen()&&!coupon.isDisabled())
					sb.append(coupon.getCouponId()+",");
			}
			if(sb.length()!=0)
				return sb.substring(0, sb.length()-1);
			else return  "";
		}
		
        class CouponClickListener implements OnClickListener{
        	Coupon coupon;

			public CouponClickListener(Coupon c) {
				this.coupon = c;
			}
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				// Each tap toggles the coupon in both selectedCoupons and its chosen flag. It
				// then refetches with the new ids, and the fresh list is re-marked from
				// selectedCoupons.
				if(coupon.isDisabled()) return;
				// The list can be null when the intent had no selection, so it is created before
				// the first add.
				if(selectedCoupons==null) selectedCoupons = new ArrayList<Coupon>();
				if(coupon.isChosen()){
					selectedCoupons.remove(coupon);
				}else{
					selectedCoupons.add(coupon);
				}
				coupon.setChosen(!coupon.isChosen());
				notifyDataSetChanged();

				if(selectedCoupons!=null&&selectedCoupons.size()!=0){
					dontUseImage.setBackgroundResource(R.drawable.checkbox_unchecked);
				}else{
					dontUseImage.setBackgroundResource(R.drawable.icon_choose_enable);
				}


				// The ids sent come from the adapter's chosen flags rather than from
				// selectedCoupons, and that response is re-marked from selectedCoupons.
				fetchCoupons(couponAdapter.getSelectedIds());
			}
        	
        }

        public int countEnabled(){
        	int count = 0;
        	for(Coupon g:coupons){
				// Logs each coupon's disabled flag at error level on every count.
				Log.e("Coupons","isDisable:"+g.isDisabled());
        		if(!g.isDisabled()){
        			count++;
        		}
        	}
        	return count;
        }
    }
}
