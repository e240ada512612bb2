/*
 * Lets the user pay a red-packet amount, passed in as "price" together with a recipient "phone",
 * by picking a method from a server-provided list. loadPayMethods fetches the "wish" pay config
 * and fills the list through PayItemAdapter, and each row's PayItemClickListener picks the path.
 * The balance method (payType 28) is checked locally against the amount and hands off to
 * WalletPayActivity, whose answer arrives in onActivityResult. Other methods call submitPayment,
 * which routes the server reply to inherited WeChat (9) or Alipay (12) helpers, and success
 * finishes with RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 红包支付
 */

public class HongBaoPayActivity extends BasePayActivity {


	private MyListView payListView;
	/**
	 * Shown in yuan by the rows. It defaults to 0 when "price" is absent, and balances arrive in
	 * cents and are divided by 100 before they are compared with it.
	 */
	private double payAmount;
	private String phone;

	private LinearLayout rootLayout;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hongbaopay_layout);
		phone = getIntent().getStringExtra("phone");
		payAmount = getIntent().getDoubleExtra("price", 0);

		payListView = (MyListView) findViewById(R.id.payList);

		// Taken from the nim uikit R class. It is hidden while the wallet screen is open and shown
		// again when that screen returns.
		rootLayout = (LinearLayout) findViewById(com.netease.nim.uikit.R.id.rootLayout);

		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View view) {
				VdsAgent.onClick(this, view);
				finish();
			}
		});

		loadPayMethods();
	}


	/**
	 * 加载支付方式
	 */
	private void loadPayMethods() {
		BirthdayApi.getPayConfig("wish", new ResultCallback<ParamRequest>() {
			@Override
			public void onStart() {
				showLoading();
			}

			@Override
			public void onResult(int code, ParamRequest result) {
				// A reply that arrives after the screen has started finishing is dropped, so no
				// views are touched.
				if (isFinishing()) {
					return;
				}

				dismissLoading();

				JSONObject body = result.parseBody();
				// If "items" is absent, optJSONArray returns null, and the adapter then keeps an
				// empty list.
				PayItemAdapter adapter = new PayItemAdapter(body.optJSONArray("items"));
				payListView.setAdapter(adapter);
			}

			@Override
			public void onError(ApiException e) {
				dismissLoading();
				showShortToast(e.getMessage());
			}
		});
	}

	@Override
	public void onPaySuccess() {
		showPaySuccessAndFinish();
	}

	@Override
	public void onPayFailed() {
		showShortToast("支付失败");
	}

	/**
	 * Does not finish anything itself. It hides the chooser and opens WalletPayActivity with the
	 * phone and amount under request code 1, and the outcome arrives in onActivityResult.
	 */
	public void notifyPaySuccess() {
		rootLayout.setVisibility(View.GONE);
		Intent intent = new Intent(this, WalletPayActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("payValue", payAmount);
		startActivityForResult(intent, 1);
	}

	/**
	 * 提交支付
	 */
	private void submitPayment(String tradesId, final int payType) {
		// The amount is sent as the string form of the double, so 20.0 becomes "20.0". The user id
		// comes from the current account.
		BirthdayApi.sendRedPacket(tradesId, phone,
				payAmount + "", String.valueOf(MyApplication.getInstance().getAccount().getUserId()), 1, payType, new ResultCallback<ParamRequest>() {
					@Override
					public void onStart() {
						showLoading();
					}

					@Override
					public void onResult(int code, ParamRequest result) {
						if (isFinishing()) {
							return;
						}
						dismissLoading();

						// Each method reads a different part of the reply. Type 9 passes the whole
						// body to the WeChat helper, 12 passes the "param" string to Alipay, and
						// 28 finishes only when "result" is "success". Any other type or result
						// leaves the screen open.
						if (payType == 9) {
							JSONObject body = result.parseBody();
							payWithWeChat(body);
						} else if (payType == 12) {
							String param = result.getParam("param");
							launchAlipaySdk(param);
						} else if (payType == 28) {
							String payResult = result.getParam("result");
							if ("success".equals(payResult)) {
								showPaySuccessAndFinish();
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

	public void showPaySuccessAndFinish() {
		showShortToast("支付成功");
		// The result is set before finish, so the caller receives RESULT_OK.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return for request 1 restores the chooser. Only a RESULT_OK return reads
		// "payResult", which defaults to false.
		if(requestCode == 1) {
			rootLayout.setVisibility(View.VISIBLE);
		}
		if(resultCode == RESULT_OK && requestCode == 1) {
			boolean success = data.getBooleanExtra("payResult", false);
			if(success) {
				onPaySuccess();
			} else {
				onPayFailed();
			}
		}
	}


	/**
	 * One instance per row, holding that row's JSON, so a tap knows its payType and balance.
	 */
	class PayItemClickListener implements View.OnClickListener {

		JSONObject payItem;

		public PayItemClickListener(JSONObject payItem) {
			this.payItem = payItem;
		}

		@Override
		@Instrumented
		public void onClick(View v) {
			VdsAgent.onClick(this, v);
			if (payItem.optInt("payType") == 28) {
				// For example, an amount of 1500 becomes 15.0; with payAmount 20.0 the toast shows
				// and nothing is sent.
				double balance = payItem.optDouble("amount") / 100.0;
				if (balance < payAmount) {
					showShortToast("余额不足，请选择其它支付方式。");
					return;
				}
				notifyPaySuccess();

			} else {
				// All non-balance methods go to the server with an empty trades id.
				submitPayment("", payItem.optInt("payType"));
			}
		}
	}


	/**
	 * 支付方式adapter
	 */
	class PayItemAdapter extends BaseAdapter {

		/**
		 * Starts empty and is replaced only by a non-null array, so getCount returns 0 instead of
		 * failing.
		 */
		JSONArray items = new JSONArray();

		public PayItemAdapter(JSONArray items) {
			if (items != null) {
				this.items = items;
			}
		}

		@Override
		public int getCount() {
			Log.e("hongbao", "getCount: "+items.length());
			return items.length();
		}

		@Override
		public Object getItem(int position) {
			return items.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not reused. The check mark is
			// always hidden.
			View v = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);
			JSONObject item = items.optJSONObject(position);
			TextView title = (TextView) v.findViewById(R.id.title);
			TextView subTitle = (TextView) v.findViewById(R.id.subTitle);
			ImageView img = (ImageView) v.findViewById(R.id.img);
			ImageView check = (ImageView) v.findViewById(R.id.check);
			ImageView lineLong = (ImageView) v.findViewById(R.id.line_long);
			check.setVisibility(View.GONE);

			LinearLayout iconsLayout = (LinearLayout) v.findViewById(R.id.icons);

			// The separator line is hidden on the last row only.
			if (position == items.length() - 1) {
				lineLong.setVisibility(View.GONE);
			} else {
				lineLong.setVisibility(View.VISIBLE);
			}

			title.setText(item.optString("name"));


			// The balance row shows its balance in yuan and flags it when it is short. For
			// example, 2550 with payAmount 20 shows 余额：¥25.5, and other methods get an empty
			// subtitle.
			if (item.optInt("payType") == 28) {
				double balance = item.optDouble("amount") / 100.0;
				if (balance >= payAmount) {
					subTitle.setText("余额：¥" + balance);
				} else {
					subTitle.setText("余额不足：¥" + balance);
				}
			} else {
				subTitle.setText("");
			}

			Glide.with(HongBaoPayActivity.this)
					.load(item.optString("icon"))
					.centerCrop()
					.into(img);

			v.setOnClickListener(new PayItemClickListener(item));
			return v;
		}
	}


}
