/*
 * A bottom-anchored, full-screen dialog lists people from a JSON array, showing each one's avatar
 * and nickname, and lets the user send all of them red packets in one request. newInstance packs
 * the array and a Person into the arguments. onActivityCreated parses them back, inflates one row
 * per array element into the container and collects each element's ticket. send() fetches an auth
 * token and then calls BirthdayApi.sendLuckyRedPacket with those tickets, and the sending flag
 * guards it. If the array is empty or cannot be parsed, the dialog switches to a plain
 * confirmation mode in which the button only dismisses it.
 */
package com.talnedor.tlpzbw.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.app.datasource.TokenManager;
import com.talnedor.app.entity.AuthToken;
import com.talnedor.api.ApiException;
import com.talnedor.api.BirthdayApi;
import com.talnedor.api.ParamRequest;
import com.talnedor.api.ResultCallback;
import com.talnedor.tlpzbw.R;
import com.talnedor.app.entity.Person;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FallHongbaoResultFragment extends DialogFragment {


    @BindView(R.id.label)
    TextView label;
    @BindView(R.id.container)
    LinearLayout container;
    @BindView(R.id.send)
    Button send;
    @BindView(R.id.iv_close)
    ImageView ivClose;

    /**
     * Parsed rows. This stays null if the argument text fails to parse, and onActivityCreated then
     * treats it like an empty array.
     */
    JSONArray data = null;
    /**
     * One ticket per displayed row, in array order; send() submits the whole list, and an empty
     * list makes the button just dismiss the dialog.
     */
    ArrayList<String> tickets = new ArrayList<>();
    private Person person;
    /**
     * Kept from onCreateView because the rows are inflated later, in onActivityCreated.
     */
    LayoutInflater inflater;
    SendSuccessListener listener;
    /**
     * True while a token or send request is pending, so repeat taps issue no second request; it is
     * cleared on a reply or on an error.
     */
    boolean sending = false;


    /**
     * The array is stored as its string form because a Bundle cannot hold a JSONArray, and person
     * goes in through putSerializable; a null data argument throws on toString.
     */
    public static FallHongbaoResultFragment newInstance(JSONArray data, Person person) {
        final Bundle args = new Bundle();
        FallHongbaoResultFragment fragment = new FallHongbaoResultFragment();
        args.putString("data", data.toString());
        args.putSerializable("person", person);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = inflater.inflate(R.layout.fallhongbao_result_layout, null);
        // Fills the @BindView fields and wires the click handlers through the generated binding
        // class, which must happen before onActivityCreated touches label, send or container.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Bundle args = getArguments();
        if (args == null)
            return;

            String result = args.getString("data", "");
            person = (Person) args.getSerializable("person");
            // On a JSONException the data field keeps its null value, so the dialog falls through
            // to the empty-list branch below.
            try {
                data = new JSONArray(result);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // For example, an array of three objects yields three rows and three tickets with the
            // label and close icon shown, while an empty array hides both and relabels the button.
            if (data != null && data.length() != 0) {
                MobclickAgent.onEvent(getActivity(), "fallhongbao_result_enter");
                send.setText("免费发");
                label.setVisibility(View.VISIBLE);
                ivClose.setVisibility(View.VISIBLE);
                if (person != null) {
                    label.setText("恩宠不能让" + person.getPageUrl() + "独得，这些人的红包塔罗牌占卜屋也包了，每人一个随机红包！生日当天送达哦！");
                }
                for (int i = 0; i < data.length(); i++) {
                    View view = inflater.inflate(R.layout.fallhongbao_item_layout, null);
                    TextView nickname = (TextView) view.findViewById(R.id.tv_nickname);
                    JSONObject obj = data.optJSONObject(i);
                    // The ticket is added in the same order as the rows, so tickets.get(i) matches
                    // row i.
                    tickets.add(obj.optString("ticket"));
                    // The avatar id comes from another module's R class, so the item layout must
                    // declare a view with that id.
                    CircleImageView avatar = (CircleImageView) view.findViewById(com.netease.nim.uikit.R.id.avatar);
                    Glide.with(this).load(obj.optString("avatar")).into(avatar);
                    nickname.setText(obj.optString("nickname"));
                    container.addView(view);
                }
            } else {
                send.setText("确定");
                label.setVisibility(View.GONE);
                ivClose.setVisibility(View.GONE);
            }
        }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A no-title full-screen style, so that the window parameters set in onStart act on a
        // full-size window.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Holo_Light_NoActionBar_Fullscreen);
    }

    @Override
    public void onStart() {
        super.onStart();
        // getDialog() is only available once the dialog exists, which is why the window is
        // adjusted here rather than in onCreate.
        Window window = getDialog().getWindow();
        // 设置宽度为屏宽、靠近屏幕底部。
        WindowManager.LayoutParams wlp = window.getAttributes();
        // Only a light 0.2 dim is applied behind the dialog.
        wlp.dimAmount = 0.2f;
        // 设置宽度
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);
    }

    @OnClick(R.id.iv_close)
    public void close() {
        MobclickAgent.onEvent(getActivity(), "fallhongbao_result_close");
        dismiss();
    }

    @OnClick(R.id.send)
    public void send() {
        // With no tickets the button acts as a plain confirm and closes the dialog.
        if (tickets != null && tickets.size() != 0) {
            if (sending)
                return ;
            sending = true;
            MobclickAgent.onEvent(getActivity(), "fallhongbao_result_freesend");
            TokenManager.getInstance().getToken(new TokenManager.TokenCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess(AuthToken token) {
                    // The token can arrive after the host activity is gone; returning early avoids
                    // calling the API or dismiss on a dead activity.
                    if (getActivity() == null || getActivity().isFinishing())
                        return;
                    if (token != null)
                        BirthdayApi.sendLuckyRedPacket(token.getToken(), token.getUserId(), tickets, false, new ResultCallback<ParamRequest>() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onResult(int status, ParamRequest result) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                // The sending flag is reset only once a reply object exists, which
                                // lets the user try again afterwards.
                                if (result != null) {
                                    sending = false;
                                    JSONObject obj = result.parseBody();
                                    // A body code of 1 means success, and only then do the toast
                                    // and the listener fire; any other code closes the dialog
                                    // silently.
                                    if (1 == obj.optInt("code")) {
                                        Toast toast = Toast.makeText(getActivity(), "发送成功", Toast.LENGTH_SHORT);
                                        toast.show();
                                        VdsAgent.showToast(toast);
                                        if (listener != null)
                                            listener.onSendSuccess();
                                    }
                                    // The dialog closes after any non-null reply, whether or not
                                    // the code was 1.
                                    dismiss();
                                }
                            }

                            @Override
                            public void onError(ApiException apiException) {
                                if (getActivity() == null || getActivity().isFinishing())
                                    return;
                                Toast toast = Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                                sending = false;
                                dismiss();
                            }
                        });
                }

                @Override
                public void onError(ApiException apiException) {
                    // A token failure clears the flag but leaves the dialog open, so the user can
                    // tap send again.
                    sending = false;
                }
            });
        } else {
            dismiss();
        }
    }

    /**
     * A callback, if set, is notified once after the server confirms a successful send.
     */
    public interface SendSuccessListener {
        void onSendSuccess();
    }


}
