/*
 * Shows the birthdays held in the recycle bin as a checkable list and lets the user delete or
 * restore the checked ones. The server list arrives through BirthdayApi. A background task then
 * labels each entry by how long ago its cover time was, sorts the list and swaps it into items.
 * The adapter reads items on every call, so replacing the list and calling notifyDataSetChanged is
 * all a refresh needs. The locked flag on each Person is the selection, and selectedCount mirrors
 * how many are locked so both buttons can ignore taps when nothing is chosen.
 */
package com.talnedor.tlpzbw;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.FeedPage;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ReminderSortComparator;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * 生日回收站
 */
public class RecycleActivity extends BaseActivity {
    /**
     * Backing list for the adapter. The load task replaces it whole, and deleteOrRestore shrinks
     * it in place. It starts empty, so getCount returns 0 before any data arrives.
     */
    ArrayList<Person> items = new ArrayList<>();
    /**
     * Inner-class adapter that reads items through the outer instance on each call, so it keeps no
     * list of its own.
     */
    RecycleAdapter adapter = new RecycleAdapter();
    /**
     * Number of items whose locked flag is set. Row taps add or subtract one, toggleSelectAll sets
     * it to all or none, and deleteOrRestore resets it to 0 after removing the locked rows.
     */
    private int selectedCount;
    /**
     * Saved in onCreateOptionsMenu so the load task and toggleSelectAll can add or replace the
     * select-all item later; null until the menu exists.
     */
    private Menu optionsMenu;
    /**
     * Flipped on each select-all tap; the new value picks both the menu title and the locked state
     * written to every item.
     */
    private boolean allSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_recycle);

        setTitle("生日回收站");
        ListView lv = (ListView) findViewById(R.id.lv);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Ignores taps while items is still empty, before the server list has loaded.
                if (items == null || items.size() == 0) {
                    return;
                }

                Person item = items.get(position);
                // Flipping locked is the selection itself; the count follows it so the buttons
                // know whether anything is chosen.
                item.setLocked(!item.isLocked());
                if (item.isLocked()) {
                    selectedCount++;
                } else {
                    selectedCount--;
                    // The floor at 0 keeps a stray decrement from leaving the count negative.
                    if (selectedCount < 0) {
                        selectedCount = 0;
                    }
                }

                // Redraws the rows so the tapped one shows its new checkbox image.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectedCount == 0) {
                    return;
                }

                // false: the checked rows are removed and deleted on the server without being
                // uploaded again.
                deleteOrRestore(false);
            }
        });

        findViewById(R.id.reLife).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectedCount == 0) {
                    return;
                }

                // true: the same removal and server delete run, then the rows are uploaded again
                // through BuddiesHelper.
                deleteOrRestore(true);
            }
        });

        // Fetches the recycle list on each onCreate. The loading dialog opened in onStart is
        // closed in both the result path and the error path.
        BirthdayApi.getRecycleBirthdays(new ResultCallback<FeedPage>() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onResult(int i, FeedPage result) {
                dismissLoading();
                // A null page, a null feed list or an empty list all show the empty view and skip
                // the load task.
                if (result == null || result.getFeeds() == null || result.getFeeds().size() == 0) {
                    findViewById(R.id.noResult).setVisibility(View.VISIBLE);
                } else {
                    // Labelling and sorting run off the main thread in RecycleLoadTask, which then
                    // installs the list.
                    new RecycleLoadTask().execute(result.getFeeds());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Removes every locked item from items, keeping the removed items in buddies and their
     * timestamps in a list, then asks the server to delete those timestamps. With restore set, it
     * also uploads the removed items, and on success shows a toast, refreshes and calls
     * ReminderDao's notifyChanged. The local list changes first and waits for neither call, so a
     * server error only shows a toast. For example, items A (locked), B, C (locked) become [B],
     * and the timestamps of A and C are sent.
     */
    public void deleteOrRestore(final boolean restore) {
        selectedCount = 0;

        final Iterator<Person> iterator = items.iterator();
        final ArrayList<Person> buddies = new ArrayList<>();
        ArrayList<Long> deletedTimestamps = new ArrayList<>();
        while (iterator.hasNext()) {
            Person item = iterator.next();
            if (item.isLocked()) {
                buddies.add(item);
                // Removing through the iterator lets the loop change the same list it is walking
                // without a ConcurrentModificationException.
                iterator.remove();
                deletedTimestamps.add(item.getTimestamp());
            }
        }
        adapter.notifyDataSetChanged();

        // Runs for both delete and restore, before the upload starts.
        deleteOnServer(deletedTimestamps);

        if (restore) {
            BuddiesHelper.getInstance().uploadBuddies(buddies, new BuddiesHelper.StringListCallback() {
                @Override
                public void onStart() {
                    showLoadingDialog();
                }

                @Override
                public void onSuccess(ArrayList<String> l) {
                    // The upload answers later; if the screen is closing by then, the toast, the
                    // refresh and the dialog dismissal are all skipped.
                    if (RecycleActivity.this.isFinishing()) {
                        return;
                    }

                    if (restore) {
                        showShortToast("恢复成功！");
                    } else {
                        showShortToast("删除成功");
                    }
                    dismissLoading();
                    adapter.notifyDataSetChanged();
                    ReminderDao.getInstance().notifyChanged();

                }

                @Override
                public void onError(ApiException e) {
                    dismissLoading();
                    showShortToast(e.getMessage());
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Kept so the select-all item can be added once data loads and rebuilt on each toggle.
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Sends the timestamps of the removed items. Success is silent; only an error reaches the
     * user, as a toast.
     */
    private void deleteOnServer(ArrayList<Long> deletedTimestamps) {
        BirthdayApi.deleteRecycleBirthdays(deletedTimestamps, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int i, ParamRequest result) {

            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }
        });
    }
    
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The select-all item is added with Menu.NONE as its id, so that id identifies it here.
        if (item.getItemId() == Menu.NONE) {
            toggleSelectAll();
        }
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }
    
    /**
     * Rebuilds the menu with a single item whose title offers the next action, then sets every
     * item's locked flag to the new allSelected value. selectedCount becomes items.size() or 0;
     * for example, 12 items and select all gives 12. Needs optionsMenu to be non-null.
     */
    private void toggleSelectAll() {
        if (items == null) {
            return;
        }
    
        // Clearing first leaves exactly one item: after selecting all it reads select none (全不选),
        // and after clearing it reads select all (全选).
        optionsMenu.clear();
        allSelected = !allSelected;
        String title = allSelected ? "全不选" : "全选";
        optionsMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, title)
                        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        for(Person item : items) {
            item.setLocked(allSelected);
        }
    
        selectedCount = allSelected ? items.size() : 0;
        adapter.notifyDataSetChanged();
    }

    /**
     * 回收站项目加载任务
     */
    class RecycleLoadTask extends AsyncTask<ArrayList<Person>, Object, ArrayList<Person>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before the work starts; onItemsLoaded closes this dialog.
            showLoadingDialog();
        }

        @Override
        protected ArrayList<Person> doInBackground(ArrayList<Person>... params) {
            // Runs on a worker thread, so it touches only the list passed in and no views.
            return computeTimeLabels(params);
        }

        /**
         * Uses only the first argument. Each Person gets type 7 if its cover time is at most 7
         * days ago, 14 for 8 to 14 days, and 30 if it is older or has no cover. The list is then
         * sorted in place by ReminderSortComparator and returned. A null or empty input gives a
         * new empty list.
         */
        protected ArrayList<Person> computeTimeLabels(ArrayList<Person>... params) {
            ArrayList<Person> result = params[0];
            if (result == null || result.size() == 0) {
                return new ArrayList<>();
            }

            long nowSeconds = System.currentTimeMillis() / 1000;
            for (Person item : result) {
                // The cover is parsed by Timestamp.valueOf, so it must be in the yyyy-[m]m-[d]d
                // hh:mm:ss[.f] form that method accepts, or it throws IllegalArgumentException.
                String coverTimestamp = item.getCover();
                // 30 stays for an empty cover and for anything older than 14 days.
                int type = 30;
                if (StringUtils.isNotEmpty(coverTimestamp)) {
                    // The difference in seconds is divided by 86400, the seconds in a day. For
                    // example, 604800 s gives 7 and 1209600 s gives 14. A cover time later than now
                    // gives 0 or less, which lands in type 7.
                    int diff = (int) (nowSeconds - Timestamp.valueOf(coverTimestamp).getTime() / 1000) / 86400;
                    if (diff <=7) {
                        type = 7;
                    } else if (diff > 7 && diff <= 14) {
                        type = 14;
                    }
                }

                item.setType(type);
            }

            Collections.sort(result, new ReminderSortComparator());
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            // Runs on the main thread, so views and items may be changed here.
            onItemsLoaded(result);
        }

        protected void onItemsLoaded(ArrayList<Person> result) {
            super.onPostExecute(items);
            dismissLoading();

            // An empty result shows the empty view and leaves items and the menu untouched.
            if (result == null || result.size() == 0) {
                findViewById(R.id.noResult).setVisibility(View.VISIBLE);
                return;
            }

            // The adapter reads this field, so assigning the new list and notifying is enough to
            // show it.
            items = result;
            adapter.notifyDataSetChanged();
            // If the menu has not been created yet, no select-all item is added.
            if (optionsMenu != null) {
                optionsMenu.add(Menu.NONE, Menu.NONE, Menu.NONE, "全选")
                                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            findViewById(R.id.noResult).setVisibility(View.GONE);
        }
    }

    /**
     * 回收站的适配器
     */
    class RecycleAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Reads the current items field, so a list swapped in by the load task is picked up at
            // once.
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they shift when rows are removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a view is inflated and its children are cached in a ViewHolder
            // tag only when no convertView is offered.
            if (convertView == null) {
                holder = new ViewHolder();
                // Inflating with a null parent means the root layout params from the XML are not
                // applied.
                convertView = getLayoutInflater().inflate(R.layout.layout_recycle_item, null);
                holder.avatar = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.greyMask = (ImageView) convertView.findViewById(R.id.greyMask);
                holder.birth = (TextView) convertView.findViewById(R.id.birth);
                holder.checkImg = (ImageView) convertView.findViewById(R.id.checkImg);
                holder.lunar = (ImageView) convertView.findViewById(R.id.hintIcon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.index = (TextView) convertView.findViewById(R.id.index);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            Person item = items.get(position);
            // Glide loads the avatar from getLinkUrl with the default image as placeholder. The
            // request is bound to this activity's lifecycle.
            Glide.with(RecycleActivity.this)
                    .load(item.getLinkUrl())
                    .placeholder(R.drawable.default_avator)
                    .into(holder.avatar);

            holder.name.setText(item.getTitle());
            holder.lunar.setBackgroundResource(item.isLunar() ?
                    R.drawable.lunar_icon :
                    R.drawable.solar_icon);
            // With no birthday, the calendar icon is hidden and the date reads 未设置 (not set).
            holder.lunar.setVisibility(item.hasBirthday() ? View.VISIBLE : View.GONE);
            String time = item.hasBirthday() ? item.getBirthdayText() : "未设置";
            holder.birth.setText(time);
            // The checkbox image follows the locked flag, which is the selection state.
            holder.checkImg.setBackgroundResource(item.isLocked() ?
                    R.drawable.checkbox_checked :
                    R.drawable.checkbox_unchecked);

            int rank = item.getType();
            String ageType;
            // Maps the type from computeTimeLabels to a section label; 30 and any unexpected value
            // share the default label.
            switch (rank) {
                case 7:
                    ageType = "一周前";
                    break;

                case 14:
                    ageType = "两周前";
                    break;

                case 30:
                default:
                    ageType = "很久很久";
                    break;
            }

            holder.index.setText(ageType);
            // The label shows on the first row and wherever the type differs from the row before.
            // For example, types 7, 7, 14 show it on rows 0 and 2. This relies on equal types
            // sitting next to each other after the sort.
            if (position == 0) {
                holder.index.setVisibility(View.VISIBLE);
            } else {
                Person prePerson = items.get(position - 1);
                int preRank = prePerson.getType();

                holder.index.setVisibility(preRank != rank ? View.VISIBLE : View.GONE);
            }

            // A rank of 10 hides the grey mask; any other rank shows it.
            holder.greyMask.setVisibility(item.getRank() == 10 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        /**
         * Caches the child views of one row so recycled rows skip findViewById.
         */
        class ViewHolder {
            TextView name;
            TextView birth;
            TextView index;
            ImageView lunar;
            ImageView avatar;
            ImageView checkImg;
            ImageView greyMask;
        }
    }
}
