/*
 * Shows device contacts whose birthday is not yet known and lets the user ask about each one. The
 * steps run in a chain of callbacks: loadContacts gets local buddies, loadLocalContacts reads
 * device contacts, matchBirthdays merges server records into them and filters the list, then
 * loadInviteCounts fetches per-contact counts. The fragment and its adapter share the contacts
 * list, the inviteCounts map and the inflater. A row's button sends an ask request through
 * sendInvite, which also persists an asked flag so the row renders as done from then on.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.ImportActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ItemMapHolder;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ContactLoadTask;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.KinshipComparator;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.PageLoader;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ImportAllFragment extends BaseFragment {
    private String title = "Import";
    @BindView(R.id.listView)
    ListView listview;
    @BindView(R.id.authButton)
    Button authButton;
    @BindView(R.id.noPermissionLayout)
    LinearLayout noPermissionLayout;
    /**
     * Created in onCreateView and null before it, which is why refreshList and onActivityResult
     * check for null.
     */
    ImportAllAdapter adapter;
    ImportActivity.PermissionCallback listener;
    ArrayList<Person> contacts = new ArrayList<>();
    /**
     * Read by the adapter's refreshSelection, which locks this contact when a request-code-0
     * result returns OK.
     */
    Person contact;
    /**
     * Kept from onCreateView because getView inflates rows with it; rows must not be built before
     * this is set.
     */
    LayoutInflater inflater;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    /**
     * Keyed by each listed contact's getFirstValidFileUrl value and filled from the stats reply;
     * getView reads it, so new counts appear only after notifyDataSetChanged.
     */
    private HashMap<String, Integer> inviteCounts = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root.
        View view = inflater.inflate(R.layout.import_all_layout, null);
        // Fills the @BindView fields and wires authButton to auth(); those fields are null until
        // this runs.
        ButterKnife.bind(this, view);
        adapter = new ImportAllAdapter();
        listview.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts here rather than in onCreateView because ContactLoadTask and the
        // callbacks need getActivity().
        loadContacts();
    }

    public void setListener(ImportActivity.PermissionCallback listener) {
        this.listener = listener;
    }

    @OnClick(R.id.authButton)
    public void auth() {
        // Reruns the whole load chain, so a grant of permission after the first attempt can fill
        // the list.
        loadContacts();
    }

    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    public static ImportAllFragment newInstance() {
        return new ImportAllFragment();
    }

    public void showNoPermissionLayout() {
        noPermissionLayout.setVisibility(View.VISIBLE);
    }

    public void showNoPermission() {
        noPermissionLayout.setVisibility(View.VISIBLE);
    }

    public void showEmptyView() {
        tvEmpty.setVisibility(View.VISIBLE);
    }

    /**
     * First step of the chain: the buddies loaded here are passed on to loadLocalContacts when
     * they arrive.
     */
    private void loadContacts() {
        BuddiesHelper.getInstance().loadBuddies(new BuddiesHelper.ListCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(ArrayList<Person> data) {
                dismissLoading();
                loadLocalContacts(data);
            }
        });
    }

    private void loadLocalContacts(final ArrayList<Person> localFriends) {
        // The task's onLoadFinished gets the device contacts, a map this code ignores, and the
        // local friend list.
        new ContactLoadTask(getActivity(), true, localFriends, new ContactLoadTask.ContactLoadListener() {
            @Override
            public void onLoadStart() {//开始读取联系人
                showLoading("");
            }

            @Override
            public void onLoadFinished(final ArrayList<Person> contactList,
                                       HashMap<String, Integer> ignored,
                                       final ArrayList<Person> localFriendList) {
                // The task finishes asynchronously, so the screen may already be closed; returning
                // avoids touching a finished activity.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                dismissLoading();
                // An empty device contact list is treated as missing contacts permission, so a
                // toast points the user to settings and the no-permission layout is shown.
                if (contactList == null || contactList.size() == 0) {
                    showToast("请您前往设置开启塔罗牌占卜屋通讯录权限");
                    showNoPermission();
                    return;
                }
                // With contacts present but no local friends, the same layout is shown without the
                // toast.
                if (localFriendList == null || localFriendList.size() == 0) {
                    showNoPermission();
                } else {
                    matchBirthdays(contactList, localFriendList);
                }
            }
        }).execute();
    }

    /**
     * Builds a PageLoader over localFriendList and registers a listener whose onData merges server
     * records into contactList in place.
     */
    private void matchBirthdays(final ArrayList<Person> contactList, ArrayList<Person> localFriendList) {
        PageLoader birLoader = new PageLoader(localFriendList);
        birLoader.setListener(new PageLoader.Listener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onData(ItemMapHolder mapHolder) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (mapHolder == null || mapHolder.getItemsById() == null)  {
                    return;
                }
                Map<Long, Person> birMap = mapHolder.getItemsById();
                // Every record is checked against every contact, so several contacts can match one
                // record and the cost is records times contacts.
                for (Long key : birMap.keySet()) {//本地联系人和Map匹配
                    Person birModel = birMap.get(key);
                    Iterator<Person> itr = contactList.iterator();
                    while (itr.hasNext()) {
                        Person contact = itr.next();
                        if (contact.getTimestamp() == birModel.getTimestamp()) {
                            contact.setMediaUrl("yab");
                            contact.copyStatsFrom(birModel.snapshotStats());
                            // The "show" extra is the basic info, a space, then the extra text
                            // only for visible contacts. For example, basic "A" on an invisible
                            // contact gives "A "; an empty basic value leaves just the extra text.
                            String basicInfo = contact.getFirstValidFileUrl();
                            String birthInfo = contact.isVisible() ? contact.getExtraText() : "";
                            if (!StringUtils.isEmpty(basicInfo)) {
                                birthInfo = basicInfo + " " + birthInfo;
                            }
                            contact.putExtra("show", birthInfo);
                            // The link URL is copied only when the contact lacks a local path and
                            // the record has one.
                            if (StringUtils.isEmpty(contact.getLocalPath()) && StringUtils.isNotEmpty(birModel.getLocalPath())) {
                                contact.setLinkUrl(birModel.getLinkUrl());
                            }
                        }
                    }
                }
                // only contacts that are neither locked nor visible are listed
                ArrayList<Person> list = new ArrayList<>();
                // Kept in the same order as list and sent as the request keys for the invite
                // counts.
                ArrayList<String> inviteTypes = new ArrayList<>();
                for (Person contact : contactList) {
                    if (contact.isLocked() || contact.isVisible()) {
                        continue;
                    }
                    list.add(contact);
                    inviteTypes.add(contact.getFirstValidFileUrl());
                }
                // When the filter leaves no rows, the empty view is shown and no counts are
                // requested.
                if (list.size() > 0) {
                    Collections.sort(list, new KinshipComparator(1));
                    showContacts(list);
                    // Counts are requested after the rows are shown, so buttons first render
                    // without hints until the reply triggers a refresh.
                    loadInviteCounts(inviteTypes);
                } else {
                    showEmptyView();
                }
            }

            @Override
            public void onError(ApiException e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Gets a token, then asks BirthdayApi.inquireStats for counts per type. Token and request
     * errors are ignored, so earlier counts stay in place.
     */
    private void loadInviteCounts(final ArrayList<String> inviteTypes) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                if (token == null) {
                    return;
                }
                BirthdayApi.inquireStats(token.getUserId(), token.getToken(), inviteTypes, new ResultCallback<ParamRequest>() {

                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException error) {

                    }

                    @Override
                    public void onResult(int code, ParamRequest result) {
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        if (result == null) {
                            return;
                        }
                        JSONObject body = result.parseBody();
                        // Only a body with "items" replaces the counts. Clearing first drops
                        // counts for types missing from the new reply, and optInt gives 0 for
                        // non-numeric values, which getView treats as no hint.
                        if (body.has("items")) {
                            JSONObject obj = body.optJSONObject("items");
                            Iterator it = obj.keys();
                            if (it != null) {
                                inviteCounts.clear();
                                while (it.hasNext()) {
                                    String key = (String) it.next();
                                    int value = obj.optInt(key);
                                    inviteCounts.put(key, value);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(ApiException error) {

            }
        });
    }

    /**
     * Hides the no-permission layout and shares the given list with the adapter without copying
     * it, then sets the adapter on the list again.
     */
    public void showContacts(ArrayList<Person> contactList) {
        noPermissionLayout.setVisibility(View.GONE);
        contacts = contactList;
        adapter.setItems(contacts);
        listview.setAdapter(adapter);
    }

    /**
     * List adapter over Person rows. Its items refer to the same list as the fragment's contacts
     * field once showContacts runs.
     */
    class ImportAllAdapter extends BaseAdapter {

        private ArrayList<Person> items = new ArrayList<>();
        /**
         * Read in doInBackground and written in onPostExecute, hence the synchronized map. Null
         * bitmaps are stored too, so a contact without a photo is not queried again.
         */
        private Map<Long, Bitmap> avatarCache = Collections.synchronizedMap(new HashMap<Long, Bitmap>());

        public void setItems(ArrayList<Person> items) {
            // A null list is ignored and the previous items stay.
            if (items == null) return;
            this.items = items;
            notifyDataSetChanged();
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
            // Ids are positions, so they change whenever the list is replaced or reordered.
            return position;
        }

        public void refreshSelection() {
            // Acts only when contact has been set; it locks that contact and redraws the rows.
            if (contact != null) {
                contact.setLocked(true);
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled rows reuse the ViewHolder stored in the tag instead of looking the views up
            // again.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.import_allbirth_item_layout, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.nameTv);
                // The avatar id comes from another module's R class, so the row layout must
                // include that view.
                holder.avatar = (ImageView) convertView.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.actionButton = (Button) convertView.findViewById(R.id.btn_ask);
                holder.inviteHint = (TextView) convertView.findViewById(R.id.tv_invite);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Person contact = items.get(position);
            // Each bind starts a new task; its onPreExecute resets the image to the default before
            // the photo loads.
            new AvatarLoadTask(contact.getContactId(), holder.avatar).execute();
            holder.nameView.setText(contact.getTitle());
            // A contact already asked renders grey. Otherwise a positive count shows a hint, for
            // example a count of 3 gives the hint text beginning "3", and no count or 0 hides the
            // hint.
            if (AppPrefs.isAsked(getActivity(), contact.getFirstValidFileUrl())) {
                holder.actionButton.setText("已添加");
                holder.actionButton.setTextColor(getResources().getColor(R.color.grey_main));
                holder.actionButton.setBackgroundResource(R.drawable.border_angle_white);
            } else {
                Integer inviteCount = inviteCounts.get(contact.getFirstValidFileUrl());
                if (inviteCount != null && inviteCount > 0) {
                    holder.actionButton.setText("我也想知道");
                    holder.inviteHint.setText(inviteCount + "人想知道他的生日");
                    holder.inviteHint.setVisibility(View.VISIBLE);
                } else {
                    holder.actionButton.setText("想知道");
                    holder.inviteHint.setVisibility(View.GONE);
                }
                holder.actionButton.setTextColor(getResources().getColor(R.color.dark_light));
                holder.actionButton.setBackgroundResource(R.drawable.border_log_border);
            }
            // The tag records which contact the row shows now; sendInvite compares against it so a
            // recycled row is restyled only if it still shows the same contact.
            holder.actionButton.setTag(contact.getFirstValidFileUrl());
            final ViewHolder captured = holder;
            holder.actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Before the flag is set, a dialog asks for confirmation first. Confirming
                    // sends the invite and sets the flag so later taps skip the dialog, while
                    // refusing only records an event.
                    if (AppPrefs.isShowWonderDialog(getActivity())) {//已经不是第一次
                        sendInvite(captured, contact.getFirstValidFileUrl());
                    } else {//第一次
                        DialogUtils.showTwoButtonDialogWithTitle(getActivity(), "提示", "我们会替您发送一条询问短信，如果对方回应，您将知道对方的生日", "好的", new DialogListeners.ButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                CommonUtils.trackEvent(getActivity(), "wantknow", "key");
                                sendInvite(captured, contact.getFirstValidFileUrl());
                                AppPrefs.setShowWonderDialog(getActivity(), true);
                            }
                        }, "算了", new DialogListeners.ButtonClickListener() {
                            @Override
                            public void onClick(int which) {
                                CommonUtils.trackEvent(getActivity(), "wantknow", "refuse");
                            }
                        });
                    }
                }
            });
            return convertView;
        }

        /**
         * Gets a token, then calls markNewBirthRead for the type. The loading shown in onStart is
         * dismissed on errors, on a null token and when the reply arrives.
         */
        private void sendInvite(final ViewHolder holder, final String type) {
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                @Override
                public void onStart() {
                    showLoading("");
                }

                @Override
                public void onSuccess(AuthToken token) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    if (token == null) {
                        dismissLoading();
                        return;
                    }
                    BirthdayApi.markNewBirthRead(token.getUserId(), token.getToken(), type, new ResultCallback<ParamRequest>() {
                        @Override
                        public void onResult(int code, ParamRequest result) {
                            dismissLoading();
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (result == null) {
                                return;
                            }
                            Object shown = holder.actionButton.getTag();
                            if (type == null ? shown == null : type.equals(shown)) {
                                holder.actionButton.setText("已添加");
                                holder.actionButton.setTextColor(getResources().getColor(R.color.grey_main));
                                holder.actionButton.setBackgroundResource(R.drawable.border_angle_white);
                            }
                            // The persisted flag makes later getView calls render this contact as
                            // asked, even after the row is recycled; the broadcast tells other
                            // receivers that the state changed.
                            AppPrefs.setAsked(getActivity(), type, true);
                            getActivity().sendBroadcast(new Intent("com.octinn.updaterecommmodule"));
                        }

                        @Override
                        public void onError(ApiException error) {
                            dismissLoading();
                        }

                        @Override
                        public void onStart() {

                        }
                    });
                }

                @Override
                public void onError(ApiException error) {
                    dismissLoading();
                }
            });
        }

        class ViewHolder {
            TextView nameView;
            Button actionButton;
            ImageView avatar;
            TextView inviteHint;
        }

        /**
         * Loads one contact photo off the main thread and puts it into the given ImageView when
         * done.
         */
        class AvatarLoadTask extends AsyncTask<Void, Void, Bitmap> {
            long contactId;
            ImageView avatarView;

            AvatarLoadTask(long contactId, ImageView avatarView) {
                this.contactId = contactId;
                this.avatarView = avatarView;
            }

            @Override
            protected Bitmap doInBackground(Void... params) {
                return loadAvatar(params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                avatarView.setImageBitmap(null);
                avatarView.setBackgroundResource(R.drawable.default_avator);
            }

            protected Bitmap loadAvatar(Void... params) {
                Bitmap avatar;
                // A cache hit returns the stored bitmap, which may be null, without querying the
                // content resolver.
                if (avatarCache.containsKey(contactId)) {
                    avatar = avatarCache.get(contactId);
                } else {
                    if (getActivity() == null) {
                        return null;
                    }
                    ContactsHelper loader = new ContactsHelper();
                    avatar = loader.getContactPhoto(getActivity().getContentResolver(), contactId);
                }
                return avatar;
            }

            protected void onPostExecute(Bitmap avatar) {
                super.onPostExecute(avatar);
                // The result is cached even when null, and it is set on whatever row the ImageView
                // shows by the time the task ends.
                avatarCache.put(contactId, avatar);
                avatarView.setImageBitmap(avatar);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 with RESULT_OK leads to refreshSelection.
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            if (adapter != null) {
                adapter.refreshSelection();
            }
        }
    }
}
