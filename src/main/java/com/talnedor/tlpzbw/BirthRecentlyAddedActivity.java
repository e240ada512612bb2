/*
 * Lists the birthdays whose uuids arrive in the "recentlyAddeds" intent extra. loadAddedBirthdays
 * looks up each uuid in ReminderDao and skips any that are no longer found. It then sorts the rest
 * with ReminderSortComparator and installs a fresh adapter over the shared birthdays list. Tapping
 * a row opens BirthdayDetailActivity with request code 1, and the result handler reloads from the
 * same extra, so changes appear on return.
 */
package com.talnedor.tlpzbw;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.ReminderSortComparator;
import com.talnedor.app.utils.StringUtils;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;

public class BirthRecentlyAddedActivity extends BaseActivity {
    @BindView(R.id.list_added)
    ListView listAdded;

    /**
     * Backing list read by the adapter; it is cleared and refilled on every load.
     */
    private ArrayList<Person> birthdays = new ArrayList<Person>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recently_added);
        ButterKnife.bind(this);

        setTitle("最近添加的生日");

        loadAddedBirthdays();
    }

    private void loadAddedBirthdays() {
        ArrayList<String> addeds = (ArrayList<String>) getIntent().getSerializableExtra("recentlyAddeds");
        // A missing or empty extra shows a toast and returns before clear. On a reload, the
        // previous rows therefore stay.
        if(addeds == null || addeds.size() == 0) {
            showShortToast("没有最近添加的生日");
            return;
        }

        birthdays.clear();
        ReminderDao dao = ReminderDao.getInstance();
        for(String uuid : addeds) {
            Person person = dao.findByUuid(uuid);
            if(person != null) {
                // Every person loaded here is set to type 0 before being sorted and shown.
                person.setType(0);
                birthdays.add(person);
            }
        }

        // Adapter positions follow the comparator's order, not the order of uuids in the extra.
        Collections.sort(birthdays, new ReminderSortComparator());

        listAdded.setAdapter(new RecentlyAddedAdapter());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Code 1 is the one used when opening the detail screen; the list is rebuilt whatever the
        // result code is.
        if(requestCode == 1) {
            loadAddedBirthdays();
        }
    }

    class ViewHolder {
        ImageView icon;
        TextView title;
        TextView date;
        TextView count;
        LinearLayout container;
    }

    class RecentlyAddedAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return birthdays.size();
        }

        @Override
        public Object getItem(int position) {
            return birthdays.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The first inflation caches the child views in the tag; recycled rows reuse them
            // without further lookups.
            if(convertView == null) {
                convertView = View.inflate(BirthRecentlyAddedActivity.this, R.layout.news_birth_future, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.date = (TextView) convertView.findViewById(R.id.date);
                holder.count = (TextView) convertView.findViewById(R.id.count);
                holder.container = (LinearLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Person person = birthdays.get(position);
            String path = person.getLocalPath();
            // A locally stored image path is preferred. Otherwise AvatarUrlResolver supplies a URL
            // keyed by the person's unique key, and default_avator shows while it loads.
            if(StringUtils.isEmpty(path)) {
                path = AvatarUrlResolver.getInstance().getAvatarUrlForId(person.getUniqueKey());
            }
            Glide.with(BirthRecentlyAddedActivity.this)
                    .load(path).crossFade().placeholder(R.drawable.default_avator)
                    .into(holder.icon);

            holder.title.setText(person.getTitle());

            // Cleared first, because a recycled row would otherwise keep the previous person's
            // date when no stats are available.
            holder.date.setText("");
            // A lunar birthday shows the lunar form of the snapshot stats; any other shows the
            // solar date as a Chinese string. Each is skipped if the stats or the converted date
            // is null.
            if(person.isLunarBirthday()) {
                if(person.snapshotStats() != null && person.snapshotStats().toLunar() != null) {
                    holder.date.setText(person.snapshotStats().toLunar().formatDate());
                }
            } else {
                if(person.snapshotStats() != null && person.snapshotStats().toSolar() != null) {
                    holder.date.setText(person.snapshotStats().toSolar().toChineseString());
                }
            }

            holder.count.setText("" + person.getCount());

            // A new listener is attached on every bind and captures this row's person, so a
            // recycled row opens the right detail.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        Intent intent = new Intent();
                        intent.setClass(BirthRecentlyAddedActivity.this, BirthdayDetailActivity.class);
                        intent.putExtra("uuid", person.getUniqueKey());
                        // Request code 1 links back to onActivityResult, which reloads the list.
                        startActivityForResult(intent, 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return convertView;
        }
    }
}
