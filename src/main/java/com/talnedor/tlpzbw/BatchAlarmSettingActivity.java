/*
 * Lists each stored person whose reminder is set, grouped under headers by how soon their birthday
 * is, and lets the user select rows and then either change or clear the reminder for all selected
 * people at once. LoadBirthdaysTask reads and filters the DAO off the UI thread and fills
 * BirthdayAdapter. The selectedBirthdays list is shared by the adapter, the row-click and
 * select-all handlers, and SaveRemindTask. Changing a reminder opens RemindDialog first and then
 * saves the chosen type through SaveRemindTask, while clearing saves the no-alarm value directly.
 */
package com.talnedor.tlpzbw;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.RemindDialog;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class BatchAlarmSettingActivity extends BaseActivity {

    ImageView checkAllView;

    ListView listView;

    /**
     * Selection matched with contains and remove, so it depends on Person equality; the adapter
     * reads it to draw check marks and SaveRemindTask writes every entry.
     */
    private ArrayList<Person> selectedBirthdays = new ArrayList<Person>();

    BirthdayAdapter adapter = new BirthdayAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batchalarm_layout);

        checkAllView = (ImageView) findViewById(R.id.checkall);
        setTitle("批量提醒设置");

        listView = (ListView) findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                VdsAgent.onItemClick(this, adapterView, view, position, id);
                Person birthday = (Person) adapter.getItem(position);
                // Tapping a row toggles it in the selection, then the buttons, the select-all icon
                // and the rows are redrawn to match.
                if (selectedBirthdays.contains(birthday)) {
                    selectedBirthdays.remove(birthday);
                } else {
                    selectedBirthdays.add(birthday);
                }

                updateActionButtons();
                // The select-all icon is lit only when the selection size equals the row count;
                // with an empty list both are 0, so it shows as lit.
                checkAllView.setBackgroundResource(selectedBirthdays.size() == adapter.getCount() ? R.drawable.icon_choose_enable
                        : R.drawable.icon_choose_disable);

                adapter.notifyDataSetChanged();
            }
        });

        checkAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // If any row is unselected, this selects every row; if all rows are already
                // selected, it clears the selection.
                if (selectedBirthdays.size() != adapter.getCount()) {
                    adapter.selectAll();
                } else {
                    selectedBirthdays.clear();
                    adapter.notifyDataSetChanged();
                }

                updateActionButtons();
                checkAllView.setBackgroundResource(selectedBirthdays.size() == adapter.getCount() ? R.drawable.icon_choose_enable
                        : R.drawable.icon_choose_disable);
            }
        });

        // Loading runs in the background, and updateActionButtons is called right away so both
        // buttons start in the grey look before data arrives.
        new LoadBirthdaysTask().execute();

        updateActionButtons();
    }

    class LoadBirthdaysTask extends AsyncTask<Void, Void, ArrayList<Person>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            // Keeps only people with a reminder set and stores each one's days-range label through
            // setCoverUrl, which getView later reads for the section headers.
            ArrayList<Person> reminders = ReminderDao.getInstance().getAll();
            ArrayList<Person> result = new ArrayList<Person>();
            for (Person birthday : reminders) {
                if (birthday.isRemindSet()) {
                    birthday.setCoverUrl(formatDaysRange(birthday));
                    result.add(birthday);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(ArrayList<Person> result) {
            super.onPostExecute(result);
            // A result that arrives after the activity began finishing is dropped before the
            // adapter is touched.
            if (isFinishing()) {
                return;
            }

            dismissLoading();
            // The adapter takes this list object itself instead of copying its contents.
            adapter.setBirthdays(result);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Buckets the days remaining: below 7 gives the week label, 7 to 29 the month label, and 30 or
     * more the last label; for example, 10 days falls in the month bucket, and a negative count
     * falls in the week bucket.
     */
    public String formatDaysRange(Person birthday) {
        int days = birthday.getDaysRemaining();
        if (days < 7) {
            return "一周内";
        }

        if (days < 30) {
            return "一个月内";
        }

        return "很久";
    }

    private void updateActionButtons() {
        final TextView doneView = (TextView) findViewById(R.id.remindSet);
        final TextView cancelView = (TextView) findViewById(R.id.dontremind);
        // Both buttons get the red look whenever the selection is non-empty; the listeners are
        // attached again on every call and check the selection themselves, so a grey button does
        // nothing when tapped.
        boolean isEnabled = selectedBirthdays.size() != 0;

        doneView.setTextColor(getResources().getColor(R.color.white));
        doneView.setBackgroundResource(isEnabled ? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);

        cancelView.setTextColor(getResources().getColor(R.color.white));
        cancelView.setBackgroundResource(isEnabled ? R.drawable.btn_red_selector : R.drawable.btn_grey_selector);

        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectedBirthdays.size() == 0) {
                    return;
                }

                applyReminder(false);
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (selectedBirthdays.size() == 0) {
                    return;
                }

                applyReminder(true);
            }
        });
    }

    /**
     * Clearing saves ALARM_NONE's ordinal at once. Setting first shows RemindDialog, prefilled
     * from a template Person whose flags combine the IN_ADVANCE_0, IN_ADVANCE_1 and IN_ADVANCE_7
     * masks, and saves the type the user picks.
     */
    private void applyReminder(final boolean isRemove) {
        Person birthday = new Person();
        birthday.setYear(2011);
        birthday.setMonth(10);
        birthday.setDay(06);
        int remindFlag = AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask()
                | AlarmOption.IN_ADVANCE_7.getMask();
        birthday.setRemindFlags(remindFlag);

        if (isRemove) {
            new SaveRemindTask(AlarmOption.ALARM_NONE.ordinal(), true).execute();
        } else {
            new RemindDialog(this, birthday, false).show(new RemindDialog.OnRemindSelectedListener() {

                @Override
                public void onRemindSelected(int which, int type) {
                    // isRemove is false on this path, so the task reports a change rather than a
                    // cancellation.
                    new SaveRemindTask(type, isRemove).execute();
                }
            });
        }
    }

    /**
     * Writes one reminder value to every selected person, both on the objects in memory and in the
     * database through a single updateReminders call, then redraws the list.
     */
    class SaveRemindTask extends AsyncTask<Void, Void, Void> {
        int remindType;
        boolean cancelAll;

        public SaveRemindTask(int type, boolean isRemove) {
            remindType = type;
            cancelAll = isRemove;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Updating the Person objects in place lets the rows' option text show the new value
            // without reloading from the DAO.
            for (Person birthday : selectedBirthdays) {
                birthday.setRemindFlags(remindType);
            }

            ContentValues values = new ContentValues();
            // The REMINDSET entry carries the new value that the DAO applies to the selected
            // people.
            values.put("REMINDSET", Integer.valueOf(remindType));
            ReminderDao.getInstance().updateReminders(selectedBirthdays, values, true, false);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            dismissLoading();

            if (cancelAll) {
                showShortToast("所选生日已取消提醒！");
            } else {
                showShortToast("所选生日提醒更改成功");
            }

            adapter.notifyDataSetChanged();
        }
    }

    class BirthdayAdapter extends BaseAdapter {
        ArrayList<Person> birthdays = new ArrayList<Person>();

        public void setBirthdays(ArrayList<Person> birthdays) {
            this.birthdays = birthdays;
        }

        public int getCount() {
            return birthdays.size();
        }

        public Object getItem(int location) {
            return birthdays.get(location);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the row view and its ViewHolder when convertView is given, so every field is set
         * on each call to overwrite what a recycled row showed.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            View view = null;
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.batchalarm_item, null);
                holder.indexText = (TextView) view.findViewById(R.id.index);
                holder.checkImage = (ImageView) view.findViewById(R.id.check);
                holder.avatarImage = (ImageView) view.findViewById(R.id.avatar);
                holder.nameText = (TextView) view.findViewById(R.id.name);
                holder.birthText = (TextView) view.findViewById(R.id.birth);
                holder.infoText = (TextView) view.findViewById(R.id.info);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            Person birthday = birthdays.get(position);

            holder.checkImage.setBackgroundResource(selectedBirthdays.contains(birthday) ? R.drawable.icon_choose_enable
                    : R.drawable.icon_choose_disable);
            // Loads the avatar from the person's local path with Glide, showing a placeholder
            // until it loads and centre-cropping it into the row.
            com.bumptech.glide.Glide.with(getApplicationContext()).load(birthday.getLocalPath()).placeholder(R.drawable.default_img)
                    .dontAnimate().centerCrop().into(holder.avatarImage);
            holder.nameText.setText(birthday.getTitle());
            holder.birthText.setText(birthday.getBirthText());

            // Puts a lunar or solar marker left of the birth text; setCompoundDrawables needs
            // explicit bounds, set here to the drawable's minimum size.
            int icon = birthday.isLunar() ? R.drawable.lunar_icon : R.drawable.solar_icon;
            Drawable drawable = getResources().getDrawable(icon);
            int width = drawable.getMinimumWidth();
            int height = drawable.getMinimumHeight();
            drawable.setBounds(0, 0, width, height);
            holder.birthText.setCompoundDrawables(drawable, null, null, null);

            holder.infoText.setText(describeRemindOptions(birthday));

            // Section header: shown only where the days range changes from the previous row
            holder.indexText.setText(birthday.getCoverUrl());
            // The first row always shows its header, and later rows hide it when the previous row
            // has the same label; two adjacent week-bucket rows show one header above the first,
            // so grouping holds only when equal labels are next to each other in the list.
            if (position == 0) {
                holder.indexText.setVisibility(View.VISIBLE);
            } else {
                Person prev = birthdays.get(position - 1);
                holder.indexText.setVisibility(prev.getCoverUrl().equals(birthday.getCoverUrl()) ? View.GONE
                        : View.VISIBLE);
            }
            return view;
        }

        /**
         * Replaces the shared selection with every row and redraws.
         */
        public void selectAll() {
            selectedBirthdays.clear();
            selectedBirthdays.addAll(birthdays);

            notifyDataSetChanged();
        }

        /**
         * Returns the no-reminder label when the flags are 0; otherwise it joins, with commas and
         * in enum order, the label of every AlarmOption whose mask bit is set, so flags holding
         * the IN_ADVANCE_1 and IN_ADVANCE_7 masks give those two labels.
         */
        public String describeRemindOptions(Person birthday) {
            StringBuilder builder = new StringBuilder();

            if (birthday.getRemindFlags() == 0) {
                return "不提醒";
            }

            ArrayList<String> optionList = new ArrayList<String>();
            for (AlarmOption option : AlarmOption.values()) {
                if ((birthday.getRemindFlags() & option.getMask()) != 0) {
                    optionList.add(option.getLabel());
                }
            }

            builder.append(StringUtils.join(optionList, ","));

            return builder.toString();
        }

        /**
         * Holds the row's child views so getView skips findViewById on recycled rows.
         */
        class ViewHolder {
            TextView indexText;
            ImageView checkImage;
            ImageView avatarImage;
            TextView nameText;
            TextView birthText;
            TextView infoText;
        }
    }
}
