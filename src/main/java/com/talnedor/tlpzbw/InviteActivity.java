/*
 * Lists the device's phone contacts under letter sections and lets the user invite each one by SMS
 * or a share helper. Contacts load asynchronously through QueryHandler on each resume, while
 * search text runs a synchronous filtered query; both end in readContactsFromCursor, which builds
 * rows keyed name, data1, sort_key and raw_contact_id for a new ContactAdapter. Each adapter
 * rebuilds letterIndexes and sectionLetters, which LetterTouchListener uses to jump the list and
 * flash a letter overlay. Rows are labelled from registeredUids and invitedPhones. A click checks
 * login, asks BirthdayApi, then offers invite channels or records the contact as registered.
 */
package com.talnedor.tlpzbw;

import android.annotation.SuppressLint;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BannerHelper;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.SortKeyComparator;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.app.utils.WeChatShareHelper;
import com.talnedor.tlpzbw.view.MyLetterListView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InviteActivity extends BaseActivity {
    /**
     * Adapter over contact rows already sorted by sort key, so rows with the same section letter
     * sit next to each other.
     */
    class ContactAdapter extends BaseAdapter {
        private List<ContentValues> items;

        /**
         * Besides storing the list, it replaces the activity-wide letterIndexes and
         * sectionLetters, so the letter bar always points into the list this adapter shows. A null
         * list leaves both fields as they were.
         */
        public ContactAdapter(List<ContentValues> items) {
            this.items = items;

            if (items == null) return;
            String lastLetter = " ";

            letterIndexes = new HashMap<>();
            sectionLetters = new String[items.size()];
            // Marks the first row of each run of equal section letters. For sort keys "anna",
            // "ben", "bob" the letters are A, B, B, so letterIndexes gets A->0 and B->1, and
            // sectionLetters holds A at 0, B at 1 and null at 2.
            for (int i = 0; i < items.size(); i++) {
                String letter = getSectionLetter(items.get(i).getAsString("sort_key"));

                String prevLetter = (i - 1 >= 0) ? getSectionLetter(items.get(i - 1).getAsString("sort_key")) : " ";
                if (!prevLetter.equals(letter)) {
                    lastLetter = getSectionLetter(items.get(i).getAsString("sort_key"));
                    letterIndexes.put(lastLetter, i);
                    sectionLetters[i] = lastLetter;
                }
            }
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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            if (convertView == null) {
                holder = new ViewHolder();
                view = getLayoutInflater().inflate(R.layout.invite_item, null);

                holder.avatar = (ImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.statusButton = (TextView) view.findViewById(R.id.button);
                holder.indexView = (TextView) view.findViewById(R.id.index);
                holder.divider = view.findViewById(R.id.line);
                holder.layout = (LinearLayout) view.findViewById(R.id.item);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                view = convertView;
            }

            // Uses the same run test as the constructor. The section header shows only on a row
            // whose letter differs from the row above it, and the divider line is hidden there.
            String lastLetter = " ";
            String letter = getSectionLetter(items.get(position).getAsString("sort_key"));
            String prevLetter = (position - 1 >= 0) ? getSectionLetter(items.get(position - 1).getAsString("sort_key")) : " ";

            if (!prevLetter.equals(letter)) {
                holder.indexView.setVisibility(View.VISIBLE);
                lastLetter = getSectionLetter(items.get(position).getAsString("sort_key"));
                holder.indexView.setText(lastLetter);
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
                holder.indexView.setVisibility(View.GONE);
            }

            ContentValues values = items.get(position);
            String name = values.getAsString("name");
            String phone = values.getAsString("data1");
            holder.nameView.setText(name);

            // Registered phones take precedence over invited ones. Such rows get a grey label and
            // no click listener on the row layout, so no invite starts from them.
            if (registeredUids.contains(phone)) {
                holder.statusButton.setText("已经是塔罗牌占卜屋用户");
                holder.statusButton.setBackgroundColor(getResources().getColor(R.color.grey));
                holder.layout.setOnClickListener(null);
            } else {
                // Every other row gets a fresh listener on each bind, carrying this row's values
                // and holder. The label turns grey once the phone is in invitedPhones.
                boolean invited = invitedPhones.contains(phone);
                holder.statusButton.setText(invited ? "已邀请" : "邀请");
                holder.statusButton.setBackgroundColor(invited ? getResources().getColor(R.color.grey) : Color.parseColor("#24BDD9"));
                holder.layout.setOnClickListener(new ContactClickListener(values, holder));
            }

            return view;
        }
    }

    /**
     * Per-row click handler. It keeps the holder so the server result can restyle that row's
     * label.
     */
    class ContactClickListener implements View.OnClickListener {
        ContentValues values;
        ViewHolder holder;

        public ContactClickListener(ContentValues values, ViewHolder holder) {
            this.values = values;
            this.holder = holder;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The phone was normalised by StringUtils.extractPhone in readContactsFromCursor. It
            // is the same form that is stored in invitedPhones and compared against
            // registeredUids.
            final String phone = values.getAsString("data1");
            final boolean loggedIn = AppPrefs.getUserAccount(getApplicationContext()).isLoggedIn();

            // Logged-in users go through the server check. A phone already invited in this session
            // is rejected locally, without a request.
            if (loggedIn) {
                if (invitedPhones.contains(phone)) {
                    showShortToast("已经邀请过了");
                } else {
                    BirthdayApi.inviteByPhone(phone, new ResultCallback<ParamRequest>() {
                        @Override
                        public void onError(ApiException exception) {
                            dismissLoading();
                            showShortToast(exception.getMessage());
                        }

                        @Override
                        public void onStart() {
                            showLoadingDialog("请稍候...");
                        }

                        @Override
                        public void onResult(int resultCode, ParamRequest params) {
                            dismissLoading();

                            if (values == null) {
                                showShortToast("出了点错,重试一下吧^_^");
                                return;
                            }
                            int status = Integer.valueOf(params.getParam("status"));
                            if (status == 0) {
                                showInviteOptions(holder, phone);
                            } else {
                                showShortToast("抱歉对方已经是塔罗牌占卜屋用户，换个人邀请吧");
                                registeredUids.add(phone);
                                holder.statusButton.setBackgroundColor(getResources().getColor(R.color.grey));
                                holder.statusButton.setText("已经是塔罗牌占卜屋用户");
                                holder.statusButton.setOnClickListener(null);
                                String uid = params.getParam("uid");
                                inviteFriend(values, uid);
                            }
                        }
                    });
                }
            } else {
                // Logged-out users are asked once per activity instance whether to register first.
                // Either answer sets registerPromptAnswered, so later clicks go straight to the
                // channel picker without the server check.
                if (registerPromptAnswered) {
                    showInviteOptions(holder, phone);
                } else {
                    DialogUtils.showDialogWithConfirmListeners(InviteActivity.this, "你现在还没有注册，邀请亲友加入获得的奖励将无法发放给你，是否先注册？", "注册", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int button) {
                            // Choosing to register opens LoginActivity without showing the picker.
                            // The flag still keeps the prompt from reappearing after returning.
                            registerPromptAnswered = true;
                            Intent intent = new Intent();
                            intent.setClass(InviteActivity.this, LoginActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                            startActivity(intent);
                        }
                    }, "继续邀请", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int button) {
                            registerPromptAnswered = true;
                            showInviteOptions(holder, phone);
                        }
                    });
                }
            }
        }
    }

    /**
     * Views of one inflated row, cached as that row's tag by getView.
     */
    class ViewHolder {
        TextView nameView;
        TextView statusButton;
        ImageView avatar;
        TextView indexView;
        View divider;
        LinearLayout layout;
    }

    /**
     * Posted by LetterTouchListener to hide the letter overlay after a pause.
     */
    private class HideOverlayTask implements Runnable {
        @Override
        public void run() {
            overlayView.setVisibility(View.GONE);
        }
    }

    private class LetterTouchListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            String letter = null;
            int position = 0;
            // A letter with a section scrolls to its first row, offset by the header count because
            // ListView positions include the header from addHeader. For example, the first B row
            // at index 1 with one header selects position 2. A letter with no rows selects
            // position 0 and still shows the touched letter, upper-cased unless it is the star.
            if (letterIndexes.get(s) != null) {
                position = letterIndexes.get(s);
                letter = sectionLetters[position];
                position += contactListView.getHeaderViewsCount();
            } else {
                letter = s.equals("★") ? "★" : s.toUpperCase();
            }
            contactListView.setSelection(position);
            overlayView.setText(letter);
            overlayView.setVisibility(View.VISIBLE);
            // Removing the pending hide before reposting restarts the 1500 ms timer. The overlay
            // stays up while the finger keeps moving and disappears 1.5 s after the last change.
            handler.removeCallbacks(hideOverlayTask);
            handler.postDelayed(hideOverlayTask, 1500);
        }
    }

    /**
     * Runs the contacts query off the main thread. The cursor is delivered back on the thread that
     * created the handler, which is the main thread via initViews.
     */
    private class QueryHandler extends AsyncQueryHandler {
        private boolean showEmptyPrompt;

        @SuppressLint("HandlerLeak")
        public QueryHandler(ContentResolver cr, boolean showEmptyPrompt) {
            super(cr);
            this.showEmptyPrompt = showEmptyPrompt;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // A null cursor shows the contacts-permission dialog every time. An empty cursor shows
            // it only when this handler was built with showEmptyPrompt and the dialog has not yet
            // been shown in this activity instance.
            if (cursor == null || (cursor.getCount()==0 && showEmptyPrompt && !importPromptShown)) {
                CommonUtils.showContactsPermissionDialog(InviteActivity.this);
                importPromptShown = true;
            }
            readContactsFromCursor(cursor);
        }
    }

    private AsyncQueryHandler queryHandler;
    private TextView overlayView;
    private WindowManager windowManager;
    private MyLetterListView letterListView;
    private ListView contactListView;
    /**
     * Maps each section letter to the first list index of that section; replaced by each new
     * ContactAdapter.
     */
    private HashMap<String, Integer> letterIndexes;
    private ContactAdapter adapter;
    private Handler handler;
    private HideOverlayTask hideOverlayTask;
    private boolean importPromptShown;
    /**
     * Indexed like the adapter's items. Only the first row of each section holds its letter; the
     * other entries are null.
     */
    private String[] sectionLetters;
    /**
     * The list saved by showContacts, restored when the search box is cleared.
     */
    private List<ContentValues> contacts = new ArrayList<>();
    /**
     * True until the first non-empty read. That read goes through showContacts and becomes the
     * list restored after a search. Later reads, including search results and reloads on resume,
     * only swap the adapter.
     */
    private boolean useLocalContacts = true;
    /**
     * Phones invited during this activity instance, kept in memory only.
     */
    private List<String> invitedPhones = new ArrayList<>();
    /**
     * Holds phone numbers, read from ReminderDao.getPhonesByUid at creation and extended when the
     * server reports a contact as registered.
     */
    private ArrayList<String> registeredUids;
    private boolean openedFromGuide;
    /**
     * The SMS body used by sendSms. The share channels in showInviteOptions pass their own literal
     * text.
     */
    final private String inviteMessage = "推荐你使用一个很贴心的App—塔罗牌占卜屋，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://invite.example/d  安装并注册用户，我也能得到一份生日奖励。";
    private boolean registerPromptAnswered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // it.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_layout);
        setTitle("邀请好友");

        registeredUids = ReminderDao.getInstance().getPhonesByUid();
        // Read once here and used by finishAndReturn to decide whether to open the main screen.
        openedFromGuide = getIntent().getBooleanExtra("guide", false);

        initViews();
    }

    /**
     * Runs the inherited back handling, then finishAndReturn, so a launch from the guide still
     * leads to MainFrameActivity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishAndReturn();
    }

    String pageName = "InviteActivity";

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(pageName);
    }

    /**
     * When the "guide" extra was true, it opens MainFrameActivity before finishing; otherwise it
     * only finishes.
     */
    public void finishAndReturn() {
        if (openedFromGuide) {
            Intent intent = new Intent();
            intent.setClass(this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            this.startActivity(intent);
        }
        this.finish();
    }

    /**
     * Every menu item is reported as handled by returning true, but only the home button acts.
     */
    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        if (item.getItemId() == android.R.id.home) {
            finishAndReturn();
        }
        VdsAgent.handleClickResult(new Boolean(true));
        return true;
    }

    /**
     * Must run before contacts load. onResume's loadContacts uses queryHandler, and
     * readContactsFromCursor uses contactListView, both set here during onCreate.
     */
    public void initViews() {
        queryHandler = new QueryHandler(this.getContentResolver(), true);
        letterIndexes = new HashMap<>();
        handler = new Handler();
        hideOverlayTask = new HideOverlayTask();

        // The overlay is added straight to the WindowManager as a non-focusable, non-touchable
        // application window, so it floats over the list without taking input; onDestroy removes
        // it.
        overlayView = (TextView) getLayoutInflater().inflate(R.layout.overlay, null);
        overlayView.setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        windowManager = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlayView, lp);
        contactListView = (ListView) findViewById(R.id.import_contact_listview);
        letterListView = (MyLetterListView) findViewById(R.id.import_contact_letter);
        letterListView.setOnTouchingLetterChangedListener(new LetterTouchListener());
        // The header goes in before any adapter is set. Older Android versions only accept list
        // headers before setAdapter, and the header shifts every row position by one, which
        // LetterTouchListener accounts for.
        addHeader();

        final EditText searchEdit = (EditText) findViewById(R.id.search);
        final ImageView clearView = (ImageView) findViewById(R.id.clear);
        clearView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                searchEdit.setText("");
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() != 0) {
                    searchContacts(s.toString());
                    clearView.setVisibility(View.VISIBLE);
                } else {
                    clearView.setVisibility(View.GONE);
                    adapter = new ContactAdapter(contacts);
                    contactListView.setAdapter(adapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Header row that opens a help page in WebBrowserActivity through the "url" extra.
     */
    public void addHeader() {
        View view = getLayoutInflater().inflate(R.layout.invite_head, null);

        TextView textView = (TextView) view.findViewById(R.id.detail);
        textView.setText(Html.fromHtml("<u>点击查看详情</u>"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(InviteActivity.this, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                intent.putExtra("url", "http://i.invite.example/faq/activity/1");
                startActivity(intent);
            }
        });
        contactListView.addHeaderView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // overlayView is non-null once initViews has run, so the window added there is removed
        // together with the activity.
        if (overlayView != null) {
            windowManager.removeView(overlayView);
        }
    }

    /**
     * Queries the contacts Data table for phone rows whose display name or sort key contains the
     * filter, sorted by sort key, and passes the cursor to readContactsFromCursor.
     */
    private void searchContacts(String filter) {
        if (filter == null || filter.equals("")) return;

        String[] projection = {
                ContactsContract.Data._ID,
                ContactsContract.Data.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
        };
        // Only the sort-key pattern declares ESCAPE '/', so only the second argument is escaped.
        // The name pattern uses the raw filter, where % and _ act as wildcards: "a_b" also matches
        // a name containing "axb".
        String selection = "mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
                + "' and (" + ContactsContract.Data.DISPLAY_NAME + " like ?"
                + " or " + ContactsContract.Data.SORT_KEY_PRIMARY + " like ? ESCAPE '/' )";
        // the filter text is bound as arguments instead of being pasted into the SQL
        String[] selectionArgs = {"%" + filter + "%", "%" + escapeLikeQuery(filter) + "%"};

        // Runs on the calling thread, unlike loadContacts. A null cursor ends the search and
        // leaves the list unchanged.
        Cursor cursor = getContentResolver().query(ContactsContract.Data.CONTENT_URI, projection, selection, selectionArgs, ContactsContract.Data.SORT_KEY_PRIMARY + " COLLATE LOCALIZED ASC");
        if (cursor == null) return;

        readContactsFromCursor(cursor);
    }

    /**
     * Prefixes each LIKE-special character with '/', the escape character declared in
     * searchContacts. '/' itself is doubled first, so the slashes added later are not doubled
     * again. For "50%_a" the result is "50/%/_a".
     */
    public String escapeLikeQuery(String filter) {
        String query = filter;
        query = query.replace("/", "//");
        query = query.replace("'", "/'");
        query = query.replace("[", "/[");
        query = query.replace("]", "/]");
        query = query.replace("%", "/%");
        query = query.replace("&", "/&");
        query = query.replace("_", "/_");
        query = query.replace("(", "/(");
        query = query.replace(")", "/)");
        return query;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh asynchronous contacts load on every resume, including the first one after
        // onCreate.
        loadContacts();
        MobclickAgent.onPageStart(pageName);
    }

    private void loadContacts() {
        String[] projection = {
                ContactsContract.Data._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY,
                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
        };
        // Reads all phone-number rows from the contacts provider, sorted by sort key with
        // localized collation. The cursor arrives in QueryHandler.onQueryComplete.
        Uri uri = Uri.parse("content://com.android.contacts/data/phones");
        queryHandler.startQuery(0, null, uri, projection, null, null, ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc");
    }

    /**
     * Columns are read by position, so both callers' projections must keep the order id, name,
     * number, sort key, raw contact id. Column 0 is not read.
     */
    private void readContactsFromCursor(Cursor cursor) {
        // Zero rows leave the adapter untouched. A search with no matches therefore keeps
        // showing whatever list was last displayed.
        if (cursor == null) return;
        try {
            List<ContentValues> items = new ArrayList<>();
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                for (int i = 0; i < cursor.getCount(); i++) {
                    ContentValues values = new ContentValues();
                    cursor.moveToPosition(i);
                    String name = cursor.getString(1);
                    String phoneNumber = cursor.getString(2);
                    String sortKey = cursor.getString(3);
                    String rawContactId = cursor.getString(4);

                    // A missing sort key becomes "#", which getSectionLetter maps to the "#"
                    // section.
                    if (sortKey == null) {
                        sortKey = "#";
                    }
                    values.put("name", name);
                    // Numbers are normalised here, and rows whose normalised number is empty are
                    // dropped. A contact therefore appears once per usable phone number.
                    phoneNumber = StringUtils.extractPhone(phoneNumber);
                    values.put("data1", phoneNumber);
                    values.put("sort_key", sortKey);
                    values.put("raw_contact_id", rawContactId);
                    if (!StringUtils.isEmpty(phoneNumber)) {
                        items.add(values);
                    }
                }
                // Sorted again with SortKeyComparator, since ContactAdapter finds sections by
                // comparing each row with the one above it.
                Collections.sort(items, new SortKeyComparator());

                if (items.size() > 0) {
                    if (useLocalContacts) {
                        showContacts(items);
                    } else {
                        adapter = new ContactAdapter(items);
                        contactListView.setAdapter(adapter);
                    }
                }
            }
        } finally {
            if (!cursor.isClosed() || cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Saves the list to be restored when the search box is emptied and turns off useLocalContacts,
     * so later reads only swap the adapter.
     */
    public void showContacts(List<ContentValues> items) {
        contacts = items;
        useLocalContacts = false;
        adapter = new ContactAdapter(contacts);
        contactListView.setAdapter(adapter);
    }

    public void showInviteOptions(final ViewHolder holder, final String phone) {
        // Returns early on a finishing activity, so no dialog is opened for a window that is going
        // away.
        if (isFinishing()) return;

        DialogUtils.showListDialog(InviteActivity.this, "", new String[]{"短信", "微信", "QQ"}, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int button) {
                // All three choices first record the phone in invitedPhones and grey the row, then
                // share. Choice 0 sends an SMS; choices 1 and 2 pass the fixed invite text to the
                // two share helpers.
                switch (button) {
                    case 0: {
                        invitedPhones.add(phone);
                        holder.statusButton.setText("已邀请");
                        holder.statusButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        sendSms(phone);
                        break;
                    }
                    case 1: {
                        invitedPhones.add(phone);
                        holder.statusButton.setText("已邀请");
                        holder.statusButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        WeChatShareHelper.getInstance(InviteActivity.this, true).shareText("推荐你使用一个很贴心的App—塔罗牌占卜屋，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://invite.example 安装并注册用户，我也能得到一份生日奖励。");
                        break;
                    }
                    case 2: {
                        invitedPhones.add(phone);
                        holder.statusButton.setText("已邀请");
                        holder.statusButton.setBackgroundColor(getResources().getColor(R.color.grey));
                        BannerHelper.shareText(InviteActivity.this, "邀请好友", "推荐你使用一个很贴心的App—塔罗牌占卜屋，好多人已经用他记录了生日，你一安装上就能看到亲友生日了，还能准时提醒、订蛋糕鲜花，http://invite.example 安装并注册用户，我也能得到一份生日奖励。");
                        break;
                    }
                }
            }
        });
    }

    /**
     * An ACTION_SENDTO intent with an smsto: URI opens a messaging app with the number and invite
     * body prefilled; the user still sends it there.
     */
    public void sendSms(final String phone) {
        Uri uri = Uri.parse("smsto:" + phone);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", inviteMessage);
        startActivity(intent);
    }

    /**
     * Looks up saved people with this phone. Only a single match is updated; zero or several
     * matches are left alone.
     */
    public void inviteFriend(ContentValues values, String uid) {
        ArrayList<Person> list = ReminderDao.getInstance().queryByPhone(values.getAsString("data1"));
        if (list == null || list.size() == 0) {
            return;
        }
        if (list.size() == 1) {
            final Person person = list.get(0);

            // A non-numeric media URL is replaced by the server uid before upload; a numeric one
            // is kept.
            if (!StringUtils.isNumeric(person.getMediaUrl())) {
                person.setMediaUrl(uid);
            }
            // On upload success ReminderDao.notifyChanged is called; the start and error callbacks
            // do nothing.
            BuddiesHelper.getInstance().uploadSingleBuddy(person, new BuddiesHelper.ActionCallback() {
                @Override
                public void onSuccess() {
                    ReminderDao.getInstance().notifyChanged();
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onError(ApiException e) {

                }
            });
        }
    }

    /**
     * Maps a sort key to a section label from its first non-blank character. A Latin letter gives
     * its upper case and '*' gives the star label. Anything else, null or blank gives "#": " bob"
     * returns "B", while "3" or "@" return "#".
     */
    @SuppressLint("DefaultLocale")
    private String getSectionLetter(String sName) {
        if (sName == null) return "#";
        if (sName.trim().length() == 0) return "#";

        char ch = sName.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        Matcher matcher = pattern.matcher(ch + "");

        if (matcher.matches()) {
            return (ch + "").toUpperCase();
        }
        if (ch == '*') {
            return "★有生日的联系人";
        }
        return "#";
    }
}
