/*
 * Shows one birthday profile, either the signed-in user's own or a contact's, and links from it to
 * editing, fortune, personality, wiki, gift and countdown screens. The profile comes from an
 * intent extra or is fetched, and the contact case is chosen when profileUuid is non-empty. Each
 * path ends in showDetail, which fills the page section by section. Several sections start their
 * own requests, and their callbacks check isFinishing before touching views. Results from child
 * screens come back through onActivityResult, keyed by request code, and may reload the profile
 * and countdown cards. A WeChat binding step is built from the SDK auth request, a broadcast
 * receiver for the returned code, and three chained API calls.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.EntryListHolder;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.QiniuUploadResp;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.StatusHolder;
import com.talnedor.tlpzbw.api.parser.ProfileSettings;
import com.talnedor.tlpzbw.api.parser.ProfileSettingsList;
import com.talnedor.tlpzbw.calendar.CalendarUtils;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.AvatarUrlResolver;
import com.talnedor.reminder.dao.BaziCalculator;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.reminder.dao.WikiDatabase;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.BirthWiki;
import com.talnedor.app.entity.FateResult;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.CountdownCard;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.AstroPersonality;
import com.talnedor.app.entity.SectionGroup;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.http.ImageManager;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.QiniuUploader;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * The activity holds the shown Person and the login-derived strings in fields shared by all its
 * callbacks, so any section can be rebuilt by calling showDetail or loadProfile again.
 */
public class BirthdayDetailActivity extends BaseActivity {
    private static final String SHARE_DIR = Environment.getExternalStorageDirectory().toString() + "/apphost/share/";
    /**
     * Tracks the numerology request for the click handler. 0 means nothing has finished yet and a
     * click does nothing, 1 means a result is stored in numerology, 2 means the request failed and
     * a click retries, and 3 means the user's own month or day is missing.
     */
    private int numerologyState = 0;
    private final int ROLE_NONE = 0;
    private final int ROLE_SELF = 1;
    private final int ROLE_FRIEND = 4;
    /**
     * Defaults to "birthDetail" and is replaced by an "r" extra, then by an "r" deep-link query
     * parameter, so the URI value wins when both are present.
     */
    private String source = "birthDetail";
    /**
     * Read from the saved city preferences in loadIntentExtras and sent as the cityId parameter of
     * the cake shop page.
     */
    private int cityId;
    /**
     * Counts token-reset retries after a 432 error in loadProfile. It is never reset, so at most
     * three retries happen over the activity's lifetime.
     */
    private int loginRetryCount;
    /**
     * Filled only when numerologyState becomes 1, and passed to NumerologyInfoActivity on click.
     */
    private FateResult numerology;
    /**
     * Starts as an empty list so a click on the relation row works before the server answers. It
     * is replaced by the server list or by the list returned from SetRelationActivity.
     */
    private ArrayList<ProfileSettings> relations = new ArrayList<>();
    @BindView(R.id.tv_card)
    TextView tvCard;
    @BindView(R.id.action_layout)
    LinearLayout actionLayout;
    @BindView(R.id.action_divider)
    View actionDivider;
    @BindView(R.id.anni_layout)
    LinearLayout anniLayout;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.iv_avatar)
    CircleImageView ivAvatar;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.iv_hot)
    ImageView ivHot;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.iv_gender)
    ImageView ivGender;
    @BindView(R.id.iv_wish)
    ImageView ivWish;
    @BindView(R.id.iv_location)
    ImageView ivLocation;
    @BindView(R.id.tv_info1)
    TextView tvInfo1;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.home_layout)
    LinearLayout homeLayout;
    @BindView(R.id.tv_feel)
    TextView tvFeel;
    @BindView(R.id.feel_layout)
    LinearLayout feelLayout;
    @BindView(R.id.tv_remark)
    TextView tvRemark;
    @BindView(R.id.remark_layout)
    LinearLayout remarkLayout;
    @BindView(R.id.tv_character_text)
    TextView tvCharacterText;
    @BindView(R.id.tv_numerology_text)
    TextView tvNumerologyText;
    @BindView(R.id.tv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_lucky_title)
    TextView tvLuckyTitle;
    @BindView(R.id.tv_remember_title)
    TextView tvRememberTitle;
    @BindView(R.id.tv_remember_text)
    TextView tvRememberText;
    @BindView(R.id.tv_character)
    TextView tvCharacter;
    @BindView(R.id.tv_birth_info1)
    TextView tvBirthInfo1;
    @BindView(R.id.tv_birth_info2)
    TextView tvBirthInfo2;
    @BindView(R.id.tv_zodiac)
    TextView tvZodiac;
    @BindView(R.id.tv_astro_info)
    TextView tvAstroInfo;
    @BindView(R.id.tv_fate)
    TextView tvFate;
    @BindView(R.id.tv_fate_detail)
    TextView tvFateDetail;
    @BindView(R.id.line_wishes)
    View lineWishes;
    @BindView(R.id.character_layout)
    RelativeLayout characterLayout;
    @BindView(R.id.line_numerology)
    View lineNumerology;
    @BindView(R.id.numerology_layout)
    RelativeLayout numerologyLayout;
    @BindView(R.id.lucky_layout)
    RelativeLayout luckyLayout;
    @BindView(R.id.tv_baike_text)
    TextView tvBaikeText;
    @BindView(R.id.baike_layout)
    RelativeLayout baikeLayout;
    @BindView(R.id.tv_gift)
    TextView tvGift;
    @BindView(R.id.tv_present)
    TextView tvPresent;
    @BindView(R.id.gift_layout)
    RelativeLayout giftLayout;
    @BindView(R.id.fate_layout)
    RelativeLayout fateLayout;
    @BindView(R.id.remember_layout)
    RelativeLayout rememberLayout;
    @BindView(R.id.wishes_layout)
    RelativeLayout wishesLayout;
    @BindView(R.id.tv_wishes)
    TextView tvWishes;
    @BindView(R.id.relation_layout)
    LinearLayout relationLayout;
    @BindView(R.id.tv_relation)
    TextView tvRelation;
    @BindView(R.id.user_layout)
    RelativeLayout userLayout;
    @BindView(R.id.birthday_info_layout)
    HorizontalScrollView infoLayout;
    @BindView(R.id.tv_sms)
    TextView tvSms;
    @BindView(R.id.scroll_layout)
    ScrollView scrollLayout;
    @BindView(R.id.tv_baike_title)
    TextView tvBaikeTitle;
    @BindView(R.id.tv_fail_card)
    TextView tvFailCard;
    @BindView(R.id.tv_refresh_card)
    TextView tvRefreshCard;
    @BindView(R.id.constellation_layout)
    LinearLayout constelLayout;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listCard)
    RecyclerView listCard;
    @BindView(R.id.iv_edit)
    ImageView ivEdit;

    /**
     * The profile being shown. When it is null, showDetail finishes the activity.
     */
    private Person person;
    /**
     * True when the Person came in as an intent extra rather than being fetched, and in that case
     * the relation row is hidden.
     */
    private boolean hasPerson;
    private boolean hideEdit;
    /**
     * An empty or null value marks the page as the user's own profile (see isSelfProfile). It
     * comes from the "uuid" extra or from the deep link's JSON.
     */
    private String profileUuid;
    /**
     * Despite the names, appKey receives the token string and appSecret the user id from
     * TokenManager. Both are sent with the personality and relation requests.
     */
    private String appKey = "";
    private String appSecret = "";
    private IWXAPI wxApi;
    /**
     * The cached user account that the WeChat binding updates and saves. checkWeixinBound and
     * exchangeWxCode fill it lazily.
     */
    private UserAccount account;

    @BindView(R.id.card_layout)
    LinearLayout cardLayout;

    /**
     * Binds views, prepares the WeChat API and registers the code receiver before any data loads.
     * setupViews then reads the intent and starts the profile, while loadCardList fetches the
     * countdown cards in parallel.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.getWindow().requestFeature(1);
        this.getWindow().setFormat(-2);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_birth_detail);
        ButterKnife.bind(this);

        // The same id is given to the factory and to registerApp, and sendWxAuth relies on this
        // instance being registered.
        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // From API 33 on, a runtime receiver must declare whether it is exported, so the newer
        // branch passes RECEIVER_NOT_EXPORTED. Older versions guard the broadcast with a
        // permission instead. The receiver is unregistered in onDestroy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(wxCodeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        setupViews();
        loadCardList();
    }

    /**
     * Resets the countdown area to its placeholder state and wires the header buttons, then hands
     * off to loadIntentExtras. The refresh button calls this again, which also re-reads the intent
     * and reloads or redraws the profile.
     */
    private void setupViews() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        listCard.setLayoutManager(linearLayoutManager);
        // The horizontal list stays hidden until loadCardList gets a non-empty result. Until then,
        // cardLayout holds its place.
        listCard.setVisibility(View.GONE);
        cardLayout.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goBack();
            }
        });
        // For the user's own profile the edit icon goes straight to the editor. For a contact it
        // offers edit or delete through showEditOptions.
        ivEdit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (isSelfProfile()) {
                    openForumEditor();
                } else {
                    showEditOptions();
                }
            }
        });
        // Ignored until a Person is loaded, because the anniversary screen needs the person's
        // title.
        anniLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (person == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(BirthdayDetailActivity.this, AnniversaryTypeActivity.class);
                intent.putExtra("profileUuid", profileUuid);
                intent.putExtra("profileName", person.getTitle());
                startActivity(intent);
            }
        });
        tvRefreshCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setupViews();
                loadCardList();
            }
        });
        // The "isAdd" extra shows the rating prompt, and because the refresh button re-runs
        // setupViews, a refresh can show it again.
        if (getIntent().getBooleanExtra("isAdd", false)) {
            CommonUtils.showRateDialog(this);
        }
        loadIntentExtras();
    }

    /**
     * Reads the intent in a fixed order: the extras first, then the "r" extra, then the deep-link
     * URI, which may override profileUuid. Only after that does it decide whether to fetch the
     * profile or draw it directly. onNewIntent calls it again after setIntent, so everything here
     * must tolerate being re-run.
     */
    private void loadIntentExtras() {
        if (getIntent() != null) {
            hideEdit = getIntent().getBooleanExtra("hideEdit", false);
            if (getIntent().getBooleanExtra("notification", false)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("type", "birth");
                MobclickAgent.onEvent(getApplicationContext(), "LocalNotification", map);
            }
            // If a full Person arrives here, no fetch happens and the page is drawn from this
            // object alone.
            person = (Person) getIntent().getSerializableExtra("person");
            // A true "fromCloud" flag hides the edit icon.
            boolean isYellow = getIntent().getBooleanExtra("fromCloud", false);
            profileUuid = getIntent().getStringExtra("uuid");
            if (isYellow) {
                ivEdit.setVisibility(View.GONE);
            }
            // Captured before any fetch replaces person, so it reflects only whether the caller
            // supplied one.
            hasPerson = person != null;

            cityId = AppPrefs.getCityInfo(getApplicationContext()).getCityId();
        }
        // Read outside the null check above. When present, it overrides the default source tag.
        if (StringUtils.isNotEmpty(getIntent().getStringExtra("r"))) {
            source = getIntent().getStringExtra("r");
        }

        // A deep link carries an "intent" query parameter holding URL-encoded JSON. Its "uuid"
        // replaces profileUuid, and optString gives an empty string when the key is absent, which
        // turns the page into the self profile.
        Uri uri = getIntent().getData();
        if (uri != null) {
            String intent = uri.getQueryParameter("intent");
            if (StringUtils.isNotEmpty(uri.getQueryParameter("r"))) {
                source = uri.getQueryParameter("r");
            }
            // A missing or malformed parameter throws here. The exception is printed and
            // profileUuid keeps the value read from the extras.
            try {
                intent = URLDecoder.decode(intent, "utf-8");
                JSONObject object = new JSONObject(intent);
                this.profileUuid = object.optString("uuid");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
        // With no Person, loadProfile fetches one and calls showDetail itself. Otherwise the page
        // is drawn at once from the intent's copy.
        if (person == null) {
            loadProfile();
        } else {
            showDetail();
        }
    }

    /**
     * Fetches a fresh token first and then asks for this profile's countdown entries. On failure,
     * whether in the token step or the list step, the placeholder shows a failure text and a
     * refresh button. On success the placeholder is hidden even when the list is empty.
     */
    private void loadCardList() {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            public void onStart() {
            }

            public void onSuccess(AuthToken token) {
                // The token callback can arrive after the activity has closed. A null token
                // silently leaves the placeholder as it is.
                if (isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.fetchBuddyCountdown(token.getToken(), token.getUserId(), profileUuid, new ResultCallback<EntryListHolder>() {
                    public void onStart() {
                        showLoadingDialog();
                    }

                    public void onError(ApiException exception) {
                        dismissLoading();
                        cardLayout.setVisibility(View.VISIBLE);
                        tvFailCard.setVisibility(View.VISIBLE);
                        tvRefreshCard.setVisibility(View.VISIBLE);
                    }

                    // Any non-null result hides cardLayout together with its failure text, so an
                    // empty entry list leaves neither the cards nor the placeholder visible.
                    public void onResult(int statusCode, EntryListHolder holder) {
                        dismissLoading();
                        if (isFinishing() || holder == null) {
                            return;
                        }
                        cardLayout.setVisibility(View.GONE);
                        if (holder.getEntries() == null || holder.getEntries().size() <= 0) {
                            listCard.setVisibility(View.GONE);
                            return;
                        }
                        listCard.setVisibility(View.VISIBLE);
                        listCard.setAdapter(new CountdownCardAdapter(holder.getEntries()));
                    }
                });
            }

            public void onError(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                cardLayout.setVisibility(View.VISIBLE);
                tvFailCard.setVisibility(View.VISIBLE);
                tvRefreshCard.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Re-reads the new intent's extras so a relaunch onto this single-top instance can switch
     * profiles. The countdown cards are not reloaded here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        loadIntentExtras();
    }

    /**
     * The only test for whether the page shows the user's own profile. Both null and "" count as
     * self.
     */
    private boolean isSelfProfile() {
        return TextUtils.isEmpty(profileUuid);
    }

    /**
     * Picks the source by isSelfProfile: the current user's record, or a contact fetched by
     * profileUuid. Both hide the scroll view while loading and assign person before calling
     * showDetail. The two branches share the same 432 recovery logic.
     */
    public void loadProfile() {
        if (isSelfProfile()) {
            BirthdayApi.getMe(new ResultCallback<Person>() {
                public void onStart() {
                    showLoadingDialog("");
                    scrollLayout.setVisibility(View.GONE);
                }

                public void onError(ApiException exception) {
                    dismissLoading();
                    scrollLayout.setVisibility(View.VISIBLE);
                    // On error code 432, while fewer than three retries have been used, it clears
                    // the stored token, asks TokenManager for a new one and calls loadProfile
                    // again. Other errors just leave the page visible as it is.
                    if (exception.getCode() == 432 && BirthdayDetailActivity.this.loginRetryCount < 3) {
                        BirthdayDetailActivity.this.loginRetryCount++;
                        AppPrefs.clearToken();
                        // Whether the new token arrives or the request fails, loadProfile runs
                        // again, and the retry counter bounds the loop. On success the new token
                        // and user id are also stored for later requests.
                        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                            public void onStart() {
                            }

                            public void onSuccess(AuthToken token) {
                                if (isFinishing() || token == null) {
                                    return;
                                }
                                appKey = token.getToken();
                                appSecret = token.getUserId();
                                loadProfile();
                            }

                            public void onError(ApiException exception) {
                                loadProfile();
                            }
                        });
                    }
                }

                public void onResult(int statusCode, Person me) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    scrollLayout.setVisibility(View.VISIBLE);
                    person = me;
                    showDetail();
                }
            });
        } else {
            BuddiesHelper.getInstance().fetchBuddy(profileUuid, new BuddiesHelper.ItemCallback() {
                public void onStart() {
                    showLoadingDialog("");
                    scrollLayout.setVisibility(View.GONE);
                }

                public void onError(ApiException exception) {
                    dismissLoading();
                    scrollLayout.setVisibility(View.VISIBLE);
                    // Same recovery as the self branch: clear the token, refetch it and reload, at
                    // most three times in total because the counter is shared.
                    if (exception.getCode() == 432 && BirthdayDetailActivity.this.loginRetryCount < 3) {
                        BirthdayDetailActivity.this.loginRetryCount++;
                        AppPrefs.clearToken();
                        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                            public void onStart() {
                            }

                            public void onSuccess(AuthToken token) {
                                if (isFinishing() || token == null) {
                                    return;
                                }
                                appKey = token.getToken();
                                appSecret = token.getUserId();
                                loadProfile();
                            }

                            public void onError(ApiException exception) {
                                loadProfile();
                            }
                        });
                    }
                }

                // The parameter shadows the field, so the qualified assignment is what actually
                // stores the fetched person.
                public void onSuccess(Person person) {
                    if (isFinishing()) {
                        return;
                    }
                    dismissLoading();
                    scrollLayout.setVisibility(View.VISIBLE);
                    BirthdayDetailActivity.this.person = person;
                    showDetail();
                }
            });
        }
    }

    /**
     * The single entry point for drawing the page. Every section setup reads the person field, so
     * the null check must come first, and a missing profile closes the screen instead of drawing
     * blanks. The setups that start network requests (character, numerology, relation, wiki) run
     * again on every call.
     */
    public void showDetail() {
        if (isFinishing()) {
            return;
        }
        if (person == null) {
            finish();
            return;
        }

        fillProfile();
        setupWishes();
        setupRemember();
        setupCharacter();
        setupNumerology();
        setupLucky();
        fillBirthInfo();
        setupRelation();
        setupBaike();
        setupGift();
        setupFate();
    }

    /**
     * The wishes row and its divider appear only on the user's own profile, though the click
     * listener is attached either way.
     */
    private void setupWishes() {
        if (isSelfProfile()) {
            wishesLayout.setVisibility(View.VISIBLE);
            lineWishes.setVisibility(View.VISIBLE);
        } else {
            wishesLayout.setVisibility(View.GONE);
            lineWishes.setVisibility(View.GONE);
        }
        wishesLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWishPage();
            }
        });
    }

    /**
     * Builds the title "谁记了" plus "我" or the contact's title, plus "的生日". The click opens a
     * different screen for self and for a contact, and the contact screen gets the whole Person as
     * an extra.
     */
    private void setupRemember() {
        StringBuilder builder = new StringBuilder();
        builder.append("谁记了");
        if (isSelfProfile()) {
            builder.append("我");
        } else {
            builder.append(person.getTitle());
        }
        builder.append("的生日");
        tvRememberTitle.setText(builder.toString());
        tvRememberText.setText("难道是他/她/Ta？");
        rememberLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "birthNum");
                if (isSelfProfile()) {
                    Intent intent = new Intent(BirthdayDetailActivity.this, WhoRememberMeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    overridePendingTransition(CommonUtils.getZoomInAnim((Context) BirthdayDetailActivity.this),
                            CommonUtils.getZoomOutAnim(BirthdayDetailActivity.this));
                } else {
                    Intent intent = new Intent();
                    intent.setClass(BirthdayDetailActivity.this,
                            WhoRememberFriendActivity.class);
                    intent.putExtra("person", person);
                    startActivity(intent);
                    overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
                            CommonUtils.getZoomOutAnim(getApplicationContext()));
                }

            }
        });
    }

    /**
     * Returns true only when the user is logged in and a bound account of KIND_5 has a non-empty
     * intro. syncWeixinInfo writes the union id into that same intro field. When not logged in it
     * opens login. When not bound it offers a dialog whose confirm button starts the WeChat auth
     * flow, and the caller must stop in both cases.
     */
    private boolean checkWeixinBound() {
        if (!isLoggedIn()) {
            openLogin();
            return false;
        }
        account = MyApplication.getInstance().getAccount();
        SnsAccount media = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
        if (media != null && !TextUtils.isEmpty(media.getIntro())) {
            return true;
        }
        DialogUtils.showTwoButtonDialogWithTitle(BirthdayDetailActivity.this, "提示", "请先绑定微信再使用",
                "确定", new DialogListeners.ButtonClickListener() {
                    public void onClick(int which) {
                        sendWxAuth();
                    }
                }, "取消", null);
        return false;
    }

    /**
     * Starts the WeChat auth request. The result comes back as a broadcast that wxCodeReceiver
     * turns into exchangeWxCode.
     */
    private void sendWxAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }

    /**
     * Registered in onCreate for the broadcast that carries the auth "code" extra. A null intent
     * is ignored, while a missing code is still passed on to exchangeWxCode.
     */
    private final BroadcastReceiver wxCodeReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String code = intent.getStringExtra("code");
            exchangeWxCode(code);
        }
    };

    /**
     * Second step of binding: trades the auth code for an access token and an openid. account is
     * loaded first because bindWeixin's success path writes to it.
     */
    public void exchangeWxCode(String code) {
        if (account == null) {
            account = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            public void onStart() {
            }

            public void onError(ApiException exception) {
                showShortToast(exception.getMessage());
            }

            public void onResult(int statusCode, ParamRequest request) {
                if (request == null) {
                    return;
                }
                String token = request.getParam("access_token");
                String openId = request.getParam("openid");
                // Both values are needed to bind. If either is empty, the flow stops without any
                // message.
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindWeixin(SnsAccount.KIND_5, openId, token, false);
            }
        });
    }

    /**
     * Sends the binding to the server. When the server reports error code 409, the user can
     * confirm, and the call is repeated with force set to true. On success a local SnsAccount
     * records the openid in cover and the token in title, and the account is saved.
     */
    public void bindWeixin(final int mode, final String openId, final String accessToken, boolean force) {
        BirthdayApi.connectSns(mode, openId, accessToken, force, new ResultCallback<ParamRequest>() {
            public void onStart() {
                showLoadingDialog("请稍候...");
            }

            public void onError(ApiException exception) {
                dismissLoading();
                if (exception.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(BirthdayDetailActivity.this, "", exception.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                        public void onClick(int which) {
                            bindWeixin(mode, openId, accessToken, true);
                        }
                    }, "取消", null);
                } else {
                    showShortToast(exception.getMessage());
                }
            }

            // The local record is added before syncWeixinInfo runs, because that step looks the
            // binding up by mode in the account's list.
            public void onResult(int statusCode, ParamRequest request) {
                dismissLoading();
                SnsAccount media = new SnsAccount();
                media.setMode(mode);
                media.setCover("" + openId);
                media.setTitle(accessToken);
                account.addSocialAccount(media);
                AppPrefs.saveAccount(BirthdayDetailActivity.this, account);

                if (mode == SnsAccount.KIND_5) {
                    syncWeixinInfo(accessToken, openId);
                }
            }
        });
    }

    /**
     * Last step of binding: fetches the WeChat profile. It fills the user's empty title and avatar
     * URL from the nickname and head image, and stores the union id as the binding's intro.
     */
    private void syncWeixinInfo(String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
            public void onStart() {
            }

            public void onError(ApiException exception) {
                showShortToast("获取微信信息失败");
            }

            public void onResult(int statusCode, WechatUser wechatUser) {
                Person person = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(person.getTitle())) {
                    person.setTitle(wechatUser.getNickname());
                }
                if (StringUtils.isEmpty(person.getLinkUrl())) {
                    person.setLinkUrl(wechatUser.getHeadImgUrl());
                }
                // findBinding returns the first entry with this mode, which is normally the one
                // bindWeixin just added.
                SnsAccount media = findBinding(SnsAccount.KIND_5, account.getSocialAccounts());
                if (media != null) {
                    media.setIntro(wechatUser.getUnionId());
                    AppPrefs.saveAccount(BirthdayDetailActivity.this, account);
                }
            }
        });
    }

    /**
     * Linear scan returning the first binding whose mode matches. A null or empty list gives null,
     * and so does no match.
     */
    public SnsAccount findBinding(int mode2, ArrayList<SnsAccount> bindings) {
        if (bindings == null || bindings.size() == 0) {
            return null;
        }
        for (SnsAccount media : bindings) {
            if (media.getMode() == mode2) {
                return media;
            }
        }
        return null;
    }

    /**
     * Fills the header card and wires its buttons from person. Several rows are hidden when their
     * text is empty, and userLayout is hidden only when the home, feel and remark rows are all
     * hidden. It runs on every showDetail call, so its listeners are replaced each time.
     */
    private void fillProfile() {
        tvTitle.setText(person.getTitle() + "的生日");
        tvName.setText(person.getTitle());
        com.bumptech.glide.Glide.with(this).load(avatarUrlOf(person)).placeholder(R.drawable.default_avator).centerCrop().into(ivAvatar);
        // A state of -1 hides the gender icon. Otherwise state 1 picks the male drawable and any
        // other value the female one, tinted grey.
        ivGender.setVisibility(person.getState() == -1 ? View.GONE : View.VISIBLE);
        int res = person.getState() == 1 ? R.drawable.icon_detail_male : R.drawable.icon_detail_female;
        ivGender.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(BirthdayDetailActivity.this,
                res, getResources().getColor(R.color.grey_main)));
        ivWish.setVisibility(person.getCount() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Joins brief, city and district. Brief and city are separated by " · ", and a space comes
        // before the district. With brief "A", city "B" and district "C" the text is "A · B C".
        // The location icon depends only on brief, and the whole row is hidden when the result is
        // empty.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(person.getBrief())) {
            builder.append(person.getBrief());
            ivLocation.setVisibility(View.VISIBLE);
        } else {
            ivLocation.setVisibility(View.GONE);
        }
        if (person.getOwner() != null && !TextUtils.isEmpty(person.getOwner().getCity())) {
            if (builder.length() > 0) {
                builder.append(" · ");
            }
            builder.append(person.getOwner().getCity());
        }
        if (person.getOwner() != null && !TextUtils.isEmpty(person.getOwner().getDistrict())) {
            if (builder.length() > 0) {
                builder.append(" ");
            }
            builder.append(person.getOwner().getDistrict());
        }
        tvInfo1.setText(builder.toString());
        infoLayout.setVisibility(builder.length() > 0 ? View.VISIBLE : View.GONE);
        // The second line always starts with getExtraUrl's value, then adds tag name and memo,
        // each after " · " and only when non-empty.
        builder = new StringBuilder();
        builder.append(person.getExtraUrl());
        if (!TextUtils.isEmpty(person.getTagName())) {
            builder.append(" · ");
            builder.append(person.getTagName());
        }
        if (!TextUtils.isEmpty(person.getMemo())) {
            builder.append(" · ");
            builder.append(person.getMemo());
        }
        tvInfo.setText(builder.toString());
        if (person.getHeaderInfo() != null && !TextUtils.isEmpty(person.getHeaderInfo().getCityName())) {
            homeLayout.setVisibility(View.VISIBLE);
            tvHome.setText(person.getHeaderInfo().getCityName());
        } else {
            homeLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getSource())) {
            feelLayout.setVisibility(View.VISIBLE);
            tvFeel.setText(person.getSource());
        } else {
            feelLayout.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getDescription())) {
            remarkLayout.setVisibility(View.VISIBLE);
            tvRemark.setText(person.getDescription());
        } else {
            remarkLayout.setVisibility(View.GONE);
        }
        // getLineCount is only valid after layout, so the check is posted to run after the text is
        // measured. The fade overlay appears only when the remark needs more than three lines.
        tvRemark.post(new Runnable() {
            public void run() {
                View shapeView = findViewById(R.id.shape_remark);
                shapeView.setVisibility(tvRemark.getLineCount() > 3 ? View.VISIBLE : View.GONE);
            }
        });
        // Stops the outer ScrollView from taking the touch, so the remark text, which has its own
        // scrolling movement method, can scroll inside the page.
        tvRemark.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent e) {
                scrollLayout.requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        tvRemark.setMovementMethod(new ScrollingMovementMethod());
        userLayout.setVisibility(homeLayout.getVisibility() == View.GONE
                && feelLayout.getVisibility() == View.GONE
                && remarkLayout.getVisibility() == View.GONE ? View.GONE : View.VISIBLE);
        tvGift.setText("送" + (isSelfProfile() ? "自己" : getPronoun()) + "礼物");
        // The action bar and its divider share one rule: hidden for recommended or ad feeds and
        // for the user's own profile.
        actionLayout.setVisibility(
                (person == null || person.isRecommendFeed()
                        || isSelfProfile() || person.isAdFeed())
                        ? View.GONE : View.VISIBLE);
        actionDivider.setVisibility(person == null || person.isRecommendFeed()
                || isSelfProfile() || person.isAdFeed()
                ? View.GONE : View.VISIBLE);
        // Requires login and then a non-empty first valid file URL, opening the login or edit
        // screen otherwise.
        tvSms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "sms");
                if (!isLoggedIn()) {
                    showShortToast("需要登录才能使用免费祝福短信功能~");
                    openLogin();
                    return;
                }
                if (StringUtils.isEmpty(person.getFirstValidFileUrl())) {
                    showShortToast("请完善手机号");
                    openEditBirth();
                    return;
                }
            }
        });
        // Opens whatever the person's category URI points to. Any failure to start it, including
        // no handler, is swallowed, and the hot-badge flag and transition still apply.
        tvCard.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "card");
                try {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(person.getCategory())) {
                        intent.setData(Uri.parse(person.getCategory()));
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                    startActivity(intent);
                } catch (Exception e) {
                }
                AppPrefs.setShowCardHot(BirthdayDetailActivity.this, true);
                overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
                        CommonUtils.getZoomOutAnim(getApplicationContext()));
            }
        });
        // Kept separate so onActivityResult can re-attach the wishes listener after the wish page
        // (request 6) returns.
        bindWishClick();
    }

    private void bindWishClick() {
        tvWishes.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openWishPage();
            }
        });
    }

    /**
     * Login is demanded only for the user's own profile. The page is found from the person's
     * thumbnail URI, and any failure to parse or start it is ignored.
     */
    private void openWishPage() {
        if (isSelfProfile() && !isLoggedIn()) {
            openLogin();
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(person.getThumbnail()));
            intent.putExtra("src", "detail");
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(intent, 6);
        } catch (Exception e) {
        }
    }

    /**
     * Sets the section title and then asks the server for personality traits from gender state and
     * birth data. The traits are joined with "、", so two traits "A" and "B" give "A、B". Errors and
     * empty results leave the existing text unchanged.
     */
    private void setupCharacter() {
        StringBuilder builder = new StringBuilder();
        if (!isSelfProfile()) {
            builder.append(person.getTitle() + "的");
        }
        builder.append("性格档案");
        tvCharacter.setText(builder.toString());
        characterLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openCharacterPage();
            }
        });
        BirthdayApi.getPersonality(appKey, appSecret, person.getState(), person.getYear(),
                person.getMonth(), person.getDay(), person.getBirthTime(), person.getCalendarType(),
                "", new ResultCallback<SectionGroup>() {
                    public void onStart() {
                    }

                    public void onError(ApiException exception) {
                    }

                    public void onResult(int statusCode, SectionGroup sectionGroup1) {
                        if (isFinishing() || sectionGroup1 == null) {
                            return;
                        }
                        if (sectionGroup1.getSections() != null && sectionGroup1.getSections().size() > 0) {
                            StringBuilder textBuilder = new StringBuilder();
                            for (int i = 0; i < sectionGroup1.getSections().size(); i++) {
                                if (i != 0) {
                                    textBuilder.append("、");
                                }
                                textBuilder.append(((AstroPersonality) sectionGroup1.getSections().get(i)).getPersonality());
                            }
                            tvCharacterText.setText(textBuilder.toString());
                        }
                    }
                }
        );
    }

    /**
     * Opens the web personality page only after checkWeixinBound passes. The query carries birth
     * year, month, day, calendar type, birth time, URL-encoded name and local avatar path.
     */
    private void openCharacterPage() {
        if (!checkWeixinBound()) {
            return;
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        StringBuilder builder = new StringBuilder();
        // An unknown year is sent as 0, so the page gets only month and day.
        builder.append("birth_y=" + (person.isYearUnknown() ? 0 : person.getYear()));
        builder.append("&birth_m=" + person.getMonth());
        builder.append("&birth_d=" + person.getDay());
        builder.append("&birth_l=" + person.getCalendarType());
        builder.append("&birth_t=" + person.getBirthTime());
        builder.append("&name=" + URLEncoder.encode(person.getTitle()));
        builder.append("&avatar=" + URLEncoder.encode(person.getLocalPath()));
        // The union id is added only when viewing a contact, and only if the bound account has
        // one.
        if (!isSelfProfile()) {
            SnsAccount media = CommonUtils.findBoundAccount(SnsAccount.KIND_5);
            if (media != null && !TextUtils.isEmpty(media.getIntro())) {
                builder.append("&union_id=" + media.getIntro());
            }
        }
        intent.putExtra("url", "https://m.apphost.example/game/character?" + builder.toString());
        startActivityForResult(intent, 11);
    }

    /**
     * Shown only for contacts. It computes the relation between the stored user and this contact
     * in the background, and the row's click does something different for each numerologyState
     * value. Calling it again on retry resets the visibility, the request and the listener.
     */
    private void setupNumerology() {
        if (isSelfProfile()) {
            lineNumerology.setVisibility(View.GONE);
            numerologyLayout.setVisibility(View.GONE);
            return;
        }
        lineNumerology.setVisibility(View.VISIBLE);
        numerologyLayout.setVisibility(View.VISIBLE);
        tvNumerologyText.setText("算一算我和" + getPronoun() + "的命理关系");
        final Person user = AppPrefs.getUserInfo(this);
        final Person contact = person;
        // The user's own month or day being 0 means there is no birthday to compare, so no request
        // is sent and the click leads to the editor or to login.
        if (user.getMonth() == 0 || user.getDay() == 0) {
            numerologyState = 3;
        } else {
            BirthdayApi.checkRelationClient(user, contact, new ResultCallback<FateResult>() {
                public void onStart() {
                }

                public void onResult(int statusCode, FateResult fateResult) {
                    if (fateResult == null || isFinishing()) {
                        return;
                    }
                    numerologyState = 1;
                    numerology = fateResult;
                }

                public void onError(ApiException exception) {
                    // Only the error path sets state 2. A null result or a finished activity
                    // leaves the state at 0, and the click then does nothing.
                    numerologyState = 2;
                }
            });
        }
        numerologyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                switch (numerologyState) {
                    case 1:
                        if (numerology == null) {
                            return;
                        }
                        Intent intent = new Intent(BirthdayDetailActivity.this, NumerologyInfoActivity.class);
                        intent.putExtra("NumerologyInfo", numerology);
                        intent.putExtra("user", user);
                        intent.putExtra("contact", contact);
                        startActivityForResult(intent, 10);
                        break;
                    // Retrying reruns the whole setup, so the new request and a fresh listener
                    // replace the old ones.
                    case 2:
                        setupNumerology();
                        break;
                    case 3:
                        if (isLoggedIn()) {
                            openForumEditor();
                        } else {
                            openLogin();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Only sets the title ("今日运势", prefixed with the contact's title) and the click. The request
     * itself waits for openLuckyPage.
     */
    private void setupLucky() {
        StringBuilder builder = new StringBuilder();
        if (!isSelfProfile()) {
            builder.append(person.getTitle() + "的");
        }
        builder.append("今日运势");
        tvLuckyTitle.setText(builder.toString());
        luckyLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openLuckyPage();
            }
        });
    }

    /**
     * Requires login, opening LoginActivity with request 2, whose OK result calls this method
     * again. It then requires a date, opening the editor otherwise. Finally it makes sure the
     * avatar is reachable before opening the web page.
     */
    private void openLuckyPage() {
        if (!isLoggedIn()) {
            Intent intent = new Intent();
            intent.setClass(BirthdayDetailActivity.this, LoginActivity.class);
            intent.putExtra("forLog", true);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivityForResult(intent, 2);
            return;
        }
        // With no birth date the fortune page cannot be computed, so the user is sent to fill it
        // in.
        if (!person.hasDate()) {
            openForumEditor();
            return;
        }
        // A local avatar file is uploaded first so the web page gets a reachable URL
        if (!StringUtils.isNotEmpty(person.getLinkUrl()) || !person.getLinkUrl().startsWith("file")
                || !new File(person.getLinkUrl().substring(7)).exists()) {
            openLuckyWeb();
            return;
        }
        String key = ImageManager.getInstance().getCacheFile(person.getLinkUrl()).getAbsolutePath();
        QiniuUploader.uploadImageWithDefaultKey(getApplicationContext(), 4,
                key, new ResultCallback<QiniuUploadResp>() {
                    public void onStart() {
                        showLoadingDialog("请稍候...");
                    }

                    public void onError(ApiException exception) {
                        dismissLoading();
                        openLuckyWeb();
                    }

                    public void onResult(int statusCode, QiniuUploadResp resp) {
                        if (isFinishing()) {
                            return;
                        }
                        dismissLoading();
                        // The uploaded URL replaces the local one on person and is pushed to the
                        // server without waiting. The web page opens at once, so its "a" parameter
                        // can use the new http URL.
                        person.setLinkUrl(resp.getUrl());
                        BuddiesHelper.getInstance().uploadSingleBuddy(person, new BuddiesHelper.ActionCallback() {
                            public void onStart() {
                            }

                            public void onSuccess() {
                                ReminderDao.getInstance().notifyChanged();
                            }

                            public void onError(ApiException exception) {
                            }
                        });
                        openLuckyWeb();
                    }
                });
    }

    /**
     * Opens one fixed page for the user's own profile. A contact's page gets name, date, calendar
     * type, birth time and gender state in the query, with request code 8 for the return.
     */
    private void openLuckyWeb() {
        Intent intent = new Intent(this, WebBrowserActivity.class);
        if (isSelfProfile()) {
            intent.putExtra("url", "https://m.apphost.example/a/todayLuck");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append("n=" + URLEncoder.encode(person.getTitle()));
            builder.append("&y=" + person.getYear());
            builder.append("&m=" + person.getMonth());
            builder.append("&d=" + person.getDay());
            builder.append("&l=" + person.getCalendarType());
            builder.append("&t=" + person.getBirthTime());
            builder.append("&g=" + person.getState());
            if (StringUtils.isNotEmpty(person.getLinkUrl()) && person.getLinkUrl().startsWith("http")) {
                builder.append("&a=" + URLEncoder.encode(person.getLinkUrl()));
            }
            intent.putExtra("url", "https://m.apphost.example/a/luck?" + builder.toString());
        }
        startActivityForResult(intent, 8);
    }

    /**
     * Opens the user's own profile editor with request 4, whose OK result reloads the profile and
     * cards unless the editor reports a delete.
     */
    private void openForumEditor() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, ForumEditorActivity.class);
        startActivityForResult(intent, 4);
    }

    /**
     * Fills the birthday line from either the full date or, when the year is unknown, only month
     * and day. Zodiac and astro labels come from memo and tag name.
     */
    private void fillBirthInfo() {
        // With a known year, the first line shows the date in the person's own calendar and the
        // second line the other calendar. Nothing is set when there is no lunar date.
        if (!person.isYearUnknown()) {
            String solarDate = person.getBirthDate().toChineseString();
            if (person.getLunarDate() != null) {
                String lunarDate = person.toLunar().formatDate();
                tvBirthInfo1.setText("生日  " + (person.isLunar() ? lunarDate : solarDate));
                tvBirthInfo2.setText((person.isLunar() ? "公历" : "农历")
                        + (person.isLunar() ? solarDate : lunarDate));
            }
        } else {
            if (person.isLunar()) {
                tvBirthInfo1.setVisibility(View.GONE);
                tvBirthInfo2.setVisibility(View.VISIBLE);
                // A negative month marks a leap lunar month, so the table index uses the absolute
                // value. Month -4 and day 15 give "农历闰" + LUNAR_MONTHS[3] + LUNAR_DAYS[14]. Months
                // and days are 1-based and must stay within the tables.
                int monthIndex = Math.abs(person.getMonth()) - 1;
                int dayIndex = person.getDay() - 1;
                tvBirthInfo2.setText("农历" + (person.getMonth() < 0 ? "闰" : "") + CalendarUtils.LUNAR_MONTHS[monthIndex]
                        + CalendarUtils.LUNAR_DAYS[dayIndex]);
            } else {
                tvBirthInfo1.setVisibility(View.VISIBLE);
                tvBirthInfo2.setVisibility(View.GONE);
                tvBirthInfo1.setText("生日  " + person.getMonth() + "月" + person.getDay() + "日");
            }
        }
        if (!TextUtils.isEmpty(person.getMemo())) {
            tvZodiac.setVisibility(View.VISIBLE);
            tvZodiac.setText(person.getMemo());
        } else {
            tvZodiac.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(person.getTagName())) {
            tvAstroInfo.setVisibility(View.VISIBLE);
            tvAstroInfo.setText(person.getTagName());
        } else {
            tvAstroInfo.setVisibility(View.GONE);
        }
        // The constellation row is hidden only for a lunar birthday with an unknown year.
        constelLayout.setVisibility(person.isYearUnknown() && person.isLunar() ? View.GONE : View.VISIBLE);
    }

    /**
     * Shows the relation row only for a contact that was fetched rather than passed in, and that
     * is not an ad feed. The server's relation list is loaded after a fresh token, and the click
     * opens SetRelationActivity with the current list.
     */
    private void setupRelation() {
        if (isSelfProfile() || person.isAdFeed() || hasPerson) {
            relationLayout.setVisibility(View.GONE);
        } else {
            relationLayout.setVisibility(View.VISIBLE);
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                public void onStart() {
                }

                public void onSuccess(AuthToken token) {
                    if (isFinishing() || token == null) {
                        return;
                    }
                    appKey = token.getToken();
                    appSecret = token.getUserId();
                    // Inside this branch profileUuid is already non-empty, since isSelfProfile was
                    // false.
                    if (!TextUtils.isEmpty(profileUuid)) {
                        BirthdayApi.getRelation(appKey, appSecret, profileUuid, "", new ResultCallback<ProfileSettingsList>() {
                            public void onStart() {
                            }

                            public void onError(ApiException exception) {
                            }

                            public void onResult(int statusCode, ProfileSettingsList obj) {
                                if (isFinishing()) {
                                    return;
                                }
                                // A null or empty list shows an underlined prompt that names the
                                // contact by pronoun.
                                if (obj == null
                                        || obj.getItems() == null || obj.getItems().size() <= 0) {
                                    tvRelation.setText(Html.fromHtml("<u>" + "描述你和" + getPronoun() + "的关系" + "</u>"));
                                } else {
                                    // Every item from the server is marked enabled before being
                                    // kept. The signatures are joined with a trailing space, so
                                    // "A" and "B" give "A B ".
                                    StringBuilder builder = new StringBuilder();
                                    for (ProfileSettings settings : obj.getItems()) {
                                        settings.setEnabled(true);
                                        builder.append(settings.getSignature() + " ");
                                    }
                                    relations = obj.getItems();
                                    tvRelation.setText(builder.toString());
                                }
                            }
                        });
                    }
                }

                public void onError(ApiException exception) {
                }
            });
        }
        // The listener is attached even when the row is hidden. relations is null only after a
        // relation screen returned without the extra.
        relationLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (relations == null) {
                    return;
                }
                Intent intent = new Intent(BirthdayDetailActivity.this, SetRelationActivity.class);
                intent.putExtra("person", person);
                intent.putExtra("relations", relations);
                startActivityForResult(intent, 7);
            }
        });
    }

    /**
     * Loads the birthday wiki for the person's solar date, or for month and day under a fixed year
     * when the year is unknown. The result is cached locally by month and day. A null birth date
     * skips both the request and the click listener.
     */
    public void setupBaike() {
        SolarDate date;
        if (person.isYearUnknown()) {
            date = new SolarDate(1112, person.getMonth(), person.getDay());
        } else {
            date = person.getBirthDate();
        }
        if (date == null) {
            return;
        }
        final SolarDate solarDate = date;
        BirthdayApi.getWikiByDate(date.getYear(), date.getMonth(), date.getDay(), new ResultCallback<StatusHolder>() {
            public void onStart() {
            }

            public void onError(ApiException exception) {
            }

            public void onResult(int statusCode, StatusHolder holder) {
                if (holder == null || holder.getStatus() == null) {
                    return;
                }
                BirthWiki wiki = holder.getStatus();
                // The title text after the first "日" is shown. If there is no "日", indexOf gives
                // -1 and substring(0) keeps the whole title.
                int index = wiki.getBirthTitle().indexOf("日");
                StringBuilder builder = new StringBuilder();
                if (!isSelfProfile() && person != null) {
                    builder.append(person.getTitle() + "的");
                }
                builder.append("生日百科  " + wiki.getBirthTitle().substring(index + 1));
                tvBaikeTitle.setText(builder.toString());
                tvBaikeText.setText(wiki.getAdvantage());
                // Stored under the month and day of the date that was requested, not of any
                // later-loaded person.
                WikiDatabase.getInstance().insertWiki(wiki, solarDate.getMonth(), solarDate.getDay());
            }
        });
        baikeLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MobclickAgent.onEvent(getApplicationContext(), "birth_detailaction", "wiki");
                openBaikePage();
            }
        });
    }

    /**
     * Requires login. Year is sent only when known, and month and day come from the solar date, or
     * from the raw fields when there is none.
     */
    public void openBaikePage() {
        if (!isLoggedIn()) {
            openLogin();
            return;
        }
        Intent intent = new Intent(this, WebBrowserActivity.class);
        StringBuilder builder = new StringBuilder();
        builder.append("name=" + URLEncoder.encode(person.getTitle()));
        SolarDate solarDate = person.getBirthDate();
        if (solarDate != null) {
            if (!person.isYearUnknown()) {
                builder.append("&year=" + solarDate.getYear());
            }
            builder.append("&month=" + solarDate.getMonth());
            builder.append("&day=" + solarDate.getDay());
        } else {
            builder.append("&month=" + person.getMonth());
            builder.append("&day=" + person.getDay());
        }
        intent.putExtra("url", "https://m.apphost.example/tool/wiki/result/common?" + builder.toString());
        startActivityForResult(intent, 9);
    }

    /**
     * The gift row opens a fixed gift page, and the present button opens the cake shop filtered by
     * the saved city id.
     */
    private void setupGift() {
        giftLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                openGiftPage();
            }
        });
        tvPresent.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(BirthdayDetailActivity.this, WebBrowserActivity.class);
                intent.putExtra("url", "https://m.apphost.example/shop/cake?r=birth_detail&cityId=" + cityId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
                startActivity(intent);
            }
        });
    }

    /**
     * Shows the eight-character summary only when the date, year and birth time are all known,
     * with -1 marking an unknown time. Otherwise it prompts to complete the year or birth time.
     * The click follows the same test and opens either the matching editor or the detail page.
     */
    private void setupFate() {
        if (person == null) {
            return;
        }
        // A missing year is named in the prompt before a missing time, so a person lacking both is
        // asked for the year.
        if (!person.hasDate() || person.isYearUnknown() || person.getBirthTime() == -1) {
            StringBuilder builder = new StringBuilder();
            builder.append("完善");
            if (person.isYearUnknown()) {
                builder.append("年份");
            } else {
                builder.append("生辰");
            }
            builder.append("后查看八字详批、流年运势");
            tvFate.setText(builder.toString());
            builder = new StringBuilder();
            if (person.isYearUnknown()) {
                builder.append("完善年份");
            } else {
                builder.append("完善生辰");
            }
            tvFateDetail.setText(Html.fromHtml("<font color='#3CACDF'>" + "<u>"
                    + builder.toString() + "</u>" + "</font>"));
        } else {
            // The four pillars are joined with " | ". The na-yin part and the element text are
            // added only when the element text is non-empty.
            SolarDate date = person.getBirthDate();
            String[] group = BaziCalculator.getFourPillars(date.getYear(), date.getMonth(), date.getDay(), person.getHour());
            tvFate.setText(group[0] + " | " + group[1] + " | " + group[2] + " | " + group[3]);
            group = BaziCalculator.getNaYinParts(date.getYear(), date.getMonth(), date.getDay(), person.getHour());
            String wuXing = BaziCalculator.getWuXing(date.getYear(), date.getMonth(), date.getDay(), person.getHour());
            tvFateDetail.setText("本命属" + group[0] + "命" + (TextUtils.isEmpty(wuXing) ? "" : "，五行" + wuXing));
        }
        // For the user's own profile the editor is ForumEditorActivity. For a contact it is
        // AddBirthActivity.
        fateLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!person.hasDate() || person.isYearUnknown() || person.getBirthTime() == -1) {
                    if (TextUtils.isEmpty(profileUuid)) {
                        openForumEditor();
                    } else {
                        openEditBirth();
                    }
                } else {
                    openBazi();
                }
            }
        });
    }

    /**
     * The date and time go into the query unpadded, for example month 3 and day 5 give "YYYY-3-5"
     * and 9:05 gives "9:5".
     */
    private void openBazi() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.apphost.example/tool/bazi?date="
                + (person.getYear() + "-" + person.getMonth() + "-" + person.getDay())
                + "&time=" + (person.getHour() + ":" + person.getMinute())
                + "&name=" + URLEncoder.encode(person.getTitle()) + "&sex=" + (person.isPublished() ? "male" : "female"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    private void openGiftPage() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, WebBrowserActivity.class);
        intent.putExtra("url", "https://m.apphost.example/pages/layout/wx_gift?r=classic_detail");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * Uses request code 3, whose OK result reloads the profile and countdown cards.
     */
    private void openLogin() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, LoginActivity.class);
        intent.putExtra("forLog", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivityForResult(intent, 3);
    }

    /**
     * Prefers the locally stored avatar path and falls back to the resolver only when that path is
     * empty.
     */
    private String avatarUrlOf(Person person) {
        String s = person.getLocalPath();
        return TextUtils.isEmpty(s) ? AvatarUrlResolver.getInstance().getAvatarUrl(person) : s;
    }

    /**
     * Maps gender state -1, 0 and 1 to the three pronouns. Any other state, or a missing person,
     * gives an empty string.
     */
    private String getPronoun() {
        if (person == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        switch (person.getState()) {
            case -1:
                builder.append("Ta");
                break;
            case 0:
                builder.append("她");
                break;
            case 1:
                builder.append("他");
                break;
        }
        return builder.toString();
    }

    /**
     * Opens the contact editor for profileUuid with request 1 and passes through the caller's
     * "fromAlarm" flag. setFlags replaces any earlier flags before SINGLE_TOP is added.
     */
    private void openEditBirth() {
        Intent intent = new Intent();
        intent.setClass(BirthdayDetailActivity.this, AddBirthActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle bundle = new Bundle();
        bundle.putInt("type", 1);
        bundle.putString("uuid", profileUuid);
        intent.putExtras(bundle);
        intent.putExtra("isLucky", true);
        intent.putExtra("fromAlarm", getIntent().getBooleanExtra("fromAlarm", false));
        startActivityForResult(intent, 1);
        overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
                CommonUtils.getZoomOutAnim(getApplicationContext()));
    }

    /**
     * A logged-out user is sent to the main screen first, so finishing this activity does not
     * leave the app with nothing behind it.
     */
    private void goBack() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            Intent intent = new Intent(BirthdayDetailActivity.this, MainFrameActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        finish();
        overridePendingTransition(CommonUtils.getZoomInAnim(getApplicationContext()),
                CommonUtils.getZoomOutAnim(getApplicationContext()));
    }

    /**
     * Unregistering can throw if registration never happened, and that exception is ignored.
     */
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(wxCodeReceiver);
        } catch (Exception e) {
        }
    }

    /**
     * Only OK results trigger reloads. Requests 1, 3 and 4 reload the profile and cards, unless
     * the child returned action "del", in which case this screen closes too. Request 2 resumes the
     * fortune flow, and request 7 shows the enabled relations. Requests 6 and 8 to 11 are handled
     * whatever the result code.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Edit, login and editor returns share one path, because any of them can change the
            // profile being shown.
            if (requestCode == 1 || requestCode == 3 || requestCode == 4) {
                if (data != null) {
                    String act = data.getStringExtra("action");
                    if (StringUtils.isNotEmpty(act) && act.equals("del")) {
                        finish();
                        return;
                    }
                }
                loadProfile();
                loadCardList();
            } else if (requestCode == 2) {
                openLuckyPage();
            } else if (requestCode == 7 && data != null) {
                relations = (ArrayList<ProfileSettings>) data.getSerializableExtra("relations");
                if (relations != null && relations.size() > 0) {
                    StringBuilder builder = new StringBuilder();
                    for (ProfileSettings settings : relations) {
                        if (settings.isEnabled()) {
                            builder.append(settings.getSignature() + " ");
                        }
                    }
                    tvRelation.setText(builder.toString());
                }
            }
        }
        // Returning from the wish page re-attaches its click listener. Returning from any web page
        // (8 to 11) may show the rating prompt.
        if (requestCode == 6) {
            bindWishClick();
        } else if (requestCode == 8 || requestCode == 9 || requestCode == 10 || requestCode == 11) {
            refreshAfterReturn();
        }
    }

    private void refreshAfterReturn() {
        CommonUtils.showRateDialog(this);
    }

    /**
     * Item 0 edits and item 1 deletes. The self branch is kept even though the edit icon sends the
     * user's own profile straight to the editor.
     */
    private void showEditOptions() {
        String[] options = new String[]{"修改", "删除"};
        DialogUtils.showListDialog(this, "", options, new DialogListeners.ButtonClickListener() {
            public void onClick(int which) {
                if (which == 0) {
                    if (isSelfProfile()) {
                        openForumEditor();
                    } else {
                        openEditBirth();
                    }
                } else if (which == 1) {
                    deleteProfile();
                }
            }
        });
    }

    /**
     * Passes the person to the buddies helper's sync call. On success it notifies the reminder
     * store, returns RESULT_OK with action "del" to the caller, which is the same extra this
     * activity checks for requests 1, 3 and 4, and closes.
     */
    public void deleteProfile() {
        BuddiesHelper.getInstance().syncBuddy(person, new BuddiesHelper.SyncCallback() {
            public void onStart() {
                showLoadingDialog();
            }

            public void onError(ApiException exception) {
                dismissLoading();
                showShortToast(exception.getMessage());
            }

            public void onSuccess() {
                dismissLoading();
                ReminderDao.getInstance().notifyChanged();
                Intent intent = new Intent();
                intent.putExtra("action", "del");
                setResult(RESULT_OK, intent);
                showShortToast("删除成功");
                finish();
            }
        });
    }

    /**
     * Plain holder whose views are filled by createHolder rather than by the constructor.
     */
    class CountdownCardHolder extends RecyclerView.ViewHolder {
        ImageView coverImage;
        TextView daysView;
        TextView dateView;
        TextView lunarView;
        TextView titleView;
        TextView unitView;

        CountdownCardHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Adapter for the horizontal countdown list. Each card opens CountDownCardActivity with the
     * whole list and its own position, so the pager can start there.
     */
    class CountdownCardAdapter extends RecyclerView.Adapter {
        private ArrayList<CountdownCard> cards = new ArrayList<>();

        /**
         * Keeps the given list itself, which must be non-null because getItemCount reads its size.
         */
        CountdownCardAdapter(ArrayList<CountdownCard> itemList) {
            cards = itemList;
        }

        public int getItemCount() {
            return cards.size();
        }

        public CountdownCardHolder createHolder(ViewGroup parent, int viewType) {
            // Inflates without a parent, so the layout's own root parameters are not applied
            // against the RecyclerView.
            View view = View.inflate(BirthdayDetailActivity.this, R.layout.item_countdown_card, null);
            CountdownCardHolder holder = new CountdownCardHolder(view);
            holder.coverImage = (ImageView) view.findViewById(R.id.iv_bg);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.lunarView = (TextView) view.findViewById(R.id.tv_lunar);
            holder.daysView = (TextView) view.findViewById(R.id.tv_days);
            holder.unitView = (TextView) view.findViewById(R.id.tv_unit);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            return holder;
        }

        public void bindHolder(CountdownCardHolder holder, final int position) {
            final CountdownCard card = cards.get(position);
            // The card's color string must be in a form Color.parseColor accepts. It fills the
            // background while Glide loads the image over it.
            holder.coverImage.setBackgroundColor(Color.parseColor(card.getColor()));
            com.bumptech.glide.Glide.with(BirthdayDetailActivity.this)
                    .load(card.getImage()).crossFade()
                    .into(holder.coverImage);
            holder.titleView.setText(card.getTitle());
            holder.lunarView.setVisibility(card.getLunar() == 1 ? View.VISIBLE : View.GONE);
            holder.daysView.setText(card.getDays());
            holder.unitView.setText(card.getUnit());
            holder.unitView.setVisibility(TextUtils.isEmpty(card.getUnit()) ? View.GONE : View.VISIBLE);
            String date = card.getDate() + " " + card.getWeekday();
            holder.dateView.setText(date);
            // A new listener is created on every bind, so position is always the index of the card
            // currently shown in this holder.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(BirthdayDetailActivity.this, CountDownCardActivity.class);
                    intent.putExtra("cards", cards);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
        }

        /**
         * The RecyclerView callbacks only forward to the typed helpers, casting the holder back to
         * CountdownCardHolder.
         */
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holderData, int position) {
            bindHolder((CountdownCardHolder) holderData, position);
        }
    }
}
