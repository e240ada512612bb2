/*
 * Lets the user sign in to a social network through a ShareBase importer, page through their
 * friends, tick some, and import them as birthday reminders. After login succeeds, pages of
 * friends are fetched and appended to friends, and the next page is requested as the list scrolls
 * to its end. Row clicks and the select-all box both edit selectedIds, which is keyed by uid and
 * outlives page loads. The import menu item opens a RemindDialog; choosing an option there runs
 * ImportTask. That task builds a Person for each selected friend off the UI thread and uploads
 * them, and also uploads the ones whose name matches a phone contact read at startup. finish hands
 * the selected count back to the caller.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.askbirthday.sns.ShareBase;
import com.talnedor.askbirthday.sns.ShareException;
import com.talnedor.askbirthday.sns.ShareFactory;
import com.talnedor.askbirthday.sns.UserInfo;
import com.talnedor.tlpzbw.sns.common.FriendList;
import com.talnedor.tlpzbw.sns.callback.SnsCallback;
import com.talnedor.tlpzbw.sns.callback.SnsResult;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ImportFromRenRenActivity extends BaseActivity {

    /**
     * Built in onCreate before setupList, which uses it at once to log in and later to fetch
     * pages.
     */
    private ShareBase importer;
    private FriendListAdapter adapter;

    private int importMode = 11;
    /**
     * Every page fetched so far, in arrival order; the adapter, selectAll and importSelected all
     * read this one list.
     */
    private FriendList friends = new FriendList();
    private SnsCallback<FriendList> friendsCallback = null;


    private CheckBox selectAllBox;
    private ListView friendList;
    private TextView selectAllHint;

    /**
     * Uids of the chosen friends, so a choice survives row recycling and later page loads.
     */
    private HashSet<String> selectedIds = new HashSet<String>();

    /**
     * Next page to ask for, starting at 1; it moves forward only when a non-empty page arrives, so
     * a failed fetch is retried with the same index.
     */
    private int pageIndex = 1;
    /**
     * Stays false until the first non-empty page, so scrolling fetches nothing before login; an
     * empty page sets it back to false and paging stops.
     */
    private boolean hasMore = false;
    /**
     * Set in the fetch callback's onStart and cleared on success, empty page or error, so the
     * scroll listener does not start a second fetch while one is running.
     */
    private boolean loading = false;

    /**
     * Contact display name to phone number, read once in onCreate; importSelected matches friends
     * against it by exact name.
     */
    private Map<String, String> phoneByName;
    /**
     * Friends that matched a contact and passed isValid, filled by importSelected and uploaded
     * through BirthdayApi.
     */
    private ArrayList<Person> birthdaysToImport = new ArrayList<Person>();
    String pageName = "ImportFromRenRenActivity";
    private int pageSize = 13;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // use it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_importrenren);
        setTitle("人人导入");

        selectAllBox = (CheckBox) findViewById(R.id.selectAll);
        // selectAllListener is a field initializer, so it exists before onCreate; it returns early
        // while adapter is still null.
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
        selectAllHint = (TextView) findViewById(R.id.selectAllHint);

        // Reads the contacts before any friend is shown, so phoneByName is ready long before an
        // import can start.
        loadContacts();

        importer = ShareFactory.getInstance(this, 2);
        setupList();
    }


    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(pageName);
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * Wires up the list, its footer and the page callback, then starts login; only a successful
     * login requests page 1, and each later page is requested from the scroll listener.
     */
    public void setupList() {
        adapter = new FriendListAdapter();

        friendList = (ListView) findViewById(R.id.lv_friends);

        // The footer shows a spinner and status text for page loads and counts as one extra item
        // in totalItemCount.
        View layout = LayoutInflater.from(this).inflate(R.layout.refreshmore, null);
        final ProgressBar progressBar = (ProgressBar) layout.findViewById(R.id.pull_to_refresh_progress);
        final TextView txtMore = (TextView) layout.findViewById(R.id.pull_to_refresh_text);
        friendList.addFooterView(layout);
        friendList.setAdapter(adapter);
        friendList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Footer reached: fetch the next page if more data is available
                if (((firstVisibleItem + visibleItemCount) + 1 == totalItemCount) && loading == false && hasMore) {
                    progressBar.setVisibility(View.VISIBLE);
                    txtMore.setVisibility(View.VISIBLE);
                    txtMore.setText("正在加载更多");
                    importer.fetchFriends(pageIndex, pageSize, friendsCallback);
                }

            }
        });


        // Shared by the first fetch after login and every scroll fetch, so each page goes through
        // the same append and select-all handling.
        friendsCallback = new SnsCallback<FriendList>() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(ShareException e) {
                Toast toast = Toast.makeText(getApplicationContext(), "加载好友失败，请稍后再试。错误信息："
                    + e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                dismissLoading();

                // Cleared so the next scroll can retry the same page.
                loading = false;

                progressBar.setVisibility(View.GONE);
                txtMore.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                loading = true;
                // Only the very first page gets the blocking dialog; later pages show progress in
                // the footer.
                if (friends.isEmpty()) {
                    showLoadingDialog("请稍候...");
                }
            }

            @Override
            public void onSuccess(FriendList result) {
                // An empty page is taken as the end of the list: paging stops and the footer keeps
                // its end-of-data text.
                if (result.isEmpty() == true) {
                    hasMore = false;
                    loading = false;
                    progressBar.setVisibility(View.GONE);
                    txtMore.setVisibility(View.VISIBLE);
                    txtMore.setText("没有更多数据");

                    return;
                }

                hasMore = true;

                friends.addAll(result);
                adapter.notifyDataSetChanged();
                pageIndex = pageIndex + 1;
                loading = false;
                // With select-all checked, newly arrived friends are selected too, so the box
                // stays true to its meaning.
                if (selectAllBox.isChecked()) {
                    adapter.selectAll();
                }

                // The listener is detached while the box is set from code, otherwise setChecked
                // would fire it and run selectAll or clearSelection again.
                selectAllBox.setOnCheckedChangeListener(null);
                selectAllBox.setChecked(adapter.isAllSelected());
                selectAllBox.setOnCheckedChangeListener(selectAllListener);
                dismissLoading();
            }
        };


        importer.login(this, new SnsCallback<SnsResult>() {
            @Override
            public void onStart() {
                // On login failure the screen stays open with an empty list and nothing is
                // fetched.
                showLoadingDialog("请稍侯...");
            }

            @Override
            public void onError(ShareException e) {
                Toast toast = Toast.makeText(ImportFromRenRenActivity.this, "人人网认证失败! 错误信息：" + e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                dismissLoading();
            }

            // Closes the activity after login, while onError only shows a toast and dismisses the
            // loading dialog.
            @Override
            public void onCancel() {
                dismissLoading();
                ImportFromRenRenActivity.this.finish();
            }

            @Override
            public void onSuccess(SnsResult result) {
                dismissLoading();
                importer.fetchFriends(pageIndex, pageSize, friendsCallback);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Every way out, including a cancelled login and the end of an import, passes through here and
     * returns the number of selected uids under the extra "renren" with result code 255.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("renren", selectedIds.size());
        setResult(255, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Each result is passed on to the importer, which started login with this activity.
        if (importer != null) {
            importer.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * Responds only to user taps; code that sets the box detaches it first.
     */
    CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
            if (adapter == null) {
                return;
            }

            if (isChecked) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    };

    /**
     * Shows friends row by row; a row's checked state comes from selectedIds, never from the
     * recycled view.
     */
    class FriendListAdapter extends BaseAdapter {

        class ViewHolder {
            public ImageView avatar;
            public CheckBox checkBox;

            public TextView nameView;
            public TextView birthdayView;
            public LinearLayout itemView;
            LinearLayout checkArea;
            private LinearLayout indexLayout;
            private TextView alreadyView;
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return friends.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no ids of their own, so the position is the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            final ViewHolder holder ;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sns_item, null);

                holder = new ViewHolder();
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.sns_item_checkbox);
                holder.nameView = (TextView) convertView.findViewById(R.id.sns_item_name);
                holder.avatar = (ImageView) convertView.findViewById(R.id.sns_item_avator);
                holder.itemView = (LinearLayout) convertView.findViewById(R.id.sns_item);
                holder.indexLayout = (LinearLayout) convertView.findViewById(R.id.sns_index_layout);
                holder.birthdayView = (TextView) convertView.findViewById(R.id.userbirth);
                holder.alreadyView = (TextView) convertView.findViewById(R.id.sns_already);
                holder.checkArea = (LinearLayout) convertView.findViewById(R.id.check_area);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // A recycled view may carry any earlier state, so these are reset on every bind.
            holder.checkArea.setGravity(Gravity.RIGHT);
            holder.indexLayout.setVisibility(View.GONE);
            holder.alreadyView.setVisibility(View.GONE);

            UserInfo entry = (UserInfo) friends.get(position);
            holder.nameView.setText(entry.getName());
            holder.birthdayView.setText(entry.getBirthday());
            // Taken from selectedIds on every bind, so a reused view shows the tick of its current
            // friend.
            holder.checkBox.setChecked(selectedIds.contains(entry.getUid()));

            com.bumptech.glide.Glide.with(ImportFromRenRenActivity.this).load(entry.getHeadUrl()).placeholder(R.drawable.default_avator).into(holder.avatar);


            // A new listener on every bind ties the click to the friend now shown, not to the one
            // the view held before.
            holder.itemView.setOnClickListener(new ItemClickListener(holder, entry));

            return convertView;
        }

        /**
         * Toggles one friend, updates the tick directly without redrawing the list, puts the
         * selection count in the title and brings the select-all box in line.
         */
        class ItemClickListener implements View.OnClickListener{

            private ViewHolder holder = null;
            private UserInfo friend = null;
            public ItemClickListener(ViewHolder holder, UserInfo friend){
                this.holder = holder;
                this.friend = friend;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectedIds.contains(friend.getUid())) {
                    holder.checkBox.setChecked(false);
                    selectedIds.remove(friend.getUid());
                } else {
                    holder.checkBox.setChecked(true);
                    selectedIds.add(friend.getUid());
                }

                int selected = selectedIds.size();
                if (selected > 0) {
                    setTitle("已选择了" + selected + "位好友");
                } else {
                    setTitle("选择需要添加的好友");
                }

                selectAllBox.setOnCheckedChangeListener(null);
                selectAllBox.setChecked(adapter.isAllSelected());
                selectAllBox.setOnCheckedChangeListener(selectAllListener);
            }
        }

        /**
         * Replaces the selection with the uids of every friend loaded so far; friends loaded later
         * are added by the page callback while the box is checked.
         */
        public void selectAll() {
            selectedIds.clear();

            for (UserInfo friend : friends) {
                selectedIds.add(friend.getUid());
            }
            notifyDataSetChanged();
        }

        public void clearSelection() {
            selectedIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Compares counts only, so it relies on each loaded friend having a distinct uid.
         */
        private boolean isAllSelected() {
            return selectedIds.size() == friends.size();
        }

    }

    /**
     * Builds phoneByName from the device's phone rows, skipping rows with an empty number; when
     * two rows share a name, the one read last wins.
     */
    public void loadContacts() {
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        final String[] columns = {ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.Contacts.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID};

        phoneByName = new HashMap<String, String>();
        Cursor cursor = getContentResolver().query(uri, columns, null, null, null);

        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Indexes 1 and 2 follow the columns array: display name, then number.
                String number = cursor.getString(2);
                if (StringUtils.isEmpty(number)) {
                    continue;
                }

                String name = cursor.getString(1);
                phoneByName.put(name, number);
            }
        }
    }

    /**
     * Shows a dialog, runs importSelected off the UI thread, then dismisses the dialog, reports
     * and finishes.
     */
    class ImportTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog("请稍候...");
        }

        protected void onPostExecute(Void result) {
            onImportFinished(result);
        }

        protected void onImportFinished(Void result) {
            dismissLoading();

            // The count shown is the size of selectedIds, not the number of uploads that
            // succeeded.
            Toast toast = Toast.makeText(getApplicationContext(), "成功导入" + selectedIds.size() + " 条生日", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            finish();
        }

        @Override
        protected Void doInBackground(Void... params) {
            importSelected();

            return null;
        }
    }

    /**
     * Runs on ImportTask's background thread. Each selected friend becomes a Person in feeds, and
     * all of them go to uploadBuddies; only those whose name matches a contact and whose Person
     * passes isValid are also sent to BirthdayApi.
     */
    public void importSelected() {
        ArrayList<Person> feeds = new ArrayList<Person>();

        // Each Person gets the next millisecond value, so timestamps are unique and rise in list
        // order: three selected friends starting at T get T, T+1 and T+2.
        long tick = System.currentTimeMillis();
        for (UserInfo entry : friends) {

            if (selectedIds.contains(entry.getUid()) == false) {
                continue;
            }

            Birthday dp = StringUtils.parseBirthday(entry.getBirthday());
            Person feed = new Person();
            feed.copyStatsFrom(dp);
            // The uid with an "rr_" prefix marks where the entry came from.
            feed.setMediaUrl("rr_" + entry.getUid());
            feed.setTitle(entry.getName());
            feed.setTimestamp(tick++);
            feed.setSubType(1);
            feed.setLinkUrl(entry.getHeadUrl());
            feed.setState(entry.getSex());
            feed.setFlag(0);
            // Reminders fire on the day and one and seven days ahead, the same set offered to
            // RemindDialog in onOptionsItemSelected.
            feed.setRemindMask(AlarmOption.IN_ADVANCE_0.getMask()
                | AlarmOption.IN_ADVANCE_1.getMask()
                | AlarmOption.IN_ADVANCE_7.getMask());
            feed.setDescription("");
            feed.setDisplayMode(0);

            if (phoneByName.containsKey(entry.getName())) {
                feed.setSingleFileUrl(phoneByName.get(entry.getName()));
                if (feed.isValid()) {
                    birthdaysToImport.add(feed);
                }
            }

            feeds.add(feed);
        }


        // The BirthdayApi upload is skipped entirely when there is no match or no network;
        // uploadBuddies below runs either way.
        if (birthdaysToImport.size() > 0 && BirthdayApi.isNetworkConnected(getApplicationContext())) {
            BirthdayApi.uploadBirthdayItems(birthdaysToImport, null);
        }

        // Uploads every selected friend. Reminder views refresh only on success, and errors are
        // shown as a toast.
        BuddiesHelper.getInstance().uploadBuddies(feeds, new BuddiesHelper.StringListCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(ArrayList<String> ids) {
                ReminderDao.getInstance().notifyChanged();
            }

            @Override
            public void onError(final ApiException e) {
                // An empty list fails at once, on the import task's thread, so the toast goes to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showShortToast(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // Id 0 is the import item added in onCreateOptionsMenu.
        if (item.getItemId() == 0) {
            Person feed = new Person();
            feed.setYear(2011);
            feed.setCategory(10);
            feed.setPriority(6);
            int beforeImport = ReminderDao.getInstance().countByOper(ReminderDao.OperType.OPER_ALL);
            int importNum =  selectedIds != null ? selectedIds.size() : 0;
            // Existing reminders plus those about to be added; for example 40 existing and 10
            // selected give 50, which is at most 52 and picks 137.
            int subItems = beforeImport + importNum;
            // Default mode depends on the total number of reminders after import
            importMode = 11;
            if(subItems <= 52){
                importMode = 137;
            }else if(subItems > 52 && subItems < 122){
                importMode = 9;
            }else{
                importMode = 1;
            }

            feed.setRemindMask(AlarmOption.IN_ADVANCE_0.getMask()
                | AlarmOption.IN_ADVANCE_1.getMask()
                | AlarmOption.IN_ADVANCE_7.getMask());

            RemindDialog dlg = new RemindDialog(this, feed, false);
            // The import starts only when the user picks an option; the flag passed back replaces
            // the mode computed above.
            dlg.show(new RemindDialog.OnRemindSelectedListener() {
                @Override
                public void onRemindSelected(int opt, int weGiftFlag) {
                    importMode = weGiftFlag;
                    new ImportTask().execute();
                }
            });
        }
        // The base class runs for every item, the import item included.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem importItem = menu.add(Menu.NONE, 0, Menu.NONE, "导入");
        // Always shown in the action bar with its text.
        importItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return super.onCreateOptionsMenu(menu);
    }
}
