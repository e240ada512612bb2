/*
 * Offers a list of extra profile fields to add, leaving out any type listed in the integer
 * "filter" extra. The tapped entry's type code is returned as the "id" extra with RESULT_OK. The
 * adapter builds its rows once, in its constructor, in the order of the type constants 0 to 4.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class ChooseMoreInfoActivity extends BaseActivity {
	/**
	 * These are the type codes sent back in the result, and a caller's filter must use the same
	 * values.
	 */
	public static int HOMETOWN = 0;
	public static int CURRENT_ADDRESS = 1;
	public static int REMARK = 2;
	public static int EMOTION_STATUS = 3;
	public static int COMPANY_JOB = 4;

	class InfoItem {
		public InfoItem(String label, int type) {
			super();
			this.label = label;
			this.type = type;
		}

		String label;
		int type;
	}

	class InfoAdapter extends BaseAdapter {
		ArrayList<InfoItem> items = new ArrayList<>();

		public InfoAdapter(ArrayList<Integer> filter) {
			// For example, a filter of [0, 2] leaves three rows: CURRENT_ADDRESS, EMOTION_STATUS
			// and COMPANY_JOB, in that order.
			items.clear();
			if (!filter.contains(HOMETOWN)) {
				items.add(new InfoItem("家乡", HOMETOWN));
			}
			if (!filter.contains(CURRENT_ADDRESS)) {
				items.add(new InfoItem("现居地", CURRENT_ADDRESS));
			}
			if (!filter.contains(REMARK)) {
				items.add(new InfoItem("备注", REMARK));
			}
			if (!filter.contains(EMOTION_STATUS)) {
				items.add(new InfoItem("情感状况", EMOTION_STATUS));
			}
			if (!filter.contains(COMPANY_JOB)) {
				items.add(new InfoItem("公司与职务", COMPANY_JOB));
			}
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
			// A fresh row is inflated on every call, and convertView is never reused.
			convertView = getLayoutInflater().inflate(R.layout.more_info_item, null);
			TextView textView = (TextView) convertView.findViewById(R.id.info);
			textView.setText(items.get(position).label);
			return convertView;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_more_info_layout);

		final ListView listView = (ListView) findViewById(R.id.listView);
		ArrayList<Integer> filter = getIntent().getIntegerArrayListExtra("filter");
		// A missing filter is treated as empty, so all five rows show.
		if (filter == null) {
			filter = new ArrayList<Integer>();
		}
		listView.setAdapter(new InfoAdapter(filter));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			@Instrumented
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VdsAgent.onItemClick(this, parent, view, position, id);
				// The row is read through the adapter by position. The list has no header, so the
				// position maps straight to items.
				InfoItem item = (InfoItem) listView.getAdapter().getItem(position);
				Intent intent = new Intent();
				intent.putExtra("id", item.type);
				setResult(RESULT_OK, intent);
				finish();
			}
		});

		setTitle("更多资料");
	}
}
