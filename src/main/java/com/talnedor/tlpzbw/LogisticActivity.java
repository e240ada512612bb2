/*
 * Loads the status steps of one order and shows them as a vertical timeline in a list. onCreate
 * resolves the order id and requests the statuses. The shared callback shows a loading dialog,
 * then either a toast with the error or a new adapter over the returned items. Each row picks its
 * indicator and its connecting-line color from the step's status, and the line on the last row is
 * always hidden.
 */
package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.OrderStatusList;
import com.talnedor.app.entity.OrderStatus;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class LogisticActivity extends BaseActivity {
	private ListView listView;
	String pageName = "LogisticActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(com.talnedor.app.utils.ThemeUtils
				.getThemeResId(getApplicationContext()));
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logistatic_layout);
		setTitle("查看进度");
		listView = (ListView) findViewById(R.id.listview);
		// The id may arrive as a string extra or as an int extra, and an int of 0 (the default)
		// counts as absent. For example, an int extra of 42 becomes "42".
		String orderId = getIntent().getStringExtra("orderId");
		if (TextUtils.isEmpty(orderId)) {
			int id = getIntent().getIntExtra("orderId", 0);
			if (id != 0) {
				orderId = String.valueOf(id);
			}
		}
		// If neither form is present, the page shows an error toast and closes without sending any
		// request.
		if (TextUtils.isEmpty(orderId)) {
			showShortToast("参数错误");
			finish();
			return;
		}
		BirthdayApi.getOrderStatus(orderId, orderCallback);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(pageName);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(pageName);
	}

	/**
	 * Field callback used by the request in onCreate. Each call to onResult installs a fresh
	 * adapter over the returned items.
	 */
	private ResultCallback<OrderStatusList> orderCallback = new ResultCallback<OrderStatusList>() {
		@Override
		public void onStart() {
			showLoadingDialog("请稍候...");
		}

		@Override
		public void onError(ApiException error) {
			dismissLoading();
			showShortToast(error.getMessage());
		}

		@Override
		public void onResult(int resultCode, OrderStatusList result) {
			dismissLoading();
			ArrayList<OrderStatus> items = result.getItems();
			listView.setAdapter(new LogisticAdapter(items));
		}
	};

	class LogisticViewHolder {
		ImageView indicator;
		TextView title;
		// 描述
		TextView desc;
		// 线
		View line;
	}

	class LogisticAdapter extends BaseAdapter {
		ArrayList<OrderStatus> items;

		public LogisticAdapter(ArrayList<OrderStatus> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused. For a new view, its children are looked up once and kept in the
			// holder through setTag; a recycled view reads that holder back.
			LogisticViewHolder holder = null;
			if (convertView == null) {
				holder = new LogisticViewHolder();
				convertView = LogisticActivity.this.getLayoutInflater().inflate(
						R.layout.logistatic_item, null);
				holder.indicator = (ImageView) convertView
						.findViewById(R.id.indicator);
				holder.line = convertView.findViewById(R.id.line);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				convertView.setTag(holder);
			} else {
				holder = (LogisticViewHolder) convertView.getTag();
			}
			OrderStatus item = items.get(position);
			// Status 1 gets the complete icon and a blue line, 0 gets the current icon and an
			// orange line, and -1 gets the undo icon with its line hidden.
			if (item.getStatus() == 1) {
				holder.indicator.setBackgroundResource(R.drawable.logistics_complete);
				// 下面的线可见
				holder.line.setVisibility(View.VISIBLE);
				holder.line.setBackgroundColor(getResources().getColor(
						R.color.blue_light));
			} else if (item.getStatus() == 0) {
				holder.indicator.setBackgroundResource(R.drawable.logistics_current);
				// 下面的线可见
				holder.line.setVisibility(View.VISIBLE);
				holder.line.setBackgroundColor(getResources().getColor(
						R.color.orange));
			} else if (item.getStatus() == -1) {
				holder.indicator.setBackgroundResource(R.drawable.logistics_undo);
				// 下面的线不可见
				holder.line.setVisibility(View.INVISIBLE);
			}
			// Runs after the status branch, so the last row never shows a line below it, whatever
			// its status. With 3 items, position 2 hides its line.
			if (position == getCount() - 1) {
				holder.line.setVisibility(View.INVISIBLE);
			}
			holder.title.setText(item.getTitle());
			holder.desc.setText(item.getContent());
			return convertView;
		}
	}
}
