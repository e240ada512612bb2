/*
 * Feeds a RecyclerView with a list of Document rows, mapping each row's rating value to a view
 * type and then to a matching holder and bind routine. Side sections (a history card, a
 * famous-birthday strip and an import strip) each carry a menu that records a section state, drops
 * the section's data and refreshes the list. Opening the history card requires login plus a bound
 * WeChat account whose intro holds a union id. If that is missing, an auth request goes out
 * through the WeChat SDK, a broadcast receiver takes back the code, and the code is exchanged for
 * a token, connected to the account and enriched with user info. The receiver and an
 * activity-lifecycle callback are registered in the constructor and both are removed when the host
 * activity is destroyed.
 */
package com.talnedor.app.adapter;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.aspsine.irecyclerview.IViewHolder;
import com.talnedor.tlpzbw.BirthdayDetailActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.SubscriptionManager;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.api.AdBanner;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.Document;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.utils.AlarmOption;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.HomeSectionHelper;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.StringUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Raw RecyclerView.Adapter; every holder it creates is an IViewHolder subclass, and
 * onBindViewHolder casts to that type.
 */
public class BirthdayListAdapter extends RecyclerView.Adapter {

    /**
     * The prefix and keys build the view-type constants below by string hashing, so renaming any
     * of them changes the type numbers.
     */
    public static String BIRTHDAY_PREFIX = "birthday";
    public static String TODAY_KEY = "today";
    public static String LATELY_KEY = "lately";
    public static String FUTURE_KEY = "future";
    public static String UPCOMING_KEY = "upcoming";
    public static String FAMOUS_KEY = "famous";
    public static String HISTORY_KEY = "history";

    /**
     * TYPE_MOMENT and TYPE_FIND_BIRTH are fixed numbers, while the rest are String.hashCode
     * values. Dispatch checks TYPE_MOMENT first, so a hash that happened to equal 0 would be
     * treated as a moment row.
     */
    public static int TYPE_MOMENT = 0;
    /**
     * For example, TYPE_TODAY is the hash of "birthdaytoday". A document's rating must equal this
     * value for it to render as a today row.
     */
    public static int TYPE_TODAY = (BIRTHDAY_PREFIX + TODAY_KEY).hashCode();
    public static int TYPE_LATELY = (BIRTHDAY_PREFIX + LATELY_KEY).hashCode();
    public static int TYPE_FUTURE = (BIRTHDAY_PREFIX + FUTURE_KEY).hashCode();
    public static int TYPE_UPCOMING = (BIRTHDAY_PREFIX + UPCOMING_KEY).hashCode();
    /**
     * FAMOUS and HISTORY hash only the bare key, without the prefix, so they differ from
     * "birthdayfamous" or "birthdayhistory".
     */
    public static int TYPE_FAMOUS = FAMOUS_KEY.hashCode();
    public static int TYPE_HISTORY = HISTORY_KEY.hashCode();
    public static int TYPE_FIND_BIRTH = 10;

    private Activity activity;
    private UserAccount accountData;
    private IWXAPI wxApi;
    private HashMap<String, ArrayList<Object>> cache = new HashMap<>();
    /**
     * Backing list for getItemCount and binding. Each Document's rating chooses its view type, and
     * its other fields are read as display text.
     */
    private ArrayList<Document> items = new ArrayList<>();
    /**
     * Source list for the famous-birthday strip. The strip is shown only while this list is
     * non-empty, and the star menu clears it to hide the strip.
     */
    private ArrayList<Document> famousItems = new ArrayList<>();
    /**
     * Built lazily on the first famous bind, then reused for every later bind of that strip.
     */
    private IdolAdapter starAdapter;
    private RecommendAdapter findBirthAdapter;
    /**
     * Content for the history card. While this is null the card collapses to zero height, and
     * either of the first two ad menu options sets it back to null.
     */
    private AdBanner ad;
    /**
     * Header row: a title from the document's series, plus an icon shown only when the document's
     * key equals TODAY_KEY.
     */
    class MomentViewHolder extends IViewHolder {
        ImageView icon;
        TextView title;

        public MomentViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            title = (TextView) itemView.findViewById(R.id.title);
        }
    }

    class AdViewHolder extends IViewHolder {
        ImageView image;
        TextView title;
        TextView content;
        LinearLayout action;
        LinearLayout container;

        public AdViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.img);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            content = (TextView) itemView.findViewById(R.id.tv_content);
            action = (LinearLayout) itemView.findViewById(R.id.action);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    /**
     * Holds a horizontal nested list. Its layout manager is set once in the constructor so that
     * each bind only has to swap the adapter.
     */
    class StarBirthdayViewHolder extends IViewHolder {
        TextView title;
        RecyclerView recycler;
        LinearLayout action;
        RelativeLayout container;

        public StarBirthdayViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.title);
            action = (LinearLayout) itemView.findViewById(R.id.action);
            container = (RelativeLayout) itemView.findViewById(R.id.container);
            recycler = (RecyclerView) itemView.findViewById(R.id.recycler);
            // This uses the outer adapter's activity, which is why these holders are inner classes
            // rather than static ones.
            LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recycler.setLayoutManager(layoutManager);
        }
    }

    /**
     * Only recyclerView and container are looked up here, and the bind routine attaches its menu
     * listener to action.
     */
    class FindBirthViewHolder extends IViewHolder {
        RecyclerView recyclerView;
        LinearLayout action;
        LinearLayout container;

        public FindBirthViewHolder(View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
            container = (LinearLayout) itemView.findViewById(R.id.container);
        }
    }

    /**
     * Today-birthday row with avatar, name, label, two optional tags, and a wishes button that
     * opens the item's link or detail page.
     */
    class TodayBirthdayViewHolder extends IViewHolder {
        ImageView avatar;
        TextView name;
        TextView label;
        TextView zodiac;
        TextView astro;
        ImageView wishes;

        public TodayBirthdayViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
            name = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            label = (TextView) view.findViewById(R.id.tv_label);
            zodiac = (TextView) view.findViewById(R.id.tv_zodiac);
            astro = (TextView) view.findViewById(R.id.tv_astro);
            wishes = (ImageView) view.findViewById(R.id.iv_wishes);
        }
    }

    /**
     * Shared by the lately, upcoming and future types. Tapping the container opens the birthday
     * detail page.
     */
    class FutureBirthdayViewHolder extends IViewHolder {
        ImageView avatar;
        TextView name;
        TextView date;
        TextView label;
        TextView count;
        LinearLayout action;

        public FutureBirthdayViewHolder(View view) {
            super(view);
            avatar = (ImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
            name = (TextView) view.findViewById(2131297921);
            date = (TextView) view.findViewById(R.id.date);
            count = (TextView) view.findViewById(R.id.count);
            label = (TextView) view.findViewById(R.id.tv_label);
            action = (LinearLayout) view.findViewById(R.id.container);
        }
    }

    /**
     * Fallback holder for any rating with no matching type. bindItem leaves it unbound.
     */
    class NothingViewHolder extends IViewHolder {
        public NothingViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Registration happens here, so each adapter instance holds one receiver and one lifecycle
     * callback until the host activity is destroyed.
     */
    public BirthdayListAdapter(Activity context) {
        this.activity =  context;
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // From API 33, a runtime-registered receiver takes an explicit not-exported flag. Older
        // versions instead limit senders with a permission string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(loginReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // Registered on the Application because an adapter has no lifecycle of its own. The
        // callback below undoes both registrations.
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    /**
     * Application callbacks fire for every activity in the app, so only onActivityDestroyed acts,
     * and only when the destroyed activity is this adapter's host.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity a, Bundle savedInstanceState) {}

        @Override
        public void onActivityStarted(Activity a) {}

        @Override
        public void onActivityResumed(Activity a) {}

        @Override
        public void onActivityPaused(Activity a) {}

        @Override
        public void onActivityStopped(Activity a) {}

        @Override
        public void onActivitySaveInstanceState(Activity a, Bundle outState) {}

        @Override
        public void onActivityDestroyed(Activity a) {
            // Unregistering inside the destroyed activity stops the receiver from outliving it.
            // Removing the callback keeps later activities from calling back into a dead adapter.
            if (a == activity) {
                a.unregisterReceiver(loginReceiver);
                a.getApplication().unregisterActivityLifecycleCallbacks(this);
            }
        }
    };

    /**
     * Keeps the caller's list itself rather than a copy, so later calls to addItems and
     * items.remove also change the caller's list.
     */
    public void setItems(ArrayList<Document> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(ArrayList<Document> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view type is whatever int the document's rating holds, matched by equality against the
     * TYPE_ constants in both createItemHolder and bindItem.
     */
    @Override
    public int getItemViewType(int position) {
        return items.get(position).getRating();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((IViewHolder) holder, position);
    }

    /**
     * Checks run in the same order as bindItem, so both methods must be kept in step. Any
     * unmatched type inflates the empty layout.
     */
    public IViewHolder createItemHolder(ViewGroup parent, int type) {
        if (type == TYPE_MOMENT) {
            return new MomentViewHolder(LayoutInflater.from(activity).inflate(R.layout.moment_item_layout, parent, false));
        } else if (type == TYPE_TODAY) {
            return new TodayBirthdayViewHolder(LayoutInflater.from(activity).inflate(R.layout.movement_birth_today, parent, false));
        } else if (type == TYPE_LATELY || type == TYPE_UPCOMING || type == TYPE_FUTURE) {
            return new FutureBirthdayViewHolder(LayoutInflater.from(activity).inflate(R.layout.news_birth_future, parent, false));
        } else if (type == TYPE_FIND_BIRTH) {
            return new FindBirthViewHolder(LayoutInflater.from(activity).inflate(R.layout.news_findbirth_layout, parent, false));
        } else if (type == TYPE_FAMOUS) {
            return new StarBirthdayViewHolder(LayoutInflater.from(activity).inflate(R.layout.news_famous_layout, parent, false));
        } else if (type == TYPE_HISTORY) {
            return new AdViewHolder(LayoutInflater.from(activity).inflate(R.layout.movement_history_today, parent, false));
        }
        return new NothingViewHolder(LayoutInflater.from(activity).inflate(R.layout.news_nothing_layout, parent, false));
    }

    public void bindItem(IViewHolder holder, int position) {
        // The type is read again from the item rather than from the holder. The casts in the bind
        // helpers rely on that row not having changed type since its holder was created.
        int type = getItemViewType(position);
        final Document item = this.items.get(position);
        if (type == TYPE_MOMENT) {
            MomentViewHolder momentViewHolder = (MomentViewHolder) holder;
            momentViewHolder.title.setText(item.getSeries());
            // Only rows whose key is TODAY_KEY show the icon, and every other moment header hides
            // it.
            momentViewHolder.icon.setVisibility(TODAY_KEY.equals(item.getKey()) ? View.VISIBLE : View.GONE);
        } else if (type == TYPE_TODAY) {
            bindTodayHolder(holder, item);
        } else if (type == TYPE_LATELY || type == TYPE_UPCOMING || type == TYPE_FUTURE) {
            bindFutureHolder(holder, item);
        } else if (type == TYPE_FIND_BIRTH) {
            bindFindBirthHolder(holder, item);
        } else if (type == TYPE_FAMOUS) {
            bindStarHolder(holder);
        } else if (type == TYPE_HISTORY) {
            bindAdHolder(holder);
        }
    }

    /**
     * Binds the history card from the ad field, not from the row's Document. All rows of this type
     * therefore show the same content.
     */
    private void bindAdHolder(final IViewHolder baseHolder) {
        final AdViewHolder holder = (AdViewHolder) baseHolder;
        // The cast requires the container's parent to be a LinearLayout. Otherwise a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.container.getLayoutParams();
        if (ad != null) {
            holder.container.setVisibility(View.VISIBLE);
            // The fixed 230dp height is converted to pixels for this device. For example, a
            // density of 2.0 gives 460px.
            params.height = CommonUtils.dipToPx(activity, 230.0F);

            com.bumptech.glide.Glide.with(activity).load(ad.getImageUrl()).crossFade().placeholder(R.drawable.default_img).into(holder.image);
            holder.title.setText(ad.getTitle());
            holder.content.setText(ad.getContent());

            // Tapping the card first runs the login and WeChat-binding check. The history page
            // opens only when that check returns true.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    if (!ensureWeChatBound()) {
                        return;
                    }

                    openHistoryPage();
                }
            });

            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showAdMenu(holder);
                }
            });

        } else {
            params.height = 0;
            holder.container.setVisibility(View.GONE);
        }
        // The changed height takes effect only once the params are set back. Together with GONE,
        // height 0 removes the card's space.
        holder.container.setLayoutParams(params);
    }

    /**
     * Menu options by index: 0 hides for today, 1 unsubscribes, and 2 opens subscription
     * management. Options 0 and 1 differ only in the state code they record.
     */
    private void showAdMenu(final AdViewHolder holder) {
        final String[] options = new String[]{"今天不再展示","取消订阅","订阅管理"};

        DialogUtils.showListDialog(activity, "", options, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    // Nulling ad makes every later bind take the collapse branch until ad is set
                    // again.
                    ad = null;
                    holder.container.setVisibility(View.GONE);
                    HomeSectionHelper.recordSectionState(3, 2);
                    notifyDataSetChanged();
                } else if (index == 1) {
                    ad = null;
                    holder.container.setVisibility(View.GONE);
                    HomeSectionHelper.recordSectionState(3, 1);
                    notifyDataSetChanged();
                } else if (index == 2) {
                    openSubscriptionManager();
                }
            }
        });
    }

    /**
     * Fetches an auth token asynchronously and builds the history page's query string from it.
     * Start and error callbacks are ignored, so a failed token fetch opens nothing.
     */
    private void openHistoryPage() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
              @Override
              public void onStart() {

              }

              @Override
              public void onError(ApiException e) {

              }

              @Override
              public void onSuccess(AuthToken token) {
                  // The callback can arrive after the activity has finished. Without this check
                  // startActivity could run on a dead activity, and a null token would throw.
                  if (activity == null || activity.isFinishing() || token == null) {
                      return;
                  }

                  Intent intent = new Intent(activity, WebBrowserActivity.class);
                  StringBuilder params = new StringBuilder();
                  params.append("uuid=" + token.getUserId());
                  params.append("&token=" + token.getToken());

                  // The unionId parameter is added only when a kind-5 bound account exists and its
                  // intro is non-empty. Otherwise the query has just uuid and token, for example
                  // "uuid=U&token=T".
                  SnsAccount media = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
                  if (media != null && !TextUtils.isEmpty(media.getIntro())) {
                      params.append("&unionId=" + media.getIntro());
                  }

                  intent.putExtra("url", "https://m.app.example/tool/history?" + params.toString());
                  activity.startActivity(intent);
              }
          });
    }

    /**
     * Like the ad card, this reads the shared famousItems list rather than the row's Document.
     */
    private void bindStarHolder(final IViewHolder baseHolder) {
        final StarBirthdayViewHolder holder = (StarBirthdayViewHolder) baseHolder;
        if (famousItems != null && famousItems.size() > 0) {
            holder.container.setVisibility(View.VISIBLE);
            SolarDate solarDate = SolarDate.today();
            // The title gets today's solar month and day appended. On 3 May it would read "明星生日
            // 5.3".
            holder.title.setText("明星生日 " + solarDate.getMonth() + "." + solarDate.getDay());
            if (starAdapter == null) {
                starAdapter = new IdolAdapter(famousItems, activity);
            }
            // The same adapter instance is attached on every bind, so a recycled holder shows the
            // current list.
            holder.recycler.setAdapter(starAdapter);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showStarMenu(holder);
                }
            });
        } else {
            holder.container.setVisibility(View.GONE);
        }
    }

    /**
     * Same three-option layout as the ad menu. Options 0 and 1 clear famousItems, so the next bind
     * takes the hidden branch.
     */
    private void showStarMenu(final StarBirthdayViewHolder holder) {
        final String[] options = new String[]{"今天不再展示","取消订阅","订阅管理"};

        DialogUtils.showListDialog(activity, "", options, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    famousItems.clear();
                    holder.itemView.setVisibility(View.GONE);
                    HomeSectionHelper.recordSectionState(1, 2);
                    notifyDataSetChanged();
                } else if (index == 1) {
                    famousItems.clear();
                    holder.itemView.setVisibility(View.GONE);
                    HomeSectionHelper.recordSectionState(1, 1);
                    notifyDataSetChanged();
                } else if (index == 2) {
                    openSubscriptionManager();
                }
            }
        });
    }

    /**
     * The avatar falls back to an id-based lookup. The label joins the publisher text with an
     * optional age, and each tag hides when its text is empty.
     */
    private void bindTodayHolder(IViewHolder baseHolder, final Document item) {
        TodayBirthdayViewHolder holder = (TodayBirthdayViewHolder) baseHolder;
        // An empty author triggers the fallback, which asks AvatarUrlResolver for a URL keyed by
        // the subtitle. The subtitle also serves as the uuid passed to the detail page.
        String avatarUrl = item.getAuthor();
        if (StringUtils.isEmpty(avatarUrl)) {
            avatarUrl = AvatarUrlResolver.getInstance().getAvatarUrlForId(item.getSubtitle());
        }
        com.bumptech.glide.Glide.with(activity).load(avatarUrl).crossFade().placeholder(R.drawable.default_avator).into(holder.avatar);
        holder.name.setText(item.getGenre());
        StringBuilder sb = new StringBuilder();
        sb.append(item.getPublisher());

        // A volume of 0 adds no age suffix. With publisher "3月5日" and volume 25 the label reads
        // "3月5日 / 25岁".
        if (item.getVolume() != 0) {
            sb.append(" / ");
            sb.append(item.getVolume() + "岁");
        }
        holder.label.setText(sb.toString());
        holder.astro.setText(item.getCategory());
        holder.zodiac.setText(item.getSection());

        holder.astro.setVisibility(TextUtils.isEmpty(item.getCategory()) ? View.GONE : View.VISIBLE);
        holder.zodiac.setVisibility(TextUtils.isEmpty(item.getSection()) ? View.GONE : View.VISIBLE);

        // The wishes button goes through openItem, so it may follow a link. A tap elsewhere on the
        // row always opens the detail page.
        holder.wishes.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openItem(item);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try{
                    Intent intent = new Intent();
                    intent.setClass(activity, BirthdayDetailActivity.class);
                    intent.putExtra("uuid", item.getSubtitle());
                    activity.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A non-empty edition is parsed as a URI and started as an implicit intent. Otherwise the
     * detail page opens with the subtitle as uuid. Any exception, such as no app handling the URI,
     * is swallowed.
     */
    private void openItem(Document item) {
        try {
            if (!TextUtils.isEmpty(item.getEdition())) {
                Intent intent = new Intent();
                intent.setData(Uri.parse(item.getEdition()));
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, BirthdayDetailActivity.class);
                intent.putExtra("uuid", item.getSubtitle());
                activity.startActivity(intent);
            }
        } catch (Exception e) {}
    }

    /**
     * Fills date, label and count from the publisher, location and pages fields, with the same
     * avatar fallback as the today row.
     */
    private void bindFutureHolder(IViewHolder baseHolder, final Document item) {
        String avatarUrl = item.getAuthor();
        if (StringUtils.isEmpty(avatarUrl)) {
            avatarUrl = AvatarUrlResolver.getInstance().getAvatarUrlForId(item.getSubtitle());
        }
        FutureBirthdayViewHolder holder = (FutureBirthdayViewHolder) baseHolder;
        com.bumptech.glide.Glide.with(activity).load(avatarUrl).crossFade().placeholder(R.drawable.default_avator).into(holder.avatar);
        holder.name.setText(item.getGenre());
        holder.date.setText(item.getPublisher());
        holder.label.setText(item.getLocation());
        // Concatenating with "" turns the page count into text. TextView.setText(int) would
        // instead treat the number as a string resource id.
        holder.count.setText("" + item.getPages());

        holder.action.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                try{
                    Intent intent = new Intent();
                    intent.setClass(activity, BirthdayDetailActivity.class);
                    intent.putExtra("uuid", item.getSubtitle());
                    activity.startActivity(intent);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Visibility depends on selectedBirthdays rather than on the row's Document. The Document is
     * only passed through to the menu.
     */
    private void bindFindBirthHolder(IViewHolder baseHolder, final Document item) {
        FindBirthViewHolder holder = (FindBirthViewHolder) baseHolder;
        // With nothing selected the strip is hidden and no listeners are attached.
        if (selectedBirthdays.size() == 0) {
            holder.container.setVisibility(View.GONE);
        } else {
            holder.container.setVisibility(View.VISIBLE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(linearLayoutManager);
            holder.recyclerView.setAdapter(findBirthAdapter);
            holder.action.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showItemMenu(item);
                }
            });
        }
    }

    /**
     * Menu options by index: 0 imports all selected people, 1 hides for today, 2 unsubscribes, and
     * 3 opens subscription management.
     */
    private void showItemMenu(final Document item) {
        final String[] options = new String[]{"全部导入","今天不再展示","取消订阅","订阅管理"};
        DialogUtils.showListDialog(activity, "", options, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int index) {
                if (index == 0) {
                    addSelectedBirthdays();
                } else if (index == 1) {
                    HomeSectionHelper.recordSectionState(2, 2);
                    items.remove(item);
                    selectedBirthdays.clear();
                    notifyDataSetChanged();
                } else if (index == 2) {
                    HomeSectionHelper.recordSectionState(2, 1);
                    items.remove(item);
                    notifyDataSetChanged();
                } else if (index == 3) {
                    openSubscriptionManager();
                }
            }
        });
    }

    private void openSubscriptionManager() {
        Intent intent = new Intent(activity, SubscriptionManager.class);
        activity.startActivity(intent);
    }

    /**
     * People offered for import. This list controls the find-birth strip's visibility, and it is
     * emptied after a successful import.
     */
    private ArrayList<Person> selectedBirthdays = new ArrayList<>();

    /**
     * Filters out people already stored locally, then uploads the rest. Selection state is reset
     * only when the upload succeeds.
     */
    private void addSelectedBirthdays() {
        ArrayList<Person> addList = new ArrayList<>();
        ReminderDao reminderDao = ReminderDao.getInstance();
        // Anyone whose unique key already exists in ReminderDao is skipped, so importing twice
        // does not upload duplicates.
        for (Person birthday : selectedBirthdays) {
            if (!reminderDao.existsByUuid(birthday.getUniqueKey())) {
                addList.add(birthday);
            }
        }

        // The upload may be called with an empty list when every selected person already exists.
        // On error a toast shows the exception message and the selection is kept.
        BuddiesHelper.getInstance().uploadBuddies(addList, new BuddiesHelper.StringListCallback() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ApiException e) {
                Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onSuccess(ArrayList<String> list) {
                // 流程正常
                for (Person birthday : selectedBirthdays) {
                    // Bitwise OR merges the three option masks into one value, so every selected
                    // person is set to remind on all three of those options.
                    int mask = AlarmOption.IN_ADVANCE_0.getMask()
                            | AlarmOption.IN_ADVANCE_1.getMask()
                            | AlarmOption.IN_ADVANCE_7.getMask();
                    birthday.setRemindMask(mask);
                    birthday.setLocked(true);
                }

                Toast toast = Toast.makeText(activity, "添加成功！", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
                // Records in preferences that birthdays were added, and tells ReminderDao
                // observers that its data changed.
                AppPrefs.setBirthdayAdded(activity, true);
                ReminderDao.getInstance().notifyChanged();
                if (findBirthAdapter != null) {
                    findBirthAdapter.notifyDataSetChanged();
                }
                // Clearing the selection makes the next bind hide the find-birth strip.
                selectedBirthdays.clear();
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Returns true only when the user is logged in and has a kind-5 account with a non-empty
     * intro. Otherwise it either starts login or offers a dialog whose confirm button starts
     * WeChat auth.
     */
    private boolean ensureWeChatBound() {
        if (!isLoggedIn()) {
            goToLogin();
            return false;
        }
        // Reloaded on each check so that the later bind flow adds the new account to the current
        // account object.
        accountData = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> accounts = accountData.getSocialAccounts();
        SnsAccount account = findAccountByType(SnsAccount.KIND_5, accounts);
        // The intro field holds the union id set by fetchWeChatInfo. An account that was connected
        // but never enriched counts as unbound.
        if (account == null || TextUtils.isEmpty(account.getIntro())) {
            DialogUtils.showTwoButtonDialogWithTitle(activity, "提示", "请先绑定微信再使用", "确定", new DialogListeners.ButtonClickListener() {
                @Override
                public void onClick(int which) {
                    requestWeChatAuth();
                }
            }, "取消", null);
            return false;
        }
        return true;
    }

    private boolean isLoggedIn() {
        return MyApplication.getInstance().isLoggedIn();
    }

    /**
     * Passing the toast to VdsAgent after show matches how the other toasts in this adapter are
     * reported.
     */
    private void showToast(String msg) {
        Toast toast = Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    private void goToLogin() {
        showToast("请先登录后使用");
        Intent intent = new Intent();
        intent.setClass(activity, LoginActivity.class);
        // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from receiving onUserLeaveHint
        // when the login screen opens.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("forLog", true);
        activity.startActivity(intent);
    }

    /**
     * Requests the user-info scope through the SDK. The resulting code comes back by broadcast to
     * loginReceiver, not as a return value.
     */
    private void requestWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    // Receives the WeChat authorization code and binds the account with it.
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (activity == null || activity.isFinishing() || intent == null) {
                return;
            }

            // A missing code extra passes null into bindWeChatByCode, which hands it on to the
            // token exchange unchanged.
            String code = intent.getStringExtra("code");
            bindWeChatByCode(code);
        }
    };

    /**
     * Step one of binding: exchange the code for an access token and open id. It proceeds to
     * bindAccount only when both are non-empty.
     */
    public void bindWeChatByCode(String code) {
        // The receiver can fire before ensureWeChatBound has loaded the account, so it is loaded
        // here too. bindAccount and fetchWeChatInfo both dereference it.
        if (accountData == null) {
            accountData = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onError(ApiException e) {
                Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onResult(int resultCode, ParamRequest data) {
                if (data == null) {
                    return;
                }
                String token = data.getParam("access_token");
                String openId = data.getParam("openid");
                // A response missing either value ends the flow silently, with no toast.
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                    return;
                }
                // The first attempt is not forced. A conflict then lets the user choose to retry
                // with force.
                bindAccount(SnsAccount.KIND_5, openId, token, false);
            }
        });
    }

    /**
     * Connects the social account on the server, then saves it locally. For WeChat it goes on to
     * fetch profile info.
     */
    public void bindAccount(final int type, final String openId, final String accessToken, final boolean force) {
        BirthdayApi.connectSns(type, openId, accessToken, force, new ResultCallback<ParamRequest>() {
                @Override
                public void onError(ApiException e) {
                    // A 409 error means a conflict and gets a confirm dialog. Any other code, such
                    // as 500, only shows a toast with the message.
                    if (e.getCode() != 409) {
                        Toast toast = Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    DialogUtils.showDialogWithConfirmListeners(activity, "", e.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            // Retrying with force set to true repeats the same call. If that also
                            // fails, the same error handling runs again.
                            bindAccount(type, openId, accessToken, true);
                        }
                    }, "取消", null);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onResult(int resultCode, ParamRequest data) {
                    // The open id is stored through setCover and the access token through
                    // setTitle. The type goes into mode, which findAccountByType matches on.
                    SnsAccount account = new SnsAccount();
                    account.setMode(type);
                    account.setCover("" + openId);
                    account.setTitle(accessToken);
                    accountData.addSocialAccount(account);

                    // Saved before the profile fetch, so the connection is persisted even if
                    // fetchWeChatInfo fails.
                    AppPrefs.saveAccount(activity, accountData);

                    if (type == SnsAccount.KIND_5) {
                        fetchWeChatInfo(accessToken, openId);
                    }
                }
            });
    }

    /**
     * Fills the user's profile from WeChat only where local fields are empty. It then stores the
     * union id in the bound account's intro, which is what ensureWeChatBound checks.
     */
    private void fetchWeChatInfo(String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {}

            @Override
            public void onError(ApiException e) {
                showToast("获取微信信息失败");
            }

            @Override
            public void onResult(int resultCode, WechatUser data) {
                // Names and avatars the user already set are left alone; only empty fields receive
                // the WeChat values.
                Person birthday = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(birthday.getTitle())) {
                    birthday.setLabel(data.getNickname());
                }
                if (StringUtils.isEmpty(birthday.getLinkUrl())) {
                    birthday.setLinkUrl(data.getHeadImgUrl());
                }

                // findAccountByType returns the first kind-5 match. If an older kind-5 entry comes
                // earlier in the list, that entry receives the union id and is saved.
                SnsAccount wechat = findAccountByType(SnsAccount.KIND_5, accountData.getSocialAccounts());
                if (wechat != null) {
                    wechat.setIntro(data.getUnionId());
                    AppPrefs.saveAccount(activity, accountData);
                }
            }
        });
    }

    /**
     * Returns the first account whose mode equals type. A null or empty list, or no match, gives
     * null.
     */
    public SnsAccount findAccountByType(int type, ArrayList<SnsAccount> accounts) {
        if (accounts == null || accounts.size() == 0) {
            return null;
        }

        for (SnsAccount ma : accounts) {
            if (ma.getMode() == type) {
                return ma;
            }
        }
        return null;
    }
}
