/*
 * Lists festivals and solar terms fetched once from BirthdayApi when the screen is created. A
 * progress dialog shows while the request runs. A non-empty result becomes the ListView's
 * FestivalAdapter, whose rows show an image, a name, a date label and a day count. Tapping a row
 * starts whatever activity handles that moment's URI. Empty results and errors leave the list
 * blank.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.FestivalMomentList;
import com.talnedor.app.entity.FestivalMoment;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class FestivalActivity extends BaseFragmentActivity {

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.festival_layout);

		setTitle("节日节气");

		listView = (ListView) findViewById(R.id.listView);
		loadFestivals();
	}

	private void loadFestivals() {
		BirthdayApi.getFestivalMoments(new ResultCallback<FestivalMomentList>() {
			@Override
			public void onStart() {
				showDefaultProgressDialog();
			}

			@Override
			public void onResult(int code, FestivalMomentList momentList) {
				dismissProgressDialog();
				// The callback can arrive after the user has left, so a finishing activity or a
				// null list skips binding.
				if (isFinishing() || momentList == null)
					return;

				// An empty or null moment list sets no adapter, leaving the list as it was.
				if (momentList.getMoments() != null && momentList.getMoments().size() > 0) {
					listView.setAdapter(new FestivalAdapter(momentList.getMoments()));
				}
			}

			@Override
			public void onError(ApiException ex) {
				dismissProgressDialog();
			}
		});
	}

	/**
	 * Adapter over the list handed to it, with rows recycled through ViewHolder tags.
	 */
	class FestivalAdapter extends BaseAdapter {
		/**
		 * The constructor replaces this empty list, so the adapter then reads the caller's list
		 * directly.
		 */
		private ArrayList<FestivalMoment> items = new ArrayList<>();

		FestivalAdapter(ArrayList<FestivalMoment> tags) {
			this.items = tags;

		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder viewHolder;
			// A row is inflated only when none is recycled. The holder stored in its tag spares
			// repeated findViewById calls on later binds.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				view = View.inflate(FestivalActivity.this, R.layout.news_birth_future, null);
				viewHolder.avatar = (ImageView) view.findViewById(R.id.avatar);
				viewHolder.title = (TextView) view.findViewById(R.id.title);
				viewHolder.date = (TextView) view.findViewById(R.id.date);
				viewHolder.count = (TextView) view.findViewById(R.id.count);

				view.setTag(viewHolder);
			}
			else {
				view = convertView;
				viewHolder = (ViewHolder) view.getTag();
			}

			final FestivalMoment moment = items.get(position);
			// getAvatar feeds the image load, getName the title, getDayLabel the date, and getDays the
			// count.
			com.bumptech.glide.Glide.with(FestivalActivity.this).load(moment.getAvatar()).placeholder(R.drawable.default_avator).into(viewHolder.avatar);
			viewHolder.title.setText(moment.getName());
			viewHolder.date.setText(moment.getDayLabel());
			viewHolder.count.setText(String.valueOf(moment.getDays()));

			// The listener is reset on every bind, so a recycled row opens its current moment's
			// remark, not an earlier one.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					try {
						// The intent carries only the moment's URI as data, so the activity that
						// opens depends on that URI. Any exception from parsing or starting it is
						// caught, and the tap then does nothing.
						Intent it = new Intent();
						it.setData(Uri.parse(moment.getUri()));
						startActivity(it);
					}
					catch (Exception e) {

					}
				}
			});

			return view;
		}
	}

	/**
	 * Caches one row's views; stored as that row's tag.
	 */
	class ViewHolder {
		TextView title, date,count;
		ImageView avatar;
	}
}
