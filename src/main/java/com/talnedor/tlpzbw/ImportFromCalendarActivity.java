/*
 * Lets the user pick people to import and uploads the picked ones through BuddiesHelper. The
 * people are either birthday events read from the phone calendar or anniversary entries passed in
 * through the intent. onCreate picks the mode: with no passed list it loads known people and runs
 * CalendarLoadTask, which fills FriendAdapter with calendar events not yet imported; otherwise it
 * shows the passed list at once and loads stored phone values for duplicate checks. Row clicks and
 * the select-all box fill the shared selected list, and the import menu item sends it either to a
 * RemindDialog and a bulk upload or to SaveTask. After a successful import the picked rows leave
 * the list, or the screen closes when every row was picked.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.BirthdayEventReader;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.tlpzbw.view.RemindDialog;

import java.util.ArrayList;

/**
 * isAnniversaryMode is set once in onCreate and decides the row text, the import path and whether
 * duplicate checks run.
 */
public class ImportFromCalendarActivity extends BaseActivity
{

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.layout_import_calendar);
                listView = (ListView) findViewById(R.id.lv_friends);
                selectAllBox = (CheckBox) findViewById(R.id.selectAll);
                selectAllBox.setOnCheckedChangeListener(selectAllListener);
                // A missing or empty extra means calendar mode; any non-empty list switches to
                // anniversary mode.
                ArrayList<Person> list = (ArrayList<Person>) getIntent().getSerializableExtra("annis");
                if (list == null || list.size() <= 0) {
                        setTitle("从手机日历导入");
                        // The people already known to the app are handed to CalendarLoadTask so it
                        // can hide calendar events imported earlier.
                        BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {
                                @Override public void onSuccess(ArrayList<Person> personBirthdays) {
                                        new CalendarLoadTask(personBirthdays).execute();
                                }

                                @Override public void onStart() {}
                        });
                }
                else {
                        // In this mode the rows show at once, and no empty view is ever shown,
                        // since the list is known to be non-empty.
                        isAnniversaryMode = true;
                        findViewById(R.id.noLayout).setVisibility(View.GONE);
                        this.setTitle("纪念日");
                        adapter = new FriendAdapter(list);
                        listView.setAdapter(adapter);
                        // Fills existingNames for checkDuplicate; until this task finishes,
                        // existingNames is still the empty list it started as.
                        new LoadExistingTask().execute();
                }
        }

        private CheckBox selectAllBox;
        /**
         * Checking the box selects every row and unchecking clears the selection; row clicks
         * detach this listener while they sync the box.
         */
        CompoundButton.OnCheckedChangeListener selectAllListener = new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
                {
                        // In calendar mode adapter stays null until CalendarLoadTask finds events,
                        // so taps before then, or after an empty result, do nothing.
                        if (adapter == null)
                                return;
                        if (isChecked)
                                adapter.selectAll();
                        else
                                adapter.deselectAll();
                }
        };

        /**
         * Opens the main screen with extras asking it to show its first page and the anniversary
         * section, then closes this screen.
         */
        public void gotoMainFrame()
        {
                Intent intent = new Intent();
                intent.setClass(this, MainFrameActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("position", 0);
                intent.putExtra("gotoAnni", true);
                this.startActivity(intent);
                finish();
        }

        /**
         * Holds the same Person objects as the adapter rows, so passing it to removeItems drops
         * exactly the picked rows.
         */
        ArrayList<Person> selected = new ArrayList<Person>();
        private boolean isAnniversaryMode = false;

        @Override
        public boolean onCreateOptionsMenu(Menu menu)
        {
                // Item id 0 is the one onOptionsItemSelected checks for.
                menu.add(0, 0, 0, "导入").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
                return super.onCreateOptionsMenu(menu);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item)
        {
                if (item.getItemId() == 0) {
                        // With nothing picked, neither upload path starts and only a toast is
                        // shown.
                        if (selected.size() == 0) {
                                showShortToast("未选择");
                                return false;
                        }
                        if (isAnniversaryMode) {
                                new SaveTask().execute();
                        }
                        else {
                                Person p = new Person();
                                // These fixed values form the starting person handed to
                                // RemindDialog. Its remind days, which the dialog's day boxes
                                // show, are the same three advance options that saveAnniversary
                                // sets on events.
                                p.setCreatedAt(2011);
                                p.setStep(10);
                                p.setRepeatType(6);
                                p.setRemindDays(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
                                new RemindDialog(this, p, false).show(new RemindDialog.OnRemindSelectedListener() {
                                        @Override
                                        public void onRemindSelected(int which, int alarm) {
                                                // The chosen calendar and days go to every selected
                                                // person before upload.
                                                for (Person item : selected) {
                                                        item.applyRemindMode(which);
                                                        item.setRemindMask(alarm);
                                                }
                                                // Sends the whole selection in one call; the list on
                                                // screen changes only in onSuccess, so a failed
                                                // upload keeps the rows and the selection for a
                                                // retry.
                                                BuddiesHelper.getInstance().uploadBuddies(selected, new BuddiesHelper.StringListCallback() {

                                                        @Override public void onStart() {}

                                                        @Override
                                                        public void onSuccess(ArrayList<String> result) {
                                                                ReminderDao.getInstance().notifyChanged();
                                                                // isAllSelected and removeItems must run before
                                                                // selected.clear(); after clearing, isAllSelected
                                                                // would compare zero to the row count and
                                                                // removeItems would remove nothing.
                                                                if (adapter.isAllSelected())
                                                                        finish();
                                                                else
                                                                        adapter.removeItems(selected);
                                                                selected.clear();
                                                                showShortToast("导入成功");
                                                        }

                                                        @Override public void onError(ApiException e) {
                                                                showShortToast("导入失败");
                                                        }
                                                });
                                        }
                                });
                        }
                }
                return super.onOptionsItemSelected(item);
        }

        /**
         * Saves each picked anniversary off the main thread behind a loading dialog, then returns
         * to the main screen.
         */
        class SaveTask extends AsyncTask<Void, Void, Void>
        {
                @Override
                protected void onPreExecute()
                {
                        super.onPreExecute();
                        showLoadingDialog("");
                }

                @Override
                protected Void doInBackground(Void... params)
                {
                        // Sort indices start at the current time and advance by two per person,
                        // as saveAnniversary gives the person index+1 and the event index+2.
                        // For example, with a start of 1000, the first person gets index 1002, so
                        // its timestamp is 1003 and its event's timestamp is 1004; the next
                        // person's are 1005 and 1006.
                        long sortindex = System.currentTimeMillis();
                        // saveAnniversary and its uploads are called from the background thread,
                        // one person after another in selection order.
                        for (Person p : selected) {
                                saveAnniversary(p, sortindex += 2);
                        }
                        return null;
                }

                protected void onPostExecute(Void v)
                {
                        super.onPostExecute(v);
                        dismissLoading();
                        // Skips touching the adapter and starting the next screen when the
                        // activity is already closing.
                        if (isFinishing())
                                return;

                        // Either branch is followed by gotoMainFrame, which starts the main screen
                        // and finishes this one.
                        if (adapter.isAllSelected())
                                finish();
                        else
                                adapter.removeItems(selected);
                        showShortToast("添加成功");
                        gotoMainFrame();
                };
        }
        /**
         * Phone values of stored reminders, checked against each person's first valid file URL.
         */
        private ArrayList<String> existingNames = new ArrayList<String>();

        /**
         * Returns false only when the person's first valid file URL is not among existingNames and
         * ReminderDao reports no same birthday. Otherwise it returns true, and if a stored
         * reminder matches that URL, it first copies that reminder's timestamp into p so the new
         * event links to it.
         */
        public boolean checkDuplicate(Person p)
        {
                if (!existingNames.contains(p.getFirstValidFileUrl()) && !ReminderDao.getInstance().hasSameBirthday(p))
                        return false;
                else {
                        // A match on birthday alone may find nothing here, and then p keeps its
                        // own timestamp.
                        ArrayList<Person> list = ReminderDao.getInstance().queryByPhone(p.getFirstValidFileUrl());
                        if (list != null && list.size() > 0) {
                                p.setTimestamp(list.get(0).getTimestamp());
                        }
                        return true;
                }
        }

        /**
         * Saves one picked person as a person record plus a linked anniversary event. sortIndex
         * comes from SaveTask, and the two timestamps are sortIndex+1 for the person and
         * sortIndex+2 for the event.
         */
        private void saveAnniversary(Person p, long sortIndex)
        {
                Person event = new Person();
                // Duplicates are not uploaded again; only their event is added.
                if (!checkDuplicate(p)) {
                        p.setMediaUrl("jnradd");
                        p.setSubType(1);
                        p.setTimestamp(sortIndex + 1);
                        // No callback is given for the person upload, so the list refresh relies
                        // on the event upload's onSuccess.
                        BuddiesHelper.getInstance().uploadBuddy(p, null);
                }
                event.setTitle("纪念日");
                event.setFlag(0);
                // The event takes its date stats from the person, and the adapter shows that date
                // text in this mode.
                event.copyStatsFrom(p.getStats());
                event.setAlarmMask(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
                // the event is linked to its person through the person's timestamp
                event.setMediaUrl(p.getTimestamp() + "");
                // Every event gets the same fixed sort index of 2; order between people comes from
                // the timestamps.
                event.setSortIndex(2);
                event.setSubType(1);
                event.setTimestamp(sortIndex + 2);
                BuddiesHelper.getInstance().uploadBuddy(event, new BuddiesHelper.StringListCallback() {

                        @Override public void onStart() {}

                        @Override
                        public void onSuccess(ArrayList<String> result) {
                                ReminderDao.getInstance().notifyChanged();
                        }

                        @Override public void onError(ApiException e) {}
                });

                // Tracked once per saved person, duplicates included.
                CommonUtils.trackEvent(this, "anniversary_Contacts", "save");
        }

        /**
         * Loads stored phone values into existingNames in the background; its pre- and
         * post-execute steps only call super.
         */
        class LoadExistingTask extends AsyncTask<Void, Void, Void>
        {

                @Override
                protected void onPreExecute()
                {
                        super.onPreExecute();

                }

                @Override
                protected Void doInBackground(Void... params)
                {
                        // Replaces the whole list reference rather than adding to the old one.
                        existingNames = ReminderDao.getInstance().getPhones();
                        return null;
                }

                protected void onPostExecute(Void v)
                {
                        super.onPostExecute(v);
                };
        }

        /**
         * Shown when calendar mode finds nothing to import; tapping it opens AddBirthActivity with
         * type 0 and closes this screen.
         */
        private void showEmptyView()
        {
                findViewById(R.id.noLayout).setVisibility(View.VISIBLE);
                findViewById(R.id.noLayout).setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v)
                        {
                                Intent intent = new Intent();
                                intent.setClass(ImportFromCalendarActivity.this, AddBirthActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                Bundle bundle = new Bundle();
                                bundle.putInt("type", 0);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                finish();
                        }
                });
        }

        /**
         * Reads birthday events from the phone calendar in the background and keeps those whose
         * title matches no person already imported from the calendar.
         */
        class CalendarLoadTask extends AsyncTask<Void, Void, ArrayList<Person>>
        {

                private ArrayList<Person> sourceBirthdays;

                @Override
                protected void onPreExecute()
                {
                        super.onPreExecute();

                        showLoadingDialog("");
                }

                @Override
                protected ArrayList<Person> doInBackground(Void... params)
                {
                        ArrayList<Person> birthdays = new ArrayList<Person>();
                        for (Person p : sourceBirthdays) {
                                // People whose media URL is "calendar" count as earlier calendar
                                // imports; all others play no part in the filter.
                                if ("calendar".equals(p.getMediaUrl()))
                                        birthdays.add(p);
                        }
                        BirthdayEventReader calendarReader = new BirthdayEventReader();
                        ArrayList<Person> fileBirthdays = calendarReader.readBirthdayEvents(ImportFromCalendarActivity.this);

                        // With no earlier imports the reader's result is returned as is, even
                        // null, and onPostExecute treats null as empty.
                        if (birthdays.size() == 0)
                                return fileBirthdays;

                        if (fileBirthdays == null || fileBirthdays.size() == 0) {
                                return new ArrayList<Person>();
                        }

                        // skip calendar events whose title was already imported from the calendar
                        ArrayList<Person> validCalendarEvents = new ArrayList<Person>();
                        // For example, with earlier imports titled A and events titled A and B,
                        // only B is kept; a title match drops every event with that title.
                        for (Person p : fileBirthdays) {
                                boolean dup = false;
                                for (Person p1 : birthdays) {
                                        if (p.getTitle().equals(p1.getTitle())) {
                                                dup = true;
                                                break;
                                        }
                                }
                                if (!dup) {
                                        validCalendarEvents.add(p);
                                }
                        }
                        return validCalendarEvents;
                }

                protected void onPostExecute(ArrayList<Person> validCalendarEvents)
                {
                        super.onPostExecute(validCalendarEvents);
                        dismissLoading();
                        // Nothing left to import shows the empty view and leaves adapter null.
                        if (validCalendarEvents == null || validCalendarEvents.size() == 0) {
                                showEmptyView();
                                return;
                        }

                        findViewById(R.id.noLayout).setVisibility(View.GONE);

                        adapter = new FriendAdapter(validCalendarEvents);
                        listView.setAdapter(adapter);
                };

                CalendarLoadTask(ArrayList<Person> personBirthdays)
                {
                        sourceBirthdays = personBirthdays;
                }
        }

        private ListView listView;
        private FriendAdapter adapter;

        /**
         * Binds Person rows to checkable list items, with the check state drawn from the
         * activity's selected list rather than stored per row.
         */
        class FriendAdapter extends BaseAdapter
        {

                /**
                 * Keeps the passed list itself, so removeItems also changes the caller's list.
                 */
                public FriendAdapter(ArrayList<Person> personBirthdays)
                {
                        items = personBirthdays;
                }

                /**
                 * Field initializers run before the constructor body, so this empty list is always
                 * replaced by the constructor argument.
                 */
                ArrayList<Person> items = new ArrayList<Person>();

                @Override
                public int getCount()
                {
                        return items.size();
                }

                @Override
                public Object getItem(int position)
                {
                        return items.get(position);
                }

                @Override
                public long getItemId(int position)
                {
                        // Positions are used as ids, so ids shift when removeItems drops rows.
                        return position;
                }

                @Override
                public View getView(int position, View convertView, ViewGroup parent)
                {
                        ViewHolder holder;

                        // A new row view is inflated only when none is recycled; its looked-up
                        // children are cached in a ViewHolder on the view's tag.
                        if (convertView == null) {
                                convertView = getLayoutInflater().inflate(R.layout.sns_item, null);
                                holder = new ViewHolder();
                                holder.checkBox = (CheckBox) convertView.findViewById(R.id.sns_item_checkbox);
                                holder.nameText = (TextView) convertView.findViewById(R.id.sns_item_name);
                                holder.avatar = (ImageView) convertView.findViewById(R.id.sns_item_avator);
                                holder.birthIcon = (ImageView) convertView.findViewById(R.id.iv_birth);
                                holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.sns_item);
                                holder.indexLayout = (LinearLayout) convertView.findViewById(R.id.sns_index_layout);
                                holder.birthdayText = (TextView) convertView.findViewById(R.id.userbirth);
                                holder.alreadyText = (TextView) convertView.findViewById(R.id.sns_already);
                                holder.checkArea = (LinearLayout) convertView.findViewById(R.id.check_area);

                                convertView.setTag(holder);
                        }
                        else {
                                holder = (ViewHolder) convertView.getTag();
                        }
                        // These settings are applied on every bind because recycled views may
                        // carry state from another row.
                        holder.checkArea.setGravity(Gravity.RIGHT);
                        holder.indexLayout.setVisibility(View.GONE);

                        holder.alreadyText.setVisibility(View.GONE);
                        Person item = items.get(position);
                        // Anniversary rows show a fixed title with the date text beneath; calendar
                        // rows show the event title and the display name.
                        holder.nameText.setText(isAnniversaryMode ? "纪念日" : item.getTitle());
                        holder.birthdayText.setText(isAnniversaryMode ? item.getStats().getDateText() : item.getDisplayName());
                        holder.birthIcon.setVisibility(isAnniversaryMode ? View.VISIBLE : View.GONE);
                        // Uses Person equality as selected.contains defines it, so the check mark
                        // follows the shared selection after each notifyDataSetChanged.
                        holder.checkBox.setChecked(selected.contains(item));

                        com.bumptech.glide.Glide.with(ImportFromCalendarActivity.this).load(item.getLocalPath()).placeholder(
                                        R.drawable.default_avator).into(holder.avatar);
                        // A new listener is bound on every call so a recycled view acts on the row
                        // it now shows, not on its earlier row.
                        holder.itemLayout.setOnClickListener(new ItemClickListener(item));
                        return convertView;
                }

                public void deselectAll()
                {
                        selected.clear();
                        notifyDataSetChanged();
                }

                public void removeItems(ArrayList<Person> items2)
                {
                        items.removeAll(items2);
                        notifyDataSetChanged();
                }

                public void selectAll()
                {
                        // Clearing first keeps selected free of duplicates when select-all is
                        // checked again.
                        selected.clear();
                        selected.addAll(items);
                        notifyDataSetChanged();
                }

                private boolean isAllSelected() {
                        // Compares counts only. That holds because selectAll and the click toggle
                        // keep selected to distinct rows of this list; an empty list with nothing
                        // picked counts as all selected.
                        return selected.size() == items.size();
                }

                class ItemClickListener implements View.OnClickListener
                {

                        public ItemClickListener(Person item)
                        {
                                super();
                                this.item = item;
                        }

                        private Person item = null;

                        @Override
                        public void onClick(View v)
                        {
                                // Toggles the row's membership; contains and remove use Person
                                // equality.
                                if (selected.contains(item))
                                        selected.remove(item);
                                else
                                        selected.add(item);
                                notifyDataSetChanged();
                                // update the select-all box without triggering its listener
                                selectAllBox.setOnCheckedChangeListener(null);
                                // Without detaching first, setChecked would fire
                                // selectAllListener. Unchecking one row out of a full selection
                                // would then clear the box, and deselectAll would wipe the
                                // remaining picks.
                                selectAllBox.setChecked(adapter.isAllSelected());
                                selectAllBox.setOnCheckedChangeListener(selectAllListener);
                        }
                }

                /**
                 * Caches row child views so each rebind skips findViewById.
                 */
                class ViewHolder
                {
                        public CheckBox checkBox;
                        public TextView nameText;
                        public ImageView avatar;
                        public ImageView birthIcon;
                        public LinearLayout itemLayout;
                        private LinearLayout indexLayout;
                        public TextView birthdayText;
                        private TextView alreadyText;
                        LinearLayout checkArea;
                }

        }
}
