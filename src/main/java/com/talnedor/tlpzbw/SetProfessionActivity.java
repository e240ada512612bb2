/*
 * Lets the user pick a profession from two lists: profession types fetched from BirthdayApi, and
 * the professions of whichever type is highlighted. Tapping a profession returns its name to the
 * caller and closes the screen. TypeAdapter drives ProfessionAdapter: binding row 0 while
 * defaultTypeActive is true, or tapping any type, pushes that type's professions into
 * professionAdapter. After the first tap, the shared defaultTypeActive flag switches highlighting
 * from "row 0" to each type's selected flag. setupLists runs before the fetch, so
 * professionAdapter is normally in place by the time type rows bind.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ProfessionList;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.entity.ProfessionType;
import com.talnedor.app.utils.CommonUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class SetProfessionActivity extends BaseActivity {

    @BindView(R.id.list_type)
    RecyclerView listType;
    @BindView(R.id.list_profession)
    RecyclerView listProfession;

    /**
     * Adapter for the right-hand list. It is created once in setupLists and refilled by
     * TypeAdapter whenever a type becomes active; until then it shows no rows.
     */
    private ProfessionAdapter professionAdapter;
    // Until the user picks a type, the first type is shown as selected
    private boolean defaultTypeActive = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_profession);
        ButterKnife.bind(this);
        setTitle("选择你从事的行业");

        // Adapters and layout managers are set up first, so the type list can fill
        // professionAdapter as soon as the fetch delivers types.
        setupLists();

        loadProfessionTypes();
    }

    private void setupLists() {
        // A LayoutManager can belong to only one RecyclerView, so each list gets its own instance.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listType.setLayoutManager(layoutManager);

        layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listProfession.setLayoutManager(layoutManager);
        professionAdapter = new ProfessionAdapter();
        listProfession.setAdapter(professionAdapter);
    }

    private void loadProfessionTypes() {
        // The loading dialog opens in onStart and is closed on both result and error. On error, a
        // null result or an empty item list, the type list gets no adapter and both lists stay
        // empty.
        BirthdayApi.fetchProfessionList(new ResultCallback<ProfessionList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, ProfessionList result) {
                dismissLoading();
                // Views are left alone once the activity is finishing, because the callback can
                // arrive after the user has left.
                if (isFinishing() || result == null) {
                    return;
                }
                if (result.getItems() != null && result.getItems().size() > 0) {
                    // TypeAdapter keeps this list. Binding its row 0 fills the profession list
                    // with the first type's professions.
                    listType.setAdapter(new TypeAdapter(result.getItems()));
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    /**
     * Puts the chosen name in the "profession" extra with RESULT_OK and finishes, so the result
     * reaches whoever started this screen for a result.
     */
    private void returnProfession(String profession) {
        Intent intent = new Intent();
        intent.putExtra("profession", profession);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Flat list of profession names, one code-built TextView per row.
     */
    class ProfessionAdapter extends RecyclerView.Adapter {

        private ArrayList<String> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createProfessionHolder is this adapter's only holder factory.
            bindProfession((ProfessionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createProfessionHolder(parent, viewType);
        }

        /**
         * Keeps the given list reference instead of copying it. It must be non-null, because
         * getItemCount calls size() on it.
         */
        public void setItems(ArrayList<String> strings) {
            this.items = strings;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Builds the row in code instead of inflating a layout. It is a single line ellipsized at
         * the end, with its height and paddings taken from CommonUtils.dipToPx for 50, 14 and 20.
         */
        public ProfessionViewHolder createProfessionHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(SetProfessionActivity.this);
            textView.setTextSize(16);
            textView.setTextColor(getResources().getColor(R.color.dark_light));
            textView.setMaxLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(SetProfessionActivity.this, 50f));
            params.gravity = Gravity.CENTER_VERTICAL;
            textView.setLayoutParams(params);
            textView.setPadding(CommonUtils.dipToPx(SetProfessionActivity.this, 50f), CommonUtils.dipToPx(SetProfessionActivity.this, 14f), CommonUtils.dipToPx(SetProfessionActivity.this, 20f), CommonUtils.dipToPx(SetProfessionActivity.this, 14f));

            ProfessionViewHolder holder = new ProfessionViewHolder(textView);
            // The holder constructor stores nothing, so the text view is attached here for
            // bindProfession to use.
            holder.nameView = textView;
            return holder;
        }

        public void bindProfession(ProfessionViewHolder holder, int position) {
            // The name is captured for the listener. Because the listener is replaced on every
            // bind, a recycled row always returns the name it currently shows.
            final String name = items.get(position);
            holder.nameView.setText(name);
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    returnProfession(name);
                }
            });
        }
    }

    /**
     * Left-hand list of profession types. Highlight state is shared through defaultTypeActive and
     * each type's selected flag.
     */
    class TypeAdapter extends RecyclerView.Adapter {

        private ArrayList<ProfessionType> types = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindTypeHolder((TypeViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createTypeHolder(parent, viewType);
        }

        /**
         * Keeps the caller's list. The selected flags set on click are written into these same ProfessionType
         * objects.
         */
        TypeAdapter(ArrayList<ProfessionType> items) {
            this.types = items;
        }

        @Override
        public int getItemCount() {
            return types.size();
        }

        public TypeViewHolder createTypeHolder(ViewGroup parent, int viewType) {
            View view = View.inflate(SetProfessionActivity.this, R.layout.item_profession_type, null);
            TypeViewHolder holder = new TypeViewHolder(view);
            holder.itemLayout = (LinearLayout) view.findViewById(R.id.itemLayout);
            holder.iconView = (CircleImageView) view.findViewById(R.id.iv_icon);
            holder.typeName = (TextView) view.findViewById(R.id.tv_type);
            return holder;
        }

        /**
         * Sets the title and icon, picks the highlight, and on tap makes this type the active one.
         */
        public void bindTypeHolder(TypeViewHolder holder, int position) {
            final ProfessionType item = types.get(position);
            holder.typeName.setText(item.getTitle());

            // Glide loads the icon into the recycled image view, so a reused row shows this type's
            // image rather than the previous one's.
            Glide.with(SetProfessionActivity.this).load(item.getImage()).crossFade().into(holder.iconView);

            // While no type has been tapped, row 0 is white and every other row uses the
            // background colour. Each bind of row 0, such as the first layout or scrolling back to
            // it, refills the profession list with row 0's professions.
            if (defaultTypeActive) {
                if (position == 0) {
                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.white));
                    if (professionAdapter != null) {
                        professionAdapter.setItems(item.getProfessions());
                    }
                } else {
                    holder.itemLayout.setBackgroundColor(getResources().getColor(R.color.app_background_color));
                }
            } else {
                // After a tap, each type's selected flag decides its highlight.
                holder.itemLayout.setBackgroundColor(getResources().getColor(item.isSelected() ? R.color.white : R.color.app_background_color));
            }

            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Cleared first so the rebinds triggered below use the selected flags instead of
                    // the row-0 default.
                    defaultTypeActive = false;
                    // Matching is by title, so types that share a title are all selected together.
                    for (ProfessionType type : types) {
                        type.setSelected(item.getTitle().equals(type.getTitle()));
                    }

                    if (professionAdapter != null) {
                        // The tapped type's professions replace the right-hand list.
                        professionAdapter.setItems(item.getProfessions());
                    }
                    // Rebinds every type row, so each highlight now follows its selected flag.
                    notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Holds the three views looked up in createTypeHolder.
     */
    class TypeViewHolder extends RecyclerView.ViewHolder {

        LinearLayout itemLayout;
        CircleImageView iconView;
        TextView typeName;

        TypeViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the row's TextView, which createProfessionHolder assigns after construction.
     */
    class ProfessionViewHolder extends RecyclerView.ViewHolder {

        TextView nameView;

        ProfessionViewHolder(View itemView) {
            super(itemView);
        }
    }
}
