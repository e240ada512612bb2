/*
 * Shows a full-screen filter editor for a Region passed in the "data" extra and returns the edited
 * Region under the same key with RESULT_OK when the user confirms. A list header holds a location
 * chooser and a tag row built from the default group. Below it, CategoryAdapter lists one row per
 * FilterGroup. Tapping a row opens a popup of that group's options from ChooseAdapter, plus a
 * custom range footer when the group has a default item. The location chooser steps through
 * province, city and area columns on a FilterState copy, and a real change refetches the options
 * through requestFilterData, which replaces filterData. The single popupWindow field tracks
 * whichever popup is open, so back closes that popup before it leaves the screen.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talnedor.app.adapter.OptionAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.api.parser.CountyListParser;
import com.talnedor.app.entity.Catalog;
import com.talnedor.app.entity.DateFlag;
import com.talnedor.app.entity.FilterGroup;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.ProvinceList;
import com.talnedor.app.entity.Province;
import com.talnedor.app.entity.Region;
import com.talnedor.app.entity.County;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.LogStorage;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.talnedor.tlpzbw.view.TagView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class FilterMenuActivity extends BaseActivity {

    TextView cityNameView;
    /**
     * The Region being edited, changed in place by every handler and swapped for a fresh one by
     * requestFilterData; its current value is what the confirm button sends back.
     */
    Region filterData;
    MyListView listView;
    /**
     * The one popup shown at a time, either the location chooser or a group's option list;
     * handleBack and showSecondLevelPopup check it before acting, and the handlers dismiss it
     * through this field.
     */
    PopupWindow popupWindow;
    /**
     * Province, city and area tree for the location chooser; null until the server or the fallback
     * in loadCityData fills it, and the header click uses that null to choose between fetching and
     * showing.
     */
    private ProvinceList cityData;
    private TagView tagView;
    private String category;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before any content is set, so it comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filter_menu);
        // Both extras are only used again in requestFilterData, where they are sent with the new
        // location id.
        category = getIntent().getStringExtra("cate");
        address = getIntent().getStringExtra("addr");
        findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                handleBack();
            }
        });
        findViewById(R.id.clear).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The buttons are wired before filterData is read, and onCreate returns early when
                // the extra is missing, so this guard keeps reset from touching a null Region.
                if (null == filterData || null == filterData.getGroups()) {
                    return;
                }
                MobclickAgent.onEvent(getApplicationContext(), "filter_action", "reset");
                filterData.clearSelections();
                // A new adapter is built instead of notifying the old one, so every row re-reads
                // its hint from the cleared groups.
                CategoryAdapter adapter = new CategoryAdapter(filterData.getGroups());
                listView.setAdapter(adapter);
                if (filterData.getDefaultGroup() != null && filterData.getDefaultGroup().getItems() != null && tagView != null) {
                    // Redraws the tags from the default group so the header matches the cleared
                    // selections.
                    tagView.setTags(filterData.getDefaultGroup().getItemNames(), filterData.getDefaultGroup().getSelectedNames(), filterData.getDefaultGroup().isMultiple());
                }
            }
        });
        findViewById(R.id.confirm).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                try {
                    MobclickAgent.onEvent(getApplicationContext(), "filter_action", "sure");
                    // Copies the tag row back into the default group: each item is enabled exactly
                    // when its category text is among tagView.getSelected(), and all others are
                    // disabled.
                    if (filterData.getDefaultGroup() != null && filterData.getDefaultGroup().getItems() != null && filterData.getDefaultGroup().getItems().size() != 0) {
                        ArrayList<String> select = tagView.getSelected();
                            for (ShareInfo choice : filterData.getDefaultGroup().getItems()) {
                                if (select.contains(choice.getCategory())) {
                                    choice.setEnabled(true);
                                } else {
                                    choice.setEnabled(false);
                                }
                            }

                        if(select != null){
                            String eventStr;
                            // Sends one analytics event per selected tag that matches one of the
                            // five fixed labels; any other label leaves eventStr empty and sends
                            // nothing.
                            for(String s: select){
                                eventStr = "";
                                if(s.equals("专人配送")){
                                    eventStr = "button1";
                                }else if(s.equals("精品品牌")){
                                    eventStr = "button2";
                                }else if(s.equals("超值优惠")){
                                    eventStr = "button3";
                                }else if(s.equals("门店自提")){
                                    eventStr = "button4";
                                }else if(s.equals("最快3小时送达")){
                                    eventStr = "button5";
                                }
                                if(StringUtils.isNotEmpty(eventStr)){
                                    MobclickAgent.onEvent(getApplicationContext(), "filter_action", eventStr);
                                }
                            }

                        }

                    }
                }catch (Exception e){

                }

                // The whole Region goes back, including the location fields that saveFilterState
                // wrote, not just the group selections.
                Intent data = new Intent();
                data.putExtra("data", filterData);
                setResult(RESULT_OK, data);
                finish();
                // No enter animation and a slide-out exit, the same pair handleBack uses.
                overridePendingTransition(0, R.anim.anim_right_out);
            }
        });

        // The header is inflated without a parent because addHeaderView attaches it later, so it
        // scrolls together with the group rows.
        View headerView = getLayoutInflater().inflate(R.layout.layout_filter_header, null);

        tagView = (TagView) headerView.findViewById(R.id.tag);

        headerView.findViewById(R.id.chooseCityLayout).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Only the first tap fetches the city list; later taps reuse the cached tree.
                if (cityData == null) {
                    requestCityList();
                } else {
                    showCityPopup();

                }
            }
        });

        cityNameView = (TextView) headerView.findViewById(R.id.chooseCityName);
        listView = (MyListView) findViewById(R.id.list);

        // Read after the listeners are set; when missing, a toast is shown and the list stays
        // empty.
        filterData = (Region) getIntent().getSerializableExtra("data");
        if (null == filterData) {
            showShortToast("数据异常");
            return;
        }
        String name = filterData.getFullAddress();
        // An empty full address is shown with the fixed label 全部 instead.
        if (StringUtils.isEmpty(name)) {
            name = "全部";
        }

        cityNameView.setText(name);

        // The tag row and its tagLayout container are shown only when the default group has at
        // least one item, and both are hidden otherwise.
        if (filterData.getDefaultGroup() != null && filterData.getDefaultGroup().getItems() != null && tagView != null && filterData.getDefaultGroup().getItems().size() != 0) {
            tagView.setTags(filterData.getDefaultGroup().getItemNames(), filterData.getDefaultGroup().getSelectedNames(), filterData.getDefaultGroup().isMultiple());
            tagView.setVisibility(View.VISIBLE);
            (headerView.findViewById(R.id.tagLayout)).setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
            (headerView.findViewById(R.id.tagLayout)).setVisibility(View.GONE);
        }

        // The header is added before setAdapter, because older Android versions reject
        // addHeaderView once an adapter is set.
        listView.addHeaderView(headerView);

        CategoryAdapter adapter = new CategoryAdapter(filterData.getGroups());
        listView.setAdapter(adapter);
    }

    /**
     * Address extra, forwarded with category to the filter options request.
     */
    private String address;

    /**
     * Fallback used when the city list request fails or returns null. It parses the JSON cached in
     * prefs by cityCallback. If that is empty or fails to parse, it reads the bundled
     * shopAddressCity.json asset. If that also fails, it shows a toast and finishes.
     */
    protected void loadCityData() {
        if (StringUtils.isNotEmpty(AppPrefs.getConsigneeAddressCity(getApplicationContext()))) {
            try {
                cityData = new CountyListParser().parseCityList(AppPrefs.getConsigneeAddressCity(getApplicationContext()));
            } catch (JSONException e) {
                try {
                    cityData = new CountyListParser().parseCityList(LogStorage.readAssetText(MyApplication.getInstance().getApplicationContext(), "shopAddressCity.json"));
                } catch (JSONException e2) {
                    showShortToast("未知错误");
                    finish();
                }
            }
        } else {
            try {
                cityData = new CountyListParser().parseCityList(LogStorage.readAssetText(MyApplication.getInstance().getApplicationContext(), "shopAddressCity.json"));
            } catch (JSONException e) {
                showShortToast("未知错误");
                finish();
            }
        }
        // showCityPopup returns at once when cityData is still null, so a failed parse does not
        // open an empty chooser.
        try {
            showCityPopup();
        } catch (Exception e) {
        }
    }

    /**
     * Back works in two steps: the first press closes an open popup and clears the field, and only
     * a press with no popup showing finishes the screen.
     */
    private void handleBack() {
        if (null != popupWindow && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        } else {
            finish();
            overridePendingTransition(0, R.anim.anim_right_out);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Only the home item goes back, yet true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            handleBack();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    /**
     * Fetches a new Region for the given location id and rebuilds the list and tag row from it.
     * onStart shows a loading dialog that both outcomes dismiss.
     */
    private void requestFilterData(int cityId) {
        BirthdayApi.getFilterOptions(address, category, cityId, new ResultCallback<Region>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int code, Region data) {
                // A response can arrive after the screen is finishing, so it is dropped then.
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                if (null == data) {
                    showShortToast("服务器异常");
                    return;
                }
                // The location fields are copied from the current Region before filterData is
                // replaced, so the chooser's choices stay in place alongside the new groups.
                data.setStatus(filterData.getStatus());
                data.setCity(filterData.getCity());
                data.setDistrict(filterData.getDistrict());
                data.setCount(filterData.getCount());
                data.setProvince(filterData.getProvince());
                data.setType(filterData.getType());
                filterData = data;
                CategoryAdapter adapter = new CategoryAdapter(filterData.getGroups());
                listView.setAdapter(adapter);
                if (filterData.getDefaultGroup() != null && filterData.getDefaultGroup().getItems() != null && tagView != null && filterData.getDefaultGroup().getItems().size() != 0) {
                    tagView.setTags(filterData.getDefaultGroup().getItemNames(), filterData.getDefaultGroup().getSelectedNames(), filterData.getDefaultGroup().isMultiple());
                    tagView.setVisibility(View.VISIBLE);
                    // The header is not kept in a field, so its tagLayout is found through the
                    // view tree root.
                    tagView.getRootView().findViewById(R.id.tagLayout).setVisibility(View.VISIBLE);
                } else{
                    tagView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(ApiException ex) {
                if (isFinishing()) {
                    return;
                }
                dismissLoading();
                showShortToast(ex.getMessage());
            }
        });
    }

    /**
     * Makes the custom range the only choice. It clears every list row through the adapter, shows
     * the footer check mark and enables the group's default item.
     */
    private void selectItem(ImageView checkView, ChooseAdapter adapter, ShareInfo item) {
        try {
            adapter.clearSelection();
            checkView.setVisibility(View.VISIBLE);
            item.setEnabled(true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Commits the custom range when the group's default item is enabled. The lower bound goes in
     * position and the upper in count, then the main row is refreshed and the popup closed.
     * Example: "50" and an empty field give start 50 and end 0, which are saved as 50 and 0. "80"
     * and "30" are rejected, and so are two empty fields. With no enabled default item, only the
     * list choices count and the popup simply closes.
     */
    private void confirmDiy(CategoryAdapter adapter, FilterGroup category, View diyView) {
        if (category.getDefaultItem() != null && category.getDefaultItem().isEnabled()) {
            EditText diyStart = (EditText) diyView.findViewById(R.id.smallEt);
            EditText diyEnd = (EditText) diyView.findViewById(R.id.bigEt);
            // A field that is empty or not a number leaves its value at 0. Each field is parsed
            // on its own, so one bound may be left open.
            int start = 0;
            int end = 0;
            try {
                start = Integer.valueOf(diyStart.getText().toString());
            } catch (Exception e) {
            }
            try {
                end = Integer.valueOf(diyEnd.getText().toString());
            } catch (Exception e) {
            }
            if (start == 0 && end == 0) {
                showShortToast("您还未输入价格区间哦~");
                return;
            }
            // An end of 0 means no upper bound, so the order check applies only when an end was
            // entered.
            if (end != 0 && end < start) {
                showShortToast("最大值比最小值小");
                return;
            }
            category.getDefaultItem().setPosition(start);
            category.getDefaultItem().setCount(end);

        }
        // Lets the group's row in the main list re-read its hint from the changed selection.
        adapter.notifyDataSetChanged();
        popupWindow.dismiss();
    }

    /**
     * Sends the stored timestamp along with the request; the result goes to cityCallback.
     */
    private void requestCityList() {
        BirthdayApi.getCountyList(AppPrefs.getAddressTimeStamp(getApplicationContext()), cityCallback);
    }

    /**
     * On success it keeps the tree, then stores its timestamp and raw JSON in prefs so
     * loadCityData can parse them later without the network. A null result or an error falls back
     * to loadCityData.
     */
    private ResultCallback<ProvinceList> cityCallback = new ResultCallback<ProvinceList>() {
        @Override
        public void onStart() {
            showLoadingDialog("请稍等...");
        }

        @Override
        public void onResult(int code, ProvinceList data) {
            dismissLoading();
            if (null == data) {
                loadCityData();
                return;
            }

            cityData = data;
            AppPrefs.setAddressTimeStamp(getApplicationContext(), data.getTimeStamp());
            AppPrefs.setConsigneeAddressCity(getApplicationContext(), data.getRawJson());

            showCityPopup();
        }

        @Override
        public void onError(ApiException ex) {
            dismissLoading();
            loadCityData();
        }
    };

    /**
     * Builds the three-column location chooser on a FilterState copy seeded from filterData, using
     * province id in type, city id in status and area id in count. Picks change only the copy and
     * set changeFlag when an id differs. The copy is written back by OK, which drops the area, or
     * by an area pick. Cancel discards it.
     */
    private void showCityPopup() {
        MobclickAgent.onEvent(getApplicationContext(), "filter_action", "address_change");
        if (cityData == null) {
            return;
        }
        // A city id with a zero province id means the province is unknown, so it is looked up in
        // the tree first.
        if (filterData.getStatus() != 0 && filterData.getType() == 0) {
            syncCityFromId();
        }

        // One change flag per chooser, shared by every column's listener, so any changed id
        // triggers a refetch when the choice is committed.
        final DateFlag changeFlag = new DateFlag();
        final FilterState filterState = new FilterState();
        filterState.provinceName = filterData.getProvince();
        filterState.provinceId = filterData.getType();
        filterState.cityId = filterData.getStatus();
        filterState.cityName = filterData.getCity();
        filterState.areaName = filterData.getDistrict();
        filterState.areaId = filterData.getCount();

        View contentView = getLayoutInflater().inflate(R.layout.layout_filter_choose_city, null);

        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
        View rootView = findViewById(R.id.root);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation(popupWindow, rootView, Gravity.CENTER, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        final ListView provinceListView = (ListView) contentView.findViewById(R.id.provinceLv);
        final ListView cityListView = (ListView) contentView.findViewById(R.id.cityLv);
        final ListView areaListView = (ListView) contentView.findViewById(R.id.countryLv);
        // The city and area columns stay hidden until a province, and then a city, is picked.
        cityListView.setVisibility(View.GONE);
        areaListView.setVisibility(View.GONE);
        final TextView okButton = (TextView) contentView.findViewById(R.id.ok);
        okButton.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // OK commits province and city only, clearing the area, and refetches with the
                // city id stored in status.
                filterState.areaName = "";
                filterState.areaId = 0;

                saveFilterState(filterState);
                cityNameView.setText(filterData.getFullAddress());

                if (changeFlag.isChanged()) {
                    requestFilterData(filterData.getStatus());
                }

                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        contentView.findViewById(R.id.cancel).setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try {
                    popupWindow.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // The province column preselects the saved province name.
        OptionAdapter provinceAdapter = new OptionAdapter(cityData.getItemNames(), this, filterData.getProvince(), new OptionAdapter.SelectionListener() {

            @Override
            public void onSelected(final String provinceName) {
                final Province province = cityData.findItem(provinceName);

                // The flag is set by comparing ids, so picking the already saved province leaves
                // it unset.
                if (filterState.provinceId != province.getId()) {
                    changeFlag.setChanged(true);
                }
                filterState.provinceId = province.getId();
                filterState.provinceName = province.getName();

                // A province with exactly one city skips the city column: that city is taken at
                // once and its areas are listed directly.
                if (null != province && province.getCities().size() == 1) {
                    final Catalog city = province.getCities().get(0);
                    if (filterState.cityId != city.getId()) {
                        changeFlag.setChanged(true);
                    }
                    filterState.cityName = city.getName();
                    filterState.cityId = city.getId();
                    okButton.setVisibility(View.VISIBLE);

                    OptionAdapter areaAdapter = new OptionAdapter(city.getItemNames(), FilterMenuActivity.this, filterData.getDistrict(),new OptionAdapter.SelectionListener() {
                        @Override
                        public void onSelected(String selectedArea) {
                            County area = city.findItem(selectedArea);
                            applyArea(changeFlag, area,filterState);
                            // Picking an area commits and closes the chooser without OK.
                            popupWindow.dismiss();
                        }
                    });
                    areaListView.setAdapter(areaAdapter);
                    areaListView.setVisibility(View.VISIBLE);
                } else {
                    // A province with several cities shows the city column, and each city pick
                    // rebuilds the area column for that city.
                    final OptionAdapter cityAdapter = new OptionAdapter(province.getCityNames(), FilterMenuActivity.this, filterData.getCity(), new OptionAdapter.SelectionListener() {
                        @Override
                        public void onSelected(final String cityName) {
                            final Catalog city = province.findCity(cityName);
                            if (filterState.cityId != city.getId()) {
                                changeFlag.setChanged(true);
                            }
                            filterState.cityName = city.getName();
                            filterState.cityId = city.getId();
                            okButton.setVisibility(View.VISIBLE);
                            OptionAdapter areaAdapter = new OptionAdapter(city.getItemNames(), FilterMenuActivity.this, filterState.areaName, new OptionAdapter.SelectionListener() {
                                @Override
                                public void onSelected(String selectedArea) {
                                    County area = city.findItem(selectedArea);
                                    applyArea(changeFlag, area,filterState);
                                    popupWindow.dismiss();
                                }
                            });
                            areaListView.setAdapter(areaAdapter);
                            areaListView.setVisibility(View.VISIBLE);
                        }
                    });
                    cityListView.setAdapter(cityAdapter);
                    cityListView.setVisibility(View.VISIBLE);
                }
            }
        });
        provinceListView.setAdapter(provinceAdapter);
    }

    // Stores the chosen area and reloads the filters if the location changed

    private void applyArea(DateFlag changeFlag, County area,FilterState filterState) {
        // A different area id also counts as a change, even when province and city stayed the
        // same.
        if (filterState.areaId != area.getId()) {
            changeFlag.setChanged(true);
        }
        filterState.areaId = area.getId();
        filterState.areaName = area.getName();

        // Writes all six location fields back before the header label is refreshed from
        // filterData.
        saveFilterState(filterState);
        cityNameView.setText(filterData.getFullAddress());

        if (changeFlag.isChanged()) {
           // The refetch here is passed the area id, unlike OK, which passes the city id.
           requestFilterData(area.getId());
        }
    }

    /**
     * Working copy of the six location fields that the chooser edits. The copy is dropped when the
     * popup is cancelled and copied into filterData by saveFilterState.
     */
    class FilterState {
        String provinceName;
        int provinceId;

        String cityName;
        int cityId;
        String areaName;
        int areaId;
    }

    /**
     * Fixed mapping: province id goes to type, city id to status and area id to count, while the
     * names go to province, city and district.
     */
    private void saveFilterState(FilterState filterState) {
        filterData.setType(filterState.provinceId);
        filterData.setProvince(filterState.provinceName);
        filterData.setStatus(filterState.cityId);
        filterData.setCity(filterState.cityName);
        filterData.setCount(filterState.areaId);
        filterData.setDistrict(filterState.areaName);
    }

    // Fills in the province that contains the selected city
    private void syncCityFromId() {
        // Scans every province and city without stopping early, so when an id appears twice the
        // last match wins, and with no match the fields stay as they were.
        for (Province province : cityData.getItems()) {
            for (Catalog city : province.getCities()) {
                if (city.getId() == filterData.getStatus()) {
                    filterData.setProvince(province.getName());
                    filterData.setType(province.getId());
                }
            }
        }
    }

    /**
     * One row per FilterGroup, showing its subtitle and current selection. A tap on a row opens
     * showSecondLevelPopup for that group.
     */
    class CategoryAdapter extends BaseAdapter {
        ArrayList<FilterGroup> items;

        public CategoryAdapter(ArrayList<FilterGroup> items) {
            this.items = items;
        }

        /**
         * Swaps in a group by matching subtitle, replacing every match. The cancel button uses it
         * to restore the copy taken before the popup opened.
         */
        public void replaceItem(FilterGroup categoryGroup) {
            if (null == items || items.size() == 0 || categoryGroup == null) {
                return;
            }
            for (int i = 0; i < items.size(); i++) {
                FilterGroup group = items.get(i);
                if (group.getSubtitle().equals(categoryGroup.getSubtitle())) {
                    items.set(i, categoryGroup);
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View o, ViewGroup viewGroup) {
            final FilterGroup category = items.get(i);
            CategoryViewHolder holder;
            // Standard view recycling: a holder is stored on new rows and read back from recycled
            // ones.
            View view = o;
            if (view == null) {
                holder = new CategoryViewHolder();
                view = getLayoutInflater().inflate(R.layout.filter_item, null);
                holder.title = (TextView) view.findViewById(R.id.text);
                holder.hint = (TextView) view.findViewById(R.id.hint);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.root_layout);
                view.setTag(holder);
            } else {
                holder = (CategoryViewHolder) view.getTag();
            }
            holder.title.setText(category.getSubtitle());
            // A fresh listener is set on every bind, because a recycled row may now show a
            // different group.
            holder.itemLayout.setOnClickListener(new CategoryClickListener(category, this));
            String hint = category.getSelectedText();
            holder.hint.setText(hint);
            // The hint is grey only when it is exactly the label 全部, and red for any real
            // selection.
            holder.hint.setTextColor(getResources().getColor(hint.equals("全部") ? R.color.grey : R.color.red));
            return view;
        }

        class CategoryViewHolder {
            TextView title;
            TextView hint;
            LinearLayout itemLayout;
        }

        class CategoryClickListener implements OnClickListener {
            FilterGroup category;
            CategoryAdapter adapter;

            public CategoryClickListener(FilterGroup category, CategoryAdapter adapter) {
                this.category = category;
                this.adapter = adapter;
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The popup opens first, then an analytics event is sent for four known subtitles;
                // other subtitles send nothing.
                showSecondLevelPopup(category, adapter);
                if(category != null){
                    String category1 = category.getSubtitle();
                    String eventName = "";
                    if(category1.equals("品牌")){
                        eventName = "brand_change";
                    }else if(category1.equals("口味")){
                        eventName = "taste_change";
                    }else if(category1.equals("几人食")){
                        eventName = "size_change";
                    }else if(category1.equals("价格")){
                        eventName = "price_change";
                    }
                    if(StringUtils.isNotEmpty(eventName)){
                        MobclickAgent.onEvent(getApplicationContext(), "filter_action", eventName);
                    }
                }

            }
        }
    }

    /**
     * Opens a group's option popup, first closing any open popup. Option rows edit the live group
     * directly. Cancel puts back a snapshot taken here, while OK and the back key both go through
     * confirmDiy. A custom range footer is added only when the group has a default item.
     */
    private void showSecondLevelPopup(FilterGroup category, CategoryAdapter adapter) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // The snapshot is taken before any listener can change the group, so cancel restores the
        // state the popup opened with.
        final FilterGroup categoryCopy = category.copy();
        final View contentView = getLayoutInflater().inflate(R.layout.layout_filter_menu_pop, null);

        TextView titleView = (TextView) contentView.findViewById(R.id.title);
        titleView.setText(category.getSubtitle());

        popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.FilterMenuAnimation);
        // Focus, a background drawable and focus in touch mode together let the content view
        // receive the back key that KeyListener handles.
        popupWindow.setFocusable(true);
        View rootView = findViewById(R.id.root);
        popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        VdsAgent.showAtLocation(popupWindow, rootView, Gravity.CENTER, 0, 0);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        contentView.setFocusableInTouchMode(true);

        // The footer reuses the option row layout, showing the range fields and hiding the name.
        final View diyView = getLayoutInflater().inflate(R.layout.layout_filter_second_item, null);

        contentView.setOnKeyListener(new KeyListener(adapter, category, diyView));

        View cancelButton = contentView.findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new DismissSelectClickListener(categoryCopy, adapter));

        ListView secondListView = (ListView) contentView.findViewById(R.id.list);

        View diyTitle = diyView.findViewById(R.id.text);
        diyTitle.setVisibility(View.GONE);

        LinearLayout diyLayout = (LinearLayout) diyView.findViewById(R.id.diyLayout);
        diyLayout.setVisibility(View.VISIBLE);

        EditText diyStart = (EditText) diyView.findViewById(R.id.smallEt);
        EditText diyEnd = (EditText) diyView.findViewById(R.id.bigEt);
        ImageView diyCheck = (ImageView) diyView.findViewById(R.id.check);
        View okButton = contentView.findViewById(R.id.okBtn);

        okButton.setOnClickListener(new ConfirmDiyClickListener(adapter, category, diyView));

        if (category.getDefaultItem() != null) {
            // -1 marks a bound as unset, which leaves its field blank; when both are unset the
            // custom range cannot start out selected.
            if (category.getDefaultItem().getPosition() != -1) {
                diyStart.setText("" + category.getDefaultItem().getPosition());
            }
            if (category.getDefaultItem().getCount() != -1) {
                diyEnd.setText("" + category.getDefaultItem().getCount());
            }
            if (category.getDefaultItem().getPosition() == -1 && category.getDefaultItem().getCount() == -1) {
                category.getDefaultItem().setEnabled(false);
            }
            diyCheck.setVisibility(category.getDefaultItem().isEnabled() ? View.VISIBLE : View.GONE);

            // The footer is added before setAdapter, for the same ordering reason as the main list
            // header.
            secondListView.addFooterView(diyView);
            ChooseAdapter secondAdapter = new ChooseAdapter(category, diyCheck);
            secondListView.setAdapter(secondAdapter);

            diyView.setOnClickListener(new FooterClickListener(diyCheck, secondAdapter, category.getDefaultItem()));

            // Touching either field selects the custom range; the listener returns false so the
            // field still takes focus and opens the keyboard.
            diyStart.setOnTouchListener(new TouchListener(diyCheck, secondAdapter, category.getDefaultItem()));

            diyEnd.setOnTouchListener(new TouchListener(diyCheck, secondAdapter, category.getDefaultItem()));

        } else {
            // Without a default item there is no footer, and the adapter gets a null check view.
            ChooseAdapter secondAdapter = new ChooseAdapter(category, null);
            secondListView.setAdapter(secondAdapter);
        }
    }

    /**
     * OK button of the option popup; it validates and commits through confirmDiy.
     */
    class ConfirmDiyClickListener implements OnClickListener {
        CategoryAdapter adapter;
        FilterGroup category;
        View diyView;

        public ConfirmDiyClickListener(CategoryAdapter adapter, FilterGroup category, View diyView) {
            this.adapter = adapter;
            this.category = category;
            this.diyView = diyView;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            confirmDiy(adapter, category, diyView);
        }
    }

    /**
     * Cancel restores the snapshot group in the main list and closes the popup, so both list
     * choices and range edits are lost.
     */
    class DismissSelectClickListener implements OnClickListener {
        FilterGroup category;
        CategoryAdapter adapter;

        public DismissSelectClickListener(FilterGroup category, CategoryAdapter adapter) {
            this.category = category;
            this.adapter = adapter;
        }

        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            adapter.replaceItem(category);
            popupWindow.dismiss();
        }
    }

    /**
     * Tapping the footer outside the fields selects the custom range.
     */
    class FooterClickListener implements OnClickListener {

        ImageView checkView;

        ChooseAdapter adapter;
        ShareInfo option;

        public FooterClickListener(ImageView checkView, ChooseAdapter adapter, ShareInfo option) {
            this.checkView = checkView;
            this.adapter = adapter;
            this.option = option;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            Log.e("filterMenu", "footerView");
            selectItem(checkView, adapter, option);
        }
    }

    /**
     * Selects the custom range on any touch of a range field.
     */
    class TouchListener implements OnTouchListener {
        ImageView checkView;
        ChooseAdapter adapter;
        ShareInfo option;

        public TouchListener(ImageView checkView, ChooseAdapter adapter, ShareInfo option) {
            this.checkView = checkView;
            this.adapter = adapter;
            this.option = option;
        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            selectItem(checkView, adapter, option);
            return false;
        }
    }

    /**
     * The back key in the option popup confirms like OK instead of cancelling, and returning true
     * consumes it so handleBack does not also run.
     */
    class KeyListener implements OnKeyListener {

        CategoryAdapter adapter;
        FilterGroup category;
        View diyView;

        public KeyListener(CategoryAdapter adapter, FilterGroup category, View diyView) {
            this.adapter = adapter;
            this.category = category;
            this.diyView = diyView;
        }

        @Override
        public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {

                confirmDiy(adapter, category, diyView);

                return true;
            }
            return false;
        }
    }

    /**
     * Lists one group's options with check marks. checkView is the footer's check mark, or null
     * when the group has no custom range.
     */
    class ChooseAdapter extends BaseAdapter {

        FilterGroup category;
        ImageView checkView;

        public ChooseAdapter(FilterGroup category, ImageView checkView) {
            this.category = category;
            this.checkView = checkView;
        }

        @Override
        public int getCount() {
            // Counts only the group's items; the footer is added by the ListView and is not part
            // of this count.
            return category.getItems().size();
        }

        // 清除选择的项目
        public void clearSelection() {
            if (null == category || null == category.getItems()) {
                return;
            }


            // Disables every list item; the footer check mark is left to the caller, as selectItem
            // shows.
            for (ShareInfo item : category.getItems()) {
                item.setEnabled(false);
            }
            notifyDataSetChanged();


        }

        @Override
        public Object getItem(int i) {
            return category.getItems().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View o, ViewGroup viewGroup) {
            ChooseViewHolder holder;
            View view = o;
            if (view == null) {
                holder = new ChooseViewHolder();

                view = getLayoutInflater().inflate(R.layout.layout_filter_second_item, null);
                holder.itemLayout = (LinearLayout) view.findViewById(R.id.root_layout);
                holder.checkView = (ImageView) view.findViewById(R.id.check);
                holder.nameView = (TextView) view.findViewById(R.id.text);

                holder.diyLayout = (LinearLayout) view.findViewById(R.id.diyLayout);

                holder.smallEdit = (EditText) view.findViewById(R.id.smallEt);
                holder.bigEdit = (EditText) view.findViewById(R.id.bigEt);
                view.setTag(holder);
            } else {
                holder = (ChooseViewHolder) view.getTag();
            }
            final ShareInfo item = category.getItems().get(i);

            // Recycled rows share the footer's layout, so each bind hides the range fields and
            // shows the name again.
            holder.diyLayout.setVisibility(View.GONE);
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(item.getCategory());
            holder.checkView.setVisibility(item.isEnabled() ? View.VISIBLE : View.GONE);

            holder.itemLayout.setOnClickListener(new ChooseItemClickListener(item, category, this, checkView));

            return view;
        }

        class ChooseViewHolder {
            LinearLayout itemLayout;
            ImageView checkView;
            TextView nameView;

            LinearLayout diyLayout;
            EditText smallEdit;
            EditText bigEdit;
        }

        /**
         * Applies a tap on an option. Tapping an enabled option disables it. Tapping the disabled
         * 全部 option selects it by name. Tapping any other disabled option hides the footer check
         * mark. In a multiple group it then calls setAllChecked(false) and enables only this
         * option. In a single group it disables the default item and selects this option by name.
         * Example: in a single group with A enabled, tapping B runs selectByName on B.
         */
        class ChooseItemClickListener implements OnClickListener {
            ShareInfo option;
            FilterGroup category;
            ChooseAdapter adapter;
            ImageView checkView;

            public ChooseItemClickListener(ShareInfo option, FilterGroup category, ChooseAdapter adapter, ImageView checkView) {
                this.option = option;
                this.category = category;
                this.adapter = adapter;
                this.checkView = checkView;
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (option.isAllCategory()) {
                    if (option.isEnabled()) {
                        option.setEnabled(false);
                    } else {
                        category.selectByName("全部");
                    }
                } else {
                    if (option.isEnabled()) {
                        option.setEnabled(false);
                    } else {
                        if (checkView != null) {
                            checkView.setVisibility(View.GONE);
                        }
                        if (category.isMultiple()) {
                            category.setAllChecked(false);
                            option.setEnabled(true);
                        } else {
                            if (null != category.getDefaultItem()) {
                                category.getDefaultItem().setEnabled(false);
                            }
                            category.selectByName(option.getCategory());
                        }
                    }
                }
                // Redraws the rows so their check marks follow the changed enabled flags.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
