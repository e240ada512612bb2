/*
 * Lets the user merge several duplicate Person records by choosing, for each field (name, avatar,
 * gender, birthday, phone, relation, note), which record's value to keep. Every choice is written
 * straight into mergeTarget, the first record passed in, and each group also preselects a default,
 * so the kept record is already filled once onCreate ends. Tapping the merge menu item starts
 * MergeTask. Its background step syncs every other record, points their memorials at the kept
 * record, uploads the kept record, and blocks on a semaphore until every callback has answered.
 * mergeFailed is shared between those callbacks and onPostExecute, which shows the result and
 * closes the screen on success.
 */
package com.talnedor.tlpzbw;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.talnedor.api.ApiException;
import com.talnedor.reminder.dao.RelationTitles;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Birthday;
import com.talnedor.app.entity.Person;
import com.talnedor.app.http.ImageManager;
import com.talnedor.app.utils.ImageUtils;
import com.talnedor.app.utils.ReminderDateComparator;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.TextLengthComparator;
import com.talnedor.app.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public class MergerBirthdayActivity extends BaseActivity {

    /**
     * The record that survives the merge. Each group's default pick and each row click overwrite
     * one of its fields, so its final state is the last choice made per field.
     */
    private Person mergeTarget;
    /**
     * Records from the intent extra "data". The first element is mergeTarget itself, so every
     * group also offers the kept record's own values.
     */
    private ArrayList<Person> birthdays;
    private LinearLayout container;
    /**
     * Volatile because callbacks and the worker thread write it, while onPostExecute reads it on
     * the main thread.
     */
    private volatile boolean mergeFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate and setContentView so the chosen theme applies to every
        // view inflated afterwards.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.merge_layout);

        container = (LinearLayout) findViewById(R.id.container);
        birthdays = (ArrayList<Person>) getIntent().getSerializableExtra("data");

        // On null or empty data, mergeTarget stays null and no groups are built.
        // onOptionsItemSelected checks for null, so the merge item then does nothing.
        if (birthdays == null || birthdays.size() == 0) {
            showShortToast("没有可以用来合并的数据。请反馈");
            return;
        }

        // The first record is the one the others are merged into
        mergeTarget = birthdays.get(0);
        setTitle("合并生日");

        buildGroups();
    }

    /**
     * The call order here is the on-screen order of the groups. Each call also sets its default
     * value on mergeTarget.
     */
    public void buildGroups() {

        addNameGroup();
        addAvatarGroup();
        addGenderGroup();
        addBirthdayGroup();
        addPhoneGroup();
        addRelationGroup();
        addNoteGroup();
    }

    public void addNameGroup() {

        View nameRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) nameRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) nameRoot.findViewById(R.id.group);
        name.setText("姓名");

        // The TreeSet removes duplicates by its comparator, not by equals. A person the comparator
        // ranks equal to one already added gets no row.
        TreeSet<Person> allNames = new TreeSet<Person>(new TextLengthComparator());
        // Maps a name's text to its row's checkbox. The default selection below looks a box up by
        // the chosen person's title.
        final HashMap<String, CheckBox> checked = new HashMap<String, CheckBox>();
        for (final Person p : birthdays) {

            String currentName = p.getTitle();
            if (allNames.contains(p)) {
                continue;
            }
            allNames.add(p);
            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            avatar.setVisibility(View.GONE);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            nameText.setText(currentName);

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);
            checkBox.setVisibility(View.VISIBLE);
            // The tag holds the name text. The click handler compares tags to find the clicked
            // row, so the group acts like a radio group: only the clicked box stays checked.
            checkBox.setTag(currentName);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (String name : checked.keySet()) {
                        CheckBox b = checked.get(name);
                        b.setChecked(b.getTag().equals(checkBox.getTag()));
                        // Copies the clicked row's name into the kept record.
                        mergeTarget.setTitle((String) checkBox.getTag());
                    }
                }
            });

            checked.put(currentName, checkBox);

            group.addView(item);
        }

        final Iterator<Person> iterator = allNames.iterator();

        // Select the first name in comparator order
        if (iterator.hasNext()) {
            Person next = iterator.next();
            if (checked.size() > 0) {
                // Checks the row of the first person in comparator order and makes that name the
                // default for the kept record.
                checked.get(next.getTitle()).setChecked(true);
                mergeTarget.setTitle(next.getTitle());
            }
        }

        // The name section is shown only if at least one row was built.
        if (allNames.size() > 0) {
            container.addView(nameRoot);
        }
    }

    public void addAvatarGroup() {
        View avatarRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) avatarRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) avatarRoot.findViewById(R.id.group);
        name.setText("头像");

        final HashMap<Integer, String> avatarsData = new HashMap<>();
        final ArrayList<CheckBox> list = new ArrayList<CheckBox>();
        for (final Person p : birthdays) {
            // Avatar URLs are de-duplicated by String.hashCode. Two different URLs with the same
            // hash collapse into the row of the first.
            if (avatarsData.containsKey(p.getLinkUrl().hashCode())) {
                continue;
            }
            avatarsData.put(p.getLinkUrl().hashCode(), p.getLinkUrl());
            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            final ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            nameText.setVisibility(View.GONE);

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);

            // The image loads asynchronously and the listener fills in this row's ImageView.
            // Volley can call onResponse at once with a null bitmap before the real one arrives,
            // which is why the null branch shows the default avatar.
            ImageManager.getInstance().loadImage(p.getLinkUrl(), new ImageLoader.ImageListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Log.e("centerFragment", "onError");
                    avatar.setImageBitmap(defaultAvatar());
                }

                @Override
                public void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                    if (imageContainer.getBitmap() != null) {
                        Bitmap bitmap = imageContainer.getBitmap();
                        avatar.setImageBitmap(ImageUtils.toCircle(bitmap));
                    } else {
                        avatar.setImageBitmap(defaultAvatar());
                    }
                }
            });

            // The checkbox id is the URL hash. It is used both to find the clicked row and to look
            // the URL up in avatarsData, so the box loses its layout id.
            checkBox.setId(p.getLinkUrl().hashCode());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox checkBox : list) {
                        checkBox.setChecked(checkBox.getId() == v.getId());
                        // Copies the URL of the clicked row into the kept record.
                        mergeTarget.setLinkUrl(avatarsData.get(v.getId()));
                    }
                }
            });

            list.add(checkBox);

            group.addView(item);
        }

        //Select  first meaningful avatar
        if (list.size() > 0) {
            // The first row belongs to the first distinct URL in input order, which is
            // mergeTarget's own avatar.
            list.get(0).setChecked(true);
            mergeTarget.setLinkUrl(avatarsData.get(list.get(0).getId()));
        }

        if (avatarsData.size() > 0) {
            container.addView(avatarRoot);
        }
    }

    /**
     * Decodes the bundled default drawable on each call and crops it to a circle, matching how
     * loaded avatars are shown.
     */
    private Bitmap defaultAvatar() {
        Bitmap mBitmap = BitmapFactory.decodeResource(
                MyApplication.getInstance().getResources(), R.drawable.default_avator);
        return ImageUtils.toCircle(mBitmap);
    }

    public void addGenderGroup() {
        View genderRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) genderRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) genderRoot.findViewById(R.id.group);
        name.setText("性别");

        ArrayList<Integer> added = new ArrayList<>();
        final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

        for (final Person p : birthdays) {
            // States are de-duplicated through boxed Integer equality, so each distinct state gets
            // exactly one row.
            if (added.contains(p.getState())) {
                continue;
            }
            added.add(p.getState());

            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            final ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            final TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);

            avatar.setVisibility(View.GONE);

            // State 0 is labelled female and any other value male.
            nameText.setText(p.getState() == 0 ? "女" : "男");

            // The checkbox id is the state value, so clicking a row writes that value into
            // mergeTarget.setState.
            checkBox.setId(p.getState());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(cb.getId() == checkBox.getId());
                        mergeTarget.setState(checkBox.getId());
                    }
                }
            });

            checkBoxes.add(checkBox);

            group.addView(item);
        }

        // Prefer the entry with state 0, otherwise select the first one
        boolean updated = false;
        // Example: states arrive as [1, 0]. Rows are built as index 0 with id 1 and index 1 with
        // id 0. The loop stops at index 1, checks it and sets state 0.
        for (int i = 0; i < checkBoxes.size(); i++) {
            final CheckBox checkBox = checkBoxes.get(i);
            if (checkBox.getId() == 0) {

                checkBoxes.get(i).setChecked(true);
                mergeTarget.setState(checkBoxes.get(i).getId());
                updated = true;
                break;
            }
        }

        if (checkBoxes.size() > 0 && !updated) {
            checkBoxes.get(0).setChecked(true);
            mergeTarget.setState(checkBoxes.get(0).getId());
        }
        // Added without a size check. Every record adds a state and the list is known to be
        // non-empty, so this group always has at least one row.
        container.addView(genderRoot);
    }

    public void addBirthdayGroup() {

        View birthdayRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) birthdayRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) birthdayRoot.findViewById(R.id.group);
        name.setText("生日");

        TreeSet<Person> allBirthday = new TreeSet<Person>(new ReminderDateComparator());
        final HashMap<String, CheckBox> checked = new HashMap<String, CheckBox>();
        for (final Person p : birthdays) {

            // Takes a Birthday snapshot per person. Its date text is the duplicate key, and the
            // snapshot itself becomes the row's tag.
            Birthday stats = p.snapshotStats();

            // Skips people without a birthday and any whose date text already has a row.
            if (!p.hasBirthday() || checked.containsKey(stats.getDateText())) {
                continue;
            }

            // Added to the TreeSet only after the checks above, so the set's first element is
            // always a person that has a row. If the comparator ranks two different dates equal,
            // the set keeps only one of them while both still get rows.
            allBirthday.add(p);
            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            avatar.setVisibility(View.GONE);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            // Lunar birthdays show getDisplayName, others show getCover.
            nameText.setText(p.isLunar() ? p.getDisplayName() : p.getCover());

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);
            checkBox.setVisibility(View.VISIBLE);
            // The tag holds the whole snapshot. Rows are matched with Birthday.equals, and a click
            // hands that snapshot to copyStatsFrom.
            checkBox.setTag(stats);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (String s : checked.keySet()) {
                        CheckBox b = checked.get(s);
                        b.setChecked(b.getTag().equals(checkBox.getTag()));
                    }
                    // Choosing a row copies the whole Birthday snapshot into the kept record, not
                    // just the date text shown.
                    mergeTarget.copyStatsFrom((Birthday) checkBox.getTag());
                }
            });

            checked.put(stats.getDateText(), checkBox);

            group.addView(item);
        }

        Iterator<Person> iterator = allBirthday.iterator();

        // Select the first birthday in comparator order
        if (iterator.hasNext()) {
            Person next = iterator.next();
            if (checked.size() > 0) {
                // Looks up the checkbox by the date text of the first person in comparator order,
                // and copies a fresh snapshot of that person into the kept record.
                checked.get(next.snapshotStats().getDateText()).setChecked(true);
                mergeTarget.copyStatsFrom(next.snapshotStats());
            }
        }

        // The birthday section is hidden when no record has a birthday.
        if (allBirthday.size() > 0) {
            container.addView(birthdayRoot);
        }
    }

    public void addPhoneGroup() {
        View phoneRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) phoneRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) phoneRoot.findViewById(R.id.group);
        name.setText("手机号");

        final HashMap<Integer, String> phones = new HashMap<>();
        final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();
        for (final Person p : birthdays) {

            // The value is trimmed before validation and hashing, so numbers that differ only by
            // surrounding spaces count as duplicates.
            String phone = p.getFirstValidFileUrl().trim();
            // Only values that StringUtils accepts as mobile numbers get a row. Duplicates are
            // detected by String.hashCode, as with avatars.
            if (!StringUtils.isValidMobile(phone) || phones.containsKey(phone.hashCode())) {
                continue;
            }

            phones.put(phone.hashCode(), phone);

            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            avatar.setVisibility(View.GONE);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            nameText.setText(phone);

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);
            checkBox.setVisibility(View.VISIBLE);
            // The checkbox id is the number's hash, which is also the key into phones used by the
            // click handler.
            checkBox.setId(phone.hashCode());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(cb.getId() == v.getId());
                        // Replaces the kept record's number with the one from the clicked row.
                        mergeTarget.setSingleFileUrl(phones.get(v.getId()));
                    }
                }
            });

            checkBoxes.add(checkBox);

            group.addView(item);
        }

        // Select the first phone number
        if (checkBoxes.size() > 0) {
            // Defaults to the first valid number in input order.
            checkBoxes.get(0).setChecked(true);
            mergeTarget.setSingleFileUrl(phones.get(checkBoxes.get(0).getId()));
        }

        if (phones.size() > 0) {
            container.addView(phoneRoot);
        }
    }

    public void addRelationGroup() {

        View relationRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) relationRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) relationRoot.findViewById(R.id.group);
        name.setText("关系");

        final ArrayList<Integer> relations = new ArrayList<>();
        final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

        // Gives the relation label for a flag. Flags it has no title for are left out of the
        // group.
        RelationTitles titles = new RelationTitles();
        for (final Person p : birthdays) {

            int flag = p.getFlag();
            // Skips flags without a title and flags already listed, so each distinct known
            // relation gets one row.
            if (!titles.hasTitle(flag) || relations.contains(flag)) {
                continue;
            }

            relations.add(flag);

            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            avatar.setVisibility(View.GONE);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            // The label is built from both the flag and the person, so the text shown is that of
            // the first person seen with this flag.
            nameText.setText(titles.getTitleFor(flag, p));

            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);
            checkBox.setVisibility(View.VISIBLE);

            // The checkbox id is the flag, and a click writes that id back with setFlag.
            checkBox.setId(flag);
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(cb.getId() == v.getId());
                        mergeTarget.setFlag(v.getId());
                    }
                }
            });

            checkBoxes.add(checkBox);

            group.addView(item);
        }

        // Select the first relation
        if (checkBoxes.size() > 0) {
            checkBoxes.get(0).setChecked(true);
            // Defaults to the first listed relation, which is mergeTarget's own flag whenever that
            // flag has a title.
            mergeTarget.setFlag(checkBoxes.get(0).getId());
        }

        if (relations.size() > 0) {
            container.addView(relationRoot);
        }
    }

    public void addNoteGroup() {

        View noteRoot = getLayoutInflater().inflate(R.layout.merge_group, null);
        TextView name = (TextView) noteRoot.findViewById(R.id.title);
        LinearLayout group = (LinearLayout) noteRoot.findViewById(R.id.group);
        name.setText("备注");

        final HashMap<Integer, String> notes = new HashMap<>();
        final ArrayList<CheckBox> checkBoxes = new ArrayList<CheckBox>();

        int max = 0;
        for (final Person p : birthdays) {

            String note = p.getDescription();
            // Records without a note get no row, so an empty note can never be chosen.
            if (StringUtils.isEmpty(note)) {
                continue;
            }

            if (note.length() > max) {
                max = note.length();
            }

            // Unlike the other groups, repeated notes are not skipped. Each gets its own row, but
            // rows with the same text share one id, so they check and uncheck together.
            notes.put(note.hashCode(), note);
            View item = getLayoutInflater().inflate(R.layout.merge_item, null);

            ImageView avatar = (ImageView) item.findViewById(com.netease.nim.uikit.R.id.avatar);
            avatar.setVisibility(View.GONE);

            TextView nameText = (TextView) item.findViewById(R.id.name_desc);
            nameText.setText(note);
            final CheckBox checkBox = (CheckBox) item.findViewById(R.id.button);
            // The id is the note's hash and the key into notes used on click.
            checkBox.setId(note.hashCode());
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (CheckBox cb : checkBoxes) {
                        cb.setChecked(cb.getId() == v.getId());
                        mergeTarget.setDescription(notes.get(v.getId()));
                    }
                }
            });
            if (checkBoxes.size() > 0)
                checkBoxes.get(0).setChecked(true);


            checkBoxes.add(checkBox);

            group.addView(item);
        }

        // Select the first note
        if (checkBoxes.size() > 0) {
            // Defaults to the first non-empty note in input order.
            checkBoxes.get(0).setChecked(true);
            mergeTarget.setDescription(notes.get(checkBoxes.get(0).getId()));
        }

        if (notes.size() > 0) {
            container.addView(noteRoot);
        }
    }

    /**
     * Runs on MergeTask's worker thread. Since the callbacks arrive on the main thread, calling
     * this there would block the releases and always end in the timeout.
     */
    public void mergeRecords() {

        // Each call below answers later, once, on the main thread; its callback releases a permit.
        final Semaphore finished = new Semaphore(0);
        // Counts every request issued, so the final wait asks for exactly that many permits.
        int calls = 0;
        ArrayList<Person> myMemorials = new ArrayList<Person>();
        for (Person p : birthdays) {
            // Records are identified by timestamp, so the kept record is neither synced nor
            // searched for memorials here.
            if (p.getTimestamp() == mergeTarget.getTimestamp()) {
                continue;
            }

            // Memorials are found by the merged record's timestamp as a string, and are collected
            // before any re-linking starts.
            ArrayList<Person> memorialsByUid = ReminderDao.getInstance().getMemorialsByUid("" + p.getTimestamp());
            if (memorialsByUid != null && memorialsByUid.size() > 0) {
                myMemorials.addAll(memorialsByUid);
            }
            BuddiesHelper.getInstance().syncBuddy(p, new BuddiesHelper.SyncCallback() {
                @Override
                public void onSuccess() {
                    ReminderDao.getInstance().notifyChanged();
                    // A permit released before tryAcquire begins is kept, so callbacks that answer
                    // early are still counted.
                    finished.release();
                }

                @Override
                public void onError(ApiException e) {
                    mergeFailed = true;
                    finished.release();
                }

                @Override
                public void onStart() {

                }
            });
            calls++;
        }

        // Re-link the merged records' memorials to the kept record
        for (Person memorial : myMemorials) {
            // Points each memorial at the kept record by storing the kept record's timestamp as a
            // string.
            memorial.setMediaUrl("" + mergeTarget.getTimestamp());
            BuddiesHelper.getInstance().uploadSingleBuddy(memorial, new BuddiesHelper.ActionCallback() {
                @Override
                public void onSuccess() {
                    ReminderDao.getInstance().notifyChanged();
                    finished.release();
                }

                @Override
                public void onError(ApiException e) {
                    mergeFailed = true;
                    finished.release();
                }

                @Override
                public void onStart() {

                }
            });
            calls++;
        }

        // Uploads the kept record with every field chosen in the groups above.
        BuddiesHelper.getInstance().uploadSingleBuddy(mergeTarget, new BuddiesHelper.ActionCallback() {
            @Override
            public void onSuccess() {
                ReminderDao.getInstance().notifyChanged();
                finished.release();
            }

            @Override
            public void onError(ApiException e) {
                mergeFailed = true;
                finished.release();
            }

            @Override
            public void onStart() {

            }
        });
        calls++;

        // onPostExecute reads mergeFailed, so the task waits for every answer. One that does not
        // come within a minute counts as a failure.
        try {
            // Example: two other records and one memorial give calls = 2 + 1 + 1 = 4. The method
            // returns only after four releases or after sixty seconds.
            if (!finished.tryAcquire(calls, 60, TimeUnit.SECONDS)) {
                mergeFailed = true;
            }
        } catch (InterruptedException e) {
            // An interrupt is treated like a timeout, so the task reports failure instead of
            // success.
            mergeFailed = true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Id 0 is the merge item added in onCreateOptionsMenu. The null check covers the early
        // return in onCreate.
        if (item.getItemId() == 0 && mergeTarget != null) {
            // A new cached thread pool runs the task instead of AsyncTask's serial executor, so a
            // blocked mergeRecords cannot hold up other AsyncTasks.
            new MergeTask().executeOnExecutor(Executors.newCachedThreadPool());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Id 0 is what onOptionsItemSelected checks to start the merge.
        menu.add(Menu.NONE, 0, Menu.NONE, "合并")
                .setIcon(R.drawable.icon_duigou)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    class MergeTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog("正在合并...");
            // Reset on the main thread before doInBackground starts, so a failure from an earlier
            // attempt does not carry over into this one.
            mergeFailed = false;
        }

        protected Void doInBackground(Void... params) {
            mergeRecords();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissLoading();
            // On failure the screen stays open with the user's choices intact, so the merge can be
            // tried again.
            if (mergeFailed) {
                showShortToast("合并失败");
                return;
            }
            showShortToast("合并完成");
            // Only a complete merge returns RESULT_OK to the caller before closing the screen.
            setResult(RESULT_OK);
            finish();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
