/*
 * Loads birthday suggestions drawn from the device contacts through DataSyncer, then shows one of
 * three layouts: a list of suggestions, an empty state with shortcut buttons, or a prompt to grant
 * contact access. The list is backed by FindAdapter. Its members can be uploaded one at a time or
 * all at once through BuddiesHelper, and uploaded members are then marked locked in place. Adding
 * all of them can open ReserveWishActivity, and a successful return from it triggers a rate
 * dialog. The numerology shortcut needs a bound WeChat account. Binding runs in this order: auth
 * request, broadcast carrying a code, token exchange, connectSns, user info fetch. Those steps
 * share the weixinAuthPending flag and the userProfile field.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.AddBirthActivity;
import com.talnedor.tlpzbw.InviteAddBirthdayActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.NumerologyActivity;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.ReserveWishActivity;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.calendar.SolarDate;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.MemberGroup;
import com.talnedor.app.entity.OnlineMember;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DataSyncer;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.app.utils.ContactsHelper;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fragment with three alternative layouts. Exactly one of tipLayout/list, emptyLayout or
 * nopowerLayout is meant to be visible, and showList picks which after every sync.
 */
public class FindBirthdayFragment extends BaseFragment {
    /**
     * Account snapshot loaded by checkWeixinBound or fetchWeixinToken. It is then changed in
     * saveBirthday and fetchWeixinProfile and saved back with AppPrefs.saveAccount.
     */
    private UserAccount userProfile;
    private IWXAPI wxApi;
    /**
     * Set to true only by sendWeixinAuth and cleared by codeReceiver. A code broadcast that
     * arrives while no request from this fragment is outstanding is therefore dropped.
     */
    private boolean weixinAuthPending;
    @BindView(R.id.list_find)
    RecyclerView listFind;
    @BindView(R.id.tipLayout)
    LinearLayout tipLayout;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.btnAdd)
    Button btnAdd;
    @BindView(R.id.addLayout)
    LinearLayout addLayout;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.nopowerLayout)
    LinearLayout nopowerLayout;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.tv_findText)
    TextView tvFindText;
    @BindView(R.id.btn_power)
    Button btnPower;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    /**
     * Stays null until setupList runs, so the add-all handler checks it before use.
     */
    private FindAdapter adapter;
    /**
     * Receives the auth code as the "code" extra of a broadcast with the action registered in
     * onActivityCreated.
     */
    private final BroadcastReceiver codeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // The flag is cleared before the token fetch, so a repeated broadcast for the same
            // request is ignored.
            if (intent == null || !weixinAuthPending) {
                return;
            }
            weixinAuthPending = false;
            String code = intent.getStringExtra("code");
            fetchWeixinToken(code);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.fragment_find_birth, null);
        // Must run before any @BindView field is touched; every later method that changes
        // visibility relies on these bindings.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The API object is created and registered with the app id before sendWeixinAuth can call
        // sendReq on it.
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "WECHAT_APP_ID");
        wxApi.registerApp("WECHAT_APP_ID");
        // On Android 13 and later the receiver is registered as not exported. Earlier versions
        // instead require the sender to hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(codeReceiver, new IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null);
        }
        // Starts the first sync; the result decides which of the three layouts appears.
        checkContactPermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onActivityCreated, so each fragment instance registers
        // the receiver once and unregisters it once.
        getActivity().unregisterReceiver(codeReceiver);
    }

    /**
     * Starts a fresh sync each time it is called. It runs at startup and again from the tip layout
     * and the permission button, so every tap reloads the list. The loading indicator shown in
     * onLoadStart is dismissed in onEmpty, onResult and onFailed.
     */
    private void checkContactPermission() {
        DataSyncer.create().start(getActivity(), new DataSyncer.SyncListener() {
            @Override
            public void onLoadStart() {
                FindBirthdayFragment.this.showLoading("");
            }

            @Override
            public void onEmpty() {
                // An empty sync only shows a toast; the visible layout is left unchanged.
                FindBirthdayFragment.this.dismissLoading();
                FindBirthdayFragment.this.showToast("请您前往设置开启塔罗牌占卜屋通讯录权限");
            }

            @Override
            public void onResult(int code, MemberGroup group) {
                FindBirthdayFragment.this.dismissLoading();
                // A null group or a finishing activity also leaves the current layout as it is.
                if (FindBirthdayFragment.this.getActivity() == null || FindBirthdayFragment.this.getActivity().isFinishing() || group == null) {
                    return;
                }
                ArrayList<OnlineMember> list = group.getMembers();
                FindBirthdayFragment.this.showList(list);
            }

            @Override
            public void onFailed() {
                FindBirthdayFragment.this.dismissLoading();
                if (FindBirthdayFragment.this.getActivity() == null || FindBirthdayFragment.this.getActivity().isFinishing()) {
                    return;
                }
                // A failure is passed on as an empty list, so showList then chooses the empty
                // state or the permission layout.
                ArrayList<OnlineMember> arrayList = new ArrayList<>();
                FindBirthdayFragment.this.showList(arrayList);
            }

            @Override
            public void onPulled() {

            }

            @Override
            public void onUploaded() {
            }
        });
    }

    /**
     * Example: 3 members, with the permission flag set and contacts present, hides the tip and
     * shows the list. 3 members without the flag shows the list with the red tip above it. 0
     * members with flag and contacts shows the empty state. Anything else shows the permission
     * layout.
     */
    private void showList(ArrayList<OnlineMember> list) {
        if (list != null && list.size() > 0) {
            // Both checks must pass: the saved permission flag and ContactsHelper finding
            // contacts. Otherwise the tip stays visible so the user can retry the sync.
            if (AppPrefs.isClickPermission(getContext()) && new ContactsHelper().hasContacts(getActivity())) {
                tipLayout.setVisibility(View.GONE);
            } else {
                tipLayout.setVisibility(View.VISIBLE);
                ivArrow.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getActivity(), R.drawable.e_arrow, getResources().getColor(R.color.red)));
                tipLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        checkContactPermission();
                    }
                });
            }
            setupList(list);
        } else if (AppPrefs.isClickPermission(getContext()) && new ContactsHelper().hasContacts(getActivity())) {
            showEmptyState();
        } else {
            showNoPower();
        }
    }

    private void setupList(final ArrayList<OnlineMember> list) {
        nopowerLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        // The add-all bar appears only for 10 or more suggestions. 9 hides it, 10 shows it.
        addLayout.setVisibility(list.size() >= 10 ? View.VISIBLE : View.GONE);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listFind.setLayoutManager(mLayoutManager);
        // A new adapter replaces any earlier one on each sync, so the list always reflects the
        // latest result.
        adapter = new FindAdapter(list);
        listFind.setAdapter(adapter);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (adapter != null) {
                    // Only members that are not yet locked are uploaded, so members already added
                    // are not sent again.
                    addAllBirthdays(adapter.getUnaddedItems());
                }
            }
        });
    }


    /**
     * Returns true only when the user is logged in and the first KIND_5 account has a non-empty
     * intro. fetchWeixinProfile fills that intro with the union id. In every other case it sends
     * the user to login, or offers a dialog whose confirm starts auth, and returns false so the
     * caller stops.
     */
    private boolean checkWeixinBound() {
        if (!isLoggedIn()) {
            gotoLogin();
            return false;
        }
        // Refreshed here so that the later steps of the binding flow write to the current account
        // object.
        userProfile = MyApplication.getInstance().getAccount();
        ArrayList<SnsAccount> sns = userProfile.getSocialAccounts();
        SnsAccount weixin = findRelation(SnsAccount.KIND_5, sns);
        if (weixin != null && !TextUtils.isEmpty(weixin.getIntro())) {
            return true;
        }
        DialogUtils.showTwoButtonDialogWithTitle(getActivity(), "提示", "请先绑定微信再使用", "确定", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                sendWeixinAuth();
            }
        }, "取消", null);

        return false;
    }

    private void gotoLogin() {
        showToast("请先登录后使用");
        Intent load = new Intent();
        load.setClass(getActivity(), LoginActivity.class);
        // REORDER_TO_FRONT brings an existing LoginActivity forward instead of stacking a new one.
        load.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        load.putExtra("forLog", true);
        startActivity(load);
    }

    private void sendWeixinAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        // The flag must be set before sendReq; otherwise codeReceiver would drop the reply.
        weixinAuthPending = true;
        wxApi.sendReq(req);
    }

    /**
     * Exchanges the auth code for a token. Only when both access_token and openid are non-empty
     * does it call saveBirthday with KIND_5, the openid as id and the token as title. If either is
     * missing, nothing further happens.
     */
    public void fetchWeixinToken(String code) {
        // Loaded here if not yet set, because saveBirthday and fetchWeixinProfile both write into
        // userProfile.
        if (userProfile == null) {
            userProfile = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onError(ApiException exception) {
                showToast("获取微信授权失败");
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                if (result == null) {
                    return;
                }
                final String token = result.getParam("access_token");
                final String openId = result.getParam("openid");
                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                } else {
                    saveBirthday(SnsAccount.KIND_5, openId, token, false);
                }
            }
        });
    }

    /**
     * Links a social account on the server. A 409 error opens a dialog whose confirm repeats the
     * call with forceReplace true. Other errors show their message. On success it appends an
     * SnsAccount (mode = type, cover = id, title = title), saves the account, and for KIND_5 goes
     * on to fetch the profile.
     */
    public void saveBirthday(final int type, final String id, final String title, final boolean forceReplace) {
        BirthdayApi.connectSns(type, id, title, forceReplace, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {
                FindBirthdayFragment.this.showLoading("");
            }

            @Override
            public void onError(ApiException exception) {
                FindBirthdayFragment.this.dismissLoading();
                // Only status 409 offers the forced retry; the dialog text comes from the
                // exception message.
                if (exception.getCode() == 409) {
                    DialogUtils.showDialogWithConfirmListeners(getActivity(), "", exception.getMessage(), "修改", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            saveBirthday(type, id, title, true);
                        }
                    }, "取消", null);
                } else {
                    showToast(exception.getMessage());
                }
            }

            @Override
            public void onResult(int code, ParamRequest result) {
                FindBirthdayFragment.this.dismissLoading();
                SnsAccount item = new SnsAccount();
                item.setMode(type);
                // String concatenation turns id into text; a null id becomes "null".
                item.setCover("" + id);
                item.setTitle(title);
                userProfile.addSocialAccount(item);
                AppPrefs.saveAccount(getActivity(), userProfile);
                if (type == SnsAccount.KIND_5) {
                    // Argument order swaps here: title holds the access token and id holds the
                    // openid, which match fetchWeixinProfile's (token, openId) parameters.
                    fetchWeixinProfile(title, id);
                }
            }
        });
    }

    /**
     * Fetches the WeChat user info. Nickname and head image URL are copied into the user's Person
     * only where those fields are empty, so existing values are kept. The union id is stored as
     * the intro of the KIND_5 account, which is what checkWeixinBound looks for.
     */
    private void fetchWeixinProfile(String token, String openId) {
        BirthdayApi.getWeixinUserInfo(token, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {
                showToast("获取微信信息失败");
            }

            @Override
            public void onResult(int code, WechatUser info) {
                Person profile = MyApplication.getInstance().getUserInfo();
                if (StringUtils.isEmpty(profile.getTitle())) {
                    profile.setTitle(info.getNickname());
                }
                if (StringUtils.isEmpty(profile.getLinkUrl())) {
                    profile.setLinkUrl(info.getHeadImgUrl());
                }
                // Finds the account added just before in saveBirthday. The account is saved only
                // if that entry is found.
                SnsAccount weixin = findRelation(SnsAccount.KIND_5, userProfile.getSocialAccounts());
                if (weixin != null) {
                    weixin.setIntro(info.getUnionId());
                    AppPrefs.saveAccount(getActivity(), userProfile);
                }
            }
        });
    }

    /**
     * Returns the first account whose mode equals kind. Returns null for a null or empty list, or
     * when no entry matches.
     */
    public SnsAccount findRelation(int kind, ArrayList<SnsAccount> sns) {
        if (sns == null || sns.size() == 0) {
            return null;
        }

        for (SnsAccount item : sns) {
            if (item.getMode() == kind) {
                return item;
            }
        }
        return null;
    }

    /**
     * Uploads the given persons in one request. They are the same objects the adapter holds, so
     * locking them on success and refreshing the adapter turns their buttons into check marks. The
     * ids returned by the server are passed on to showReserveWish.
     */
    private void addAllBirthdays(final ArrayList<Person> persons) {
        BuddiesHelper.getInstance().uploadBuddies(persons, new BuddiesHelper.StringListCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onError(ApiException exception) {
                dismissLoading();
                showToast(exception.getMessage());
            }

            @Override
            public void onSuccess(final ArrayList<String> ids) {
                dismissLoading();
                // Checked before touching views, since the callback can arrive after the activity
                // has started finishing.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                showToast("全部添加成功");
                for (Person buddy : persons) {
                    buddy.setLocked(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                addLayout.setVisibility(View.GONE);
                // Broadcasts a fixed action so other screens can react to the added birthdays;
                // ReminderDao is notified next for the same reason.
                getActivity().sendBroadcast(new Intent("com.octinn.removerecommmodule"));
                ReminderDao.getInstance().notifyChanged();
                // 弹出预约祝福界面
                showReserveWish(ids);
            }
        });
    }

    /**
     * Gets an auth token, then requests the wish list for the uploaded ids. Errors at either step
     * are ignored silently, and the screen simply stays as it is.
     */
    private void showReserveWish(final ArrayList<String> ids) {
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onError(ApiException exception) {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.getWishList(token.getUserId(), token.getToken(), ids, new ResultCallback<MemberGroup>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onError(ApiException exception) {

                    }

                    @Override
                    public void onResult(int code, MemberGroup result) {
                        // An empty or null result ends the flow, so the wish screen only opens
                        // when there is something to show.
                        if (getActivity() == null || getActivity().isFinishing() || result == null || result.getMembers().size() == 0) {
                            return;
                        }
                        // 去重操作
                        ArrayList<String> hasReserve = AppPrefs.getReserveWishes();
                        // Drops persons whose unique key is already in the saved reserve list.
                        // Example: 3 returned with 1 already reserved passes 2 on. If all 3 are
                        // reserved, nothing opens.
                        ArrayList<Person> list = new ArrayList<>();
                        for (Person person : result.getMembersAsPersons()) {
                            if (!hasReserve.contains(person.getUniqueKey())) {
                                list.add(person);
                            }
                        }
                        if (list.size() == 0) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), ReserveWishActivity.class);
                        intent.putExtra("persons", list);
                        // Request code 1 is the one onActivityResult checks before showing the
                        // rate dialog.
                        startActivityForResult(intent, 1);
                        getActivity().overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
                    }
                });
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 1 leads to the rate dialog; cancelling does not.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            CommonUtils.showRateDialog(getActivity());
        }
    }

    /**
     * Hides the tip and permission layouts and wires the three shortcut buttons. The listeners are
     * set again each time this state is shown.
     */
    private void showEmptyState() {
        tipLayout.setVisibility(View.GONE);
        nopowerLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        btnBaike.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openBaike();
            }
        });
        btnNumerology.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openNumerology();
            }
        });
        btnInvite.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                gotoInvite();
            }
        });
    }

    /**
     * Not logged in leads to the login screen; otherwise the invite screen opens.
     */
    private void gotoInvite() {
        if (!isLoggedIn()) {
            gotoLogin();
        } else {
            startActivity(new Intent(getActivity(), InviteAddBirthdayActivity.class));
        }
    }

    /**
     * Declared here among the methods, but ButterKnife binds it in onCreateView just like the
     * fields at the top.
     */
    @BindView(R.id.btn_baike)
    Button btnBaike;

    /**
     * Requires login, then either asks for the user's own birthday or opens the result page.
     */
    public void openBaike() {
        if (!isLoggedIn()) {
            gotoLogin();
        } else {
            openBaikeResult();
        }
    }

    /**
     * Builds the query string for the web result page. Example: a known date of 1990-05-12 gives
     * name=...&year=1990&month=5&day=12. With the year unknown it gives name=...&month=5&day=12.
     * Without a SolarDate, the Person's own month and day are used instead.
     */
    private void openBaikeResult() {
        Person self = MyApplication.getInstance().getUserInfo();
        if (self == null || !self.hasBirthday()) {
            addSelfBirthday();
        } else {
            Intent intent = new Intent(getActivity(), WebBrowserActivity.class);
            StringBuilder sb = new StringBuilder();
            // Only the name is URL-encoded. The one-argument URLEncoder.encode uses the platform
            // default charset.
            sb.append("name=" + URLEncoder.encode(self.getTitle()));
            SolarDate s = self.getSolarDate();
            if (s != null) {
                if (!self.isYearUnknown()) {
                    sb.append("&year=" + s.getYear());
                }
                sb.append("&month=" + s.getMonth());
                sb.append("&day=" + s.getDay());
            } else {
                sb.append("&month=" + self.getMonth());
                sb.append("&day=" + self.getDay());
            }
            String url = "https://m.wiki-host.example/tool/wiki/result/common?" + sb.toString();
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    @BindView(R.id.btn_numerology)
    Button btnNumerology;

    /**
     * Stops if checkWeixinBound has already sent the user to login or to the binding dialog.
     */
    public void openNumerology() {
        if (!checkWeixinBound()) {
            return;
        }
        startNumerology();
    }

    private void startNumerology() {
        Intent intent = new Intent(getActivity(), NumerologyActivity.class);
        startActivity(intent);
    }

    /**
     * Shows a toast and opens AddBirthActivity with a "type" extra of 2, using zoom transitions
     * taken from CommonUtils.
     */
    private void addSelfBirthday() {
        showToast("请先完善自己的生日");
        Intent intent = new Intent();
        intent.setClass(getActivity(), AddBirthActivity.class);
        // setFlags replaces any existing flags, and addFlags then adds SINGLE_TOP, so the intent
        // carries both flags.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        Bundle b = new Bundle();
        b.putInt("type", 2);
        intent.putExtras(b);
        startActivity(intent);
        getActivity().overridePendingTransition(CommonUtils.getZoomInAnim((Context) getActivity()), CommonUtils.getZoomOutAnim(getActivity()));
    }

    /**
     * Shows the contact-permission layout. Its button reruns the sync, so granting access and
     * tapping it leads back through showList.
     */
    private void showNoPower() {
        tipLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
        nopowerLayout.setVisibility(View.VISIBLE);
        StringBuilder findText = new StringBuilder();
        // Html.fromHtml renders the percentage inside the big tag at a larger size and breaks the
        // line after it.
        findText.append("一键发现").append("<big>" + 55 + "%</big><br/>").append("通讯录好友的生日");
        tvFind.setText(Html.fromHtml(findText.toString()));
        btnPower.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                checkContactPermission();
            }
        });
    }


    /**
     * Keeps the list passed to setupList by reference, not a copy. Locking or removing members
     * therefore changes that same list. The adapter has a single view type.
     */
    class FindAdapter extends RecyclerView.Adapter {
        /**
         * This empty list is replaced by the constructor argument.
         */
        private ArrayList<OnlineMember> items = new ArrayList<>();

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((ItemViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemHolder(parent, viewType);
        }

        FindAdapter(ArrayList<OnlineMember> items) {
            this.items = items;
        }

        /**
         * Returns the unlocked members themselves, typed as Person, so changes made by the caller
         * show up in this adapter.
         */
        public ArrayList<Person> getUnaddedItems() {
            ArrayList<Person> temp = new ArrayList<>();
            for (OnlineMember m : items) {
                if (!m.isLocked()) {
                    temp.add(m);
                }
            }
            return temp;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
            View root = View.inflate(FindBirthdayFragment.this.getActivity(), R.layout.item_find_list, null);
            return new ItemViewHolder(root);
        }


        /**
         * Fills one row. The label works as a section header: it is shown at position 0 or when
         * the extra text differs from the previous row's. Example: extra texts A, A, B show labels
         * at rows 0 and 2.
         */
        public void bindItem(ItemViewHolder holder, final int position) {
            final OnlineMember member = items.get(position);
            // position <= 0 short-circuits, so items.get(-1) is never evaluated. For later rows,
            // getExtraText must be non-null because equals is called on it.
            if (position <= 0 || !member.getExtraText().equals(items.get(position - 1).getExtraText())) {
                holder.tvLabel.setVisibility(View.VISIBLE);
            } else {
                holder.tvLabel.setVisibility(View.GONE);
            }
            // Glide loads the member's local path into the avatar, showing the default avatar
            // until the image is ready.
            com.bumptech.glide.Glide.with(getActivity()).load(member.getLocalPath()).crossFade().placeholder(R.drawable.default_avator).into(holder.avatar);
            holder.tvName.setText(member.getTitle());
            holder.tvReason.setText(member.getAvatar());
            holder.tvLabel.setText(member.getExtraText());
            String content = member.getTagline() + " ";
            String name = member.getTagName();
            holder.tvText.setText(content + name);
            // A locked member shows the check image instead of the add button.
            if (member.isLocked()) {
                holder.btnAdd.setVisibility(View.GONE);
                holder.ivDuigou.setVisibility(View.VISIBLE);
            } else {
                holder.btnAdd.setVisibility(View.VISIBLE);
                holder.ivDuigou.setVisibility(View.GONE);
            }
            // A long press asks for confirmation before ignoring. member and position are captured
            // at bind time.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    DialogUtils.showDialogWithCancelListener(getActivity(), "提示", "确定要忽略该条生日吗？", "确定", new DialogListeners.ButtonClickListener() {
                        @Override
                        public void onClick(int which) {
                            ignoreItem(member, position);
                        }
                    }, null);
                    // Returning false reports the long click as not consumed.
                    return false;
                }
            });
            holder.btnAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Uploads a single member. On success it is locked and the whole list is
                    // rebound. Unlike add-all, this path sends no broadcast and starts no
                    // reserve-wish step.
                    BuddiesHelper.getInstance().uploadBuddy(member, new BuddiesHelper.StringListCallback() {
                        @Override
                        public void onStart() {
                            showLoading("");
                        }

                        @Override
                        public void onError(ApiException exception) {
                            dismissLoading();
                            showToast(exception.getMessage());
                        }

                        @Override
                        public void onSuccess(ArrayList<String> id) {
                            dismissLoading();
                            showToast("添加成功!");
                            member.setLocked(true);
                            notifyDataSetChanged();
                            ReminderDao.getInstance().notifyChanged();
                        }
                    });
                }
            });
        }

        /**
         * Sends the member's getRating value, as a string, as the id to ignore. On a non-null
         * result the member is removed from items and the list is rebound. Token and request
         * errors are ignored silently.
         */
        private void ignoreItem(final OnlineMember member, final int position) {
            final ArrayList<String> ids = new ArrayList<>();
            ids.add(String.valueOf(member.getRating()));
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onError(ApiException exception) {

                }

                @Override
                public void onSuccess(AuthToken token) {
                    if (getActivity() == null || getActivity().isFinishing() || token == null) {
                        return;
                    }
                    BirthdayApi.ignoreBirthdays(token.getUserId(), token.getToken(), ids, new ResultCallback<ParamRequest>() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onError(ApiException exception) {

                        }

                        @Override
                        public void onResult(int code, ParamRequest result) {
                            if (getActivity() == null || getActivity().isFinishing() || result == null) {
                                return;
                            }
                            // Removal is by object match, so the row captured at bind time is
                            // removed even if positions have shifted since then.
                            items.remove(member);
                            notifyDataSetChanged();
                            Toast toast = Toast.makeText(getActivity(), "已忽略", Toast.LENGTH_SHORT);
                            toast.show();
                            VdsAgent.showToast(toast);
                        }
                    });
                }
            });
        }
    }

    /**
     * Looks up the row's views once per holder. The tv_name and avatar ids come from a different R
     * class than the others.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvReason;
        TextView tvText;
        ImageView avatar;
        Button btnAdd;
        TextView tvLabel;
        ImageView ivDuigou;

        ItemViewHolder(View view) {
            super(view);
            tvLabel = (TextView) view.findViewById(R.id.tv_label);
            tvName = (TextView) view.findViewById(com.netease.nim.uikit.R.id.tv_name);
            tvText = (TextView) view.findViewById(R.id.tv_text);
            tvReason = (TextView) view.findViewById(R.id.tv_reason);
            avatar = (ImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
            btnAdd = (Button) view.findViewById(R.id.btn_add);
            ivDuigou = (ImageView) view.findViewById(R.id.iv_duigou);
        }
    }
}
