/*
 * Shows the phone contacts that have birthdays as a sorted, letter-indexed, searchable checklist
 * and uploads the checked ones as reminders. The host switches screen states with showNoPermission
 * and showNoBirth, or feeds data through showBirths, which sorts the fragment's list, rebuilds
 * letterIndexMap and hands that same list object to BirthAdapter. The search header runs a
 * SearchTask over that list on each text change and swaps the adapter's data for the result, while
 * the side letter bar jumps by way of letterIndexMap. Selected and added flags live on the Person
 * objects themselves, so the adapter, the select-all icon and batchAdd all read one shared state.
 * showBirths does nothing until onCreateView has created the adapter.
 */
package com.talnedor.tlpzbw.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.ImportActivity;
import com.talnedor.tlpzbw.InviteAddBirthdayActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.SearchTask;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AxAscComparator;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.LetterListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImportHasBirthFragment extends BaseFragment {


    @BindView(R.id.listview)
    ListView listview;
    /**
     * Created in onCreateView; the public methods that use it check for null first, so calls made
     * before the view exists are ignored.
     */
    BirthAdapter adapter;
    @BindView(R.id.authButton)
    Button authButton;
    @BindView(R.id.a)
    LinearLayout a;
    @BindView(R.id.noPermissionLayout)
    LinearLayout noPermissionLayout;
    @BindView(R.id.noBirthLayout)
    LinearLayout noBirthLayout;
    @BindView(R.id.batchAdd)
    Button batchAdd;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.letter)
    LetterListView letter;
    @BindView(R.id.hintIndex)
    TextView hintIndex;
    @BindView(R.id.birthLayout)
    LinearLayout birthLayout;
    @BindView(R.id.manuaddButton)
    Button manuaddButton;
    @BindView(R.id.inviteButton)
    Button inviteButton;
    /**
     * Maps an index letter to the position of its first entry in the sorted list, counted without
     * the search header; rebuilt on each showBirths.
     */
    private HashMap<String, Integer> letterIndexMap = new HashMap<>();
    private String tag = "Import";
    LayoutInflater inflater;
    /**
     * The accumulated, sorted list. The adapter is given this same object, and searches run over
     * it, so clearing the query restores exactly this list.
     */
    ArrayList<Person> births = new ArrayList<>();
    ImportActivity.PermissionCallback authCallback;
    /**
     * The search in flight, if any; each new query cancels it before starting its own.
     */
    SearchTask searchTask;

    public static ImportHasBirthFragment newInstance() {
        ImportHasBirthFragment fragment = new ImportHasBirthFragment();
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View rootView = inflater.inflate(R.layout.import_hasbirth_layout, null);
        ButterKnife.bind(this, rootView);
        // The search header becomes list position 0, so adapter positions sit one row below list
        // positions, which is why the letter jump adds getHeaderViewsCount.
        final View headerView = inflater.inflate(R.layout.import_header_layout, null);
        final EditText searchEdit = (EditText) headerView.findViewById(R.id.search);
        final TextView cancelView = (TextView) headerView.findViewById(R.id.cancel);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the text fires onTextChanged with an empty string, which hides this
                // button and puts the full list back.
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });
        searchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows while the field holds any text.
                cancelView.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (StringUtils.isEmpty(s.toString())) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    // An empty query cancels any running search and shows the full list without
                    // starting a new task.
                    adapter.setData(births);
                    return;
                }

                if (searchTask != null) {
                    searchTask.cancel(true);
                }
                searchTask = new SearchTask(births, s.toString(), new SearchTask.SearchCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(ArrayList<Person> result) {
                        // The result can arrive after the screen has closed; the adapter is not
                        // touched then.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        adapter.setData(result);
                    }
                });
                searchTask.execute();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listview.addHeaderView(headerView);
        adapter = new BirthAdapter();
        listview.setAdapter(adapter);

        // Created on the UI thread here, so the hide runnable also runs on the UI thread.
        final Handler hintHandler = new Handler();
        final Runnable hideHint = new Runnable() {
            @Override
            public void run() {
                // The field is set to null on unbind, so a hide still pending at that point must
                // not touch it.
                if (hintIndex != null) {

                    hintIndex.setVisibility(View.GONE);
                }
            }
        };
        letter.setOnTouchingLetterChangedListener(new LetterListView.OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String s) {
                hintIndex.setVisibility(View.VISIBLE);
                hintIndex.setText(s);
                Log.e(tag, "onTouchingLetterChanged: ");

                // Letters with no entries only show the hint. Example: A at 0 and B at 3 with one
                // header; touching "B" selects list row 3 + 1 = 4.
                if (letterIndexMap != null && letterIndexMap.containsKey(s)) {
                    int index = letterIndexMap.get(s);
                    Log.e(tag, "onTouchingLetterChanged: " + index);
                    // Position 0 scrolls smoothly to the very top, which also brings the search
                    // header into view.
                    if (index == 0) {
                        listview.smoothScrollToPosition(0);
                    } else {
                        listview.setSelection(index + listview.getHeaderViewsCount());

                    }
                }
                // Removing the pending hide before posting a new one restarts the one-second
                // countdown, so the hint vanishes one second after the last letter change.
                hintHandler.removeCallbacks(hideHint);
                hintHandler.postDelayed(hideHint, 1000);
            }
        });
        return rootView;
    }

    public void refreshList() {
        if (adapter == null) {
            return;
        }
        adapter.notifyDataSetChanged();
    }

    @OnClick(R.id.batchAdd)
    public void batchAdd() {
        if (adapter == null) {
            return;
        }
        // Only entries that are checked and not yet added come back; with none, nothing is
        // uploaded and no loading dialog appears.
        final ArrayList<Person> selectedBirths = adapter.getSelectedBirths();
        if (selectedBirths == null || selectedBirths.size() == 0) {
            return;
        }
        for (Person b : selectedBirths) {
            // Every uploaded person gets the three advance-reminder options ORed into one bit
            // mask, replacing any flags it had.
            b.setRemindFlags(AlarmOption.IN_ADVANCE_0.getMask() | AlarmOption.IN_ADVANCE_1.getMask() | AlarmOption.IN_ADVANCE_7.getMask());
        }
        BuddiesHelper.getInstance().uploadBuddies(selectedBirths, new BuddiesHelper.StringListCallback() {


            @Override
            public void onSuccess(ArrayList<String> source) {
                dismissLoading();
                showToast("添加成功");
                // Tells ReminderDao that stored reminders have changed.
                ReminderDao.getInstance().notifyChanged();

                // Marked added only after a successful upload; getView then shows the done icon,
                // and these entries drop out of getSelectedBirths and isAllSelected.
                for (Person b : selectedBirths) {
                    b.setAdded(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }

            @Override
            public void onStart() {
                // Calls run onStart, then either onSuccess or onError, and both of those close the
                // loading dialog.
                showLoading("");
            }
        });

    }


    public void setAuthCallback(ImportActivity.PermissionCallback authCallback) {
        this.authCallback = authCallback;
    }

    @OnClick(R.id.authButton)
    public void auth() {
        if (authCallback != null) {
            authCallback.requestPermission();
        }
    }


    @OnClick(R.id.manuaddButton)
    public void manuAdd() {
        startActivity(new Intent(getContext(), AddBirthActivity.class));
    }

    @OnClick(R.id.inviteButton)
    public void invite() {
        // Without a login, a dialog is shown whose confirm button opens the login screen; its
        // cancel button has no listener.
        if (isLoggedIn()) {
            startActivity(new Intent(getContext(), InviteAddBirthdayActivity.class));
        } else {
            DialogUtils.showDialog(getActivity(), "", "需要先登录哦", "登录", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int index) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }, "算了", null);
        }
    }

    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {
        if (adapter == null) {
            return;
        }
        // The icon follows the state from before the toggle: if everything was selected, all get
        // deselected and the unselected image is shown.
        boolean isAllSelected = adapter.isAllSelected();
        if (isAllSelected) {
            adapter.deselectAll();
        } else {
            adapter.selectAll();
        }
        selectAll.setBackgroundResource(isAllSelected ? R.drawable.mind_service_unselected : R.drawable.mind_service_selected);
    }

    public void showNoPermission() {
        noBirthLayout.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);
    }

    public void showNoBirth() {
        noBirthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
    }

    public void showBirths(ArrayList<Person> births) {
        if (adapter == null) {
            return;
        }
        birthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
        // The empty-state layout follows the size of the accumulated list.
        this.births.addAll(births);
        noBirthLayout.setVisibility(this.births.size() == 0 ? View.VISIBLE : View.GONE);
        // Sorting must come before buildLetterIndex and before the adapter draws, because the
        // letter positions and the per-row letter headers both assume that entries sharing a
        // letter are adjacent.
        Collections.sort(this.births, new AxAscComparator());
        buildLetterIndex(this.births);
        // Passes the same list object, not a copy, so later searches and selections act on these
        // Person instances.
        adapter.setData(this.births);
        adapter.notifyDataSetChanged();

    }

    /**
     * Maps each index letter to the first adapter position carrying it. Earlier entries are cleared
     * first, and a letter keeps its earliest position.
     */
    private void buildLetterIndex(ArrayList<Person> persons) {
        if (persons == null) {
            return;
        }
        //添加索引
        letterIndexMap.clear();
        // Only the first occurrence is stored. Example: letters A, A, B give A→0 and B→2.
        for (int i = 0; i < persons.size(); i++) {
            Person p = persons.get(i);
            String letter = p.getIndexLetter();
            if (!letterIndexMap.containsKey(letter)) {
                letterIndexMap.put(letter, i);
            }
        }
        // Put after the loop, so it replaces any position that a "#" entry got; touching "#" then
        // calls setSelection(-1 + 1) with the one header, landing on the search header.
        letterIndexMap.put("#", -1);
    }

    class BirthAdapter extends BaseAdapter {
        ArrayList<Person> births = new ArrayList<>();

        private Map<Long, Bitmap> avatarCache = Collections.synchronizedMap(new HashMap<Long, Bitmap>());
        Drawable cloudDrawable;

        public BirthAdapter() {
            super();
            // Uses getActivity, so the adapter can only be built while the fragment is attached;
            // bounds are set because setCompoundDrawables draws with the bounds the drawable
            // already has.
            cloudDrawable = getActivity().getResources().getDrawable(R.drawable.cloud);
            cloudDrawable.setBounds(0, 0, cloudDrawable.getMinimumWidth(), cloudDrawable.getMinimumHeight());
        }

        /**
         * Stores the reference without copying; a null argument keeps the current data.
         */
        public void setData(ArrayList<Person> data) {
            if (data == null) {
                return;
            }
            this.births = data;
            notifyDataSetChanged();
        }

        public void selectAll() {
            if (births == null) {
                return;
            }
            for (Person b : births) {
                b.setSelected(true);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            if (births == null) {
                return;
            }
            for (Person b : births) {
                b.setSelected(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Entries already added are ignored, so an empty list, or one whose entries are all added,
         * gives true. Example: [added, selected, unselected] gives false.
         */
        public boolean isAllSelected() {
            if (births == null) {
                return false;
            }
            boolean isAllSelected = true;
            for (Person b : births) {
                if (b.isAdded()) {
                    continue;
                }
                if (!b.isSelected()) {
                    isAllSelected = false;
                }
            }
            return isAllSelected;
        }

        @Override
        public int getCount() {
            return births.size();
        }

        @Override
        public Object getItem(int position) {
            return births.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are just positions, so they change whenever the data is swapped.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.import_hasbirth_item_layout, null);
                holder = new ViewHolder();
                holder.checkBox = (ImageView) convertView.findViewById(R.id.checkBox);
                holder.indexView = (TextView) convertView.findViewById(R.id.index);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameTv);
                holder.avatar = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.phoneView = (TextView) convertView.findViewById(R.id.phoneTv);
                holder.birthView = (TextView) convertView.findViewById(R.id.birthTv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            Person birth = births.get(position);
            // A task starts on every bind; its onPreExecute resets the row to the default avatar
            // before the photo arrives.
            new AvatarLoadTask(birth.getContactId(), holder.avatar).execute();
            holder.nameView.setText(birth.getName());
            // The cloud icon appears at the end of the name only for entries whose source equals
            // "yab".
            holder.nameView.setCompoundDrawables(null, null, "yab".equals(birth.getSource()) ? cloudDrawable : null, null);
            holder.phoneView.setText(birth.getPhone());
            holder.indexView.setText(birth.getIndexLetter());
            // The letter label shows on the first row and wherever the letter differs from the row
            // above, so each group is labelled once.
            if (position == 0) {
                holder.indexView.setVisibility(View.VISIBLE);
            } else {
                String lastString = births.get(position - 1).getIndexLetter();
                String currentString = birth.getIndexLetter();
                if (lastString.equals(currentString)) {
                    holder.indexView.setVisibility(View.GONE);
                } else {
                    holder.indexView.setVisibility(View.VISIBLE);
                }
            }
            holder.birthView.setText(birth.getBirthText());
            holder.checkBox.setOnClickListener(new CheckClickListener(birth, holder));
            // An added entry shows the done icon whatever its selected flag is.
            if (birth.isAdded()) {
                holder.checkBox.setImageResource(R.drawable.e_duigou);
            } else {
                holder.checkBox.setImageResource(birth.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
            return convertView;
        }

        public ArrayList<Person> getSelectedBirths() {
            ArrayList<Person> result = new ArrayList<>();
            for (Person b : births) {
                // The selected flag can still be toggled on added entries, so this isAdded check
                // is what keeps them out of an upload.
                if (b.isSelected() && !b.isAdded()) {
                    result.add(b);
                }
            }
            return result;
        }

        class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
            long contactId;
            ImageView avatarView;

            AvatarLoadTask(long cId, ImageView v) {
                super();
                contactId = cId;
                avatarView = v;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avatarView.setImageBitmap(null);
                avatarView.setBackgroundResource(R.drawable.default_avator);
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                // Null results are cached as well, so containsKey, not a null check, decides
                // whether a contact's photo was already looked up.
                if (avatarCache.containsKey(contactId)) {
                    return avatarCache.get(contactId);
                } else {
                    // Once the fragment is detached there is no ContentResolver; the null returned
                    // here is then cached in onPostExecute.
                    if (getActivity() == null) {
                        return null;
                    }
                    return new ContactsHelper().getContactPhoto(getActivity().getContentResolver(), contactId);
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                // Runs on the UI thread while doInBackground reads on a worker thread, which is
                // why the cache is a synchronized map.
                avatarCache.put(contactId, bitmap);
                avatarView.setImageBitmap(bitmap);
            }
        }

        class ViewHolder {
            ImageView checkBox;
            TextView nameView;
            ImageView avatar;
            TextView phoneView;
            TextView indexView;
            TextView birthView;

        }

        class CheckClickListener implements View.OnClickListener {
            Person birth;
            ViewHolder holder;

            public CheckClickListener(Person p, ViewHolder holder) {
                this.birth = p;
                this.holder = holder;
            }

            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Toggles even for added entries; for those the icon below is left as the done
                // icon.
                birth.setSelected(!birth.isSelected());
                // The header icon is recomputed after every toggle so it matches the rows.
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);

                if (!birth.isAdded()) {
                    holder.checkBox.setImageResource(birth.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                }
            }
        }
    }
}
