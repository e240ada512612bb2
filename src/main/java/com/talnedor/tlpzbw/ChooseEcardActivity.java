/*
 * Lists the gift cards passed in the data extra and returns the user's pick, or null for none, in
 * the card extra with RESULT_OK. Tapping an open card, tapping the don't-use row and pressing back
 * all end in finishWithCard. The menu item opens a dialog that redeems a code through
 * BirthdayApi.bindPresentCards and appends the returned card to the cards list, which CardAdapter
 * reads on every call; selectedCard also drives the adapter's check marks.
 */
package com.talnedor.tlpzbw;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.Shop;
import com.talnedor.app.entity.ShopList;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ChooseEcardActivity extends BaseActivity {
	/**
	 * Starts empty so the adapter can draw before loadCards; loadCards swaps in the intent's list,
	 * and because the adapter reads this field on every call, it sees the swap after
	 * notifyDataSetChanged.
	 */
	private ArrayList<Shop> cards = new ArrayList<>();
	private CardAdapter adapter = new CardAdapter();
	/**
	 * Null means no card; it starts as the selected extra and is what finishWithCard returns.
	 */
	Shop selectedCard;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("管家礼品卡");
		setContentView(R.layout.layout_chooseecard);
		ListView lv = (ListView) findViewById(R.id.listView);
		lv.setAdapter(adapter);
		findViewById(R.id.goToBuy).setVisibility(View.GONE);
		findViewById(R.id.hintTv).setVisibility(View.GONE);
		final CheckBox dontUse = (CheckBox) findViewById(R.id.dontUseCB);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override @Instrumented public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				Shop card = cards.get(position);
				// Closed cards (isOpen false) ignore taps, so only an open card can be picked from
				// the list.
				if (card != null && card.isOpen()) {
					selectedCard = card;
					dontUse.setChecked(false);
					adapter.notifyDataSetChanged();
					finishWithCard();
				}
			}
		});

		findViewById(R.id.dontUse).setOnClickListener(new View.OnClickListener() {

			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				selectedCard = null;
				finishWithCard();
			}
		});
		selectedCard = (Shop) getIntent().getSerializableExtra("selected");
		// The don't-use box starts checked when the caller passed no card.
		dontUse.setChecked(selectedCard == null);
		loadCards();
	}

	public void loadCards() {
		ShopList data = (ShopList) getIntent().getSerializableExtra(
				"data");
		// A missing or empty list only shows a toast, and noLayout stays visible.
		if (data == null || data.getShops() == null
				|| data.getShops().size() == 0) {
			showShortToast("您还没有管家礼品卡");
		} else {
			findViewById(R.id.noLayout).setVisibility(View.GONE);
			cards = data.getShops();
			adapter.notifyDataSetChanged();
		}
	}

	public void showRedeemDialog() {
		// The dialog fills the window over a translucent theme with a half-dimmed background and
		// closes on outside taps.
		View v = getLayoutInflater().inflate(R.layout.layout_bound_et, null);
		final EditText et = (EditText) v.findViewById(R.id.input);
		Button ok = (Button) v.findViewById(R.id.ok);
		final Dialog dialog = new Dialog(this,
				android.R.style.Theme_Translucent_NoTitleBar);
		v.findViewById(R.id.cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override @Instrumented public void onClick(View v) {
						VdsAgent.onClick(this, v);
						dialog.cancel();
					}
				});
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.x = 0;
		lp.y = 0;
		lp.gravity = Gravity.CENTER;
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override @Instrumented public void onClick(View v) {
				VdsAgent.onClick(this, v);
				String ticketKey = et.getText().toString();
				// An empty code stops here with a toast, and the dialog stays open.
				if (StringUtils.isEmpty(ticketKey)) {
					Toast toast = Toast.makeText(getApplication(), "兑换码为空", Toast.LENGTH_SHORT);
					toast.show();
					VdsAgent.showToast(toast);
					return;
				} else {
					redeemCard(ticketKey, dialog);
				}
			}
		});

		dialog.show();
		VdsAgent.showDialog(dialog);
		// The keyboard request is posted 500 ms after show, so it runs once the dialog is on
		// screen.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override public void run() {
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et, 0);
			}
		}, 500);
	}

	public void redeemCard(String ticketKey, final Dialog dialog) {
		// redeemCard repeats the empty check, so calling it directly with an empty code only shows
		// a toast.
		if (StringUtils.isEmpty(ticketKey)) {
			showShortToast("兑换码为空");
		} else {
			BirthdayApi.bindPresentCards(new ResultCallback<ShopList>() {

				@Override public void onStart() {
					showLoadingDialog("");
				}

				@Override public void onResult(int code, ShopList result) {
					dismissLoading();
					// Binding counts as failed unless at least one card comes back; on failure or
					// error the dialog stays open for another try.
					if (result == null || result.getShops() == null
							|| result.getShops().size() == 0) {
						showShortToast("绑定失败");
					} else {
						dialog.dismiss();
						showShortToast("兑换成功");
						// Only the first returned card is appended, and the empty-state layout is
						// hidden since the list now has a card.
						cards.add(result.getShops().get(0));
						adapter.notifyDataSetChanged();
						findViewById(R.id.noLayout).setVisibility(View.GONE);
					}
				}

				@Override public void onError(ApiException error) {
					dismissLoading();
					showShortToast("绑定失败");
				}
			}, new String[] { ticketKey });
		}
	}

	@Override public boolean onCreateOptionsMenu(Menu menu) {
		// Item id 0 is what onOptionsItemSelected matches to open the redeem dialog.
		menu.add(0, 0, 0, "绑定新卡").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return super.onCreateOptionsMenu(menu);
	}

	private void finishWithCard() {
		Intent i = new Intent();
		i.putExtra("card", selectedCard);
		setResult(RESULT_OK, i);
		finish();
	}

	/**
	 * Back returns the current selection, which may still be the card passed in.
	 */
	@Override public void onBackPressed() {
		finishWithCard();
	}

	@Override @Instrumented public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		switch (item.getItemId()) {
			case 0:
				// After opening the dialog, the item still goes to the superclass handler, whose
				// result is returned.
				showRedeemDialog();
			default:
				break;
		}
		boolean handled = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(new Boolean(handled));
		return handled;
	}

	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cards.size();
		}

		@Override
		public Object getItem(int position) {
			return cards.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a new row looks its views up once and stores them in a ViewHolder
			// tag, and a reused row reads them back.
			ViewHolder holder = null;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.layout_ecard_choose_item, null);
				holder.container = (RelativeLayout) convertView
						.findViewById(R.id.container);
				holder.leftValue = (TextView) convertView
						.findViewById(R.id.leftValue);
				holder.nameTv = (TextView) convertView
						.findViewById(R.id.nameTv);
				holder.valueTv = (TextView) convertView
						.findViewById(R.id.valueTv);
				holder.endTimeTv = (TextView) convertView
						.findViewById(R.id.endTimeTv);
				holder.checkBox = (CheckBox) convertView
						.findViewById(R.id.checkBox);
				holder.rmbTv = (TextView) convertView.findViewById(R.id.rmb);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Shop card = cards.get(position);

			// getLng fills the left value and getLat the face-value line.
			holder.leftValue.setText(card.getLng() + "");
			holder.nameTv.setText(card.getAddress());
			holder.valueTv.setText("面        值：￥" + card.getLat());
			holder.endTimeTv.setText("有效期至："
					+ formatEndTime(card.getEndTime()));
			// A card matches the selection by getName.
			if (selectedCard != null) {
				holder.checkBox.setChecked(card.getName().equals(
						selectedCard.getName()) ? true : false);
			}
			// Open cards use red and dark colors with a red background and a visible checkbox;
			// closed ones go grey, and their checkbox is INVISIBLE, so it keeps its space.
			holder.rmbTv.setTextColor(getResources().getColor(
					card.isOpen() ? R.color.red : R.color.grey));
			holder.leftValue.setTextColor(getResources().getColor(
					card.isOpen() ? R.color.red : R.color.grey));
			holder.nameTv.setTextColor(getResources().getColor(
					card.isOpen() ? R.color.dark : R.color.grey));
			holder.container
					.setBackgroundResource(card.isOpen() ? R.drawable.ecard_item_red
							: R.drawable.ecard_item_grey);
			holder.valueTv.setTextColor(getResources().getColor(
					card.isOpen() ? R.color.dark_light : R.color.grey));
			holder.endTimeTv.setTextColor(getResources().getColor(
					card.isOpen() ? R.color.dark_light : R.color.grey));
			holder.checkBox.setVisibility(card.isOpen() ? View.VISIBLE
					: View.INVISIBLE);

			return convertView;
		}

		// end time is given in seconds
		private String formatEndTime(long time) {
			// Seconds are scaled to the milliseconds Date expects, e.g. 86400 becomes 86400000;
			// the pattern gives year, month and day in the default time zone.
			Date dat = new Date();
			dat.setTime(time * 1000);
			SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
			return format.format(dat);

		}

		/**
		 * Caches one row's views so getView skips repeated lookups.
		 */
		class ViewHolder {
			RelativeLayout container;
			TextView valueTv;
			TextView leftValue;
			TextView endTimeTv;
			TextView nameTv;
			TextView rmbTv;
			CheckBox checkBox;
		}

	}

}
