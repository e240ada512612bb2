/*
 * Lists the entries of a single FactCategory delivered as a serializable intent extra, shows the
 * category's title, and opens AddAnniversaryActivity when an entry is tapped. onCreate binds the
 * views first, so that loadFactType can configure the RecyclerView and fill tvTitle. The adapter
 * then reads the items field that loadFactType replaced. The profileUuid and profileName extras of
 * the incoming intent are copied unchanged onto the outgoing one.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.app.entity.FactCategory;
import com.talnedor.app.entity.AnniversaryCategory;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

/**
 * Shows the items of one FactCategory received under the "factType" extra and opens
 * AddAnniversaryActivity for the item tapped.
 */
public class AnniClassifyActivity extends BaseActivity {
	@BindView(R.id.tv_title) TextView tvTitle;
	@BindView(R.id.list_type) RecyclerView listType;
	private FactCategory factType;
	/**
	 * Starts empty but is overwritten by the category's own list in loadFactType; ClassifyAdapter
	 * reads this field directly rather than keeping its own list.
	 */
	private ArrayList<AnniversaryCategory> items = new ArrayList<>();

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_anni_classify);
		ButterKnife.bind(this);
		setTitle("添加纪事");
		loadFactType();
	}

	private void loadFactType() {
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		listType.setLayoutManager(linearLayoutManager);
		Intent intent = getIntent();
		// If the intent or the extra is missing, or the item list is null or empty, no adapter is
		// attached, so the list stays blank and ClassifyAdapter never runs.
		if (intent != null) {
			factType = (FactCategory) intent.getSerializableExtra("factType");
			if (factType != null) {
				tvTitle.setText(factType.getTitle());
				items = factType.getItems();
				if (items != null && items.size() > 0) {
					listType.setAdapter(new ClassifyAdapter());
				}
			}
		}
	}

	class ClassifyAdapter extends RecyclerView.Adapter<ClassifyHolder> {
		@Override public ClassifyHolder onCreateViewHolder(ViewGroup viewGroup, final int i) {
			View view = View.inflate(AnniClassifyActivity.this, R.layout.item_fact_type, null);
			ClassifyHolder holder = new ClassifyHolder(view);
			// The name id comes from a different R class than the layout, so item_fact_type must
			// contain a view with that id, or nameView is null when binding.
			holder.nameView = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
			return holder;
		}

		@Override public void onBindViewHolder(ClassifyHolder classifyHolder, int i) {
			final AnniversaryCategory item = items.get(i);
			classifyHolder.nameView.setText(item.getLabel());
			classifyHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					// Each tap builds a fresh intent from the bound item, sending its name, label
					// and count as anniCate, anniLabel and anniContactNum.
					Intent intent = new Intent(AnniClassifyActivity.this, AddAnniversaryActivity.class);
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
		}

		@Override public int getItemCount() {
			return items.size();
		}
	}

	class ClassifyHolder extends RecyclerView.ViewHolder {
		TextView nameView;

		ClassifyHolder(View itemView) {
			super(itemView);
		}
	}
}
