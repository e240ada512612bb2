/*
 * Shows a list of consignee addresses or buyer contacts fetched through BirthdayApi and returns
 * the chosen entry to the caller. onCreate reads its settings from intent extras, which a JSON
 * "intent" query parameter on the data URI can override. It then either opens the login screen or
 * calls setupViews, which wires the listeners, sets the hint and calls loadAddresses. The load
 * callbacks install a new AddressListAdapter. The editMode flag is read by the click handlers and
 * by the adapter's getView, so each mode switch redraws the rows. A delete records the row
 * position in pendingDeleteIndex before the request, so deleteCallback can remove that row when
 * the server answers.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.CityContactList;
import com.talnedor.api.EventCollection;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.CityDatabase;
import com.talnedor.app.entity.City;
import com.talnedor.app.entity.BuyerContact;
import com.talnedor.app.entity.Event;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Lists either the user's consignee addresses (Event items, when pickConsignee is true) or the
 * buyer contacts for cityId (BuyerContact items). Outside edit mode a tap returns the chosen entry as
 * the "entity" extra with RESULT_OK. In edit mode rows show delete buttons and a tap opens the
 * editor.
 */
public class PickConsigneeActivity extends BaseActivity {

    /**
     * Each load replaces this list's adapter, and the callbacks and mode switches cast that
     * adapter back to AddressListAdapter.
     */
    private MyListView listView;

    /**
     * Defaults to true when the extra is absent. It chooses between the Event list and the
     * BuyerContact list, the title and button labels, and the row layout in getView.
     */
    private boolean pickConsignee;

    private TextView addAddressButton;
    private LinearLayout addAddressLayout;

    private LinearLayout homeBackLayout;

    private ImageView backArrow;

    private LinearLayout editLayout;
    private TextView cancelButton;

    private TextView titleView;

    /**
     * Set from intent extras, which default to 0, or from the URI JSON. They are forwarded to the
     * add/edit screen and the fare request, and cityId also selects which buyer contacts are
     * loaded.
     */
    private int cityId;
    private int goodsId;
    private int unitId;
    /**
     * Id of the one Event that deleteEntry refuses to delete.
     */
    private int consigneeId;

    /**
     * Starts false; enterEditMode and exitEditMode are the only places that change it.
     */
    private boolean editMode;

    /**
     * When true, the region hint is hidden whatever selectedIds holds.
     */
    private boolean global;

    /**
     * When true, an Event tap returns the entry at once without a fare request, and the add screen
     * is opened with request code 0x4444 instead of 0x22222.
     */
    private boolean withoutFare;

    /**
     * Sent to the fare request as 1 or 0 and passed on to the add screen.
     */
    private boolean supportShanSong;

    String pageName = "PickConsigneeActivity";

    /**
     * -1 means no delete is in progress. The confirm dialog sets it and deleteCallback.onResult
     * clears it after removing the row.
     */
    private int pendingDeleteIndex = -1;

    /**
     * onCreate replaces this list with the "data" extra, so it is null when that extra is absent.
     * A null or empty list means every Event is enabled; otherwise its ids are compared with each
     * Event's getCapacity().
     */
    private ArrayList<Integer> selectedIds = new ArrayList<Integer>();

    /**
     * When true and not in edit mode, tapping a row does nothing.
     */
    private boolean fromCenter = false;

    /**
     * Shared by Event and BuyerContact deletions, because both lists use the same adapter and the
     * same index bookkeeping.
     */
    private ResultCallback<ParamRequest> deleteCallback = new ResultCallback<ParamRequest>() {

        @Override
        public void onStart() {
            showLoadingDialog("正在删除");
        }

        @Override
        public void onError(ApiException e) {
            dismissLoading();
            showShortToast(e.getMessage());
        }

        @Override
        public void onResult(int statusCode, ParamRequest request) {
            dismissLoading();
            AddressListAdapter adapter = (AddressListAdapter) listView.getAdapter();
            // Removes the row recorded when the delete was confirmed. removeItem skips any index
            // at or past the end of the list.
            adapter.removeItem(pendingDeleteIndex);
            pendingDeleteIndex = -1;
        }

    };

    private ResultCallback<EventCollection> loadConsigneeCallback = new ResultCallback<EventCollection>() {

        @Override
        public void onStart() {
            showLoadingDialog("请稍候...");
        }

        @Override
        public void onError(ApiException e) {
            dismissLoading();
            showShortToast(e.getMessage());
        }

        @Override
        public void onResult(int statusCode, EventCollection collection) {
            dismissLoading();
            for (Event entity : collection.getItems()) {
                // Example: with selectedIds [5, 7], an Event whose capacity is 7 is enabled and
                // one whose capacity is 3 is disabled. Disabled rows are drawn grey and refuse a
                // pick with a toast.
                entity.setEnabled(selectedIds == null || selectedIds.size() == 0 || selectedIds.contains(entity.getCapacity()));
            }
            // Raw type because the same adapter holds Event or BuyerContact lists.
            @SuppressWarnings({"unchecked", "rawtypes"})
            AddressListAdapter adapter = new AddressListAdapter(PickConsigneeActivity.this, collection.getItems());
            listView.setAdapter(adapter);
        }

    };

    /**
     * Buyer contacts get no enabled marking, so every contact row can be picked.
     */
    private ResultCallback<CityContactList> loadBuyerCallback = new ResultCallback<CityContactList>() {

        @Override
        public void onStart() {
            showLoadingDialog("请稍候...");
        }

        @Override
        public void onResult(int statusCode, CityContactList collection) {
            dismissLoading();
            @SuppressWarnings({"unchecked", "rawtypes"})
            AddressListAdapter adapter = new AddressListAdapter<>(PickConsigneeActivity.this, collection.getItems());
            listView.setAdapter(adapter);
        }

        @Override
        public void onError(ApiException e) {
            dismissLoading();
            showShortToast(e.getMessage());
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature and theme are set before super.onCreate and setContentView, because a
        // window feature must be requested before content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addresslist);

        ImageView editIcon = (ImageView) findViewById(R.id.editIcon);
        editIcon.setImageDrawable(ThemeUtils.createTintedDrawable(getApplicationContext(), R.drawable.icon_edit_white, Color.parseColor("#f44236")));

        listView = (MyListView) findViewById(R.id.listView);
        ImageView plusIcon = (ImageView) findViewById(R.id.icon_plus);
        plusIcon.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getApplicationContext(), R.drawable.icon_plus, getResources().getColor(R.color.red)));

        addAddressButton = (TextView) findViewById(R.id.add_address);
        addAddressLayout = (LinearLayout) findViewById(R.id.addAddressLayout);
        homeBackLayout = (LinearLayout) findViewById(R.id.homeBack);
        backArrow = (ImageView) findViewById(R.id.backArrow);
        editLayout = (LinearLayout) findViewById(R.id.edit);
        cancelButton = (TextView) findViewById(R.id.cancel);

        titleView = (TextView) findViewById(R.id.actionBarTitle);

        Intent intent = getIntent();
        cityId = intent.getIntExtra("cityId", 0);
        goodsId = intent.getIntExtra("goodsId", 0);
        unitId = intent.getIntExtra("unitId", 0);
        consigneeId = intent.getIntExtra("consigneeId", 0);
        global = intent.getBooleanExtra("global", false);
        withoutFare = intent.getBooleanExtra("withoutFare", false);
        fromCenter = intent.getBooleanExtra("fromCenter", false);
        // Unlike the other flags, this one defaults to true, so the consignee list is shown unless
        // the caller asks otherwise.
        pickConsignee = intent.getBooleanExtra("pickConsignee", true);
        supportShanSong = intent.getBooleanExtra("supportShanSong", false);
        selectedIds = intent.getIntegerArrayListExtra("data");

        // The "intent" query value is URL-decoded JSON. optInt gives 0 for missing keys, so any
        // key the JSON omits resets that field even if an extra set it. Example:
        // {"cityId":2,"global":1} yields cityId 2, goodsId 0, unitId 0, global true and
        // withoutFare false. A parse failure is only printed, which can leave the fields partly
        // overwritten.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intentString = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(intentString)) {
                try {
                    String decode = URLDecoder.decode(intentString, "utf-8");
                    JSONObject jsonObject = new JSONObject(decode);
                    cityId = jsonObject.optInt("cityId");
                    goodsId = jsonObject.optInt("goodsId");
                    unitId = jsonObject.optInt("unitId");
                    global = jsonObject.optInt("global") == 1;
                    withoutFare = jsonObject.optInt("withoutFare") == 1;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Without a goods id the list is only shown to a logged-in user.
        if (!isLoggedIn() && goodsId == 0) {
            Intent loginIntent = new Intent();
            loginIntent.setClass(this, LoginActivity.class);
            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            // onActivityResult calls setupViews when this login returns RESULT_OK, and finishes
            // the screen for any other result.
            startActivityForResult(loginIntent, 0x5555);
        } else {
            setupViews();
        }
    }

    /**
     * Runs either from onCreate or after a successful login, so the views are never wired before
     * login is settled.
     */
    public void setupViews() {
        homeBackLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // In edit mode this back control is ignored; onBackPressed leaves edit mode
                // instead of finishing.
                if (editMode) {
                    return;
                }
                finish();
            }

        });

        editLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                enterEditMode();
            }

        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                exitEditMode();
            }

        });

        final TextView hintView = (TextView) findViewById(R.id.hint);
        final View marginView = findViewById(R.id.marginView);
        // Example: with selectedIds [12], city 12 is looked up and its name goes into the hint.
        // The hint is hidden when the city is not found or has an empty name. With two or more
        // ids, a generic text is shown instead.
        if (global || selectedIds == null || selectedIds.size() == 0){
            hintView.setVisibility(View.GONE);
            marginView.setVisibility(View.VISIBLE);
        } else {
            hintView.setVisibility(View.VISIBLE);
            marginView.setVisibility(View.GONE);
            if (selectedIds.size() == 1) {
                City city = CityDatabase.getInstance(getApplicationContext()).getCityById(selectedIds.get(0));
                if (city != null) {
                    hintView.setText("您选择的是为【" + city.getName() + "】提供的商品。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。");
                }
                hintView.setVisibility(city != null && !StringUtils.isEmpty(city.getName()) ? View.VISIBLE : View.GONE);
            } else {
                hintView.setText("您选择的商品仅在部分城市提供。如果要选择其他地区的商品，请到商店主页点击左上角按钮更换城市。");
            }
        }

        // The request starts before the click listeners below are attached, and its result arrives
        // later through the load callbacks.
        loadAddresses();

        final View.OnClickListener addAddressClick = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent(PickConsigneeActivity.this, AddConsigneeActivity.class);
                intent.putExtra("consignee", pickConsignee);
                intent.putExtra("goodsId", goodsId);
                intent.putExtra("datas", selectedIds);
                // A cityId of 0 is replaced by 131 for the add screen only; the field itself is
                // not changed.
                if (cityId != 0)
                    intent.putExtra("cityId", cityId);
                else
                    intent.putExtra("cityId", 131);
                intent.putExtra("global", global);
                intent.putExtra("withoutFare", withoutFare);
                intent.putExtra("supportShanSong", supportShanSong);
                // The request code decides what happens to the result. A 0x22222 result is passed
                // straight back to this screen's caller, which then finishes. A 0x4444 result only
                // reloads the list.
                if (withoutFare)
                    startActivityForResult(intent, 0x4444);
                else
                    startActivityForResult(intent, 0x22222);
            }

        };

        addAddressLayout.setOnClickListener(addAddressClick);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            @SuppressWarnings({ "unchecked", "rawtypes" })
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // When opened with fromCenter, the list can only be managed in edit mode and
                // cannot be picked from.
                if (fromCenter && !editMode) {
                    return;
                }

                if (editMode) {
                    // Opens the editor with the tapped item, and an OK result under 0x3333 reloads
                    // the list. The consignee flag comes from the item's type rather than from
                    // pickConsignee.
                    Serializable serializable = (Serializable) listView.getAdapter().getItem(position);
                    Intent intent = new Intent(PickConsigneeActivity.this, AddConsigneeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.putExtra("data", serializable);
                    intent.putExtra("cityId", cityId);
                    intent.putExtra("goodsId", goodsId);
                    intent.putExtra("withoutFare", withoutFare);
                    intent.putExtra("global", global);

                    if (serializable instanceof Event) {
                        intent.putExtra("consignee", true);
                    } else if (serializable instanceof BuyerContact) {
                        intent.putExtra("consignee", false);
                    }
                    startActivityForResult(intent, 0x3333);
                } else {
                    Serializable serializable = (Serializable) parent.getAdapter().getItem(position);
                    if (serializable instanceof Event) {
                        final Event event = (Event) serializable;

                        // The toast names the city looked up from the Event's capacity id, i.e.
                        // the region the goods are not offered in.
                        if (!event.isEnabled()) {
                            String city = CityDatabase.getInstance(getApplicationContext()).getCityName(event.getCapacity());
                            showShortToast(String.format("该商品在【%s】不提供", city));
                            return;
                        }

                        if (withoutFare) {
                            Intent intent = new Intent();
                            intent.putExtra("entity", serializable);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            return;
                        }

                        // The fare is worked out from the Event's capacity, type, start date and
                        // summary. The reply is copied into the same Event, which is then
                        // returned. Missing keys become 0 or an empty string through the opt
                        // getters.
                        BirthdayApi.getShippingFare(goodsId, unitId, event.getCapacity(), event.getType(), event.getStartDate(), event.getSummary(), supportShanSong ? 1 : 0, new ResultCallback<ParamRequest>() {

                            @Override
                            public void onStart() {
                                showLoadingDialog("计算运费中...");
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                                showShortToast(e.getMessage());
                            }

                            @Override
                            public void onResult(int statusCode, ParamRequest request) {
                                dismissLoading();
                                try {
                                    JSONObject json = request.parseBody();
                                    long fare = json.optLong("shippingFare", 0);
                                    long fee = json.optLong("shansongFee", 0);
                                    String tip = json.optString("tip");
                                    String coord = json.optString("coord");
                                    // Field mapping: price holds shippingFare, discount holds
                                    // shansongFee, imageUrl holds tip, and summary is overwritten
                                    // with coord. Featured, rank and limit carry supportShanSong,
                                    // storeId and orderType.
                                    event.setPrice(fare);
                                    event.setDiscount(fee);
                                    event.setImageUrl(tip);
                                    event.setSummary(coord);
                                    event.setFeatured(json.optInt("supportShanSong") == 1);
                                    event.setRank(json.optInt("storeId"));
                                    event.setLimit(json.optInt("orderType"));

                                    Intent intent = new Intent();
                                    intent.putExtra("entity", event);
                                    setResult(Activity.RESULT_OK, intent);
                                    finish();
                                } catch (NumberFormatException e) {
                                    // Only NumberFormatException is caught here; the screen stays
                                    // open so the user can try another row.
                                    showShortToast("获取运费信息异常");
                                }
                            }

                        });
                    } else {
                        // BuyerContact items are returned as they are, with no further request.
                        Intent intent = new Intent();
                        intent.putExtra("entity", serializable);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                }
            }

        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, int position, long id) {
                enterEditMode();
                // Returning true consumes the long press, so no item click follows on release.
                return true;
            }

        });

    }

    /**
     * Also called after the editor returns, to refetch the list from the server. The response
     * creates a new adapter instead of updating the old one.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void loadAddresses() {
        if (pickConsignee) {
            BirthdayApi.getConsigneeList(0, loadConsigneeCallback);
            addAddressButton.setText("添加收货信息");
            titleView.setText("收货地址信息");
        } else {
            BirthdayApi.getContactsByCity(cityId, loadBuyerCallback);
            addAddressButton.setText("添加订购人信息");
            titleView.setText("管理订购人信息");
        }
    }

    /**
     * Wraps the list from the callback directly, so removeItem changes that same list. T is either
     * Event or BuyerContact, and getView casts to Event when pickConsignee is set.
     */
    class AddressListAdapter<T> extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<T> items;

        public AddressListAdapter(PickConsigneeActivity activity,
                                  ArrayList<T> data) {
            this.items = data;
            this.inflater = LayoutInflater.from(activity);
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
            // Ids are just positions, so they shift after a removal.
            return position;
        }
        public void removeItem(int index) {
            if (index < items.size()) {
                items.remove(index);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so no recycled row
            // keeps an old visibility or listener.
            convertView = inflater.inflate(R.layout.consignee_item, null);
            ImageView addressType = (ImageView) convertView.findViewById(R.id.addressType);
            TextView address = (TextView) convertView.findViewById(R.id.tv_address);
            TextView namePhone = (TextView) convertView.findViewById(R.id.name_phone);
            View divider = convertView.findViewById(R.id.divider);
            LinearLayout deleteButton = (LinearLayout) convertView.findViewById(R.id.delete);
            ImageView arrowHint = (ImageView) convertView.findViewById(R.id.arrowHint);
            RelativeLayout layoutAddress = (RelativeLayout) convertView.findViewById(R.id.layout_address);

            addressType.setVisibility(pickConsignee ? View.VISIBLE : View.GONE);

            if (editMode) {
                deleteButton.setVisibility(View.VISIBLE);
                arrowHint.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
                arrowHint.setVisibility(View.GONE);
            }

            // The listener keeps the row position, and the confirm handler reads the item at that
            // position from the adapter.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (!editMode) {
                        return;
                    }

                    DialogUtils.showConfirmDialog(PickConsigneeActivity.this, "确定删除这条记录吗？", new DialogListeners.ButtonClickListener() {

                        @Override
                        public void onClick(int index) {
                            Serializable serializable = (Serializable) listView.getAdapter().getItem(position);
                            // The position is stored before the request so deleteCallback knows
                            // which row to drop; deleteEntry may send no request, in which case
                            // the index stays set.
                            pendingDeleteIndex = position;
                            deleteEntry(serializable);
                        }
                    });
                }

            });

            if (pickConsignee){
                address.setVisibility(View.VISIBLE);
                final Event entry = (Event) items.get(position);
                // maxCount 0 sets the home icon but keeps it invisible, 1 shows the home icon, and
                // any other value shows the company icon. This overrides the visibility set above
                // for Event rows.
                if (entry.getMaxCount() == 0) {
                    addressType.setBackgroundResource(R.drawable.add_home);
                    addressType.setVisibility(View.INVISIBLE);
                } else if (entry.getMaxCount() == 1) {
                    addressType.setBackgroundResource(R.drawable.add_home);
                    addressType.setVisibility(View.VISIBLE);
                } else {
                    addressType.setBackgroundResource(R.drawable.add_comp);
                    addressType.setVisibility(View.VISIBLE);
                }
                namePhone.setText(entry.getHeadline());
                address.setText(entry.getDetails());

                boolean enabled = entry.isEnabled();
                // Disabled entries, as marked in loadConsigneeCallback, are drawn grey.
                namePhone.setTextColor(getResources().getColor(enabled ? R.color.dark : R.color.grey));
                address.setTextColor(getResources().getColor(enabled ? R.color.dark : R.color.grey));
            } else {
                // Buyer rows get a fixed 55dp height and hide the address line, and their single
                // text comes from the item's toString().
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutAddress.getLayoutParams();
                layoutParams.height = CommonUtils.dipToPx(PickConsigneeActivity.this, 55.0f);
                address.setVisibility(View.GONE);
                namePhone.setText(items.get(position).toString());
            }
            // The divider is hidden only under the last row.
            if (position == items.size() - 1 ) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }
            return convertView;
        }
    }

    /**
     * The entry whose id equals the consigneeId passed in cannot be deleted, and no request is
     * sent for it. A BuyerContact is always sent for deletion.
     */
    private void deleteEntry(Serializable object) {
        if (object instanceof Event) {
            Event event = (Event) object;
            if (event.getId() != consigneeId)
                BirthdayApi.deleteConsignee(event.getId(), deleteCallback);
            else
                showShortToast("该地址为您填写的收货地址，不可删除");
        } else if (object instanceof BuyerContact) {
            BuyerContact contact = (BuyerContact) object;
            BirthdayApi.deleteContact(contact.getId(), deleteCallback);
        }
    }

    /**
     * The page start here and the page end in onPause are paired under the same pageName.
     */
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
     * Non-OK results are ignored, except for the login request, whose failure closes this screen
     * because nothing was set up.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 0x22222) {
                setResult(Activity.RESULT_OK, data);
                finish();
            } else if (requestCode == 0x3333) {
                loadAddresses();
            } else if (requestCode == 0x4444) {
                loadAddresses();
            } else if (requestCode == 0x5555) {
                setupViews();
            }
        } else if (requestCode == 0x5555) {
            finish();
        }
    }

    /**
     * Hides the edit and add controls and shows cancel. The null check covers a tap before any
     * load has installed an adapter; the redraw makes getView show the delete buttons and arrows.
     */
    private void enterEditMode() {
        editLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        addAddressLayout.setVisibility(View.GONE);
        editMode = true;
        AddressListAdapter adapter = (AddressListAdapter) listView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Mirrors enterEditMode, so the rows hide their delete buttons again after the redraw.
     */
    private void exitEditMode() {
        editLayout.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        addAddressLayout.setVisibility(View.VISIBLE);
        editMode = false;
        AddressListAdapter adapter = (AddressListAdapter) listView.getAdapter();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // In edit mode, back only leaves edit mode and keeps the screen open.
        if (editMode) {
            exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

}
