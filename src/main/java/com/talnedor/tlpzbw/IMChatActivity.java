/*
 * Runs a one-to-one chat screen on top of the IM kit's message activity and adjusts it to what the
 * server reports about the other party, loaded through loadMasterInfo. Launch extras, or JSON
 * carried in a URI, supply the account and order id. fragment() turns these into the message
 * fragment's arguments. The server's user record then takes one of four branches: a paid order
 * (asker or divination), a paid chat, or a plain user; an optional tarot card adds a service
 * strip. Paid orders drive input state, a service timeout and a finish-then-evaluate flow, while
 * other chats use a daily message quota. That quota is fetched by loadFollowState, reduced by the
 * message status observer and checked through checkChatNumber. A header popup toggles the
 * blacklist or opens a report dialog.
 */
package com.talnedor.tlpzbw;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.talnedor.api.ApiException;
import com.talnedor.api.ArticleInfo;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.api.ChatUser;
import com.talnedor.app.entity.ChatOrder;
import com.talnedor.app.utils.AppPrefs;
import com.talnedor.app.utils.CommonUtils;
import com.talnedor.app.utils.DialogUtils;
import com.talnedor.tlpzbw.utils.DialogListeners;
import com.talnedor.app.utils.ThemeUtils;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.gyf.barlibrary.ImmersionBar;
import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.business.session.activity.P2PMessageActivity;
import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 单聊聊天页，处理聊天次数限制、订单服务状态、拉黑与举报
 */
public class IMChatActivity extends P2PMessageActivity implements IMChatCheckInter {
    /**
     * Passed as the "r" extra when starting the voice call screen.
     */
    private String chatTag = "IMChat";

    /**
     * Latest intent delivered through onNewIntent; fragment() reads its extras in preference to
     * getIntent() once it is set.
     */
    private Intent newIntent;
    /**
     * IM account of the other party; read from the "account" extra, then "contactId", then the URI
     * JSON, and used as the session id for messages, blacklist calls and the chatting-account
     * registration.
     */
    private String account;
    // orderId
    private String orderId = "";
    /**
     * Server user id of the other party as text, filled by refreshMasterView; the consult button
     * does nothing while it is empty.
     */
    private String uid;

    private ImageView backButton;
    private CircleImageView avatar;
    private TextView nameText;
    private TextView priceText;
    private TextView descText;
    private ImageView callButton;
    private ImageView actionButton;
    /**
     * Server record of the other party; stays null until loadMasterInfo succeeds, and most click
     * handlers return early while it is null.
     */
    private ChatUser masterInfo;
    private TextView commonNameText;

    // 关注提示
    private LinearLayout tipLayout;
    private TextView tipText;
    private TextView followText;
    /**
     * Follow state from the last quota query; it picks both the follow link's visibility and the
     * wording in updateFollowHint.
     */
    private boolean isFollow;

    // 结束服务
    private LinearLayout bottomLayout;
    private LinearLayout actionLayout;
    private Button markButton, consultButton, finishButton;
    /**
     * Created lazily on the first multi-order finish tap and reused afterwards; only the adapter
     * and height change per show.
     */
    private PopupWindow orderPopup;
    private LinearLayout orderLayout;
    private RecyclerView orderList;

    /**
     * Shown at most once per install, because showGuideDialog sets the preference before the
     * dialog appears.
     */
    private Dialog guideDialog;
    private Dialog finishServerDialog;
    private Button cancelButton;
    private Button confirmButton;
    /**
     * Seconds left before the finish confirmation button is enabled; reset to 5 on every open of
     * the finish dialog.
     */
    private int countdown;
    /**
     * One-shot timer that fires onOrderTimeout when a running order's remaining seconds elapse;
     * replaced on each schedule and cancelled on timeout and destroy.
     */
    private Timer timer;

    /**
     * Extra messages allowed after following. A value of -1 together with noFollowNumber at -1
     * means no quota applies, as applyOrderInfo sets for order chats.
     */
    private int followNumber;
    /**
     * Messages allowed without following; see followNumber for the meaning of -1.
     */
    private int noFollowNumber;
    private PopupWindow actionPopup;
    private TextView blackText;
    private Dialog tipOffDialog;
    private EditText tipEditText;
    private ImageView tipOffClose;
    private Button tipOffButton;

    // 是否带有塔罗牌发送过来的cardId
    private boolean isTarot = false;

    /**
     * Main-thread handler used only by the finish countdown, so clearing all of its callbacks on
     * dismiss stops just that countdown.
     */
    private Handler handler = new Handler();

    private LinearLayout tarotServiceLayout;
    /**
     * Messages still allowed today. It stays -1 until either the quota query or applyOrderInfo
     * runs, and checkChatNumber reports an exception while it is still -1 and no order has cleared
     * the limits.
     */
    private int remainingChats = -1;

    private View orderView;

    // 消息状态变化时扣减剩余聊天次数
    private final Observer<IMMessage> messageStatusObserver = new Observer<IMMessage>() {
        // Counts a message only when it is outgoing, reached success status and belongs to this
        // session; every such event lowers the quota by one and redraws the hint.
        @Override
        public void onEvent(IMMessage message) {
            if (message.getDirect() != MsgDirectionEnum.Out || message.getStatus() != MsgStatusEnum.success
                    || account == null || !account.equals(message.getSessionId())) {
                return;
            }
            remainingChats--;
            updateFollowHint();
        }
    };

    /**
     * 打开单聊聊天窗口
     *
     * @param context   上下文
     * @param contactId 聊天对象的账号
     */
    public static void startChat(Context context, String contactId) {
        // Plain entry point. The flags reuse an existing instance at the top of the stack, so a
        // repeat launch arrives through onNewIntent instead of creating a new screen.
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Same as startChat but adds the card id as "var3"; any non-null value there sets isTarot in
     * setupChat, and that shows the tarot service strip.
     */
    public static void startChatWithTarot(String cardId, Context context, String accid) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", accid);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("var3", cardId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Starts the screen with an "is_from_voice" flag and without the clear-top/single-top flags,
     * so a new instance is created even if one is already open.
     */
    public static void startVoiceChat(Context context, String contactId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", contactId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.putExtra("is_from_voice", true);
        context.startActivity(intent);
    }

    /**
     * Carries the order id so loadMasterInfo asks the server about that specific order and
     * applyOrderInfo keeps it rather than taking the node's.
     */
    public static void startOrderChat(Activity context, String userId, String orderId) {
        Intent intent = new Intent();
        intent.setClass(context, IMChatActivity.class);
        intent.putExtra("account", userId);
        intent.putExtra("orderId", orderId);
        intent.putExtra("customization", new DefaultP2PSessionCustomization());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Besides the toolbar, sets up the status bar and registers the receiver for follow-state and
     * IM-login broadcasts before setupChat reads the launch intent.
     */
    @Override
    protected void initToolBar() {
        super.initToolBar();
        ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.purple_dark).keyboardEnable(true).init();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.octinn.updateaccompany");
        filter.addAction("com.octinn.nimlogin");
        registerReceiver(receiver, filter);
        setupChat(getIntent());
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);

        // Saved before fragment() is called below so the rebuilt fragment takes its arguments from
        // this intent, not the original one.
        newIntent = intent;
        applyIntentData(intent);
        setupChat(intent);
        // Builds a fresh fragment with the new arguments and swaps it in, so a reused instance
        // shows the newly requested conversation.
        MessageFragment fragment = fragment();
        fragment = (MessageFragment) switchContent(fragment);
        setMessageFragment(fragment);
    }

    /**
     * Fills account, orderId and isTarot from the intent, starts observing message status, binds
     * views and then loads the server record, or starts an IM login first if the client is not
     * logged in. In the login case, loadMasterInfo waits for the "nimlogin" broadcast handled by
     * receiver.
     */
    private void setupChat(Intent intent) {
        if (intent != null) {
            account = intent.getStringExtra("account");
            if (TextUtils.isEmpty(account)) {
                // Fallback extra name for launches that pass "contactId" instead of "account".
                account = intent.getStringExtra("contactId");
            }
            orderId = intent.getStringExtra("orderId");
            String cardId = intent.getStringExtra("var3");
            // isTarot is only ever set to true here, so a later intent without a card id does not
            // clear it.
            if (cardId != null) {
                isTarot = true;
            }
        }
        // Deep-link launches carry no extras, so the account comes from the JSON in the URI
        // instead.
        if (TextUtils.isEmpty(account)) {
            applyIntentData(intent);
        }
        observeIncomingMessages(true);
        bindViews();
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            MyApplication.getInstance().loginNim();
        } else {
            loadMasterInfo();
        }
    }

    /**
     * Copies contactId and orderId from the URI JSON into the fields and writes them back as
     * extras, so fragment() finds them in getExtras(). Missing JSON keys come back from optString
     * as empty strings.
     */
    public void applyIntentData(Intent intent) {
        JSONObject jsonObject = parseIntentUri(intent);
        if (jsonObject != null) {
            account = jsonObject.optString("contactId");
            orderId = jsonObject.optString("orderId");
            // Writing the values into the intent is what makes them visible to MessageFragment,
            // which only reads its arguments bundle.
            intent.putExtra("orderId", orderId);
            intent.putExtra("account", account);
            intent.putExtra("customization", new DefaultP2PSessionCustomization());
        }
    }

    // 解析 uri 中 intent 参数携带的 json
    public JSONObject parseIntentUri(Intent intent) {
        // Expects a URI whose "intent" query parameter holds URL-encoded JSON, for example
        // contactId and orderId keys.
        if (intent == null) return null;
        Uri uri = intent.getData();
        if (uri != null) {
            // A missing parameter yields null, which makes the decode call throw; the catch below
            // then returns null, as it does for malformed JSON.
            String uriString = uri.getQueryParameter("intent");
            try {
                String uriRes = URLDecoder.decode(uriString, "utf-8");
                JSONObject jsonObject = new JSONObject(uriRes);
                return jsonObject;
            } catch (Exception e) {
                return null;
            }
        }

        return null;
    }

    /**
     * "updateaccompany" refreshes the quota and follow state; "nimlogin" loads the server record
     * that setupChat postponed until the IM login finished.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            VdsAgent.onBroadcastReceiver(this, context, intent);
            if (intent.getAction().equals("com.octinn.updateaccompany")) {
                loadFollowState();
            } else if (intent.getAction().equals("com.octinn.nimlogin")) {
                loadMasterInfo();
            }
        }
    };

    /**
     * Builds a tip-style message in this session, marks it successful, stores it in local history
     * and hands it to the fragment so it appears in the list.
     */
    private void sendTipMessage(String content) {
        IMMessage message = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P);
        message.setContent(content);
        message.setStatus(MsgStatusEnum.success);
        NIMClient.getService(MsgService.class).saveMessageToLocal(message, false);
        getMessageFragment().sendMessage(message);
    }

    /**
     * Called when the activity builds its message fragment and again from onNewIntent. Resolves
     * the account if needed, takes the newest intent's extras as arguments, and falls back to a
     * bundle built from the fields when there are no extras at all.
     */
    @Override
    protected MessageFragment fragment() {
        // Returns null only when the account is empty and there is no intent at all to parse.
        if (TextUtils.isEmpty(account)) {
            if (newIntent != null) {
                applyIntentData(newIntent);
            } else if (getIntent() != null) {
                applyIntentData(getIntent());
            } else {
                return null;
            }
        }
        // Extras from the intent are passed through unchanged, including "customization" and
        // "orderId" put there by the start methods or by applyIntentData.
        Bundle arguments = null;
        if (newIntent != null) {
            arguments = newIntent.getExtras();
        } else if (getIntent() != null) {
            arguments = getIntent().getExtras();
        }
        // Only reached when the intent has no extras, such as a bare deep link whose JSON could
        // not be parsed.
        if (arguments == null) {
            arguments = new Bundle();
            arguments.putString("orderId", orderId);
            arguments.putString("account", account);
            arguments.putSerializable("customization", new DefaultP2PSessionCustomization());
        }
        // Lets the fragment know the session came with a tarot card by passing the same account
        // under "tarotAccid".
        if (isTarot) {
            arguments.putString("tarotAccid", account);
        }
        // The session type is always forced to P2P, whatever the extras held.
        arguments.putSerializable("type", SessionTypeEnum.P2P);
        final MessageFragment messageFragment = new MessageFragment();
        messageFragment.setArguments(arguments);
        messageFragment.setContainerId(R.id.message_fragment_container);

        // The check interface is attached half a second later, after the fragment has had time to
        // start; loadFollowState attaches it again once the quota arrives.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                messageFragment.setChatCheckInter(IMChatActivity.this);
            }
        }, 500);

        return messageFragment;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this account as the one being chatted with while the screen is in front.
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops quota counting, the service timer, the broadcast receiver and the soft keyboard.
        // Each step is independent of the others.
        observeIncomingMessages(false);
        if (timer != null) {
            timer.cancel();
        }
        // unregisterReceiver throws when the receiver is not registered; that, or a failing
        // keyboard call, is only logged.
        try {
            if (null != receiver) {
                unregisterReceiver(receiver);
            }
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(nameText.getWindowToken(), 0);
        } catch (Exception e) {
            Log.e("IMChatActivity", e.getMessage());
        }
    }

    /**
     * Answers the fragment's quota query: allowed while messages remain or when no limit applies
     * (both per-follow counts at -1). Otherwise -1 remaining means the quota was never loaded and
     * is reported as an exception, and any other value means the quota is used up.
     */
    @Override
    public void checkChatNumber(ChatCheckListener chatCheckListener) {
        if (chatCheckListener == null) {
            return;
        }
        // Example: after applyOrderInfo, remainingChats is 0 but both counts are -1, so the check
        // passes for order chats.
        if (remainingChats > 0 || (followNumber == -1 && noFollowNumber == -1)) {
            chatCheckListener.hasChatNumber(remainingChats);
        } else {
            // With the quota never fetched, followNumber and noFollowNumber keep their default 0
            // while remainingChats is still -1, which lands here.
            if (remainingChats == -1) {
                chatCheckListener.onException();
            } else {
                chatCheckListener.noChatNumber();
            }
        }
    }

    /**
     * Adds or removes the status observer; true is passed from setupChat and false from onDestroy.
     */
    private void observeIncomingMessages(boolean observe) {
        NIMClient.getService(MsgServiceObserve.class).observeMsgStatus(messageStatusObserver, observe);
    }

    /**
     * Looks up header and order views, some from the kit's layout ids, and attaches the click
     * handlers. It is called from every setupChat, so the handlers are rebound on each new intent.
     */
    private void bindViews() {
        backButton = findViewById(com.netease.nim.uikit.R.id.iv_back);
        avatar = findViewById(com.netease.nim.uikit.R.id.avatar);
        nameText = findViewById(com.netease.nim.uikit.R.id.tv_name);
        priceText = findViewById(R.id.tv_price);
        descText = findViewById(R.id.tv_desc);
        callButton = findViewById(R.id.iv_call);
        actionButton = findViewById(R.id.iv_action);
        commonNameText = findViewById(R.id.tv_commonName);
        tipLayout = findViewById(R.id.tipLayout);
        tipText = findViewById(R.id.tv_tip);
        followText = findViewById(R.id.tv_follow);
        bottomLayout = findViewById(R.id.bottomLayout);
        actionLayout = findViewById(R.id.actionLayout);
        markButton = findViewById(R.id.btn_mark);
        consultButton = findViewById(R.id.btn_consult);
        finishButton = findViewById(R.id.btn_finishServer);
        tarotServiceLayout = findViewById(R.id.ll_tarot_service);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                exitChat();
            }
        });

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openHomepage();
            }
        });

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startVoiceCall();
            }
        });
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showActionPopup();
            }
        });

        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                followMaster();
            }
        });

        // With more than one divination order, a list appears so one order can be chosen;
        // otherwise the current orderId goes straight to the confirmation dialog.
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (masterInfo != null && masterInfo.getDivination() != null
                        && masterInfo.getDivination().getOrders().size() > 1) {
                    showOrderPopup(masterInfo.getDivination().getOrders());
                } else {
                    showFinishServerDialog(orderId);
                }
            }
        });

        // Opens the evaluation screen for the current order with request code 1, so returning
        // reloads the server record in onActivityResult.
        markButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(orderId)) {
                    return;
                }

                Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                intent.putExtra("orderId", orderId);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
            }
        });

        // Leaves the chat for the master's detail page and closes this screen.
        consultButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (TextUtils.isEmpty(uid)) {
                    return;
                }

                Intent intent = new Intent(IMChatActivity.this, MasterDivinationDetailActivity.class);
                intent.putExtra("uid", uid);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * Lists the divination orders in the finish popup; each row shows the item's publish date as
     * its name and passes its summary as the order id to finish.
     */
    class OrderAdapter extends RecyclerView.Adapter {
        private ArrayList<ArticleInfo> orders = new ArrayList<>();

        public OrderAdapter(ArrayList<ArticleInfo> orders) {
            this.orders = orders;
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OrderItemHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItem(parent, viewType);
        }

        public OrderItemHolder createItem(ViewGroup parent, int position) {
            View view = View.inflate(IMChatActivity.this, R.layout.item_pop_master_order, null);
            return new OrderItemHolder(view);
        }

        public void bindItem(OrderItemHolder holder, int position) {
            // The item is captured as final so each row's click handler finishes its own order.
            final ArticleInfo article = orders.get(position);
            holder.serverName.setText(article.getPublishDate());
            holder.finishButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (orderPopup != null) {
                        orderPopup.dismiss();
                    }
                    // The popup is dismissed first so only the confirmation dialog stays on
                    // screen.
                    showFinishServerDialog(article.getSummary());
                }
            });
        }
    }

    /**
     * Row views for OrderAdapter, resolved once per inflated item.
     */
    class OrderItemHolder extends RecyclerView.ViewHolder {
        TextView serverName;
        Button finishButton;

        OrderItemHolder(View itemView) {
            super(itemView);
            serverName = itemView.findViewById(R.id.tv_serverName);
            finishButton = itemView.findViewById(R.id.btn_finish);
        }
    }

    /**
     * Builds the popup once, then on every call sizes the list to the orders, installs a new
     * adapter and toggles the popup: a second tap while it is showing closes it.
     */
    private void showOrderPopup(ArrayList<ArticleInfo> orders) {
        // The back key closes the popup through the content view's key listener, since that view
        // is made focusable in touch mode.
        if (orderPopup == null) {
            orderView = View.inflate(IMChatActivity.this, R.layout.pop_master_order, null);
            orderPopup = new PopupWindow(orderView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            orderPopup.setOutsideTouchable(false);
            orderPopup.setFocusable(true);
            orderView.setFocusableInTouchMode(true);
            orderView.setFocusable(true);
            orderView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (orderPopup != null)) {
                        orderPopup.dismiss();
                    }
                    return false;
                }
            });
            orderPopup.setBackgroundDrawable(new BitmapDrawable());
            orderLayout = (LinearLayout) orderView.findViewById(R.id.orderLayout);
            orderList = (RecyclerView) orderView.findViewById(R.id.list_order);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            orderList.setLayoutManager(layoutManager);
        }

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) orderLayout.getLayoutParams();
        // Each row is given 68dp, so three orders make the list 204dp high (before dp-to-pixel
        // conversion).
        params.height = orders.size() * CommonUtils.dipToPx(this, 68.0F);
        orderLayout.setLayoutParams(params);

        orderList.setAdapter(new OrderAdapter(orders));

        if (orderPopup.isShowing()) {
            orderPopup.dismiss();
        } else {
            // On API level 24 exactly, the popup is placed at absolute screen coordinates just
            // below the finish button; other levels use showAsDropDown. The VdsAgent call after
            // each show reports the same placement.
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                finishButton.getLocationOnScreen(location);
                int y = location[1];
                int x = location[0];
                PopupWindow popupWindow = orderPopup;
                popupWindow.showAtLocation(finishButton, Gravity.NO_GRAVITY, x, y + finishButton.getHeight());
                VdsAgent.showAtLocation(popupWindow, finishButton, 0, x, y + finishButton.getHeight());
            } else {
                PopupWindow popupWindow = orderPopup;
                popupWindow.showAsDropDown(finishButton, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, finishButton, 0, 0);
            }
        }
    }

    /**
     * Opens the finish-service confirmation with its confirm button locked for five seconds; only
     * after the countdown does confirm finish the given order. The dialog and cancel button are
     * built once, while the confirm button's look, text and listener are reset on every open.
     */
    public void showFinishServerDialog(final String orderId) {
        String confirm_text = "结束并评价";

        // The dialog and its buttons are created only once and reused by every later call.
        if (null == finishServerDialog) {

            finishServerDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);

            WindowManager.LayoutParams lay = finishServerDialog.getWindow().getAttributes();
            lay.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽
            lay.height = ViewGroup.LayoutParams.MATCH_PARENT;//设置高
            lay.x = 0;
            lay.y = 0;
            lay.gravity = Gravity.CENTER;
            lay.dimAmount = 0.7f;
            finishServerDialog.getWindow().setAttributes(lay);
            finishServerDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            finishServerDialog.setContentView(R.layout.dialog_finish_server);
            finishServerDialog.setCanceledOnTouchOutside(false);

            cancelButton = (Button) finishServerDialog.findViewById(R.id.btn_cancel);
            confirmButton = (Button) finishServerDialog.findViewById(R.id.btn_confirm);

            Drawable tintedDrawable = ThemeUtils.createTintedDrawable(this, R.drawable.dialog_grey_half_after, getResources().getColor(R.color.white));
            cancelButton.setBackground(tintedDrawable);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    finishServerDialog.dismiss();
                }
            });
        }

        // The confirm button starts in the disabled look each time; startCountdown switches it to
        // the active look when the count reaches zero.
        Drawable tintedDrawable = ThemeUtils.createTintedDrawable(this, R.drawable.dialog_red_half, getResources().getColor(R.color.grey));
        confirmButton.setBackground(tintedDrawable);

        // Counting starts at 5: the text reads "(5s)" now, then 4, 3, 2 and 1 on the following
        // ticks, and the button is enabled on the fifth tick.
        countdown = 5;
        confirmButton.setTextColor(getResources().getColor(R.color.dark_light));
        confirmButton.setText(confirm_text + "(" + countdown + "s)");
        // Clears any listener left from a previous open, so confirm does nothing until the
        // countdown ends.
        confirmButton.setOnClickListener(null);
        startCountdown(orderId);

        // Dismissing, whether by cancel or confirm, removes pending ticks so a closed dialog stops
        // counting and a reopened one starts again from 5.
        finishServerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (null != handler)
                    handler.removeCallbacksAndMessages(null);
            }
        });

        if (!finishServerDialog.isShowing()) {
            Dialog dialog = finishServerDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Each tick posts the next one a second later while the count is above zero; at zero it
     * restores the label, switches to the active look and attaches the listener that finishes
     * orderId.
     */
    private void startCountdown(final String orderId) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown--;
                if (countdown > 0) {
                    confirmButton.setText("结束并评价" + "(" + countdown + "s)");
                    startCountdown(orderId);
                } else {
                    confirmButton.setText("结束并评价");
                    confirmButton.setTextColor(getResources().getColor(R.color.white));
                    confirmButton.setBackgroundResource(R.drawable.dialog_red_half);
                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // The finish request is sent and the dialog is closed at once; the
                            // result arrives later in checkOrderStatus's callback.
                            checkOrderStatus(orderId);
                            finishServerDialog.dismiss();
                        }
                    });
                }
            }
        }, 1000);
    }

    /**
     * The hardware back key follows the same path as the header back button, so the guide dialog
     * can stop the exit.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitChat();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Divination chats show the guide dialog once before leaving; all other cases, and later
     * exits, finish with RESULT_OK.
     */
    private void exitChat() {
        if (!AppPrefs.isMasterConsultGuide(this) && masterInfo != null && masterInfo.getDivination() != null) {
            showGuideDialog();
        } else {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Sends the finish request for the order. Success ends the service on screen through
     * onOrderTimeout and opens the evaluation with request code 1; an empty order id sends
     * nothing.
     */
    private void checkOrderStatus(final String orderID) {
        if (TextUtils.isEmpty(orderID)) {
            return;
        }
        // Only a "0" status is treated as success. Errors show a retry toast.
        BirthdayApi.finishDivinationOrder(orderID, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                // A null response or a closing activity is ignored without a message.
                if (isFinishing() || param == null) {
                    return;
                }
                String status = param.getParam("status");
                if ("0".equals(status)) {
                    onOrderTimeout();
                    Intent intent = new Intent(IMChatActivity.this, MasterEvaluateActivity.class);
                    intent.putExtra("orderId", orderID);
                    startActivityForResult(intent, 1);

                } else {
                    showToast("网络异常，请重试");
                }
            }

            @Override
            public void onError(ApiException exception) {
                if (isFinishing()) {
                    return;
                }
                showToast("网络异常，请重试");
            }
        });
    }

    /**
     * The preference is set before showing, so the "finish" button's second exitChat call takes
     * the plain exit path instead of reopening this dialog.
     */
    private void showGuideDialog() {
        AppPrefs.setMasterConsultGuide(this, true);

        if (null == guideDialog) {
            guideDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lay = guideDialog.getWindow().getAttributes();
            lay.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽
            lay.height = ViewGroup.LayoutParams.MATCH_PARENT;//设置高
            lay.x = 0;
            lay.y = 0;
            lay.gravity = Gravity.CENTER;
            lay.dimAmount = 0.7f;
            guideDialog.getWindow().setAttributes(lay);
            guideDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            guideDialog.setContentView(R.layout.dialog_master_guide);
            guideDialog.setCanceledOnTouchOutside(false);
            guideDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    guideDialog.dismiss();
                }
            });
            // Closing the guide and then calling exitChat again leaves the screen, because the
            // guide preference is now set.
            guideDialog.findViewById(R.id.btn_finish).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    guideDialog.dismiss();
                    exitChat();
                }
            });

        }

        if (!guideDialog.isShowing()) {
            Dialog dialog = guideDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }
    }

    /**
     * Asks the server for the other party's record, scoped to the current order id, and redraws
     * the header on success. It runs after setup, after the IM login broadcast and after returning
     * from evaluation.
     */
    private void loadMasterInfo() {
        BirthdayApi.getNeteaseUser(account, orderId, new ResultCallback<ChatUser>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ChatUser param) {
                // A null record leaves the previous masterInfo and header unchanged.
                if (isFinishing() || param == null) {
                    return;
                }
                masterInfo = param;
                refreshMasterView();
            }

            @Override
            public void onError(ApiException exception) {
                showToast("网络连接失败，请检查网络设置");
            }
        });
    }

    /**
     * Chooses the header layout by the first non-null part of the record in this order: asker,
     * divination, chat, and otherwise a plain user. It then applies the tarot overrides and the
     * hint chosen from the user's status.
     */
    private void refreshMasterView() {
        if (masterInfo == null) {
            return;
        }
        // Cached so the consult button can open the detail page without the record.
        uid = String.valueOf(masterInfo.getId());
        nameText.setText(masterInfo.getNickname());
        com.bumptech.glide.Glide.with(this).load(masterInfo.getAvatar()).crossFade().into(avatar);
        // Hidden by default; only order states 3 and 4 and onOrderTimeout show it again.
        bottomLayout.setVisibility(View.GONE);

        // An asker part takes precedence, so a record holding both asker and divination is drawn
        // as the asker side.
        if (masterInfo.getAsker() != null) {
            applyOrderInfo(masterInfo.getAsker());
        } else if (masterInfo.getDivination() != null) {
            applyOrderInfo(masterInfo.getDivination());
        } else if (masterInfo.getChat() != null) {
            commonNameText.setVisibility(View.GONE);
            actionButton.setVisibility(View.VISIBLE);
            if (masterInfo.getChat() != null) {
                descText.setText(getTagsText());
                priceText.setText(masterInfo.getChat().getPrice() + "元/分钟");
            }

            // The call button is shown only while the chat part reports active.
            callButton.setVisibility(masterInfo.getChat().isActive() ? View.VISIBLE : View.GONE);
            loadFollowState();

        } else {
            // Plain users lose the avatar header and get a single name line, with the same quota
            // handling as paid chats.
            descText.setVisibility(View.GONE);
            priceText.setVisibility(View.GONE);
            callButton.setVisibility(View.GONE);
            nameText.setVisibility(View.GONE);
            avatar.setVisibility(View.GONE);

            actionButton.setVisibility(View.VISIBLE);
            commonNameText.setVisibility(View.VISIBLE);
            commonNameText.setText(masterInfo.getNickname());
            loadFollowState();
        }
        // A tarot session always shows the avatar header and the tarot strip, overriding the
        // plain-user layout above.
        if (isTarot) {
            tarotServiceLayout.setVisibility(View.VISIBLE);
            nameText.setVisibility(View.VISIBLE);
            avatar.setVisibility(View.VISIBLE);
            commonNameText.setVisibility(View.GONE);
        }
        // Status 1 and 2 show that the other party may reply late; any other value shows the
        // warning against private deals.
        switch (masterInfo.getStatus()) {
            case 1:
                showHint("对方直播中，可能无法及时回复");
                break;
            case 2:
                showHint("对方连麦中，可能无法及时回复");
                break;
            default:
                showHint("请勿私下交易,纠纷概不负责");
                break;
        }
    }

    /**
     * The fragment may not exist yet, in which case the hint is skipped.
     */
    private void showHint(String msg) {
        if (getMessageFragment() != null) {
            getMessageFragment().setHintText(msg);
        }
    }

    /**
     * Applies an order node from the record: it lifts the daily quota, adopts the node's order id
     * if none was given, and sets input, finish, timeout and bottom-bar states from the order
     * status.
     */
    private void applyOrderInfo(ChatOrder node) {
        if (node == null) {
            return;
        }
        // With both per-follow counts at -1, checkChatNumber allows sending and updateFollowHint
        // would hide the tip, whatever remainingChats says.
        remainingChats = 0;
        followNumber = -1;
        noFollowNumber = -1;

        // An order id from the launch intent wins over the one in the node.
        if (TextUtils.isEmpty(orderId)) {
            orderId = node.getOrderId();
        }
        descText.setText(node.getDescription());
        tipLayout.setVisibility(View.GONE);
        priceText.setVisibility(View.GONE);
        callButton.setVisibility(View.GONE);
        actionButton.setVisibility(View.GONE);

        switch (node.getStatus()) {
            // Status 1 blocks input and shows the node's message.
            case 1:
                showToast(node.getMessage());
                getMessageFragment().setupInput(false);
                break;
            // Status 2 is a running service: input on, the timeout armed with the node's remaining
            // seconds, and the finish button shown only to the divination side.
            case 2:
                if (masterInfo.getDivination() != null) {
                    finishButton.setVisibility(View.VISIBLE);

                }
                if (masterInfo.getAsker() != null) {
                    finishButton.setVisibility(View.GONE);
                }
                scheduleTimeout(node.getRemainingSeconds());
                getMessageFragment().setupInput(true);

                // The waiting tip is sent once per account, tracked by a stored preference flag.
                if (masterInfo.getDivination() != null && !AppPrefs.isStartMaster(this, account)) {
                    sendTipMessage("老师将在10分钟内回复，请耐心等待");
                    AppPrefs.setStartMaster(this, account);
                }
                break;
            // Status 3 closes input and shows the bottom bar with the evaluation button still
            // available.
            case 3:
                finishButton.setVisibility(View.GONE);
                getMessageFragment().setupInput(false);
                bottomLayout.setVisibility(View.VISIBLE);

                break;
            // Status 4 is like 3 but also hides the evaluation button.
            case 4:
                finishButton.setVisibility(View.GONE);
                getMessageFragment().setupInput(false);
                markButton.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                break;
            // Unknown statuses only show the node's message and leave the input as it was.
            default:
                showToast(node.getMessage());
                break;
        }
        // The action bar is visible for the divination side and hidden for the asker; asker wins
        // when both parts are set.
        if (masterInfo.getDivination() != null) {
            actionLayout.setVisibility(View.VISIBLE);
        }
        if (masterInfo.getAsker() != null) {
            actionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Arms the service timeout. Any previous timer is cancelled first so only one is live; delay
     * is in seconds, so 600 fires after 600000 ms.
     */
    private void scheduleTimeout(long delay) {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the view changes are posted to the
                // UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onOrderTimeout();
                    }
                });
            }
        }, delay * 1000);
    }

    /**
     * Ends the running service on screen: stops the timer, disables input and shows the bottom
     * bar. It is used both when time runs out and after a successful finish request.
     */
    private void onOrderTimeout() {
        if (timer != null) {
            timer.cancel();
        }
        finishButton.setVisibility(View.GONE);
        getMessageFragment().setupInput(false);
        bottomLayout.setVisibility(View.VISIBLE);
        // For divination orders the evaluation button is shown unless the order status is 4.
        if (masterInfo.getDivination() != null) {
            actionLayout.setVisibility(View.VISIBLE);
            markButton.setVisibility(masterInfo.getDivination().getStatus() != 4 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Joins the chat tags with "、", so tags A, B and C become "A、B、C"; no chat part gives an empty
     * string.
     */
    private String getTagsText() {
        StringBuilder sb = new StringBuilder();
        if (masterInfo != null && masterInfo.getChat() != null) {
            for (String item : masterInfo.getChat().getTags()) {
                if (sb.length() > 0) {
                    sb.append("、");
                }
                sb.append(item);
            }
        }
        return sb.toString();
    }

    /**
     * Requires a chat record and an app login. It asks for confirmation through startPhoneCall and
     * then starts the voice screen with the master's id, avatar, name and price.
     */
    private void startVoiceCall() {
        if (masterInfo == null || masterInfo.getChat() == null) {
            return;
        }
        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast toast = Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }
        CommonUtils.startPhoneCall(this, new DialogListeners.ButtonClickListener() {
            @Override
            public void onClick(int which) {
                Intent intent = new Intent();
                intent.setClass(IMChatActivity.this, VoiceActivity.class);
                intent.putExtra("account", masterInfo.getId() + "");
                intent.putExtra("avatar", masterInfo.getAvatar());
                // The price is scaled by 100 before being passed, so 1.5 becomes 150.0.
                intent.putExtra("price", masterInfo.getChat().getPrice() * 100.0);
                intent.putExtra("name", masterInfo.getNickname());
                intent.putExtra("calltype", 1);
                intent.putExtra("r", IMChatActivity.this.chatTag);
                startActivity(intent);
            }
        });
    }

    /**
     * Opens the other party's homepage by server id; nothing happens before the record is loaded.
     */
    private void openHomepage() {
        if (masterInfo == null) {
            return;
        }
        Intent intent = new Intent(this, HomepageActivity.class);
        intent.putExtra("uid", String.valueOf(masterInfo.getId()));
        startActivity(intent);
    }

    /**
     * Follows the other party on the server once the user is logged in; on success the quota is
     * reloaded, since following changes how many messages are allowed.
     */
    public void followMaster() {
        if (masterInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().isLoggedIn()) {
            promptLogin();
            return;
        }
        BirthdayApi.followUser(String.valueOf(masterInfo.getId()), new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                if ("0".equals(param.getParam("status"))) {
                    showToast("关注成功");
                    loadFollowState();
                } else {
                    showToast(param.getParam("message"));
                }
                // Broadcast after every result, successful or not, so other screens can refresh
                // their own follow data.
                sendBroadcast(new Intent("com.octinn.updateforuminfo"));
            }

            @Override
            public void onError(ApiException exception) {
                showToast(exception.getMessage());
            }
        });
    }

    // 拉取关注状态，聊天次数等
    private void loadFollowState() {
        // Skipped when the record has both an asker and a divination part; order chats have their
        // limits lifted in applyOrderInfo instead.
        if (masterInfo == null || (masterInfo.getDivination() != null && masterInfo.getAsker() != null)) {
            return;
        }
        // The response carries follow state, the remaining count and the two per-follow counts;
        // the handler stores all four before redrawing.
        BirthdayApi.getChatNumber(String.valueOf(masterInfo.getId()), new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                if (isFinishing() || param == null) {
                    return;
                }

                // 1是关注，0是不关注
                isFollow = "1".equals(param.getParam("is_follow"));
                // 剩余可发送的聊天次数
                remainingChats = Integer.parseInt(param.getParam("number"));
                // 未关注发送次数
                noFollowNumber = Integer.parseInt(param.getParam("no_follow_number"));
                // 关注后发信次数
                followNumber = Integer.parseInt(param.getParam("follow_number"));

                // Attaches the check interface again and enables input only when messages remain
                // or no limit applies.
                if (getMessageFragment() != null) {
                    getMessageFragment().setChatCheckInter(IMChatActivity.this);
                    // 根据不同的发送次数刷新界面
                    getMessageFragment().setupInput(remainingChats > 0 || (noFollowNumber == -1 && followNumber == -1));
                }

                // The tip is redrawn after the fragment update.
                updateFollowHint();
            }

            @Override
            public void onError(ApiException exception) {

            }
        });
    }

    /**
     * Draws the quota tip. It is hidden entirely when both per-follow counts are -1, and the
     * follow link is shown only while not following.
     */
    private void updateFollowHint() {
        tipLayout.setVisibility(noFollowNumber == -1 && followNumber == -1 ? View.GONE : View.VISIBLE);
        followText.setVisibility(isFollow ? View.GONE : View.VISIBLE);

        StringBuilder sb = new StringBuilder();
        // Zero messages both with and without following means private chat is not allowed at all
        // in this context.
        if (followNumber == 0 && noFollowNumber == 0) {
            sb.append("不支持此情景私聊");
        } else {
            // Following users see only the remaining count, or the used-up text at zero or below.
            if (isFollow) {
                if (remainingChats > 0) {
                    sb.append("今天您可以向Ta发送" + remainingChats + "条私信");
                } else {
                    sb.append("今天私信次数已经用完");
                }
            } else {
                // Example when not following, with 2 left and 3 more after following:
                // "可以发送2条私信，关注后可再发3条". With followNumber 0 and none left, the used-up text is shown instead.
                if (remainingChats > 0) {
                    sb.append("可以发送" + remainingChats + "条私信");
                }
                if (followNumber > 0) {
                    if (sb.length() > 0) {
                        sb.append("，");
                    }
                    sb.append("关注后可再发" + followNumber + "条");
                } else if (remainingChats <= 0) {
                    sb.append("今天私信次数已经用完");
                }
            }
        }
        tipText.setText(sb.toString());
    }

    /**
     * Sends the user to the login screen after a short toast.
     */
    private void promptLogin() {
        showToast("请先登录");
        Intent intent = new Intent();
        intent.setClass(IMChatActivity.this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the header menu with a blacklist toggle and a report entry. The blacklist state is
     * read on each open, and the toggle's handler is rebuilt to match it.
     */
    public void showActionPopup() {
        // Captured once per open; the handler below acts on this value even if the list changes
        // while the popup is up.
        final boolean isBlack = NIMClient.getService(FriendService.class).isInBlackList(account);
        // The view, back-key handling and report entry are set up once; only the blacklist label
        // and handler change per show.
        if (actionPopup == null) {
            View view = View.inflate(IMChatActivity.this, R.layout.pop_action_im, null);
            actionPopup = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            actionPopup.setOutsideTouchable(false);
            actionPopup.setFocusable(true);
            view.setFocusableInTouchMode(true);
            view.setFocusable(true);
            blackText = (TextView) view.findViewById(R.id.tv_black);
            view.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (actionPopup != null)) {
                        actionPopup.dismiss();
                    }
                    return false;
                }
            });
            actionPopup.setBackgroundDrawable(new BitmapDrawable());
            view.findViewById(R.id.tv_abuse).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    showTipOffDialog();
                    actionPopup.dismiss();
                }
            });
        }
        blackText.setText(isBlack ? "移出黑名单" : "加入黑名单");
        // Removing from the blacklist happens at once, while adding asks for confirmation first;
        // failures in either call are silent.
        blackText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (isBlack) {
                    NIMClient.getService(FriendService.class).removeFromBlackList(account).setCallback(new RequestCallback<Void>() {
                        @Override
                        public void onSuccess(Void param) {
                            showToast("移出黑名单成功");
                        }

                        @Override
                        public void onFailed(int code) {

                        }

                        @Override
                        public void onException(Throwable exception) {

                        }
                    });
                } else {
                    DialogUtils.showTwoButtonDialogWithTitle(IMChatActivity.this, "提示", "拉黑后将收不到对方的私聊消息，是否要拉黑？", "拉黑",
                            new DialogListeners.ButtonClickListener() {
                                @Override
                                public void onClick(int which) {
                                    NIMClient.getService(FriendService.class).addToBlackList(account).setCallback(new RequestCallback<Void>() {
                                        @Override
                                        public void onSuccess(Void param) {
                                            showToast("拉黑成功");
                                        }

                                        @Override
                                        public void onFailed(int code) {

                                        }

                                        @Override
                                        public void onException(Throwable exception) {

                                        }
                                    });

                                }
                            }, "取消", null);
                }
                // The popup closes right after the tap, before the blacklist request finishes.
                actionPopup.dismiss();
            }
        });

        // Same toggle and API-24 placement rule as showOrderPopup, anchored to the action button.
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        } else {
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N) {
                int[] location = new int[2];
                actionButton.getLocationOnScreen(location);
                int y = location[1];
                int x = location[0];
                PopupWindow popupWindow = actionPopup;
                popupWindow.showAtLocation(actionButton, Gravity.NO_GRAVITY, x, y + actionButton.getHeight());
                VdsAgent.showAtLocation(popupWindow, actionButton, 0, x, y + actionButton.getHeight());
            } else {
                PopupWindow popupWindow = actionPopup;
                popupWindow.showAsDropDown(actionButton, 0, 0);
                VdsAgent.showAsDropDown(popupWindow, actionButton, 0, 0);
            }
        }
    }

    /**
     * Short toast, also reported to VdsAgent like the other toasts here.
     */
    private void showToast(String message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
        toast.show();
        VdsAgent.showToast(toast);
    }

    /**
     * Opens the report dialog for the loaded party, sending a not-logged-in user to the login
     * screen instead. The dialog is built once, while its text is cleared and its listeners are
     * reattached on every open.
     */
    public void showTipOffDialog() {
        if (masterInfo == null) {
            return;
        }
        if (!MyApplication.getInstance().isLoggedIn()) {
            Toast toast = Toast.makeText(IMChatActivity.this, "请先登录", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            return;
        }

        if (null == tipOffDialog) {
            tipOffDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams lay = tipOffDialog.getWindow().getAttributes();
            lay.width = ViewGroup.LayoutParams.MATCH_PARENT;// 设置宽
            lay.height = ViewGroup.LayoutParams.MATCH_PARENT;//设置高
            lay.x = 0;
            lay.y = 0;
            lay.gravity = Gravity.CENTER;
            lay.dimAmount = 0.7f;
            tipOffDialog.getWindow().setAttributes(lay);
            tipOffDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

            tipOffDialog.setContentView(R.layout.dialog_tip_off);
            tipOffDialog.setCanceledOnTouchOutside(false);

            tipEditText = (EditText) tipOffDialog.findViewById(R.id.edit_tip_off);
            tipOffClose = (ImageView) tipOffDialog.findViewById(R.id.tv_close);
            tipOffButton = (Button) tipOffDialog.findViewById(R.id.btn_tip_off);
        }

        // Each open starts with an empty report text.
        tipEditText.setText("");
        tipOffClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                tipOffDialog.dismiss();
            }
        });
        tipOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // An empty report is refused with a toast and the dialog stays open.
                if (TextUtils.isEmpty(tipEditText.getText().toString())) {
                    Toast toast = Toast.makeText(IMChatActivity.this, "举报内容不可为空", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }

                // The report is sent with the server user id of the other party, and the dialog
                // closes without waiting for the response.
                submitTipOff(String.valueOf(masterInfo.getId()), tipEditText.getText().toString());
                tipOffDialog.dismiss();
            }
        });

        tipOffDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                // Back closes the dialog and is consumed so the activity's own back handling does
                // not run.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (tipOffDialog != null && tipOffDialog.isShowing()) {
                        tipOffDialog.dismiss();
                    }
                    return true;
                }
                return false;
            }
        });

        if (!tipOffDialog.isShowing()) {
            Dialog dialog = tipOffDialog;
            dialog.show();
            VdsAgent.showDialog(dialog);
        }

    }

    /**
     * Sends the report and shows the server's message, or the error message on failure.
     */
    private void submitTipOff(String uid, String content) {
        BirthdayApi.reportUser(uid, content, new ResultCallback<ParamRequest>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int statusCode, ParamRequest param) {
                if (isFinishing() || param == null) {
                    return;
                }
                Toast toast = Toast.makeText(IMChatActivity.this, param.getParam("message"), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onError(ApiException exception) {
                Toast toast = Toast.makeText(IMChatActivity.this, exception.getMessage(), Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }
        });
    }

    /**
     * Both evaluation launches use request code 1; on return the record is fetched again so order
     * status and buttons match the server, whatever the result code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1) {
            loadMasterInfo();
        }
    }
}
