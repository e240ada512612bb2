/*
 * Builds a home feed of configurable modules in a pull-to-refresh list, with a search header above
 * it. A full load gets an auth token and fetches the module config, then saves it. renderModules
 * turns each enabled category into a (type, priority) Point in the shared items list, sorts that
 * list and hands it to the DelegateAdapter. Each module's loader then fetches its own content and
 * either binds it to its type with setModuleData or drops the type with removeModule. Reloads come
 * from onCreateView, pull-to-refresh, onResume when isRefreshDue allows it, markSigned, the
 * no-network view, EventBus user events and a broadcast receiver; the shared loading and
 * dataLoaded flags decide when refreshData may skip a request.
 */
package com.talnedor.tlpzbw.fragement;

import android.accounts.Account;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.talnedor.analytics.StatManager;
import com.talnedor.device.StatHelper;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.SearchBirthActivity;
import com.talnedor.app.adapter.DelegateAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.BirthdayPage;
import com.talnedor.api.ContactGroup;
import com.talnedor.api.DetailList;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.PartialList;
import com.talnedor.api.TarotCard;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.ShareConfig;
import com.talnedor.api.WeightedItems;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.MasterRecommend;
import com.talnedor.app.entity.Category;
import com.talnedor.app.entity.LiveModule;
import com.talnedor.app.entity.UserEvent;
import com.talnedor.app.entity.Line;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Point;
import com.talnedor.app.entity.UserDetail;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DescendingEntityComparator;
import com.talnedor.app.utils.HomeSectionHelper;
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;

public class NewMovementFragment extends BaseHomeFragment implements OnRefreshListener {
    /**
     * Registered in onActivityCreated and unregistered in onDestroy, so it reacts only while the
     * fragment is between those two callbacks. Each action maps to the narrowest update the code
     * offers, from hiding the notice up to a full reload.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Clearing loading on every action, including those that never call refreshData, means
            // the next refreshData is not skipped because of an earlier request still marked in
            // flight.
            loading = false;
            if (intent.getAction().equals("com.octinn.person.update")) {
                hideNotice();
                updateSearchHint();
            } else if (intent.getAction().equals("com.octinn.update_subscribe") || intent.getAction().equals("com.octinn.update_subscr_sort")) {
                ContactGroup contactGroup = CommonUtils.loadModuleConfig(context);
                renderModules(contactGroup);
            } else if (intent.getAction().equals("com.octinn.updatetarotgame")) {
                ContactGroup contactGroup = CommonUtils.loadModuleConfig(context);
                // Tarot status is reloaded only when the saved config lists a "tarot" module; with
                // no saved config or no such name, the broadcast does nothing beyond clearing
                // loading.
                if (contactGroup != null && contactGroup.getNames() != null && contactGroup.getNames().size() > 0
                        && contactGroup.getNames().contains("tarot")) {
                    loadSignStatus();
                }
            } else if (intent.getAction().equals("com.octinn.login")) {
                // After login the search hint is recounted, and only the tarot and fortune modules
                // that appear in the saved config are reloaded, because their content depends on
                // the signed-in user.
                updateSearchHint();
                ContactGroup contactGroup = CommonUtils.loadModuleConfig(context);
                if (contactGroup != null && contactGroup.getNames() != null && contactGroup.getNames().size() > 0) {
                    if (contactGroup.getNames().contains("tarot")) {
                        loadSignStatus();
                    }
                    if (contactGroup.getNames().contains("fortune")) {
                        loadFortune();
                    }
                }
            } else if (intent.getAction().equals("com.octinn.unshow_module")) {
                // Removes only those modules whose stored value already equals today's date; see
                // dismissModules.
                dismissModules();
            } else if (intent.getAction().equals("com.talnedor.birthsyncover")) {
                updateSearchHint();
            } else if (intent.getAction().equals("com.octinn.updaterecommmodule")) {
                // This action only hides the header notice and leaves the list untouched.
                hideNotice();
            } else {
                // Of the ten actions in the filter, updateanni and removerecommmodule are not
                // tested above, so they fall through to a full reload here.
                refreshData();
            }
        }
    };
    /**
     * Epoch milliseconds of the last refresh counted by isRefreshDue; 0 means no refresh has been
     * recorded yet.
     */
    private long lastShowTime = 0;
    private IRecyclerView recyclerView;
    private DelegateAdapter adapter;
    private LinearLayout noticeView;
    private TextView noticeHint;
    private TextView noticeClose;
    private LinearLayout noInternetLayout;
    /**
     * Module entries as (type, priority) Points. renderModules, removeModule and loadLive all
     * change this one list, and the adapter receives it through setData.
     */
    private ArrayList<Point> items = new ArrayList<>();
    private View headerView;
    private TextView searchView;
    private String tag = "Movement";
    /**
     * Starts at -1 so that the first scroll callback, whose first visible position is 0 or more,
     * always records positions.
     */
    private int firstVisiblePosition = -1;
    private int lastVisiblePosition;
    private View firstChildView;
    private View lastChildView;
    /**
     * True while a config request is treated as in flight. Only refreshData sets it, and callers
     * that want a forced reload clear it.
     */
    private boolean loading;
    /**
     * True after a config request succeeds and false after one fails. refreshData skips only when
     * both this and loading are true.
     */
    private boolean dataLoaded;
    /**
     * Compared against requestCode in onActivityResult; 2 leads to the person-update broadcast and
     * 3 leads to an account sync.
     */
    private int requestCodeUpdate = 2;
    private int requestCodeSync = 3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null parent, so its root layout params are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_movement, null);
        recyclerView = view.findViewById(R.id.recyclerRefreshLayout);
        noInternetLayout = view.findViewById(R.id.noInternetLayout);
        // Counts a launch each time this view is created, not once per process.
        recordLaunch();
        // Must run after both views are found, because it sets the layout manager and header on
        // recyclerView and a click listener on noInternetLayout.
        initRecyclerView();
        Log.e(tag, "onCreateView: ");
        // The first load runs while adapter is still null; renderModules creates the adapter once
        // the config arrives.
        refreshData();
        return view;
    }


    /**
     * Delivered only between EventBus registration in onActivityCreated and unregistration in
     * onDestroy.
     */
    @Subscribe
    public void onEvent(UserEvent event) {
        // Only the "info_changed" event triggers a fortune reload.
        if (event.matches("info_changed")) {
            loadFortune();
        }
    }

    /**
     * Returns true when at least six clock hours or a day-of-month change separate now from
     * lastShowTime, and records the current time whenever it returns true. Only hours and day of
     * month are compared, so minutes are ignored.
     */
    private boolean isRefreshDue() {
        if (lastShowTime == 0) {
            return true;
        } else {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            Calendar showCal = Calendar.getInstance();
            showCal.setTimeInMillis(lastShowTime);
            int showDay = showCal.get(Calendar.DAY_OF_MONTH);
            int showHour = showCal.get(Calendar.HOUR_OF_DAY);
            // For example, last shown at 09:40 and now 15:05 on the same day gives |9 - 15| = 6,
            // which is due. At 14:59 the difference is 5, which is not due. Any day-of-month
            // change counts as due whatever the hours.
            boolean timeToShow = (day != showDay) || Math.abs(showHour - hour) >= 6;
            if (timeToShow) {
                // Only a due check moves the timestamp, so the six-hour window counts from the
                // last refresh, not from the last resume.
                lastShowTime = System.currentTimeMillis();
            }
            return timeToShow;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume stamps the current time before isRefreshDue runs, so that check
        // compares now with now and returns false. The initial load therefore comes only from
        // onCreateView.
        if (lastShowTime == 0) {
            lastShowTime = System.currentTimeMillis();
        }
        // A due refresh clears loading so that refreshData cannot skip it, and it hides any header
        // notice first.
        if (isRefreshDue()) {
            loading = false;
            hideNotice();
            refreshData();
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The receiver's else branch also handles actions listed here that it does not test by
        // name, so adding an action here without a matching branch makes it trigger a full reload.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.talnedor.birthsyncover");
        filter.addAction("com.octinn.updateanni");
        filter.addAction("com.octinn.updatetarotgame");
        filter.addAction("com.octinn.login");
        filter.addAction("com.octinn.update_subscribe");
        filter.addAction("com.octinn.update_subscr_sort");
        filter.addAction("com.octinn.person.update");
        filter.addAction("com.octinn.unshow_module");
        filter.addAction("com.octinn.updaterecommmodule");
        filter.addAction("com.octinn.removerecommmodule");
        // A registration failure is only printed; the fragment then works without broadcasts, and
        // onDestroy's unregister sits in its own try.
        try {
            getActivity().registerReceiver(receiver, filter);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // EventBus rejects registering the same subscriber twice, so the check lets this run again
        // when the activity is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Reads the stored launch count, adds one and writes it back.
     */
    private void recordLaunch() {
        int launchTime = AppPrefs.getAppLaunchCount(getActivity()) + 1;
        AppPrefs.setAppLaunchCount(getActivity(), launchTime);
    }

    /**
     * After the base class handles signing, clears loading and reloads the whole feed, so every
     * module reflects the new state.
     */
    @Override
    public void markSigned() {
        super.markSigned();
        Log.e(tag, "timeToShow: ");
        loading = false;
        refreshData();
    }

    /**
     * Sets up a vertical list with a custom pull-to-refresh header that calls back onRefresh, the
     * scroll tracking, the search header and a tap-to-retry on the no-network view. recyclerView
     * must already be assigned.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        FavouriteRefreshHeaderView refreshHeaderView = new FavouriteRefreshHeaderView(getActivity());
        // The refresh header is 80dp tall.
        refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(getActivity(), 80.0F)));
        recyclerView.setRefreshHeaderView(refreshHeaderView);
        recyclerView.setOnRefreshListener(this);
        setScrollListener();
        // The header is added before any adapter exists, so it appears ahead of the module rows
        // when renderModules later sets the adapter.
        addHeaderView();
        noInternetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Retrying does not clear loading. After a failure dataLoaded is false, so
                // refreshData still sends a request.
                refreshData();
            }
        });
    }

    /**
     * Compares the visible range on each scroll with the one last recorded, and passes one edge
     * position to refreshItemAt only when that range has moved. Returns early if the list view
     * does not exist yet.
     */
    private void setScrollListener() {
        if (recyclerView == null) {
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager linearManager = (LinearLayoutManager) layoutManager;
                    int lastItemPosition = linearManager.findLastVisibleItemPosition();
                    int firstItemPosition = linearManager.findFirstVisibleItemPosition();
                    int childCount = linearManager.getChildCount();

                    // Scrolling down moves the first visible position past the recorded one. For
                    // example, the first callback with -1 recorded and range 0..3 records 0..3 and
                    // passes 0; a later range of 1..4 passes 1.
                    if (firstVisiblePosition < firstItemPosition) {
                        firstVisiblePosition = firstItemPosition;
                        lastVisiblePosition = lastItemPosition;
                        refreshItemAt(firstItemPosition);
                        firstChildView = recyclerView.getChildAt(0);
                        lastChildView = recyclerView.getChildAt(childCount - 1);
                    } else if (lastVisiblePosition > lastItemPosition) {
                        firstVisiblePosition = firstItemPosition;
                        lastVisiblePosition = lastItemPosition;
                        refreshItemAt(lastItemPosition);
                        firstChildView = recyclerView.getChildAt(0);
                        lastChildView = recyclerView.getChildAt(childCount - 1);
                    }
                }
            }
        });
    }

    /**
     * Hands the position to the adapter's onItemClick. Any exception is printed and swallowed so
     * that scrolling keeps working.
     */
    private void refreshItemAt(int index) {
        try {
            if (adapter != null) {
                adapter.onItemClick(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 添加头部的搜索框
    private void addHeaderView() {
        // Runs once, guarded by headerView. Later calls neither re-inflate the header nor add a
        // second one to the list.
        if (headerView == null) {
            headerView = View.inflate(getActivity(), R.layout.news_header, null);
            noticeHint = (TextView) headerView.findViewById(R.id.noticeHint);
            noticeClose = (TextView) headerView.findViewById(R.id.noticeClose);
            noticeView = (LinearLayout) headerView.findViewById(R.id.noticeView);
            searchView = (TextView) headerView.findViewById(R.id.search);
            LinearLayoutManager buddiesManager = new LinearLayoutManager(getActivity());
            buddiesManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            // Opens SearchBirthActivity with showTag set to true, and replaces the default
            // transition with a bottom slide-in and a fade-out.
            headerView.findViewById(R.id.search).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), SearchBirthActivity.class);
                    intent.putExtra("showTag", true);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.push_bottom_in,
                            R.anim.abc_fade_out);
                }
            });
            // searchView is assigned just above, so this call is not skipped by the null check in
            // updateSearchHint.
            updateSearchHint();
            recyclerView.addHeaderView(headerView);
        }
    }

    /**
     * Loads buddies of type 2 asynchronously and shows their count in the search hint. It does
     * nothing until the header has been inflated.
     */
    private void updateSearchHint() {
        if (searchView == null) {
            return;
        }
        BuddiesHelper.getInstance().loadBuddiesByType(2,
                new BuddiesHelper.ListCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess(ArrayList<Person> list) {
                        // The callback can arrive after the activity has gone, so it returns early
                        // instead of touching the view; a null list keeps the old hint.
                        if (getActivity() == null || getActivity().isFinishing() || list == null) {
                            return;
                        }
                        searchView.setHint("搜索" + list.size() + "位好友");
                    }
                });
    }

    /**
     * Drops a module type from items and from the adapter's delegates, then re-sends the list. It
     * does nothing before renderModules has created the adapter, so removals that arrive earlier
     * are lost.
     */
    public void removeModule(int type) {
        if (adapter != null) {
            items.remove(new Point(type, 0));
            adapter.removeDelegate(type);
            adapter.setData(items);
        }
    }

    /**
     * Passes a module's content to the adapter under its type number. Binding arrives separately
     * from the Point in items, so loaders may finish before or after renderModules calls setData.
     */
    private void setModuleData(int type, Object object) {
        if (adapter != null) {
            adapter.bindItem(type, object);
        }
    }

    private void refreshData() {
        // Nothing can be shown before onCreateView has found the list view.
        if (recyclerView == null) {
            return;
        }
        // A request is skipped only while one is in flight and an earlier one has succeeded.
        // Before the first success, every call starts a new request. Nothing here resets loading
        // when a request ends, so callers that want a reload (onRefresh, onResume, markSigned,
        // the receiver) clear it first.
        if (loading && dataLoaded) {
            return;
        }
        loading = true;
        requestMovementData();
    }

    /**
     * Chains two async calls: first the auth token, then the module config for that user. Each
     * failure shows the no-network view, and the success path saves the config and renders it.
     */
    private void requestMovementData() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {
                // A loading indicator shows from the token request until one of the callbacks
                // below dismisses it.
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                // If the activity is gone or no token is given, only the indicator is dismissed;
                // loading stays true and the refresh spinner is not stopped.
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }
                BirthdayApi.fetchMomentsConfig(token.getUserId(), token.getToken(),
                        new ResultCallback<ContactGroup>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int statusCode, ContactGroup contactGroup) {
                                // Dismissed before the checks, so it is cleared even when the
                                // result is discarded.
                                dismissLoading();
                                if (getActivity() == null || getActivity().isFinishing() || contactGroup == null) {
                                    return;
                                }
                                // Set only after a non-null config, which allows refreshData to
                                // skip later calls while loading is still true.
                                dataLoaded = true;
                                recyclerView.setRefreshing(false);
                                noInternetLayout.setVisibility(View.GONE);
                                // Saved so that the receiver can rebuild modules later with
                                // loadModuleConfig without fetching again.
                                CommonUtils.saveModuleConfig(getActivity(), contactGroup);

                                // A config with no names keeps the previous list as it is rather
                                // than clearing it.
                                if (contactGroup.getNames() != null && contactGroup.getNames().size() > 0) {
                                    renderModules(contactGroup);
                                }
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                                // Marking the data as not loaded lets the next refreshData send a
                                // request even though loading is still true.
                                dataLoaded = false;
                                recyclerView.setRefreshing(false);
                                noInternetLayout.setVisibility(View.VISIBLE);
                            }
                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                dataLoaded = false;
                recyclerView.setRefreshing(false);
                noInternetLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Rebuilds items from both category lists of the config. addModule for each category decides
     * whether it appears and starts its loader, then the list is sorted and sent to the adapter.
     */
    private void renderModules(ContactGroup contactGroup) {
        if (contactGroup == null) {
            return;
        }
        // items is cleared first, so categories that are now disabled or dismissed do not survive
        // from the previous render.
        items.clear();
        if (contactGroup.getContacts() != null && contactGroup.getContacts().size() > 0) {
            for (Category category : contactGroup.getContacts()) {
                addModule(category);
            }
        }
        if (contactGroup.getFriends() != null && contactGroup.getFriends().size() > 0) {
            for (Category category : contactGroup.getFriends()) {
                addModule(category);
            }
        }
        // Display order comes from DescendingEntityComparator over the Points, not from the order
        // of categories in the config.
        Collections.sort(items, new DescendingEntityComparator());
        // The adapter is created lazily on the first render and reused afterwards, so removed
        // delegates stay removed across re-renders.
        if (adapter == null) {
            adapter = new DelegateAdapter(getActivity());
            recyclerView.setIAdapter(adapter);
        }
        adapter.setData(items);
        // Runs after every render, but trackExposure sends its events only once.
        trackExposure();
    }

    /**
     * Maps a category name to a fixed type: fortune 10, serverNoti 9, tarot 7, answer 13, chat 15,
     * divination 17, divinationRecommend 19, live 20. Unknown names are ignored.
     */
    private void addModule(Category category) {
        // Compared with the stored value of each module name; a module whose stored value equals
        // today's ISO date stays hidden for the rest of the day.
        String today = SolarDate.today().toIsoString();
        switch (category.getName()) {
            case "fortune":
                // Shown when the status is nonzero and it was not dismissed today. Otherwise the
                // type is removed, which has an effect only once the adapter exists.
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("fortune"))) {
                    items.add(new Point(10, category.getPriority()));
                    loadFortune();
                } else {
                    removeModule(10);
                }
                break;
            case "serverNoti":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("serverNoti"))) {
                    items.add(new Point(9, category.getPriority()));
                    loadServerNoti();
                } else {
                    removeModule(9);
                }
                break;
            case "tarot":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("tarot"))) {
                    items.add(new Point(7, category.getPriority()));
                    loadSignStatus();
                } else {
                    removeModule(7);
                }
                break;
            case "answer":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("answer"))) {
                    items.add(new Point(13, category.getPriority()));
                    loadAnswer();
                } else {
                    removeModule(13);
                }
                break;
            case "chat":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("chat"))) {
                    items.add(new Point(15, category.getPriority()));
                    loadChat();
                } else {
                    removeModule(15);
                }
                break;
            case "divination":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("divination"))) {
                    items.add(new Point(17, category.getPriority()));
                    loadDivination(category);
                } else {
                    removeModule(17);
                }
                break;
            case "divinationRecommend":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("divinationRecommend"))) {
                    items.add(new Point(19, category.getPriority()));
                    loadDivinationRecommend(category);
                } else {
                    removeModule(19);
                }
                break;
            case "live":
                if (category.getStatus() != 0 && !today.equals(AppPrefs.getModuleValue("live"))) {
                    // Unlike the others, live adds no Point here. loadLive adds one only after a
                    // non-empty result, so the live entry appears only once content exists.
                    loadLive(category);
                } else {
                    removeModule(20);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Removes fortune, tarot, answer and chat when their stored value equals today's date; these
     * four names are the only ones checked here.
     */
    private void dismissModules() {
        String today = SolarDate.today().toIsoString();
        if (today.equals(AppPrefs.getModuleValue("fortune"))) {
            removeModule(10);
        }
        if (today.equals(AppPrefs.getModuleValue("tarot"))) {
            removeModule(7);
        }
        if (today.equals(AppPrefs.getModuleValue("answer"))) {
            removeModule(13);
        }
        if (today.equals(AppPrefs.getModuleValue("chat"))) {
            removeModule(15);
        }
    }

    /**
     * Sends two analytics events, one per home section, and then sets a persisted flag so they are
     * sent only once. The same map is reused, so the second event overwrites type and status but
     * keeps time, uid and udid.
     */
    private void trackExposure() {
        if (!AppPrefs.hasLogOrder()) {
            HashMap<String, String> m = new HashMap<String, String>();
            m.put("type", "famous");
            m.put("status", HomeSectionHelper.isSectionEnabled(1) ? "1" : "0");
            m.put("time", StatHelper.nowTimestamp());
            m.put("uid", "" + MyApplication.getInstance().getAccount().getUid());
            m.put("udid", StatManager.getInstance().getCommonInfo(MyApplication.getInstance().getApplicationContext()).getUdid());
            StatManager.getInstance().onEventWithMap(MyApplication.getInstance().getApplicationContext(), "dynamicState", "birthdaylite", m);
            m.put("type", "todayOnHistory");
            m.put("status", HomeSectionHelper.isSectionEnabled(3) ? "1" : "0");
            StatManager.getInstance().onEventWithMap(MyApplication.getInstance().getApplicationContext(), "dynamicState", "birthdaylite", m);
            AppPrefs.setLogOrder(true);
        }
    }

    /**
     * Token, then the notification request; errors on either step leave the module as it is.
     */
    private void loadServerNoti() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.notifyDynamic(token.getToken(), token.getUserId(), "dynamic", new ResultCallback<WeightedItems>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int statusCode, WeightedItems weightedItems) {
                        if (getActivity() == null || getActivity().isFinishing() || weightedItems == null) {
                            return;
                        }
                        // A non-empty item list fills type 9; an empty one removes it, so the
                        // module never shows with nothing in it.
                        if (weightedItems.getItems().size() > 0) {
                            setModuleData(9, weightedItems);
                        } else {
                            removeModule(9);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Starts two independent requests that both bind to type 10: the user's fortune, and the
     * "luck" product entrance. They may finish in either order.
     */
    private void loadFortune() {
        if (isLoggedIn() && MyApplication.getInstance().getUserInfo().hasBirthday()) {
            Person me = MyApplication.getInstance().getUserInfo();
            BirthdayApi.fetchFortune(me.getYear(), me.getMonth(), me.getDay(), me.isLunar() ? 1 : 0, 0, new ResultCallback<ShareConfig>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onResult(int statusCode, ShareConfig shareConfig) {
                    if (getActivity() == null || getActivity().isFinishing() || shareConfig == null) {
                        return;
                    }
                    setModuleData(10, shareConfig);
                }

                @Override
                public void onError(ApiException e) {

                }
            });
        } else {
            // A guest or a user without a birthday gets null bound for the fortune content.
            setModuleData(10, null);
        }
        BirthdayApi.getProductEntrance("luck", new ResultCallback<DetailList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, DetailList order) {
                if (getActivity() == null || getActivity().isFinishing() || order == null) {
                    return;
                }
                setModuleData(10, order);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    @Override
    protected void loadSignStatus() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.signTarot(token.getToken(), token.getUserId(), new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int statusCode, ParamRequest paramRequest) {
                        if (getActivity() == null || getActivity().isFinishing() || paramRequest == null) {
                            return;
                        }
                        // Status "0" binds null for the card; a status other than "0" or "1" binds
                        // nothing.
                        if ("0".equals(paramRequest.getParam("status"))) {
                            setModuleData(7, null);
                        } else if ("1".equals(paramRequest.getParam("status"))) {
                            BirthdayApi.fetchTarotDetail(token.getToken(), token.getUserId(), null, new ResultCallback<TarotCard>() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onResult(int statusCode, TarotCard settings) {
                                    if (getActivity() == null || getActivity().isFinishing() || settings == null) {
                                        return;
                                    }
                                    setModuleData(7, settings);
                                }

                                @Override
                                public void onError(ApiException e) {

                                }
                            });
                        }
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
            }

            @Override
            public void onError(ApiException e) {

            }
        });
        BirthdayApi.getProductEntrance("tarot", new ResultCallback<DetailList>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, DetailList order) {
                if (getActivity() == null || getActivity().isFinishing() || order == null) {
                    return;
                }
                setModuleData(7, order);
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Any error removes the answer module instead of leaving its row empty.
     */
    private void loadAnswer() {
        BirthdayApi.fetchAnswer(new ResultCallback<UserDetail>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, UserDetail mine) {
                if (getActivity() == null || getActivity().isFinishing() || mine == null) {
                    return;
                }
                setModuleData(13, mine);
            }

            @Override
            public void onError(ApiException e) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                removeModule(13);
            }
        });
    }

    /**
     * Chat needs no fetched content, so a placeholder object is bound to type 15.
     */
    private void loadChat() {
        setModuleData(15, new Object());
    }

    /**
     * Wraps a non-empty divination list and its category in a BirthdayPage for type 17. An empty
     * or null result removes the module.
     */
    private void loadDivination(final Category category) {
        BirthdayApi.fetchDivinations(null, new ResultCallback<PartialList<Line>>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, PartialList<Line> list) {
                if (list != null && list.getItems().size() > 0) {
                    BirthdayPage page = new BirthdayPage();
                    page.setItems(list);
                    if (category != null) {
                        page.setOwner(category);
                    }
                    setModuleData(17, page);
                } else {
                    removeModule(17);
                }

            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Attaches the category to a non-empty recommendation bundle for type 19; otherwise removes
     * the module.
     */
    private void loadDivinationRecommend(final Category category) {
        BirthdayApi.fetchDivinationRecommend(new ResultCallback<MasterRecommend>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, MasterRecommend bundle) {
                if (bundle != null && bundle.getItems().size() > 0) {
                    bundle.setCategory(category);
                    setModuleData(19, bundle);
                } else {
                    removeModule(19);
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Adds the live Point and binds content only when at least one live item exists. The Point
     * goes into items here, but setData is not called again here.
     */
    private void loadLive(final Category category) {
        BirthdayApi.fetchLive(new ResultCallback<LiveModule>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, LiveModule liveModule) {
                if (liveModule != null && liveModule.getTotalNumber() > 0) {
                    items.add(new Point(20, category.getPriority()));
                    liveModule.setCategory(category);
                    setModuleData(20, liveModule);
                } else {
                    removeModule(20);
                }
            }

            @Override
            public void onError(ApiException e) {

            }
        });
    }

    /**
     * Pull-to-refresh clears loading so that refreshData cannot skip this request.
     */
    @Override
    public void onRefresh() {
        loading = false;
        refreshData();
    }

    /**
     * Asks for a manual, expedited sync of the app's provider for its account.
     */
    private void requestAccountSync() {
        Account account = new Account("birthdayplus", "com.talnedor.tlpzbw.type");
        Bundle bundle = new Bundle();
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        ContentResolver.requestSync(account, "com.talnedor.tlpzbw.provider", bundle);
    }

    /**
     * Hides the notice and its close button; does nothing if the activity is gone or the header
     * has not been inflated.
     */
    private void hideNotice() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (noticeView != null) {
            noticeView.setVisibility(View.GONE);
            noticeClose.setVisibility(View.GONE);
        }
    }

    /**
     * Unregisters from EventBus and then from broadcasts. Inside the same try it passes every
     * adapter position to onItemClick, so if the unregister throws, that loop is skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        try {
            getActivity().unregisterReceiver(receiver);
            if (adapter != null) {
                for (int i = 0; i < adapter.getItemCount(); i++) {
                    adapter.onItemClick(i);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A code-2 result with RESULT_OK broadcasts a person update, which the receiver turns into a
     * hidden notice and a recounted hint. A code-3 result requests a sync and hides the notice
     * whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeUpdate) {
            getActivity().sendBroadcast(new Intent("com.octinn.person.update"));
        } else if (requestCode == requestCodeSync) {
            requestAccountSync();
            hideNotice();
        }
    }
}
