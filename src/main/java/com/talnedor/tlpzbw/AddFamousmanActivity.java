/*
 * Lists famous people fetched from the server, lets the user search them and adds a chosen one as
 * a birthday reminder. onCreate fetches today's list through loadFamous, and typed search text
 * waits two seconds before searchFamous queries the server. Both results pass through
 * LoadFamousTask, which marks on a background thread the entries already stored in ReminderDao and
 * then hands the list to the shared adapter. Only the initial load replaces famousMen, the list
 * shown again when the search box is cleared. Tapping a row runs AddClickListener, which fills
 * reminder settings on the Place, marks it added and uploads it.
 */
package com.talnedor.tlpzbw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talnedor.api.BirthdayApi;
import com.talnedor.api.RecordList;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.ApiException;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Place;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.reminder.dao.ReminderDao;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class AddFamousmanActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_addfamousman);
        setTitle("从名人列表导入");
        listView = (ListView) findViewById(R.id.listView);
        headerView = getLayoutInflater().inflate(R.layout.layout_addfamout_header, null);
        // The header is added before setAdapter, which older platform versions require for
        // addHeaderView.
        listView.addHeaderView(headerView);
        // The adapter starts on the same famousMen list object, which stays empty until loadFamous
        // finishes.
        adapter = new FamousAdapter(famousMen);
        listView.setAdapter(adapter);
        loadFamous();

        searchInput = (EditText) findViewById(R.id.birth_search_et);// 添加名人的输入框
        final ImageView clearButton = (ImageView) findViewById(R.id.birth_search_clear);// 删除按钮
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each non-empty edit cancels any pending search and schedules a new one, so the
                // query runs only after typing pauses for 2000 ms. An empty box cancels it and
                // shows the stored list again.
                if (s != null && StringUtils.isNotEmpty(s.toString())) {
                    clearButton.setVisibility(View.VISIBLE);
                    handler.removeCallbacks(searchRunnable);
                    handler.postDelayed(searchRunnable, 2000);
                } else {
                    handler.removeCallbacks(searchRunnable);
                    clearButton.setVisibility(View.GONE);
                    adapter.setData(famousMen);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // setText triggers the watcher's empty branch, which also cancels any pending
                // search; the adapter is then set on the list again.
                searchInput.setText("");
                adapter.setData(famousMen);
                listView.setAdapter(adapter);
            }
        });
    }

    /**
     * Used only to post and cancel searchRunnable on the main thread; it handles no messages.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        }
    };
    Runnable searchRunnable = new Runnable() {

        public void run() {
            // Reads the box when the delay ends rather than when it was scheduled, so the search
            // uses the latest text.
            String text = searchInput.getText().toString();
            if (StringUtils.isNotEmpty(text)) {
                searchFamous(text);
            }
        }
    };

    public void searchFamous(final String query) {
        BirthdayApi.searchFamous(query, new ResultCallback<RecordList>() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onResult(int code, RecordList recordList) {
                // A null or empty result dismisses the loading dialog here, because no task will
                // run to do it.
                if (recordList == null || recordList.getRecords() == null || recordList.getRecords().size() == 0) {
                    dismissLoading();
                    showShortToast("没有搜索到");
                    return;
                }
                // Passing false keeps famousMen as the initial list, so clearing the search can
                // return to it.
                new LoadFamousTask(false).execute(new ArrayList[]{recordList.getRecords()});
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }
        });
    }

    FamousAdapter adapter;
    /**
     * Holds the list from the initial load; search results are shown through the adapter without
     * replacing it.
     */
    ArrayList<Place> famousMen = new ArrayList<>();
    private ListView listView;
    private View headerView;
    EditText searchInput;

    /**
     * Takes an ArrayList of Place as its first parameter, marks the saved entries in the
     * background, then shows the list on the UI thread. It also closes the loading dialog that the
     * API callback opened, either when done or when cancelled.
     */
    class LoadFamousTask extends AsyncTask {
        boolean refreshList;

        LoadFamousTask(boolean refresh) {
            refreshList = refresh;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /*
         * 后台进行任务
         */
        @Override
        protected Object doInBackground(Object[] params) {
            return markSaved((ArrayList<Place>[]) params);
        }

        /*
         * 更新UI操作
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(Object o) {
            showResult((ArrayList<Place>) o);
        }

        /**
         * 标记本地已保存的名人
         */
        @SuppressWarnings("unchecked")
        protected ArrayList<Place> markSaved(ArrayList<Place>... array) {
            // Only the first list is used; its Places are changed in place and the same list is
            // returned.
            ArrayList<Place> f = array[0];
            for (Place place : f) {
                // Each ReminderDao lookup runs here, off the UI thread.
                if (ReminderDao.getInstance().hasPlace(place)) {
                    place.setAdded(true);
                }
            }
            return f;
        }

        protected void showResult(ArrayList<Place> places) {
            super.onPostExecute(places);
            dismissLoading();
            // Only the initial load replaces famousMen.
            if (refreshList) {
                famousMen = places;
            }
            adapter.setData(places);
            adapter.notifyDataSetChanged();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            dismissLoading();
        }
    }

    class FamousAdapter extends BaseAdapter {

        /**
         * Holds the list being shown, which differs from the activity's famousMen while search
         * results are displayed.
         */
        ArrayList<Place> famousMen;

        public FamousAdapter(ArrayList<Place> f) {
            famousMen = f;
        }

        public void setData(ArrayList<Place> f) {
            famousMen = f;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return famousMen.size();
        }

        @Override
        public Object getItem(int position) {
            return famousMen.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Positions are the adapter's own and do not count the list header.
            return position;
        }

        @Override
        public View getView(int position, View convertview, ViewGroup parent) {
            ViewHolder holder;
            View v;
            // Rows are recycled: a new row stores its child views in a ViewHolder tag, and a
            // reused row reads them back instead of looking them up again.
            if (convertview == null) {
                holder = new ViewHolder();
                v = getLayoutInflater().inflate(R.layout.add_famousman_item, null);
                holder.itemLayout = (RelativeLayout) v.findViewById(R.id.itemLayout);
                holder.avatarView = (ImageView) v.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.nameView = (TextView) v.findViewById(R.id.nameTv);
                holder.infoView = (TextView) v.findViewById(R.id.infoTv);
                holder.divider = (ImageView) v.findViewById(R.id.line);
                holder.actionView = (TextView) v.findViewById(R.id.actionTv);
                v.setTag(holder);
            } else {
                v = convertview;
                holder = (ViewHolder) v.getTag();
            }
            // The divider is hidden only under the last row.
            holder.divider.setVisibility(position == famousMen.size() - 1 ? View.GONE : View.VISIBLE);
            Place place = famousMen.get(position);
            Glide.with(AddFamousmanActivity.this).load(place.getImageUrl()).placeholder(R.drawable.default_avator).into(holder.avatarView);
            holder.nameView.setText(place.getName());
            holder.infoView.setText(place.hasInfo() ? place.getInfo() : "未知");
            // The label, text color and background all follow isAdded, so a row changes look once
            // notifyDataSetChanged runs after the flag changes.
            holder.actionView.setText(place.isAdded() ? "已添加" : "+添加生日");
            holder.actionView.setTextColor(getResources().getColor(place.isAdded() ? R.color.grey : R.color.red));
            holder.actionView.setBackgroundResource(place.isAdded() ? R.drawable.btn_oval_grey_selector : R.drawable.btn_red_border_selector);
            // A new listener is attached on every bind, so a recycled row always acts on the Place
            // it currently shows.
            holder.itemLayout.setOnClickListener(new AddClickListener(place));
            return v;
        }

        class ViewHolder {
            RelativeLayout itemLayout;
            ImageView avatarView;
            TextView nameView, infoView;
            TextView actionView;
            ImageView divider;
        }
    }

    class AddClickListener implements View.OnClickListener {
        Place famousMan;

        public AddClickListener(Place data) {
            this.famousMan = data;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // Entries that are already added, whether found in ReminderDao or added on this
            // screen, only show a toast.
            if (famousMan.isAdded()) {
                showShortToast("已经添加");
                return;
            }
            famousMan.setPriority(10000);
            famousMan.setSortKey(famousMan.getUpdateTime() + "");
            // Combines the IN_ADVANCE_0, IN_ADVANCE_1 and IN_ADVANCE_7 masks with OR into one flag
            // value.
            famousMan.setRemindFlags(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
            famousMan.setAddedAt(System.currentTimeMillis());
            // The row is marked added before the upload finishes; the error callback clears the
            // flag and refreshes the list to undo this.
            famousMan.setAdded(true);
            BuddiesHelper.getInstance().uploadPlace(famousMan, new BuddiesHelper.StringListCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onError(ApiException error) {
                    famousMan.setAdded(false);
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void onSuccess(ArrayList<String> dataList) {
                    // On success ReminderDao is told its data changed.
                    ReminderDao.getInstance().notifyChanged();
                }
            });
            // Refreshes at once so the row shows the added state during the upload.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The loading dialog opened in onStart is closed by LoadFamousTask, or by the error or empty
     * branch here.
     */
    public void loadFamous() {
        BirthdayApi.getTodayFamous(new ResultCallback<RecordList>() {

            @Override
            public void onStart() {
                showLoadingDialog("正在加载数据...");
            }

            @Override
            public void onError(ApiException error) {
                dismissLoading();
                showShortToast(error.getMessage());
            }

            @Override
            public void onResult(int code, RecordList recordList) {
                if (recordList.getRecords() != null && recordList.getRecords().size() > 0) {
                    // Passing true makes the task store the marked list in famousMen.
                    new LoadFamousTask(true).execute(new ArrayList[]{recordList.getRecords()});
                } else {
                    dismissLoading();
                    showShortToast("今天没有记录呢...");
                }
            }

        });
    }
}
