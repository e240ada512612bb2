/*
 * Shows a paged list of recommended people that the user can tick and add in bulk as reminders,
 * and falls back to a swipeable set of three images when nothing has loaded. onCreate binds the
 * views, sets up the recycler with a load-more listener and requests the first page; each
 * non-empty page advances page and lastCursor, which the next query sends. Selection lives on each
 * Person's visible flag, and people marked locked after a successful upload are left out of later
 * batch adds. A broadcast receiver, registered in onCreate and unregistered in onDestroy, starts a
 * WeChat chain: code-to-token exchange, then account binding, then filling the profile from WeChat
 * user info.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.talnedor.app.adapter.ViewPagerAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.RecordHelper;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.PersonList;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView;
import com.talnedor.tlpzbw.view.PageIndicator;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;

public class RecommendActivity extends BaseActivity {

    @BindView(R.id.recyclerView)
    IRecyclerView recyclerView;

    @BindView(R.id.gameLayout)
    LinearLayout gameLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.recommLayout)
    LinearLayout recommLayout;
    @BindView(R.id.selectAllLayout)
    LinearLayout selectAllLayout;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.batchAdd)
    Button batchAdd;

    /**
     * Created in onCreate; the null checks in the click handlers cover clicks that arrive before
     * it exists.
     */
    private RecommendAdapter adapter;
    private FavouriteLoadFooterView loadMoreFooter;
    // One indicator for the pager, so a repeated setup replaces its page listener instead of adding another.
    private final PageIndicator pageIndicator = PageIndicator.create();
    /**
     * page counts only non-empty loads, and pageSize is sent unchanged with every query.
     */
    private int page = 0, pageSize = 20;
    /**
     * Holds the cover URL of the last person in the previous page and is sent as the cursor for
     * the next one; it is empty before the first successful load.
     */
    String lastCursor = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommend_layout);
        ButterKnife.bind(this);
        setTitle("推荐");
        // From API 33 a dynamic receiver must declare whether it is exported;
        // RECEIVER_NOT_EXPORTED stops other apps from sending to it, while older versions instead
        // require senders to hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        adapter = new RecommendAdapter();
        recyclerView.setIAdapter(adapter);
        // Pull-to-refresh stays off, so new data arrives only through the load-more listener and
        // the initial call below.
        recyclerView.setRefreshing(false);

        recyclerView.setLoadMoreEnabled(true);
        // The cast requires the layout's IRecyclerView to use a FavouriteLoadFooterView as its
        // load-more footer, otherwise this throws.
        loadMoreFooter = (FavouriteLoadFooterView) recyclerView.getLoadMoreFooterView();
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadRecommendations();
            }
        });
        loadRecommendations();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; the receiver would otherwise outlive the
        // activity.
        unregisterReceiver(loginReceiver);
    }

    @OnClick(R.id.inviteAction)
    public void invite() {
        Intent intent = new Intent(this, ImportActivity.class);
        startActivity(intent);
    }
    
    /**
     * Queries one page through RecordHelper with the current page, size and cursor; the callback
     * shows and hides the loading dialog and either appends the results or, on an empty first
     * load, switches to the default images.
     */
    private void loadRecommendations() {
        RecordHelper.queryRecords(page, pageSize, lastCursor, new RecordHelper.RecordCallback() {
            @Override
            public void onStart() {
                showLoadingDialog();
            }

            @Override
            public void onSuccess(PersonList list) {
                dismissLoading();
                loadMoreFooter.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END);
                // The default images appear only when the adapter is still empty, so a later empty
                // page keeps the list already shown; for example, page 0 returning no persons
                // shows the images, while page 2 returning none leaves the list in place.
                if (list == null || list.getPersons() == null || list.getPersons().size() == 0) {
                    if (adapter != null && adapter.getItemCount() == 0) {
                        showDefaultRecommendations();
                    }
                } else {
                    // Because page and cursor advance only here, an empty result leaves them
                    // unchanged and the next load-more repeats the same request.
                    page++;
                    gameLayout.setVisibility(View.GONE);
                    recommLayout.setVisibility(View.VISIBLE);
                    lastCursor = list.getPersons().get(list.getPersons().size()-1).getCoverUrl();
                    adapter.addItems(list.getPersons());
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    @OnClick(R.id.batchAdd)
    public void batchAdd() {
        if (adapter == null) return;
        final ArrayList<Person> items = adapter.getSelectedItems();
        // With no selected, unlocked person there is nothing to upload, so no request and no
        // dialog.
        if (items == null || items.size() == 0) return;
        for (Person p : items) {
            // The three alarm masks are combined with bitwise OR, so each uploaded person carries
            // all three options.
            p.setAlarmFlags(AlarmOption.IN_ADVANCE_0.getMask() |
                    AlarmOption.IN_ADVANCE_1.getMask() |
                    AlarmOption.IN_ADVANCE_7.getMask());
        }
        BuddiesHelper.getInstance().uploadBuddies(items, new BuddiesHelper.StringListCallback() {
            @Override
            public void onStart() {
                showLoadingDialog("");
            }

            @Override
            public void onSuccess(ArrayList<String> strings) {
                dismissLoading();
                showShortToast("添加成功");
                ReminderDao.getInstance().notifyChanged();
                for (Person p : items) {
                    // Marking them locked makes getSelectedItems skip them and makes the row show
                    // the tick icon after the refresh below.
                    p.setLocked(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {
        if (adapter == null) return;
        // With an empty list isAllSelected returns true, so the click runs deselectAll and sets
        // the unselected icon.
        boolean value = adapter.isAllSelected();
        if (value) adapter.deselectAll();
        else adapter.selectAll();
        // The icon shows the new state: if everything was selected before the click, it now shows
        // unselected, and the reverse.
        selectAll.setBackgroundResource(value ? R.drawable.mind_service_unselected : R.drawable.mind_service_selected);
    }

    /**
     * Its items list only grows through addItems; the Person objects are shared with batchAdd,
     * which changes their flags in place.
     */
    class RecommendAdapter extends RecyclerView.Adapter {

        ArrayList<Person> items = new ArrayList<>();
        Drawable maleIcon, femaleIcon;

        /**
         * setCompoundDrawables uses the bounds already set on a drawable, so each icon is given
         * its minimum size here once and reused for every row.
         */
        public RecommendAdapter() {
            maleIcon = getResources().getDrawable(R.drawable.male);
            maleIcon.setBounds(0, 0, maleIcon.getMinimumWidth(), maleIcon.getMinimumHeight());
            femaleIcon = getResources().getDrawable(R.drawable.female);
            femaleIcon.setBounds(0, 0, femaleIcon.getMinimumWidth(), femaleIcon.getMinimumHeight());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(LayoutInflater.from(RecommendActivity.this).inflate(R.layout.recommend_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Person person = items.get(position);
            ItemViewHolder h = (ItemViewHolder) holder;
            // A locked person always shows the tick, whatever its visible flag says.
            if (person.isLocked()) h.checkBox.setImageResource(R.drawable.e_duigou);
            else h.checkBox.setImageResource(person.isVisible() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            Glide.with(getApplicationContext()).load(person.getLinkUrl())
                    .placeholder(R.drawable.default_avator).into(h.avatar);
            h.nameText.setText(person.getTitle());
            String date = person.getBirthdayText() + " " + person.getCompletionText();
            h.birthText.setText(date);
            // isDraft true selects the female icon, false the male icon.
            h.birthText.setCompoundDrawables(null, null, person.isDraft() ? femaleIcon : maleIcon, null);
            h.birthText.setCompoundDrawablePadding(CommonUtils.dipToPx(RecommendActivity.this, 6.0f));
            h.reasonText.setText(person.getSummary());
            h.reasonText.setVisibility(StringUtils.isEmpty(person.getSummary())?View.GONE:View.VISIBLE);
            // A new listener is made on each bind so a recycled row toggles the person now shown
            // in it, not the one it showed before.
            h.checkBox.setOnClickListener(new CheckClickListener(person, h));
        }

        public void addItems(ArrayList<Person> pers) {
            items.addAll(pers);
            notifyDataSetChanged();
        }

        /**
         * Locked people count as selected, so the result is false only if some unlocked person is
         * unflagged; an empty list returns true.
         */
        public boolean isAllSelected() {
            if (items == null) return false;
            boolean value = true;
            for (Person p : items) {
                if (p.isLocked() || p.isVisible()) continue;
                value = false;
            }
            return value;
        }

        /**
         * Locked people are flagged too, but getSelectedItems leaves them out.
         */
        public void selectAll() {
            if (items == null) return;
            for (Person p : items) {
                p.setVisible(true);
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            if (items == null) return;
            for (Person p : items) {
                p.setVisible(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Returns a new list holding the adapter's own Person objects that are flagged and not
         * locked.
         */
        public ArrayList<Person> getSelectedItems() {
            ArrayList<Person> list = new ArrayList<>();
            for (Person p : items) {
                if (p.isVisible() && !p.isLocked()) list.add(p);
            }
            return list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder {

            ImageView checkBox, avatar;
            TextView nameText, birthText, reasonText;

            public ItemViewHolder(View itemView) {
                super(itemView);
                checkBox = (ImageView) itemView.findViewById(R.id.check);
                // The avatar id comes from the uikit library's R class, while the other ids come
                // from this app's R.
                avatar = (ImageView) itemView.findViewById(com.netease.nim.uikit.R.id.avatar);
                nameText = (TextView) itemView.findViewById(R.id.name);
                birthText = (TextView) itemView.findViewById(R.id.birth);
                reasonText = (TextView) itemView.findViewById(R.id.reason);
            }
        }

        class CheckClickListener implements View.OnClickListener {

            Person profile;
            ItemViewHolder holder;

            public CheckClickListener(Person profile, ItemViewHolder holder) {
                this.profile = profile;
                this.holder = holder;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The flag is toggled even for a locked person; only the icon update below is
                // skipped, so the row keeps its tick.
                profile.setVisible(!profile.isVisible());
                // The header select-all icon is recomputed after every single toggle so it matches
                // the list.
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                if (!profile.isLocked())
                    holder.checkBox.setImageResource(profile.isVisible() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
            }
        }
    }

    /**
     * Builds three pages, each one image centred in a wrapper at 208dp square, replaces the pager
     * adapter, and sizes the indicator to the page count.
     */
    public void showDefaultRecommendations() {
        gameLayout.setVisibility(View.VISIBLE);
        recommLayout.setVisibility(View.GONE);

        ArrayList<View> list = new ArrayList<>();
        int[] drawables = new int[]{R.drawable.recommend_xingge, R.drawable.recommend_baike, R.drawable.recommend_mingli};
        for (int drawable : drawables) {
            LinearLayout layout = new LinearLayout(this);
            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(drawable);
            layout.setGravity(Gravity.CENTER);
            layout.addView(imageView, new LinearLayout.LayoutParams(CommonUtils.dipToPx(getApplicationContext(), 208.0f), CommonUtils.dipToPx(getApplicationContext(), 208.0f)));
            list.add(layout);
        }

        viewpager.setAdapter(new ViewPagerAdapter(list));
        pageIndicator.setupIndicator(this, viewpager, indicator, list.size());
    }

    /**
     * Returns the first account whose mode equals type, or null for a null or empty list or no
     * match.
     */
    public SnsAccount findAccountByType(int type, ArrayList<SnsAccount> accountArrayList) {
        if (accountArrayList == null || accountArrayList.size() == 0) {
            return null;
        }
        for (SnsAccount account : accountArrayList) {
            if (account.getMode() == type) {
                return account;
            }
        }
        return null;
    }

    /**
     * The code extra is passed on as read, so a missing extra reaches the token request as null.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            //判断是否为空
            if (intent == null) {
                return;
            }
            // 获取code
            String code = intent.getStringExtra("code");
            loginWithWeixin(code);
        }
    };

    // 用微信登录
    public void loginWithWeixin(String code) {
        // onStart does nothing, so no loading dialog is shown during the token exchange.
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showShortToast(e.getMessage());
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                if (response == null) {
                    return;
                }
                String accessToken = response.getParam("access_token");
                String openId = response.getParam("openid");
                // Both values are needed to bind the account and to request user info; if either
                // is missing only a generic error toast is shown.
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    showShortToast("未知错误");
                    return;
                }
                // openId goes in as the account id and the access token as the name argument of
                // bindAccount.
                bindAccount(SnsAccount.KIND_5, openId, accessToken, false);
            }
        });
    }

    /**
     * On a 409 error a confirm dialog offers to retry with override true; cancelling does nothing.
     * On success the new SnsAccount is added to the in-memory account, saved to preferences, and
     * the WeChat user info is requested.
     */
    public void bindAccount(final int type, final String id, final String name, boolean override) {
        BirthdayApi.connectSns(type, id, name, override, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                if (e.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(RecommendActivity.this,
                            "", e.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    bindAccount(type, id, name, true);
                                }
                            }, "取消", null);
                } else {
                    showShortToast(e.getMessage());
                }
            }

            @Override
            public void onResult(int statusCode, ParamRequest response) {
                dismissLoading();
                SnsAccount account = new SnsAccount();
                account.setMode(type);
                account.setCover("" + id);
                account.setTitle(name);
                UserAccount profile = MyApplication.getInstance().getAccount();
                profile.addSocialAccount(account);
                AppPrefs.saveAccount(getApplicationContext(), profile);
                // In the WeChat path name holds the access token, which is why it is passed here
                // as the token.
                fetchWeixinNickname(name, id);
            }
        });
    }

    // 获取微信称呼
    private void fetchWeixinNickname(String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException e) {
                showShortToast("获取微信呢称失败");
            }

            @Override
            public void onResult(int statusCode, WechatUser response) {
                Person person = MyApplication.getInstance().getUserInfo();
                // Title and avatar link are filled only when empty, so values the user already has
                // are kept.
                if (StringUtils.isEmpty(person.getTitle()))
                    person.setTitle(response.getNickname());
                if (StringUtils.isEmpty(person.getLinkUrl()))
                    person.setLinkUrl(response.getHeadImgUrl());
                // The account is reloaded from preferences, where bindAccount saved it, so the
                // KIND_5 entry found here can receive the union id and be saved again.
                UserAccount profile = AppPrefs.getUserAccount(getApplicationContext());
                SnsAccount account = findAccountByType(SnsAccount.KIND_5, profile.getSocialAccounts());
                if (account != null) {
                    account.setIntro(response.getUnionId());
                    AppPrefs.saveAccount(RecommendActivity.this, profile);
                }
                // The user info is saved even when no KIND_5 account was found.
                AppPrefs.saveUserMsg(MyApplication.getInstance().getApplicationContext(), person, true);
            }
        });
    }
}
