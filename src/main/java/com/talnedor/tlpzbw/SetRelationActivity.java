/*
 * Lets the user choose relation labels for a person. A top grid shows the labels currently
 * enabled, and an expandable list shows relation groups fetched from BirthdayApi, each with a grid
 * of labels to toggle. All choices live in relationLabels, a list of ProfileSettings matched by
 * getAstro(). Toggling a label marks an entry enabled or disabled, or appends a new one, and both
 * grids are then redrawn from that list. Save sends the list through BirthdayApi.editRelations for
 * the person's unique key, after getting a token from TokenManager, or returns it directly when
 * there is no key. Either way the result carries the "relations" extra with RESULT_OK.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RelationGroupList;
import com.talnedor.api.GroupNode;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.ProfileSettings;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyExpandableListView;
import com.talnedor.tlpzbw.view.MyGridView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class SetRelationActivity extends BaseActivity {

    @BindView(com.netease.nim.uikit.R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.grid_relation)
    MyGridView gridRelation;
    @BindView(R.id.relation_list)
    MyExpandableListView relationList;

    /**
     * The person comes from the "person" intent extra and may be null. It supplies the title text
     * and the key used on save.
     */
    private Person person;
    private RelationExpandableAdapter relationAdapter;
    private LabelAdapter labelAdapter;
    /**
     * Every label touched on this screen. Entries are only ever marked disabled, never removed, so
     * the list only grows; getSelectedLabels filters it for display.
     */
    private ArrayList<ProfileSettings> relationLabels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_relation);
        ButterKnife.bind(this);
        initViews();
        bindClicks();
    }

    private void initViews() {
        ivBack.setImageBitmap(ThemeUtils
                .createTintedBitmapFromResource(this, R.drawable.icon_detail_back, getResources()
                        .getColor(R.color.grey_dark)));

        // With a non-empty person title, the header reads that title followed by a fixed suffix;
        // otherwise the layout's own text stays.
        person = (Person) getIntent().getSerializableExtra("person");
        if (person != null && !TextUtils.isEmpty(person.getTitle())) {
            tvTitle.setText(person.getTitle() + "是我的");
        }

        if (labelAdapter == null) {
            // With showSelected true, labelAdapter backs the top grid of enabled labels. Group
            // grids get their own adapters in getChildView.
            labelAdapter = new LabelAdapter(true);
            gridRelation.setAdapter(labelAdapter);
        }

        if (relationAdapter == null) {
            relationAdapter = new RelationExpandableAdapter();
            relationList.setAdapter(relationAdapter);
        }

        // The caller's "relations" extra is the starting state. A missing extra becomes an empty
        // list, so later loops need no null checks.
        relationLabels = (ArrayList<ProfileSettings>) getIntent().getSerializableExtra("relations");
        if (relationLabels == null) {
            relationLabels = new ArrayList<>();
        }
        if (relationLabels != null && relationLabels.size() > 0) {
            // The top grid is seeded only with entries that are enabled, because getSelectedLabels
            // filters out the rest.
            labelAdapter.setSelectedLabels(getSelectedLabels());
        }

        // Groups are fetched after relationLabels is seeded, so the group grids draw their marks
        // against the incoming choices.
        loadRelationTypes();
    }

    private void loadRelationTypes() {
        BirthdayApi.getRelationLabels(new ResultCallback<RelationGroupList>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, RelationGroupList result) {
                dismissLoading();
                if (isFinishing()) {
                    return;
                }

                // Only a non-empty group list replaces the adapter's groups. On error or an empty
                // result, the expandable list stays empty and the top grid still works.
                if (result != null && result.getGroups() != null && result.getGroups().size() > 0 &&
                        relationAdapter != null) {
                    relationAdapter.setGroups(result.getGroups());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }

    private void bindClicks() {
        // Back finishes without calling setResult, so the caller receives the default
        // RESULT_CANCELED and none of the changes.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });

        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A null person gives a null key, which submitRelation treats as "nothing to
                // sync".
                submitRelation(person != null ? person.getUniqueKey() : null);
            }
        });
    }

    /**
     * Two nested async steps run: first a token, then editRelations. The loading dialog is shown
     * and dismissed around each step. Any error shows a toast and leaves the screen open. A null
     * token or a finishing activity ends the flow with no result set.
     */
    private void submitRelation(final String receiver) {
        // Without a key there is nothing to sync, so just hand the labels back
        if (TextUtils.isEmpty(receiver)) {
            returnRelations();
            return;
        }

        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(AuthToken token) {
                dismissLoading();
                if (isFinishing() || token == null) {
                    return;
                }

                // The whole list is sent, disabled entries included, together with the token's
                // user id and the receiver key.
                BirthdayApi.editRelations(token.getToken(), token.getUserId(), receiver, relationLabels, new
                        ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {
                                showLoadingDialog();
                            }

                            @Override
                            public void onResult(int code, ParamRequest content) {
                                dismissLoading();
                                if (isFinishing()) {
                                    return;
                                }

                                // Any onResult counts as success whatever the code, and the local
                                // list is returned.
                                returnRelations();
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                                showShortToast(e.getMessage());
                            }
                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * The returned list includes disabled entries, the same list that was sent to the server.
     */
    private void returnRelations() {
        Intent intent = new Intent();
        intent.putExtra("relations", relationLabels);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Each relation group is one expandable row. Its single child is a grid of that group's
     * labels.
     */
    class RelationExpandableAdapter extends BaseExpandableListAdapter {

        private ArrayList<GroupNode> groups = new ArrayList<>();

        public void setGroups(ArrayList<GroupNode> groups) {
            this.groups = groups;
            notifyDataSetChanged();
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        public GroupNode getGroupItem(int groupPosition) {
            return groups.get(groupPosition);
        }

        /**
         * childPosition is ignored, because a group's only child is the grid of all its children.
         * Returns null when the group or its children are missing.
         */
        public ArrayList<GroupNode> getChildItems(int groupPosition, int childPosition) {
            GroupNode item = getGroupItem(groupPosition);
            if (item != null && item.getChildren() != null) {
                return item.getChildren();
            } else {
                return null;
            }
        }

        // Each group has a single child: a grid holding all of its labels
        @Override
        public int getChildrenCount(int groupPosition) {
            return 1;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getGroupItem(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getChildItems(groupPosition, childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * Standard holder reuse through the view tag. The click handler uses the node's required
         * flag as this group's expanded state, toggles it, expands or collapses explicitly and
         * swaps the arrow to match.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (null == convertView) {
                holder = new GroupViewHolder();
                convertView = View.inflate(SetRelationActivity.this, R.layout.group_relation_list, null);
                holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
                holder.indicator = (ImageView) convertView.findViewById(R.id.iv_indicator);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }

            final GroupNode node = getGroupItem(groupPosition);
            if (node != null) {
                holder.titleText.setText(node.getGroupName());

                final GroupViewHolder finalHolder = holder;
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        node.setRequired(!node.isRequired());
                        if (node.isRequired()) {
                            relationList.expandGroup(groupPosition);
                            finalHolder.indicator.setBackgroundResource(R.drawable.group_arrow_up);
                        } else {
                            relationList.collapseGroup(groupPosition);
                            finalHolder.indicator.setBackgroundResource(R.drawable.group_arrow_down);
                        }
                    }
                });
            }

            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            GridHolder holder;
            if (convertView == null) {
                holder = new GridHolder();
                convertView = View.inflate(SetRelationActivity.this, R.layout.child_relation_list, null);
                holder.gridView = (MyGridView) convertView.findViewById(R.id.grid_label);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }

            // Every bind creates a new LabelAdapter in group mode. A rebind after any toggle
            // therefore redraws each dot from relationLabels.
            ArrayList<GroupNode> subs = getChildItems(groupPosition, childPosition);
            if (subs != null && subs.size() > 0) {
                LabelAdapter adapter = new LabelAdapter(false);
                holder.gridView.setAdapter(adapter);
                adapter.setRelationItems(subs);
            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    class GroupViewHolder {
        TextView titleText;
        ImageView indicator;
    }

    class GridHolder {
        MyGridView gridView;
    }

    /**
     * Grid adapter with two modes, chosen once in the constructor: the top grid of enabled labels,
     * or one group's labels with a dot on those that are selected.
     */
    class LabelAdapter extends BaseAdapter {

        // true: shows the chosen labels; false: shows the labels of one relation group
        private boolean showSelected = false;
        /**
         * Both lists belong to the adapter. The setters clear them and addAll, so the caller's
         * list object is not kept, although the items themselves are shared.
         */
        private ArrayList<ProfileSettings> selectedLabels = new ArrayList<>();
        private ArrayList<GroupNode> relationItems = new ArrayList<>();

        LabelAdapter(boolean showSelected) {
            this.showSelected = showSelected;
        }

        public void setSelectedLabels(ArrayList<ProfileSettings> items) {
            this.selectedLabels.clear();
            this.selectedLabels.addAll(items);
            notifyDataSetChanged();
        }

        public void setRelationItems(ArrayList<GroupNode> items) {
            this.relationItems.clear();
            this.relationItems.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return showSelected ? selectedLabels.size() : relationItems.size();
        }

        @Override
        public Object getItem(int i) {
            // getView reads the lists directly, so getItem is never needed here.
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup viewGroup) {
            // Rows are inflated once and reused through the tag that holds their views.
            View v = null;
            LabelViewHolder holder;
            if (null == convertView) {
                holder = new LabelViewHolder();
                v = View.inflate(SetRelationActivity.this, R.layout.item_relation_label, null);
                holder.labelText = (TextView) v.findViewById(R.id.tv_label);
                holder.selectMark = (TextView) v.findViewById(R.id.tv_select);
                holder.labelLayout = (RelativeLayout) v.findViewById(R.id.labelLayout);
                v.setTag(holder);
            } else {
                holder = (LabelViewHolder) convertView.getTag();
                v = convertView;
            }

            // Top-grid row: tapping its "x" disables the entry. The top grid is then rebuilt from
            // the enabled entries, and the group grids are redrawn so the dot disappears there
            // too.
            if (showSelected) {
                final ProfileSettings setting = selectedLabels.get(i);
                holder.labelText.setText(setting.getSignature());
                holder.selectMark.setText("x");
                holder.selectMark.setTextColor(getResources().getColor(R.color.dark_light));
                holder.selectMark.setVisibility(View.VISIBLE);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        setting.setDisabled(true);
                        if (labelAdapter != null) {
                            labelAdapter.setSelectedLabels(getSelectedLabels());
                        }
                        if (relationAdapter != null) {
                            relationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } else {
                // Group-grid row: the red dot and dark text show when isLabelSelected finds an
                // enabled entry for this label. On tap, a label with no entry gets a new enabled
                // one from addLabel; a second tap disables it through removeLabel; a third tap
                // finds that entry and enables it again instead of appending a duplicate. Both
                // grids are refreshed after each tap.
                final GroupNode node = relationItems.get(i);
                holder.labelText.setText(node.getGroupName());
                holder.selectMark.setText("●");
                holder.selectMark.setTextColor(getResources().getColor(R.color.red));
                if (isLabelSelected(node.getLabel())) {
                    holder.selectMark.setVisibility(View.VISIBLE);
                    holder.labelText.setTextColor(getResources().getColor(R.color.dark_light));
                } else {
                    holder.selectMark.setVisibility(View.INVISIBLE);
                    holder.labelText.setTextColor(getResources().getColor(R.color.grey_main));
                }
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (isLabelSelected(node.getLabel())) {
                            removeLabel(node.getLabel());
                        } else {
                            addLabel(node.getLabel(), node.getGroupName(), node.getRelation());
                        }

                        if (labelAdapter != null) {
                            labelAdapter.setSelectedLabels(getSelectedLabels());
                        }
                        if (relationAdapter != null) {
                            relationAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }

            return v;
        }
    }

    class LabelViewHolder {
        TextView labelText;
        TextView selectMark;
        RelativeLayout labelLayout;
    }

    /**
     * The first entry whose getAstro() equals the label decides, through its isEnabled(). An empty
     * label or no match gives false.
     */
    private boolean isLabelSelected(String label) {
        if (TextUtils.isEmpty(label)) {
            return false;
        }

        for (ProfileSettings item : relationLabels) {
            if (label.equals(item.getAstro())) {
                return item.isEnabled();
            }
        }

        return false;
    }

    /**
     * Returns the first entry matching the label, or null for an empty label or no match.
     */
    private ProfileSettings findLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return null;
        }

        for (ProfileSettings item : relationLabels) {
            if (label.equals(item.getAstro())) {
                return item;
            }
        }

        return null;
    }

    /**
     * Builds a new list on each call, with the enabled entries in relationLabels order.
     */
    private ArrayList<ProfileSettings> getSelectedLabels() {
        ArrayList<ProfileSettings> list = new ArrayList<>();
        for (ProfileSettings item : relationLabels) {
            if (item.isEnabled()) {
                list.add(item);
            }
        }

        return list;
    }

    /**
     * Reuses an existing entry, so adding a label here never creates a duplicate. A reused entry
     * keeps its old signature and profession; only new entries store the group name via
     * setSignature and the relation via setProfession.
     */
    private void addLabel(String label, String signature, String type) {
        if (TextUtils.isEmpty(label)) {
            return;
        }

        ProfileSettings setting = findLabel(label);
        if (setting == null) {
            setting = new ProfileSettings();
            setting.setAstro(label);
            setting.setSignature(signature);
            setting.setProfession(type);
            setting.setEnabled(true);
            relationLabels.add(setting);
        } else {
            setting.setEnabled(true);
        }
    }

    /**
     * Marks only the first matching entry with setDisabled(true) and leaves it in the list, so a
     * later addLabel can find and enable it again.
     */
    private void removeLabel(String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }

        for (ProfileSettings setting : relationLabels) {
            if (label.equals(setting.getAstro())) {
                setting.setDisabled(true);
                break;
            }
        }
    }
}
