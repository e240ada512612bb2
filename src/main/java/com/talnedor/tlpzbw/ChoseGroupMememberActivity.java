/*
 * Lets the user choose which people belong to a group, or pick one person and return it. On the
 * first resume, a background task loads every person sorted by initial and records which of them
 * are already in the group. The adapter then lists them, with a header wherever the sort key
 * changes. A side letter bar jumps to the first row of a key, and a floating overlay shows that
 * letter for 1.5 seconds. Taps toggle ids in selectedIds, and the confirm item writes only the
 * added and removed links through the DAO. In single mode a tap returns that person's id at once,
 * while back or home broadcasts an update and finishes without saving.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Reminder;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyGroupRightView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

public class ChoseGroupMememberActivity extends BaseActivity {
    /**
     * Read from the "groupId" extra, which is -1 when absent. Passed to the loader and to
     * updateGroupRelations.
     */
    long groupId;
    private Reminder group;
    private ListView listView;
    /**
     * Maps a sort key to the index of the first row with that key. Filled by the MemberAdapter
     * constructor and read by LetterListener.
     */
    private HashMap<String, Integer> letterPositions;
    private MyGroupRightView sideBar;
    /** 页面TAG */
    String pageName = "ChoseGroupMememberActivity";
    private TextView overlay;
    private WindowManager windowManager;
    private Handler handler;
    /**
     * Person timestamps that are currently checked. Empty until loading ends, then replaced by a
     * copy of the stored ids and toggled by taps.
     */
    private ArrayList<Long> selectedIds;
    /**
     * Ids that were in the group when loaded. After loading this is the task's storedIds list
     * itself, and saveSelection diffs the current choice against it.
     */
    private ArrayList<Long> initialSelectedIds = new ArrayList<>();
    private HideOverlayTask hideOverlayTask;
    /**
     * Same length as members, holding the sort key only at the first row of each run and null
     * elsewhere.
     */
    private String[] sectionLetters;
    private ArrayList<Person> members;
    private boolean newGroup = false;
    private boolean singleMode = false;
    /**
     * Non-null after the first resume, so loading runs once per activity instance.
     */
    private LoadMembersTask loadTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.choosegroup);
        setTitle("选择生日");
        // The overlay is attached to the window here and detached in onDestroy, which relies on
        // windowManager and overlay being set by this call.
        addOverlayView();
        singleMode = getIntent().getBooleanExtra("SingleMode", false);
        handler = new Handler();
        sideBar = (MyGroupRightView) findViewById(R.id.import_letter);
        sideBar.setVisibility(View.VISIBLE);
        letterPositions = new HashMap<>();
        sideBar.setOnTouchingLetterChangedListener(new LetterListener());
        hideOverlayTask = new HideOverlayTask();
        selectedIds = new ArrayList<>();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addView in addOverlayView, because a view added straight to the window
        // manager is not removed with the activity's layout.
        windowManager.removeView(overlay);
    }

    @Override
    protected void onResume() {
        super.onResume();
        listView = (ListView) findViewById(R.id.import_listview);
        Intent intent = getIntent();
        groupId = intent.getLongExtra("groupId", -1);
        group = (Reminder) intent.getSerializableExtra("group");
        newGroup = intent.getBooleanExtra("newGroup", false);
        // The extras are read again on every resume, but the members and the adapter are loaded
        // only once, so choices not yet saved are kept.
        if (loadTask == null) {
            loadTask = new LoadMembersTask();
            loadTask.execute(groupId);
        }
        MobclickAgent.onPageStart(pageName);
    }

    /**
     * Runs loadMembers off the main thread, which fills storedIds as a side effect, then publishes
     * the results on the main thread in onMembersLoaded.
     */
    class LoadMembersTask extends AsyncTask<Long, Void, ArrayList<Person>> {
        /**
         * Written only on the background thread, and read only in onMembersLoaded after
         * doInBackground has returned.
         */
        private ArrayList<Long> storedIds = new ArrayList<>();

        @Override
        protected ArrayList<Person> doInBackground(Long... params) {
            return loadMembers(params);
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            onMembersLoaded(result);
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog("请稍候...");
            super.onPreExecute();
        }

        /**
         * members must be set before the adapter is built, since the MemberAdapter constructor
         * reads it. selectedIds is a copy, so toggling leaves initialSelectedIds unchanged for the
         * diff in saveSelection.
         */
        protected void onMembersLoaded(ArrayList<Person> result) {
            dismissLoading();
            members = result;
            initialSelectedIds = storedIds;
            selectedIds = new ArrayList<>(storedIds);
            listView.setAdapter(new MemberAdapter());
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            dismissLoading();
            super.onCancelled();
        }

        /**
         * params[0] is the group id. Runs one isInGroup query per person and uses each person's
         * timestamp as its id.
         */
        protected ArrayList<Person> loadMembers(Long... params) {
            com.talnedor.reminder.dao.ReminderDao dao = com.talnedor.reminder.dao.ReminderDao.getInstance();
            ArrayList<Person> loaded = dao.sortByInitial(dao.getAll());
            for (Person p : loaded) {
                if (dao.isInGroup(p.getTimestamp(), params[0])) {
                    storedIds.add(p.getTimestamp());
                }
            }
            return loaded;
        }
    }

    /**
     * Rows are grouped and headed by the alias, and letterPositions is keyed by it as well.
     */
    public String getSortKey(Person element) {
        return element.getAlias();
    }

    /**
     * 中间那个透明View
     */
    private void addOverlayView() {
        // Inflated with no parent because it is attached to the window manager, not to this
        // layout.
        overlay = (TextView) LayoutInflater.from(this).inflate(R.layout.overlay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The not-touchable and not-focusable flags keep the overlay from taking touches or focus
        // from the list under it.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        // add the overlay to the window manager
        windowManager.addView(overlay, lp);
    }

    class MemberAdapter extends BaseAdapter {

        /**
         * A row starts a section when its key differs from the previous row's key, and the first
         * row is compared with "". For example, keys A, A, B give letterPositions {A:0, B:2} and
         * sectionLetters [A, null, B]. If a key came back after a gap, put would overwrite it with
         * the later index.
         */
        public MemberAdapter() {
            sectionLetters = new String[members.size()];
            for (int i = 0, len = members.size(); i < len; i++) {
                Person element = members.get(i);
                String currentStr = getSortKey(element);
                int pre = i - 1;
                String previousStr = pre >= 0 ? getSortKey(members.get(pre)) : "";
                if (!previousStr.equals(currentStr)) {
                    String name = getSortKey(element);
                    letterPositions.put(name, i);
                    sectionLetters[i] = name;
                }
            }
        }

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            Person info = members.get(position);
            // Recycled rows keep their looked-up views in the tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.sns_item, null);
                mHolder = new ViewHolder();
                mHolder.a = (LinearLayout) convertView.findViewById(R.id.sns_index_layout);
                mHolder.b = (ImageView) convertView.findViewById(R.id.sns_index_icon);
                mHolder.c = (TextView) convertView.findViewById(R.id.sns_index_index);
                mHolder.d = (ImageView) convertView.findViewById(R.id.sns_item_avator);
                mHolder.e = (TextView) convertView.findViewById(R.id.sns_item_name);
                mHolder.f = (TextView) convertView.findViewById(R.id.userbirth);
                mHolder.g = (CheckBox) convertView.findViewById(R.id.sns_item_checkbox);
                mHolder.h = (TextView) convertView.findViewById(R.id.sns_already);
                mHolder.i = (LinearLayout) convertView.findViewById(R.id.sns_item);
                mHolder.j = convertView.findViewById(R.id.line);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            // Glide loads the avatar asynchronously, showing the default image until the load
            // finishes.
            com.bumptech.glide.Glide.with(ChoseGroupMememberActivity.this)
                    .load(info.getLocalPath())
                    .placeholder(R.drawable.default_avator)
                    .into(mHolder.d);
            mHolder.e.setText(info.getTitle());

            String currentStr = getSortKey(info);
            int pre = position - 1;
            String previousStr = pre >= 0 ? getSortKey(members.get(pre)) : "";
            // Uses the same header test as the constructor: a section's first row shows the header
            // and hides the divider line, and other rows do the reverse. Both branches set both
            // views because rows are reused.
            if (!currentStr.equals(previousStr)) {
                mHolder.a.setVisibility(View.VISIBLE);
                mHolder.j.setVisibility(View.GONE);
                mHolder.c.setText(currentStr);
            } else {
                mHolder.a.setVisibility(View.GONE);
                mHolder.j.setVisibility(View.VISIBLE);
            }
            // The checkbox is set from selectedIds on every bind, since a recycled row keeps the
            // last person's state.
            if (selectedIds.contains(info.getTimestamp())) {
                mHolder.g.setChecked(true);
            } else {
                mHolder.g.setChecked(false);
            }
            mHolder.f.setVisibility(View.GONE);
            // A new listener is made on each bind so it carries this row's id and holder.
            mHolder.i.setOnClickListener(new ItemClickListener(mHolder, info.getTimestamp()));

            return convertView;
        }

        private class ViewHolder {
            LinearLayout a;
            ImageView b;
            TextView c;
            ImageView d;
            TextView e;
            TextView f;
            CheckBox g;
            TextView h;
            LinearLayout i;
            View j;
        }

        class ItemClickListener implements View.OnClickListener {
            ViewHolder holder;
            Long memberId;

            public ItemClickListener(ViewHolder holder, Long memberId) {
                this.holder = holder;
                this.memberId = memberId;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Returns the tapped id as the "localid" extra with RESULT_OK, without touching
                // selectedIds.
                if (singleMode) {
                    Intent intent = new Intent();
                    intent.putExtra("localid", memberId);
                    setResult(Activity.RESULT_OK ,intent);
                    finish();
                    return;
                }
                // memberId is a Long, so remove(Object) is called and the id is removed by value,
                // not by index.
                if (selectedIds.contains(memberId)) {
                    holder.g.setChecked(false);
                    selectedIds.remove(memberId);
                } else {
                    holder.g.setChecked(true);
                    selectedIds.add(memberId);
                }
            }
        }
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        int itemId = item.getItemId();
        switch (itemId) {
            // Item id 0 is the confirm item from onCreateOptionsMenu. With no ids selected nothing
            // is saved and the page stays open.
            case 0:
                if (selectedIds.size() != 0) {
                    saveSelection();
                }
                break;
            case android.R.id.home:
                sendUpdateAndFinish();
                break;
        }
        // super is still called for both handled items.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(new Boolean(handled));
        return handled;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item exists only when several people can be chosen.
        if (!singleMode) {
            menu.add(0, 0, 0, "确定").setIcon(R.drawable.icon_duigou)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * addMembers holds ids selected now but not at load, and delMembers holds the reverse. For
     * example, initial {1,2} and selected {2,3} give add {3} and del {1}. Both lists are passed in
     * a single DAO call before returning RESULT_OK.
     */
    private void saveSelection() {
        ArrayList<Long> delMembers = new ArrayList<>();
        ArrayList<Long> addMembers = new ArrayList<>();
        for (Long lid : selectedIds) {
            boolean found = initialSelectedIds.contains(lid);
            if (!found) {
                addMembers.add(lid);
            }
        }
        for (Long lid : initialSelectedIds) {
            boolean found = selectedIds.contains(lid);
            if (!found) {
                delMembers.add(lid);
            }
        }
        com.talnedor.reminder.dao.ReminderDao.getInstance().updateGroupRelations(delMembers, addMembers, groupId);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    private class LetterListener implements MyGroupRightView.OnLetterChangedListener {
        @Override
        public void onLetterChanged(String letter) {
            // If the letter has no section, the list scrolls to the top and the overlay shows the
            // letter uppercased. Otherwise it jumps to the section's first row and shows the
            // stored key.
            int position = 0;
            String mySectionLetter = "";
            if (letterPositions.get(letter) != null) {
                position = letterPositions.get(letter);
                mySectionLetter = sectionLetters[position];
            } else {
                mySectionLetter = letter.toUpperCase();
            }
            listView.setSelection(position);
            overlay.setText(mySectionLetter);
            overlay.setVisibility(View.VISIBLE);
            // Dropping the pending hide restarts the 1.5 second timer, so the overlay stays up
            // while the finger moves between letters.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500);
        }
    }

    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            // GONE here and INVISIBLE at creation both keep the overlay hidden until the next
            // letter change.
            overlay.setVisibility(View.GONE);
        }
    }

    private void sendUpdateAndFinish() {
        // Broadcasts an update action, then finishes without setting a result, so the caller gets
        // the default RESULT_CANCELED.
        Intent intent = new Intent("com.octinn.person.update");
        sendBroadcast(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back skips super and goes through sendUpdateAndFinish, so the broadcast is sent before
        // the page closes.
        sendUpdateAndFinish();
    }

}
