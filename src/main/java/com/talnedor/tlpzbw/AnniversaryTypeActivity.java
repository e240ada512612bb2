/*
 * Builds the add-record picker from two independent server calls: recommended categories fill a
 * grid, and labelled groups fill a list. Tapping a recommendation goes straight to
 * AddAnniversaryActivity. Tapping a group hands the whole group to AnniClassifyActivity, which
 * lists its entries and leads to the same screen. Both paths copy profileUuid and profileName from
 * this activity's intent onto the next one, so the target screen receives them whichever path is
 * taken.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.FactCategoryList;
import com.talnedor.api.FactRecommendList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.FactCategory;
import com.talnedor.app.entity.AnniversaryCategory;
import com.talnedor.tlpzbw.view.MyListView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class AnniversaryTypeActivity extends BaseActivity{
	@BindView(R.id.grid_anni) GridView gridAnni;
	@BindView(R.id.listType) MyListView listType;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_anni_type);
		ButterKnife.bind(this);
		setTitle("添加纪事");
		loadData();
	}

	private void loadData() {
		// Both requests start back to back and may finish in either order. Only this one drives
		// the loading dialog, so the dialog can close before the group list arrives.
		BirthdayApi.getFactRecommend(new ResultCallback<FactRecommendList>() {
			@Override public void onStart() {
				showLoadingDialog();
			}

			@Override public void onResult(int i, FactRecommendList recommendList) {
				dismissLoading();
				// Results arriving after the activity has begun closing are dropped, so its views
				// are not touched; the dialog is dismissed before this check, so it is closed
				// either way.
				if (isFinishing()) return;
				if (recommendList != null) {
					if (recommendList.getRecommends() != null && recommendList.getRecommends().size() > 0) {
						gridAnni.setAdapter(new RecommendAdapter(recommendList.getRecommends()));
					}
				}
			}

			@Override public void onError(ApiException e) {
				dismissLoading();
			}
		});
		BirthdayApi.getFactLabels(new ResultCallback<FactCategoryList>() {
			@Override public void onStart() {
			}

			@Override public void onResult(int i, FactCategoryList categoryList) {
				if (isFinishing()) return;
				if (categoryList != null) {
					// A null or empty result, like an error, leaves the list without an adapter
					// rather than showing an empty one.
					if (categoryList.getCategories() != null && categoryList.getCategories().size() > 0) {
						listType.setAdapter(new TypeAdapter(categoryList.getCategories()));
					}
				}
			}

			@Override public void onError(ApiException e) { }
		});
	}

	class TypeAdapter extends BaseAdapter {
		private ArrayList<FactCategory> types = new ArrayList<>();

		TypeAdapter (ArrayList<FactCategory> types) {
			this.types = types;
		}

		@Override public int getCount() {
			return types.size();
		}

		/**
		 * getItem returns null and getItemId returns the position; getView reads types directly by
		 * index, so nothing here depends on them.
		 */
		@Override public Object getItem(int i) {
			return null;
		}

		@Override public long getItemId(int i) {
			return i;
		}

		@Override public View getView(int i, View view, ViewGroup viewGroup) {
			final FactCategory type;
			TypeHolder holder;
			// A fresh row stores its holder as the view tag, and a recycled row gets it back from
			// the tag, so findViewById runs only once per row view.
			if (view == null) {
				holder = new TypeHolder();
				view = View.inflate(AnniversaryTypeActivity.this, R.layout.item_anni_type, null);
				holder.title = (TextView) view.findViewById(R.id.tv_title);
				holder.label = (TextView) view.findViewById(R.id.tv_label);
				view.setTag(holder);
			} else {
				holder = (TypeHolder) view.getTag();
			}
			type = types.get(i);
			holder.title.setText(type.getTitle());
			ArrayList<AnniversaryCategory> list = type.getItems();
			if (list != null && list.size() > 0) {
				StringBuilder builder = new StringBuilder();
				// Shows at most the first three entry labels, each followed by a space: entries A,
				// B, C, D give "A B C ", and a single entry A gives "A ".
				for (int j = 0; j < list.size() && j <= 2; j++) {
					builder.append(list.get(j).getLabel() + " ");
				}
				holder.label.setText(builder.toString());
			} else {
				// Resetting to empty matters for recycled rows, which would otherwise keep the
				// previous group's labels.
				holder.label.setText("");
			}
			// A new listener is set on every bind, so it captures the current type instead of the
			// one the recycled view last showed.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					Intent intent = new Intent();
					intent.setClass(AnniversaryTypeActivity.this, AnniClassifyActivity.class);
					// AnniClassifyActivity reads this back with getSerializableExtra and casts it
					// to FactCategory.
					intent.putExtra("factType", type);
					if (getIntent() != null) {
						intent.putExtra("profileUuid", getIntent().getStringExtra("profileUuid"));
						intent.putExtra("profileName", getIntent().getStringExtra("profileName"));
					}
					startActivity(intent);
				}
			});
			return view;
		}
	}

	class TypeHolder {
		TextView title;
		TextView label;
	}

	class RecommendAdapter extends BaseAdapter {
		private ArrayList<AnniversaryCategory> recommends = new ArrayList<>();

		RecommendAdapter(ArrayList<AnniversaryCategory> recommends) {
			this.recommends = recommends;
		}

		@Override public int getCount() {
			return recommends.size();
		}

		@Override public Object getItem(int i) {
			return null;
		}

		@Override public long getItemId(int i) {
			return i;
		}

		@Override public View getView(int i, View view, ViewGroup viewGroup) {
			RecommendHolder holder;
			final AnniversaryCategory item;
			if (view == null) {
				holder = new RecommendHolder();
				view = View.inflate(AnniversaryTypeActivity.this, R.layout.grid_anni_recommend, null);
				holder.name = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
				holder.logo = (ImageView) view.findViewById(R.id.iv_logo);
				view.setTag(holder);
			} else {
				holder = (RecommendHolder) view.getTag();
			}
			item = recommends.get(i);
			holder.name.setText(item.getLabel());
			// Glide loads the logo on each bind into the holder's ImageView, which is shared when
			// a grid cell is recycled.
			Glide.with(AnniversaryTypeActivity.this).load(item.getLogo()).into(holder.logo);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// These are the same extras as the entry tap in AnniClassifyActivity, so
					// AddAnniversaryActivity gets identical input from either route.
					Intent intent = new Intent(AnniversaryTypeActivity.this, AddAnniversaryActivity.class);
					intent.putExtra("anniCate", item.getName());
					intent.putExtra("anniLabel", item.getLabel());
					intent.putExtra("anniContactNum", item.getCount());
					if (getIntent() != null) {
						intent.putExtra("profileUuid", getIntent().getStringExtra("profileUuid"));
						intent.putExtra("profileName", getIntent().getStringExtra("profileName"));
					}
					startActivity(intent);
				}
			});
			return view;
		}
	}

	class RecommendHolder {
		ImageView logo;
		TextView name;
	}
}
