/*
 * Shows filter groups in an expandable list, where each group row names its selected option, and
 * reports the chosen option of every group to the host activity. onAttach casts the activity to
 * FilterSelectorListener. onActivityCreated marks the starting selections from the "data" and
 * "given" arguments through markSelections, then attaches GroupAdapter. Expanding a group shows
 * ChildOptionAdapter rows whose clicks go to FilterClickListener, which rewrites that group's
 * selected flags and rebuilds the adapter. The ok button walks all groups and hands a map of group
 * name to selected value to the listener.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.FilterSelection;
import com.talnedor.app.entity.FilterOption;
import com.talnedor.app.entity.FilterItem;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 客户化层级菜单列表选择显示控件
 */
@Instrumented
public class MenuFragment extends Fragment {
    //分类颜色列表
    private String[] sectionColors = new String[]{"#2a2928", "#282726"};

    private ExpandableListView listView;
    //菜单数据适配器
    private GroupAdapter adapter;
    //菜单数据
    ArrayList<FilterItem> groups;

    //菜单选择事件回调函数
    FilterSelectorListener listener;
    /**
     * Inflated in onCreateView and searched in onActivityCreated, so onCreateView must run first.
     */
    private View rootView;

    /**
     * Receives the group name to selected value map that the ok button builds.
     */
    public interface FilterSelectorListener {
        public void onFilterSelected(HashMap<String, String> filters);
    }

    public MenuFragment() {
    }

    /**
     * 设置一级菜单对应的二级菜单选择控制数据
     */
    public ArrayList<FilterItem> markSelections(ArrayList<FilterItem> datas, ArrayList<FilterSelection> filters) {
        // Changes the options inside datas in place and returns the same list; datas must not be
        // null.
        for (int i = 0; i < datas.size(); i++) {
            FilterItem datagroup = datas.get(i);
            if (filters != null && filters.size() > 0) {
                // Each filter in turn rewrites the group. A trimmed key match marks the options
                // whose value equals the filter value, and the first match clears the others. Until a
                // filter matches, a non-match reselects only the first option. Later matches never
                // clear earlier matched selections.
                boolean matched = false;
                // Example with options a, b, c in group "sort" and filters {other, x} then {sort,
                // b}. The first filter does not match and selects a. The second matches while
                // matched is still false, so it selects b and clears a and c. A third filter
                // {sort, c} would then select c and leave b selected too.
                for (int j = 0; j < filters.size(); j++) {
                    FilterSelection filter = filters.get(j);
                    if (filter.getKey().trim().equals(datagroup.getName().trim())) {
                        for (int k = 0; k < datagroup.getOptions().size(); k++) {
                            FilterOption filterValue = datagroup.getOptions().get(k);
                            if (filterValue.getValue().equals(filter.getValue())) {
                                filterValue.setSelected(true);
                            } else if (!matched) {
                                filterValue.setSelected(false);
                            }
                            // The sort order becomes the option's index, which FilterClickListener
                            // later compares with the tapped index.
                            filterValue.setSortOrder(k);
                        }
                        matched = true;
                    } else if (!matched) {
                        for (int k = 0; k < datagroup.getOptions().size(); k++) {
                            FilterOption filterValue = datagroup.getOptions().get(k);
                            filterValue.setSelected(k == 0);
                            filterValue.setSortOrder(k);
                        }
                    }
                }
            } else {
                // With no filters, three options end up selected, unselected and unselected, with
                // sort orders 0, 1 and 2.
                for (int j = 0; j < datagroup.getOptions().size(); j++) {
                    FilterOption filterValue = datagroup.getOptions().get(j);
                    filterValue.setSortOrder(j);
                    filterValue.setSelected(j == 0);
                }
            }

        }
        return datas;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cake_menu, null);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Returns early when the fragment is no longer added, and the list is then left without an
        // adapter.
        if (!isAdded()) return;

        listView = (ExpandableListView) rootView.findViewById(R.id.menu_item);
        Bundle bundle=getArguments();

        // The arguments must hold "data" as an ArrayList of FilterItem. "given" may be absent, in
        // which case every group selects its first option.
        groups=markSelections((ArrayList<FilterItem>) bundle.getSerializable("data"), (ArrayList<FilterSelection>) bundle.getSerializable("given"));
        //设置数据适配器
        adapter = new GroupAdapter();
        listView.setAdapter(adapter);

        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            @Instrumented
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                VdsAgent.onGroupClick(this, parent, v, groupPosition, id);
                // Passes groupPosition + 1 to setSelection. Returning false leaves expanding or
                // collapsing the group to the list's default handling.
                listView.setSelection(groupPosition + 1);
                VdsAgent.handleClickResult(new Boolean(false));
                return false;
            }
        });

        Button ok = (Button) rootView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);

                if (listener != null) {
                    HashMap<String, String> sortCollection = new HashMap<String, String>();

                    // Keys are group names. If a group has several selected options, the last one
                    // in option order wins, and groups that share a name overwrite each other. A
                    // group with nothing selected is left out of the map.
                    for (int i = 0; i < groups.size(); i++) {
                        //排序条件种类
                        for (int j = 0; j < groups.get(i).getOptions().size(); j++) {
                            FilterOption opt = groups.get(i).getOptions().get(j);
                            //获取每种排序条件
                            if (opt.isSelected()) {
                                sortCollection.put(groups.get(i).getName(), opt.getValue());
                            }
                        }

                    }
                    listener.onFilterSelected(sortCollection);

                }
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        try {
            listener = (FilterSelectorListener) activity;
        } catch (ClassCastException cce) {
            throw new ClassCastException(activity.toString() + " must implement onFilterSelectorListener");
        }
    }

    /**
     * 对应一级排序项的二级排序项目列表
     */
    class FilterItemHolder {
        /**
         * Shared by group rows and option rows. Option rows hide the title and arrow and use only
         * the subtitle.
         */
        TextView titleView;
        //二级
        TextView subtitleView;
        ImageView arrowView;
        //containerLayout 点击事件
        LinearLayout containerLayout;
    }

    /**
     * 菜单条目列表适配器
     */
    class GroupAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Each option counts as one child, and getChildView fills every child with a whole
            // ListView of that group's options.
            return groups.get(groupPosition).getOptions().size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groups.get(groupPosition).getOptions().get(childPosition);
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
            // Ids are plain positions, so they are not stable.
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            // Rows are reused through the holder stored in the tag. Even group indices get the
            // first section color and odd ones the second, so group 2 matches group 0.
            FilterItemHolder holder = null;
            if (convertView == null) {
                holder = new FilterItemHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.sort_parent_item, null);
                //一级标题Title
                holder.titleView = (TextView) convertView.findViewById(R.id.parent);
                //二级标题SubTitle
                holder.subtitleView = (TextView) convertView.findViewById(R.id.child);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.containerLayout = (LinearLayout) convertView
                        .findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (FilterItemHolder) convertView.getTag();
            }
            //根据条目索引设置不同的背景颜色
            holder.containerLayout.setBackgroundColor(Color.parseColor(sectionColors[groupPosition % 2]));
            //设置标题和当前显示的条目内容
            String text = groups.get(groupPosition).getLabel();
            String child = "";
            ArrayList<FilterOption> items = groups.get(groupPosition).getOptions();
            // The subtitle shows the label of the last selected option; when none is selected it
            // shows only "·".
            for (FilterOption item : items) {
                if (item.isSelected()) {
                    child = item.getLabel();
                }
            }

            //设置当前条目的显示内容，如果是ListItem的项不设置
            holder.titleView.setText(text);
            holder.subtitleView.setText("·" + child);
            holder.arrowView.setBackgroundResource(isExpanded ? R.drawable.sort_arrow_up : R.drawable.sort_arrow_down);
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {

            LayoutInflater inflater = getActivity().getLayoutInflater();
            // A new row is inflated on every call, and convertView is never reused here.
            convertView = inflater.inflate(R.layout.sort_child, null);
            ListView childOptions = (ListView) convertView.findViewById(R.id.child_list);
            childOptions.setAdapter(new ChildOptionAdapter(groupPosition, childPosition));
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Children are not selectable, so option taps are handled only by the listener set on
            // each option row's container layout.
            return false;
        }
    }

    /**
     * 按钮点击事件处理
     */
    class FilterClickListener implements View.OnClickListener {

        /**
         * filterValue is an option index that is compared with sort orders, not an option value.
         */
        int groupIndex = 0;
        int filterValue = 0;

        public FilterClickListener(int value, int groupIndex) {
            filterValue = value;
            this.groupIndex = groupIndex;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            //重置当前分类列表的信息为用户选择的排序条件的是否，单选排序条件
            for (int i = 0; i < groups.get(groupIndex).getOptions().size(); i++) {

                // Every option whose sort order equals filterValue becomes selected and all others
                // become unselected. Because markSelections set sort orders to indices, tapping
                // index 2 of four options leaves only the third one selected.
                groups.get(groupIndex).getOptions().get(i).setSelected(groups.get(groupIndex).getOptions().get(i).getSortOrder() == filterValue);

            }
            // A fresh adapter is attached so the group rows redraw with the new selection, and
            // then the tapped group is collapsed.
            adapter = new GroupAdapter();
            listView.setAdapter(adapter);

            listView.collapseGroup(groupIndex);
            listView.invalidate();
        }
    }

    class ChildOptionAdapter extends BaseAdapter {

        private int groupIndex;
        private int childIndex;

        public ChildOptionAdapter(int groupIndex, int childIndex) {
            this.groupIndex = groupIndex;
            this.childIndex = childIndex;
        }


        @Override
        public int getCount() {
            // One row per option of the group.
            return groups.get(groupIndex).getOptions().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the option at childIndex, whatever position is asked for.
            return groups.get(groupIndex).getOptions().get(childIndex);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FilterItemHolder holder = null;
            if (convertView == null) {
                holder = new FilterItemHolder();
                LayoutInflater inflater = getActivity().getLayoutInflater();
                convertView = inflater.inflate(R.layout.sort_parent_item, null);
                //一级标题Title
                holder.titleView = (TextView) convertView.findViewById(R.id.parent);
                //二级标题SubTitle
                holder.subtitleView = (TextView) convertView.findViewById(R.id.child);
                holder.arrowView = (ImageView) convertView.findViewById(R.id.arrow);
                holder.containerLayout = (LinearLayout) convertView
                        .findViewById(R.id.item_layout);
                convertView.setTag(holder);
            } else {
                holder = (FilterItemHolder) convertView.getTag();
            }
            //根据条目索引设置不同的背景颜色
            holder.containerLayout.setBackgroundColor(Color.parseColor("#252523"));
            //设置标题和当前显示的条目内容
            FilterOption item = groups.get(groupIndex).getOptions().get(childIndex);

            //设置当前条目的显示内容，如果是ListItem的项不设置
            holder.titleView.setVisibility(View.GONE);
            // Each row shows the option at childIndex, indented by four spaces, and its click
            // selects that same index.
            holder.subtitleView.setText("    " + item.getLabel());
            holder.arrowView.setVisibility(View.GONE);
            //点击事件处理
            holder.containerLayout.setOnClickListener(new FilterClickListener(childIndex, groupIndex));


            return convertView;
        }

    }

    /**
     * These overrides call the base method first and then pass the event to VdsAgent.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
    }
