/*
 * Shows a full-screen, lightly dimmed dialog for one Person and one ticket, and sends that ticket
 * as a red-packet request when the send view is clicked. Views are bound in onCreateView;
 * arguments are unpacked later, in onActivityCreated, and bindHongbao then fills the avatar and
 * texts. Sending first fetches an auth token and then calls BirthdayApi, and the sending flag
 * blocks a second request until a callback finishes. On a reply, the ItemsListener gets the
 * returned items, a broadcast is sent and the dialog closes.
 */
package com.talnedor.tlpzbw.fragement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.app.entity.Person;
import com.talnedor.app.utils.LogStorage;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FallHongbaoFragment extends DialogFragment {

    @BindView(R.id.label1)
    TextView label1;

    @BindView(R.id.label2)
    TextView label2;

    @BindView(R.id.close)
    TextView close;

    @BindView(com.netease.nim.uikit.R.id.avatar)
    CircleImageView avatar;

    @BindView(R.id.tv_rule)
    TextView tvRule;

    /**
     * Filled from the arguments in onActivityCreated and null before that.
     */
    private String shouxing;
    private String ticket;
    private Person hongbao;
    ItemsListener itemsListener;
    /**
     * True from a send click until its token or API callback returns. Every callback path clears
     * it.
     */
    boolean sending = false;

    /**
     * Puts the inputs in the arguments bundle under the keys read in onActivityCreated, so they
     * are kept if the fragment is recreated.
     */
    public static FallHongbaoFragment newInstance(String shouxing, String ticket, Person p) {
        FallHongbaoFragment hongbaoDialog = new FallHongbaoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("shouxing", shouxing);
        bundle.putString("ticket", ticket);
        bundle.putSerializable("data", p);
        hongbaoDialog.setArguments(bundle);
        return hongbaoDialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fallhongbao_layout, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick
    public void send() {
        if (sending) return;
        sending = true;
        MobclickAgent.onEvent(getActivity(), "fallhongbao_send");
        final ArrayList<String> ticketList = new ArrayList<>();
        // The API takes a list of tickets; this dialog always sends a one-element list.
        ticketList.add(ticket);
        TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
            @Override
            public void onSuccess(AuthToken token) {
                // If the dialog is gone or no token was returned, nothing is sent and the flag is
                // cleared.
                if (getActivity() == null || getActivity().isFinishing() || token == null) {
                    sending = false;
                    return;
                }
                BirthdayApi.sendLuckyRedPacket(token.getToken(), token.getUserId(), ticketList,
                        true, new ResultCallback<ParamRequest>() {
                            @Override
                            public void onResult(int total, ParamRequest result) {
                                if (getActivity() == null || getActivity().isFinishing()
                                        || result == null) {
                                    sending = false;
                                    return;
                                }
                                sending = false;

                                // The success toast needs code 1, but the listener, the broadcast
                                // and dismiss run for any non-null result.
                                if (1 == result.parseBody().optInt("code")) {
                                    Toast e = Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT);
                                    e.show();
                                    VdsAgent.showToast(e);
                                }
                                if (itemsListener != null) {
                                    itemsListener.onItemsLoaded(result.parseBody().optJSONArray("items"));
                                }
                                getActivity().sendBroadcast(new Intent("com.octinn.updatewishdetail"));

                                dismiss();
                            }

                            @Override
                            public void onError(ApiException error) {
                                // On failure the dialog stays open, so the user can try again.
                                sending = false;
                                if (getActivity() != null && !getActivity().isFinishing()) {
                                    Toast t = Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT);
                                    t.show();
                                    VdsAgent.showToast(t);
                                }
                            }

                            @Override
                            public void onStart() {

                            }
                        });
            }

            @Override
            public void onError(ApiException error) {
                // A token failure clears the flag and shows no message.
                sending = false;
            }

            @Override
            public void onStart() {
            }
        });
    }

    @OnClick
    public void doFinish() {
        dismiss();
        MobclickAgent.onEvent(getActivity(), "fallhongbao_close");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        // Once super.onStart has shown the dialog, the window is stretched to full size, anchored
        // to the bottom and dimmed to 0.2.
        super.onStart();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.2f;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

    }

    public void setItemsListener(ItemsListener listener) {
        this.itemsListener = listener;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Missing strings default to empty. Without arguments all three fields stay null and
        // bindHongbao does nothing.
        if (getArguments() != null) {
            shouxing = getArguments().getString("shouxing", "");
            ticket = getArguments().getString("ticket", "");
            hongbao = (Person) getArguments().getSerializable("data");
        }

        bindHongbao();
    }

    private void bindHongbao() {
        if (hongbao == null) return;
        com.bumptech.glide.Glide.with(getActivity()).load(hongbao.getLocalPath()).crossFade().into(avatar);
        // label1 shows the Person's getPageUrl value followed by a fixed suffix.
        label1.setText(hongbao.getPageUrl() + "快过生日了");
        tvRule.setText(Html.fromHtml("金额随机，塔罗牌占卜屋买单！<br/>能拿到多少就看他运气啦！<u>规则说明</u>"));
        // Clicking the short rule text replaces it with the full rules; later clicks set the same
        // text again.
        tvRule.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvRule.setText(Html.fromHtml("红包金额最高99元，<br/>红包以你的名义送出，<br/>如红包超时未领取金额退还给塔罗牌占卜屋。"));
            }
        });
    }

    public interface ItemsListener {
        /**
         * The array comes from optJSONArray, so it is null when the body has no items key.
         */
        void onItemsLoaded(JSONArray jsonArray);
    }
}
