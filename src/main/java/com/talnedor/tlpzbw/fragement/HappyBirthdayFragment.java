/*
 * Shows a birthday page for one person, given by the "shouxing" argument, and lets the viewer make
 * a wish, send a blessing, a card, a red packet or a cake, or share the page to WeChat.
 * onActivityCreated starts four separate network loads; each first gets an auth token from
 * TokenManager and then binds its result into views that ButterKnife injects. Sending actions on
 * someone else's page pass a chain of gates: the page data must be loaded, the person needs a
 * phone number and the current user needs a name. Card and red packet also need a login, and the
 * card also needs a bound WeChat account. The gates resume through dialogs, a Callback, the
 * pendingAction field, activity results and a broadcast receiver, and most successful actions
 * reload the page data and show a result dialog.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.BirthdayDetailActivity;
import com.talnedor.tlpzbw.ImportFromContactActivity;
import com.talnedor.tlpzbw.LoginActivity;
import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.tlpzbw.WebBrowserActivity;
import com.talnedor.app.adapter.TextListAdapter;
import com.talnedor.app.adapter.WishAdapter;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.WishMomentDetail;
import com.talnedor.api.ItemListHolder;
import com.talnedor.api.BlessingList;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.WeightedItems;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.datasource.TokenManager.TokenCallback;
import com.talnedor.app.entity.WechatUser;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.SnsAccount;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.WishMoment;
import com.talnedor.app.entity.Blessing;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.entity.UserAccount;
import com.talnedor.tlpzbw.homeComponents.PayGroup;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.BannerController;
import com.talnedor.app.utils.Broadcasts;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ShareImageBuilder;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.view.MyAutoSwitchPager;
import com.talnedor.tlpzbw.view.MyListView;
import com.google.android.flexbox.FlexboxLayout;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Injected views exist only after onCreateView binds them, so the async callbacks below check
 * getActivity() and isFinishing() before they touch anything.
 */
public class HappyBirthdayFragment extends BaseFragment {

    //个人信息区域
    @BindView(com.talnedor.tlpzbw.R.id.userLayout)
    LinearLayout userLayout;
    @BindView(R.id.avatar)
    CircleImageView avatar;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(com.talnedor.tlpzbw.R.id.tv_astro)
    TextView tvAstro;
    @BindView(com.talnedor.tlpzbw.R.id.tv_dayLabel)
    TextView tvDayLabel;
    @BindView(com.talnedor.tlpzbw.R.id.tv_wishMsg)
    TextView tvWishMsg;
    @BindView(com.talnedor.tlpzbw.R.id.iv_headwear)
    ImageView ivHeadwear;
    @BindView(com.talnedor.tlpzbw.R.id.iv_birth)
    ImageView ivBirth;
    @BindView(com.talnedor.tlpzbw.R.id.avatar2)
    CircleImageView avatar2;

    @BindView(com.talnedor.tlpzbw.R.id.birthWish)
    LinearLayout birthWish;
    @BindView(com.talnedor.tlpzbw.R.id.avatarLayout)
    FrameLayout avatarLayout;
    @BindView(com.talnedor.tlpzbw.R.id.list_wish)
    MyListView listWish;


    //心愿区域
    @BindView(com.talnedor.tlpzbw.R.id.tv_wish)
    TextView tvWish;
    @BindView(com.talnedor.tlpzbw.R.id.tv_wishInfo)
    TextView tvWishInfo;
    @BindView(com.talnedor.tlpzbw.R.id.flexbox)
    FlexboxLayout flexbox;
    @BindView(com.talnedor.tlpzbw.R.id.tv_change)
    TextView tvChange;

    //轮播图区域
    @BindView(com.talnedor.tlpzbw.R.id.bannerLayout)
    RelativeLayout bannerLayout;
    @BindView(com.talnedor.tlpzbw.R.id.banner)
    MyAutoSwitchPager banner;

    @BindView(com.talnedor.tlpzbw.R.id.indicator)
    LinearLayout indicator;

    //红包区域
    @BindView(com.talnedor.tlpzbw.R.id.redpacketLayout)
    RelativeLayout redpacketLayout;
    @BindView(com.talnedor.tlpzbw.R.id.cardLayout)
    RelativeLayout cardLayout;
    @BindView(com.talnedor.tlpzbw.R.id.cakeLayout)
    RelativeLayout cakeLayout;

    @BindView(com.talnedor.tlpzbw.R.id.shareLayout)
    LinearLayout shareLayout;
    @BindView(com.talnedor.tlpzbw.R.id.iv_hongbao)
    ImageView ivHongbao;
    @BindView(com.talnedor.tlpzbw.R.id.tv_share)
    TextView tvShare;

    @BindView(com.talnedor.tlpzbw.R.id.iv_share)
    ImageView ivShare;

    @BindView(com.talnedor.tlpzbw.R.id.movementTitle)
    FrameLayout movementTitle;
    @BindView(com.talnedor.tlpzbw.R.id.list_movement)
    MyListView listMovement;

    /**
     * Built anew each time bindBanner receives a non-empty item list; this field holds only the
     * latest controller.
     */
    private BannerController bannerSwitcher;

    /**
     * True when the loaded page belongs to the current user, taken from isShouXing(), and false
     * until the first load returns. It picks texts and icons, blocks the card, red packet and cake
     * taps, and sends wishes and contact updates to the self endpoints.
     */
    private boolean isSelf;

    /**
     * Latest page data from getWishMomentDetail, and null until the first load succeeds. Most tap
     * handlers return early while it is null, and submitContact reads the user's unique key from
     * it.
     */
    private WishMomentDetail birthdayInfo;
    /**
     * Read in checkWechatBound or fetchWechatToken; bindWechat and loadWechatProfile add the
     * WeChat entry to it and save it through AppPrefs.
     */
    private UserAccount userAccount;
    /**
     * City id read from stored preferences in initClickListeners and appended as a query parameter
     * to the cake page address.
     */
    private int cityId;

    /**
     * Created and registered in onActivityCreated; it is used only to send the WeChat
     * authorization request.
     */
    private IWXAPI wxApi;
    //当前点击的入口：1 心愿，2 贺卡，3 红包，4 蛋糕
    private int pendingAction;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.happybirthday_fragment_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The target uid must be read before the loads below, because loadBirthdayInfo returns at
        // once when it is empty; without the argument the page data never loads.
        Bundle bundle = getArguments();
        if (bundle != null) {
            targetUid = bundle.getString("shouxing");
        }
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WX_APP_ID");
        wxApi.registerApp("YOUR_WX_APP_ID");
        // These three actions are the only ones wishReceiver handles: a WeChat authorization code,
        // a card that was sent, and a request to refresh the page.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.weixin");
        filter.addAction("com.octinn.sendcardsuccess");
        filter.addAction("com.octinn.updatewishdetail");

        // On Android 13 and later a receiver registered at runtime must declare whether it is
        // exported; older versions instead limit senders through Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(wishReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(wishReceiver, filter, Broadcasts.RECEIVER_PERMISSION, null);
        }
        // Listeners are set before the loads so taps are handled from the start, and until
        // birthdayInfo arrives they return early. The four loads then run in parallel and may
        // finish in any order.
        initClickListeners();
        loadBirthdayInfo();
        loadWishes();
        loadBirthWishes();
        loadWishWall();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException when the receiver is not registered,
        // so the call is wrapped and any failure is only printed.
        try {
            getActivity().unregisterReceiver(wishReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides wiring the five tap areas (red packet, card, cake, share and the change-wishes
     * link), this reads the city id and tints the share icon red.
     */
    private void initClickListeners() {
        cityId = AppPrefs.getCityInfo(getActivity()).getCityId();
        ivShare.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getActivity(), R.drawable.icon_forum_share,
                getResources().getColor(R.color.red)));
        // Gate order for a visitor: page loaded, owner's phone present, current user's name
        // present, logged in. A missing phone or name opens a dialog whose Callback reopens the
        // red packet after submitContact succeeds; a missing login opens LoginActivity.
        redpacketLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    return;
                }
                // pendingAction is recorded before the data check so that submitContact and
                // onActivityResult know which entry started the flow.
                pendingAction = 3;
                if (birthdayInfo == null || birthdayInfo.getUser() == null) {
                    return;
                }
                if (TextUtils.isEmpty(birthdayInfo.getUser().getFirstValidFileUrl())) {
                    showPhoneDialog(new Callback() {
                        @Override
                        public void onComplete() {
                            openHongbao();
                        }
                    });
                    return;
                }
                // The name checked here is the current user's title from MyApplication, not the
                // owner's.
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getTitle())) {
                    showNameDialog(new Callback() {
                        @Override
                        public void onComplete() {
                            openHongbao();
                        }
                    });
                    return;
                }
                if (!isLoggedIn()) {
                    requireLogin();
                    return;
                }

                openHongbao();

            }
        });

        // Same gates as the red packet, plus a WeChat check at the end.
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    return;
                }
                pendingAction = 2;
                if (birthdayInfo == null || birthdayInfo.getUser() == null) {
                    return;
                }
                if (TextUtils.isEmpty(birthdayInfo.getUser().getFirstValidFileUrl())) {
                    showPhoneDialog(new Callback() {
                        @Override
                        public void onComplete() {
                            openCardPage();
                        }
                    });
                    return;
                }
                if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getTitle())) {
                    showNameDialog(new Callback() {
                        @Override
                        public void onComplete() {
                            openCardPage();
                        }
                    });
                    return;
                }

                if (!isLoggedIn()) {
                    requireLogin();
                    return;
                }
                // If no bound WeChat account with an intro exists, checkWechatBound shows a dialog
                // that can start authorization, and this tap ends without opening the card page.
                if (!checkWechatBound()) {
                    return;
                }

                openCardPage();

            }
        });

        // The cake entry skips every gate except the owner check and does not need loaded page
        // data.
        cakeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSelf) {
                    return;
                }
                pendingAction = 4;

                openCakePage();

            }
        });

        // Sharing is open to both the owner and visitors; shareCard runs its own checks.
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareCard();
            }
        });

        // Each tap asks for another batch of wish tags, and the ids collected so far go with the
        // request.
        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(getActivity(), "happybirthday_clickmore");
                loadWishes();
            }
        });

    }


    /**
     * Opens the cake shop page in WebBrowserActivity with the city id as a query parameter.
     * FLAG_ACTIVITY_NO_USER_ACTION keeps onUserLeaveHint from being called on the current
     * activity.
     */
    private void openCakePage() {
        MobclickAgent.onEvent(getActivity(), "happybirthday_clickcake");
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebBrowserActivity.class);
        intent.putExtra("url", "https://m.cakeshop.example/shop/cake?r=birth_detail&cityId=" + cityId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        startActivity(intent);
    }

    /**
     * The card page opens as an implicit intent built from the URI the server put in the page
     * data. Any exception is swallowed, such as a null URI or no activity to handle it, and the
     * tap then does nothing.
     */
    private void openCardPage() {
        try {
            MobclickAgent.onEvent(getActivity(), "happybirthday_clickcard");
            Intent intent = new Intent();
            intent.setData(Uri.parse(birthdayInfo.getMakeCardUri()));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
            startActivity(intent);
        } catch (Exception e) {

        }
    }

    /**
     * Shows HongbaoFragment with the owner's phone, the target uid and the owner's user object.
     * When it reports a result, the page logs an event, reloads its data and shows the red packet
     * result dialog, type 3.
     */
    private void openHongbao() {
        if (birthdayInfo == null) {
            return;
        }
        MobclickAgent.onEvent(getActivity(), "happybirthday_clickhongbao");
        HongbaoFragment fragment = HongbaoFragment.newInstance(
                birthdayInfo.getUser().getFirstValidFileUrl(), targetUid, birthdayInfo.getUser());
        fragment.setListener(new HongbaoFragment.OnResultListener() {
            @Override
            public void onResult() {
                MobclickAgent.onEvent(getActivity(), "happybirthday_success_hongbao");
                loadBirthdayInfo();
                showResultDialog(3);
            }
        });
        // After show, the same fragment, manager and empty tag are also passed to VdsAgent.
        FragmentManager fm = getFragmentManager();
        fragment.show(fm, "");
        VdsAgent.showDialogFragment(fragment, fm, "");
    }


    /**
     * Counts the retries after error 432 in loadBirthdayInfo. It is only ever incremented, so at
     * most three such retries happen over the fragment's life.
     */
    public int retryCount = 0;

    /**
     * Loads the page data for targetUid, sets birthdayInfo and isSelf, and binds the header and
     * moments list. Error 432 clears the stored token through AppPrefs and calls this method
     * again; other errors, or 432 after three retries, show a retry dialog.
     */
    private void loadBirthdayInfo() {
        if (TextUtils.isEmpty(targetUid)) {
            return;
        }
        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                // If the token is missing or the activity is gone, only the loading indicator is
                // hidden; every loader below uses the same guard.
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }

                BirthdayApi.getWishMomentDetail(token.getToken(), token.getUserId(), targetUid, new ResultCallback<WishMomentDetail>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, WishMomentDetail data) {
                        // The indicator is dismissed before the activity check so it is hidden on
                        // every result.
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing() || data == null) {
                            return;
                        }
                        birthdayInfo = data;
                        // isSelf must be set before bindBirthdayInfo, because bindUserInfo and
                        // showMovements read it to choose texts, icons and the adapter mode.
                        isSelf = data.isShouXing();
                        bindBirthdayInfo();
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        // Example: the first three 432 errors each clear the token and reload
                        // while retryCount goes 0→1→2→3; a fourth 432 falls to the network error
                        // dialog.
                        if (e.getCode() == 432 && retryCount < 3) {
                            AppPrefs.clearToken();
                            loadBirthdayInfo();
                            retryCount++;
                        } else {
                            showNetworkError();
                        }
                    }

                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                // A token failure shows the exception message as a toast instead of the retry
                // dialog.
                showToast(e.getMessage());
            }
        });

    }

    /**
     * Pressing the retry button calls loadBirthdayInfo again, whatever the value of retryCount.
     */
    private void showNetworkError() {
        DialogUtils.showConfirmDialogWithCancel(getActivity(), "<br/>联网出错了，请检查你的网络连接<br/>", "重试", new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int postion) {
                loadBirthdayInfo();
            }
        }, null);
    }

    /**
     * Does nothing while the page data is null; otherwise it fills the header from the user and
     * the moments list from the moments.
     */
    private void bindBirthdayInfo() {
        if (birthdayInfo == null) {
            return;
        }
        bindUserInfo(birthdayInfo.getUser());
        showMovements(birthdayInfo.getMoments());

    }

    /**
     * Ids of the wish tags shown so far in the current round; joinWishIds sends them to
     * getBlessingList as one comma-separated string.
     */
    private ArrayList<Integer> selectedWishIds = new ArrayList<>();

    /**
     * Appends each returned id in order. When an id already in the list turns up, the list is
     * emptied and the rest of the batch is skipped. Example: with [1, 2] and a batch [3, 1, 4], 3
     * is added, then 1 is found, the list becomes empty and 4 is not added.
     */
    private void collectWishIds(ArrayList<Blessing> wishList) {
        for (Blessing blessing : wishList) {
            if (selectedWishIds.contains(blessing.getId())) {
                selectedWishIds.clear();
                break;
            }
            selectedWishIds.add(blessing.getId());
        }
    }

    /**
     * Joins the ids with commas and no spaces: [3, 7, 12] gives "3,7,12", and an empty list gives
     * an empty string.
     */
    private String joinWishIds() {
        StringBuilder ids = new StringBuilder();
        for (int i = 0; i < selectedWishIds.size(); i++) {
            if (i == 0) {
                ids.append(String.valueOf(selectedWishIds.get(i)));
            } else {
                ids.append(",");
                ids.append(String.valueOf(selectedWishIds.get(i)));
            }
        }
        return ids.toString();
    }

    /**
     * Fetches one batch of wish tags, always with page argument 1, shows them and records their
     * ids. Errors only hide the loading indicator, so the previous tags stay.
     */
    private void loadWishes() {

        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }

                BirthdayApi.getBlessingList(token.getToken(), token.getUserId(), targetUid, joinWishIds(), 1, new ResultCallback<BlessingList>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, BlessingList data) {
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing() || data == null) {
                            return;
                        }
                        // Tags are drawn before the ids are collected; showWishTags ignores an
                        // empty list and leaves the old tags in place.
                        showWishTags(data.getBlessings());
                        collectWishIds(data.getBlessings());
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                    }

                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });


    }

    /**
     * Loads the blessings already received for the birthday. The blessing block and its avatar
     * area are shown only when at least one blessing exists and are hidden otherwise.
     */
    private void loadBirthWishes() {

        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }

                BirthdayApi.getWishBlessing(token.getToken(), token.getUserId(), targetUid, new ResultCallback<BlessingList>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, BlessingList data) {
                        dismissLoading();
                        if (getActivity() == null || getActivity().isFinishing() || data == null) {
                            return;
                        }
                        if (data.getBlessings() != null && data.getBlessings().size() > 0) {
                            //有数据显示，无数据不显示
                            birthWish.setVisibility(View.VISIBLE);
                            avatarLayout.setVisibility(View.VISIBLE);
                            // Each successful load sets a new TextListAdapter over the returned
                            // list.
                            listWish.setAdapter(new TextListAdapter(getActivity(), data.getBlessings()));
                        } else {
                            birthWish.setVisibility(View.GONE);
                            avatarLayout.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                    }

                });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });


    }


    /**
     * Loads banner items requested with the key "wishwall", without a loading indicator. Every
     * failure is ignored, so the banner area keeps its layout state.
     */
    private void loadWishWall() {
        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.notifyDynamic(token.getToken(), token.getUserId(), "wishwall", new ResultCallback<WeightedItems>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, WeightedItems data) {
                        if (getActivity() == null || getActivity().isFinishing() || data == null) {
                            return;
                        }
                        bindBanner(data);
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
     * Shows the banner only when there is at least one item. The amount passed on is the screen
     * width times the server weight, for example 1080 × 0.5 = 540.0; a missing or empty list hides
     * the area.
     */
    private void bindBanner(WeightedItems adPageCover) {
        if (adPageCover != null && adPageCover.getItems().size() > 0) {
            bannerLayout.setVisibility(View.VISIBLE);
            // PayGroupInfo is an inner class, so it needs an enclosing PayGroup instance.
            PayGroup.PayGroupInfo info = (new PayGroup()).new PayGroupInfo();
            double width = getScreenWidth();
            info.setAmount(width * adPageCover.getWeight());
            info.setEntries(adPageCover.getItems());
            bannerSwitcher = new BannerController(getActivity(), false);
            // A new controller is bound at index 0 with the layout, pager, indicator and computed
            // info on every call.
            bannerSwitcher.bind(0, bannerLayout, banner, indicator, info);
        } else {
            bannerLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Glide loads getLocalPath into both avatar views and falls back to default_avator on error.
     * The name shown is getPageUrl, the same field submitContact overwrites when the owner enters
     * a new name.
     */
    private void bindUserInfo(final Person userInfo) {
        if (userInfo == null) {
            return;
        }
        com.bumptech.glide.Glide.with(getActivity()).load(userInfo.getLocalPath()).error(R.drawable.default_avator).crossFade().into(avatar);
        com.bumptech.glide.Glide.with(getActivity()).load(userInfo.getLocalPath()).error(R.drawable.default_avator).crossFade().into(avatar2);

        tvName.setText(userInfo.getPageUrl());

        // On the birthday itself the headwear and birthday icons appear, tvAstro is hidden and the
        // day label takes the description. On other days the description moves to the wish line,
        // and tvAstro shows only when the tag name is not empty.
        if (birthdayInfo.isTodayBirthday()) {
            ivHeadwear.setVisibility(View.VISIBLE);
            ivBirth.setVisibility(View.VISIBLE);
            tvAstro.setVisibility(View.GONE);
            tvDayLabel.setText(userInfo.getDescription());
            tvWishMsg.setText("\\Happy Birthday/");
            tvDayLabel.setTextColor(getResources().getColor(R.color.dark_light));
            tvWishMsg.setTextColor(getResources().getColor(R.color.dark_light));
        } else {
            ivHeadwear.setVisibility(View.GONE);
            ivBirth.setVisibility(View.GONE);
            tvAstro.setText(userInfo.getTagName());
            tvDayLabel.setText(userInfo.getContent());
            tvWishMsg.setText(userInfo.getDescription());
            tvDayLabel.setTextColor(getResources().getColor(R.color.grey_main));
            tvWishMsg.setTextColor(getResources().getColor(R.color.red));

            tvAstro.setVisibility(TextUtils.isEmpty(userInfo.getTagName()) ? View.GONE : View.VISIBLE);
        }


        // The owner sees texts for making a wish and asking friends to celebrate; visitors see
        // texts for sending a blessing, with the matching red packet image.
        if (isSelf) {
            tvWish.setText("许下心愿");
            tvWishInfo.setText("- 许下一个愿望，今年一定能实现 -");

            ivHongbao.setImageResource(R.drawable.qiuhongbao);
            tvShare.setText("喊好友为我庆生");

        } else {
            tvWish.setText("送祝福");
            tvWishInfo.setText("- 选择一个心愿祝福，她生日当天会收到哦 -");

            ivHongbao.setImageResource(R.drawable.songhongbao);
            tvShare.setText("喊好友为寿星庆生");

        }
        // Opens the detail activity; only visitors pass the owner's unique key, so the owner's own
        // detail opens without a uuid. Exceptions from starting it are printed and ignored.
        userLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BirthdayDetailActivity.class);
                    if (!isSelf) {
                        intent.putExtra("uuid", userInfo.getUniqueKey());
                    }
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Replaces every tag in the flexbox with one TextView per blessing; an empty or null list
     * leaves the current tags alone. A tap runs the same phone and name gates as the red packet,
     * but needs no login, and then opens the send dialog for that blessing.
     */
    private void showWishTags(ArrayList<Blessing> wishList) {
        if (wishList == null || wishList.size() == 0) {
            return;
        }
        flexbox.removeAllViews();
        for (int i = 0; i < wishList.size(); i++) {
            final Blessing blessing = wishList.get(i);
            TextView text = createWishTag(blessing.getType(), blessing.getTitle(), blessing.getContent());
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The event name depends on whether the viewer is the owner.
                    MobclickAgent.onEvent(getActivity(), isSelf ? "happybirthday_clickwish_self" : "happybirthday_clickwish");

                    // Marks the wish entry so that submitContact applies no login or WeChat gate
                    // before continuing.
                    pendingAction = 1;

                    if (birthdayInfo == null || birthdayInfo.getUser() == null) {
                        return;
                    }

                    if (TextUtils.isEmpty(birthdayInfo.getUser().getFirstValidFileUrl())) {
                        showPhoneDialog(new Callback() {
                            @Override
                            public void onComplete() {
                                showWishSendDialog(blessing);
                            }
                        });
                        return;
                    }
                    if (TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getTitle())) {
                        showNameDialog(new Callback() {
                            @Override
                            public void onComplete() {
                                showWishSendDialog(blessing);
                            }
                        });
                        return;
                    }
                    showWishSendDialog(blessing);
                }
            });
            flexbox.addView(text);
        }
    }


    /**
     * The dialog and its views are built once and reused, so the title chosen from isSelf is fixed
     * at first creation. Confirm requires a non-empty, valid mobile number, then submits it with
     * an empty name and closes the dialog.
     */
    private void showPhoneDialog(final Callback callback) {
        if (phoneDialog == null) {
            // A translucent, full-screen window dimmed to 70% behind it; touching outside does not
            // close it.
            phoneDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = phoneDialog.getWindow().getAttributes();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            phoneDialog.getWindow().setAttributes(params);
            phoneDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            phoneDialog.setContentView(R.layout.dialog_wish_phone);
            phoneDialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = (TextView) phoneDialog.findViewById(R.id.tv_title);

            if(isSelf){
                tvTitle.setText("为了保证您能收到祝福，\n请完善手机号");
            }else {
                tvTitle.setText("为了保证寿星能收到祝福，\n请完善她的手机号");
            }


            // Kept as a field so onActivityResult can fill it with a number picked from contacts.
            phoneInput = (EditText) phoneDialog.findViewById(R.id.et_phone);
            phoneInput.setHint("请输入寿星手机号");

            phoneDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    phoneDialog.dismiss();
                }
            });
            phoneDialog.findViewById(R.id.iv_addContact).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The picked contact arrives in onActivityResult under REQUEST_CONTACT.
                    openContactPicker();
                }
            });
        }
        // 每次显示时重新绑定，使确认后执行本次传入的回调
        phoneDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    showToast("请输入手机号");
                    return;
                }
                if (!StringUtils.isValidMobile(phoneInput.getText().toString().trim())) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Submission starts before the dialog closes; the callback runs later, and only if
                // the server call succeeds and the remaining gates pass.
                submitContact("", phoneInput.getText().toString().trim(), callback);
                phoneDialog.dismiss();
            }
        });
        // show is called only when the dialog is hidden, so a repeat call just rebinds the confirm
        // button on the visible dialog.
        if (!phoneDialog.isShowing()) {
            phoneDialog.show();
        }
    }


    /**
     * Saves a phone number from the phone dialog or a name from the name dialog. A name, or any
     * update on the owner's page, goes through updateMe; a phone for someone else goes through
     * updateBuddy. On success it updates targetUid and the cached phone, then either reloads and
     * continues the gate chain or, if the current user still has no title, opens the name dialog
     * with the same callback.
     */
    private void submitContact(final String name, final String phone, final Callback callback) {
        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject();
                    // Only non-empty values are added. The uuid always comes from the loaded user,
                    // so this needs birthdayInfo to be loaded.
                    if (!TextUtils.isEmpty(phone)) {
                        jsonObject.put("phone1", phone);
                    }
                    if (!TextUtils.isEmpty(name)) {
                        jsonObject.put("name", name);
                        // On the owner's page the new name is written into the cached user at
                        // once, and bindUserInfo shows that field as the name.
                        if (isSelf) {
                            birthdayInfo.getUser().setPageUrl(name);
                        }
                    }
                    jsonObject.put("uuid", birthdayInfo.getUser().getUniqueKey());
                    // Example: the name dialog passes a name with an empty phone, so updateMe is
                    // used; the phone dialog on a visitor's page passes an empty name and a
                    // number, so updateBuddy is used.
                    if (isSelf || !TextUtils.isEmpty(name)) {
                        BirthdayApi.updateMe(token.getToken(), token.getUserId(), jsonObject, new ResultCallback<Person>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int status, Person data) {
                                dismissLoading();
                                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                                    return;
                                }

                                // ReminderDao is notified of the change before the page state is
                                // updated.
                                ReminderDao.getInstance().notifyChanged();
                                // The target uid is replaced by the note of the returned person,
                                // and later loads and sends use it.
                                targetUid = data.getNote();
                                if (!TextUtils.isEmpty(phone)) {
                                    // The phone is written into the cached user before the reload
                                    // finishes.
                                    birthdayInfo.getUser().setSingleFileUrl(phone);
                                }
                                // Continues when a name was just entered or the current user
                                // already has a title. Card and red packet flows still stop here
                                // for login, and the callback then does not run.
                                if (!TextUtils.isEmpty(name) || !TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getTitle())) {
                                    loadBirthdayInfo();
                                    if ((pendingAction == 2 || pendingAction == 3) && !isLoggedIn()) {
                                        requireLogin();
                                        return;
                                    }

                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    return;
                                }
                                // With no name anywhere yet, the same callback is handed to the
                                // name dialog so the chain picks up after that step.
                                showNameDialog(callback);
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                            }

                        });
                    } else {
                        BirthdayApi.updateBuddy(token.getToken(), token.getUserId(), jsonObject, new ResultCallback<ItemListHolder>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int status, ItemListHolder data) {
                                dismissLoading();
                                if (getActivity() == null || getActivity().isFinishing() || data == null) {
                                    return;
                                }
                                ReminderDao.getInstance().notifyChanged();
                                if (data.getItems() != null && data.getItems().size() > 0) {
                                    // The new target uid comes from the first returned item, cast
                                    // to Person; an empty list keeps the old uid.
                                    targetUid = ((Person) data.getItems().get(0)).getNote();
                                }
                                if (!TextUtils.isEmpty(phone)) {
                                    birthdayInfo.getUser().setSingleFileUrl(phone);
                                }
                                // Unlike the updateMe branch, only the current user's title is
                                // checked, and the card flow also needs a bound WeChat account
                                // before the callback runs.
                                if (!TextUtils.isEmpty(MyApplication.getInstance().getUserInfo().getTitle())) {
                                    loadBirthdayInfo();
                                    if ((pendingAction == 2 || pendingAction == 3) && !isLoggedIn()) {
                                        requireLogin();
                                        return;
                                    }
                                    if (pendingAction == 2 && !checkWechatBound()) {
                                        return;
                                    }
                                    if (callback != null) {
                                        callback.onComplete();
                                    }
                                    return;
                                }

                                showNameDialog(callback);

                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                            }

                        });
                    }

                } catch (Exception e) {

                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });

    }

    /**
     * The result returns to onActivityResult with request code 2, which equals REQUEST_LOGIN; that
     * path resumes the card flow and tries the falling red packet.
     */
    private void requireLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginActivity.class);
        startActivityForResult(intent, 2);
    }


    private Dialog nameDialog;

    /**
     * Reuses the phone dialog layout: et_phone holds the name, the contact button is hidden and
     * the title is fixed. Like the phone dialog it is built once, and its confirm button is
     * rebound on every call.
     */
    private void showNameDialog(final Callback callback) {
        if (nameDialog == null) {
            nameDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = nameDialog.getWindow().getAttributes();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            nameDialog.getWindow().setAttributes(params);
            nameDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            nameDialog.setContentView(R.layout.dialog_wish_phone);
            nameDialog.setCanceledOnTouchOutside(false);

            final TextView tvTitle = (TextView) nameDialog.findViewById(R.id.tv_title);

            final EditText nameInput = (EditText) nameDialog.findViewById(R.id.et_phone);
            nameInput.setHint("请填写您的名称");

            tvTitle.setText("为了保证寿星能收到祝福，\n请完善您的姓名");

            nameDialog.findViewById(R.id.iv_addContact).setVisibility(View.GONE);

            nameDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    nameDialog.dismiss();
                }
            });
        }
        // The input is looked up again here because the one found during creation exists only
        // inside that block.
        final EditText nameInput = (EditText) nameDialog.findViewById(R.id.et_phone);
        // 每次显示时重新绑定，使确认后执行本次传入的回调
        nameDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
                    showToast("请输入姓名");
                    return;
                }
                // A name is sent with an empty phone, so submitContact always takes the updateMe
                // path for it.
                submitContact(nameInput.getText().toString().trim(), "", callback);
                nameDialog.dismiss();
            }
        });
        if (!nameDialog.isShowing()) {
            nameDialog.show();
        }
    }

    private Dialog wishSendDialog;
    /**
     * Visibility choice for a sent wish, true by default. As a field it keeps the last choice for
     * the next dialog.
     */
    private boolean isWishPublic = true;
    /**
     * Looked up again on each show and read by refreshPublicToggle.
     */
    private ImageView lockIcon;
    private TextView publicText;

    /**
     * Shows the chosen blessing as a tag, with its content filled in for editing. Confirm requires
     * non-empty text, writes it back into the Blessing, sends it as the owner's wish or as a
     * blessing to the owner, and closes the dialog.
     */
    private void showWishSendDialog(final Blessing blessing) {
        if (wishSendDialog == null) {
            wishSendDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = wishSendDialog.getWindow().getAttributes();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            wishSendDialog.getWindow().setAttributes(params);
            wishSendDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            wishSendDialog.setContentView(R.layout.dialog_wish_send);
            wishSendDialog.setCanceledOnTouchOutside(false);



            wishSendDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    wishSendDialog.dismiss();
                }
            });

        }
        lockIcon = (ImageView) wishSendDialog.findViewById(R.id.iv_lock);
        publicText = (TextView) wishSendDialog.findViewById(R.id.tv_public);
        final LinearLayout wishLayout = (LinearLayout) wishSendDialog.findViewById(R.id.wishLayout);
        final EditText contentInput = (EditText) wishSendDialog.findViewById(R.id.et_content);
        ImageView wishTitle = (ImageView) wishSendDialog.findViewById(R.id.iv_wishTitle);

        // Must run after the two views above are looked up, because refreshPublicToggle writes to
        // them.
        refreshPublicToggle();

        // Only one tag is shown, so the previous blessing's tag is removed first.
        wishLayout.removeAllViews();
        wishLayout.addView(createWishTag(blessing.getType(), blessing.getTitle(), blessing.getContent()));
        contentInput.setText(blessing.getContent());
        wishTitle.setImageResource(isSelf ? R.drawable.icon_dialog_bless : R.drawable.icon_dialog_wish);
        publicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isWishPublic = !isWishPublic;
                refreshPublicToggle();
            }
        });

        wishSendDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(contentInput.getText().toString().trim())) {
                    showToast("请填写祝福语");
                    return;
                }
                // The edited text replaces the content in the same Blessing the flexbox tag holds,
                // so opening that tag again fills in the edited text.
                blessing.setContent(contentInput.getText().toString().trim());
                if (isSelf) {
                    sendSelfWish(blessing);
                } else {
                    sendWish(blessing);
                }
                wishSendDialog.dismiss();
            }
        });

        if (!wishSendDialog.isShowing()) {
            wishSendDialog.show();
        }
    }

    /**
     * The label depends on isSelf: public or not public for the owner, visible to everyone or only
     * to the owner for visitors. The lock icon shows unlocked when the wish is public.
     */
    private void refreshPublicToggle() {
        if (isSelf) {
            publicText.setText(isWishPublic ? "公开" : "不公开");
        } else {
            publicText.setText(isWishPublic ? "全部可见" : "仅寿星可见");
        }
        lockIcon.setImageResource(isWishPublic ? R.drawable.icon_wish_unlock : R.drawable.icon_wish_lock);
    }

    /**
     * Sends the owner's own wish with type, title, content, and 1 or 0 for public. The event is
     * logged once any result arrives, while the success dialog and reload follow only when the
     * returned status parameter is "0".
     */
    private void sendSelfWish(final Blessing blessing) {

        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }
                BirthdayApi.sendSelfWishRequest(token.getToken(), token.getUserId(), targetUid, blessing.getType(), blessing.getTitle(), blessing.getContent(), isWishPublic ? 1 : 0,
                        new ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int status, ParamRequest param) {
                                dismissLoading();
                                MobclickAgent.onEvent(getActivity(), "happybirthday_success_wish_self");
                                if (getActivity() == null || getActivity().isFinishing() || param == null) {
                                    return;
                                }
                                String code = param.getParam("status");
                                // Any status other than "0", including a missing one, ends quietly
                                // with no dialog.
                                if (!"0".equals(code)) {
                                    return;
                                }
                                showResultDialog(1);
                                loadBirthdayInfo();
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                            }

                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }


    /**
     * Works like sendSelfWish but uses sendWishRequest for visitors and logs its own event; the
     * event is logged before the activity check.
     */
    private void sendWish(final Blessing blessing) {

        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    dismissLoading();
                    return;
                }
                BirthdayApi.sendWishRequest(token.getToken(), token.getUserId(), targetUid, blessing.getType(), blessing.getTitle(), blessing.getContent(), isWishPublic ? 1 : 0,
                        new ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int status, ParamRequest param) {
                                MobclickAgent.onEvent(getActivity(), "happybirthday_success_wish");
                                dismissLoading();
                                if (getActivity() == null || getActivity().isFinishing() || param == null) {
                                    return;
                                }
                                String code = param.getParam("status");
                                if (!"0".equals(code)) {
                                    return;
                                }
                                showResultDialog(1);
                                loadBirthdayInfo();
                            }

                            @Override
                            public void onError(ApiException e) {
                                dismissLoading();
                            }

                        });
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
            }
        });
    }


    private Dialog successDialog;

    /**
     * Built once, so the share label and tinted icons follow isSelf as it was at first creation.
     * Type 1 is a wish or blessing, 2 a card and 3 a red packet; each sets its own title image and
     * texts, and any other value keeps the previous texts.
     */
    private void showResultDialog(int type) {
        if (successDialog == null) {
            successDialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams params = successDialog.getWindow().getAttributes();
            params.width = FrameLayout.LayoutParams.MATCH_PARENT;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.x = 0;
            params.y = 0;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.7f;
            successDialog.getWindow().setAttributes(params);
            successDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            successDialog.setContentView(R.layout.dialog_wish_success);
            successDialog.setCanceledOnTouchOutside(false);

            ImageView arrow = (ImageView) successDialog.findViewById(R.id.iv_arrow);
            ImageView share = (ImageView) successDialog.findViewById(R.id.iv_share);

            TextView shareText = (TextView) successDialog.findViewById(R.id.tv_share);
            shareText.setText(isSelf ? "喊好友为我庆生" : "喊好友为寿星庆生");

            arrow.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getActivity(), R.drawable.group_arrow_down,
                    getResources().getColor(R.color.red)));

            share.setImageBitmap(ThemeUtils.createTintedBitmapFromResource(getActivity(), R.drawable.icon_forum_share,
                    getResources().getColor(R.color.white)));

            successDialog.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.dismiss();
                }
            });


            // Sharing from this dialog closes it first and then runs the same shareCard flow as
            // the page button.
            successDialog.findViewById(R.id.shareLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    successDialog.dismiss();
                    shareCard();
                }
            });
        }
        TextView tvTitle = (TextView) successDialog.findViewById(R.id.tv_resuleTitle);
        TextView tvText = (TextView) successDialog.findViewById(R.id.tv_resuleText);
        ImageView wishTitle = (ImageView) successDialog.findViewById(R.id.iv_wishTitle);

        switch (type) {
            case 1:
                wishTitle.setImageResource(R.drawable.icon_title_wish);
                tvTitle.setText(isSelf ? "您已许下愿望" : "祝福成功");
                tvText.setText(isSelf ? "- 今年一定会实现哦 -" : "- 我们会在生日当天送上您的祝福 -");
                break;
            case 2:
                wishTitle.setImageResource(R.drawable.icon_title_card);
                tvTitle.setText("祝福成功");
                tvText.setText("- 我们会在生日当天送上您的祝福 -");
                break;
            case 3:
                wishTitle.setImageResource(R.drawable.icon_title_redpacket);
                tvTitle.setText("祝福成功");
                tvText.setText("- 谢谢你，寿星一定很开心 -");
                break;
        }

        if (!successDialog.isShowing()) {
            successDialog.show();
        }

    }


    /**
     * Opens the contact picker for a single selection; the result comes back under
     * REQUEST_CONTACT.
     */
    private void openContactPicker() {
        Intent intent = new Intent();
        intent.setClass(getActivity(), ImportFromContactActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.putExtra("multiple", false);
        startActivityForResult(intent, 1);
    }


    /**
     * An empty or null list hides the moments title. Otherwise a new WishAdapter is set and told
     * whether the viewer is the owner.
     */
    private void showMovements(ArrayList<WishMoment> listData) {
        if (listData == null || listData.size() == 0) {
            movementTitle.setVisibility(View.GONE);
            return;
        }
        movementTitle.setVisibility(View.VISIBLE);
        listMovement.setAdapter(new WishAdapter(getActivity(), isSelf, listData));
    }


    /**
     * 开始分享
     */
    public void shareCard() {
        // Nothing is shared until the page data carries share info.
        if (birthdayInfo == null || birthdayInfo.getShareInfo() == null) {
            return;
        }

        // A missing owner phone opens the phone dialog, whose callback runs shareCard again once
        // the number is saved.
        if (TextUtils.isEmpty(birthdayInfo.getUser().getFirstValidFileUrl())) {
            showPhoneDialog(new Callback() {
                @Override
                public void onComplete() {
                    shareCard();
                }
            });
            return;
        }

        ShareInfo info = birthdayInfo.getShareInfo();
        // The image is built only when the server sent none and is stored on the ShareInfo, so
        // later shares reuse it until a reload replaces birthdayInfo.
        if (TextUtils.isEmpty(info.getImage())) {
            info.setImage(ShareImageBuilder.buildNewWishImage(getActivity(), isSelf, birthdayInfo.getUser()));
        }
        new ShareUtil().shareToWechat(info, getActivity(), true);

    }

    /**
     * Ignores broadcasts once the fragment has no activity or view. A WeChat code continues the
     * binding started by requestWechatAuth, a sent card reloads the page and shows result type 2,
     * and an update request only reloads.
     */
    private BroadcastReceiver wishReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || getActivity() == null || getActivity().isFinishing() || getView() == null) {
                return;
            }

            if (intent.getAction().equals("com.octinn.weixin")) {
                String code = intent.getStringExtra("code");
                fetchWechatToken(code);
            } else if (intent.getAction().equals("com.octinn.sendcardsuccess")) {
                MobclickAgent.onEvent(getActivity(), "happybirthday_success_card");
                loadBirthdayInfo();
                showResultDialog(2);
            } else if (intent.getAction().equals("com.octinn.updatewishdetail")) {
                loadBirthdayInfo();
            }
        }
    };

    /**
     * Request codes: 1 for the contact picker and 2 for login, the literal requireLogin uses.
     */
    private static final int REQUEST_CONTACT = 1;
    private static final int REQUEST_LOGIN = 2;
    /**
     * Equals the pendingAction value for the card entry.
     */
    private static final int ACTION_CARD = 2;
    private Dialog phoneDialog;
    private EditText phoneInput;
    /**
     * Uid of the person whose page is shown; it starts from the arguments and is replaced after a
     * contact update.
     */
    private String targetUid;

    /**
     * A successful contact pick copies the person's first valid entry into the phone input. A
     * return from login, whatever its result code, tries the falling red packet and, when the card
     * entry started the flow and the user is now logged in, resumes it through the WeChat check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CONTACT) {
            if (data == null) {
                return;
            }
            Person person = (Person) data.getSerializableExtra("person");
            // Returns unchanged unless the person has at least one entry and the phone dialog has
            // already been built.
            if (person == null || person.getFileUrls() == null || person.getFileUrls().size() == 0 || phoneInput == null) {
                return;
            }
            phoneInput.setText(person.getFirstValidFileUrl());
        } else if (requestCode == REQUEST_LOGIN) {
            loadFallHongbao();

            if (pendingAction == ACTION_CARD && isLoggedIn()) {
                if (!checkWechatBound()) {
                    return;
                }
                openCardPage();

            }
        }
    }

    /**
     * Continuation run after a gate dialog's data is saved; submitContact calls it only when the
     * remaining gates pass.
     */
    interface Callback {
        void onComplete();
    }


    /**
     * Also refreshes userAccount from the application, which bindWechat and loadWechatProfile
     * later change. It returns true only when a WeChat account is found with a non-empty intro;
     * otherwise it shows a dialog whose confirm button starts authorization, and returns false so
     * callers stop.
     */
    private boolean checkWechatBound() {
        userAccount = MyApplication.getInstance().getAccount();
        //检查微信是否绑过,如果没绑定，则绑定，绑定结果通过广播回调，触发调用fetchWechatToken
        SnsAccount weixin = CommonUtils.findBoundAccount(SnsAccount.wxCode);
        if (weixin == null || TextUtils.isEmpty(weixin.getIntro())) {
            DialogUtils.showTwoButtonDialogWithTitle(getActivity(), "提示",
                    "请先绑定微信再使用",
                    "确定",
                    new DialogListeners.ButtonClickListener() {

                        @Override
                        public void onClick(int i) {
                            requestWechatAuth();
                        }
                    }, "取消", null);
            return false;
        }
        return true;
    }

    /**
     * Sends an authorization request with scope snsapi_userinfo and state "bond"; wishReceiver
     * handles the reply.
     */
    private void requestWechatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "bond";
        wxApi.sendReq(req);
    }


    /**
     * Exchanges the authorization code for an access token and open id. If either is empty nothing
     * happens, and a request error shows a toast. userAccount is filled first because bindWechat
     * writes to it.
     */
    public void fetchWechatToken(String code) {
        if (userAccount == null) {
            userAccount = MyApplication.getInstance().getAccount();
        }
        BirthdayApi.getWxAccessToken(code, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int status, ParamRequest data) {
                if (data == null) {
                    return;
                }
                String accessToken = data.getParam("access_token");
                String openId = data.getParam("openid");
                if (StringUtils.isEmpty(accessToken) || StringUtils.isEmpty(openId)) {
                    return;
                }
                bindWechat(SnsAccount.wxCode, openId, accessToken, false);
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信授权失败");
            }
        });
    }

    /**
     * Links the WeChat account on the server. On a 409 conflict the server message appears with an
     * option to retry with ignoreConflict set; other errors only hide the indicator. On success an
     * SnsAccount holding the open id and token is added to userAccount and saved, and for WeChat
     * the profile is fetched next.
     */
    public void bindWechat(final int type, final String openId, final String token,
                           final boolean ignoreConflict) {

        BirthdayApi.connectSns(type, openId, token, ignoreConflict,
                new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {
                        showLoading("请稍候...");
                    }

                    @Override
                    public void onError(ApiException e) {
                        dismissLoading();
                        if (e.getCode() == 409) {
                            DialogUtils.showDialogWithConfirmListeners(getActivity(), "", e.getMessage(),
                                    "修改", new DialogListeners.ButtonClickListener() {
                                        @Override
                                        public void onClick(int i) {
                                            bindWechat(type, openId, token, true);
                                        }
                                    },
                                    "取消", null);
                        }
                    }

                    @Override
                    public void onResult(int status, ParamRequest data) {
                        dismissLoading();
                        // The entry stores type as mode, open id as cover and token as title;
                        // loadWechatProfile later fills its intro.
                        SnsAccount userAccounts = new SnsAccount();
                        userAccounts.setMode(type);
                        userAccounts.setCover(openId + "");
                        userAccounts.setTitle(token);

                        userAccount.addSocialAccount(userAccounts);
                        AppPrefs.saveAccount(getActivity(), userAccount);
                        if (type == SnsAccount.wxCode) {
                            loadWechatProfile(token, openId);
                        }
                    }
                });

    }

    /**
     * Copies the WeChat nickname and head image into the current user's title and link URL, but
     * only where those are empty. It then stores the union id as the intro on the WeChat entry of
     * userAccount and saves it, which is the field checkWechatBound requires to be non-empty.
     */
    private void loadWechatProfile(final String accessToken, String openId) {
        BirthdayApi.getWeixinUserInfo(accessToken, openId, new ResultCallback<WechatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int status, WechatUser userInfo) {
                Person user = MyApplication.getInstance().getUserInfo();

                if (StringUtils.isEmpty(user.getTitle())) {
                    user.setTitle(userInfo.getNickname());
                }
                if (StringUtils.isEmpty(user.getLinkUrl())) {
                    user.setLinkUrl(userInfo.getHeadImgUrl());
                }
                SnsAccount weixin = findAccountByType(SnsAccount.wxCode, userAccount.getSocialAccounts());
                if (weixin != null) {
                    weixin.setIntro(userInfo.getUnionId());
                    AppPrefs.saveAccount(getActivity(), userAccount);
                }
            }

            @Override
            public void onError(ApiException e) {
                showToast("获取微信信息失败");
            }
        });
    }

    /**
     * Returns the first account whose mode equals type, or null for a null or empty list or when
     * nothing matches.
     */
    public SnsAccount findAccountByType(int type, ArrayList<SnsAccount> userAccounts) {
        if (userAccounts == null || userAccounts.size() == 0) {
            return null;
        }
        for (SnsAccount account : userAccounts) {
            if (account.getMode() == type) {
                return account;
            }
        }
        return null;
    }

    /**
     * Builds a centered tag with the title as text and the content stored as the view tag. Type
     * picks the background and text color; types 1 and 6 choose one of two styles at random on
     * every call, so rebuilt tags may look different, and other types use the red style.
     */
    private TextView createWishTag(int type, String text, String end) {
        TextView wishTag = new TextView(getContext());
        wishTag.setTag(end);
        wishTag.setText(text);
        wishTag.setGravity(Gravity.CENTER);
        switch (type) {
            case 5:
                wishTag.setBackgroundResource(R.drawable.tag_purple);
                wishTag.setTextColor(Color.WHITE);
                break;
            case 2:
                wishTag.setBackgroundResource(R.drawable.tag_yellow);
                wishTag.setTextColor(Color.parseColor("#CE8C00"));
                break;
            case 7:
                wishTag.setBackgroundResource(R.drawable.tag_yellow);
                wishTag.setTextColor(Color.WHITE);
                break;
            case 4:
                wishTag.setBackgroundResource(R.drawable.tag_red);
                wishTag.setTextColor(Color.WHITE);
                break;
            case 1:
                if (new Random().nextBoolean()) {
                    wishTag.setBackgroundResource(R.drawable.tag_red);
                    wishTag.setTextColor(Color.WHITE);
                } else {
                    wishTag.setBackgroundResource(R.drawable.tag_red_shadow);
                    wishTag.setTextColor(Color.parseColor("#ff3939"));
                }
                break;
            case 3:
                wishTag.setBackgroundResource(R.drawable.tag_blue);
                wishTag.setTextColor(Color.WHITE);
                break;
            case 6:
                boolean isBlue = new Random().nextBoolean();
                wishTag.setBackgroundResource(isBlue ? R.drawable.tag_blue_shadow : R.drawable.tag_red);
                wishTag.setTextColor(isBlue ? Color.parseColor("#3CACDF") : Color.WHITE);
                break;
            default:
                wishTag.setBackgroundResource(R.drawable.tag_red);
                wishTag.setTextColor(Color.WHITE);
                break;
        }
        return wishTag;
    }

    /**
     * Set only after the falling red packet dialog is shown, so it appears at most once per
     * fragment; a failed show leaves it false and allows another try.
     */
    private boolean isFallShown;

    /**
     * Runs only for logged-in users. It asks the server for a lucky red packet for the target;
     * when code is "1" it shows FallHongbaoFragment with the returned ticket, and once that
     * fragment reports items it shows FallHongbaoResultFragment with them. All errors are ignored.
     */
    public void loadFallHongbao() {
        if (!isLoggedIn()) {
            return;
        }
        if (isFallShown) {
            return;
        }
        TokenManager.getInstance().getToken(new TokenCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(AuthToken token) {
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    return;
                }
                BirthdayApi.openLuckyRedPacket(token.getToken(), token.getUserId(), targetUid, new ResultCallback<ParamRequest>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onResult(int status, ParamRequest data) {

                        if (getActivity() == null || getActivity().isFinishing() || data == null) {
                            return;
                        }
                        // Both fragments take the user from birthdayInfo, so nothing is shown
                        // before the page data loads.
                        if (birthdayInfo == null) {
                            return;
                        }
                        String code = data.getParam("code");
                        if ("1".equals(code)) {
                            String ticket = data.getParam("ticket");
                            final FallHongbaoFragment fragment = FallHongbaoFragment.newInstance(targetUid, ticket, birthdayInfo.getUser());
                            fragment.setItemsListener(new FallHongbaoFragment.ItemsListener() {
                                @Override
                                public void onItemsLoaded(JSONArray items) {
                                    if (items == null) {
                                        return;
                                    }
                                    FallHongbaoResultFragment resultFragment = FallHongbaoResultFragment.newInstance(items, birthdayInfo.getUser());
                                    FragmentManager fm = getActivity().getSupportFragmentManager();
                                    resultFragment.show(fm, "result");
                                    VdsAgent.showDialogFragment(resultFragment, fm, "result");
                                }
                            });

                            // Exceptions from showing the dialog, such as showing it after the
                            // activity state was saved, are swallowed, and isFallShown stays
                            // false.
                            try {
                                FragmentManager fm = getActivity().getSupportFragmentManager();
                                fragment.show(fm, "");
                                VdsAgent.showDialogFragment(fragment, fm, "");
                                MobclickAgent.onEvent(getActivity(), "fallhongbao_enter", "force");
                                isFallShown = true;
                            } catch (Exception e) {

                            }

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

}
