/*
 * Lets the user pick home delivery or self-pickup for a cart entry, along with a delivery date and
 * time and, for pickup, a store, then hands the choice back to the caller. onCreate reads the
 * cityId and shop extras and calls refreshDeliveryViews, which fills the views from the entry,
 * wires the click handlers and starts a cart query whose result later feeds showTimePicker. The
 * store row launches PickShopActivity, and onActivityResult stores the chosen card on the entry.
 * shop, shippingDate and shippingTime are the shared state, and finishWithResult returns all three
 * with RESULT_OK from the choose button, the back key and the home button.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ShopCartItem;
import com.talnedor.app.entity.ProductDetail;
import com.talnedor.app.entity.ProductSpec;
import com.talnedor.app.entity.SearchResult;
import com.talnedor.app.entity.ShareCard;
import com.talnedor.app.entity.SpecOption;
import com.talnedor.tlpzbw.view.PickerItem;
import com.talnedor.tlpzbw.view.WheelPickerDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseDeliveryActivity extends BaseActivity {
	@BindView(R.id.cb_SH) CheckBox cbSH;
	@BindView(R.id.cb_ZT) CheckBox cbZT;
	@BindView(R.id.tv_SHDate) TextView tvSHDate;
	@BindView(R.id.tv_storeName) TextView tvStoreName; // 自提
	@BindView(R.id.tv_storeAddress) TextView tvStoreAddress; // 自提
	@BindView(R.id.tv_ZTDate) TextView tvZTDate;
	@BindView(R.id.ll_SHDate) LinearLayout llSHDate;
	@BindView(R.id.ll_ZTDate) LinearLayout llZTDate;
	@BindView(R.id.rl_store) RelativeLayout storeLayout;
	@BindView(R.id.ll_SHLayout) LinearLayout SHLayout;
	@BindView(R.id.ll_ZTLayout) LinearLayout ZTLayout;
	@BindView(R.id.ll_SH) LinearLayout ll_SH;
	@BindView(R.id.ll_ZT) LinearLayout ll_ZT;
	@BindView(R.id.ll_SHContent) LinearLayout SHContent;
	@BindView(R.id.ll_ZTContent) LinearLayout ZTContent;

	/**
	 * The cart entry being edited; its id doubles as the mode, 0 for home delivery and 1 for
	 * self-pickup, and it is returned whole in the "shop" result extra.
	 */
	private SearchResult.Entry shop;
	private ProductSpec shippingDate;
	private SpecOption shippingTime;
	/**
	 * -1 when the caller passes no cityId.
	 */
	private int cityId;
	/**
	 * Filled only by a successful cart query; while it is null, showTimePicker does nothing.
	 */
	private ProductDetail deliveryOptions;
	/**
	 * Wheel positions last confirmed, so the picker reopens where the user left it; both start at
	 * 0.
	 */
	private int dateIndex, timeIndex;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_choose_delivery);
		ButterKnife.bind(this);
		setTitle("配送方式");

		cityId = getIntent().getIntExtra("cityId", -1);
		shop = (SearchResult.Entry) getIntent().getSerializableExtra("shop");
		refreshDeliveryViews();
	}

	public void refreshDeliveryViews() {
		// With no entry nothing is wired and no cart query is made, yet the back key still returns
		// RESULT_OK with a null shop.
		if (shop == null) return;
		// Label text is the spec label, a space and the option value, e.g. "Mon" and "10:00" give
		// "Mon 10:00"; an empty result keeps the layout's default text.
		StringBuilder sb = new StringBuilder();
		if (shop.getSpec() != null) sb.append(shop.getSpec().getLabel());
		if (shop.getOption() != null) sb.append(" " + shop.getOption().getValue());
		// An id other than 0 or 1 leaves both boxes unchecked and both content areas as inflated.
		if (shop.getId() == 0) {// Send Home
			if (!(TextUtils.isEmpty(sb.toString()))) {
				tvSHDate.setText(sb.toString());
			}
			cbSH.setChecked(true);
			SHContent.setVisibility(View.VISIBLE);
		} else if (shop.getId() == 1) {// take self
			if (!(TextUtils.isEmpty(sb.toString()))) {
				tvZTDate.setText(sb.toString());
			}
			cbZT.setChecked(true);
			ZTContent.setVisibility(View.VISIBLE);
		}
		// Seeding from the entry lets makeChoose accept an earlier choice without reopening the
		// picker.
		shippingDate = shop.getSpec();
		shippingTime = shop.getOption();

		// Reads only the first cart item. An empty list, a non-ShopCartItem item or a null link
		// throws, which is swallowed here, and the layout keeps its inflated visibility.
		try {
			SHLayout.setVisibility(((ShopCartItem) shop.getItems().get(0)).getPayload().getDelivery().getExpress().getStores().size() > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
		}
		try {
			// Same rule for the pickup section, driven by the self-pickup store list.
			ZTLayout.setVisibility(((ShopCartItem) shop.getItems().get(0)).getPayload().getDelivery().getSelfPickup().getStores().size() > 0 ? View.VISIBLE : View.GONE);
		} catch (Exception e) {
		}

		tvStoreName.setText("请选择自提门店");
		// Dates can be picked only for the checked mode. The entry's id is set when the picker is
		// asked to open, before any confirm, and also when showTimePicker returns early.
		llSHDate.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (cbSH.isChecked()) {
					showTimePicker();
					shop.setId(0);
				} else {
					showShortToast("请先选择配送方式");
				}
			}
		});

		llZTDate.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				if (cbZT.isChecked()) {
					showTimePicker();
					shop.setId(1);
				} else {
					showShortToast("请先选择配送方式");
				}
			}
		});

		// Tapping a mode row toggles its box; checking one unchecks and hides the other, but
		// unchecking leaves both off, so neither content area shows.
		ll_SH.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				cbSH.setChecked(!cbSH.isChecked());
				if (cbSH.isChecked()) {
					cbZT.setChecked(false);
					ZTContent.setVisibility(View.GONE);
				}
				SHContent.setVisibility(cbSH.isChecked() ? View.VISIBLE : View.GONE);
			}
		});
		ll_ZT.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				cbZT.setChecked(!cbZT.isChecked());
				if (cbZT.isChecked()) {
					cbSH.setChecked(false);
					SHContent.setVisibility(View.GONE);
				}
				ZTContent.setVisibility(cbZT.isChecked() ? View.VISIBLE : View.GONE);
			}
		});

		storeLayout.setOnClickListener(new View.OnClickListener() {
			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				openStorePicker();
			}
		});

		// The query runs asynchronously; results arriving after finish() are dropped, and on error
		// deliveryOptions stays null, so the date rows do nothing when tapped.
		BirthdayApi.queryCart(cityId, shop.getItems(), new ResultCallback<ProductDetail>() {
			@Override public void onStart() {}

			@Override public void onResult(int code, ProductDetail result) {
				if (isFinishing()) return;
				deliveryOptions = result;
			}

			@Override public void onError(ApiException error) {
			}
		});
	}

	@Override @Instrumented public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		// The toolbar home button returns the selection just like the back key.
		if (item.getItemId() == android.R.id.home) {
			finishWithResult();
			VdsAgent.handleClickResult(new Boolean(true));
			return true;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with RESULT_OK and the current selection, so this path sends no canceled
		// result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finishWithResult();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@OnClick public void makeChoose() {
		// Either a date or a time being set is enough to finish.
		if (shippingDate == null && shippingTime == null) {
			showShortToast("请先选择配送方式和时间");
		} else finishWithResult();
	}

	public void finishWithResult() {
		Intent i = new Intent();
		i.putExtra("shop", shop);
		i.putExtra("shippingDate", shippingDate);
		i.putExtra("shippingTime", shippingTime);
		setResult(Activity.RESULT_OK, i);
		finish();
	}

	/**
	 * Request code 1 is matched in onActivityResult. This throws if the cart is empty or its first
	 * item is not a ShopCartItem.
	 */
	private void openStorePicker() {
		ShopCartItem goodInfo = (ShopCartItem) shop.getItems().get(0);
		Intent i = new Intent(this, PickShopActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
		i.putExtra("goodsId", goodInfo.getStatus());
		i.putExtra("cityId", cityId);
		i.putExtra("unitId", goodInfo.getTitle());
		startActivityForResult(i, 1);
	}


	/**
	 * Builds the wheel dialog from deliveryOptions. With no attribute names only the day wheel
	 * shows; otherwise the second wheel lists the time strings (getImages) of the day chosen on
	 * the first.
	 */
	private void showTimePicker() {
		if (deliveryOptions == null) return;
		final WheelPickerDialog picker = new WheelPickerDialog(this, "选择时间");
		final ArrayList<ProductSpec> specs = deliveryOptions.getSpecs();
		final ArrayList<String> values = deliveryOptions.getSpecNames();

		if (deliveryOptions.getAttributeNames().size() == 0) {
			// day column only
			picker.setMode(0);
			picker.setHourItemsAt(values, dateIndex);
			picker.setOnConfirmListener(new WheelPickerDialog.OnConfirmListener() {
				@Override public void onConfirm(int value) {
					dateIndex = value;
					// Day names and specs share an index, so confirming index 2 takes
					// specs.get(2).
					shippingDate = specs.get(value);
					setShippingDateText(shippingDate.getLabel());
				}

				@Override public void onConfirmTime(int hour, int min) {
				}
			});
		} else {
			// day and time columns
			picker.setMode(1);
			picker.setHourItemsAtIndex(values, dateIndex);
			// The time wheel opens with the times of the last confirmed day, at the last confirmed
			// time position.
			picker.setMinItemsAt(specs.get(dateIndex).getImages(), timeIndex);
			picker.setOnItemSelectedListener(new WheelPickerDialog.OnItemSelectedListener() {
				@Override public void onItemSelected(PickerItem item, int value, int index) {
					// Scrolling the day wheel swaps in that day's times; indexes past the spec
					// list are ignored.
					if (index < specs.size()) {
						picker.setMinItemsAndRefresh(specs.get(index).getImages());
					}
				}
			});
			picker.setOnConfirmListener(new WheelPickerDialog.OnConfirmListener() {
				@Override public void onConfirmTime(int hour, int min) {
					// Positions are saved before lookup so the next opening restores them. The day
					// is found by its name and the time by its string, e.g. hour 1 and min 2 give
					// values[1] and the third time of that day.
					dateIndex = hour;
					timeIndex = min;
					String timeStr = "";
					if (hour < values.size()) {
						String dateStr = values.get(hour);
						shippingDate = deliveryOptions.getSpec(dateStr);
						// When the time index is out of range, shippingTime keeps its earlier
						// value and the label is the day followed by a space.
						if (shippingDate != null && min < shippingDate.getImages().size()) {
							timeStr = shippingDate.getImages().get(min);
							shippingTime = shippingDate.getOption(timeStr);
						}
						setShippingDateText(dateStr + " " + timeStr);
					}
				}

				@Override public void onConfirm(int value) {}
			});
		}
		picker.show();
	}

	public void setShippingDateText(String value) {
		// Writes to the row of whichever mode is checked; with neither checked the text is
		// dropped, though shippingDate is already set.
		if (cbSH.isChecked()) tvSHDate.setText(value);

		if (cbZT.isChecked()) tvZTDate.setText(value);
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the store picker. The chosen card is kept on the entry so it travels
		// back in the shop extra.
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			ShareCard card = (ShareCard) data.getSerializableExtra("entity");
			shop.setContext(card);
			tvStoreName.setText(card.getName());
			tvStoreAddress.setText(card.getSummary());
		}
	}
}
