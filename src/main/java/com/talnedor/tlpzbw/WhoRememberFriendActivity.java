/*
 * Looks up how many users have saved a given person's birthday, shows that count, and lets the
 * user share it. onCreate reads the Person from the launching intent. If it has no identifier from
 * getFirstValidFileUrl, showSearchForm asks for a number, which is typed or picked through
 * ImportFromContactActivity and returned via onActivityResult. Otherwise queryRememberCount runs
 * at once. The count lands in rememberCount, which showResultView turns into text and
 * shareRememberCount embeds in a share link, while a receiver registered in onCreate logs share
 * outcomes.
 */
package com.talnedor.tlpzbw;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.BuddiesHelper;
import com.talnedor.app.entity.Person;
import com.talnedor.app.entity.ShareInfo;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.ShareUtil;
import com.talnedor.app.utils.StringUtils;
import com.talnedor.reminder.dao.ReminderDao;
import com.talnedor.tlpzbw.wxapi.WXEntryActivity;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WhoRememberFriendActivity extends BaseActivity {

    /**
     * Person passed in as the "person" extra; every later step reads its title or identifier, and
     * the search path writes the entered number back into it.
     */
    private Person friend;
    /**
     * Count written by queryRememberCount and read by showResultView and shareRememberCount; it
     * stays 0 if no usable count arrives.
     */
    private int rememberCount = 0;
    private EditText searchPhoneInput;
    /**
     * Set only when onActivityResult fills the input from a picked contact, so the query click can
     * tag its analytics event as contact-based rather than typed.
     */
    private boolean phoneFromContacts = false;
    /**
     * Channel ids handed to ShareUtil.showShareWithFunctions in this order.
     */
    private final int[] shareChannels = {1, 0, 2};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.who_remember_head);
        setTitle("谁记了Ta的生日");

        // Registered before any share can start, so results broadcast under this action reach
        // shareResultReceiver while the activity lives.
        registerReceiver(shareResultReceiver, new IntentFilter("com.octinn.shareresult"));

        friend = (Person) getIntent().getSerializableExtra("person");

        if (friend != null) {
            CircleImageView headerView = (CircleImageView) findViewById(com.netease.nim.uikit.R.id.avatar);
            com.bumptech.glide.Glide.with(this).load(friend.getLocalPath())
                    .placeholder(R.drawable.default_avator)
                    .centerCrop()
                    .into(headerView);

            // With no stored identifier there is nothing to query, so the user is asked for a
            // number; otherwise the count is fetched straight away.
            if (TextUtils.isEmpty(friend.getFirstValidFileUrl())) {

                showSearchForm();
            } else {
                queryRememberCount(friend.getFirstValidFileUrl());
            }
        }

    }

    /**
     * Sends a one-element list to getFollowerCounts; the response's "cnt" parameter is parsed as a
     * JSON object whose values are numeric strings, e.g. {"k":"7"} sets rememberCount to 7, and
     * showResultView then renders it.
     */
    public void queryRememberCount(String identifier) {

        List<String> ids = new ArrayList<>();
        ids.add(identifier);
        BirthdayApi.getFollowerCounts(ids, new ResultCallback<ParamRequest>() {

            @Override
            public void onStart() {
                showLoadingDialog("正在查询...");
            }

            @Override
            public void onResult(int status, ParamRequest res) {
                dismissLoading();
                // The callback can arrive after the user has left; returning here keeps it from
                // touching views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(res.getParams().get("cnt"));
                    // Each key's value is parsed in turn, so the value of the last key iterated is
                    // what remains in rememberCount.
                    Iterator iterator = data.keys();
                    while (iterator.hasNext()) {
                        String cntStr = data.optString(iterator.next().toString());
                        rememberCount = Integer.parseInt(cntStr);
                    }
                } catch (JSONException e) {

                }
                // Runs even after a JSON error, so the result view then shows whatever
                // rememberCount already held.
                showResultView();
            }

            @Override
            public void onError(ApiException e) {
                // On a failed request the query or empty screen stays as it was and only the error
                // message is shown.
                dismissLoading();
                showShortToast(e.getMessage());
            }
        });
    }

    /**
     * Swaps the info panel for the query panel and wires its two buttons; friend is read
     * immediately, so it must be non-null here.
     */
    public void showSearchForm() {
        MobclickAgent.onEvent(WhoRememberFriendActivity.this, "entry_rememberFriBirth_search");

        findViewById(R.id.ll_info).setVisibility(View.GONE);
        findViewById(R.id.ll_query).setVisibility(View.VISIBLE);

        searchPhoneInput = (EditText) findViewById(R.id.et_phone);
        ImageView importBtn = (ImageView) findViewById(R.id.iv_import_phone);
        Button queryBtn = (Button) findViewById(R.id.bt_remember_query);
        TextView nameView = (TextView) findViewById(R.id.tv_friend_name);
        nameView.setText(friend.getTitle());


        importBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Intent intent = new Intent();
                intent.setClass(WhoRememberFriendActivity.this, ImportFromContactActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.putExtra("multiple", false);
                // Request code 1 is what onActivityResult checks before copying the picked
                // contact's number into searchPhoneInput.
                startActivityForResult(intent, 1);
            }
        });

        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (phoneFromContacts) {
                    MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFriBirth_search_action", "searchByTXL");
                } else {
                    MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFriBirth_search_action", "searchByHand");
                }
                String phone = searchPhoneInput.getText().toString().trim();
                // The query is asynchronous, so the number is stored on friend and uploaded
                // without waiting for the count to return.
                queryRememberCount(phone);
                friend.setSingleFileUrl(phone);
                // On success the reminder data is marked changed so its listeners reload; start
                // and error are ignored.
                BuddiesHelper.getInstance().uploadSingleBuddy(friend, new BuddiesHelper.ActionCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        ReminderDao.getInstance().notifyChanged();
                    }

                    @Override
                    public void onError(ApiException e) {

                    }
                });
                // Birthday items are uploaded only for a logged-in user, and with no callback.
                if (isLoggedIn()) {
                    List<Person> birthdayItems = new ArrayList<Person>();
                    birthdayItems.add(friend);
                    BirthdayApi.uploadBirthdayItems(birthdayItems, null);
                }
            }
        });


    }


    /**
     * Replaces the query panel with the result panel and fills the count text from rememberCount.
     */
    public void showResultView() {
        MobclickAgent.onEvent(WhoRememberFriendActivity.this, "entry_rememberFriBirth_searchResult");

        findViewById(R.id.ll_info).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_query).setVisibility(View.GONE);
        TextView countView = (TextView) findViewById(R.id.tv_remember_count);

        Button shareBtn = (Button) findViewById(R.id.bt_who_shape);
        Button friendListBtn = (Button) findViewById(R.id.bt_who_ranking);
        TextView textView = (TextView) findViewById(R.id.tv_remind);
        textView.setVisibility(View.GONE);
        shareBtn.setText("告诉Ta");
        // Popularity percentile shown for the number of people who saved the birthday
        String str = "";
        // Maps the count to a percentile label: 7 gives "65%", 25 gives "95%", and 0 leaves str
        // empty.
        if (rememberCount >= 1 && rememberCount <= 5) {
            str = "50%";
        } else if (rememberCount >= 6 && rememberCount <= 9) {
            str = "65%";
        } else if (rememberCount >= 10 && rememberCount <= 19) {
            str = "80%";
        } else if (rememberCount >= 20) {
            str = "95%";
        }
        // When rememberCount is 0 the percentile sentence is dropped, so only the count and the
        // friend's title appear.
        countView.setText(Html.fromHtml("<font color='red'><big><big>" + rememberCount + "</big></big></font>位<br/>好友记了<b>" + friend.getTitle()
                + "</b>的生日<br/>" + (rememberCount == 0 ? "" : "人气超过了<font color='red'><b>" + str + "</b></font>的塔罗牌占卜屋用户!")));


        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFribirth_action", "shareNum");
                shareRememberCount();
            }
        });

        friendListBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                MobclickAgent.onEvent(WhoRememberFriendActivity.this, "rememberFribirth_action", "friendList");
                // Reorder-to-front together with single-top lets an existing ranking screen be
                // reused rather than stacked again.
                Intent intent = new Intent(WhoRememberFriendActivity.this, PopularityRankingActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(CommonUtils.getZoomInAnim(WhoRememberFriendActivity.this), CommonUtils.getZoomOutAnim(WhoRememberFriendActivity.this));
            }
        });

    }

    /**
     * Builds a share link whose params query is the Base64 of a JSON object holding avatar, cnt
     * and name, then opens the share panel with that link.
     */
    public void shareRememberCount() {
        if (friend == null) {
            return;
        }
        String shareUrl = "https://m.share-site.example/inquiry/share?params=";
        JSONObject jb = new JSONObject();
        if (friend != null) {
            try {
                jb.put("avatar", friend.getLinkUrl());
                jb.put("cnt", rememberCount);
                jb.put("name", friend.getTitle());
            } catch (Exception e) {

            }
        }
        // A JSONObject's toString is at least "{}", so the encoded link normally replaces the bare
        // one.
        if (!StringUtils.isEmpty(jb.toString())) {
            // NO_WRAP keeps the Base64 text free of line breaks, which would otherwise split the
            // URL when it is appended.
            shareUrl = "https://m.share-site.example/inquiry/share?params="
                    .concat(Base64.encodeToString(jb.toString().getBytes(), Base64.NO_WRAP));
        }

        ShareUtil shareUtil = new ShareUtil();
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setName("竟然有" + rememberCount + "个人在塔罗牌占卜屋记录了" + friend.getTitle() + "的生日~");
        shareInfo.setExtra("友谊与爱,不可辜负~\n加入塔罗牌占卜屋,不再错过好友生日>>");
        shareInfo.setUrl(shareUrl);
        shareInfo.setShareFrom("whoRememberTellTa");
        shareInfo.setState(R.drawable.appicon);
        shareUtil.showShareWithFunctions(this, shareInfo, shareChannels, null, null);

        // The listener is attached after the panel is opened; only a success on platform 2 is
        // logged, and failures are ignored.
        shareUtil.setShareResultListener(new ShareUtil.ShareResultListener() {
            @Override
            public void onShareSuccess(int platform) {
                if (platform == 2) {
                    MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareSuc", "qq");
                }
            }

            @Override
            public void onShareFailure(int platform) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker that returns no intent leaves the form untouched.
        if (data == null) {
            return;
        }
        Person feed = (Person) data.getSerializableExtra("person");
        if (feed != null) {
            // Only request code 1, the contact import, fills the phone field and marks the number
            // as coming from contacts.
            if (requestCode == 1) {
                searchPhoneInput.setText(feed.getFirstValidFileUrl());
                phoneFromContacts = true;
            }
        }
    }

    // Records successful WeChat shares (moments or chat)
    BroadcastReceiver shareResultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            // Only the action registered in onCreate is handled.
            if (intent.getAction().equals("com.octinn.shareresult")) {
                boolean result = intent.getBooleanExtra("result", false);
                int type = intent.getIntExtra("platform", 0);
                // Only successful results for platform 256 are logged; the event tag then depends
                // on WXEntryActivity.maxSize, with 512 and 256 each mapped to its own tag and
                // other values ignored.
                if (result && type == 256) {
                    if (WXEntryActivity.maxSize == 512) {
                        MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareFriSuc", "pyq");
                    } else if (WXEntryActivity.maxSize == 256) {
                        MobclickAgent.onEvent(WhoRememberFriendActivity.this, "shareFriSuc", "wx");
                    }
                }
            }
        }
    };

}
