// Stand-in for the NetEase NIM UIKit (com.netease.nim.uikit, a source module not served here): the P2P chat screen the app's
// IMChatActivity extends. It lays out the UIKit's chat screen as the app reads it (title bar with
// back, avatar, names, price, description, call and action buttons; follow tip; tarot service row;
// the message fragment's container; the bottom action bar), calls initToolBar, then shows the
// MessageFragment that fragment() makes. Ids are the app's own, as the merged UIKit layout's would be.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.talnedor.tlpzbw.R;

public abstract class P2PMessageActivity extends AppCompatActivity {
    private MessageFragment messageFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(buildContentView());
        initToolBar();
        messageFragment = (MessageFragment) switchContent(fragment());
    }

    protected abstract MessageFragment fragment();

    protected void initToolBar() {
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public MessageFragment getMessageFragment() {
        return messageFragment;
    }

    public void setMessageFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }

    /** Puts the fragment into its container in place of the one shown; returns it. */
    public Fragment switchContent(Fragment fragment) {
        if (fragment == null) {
            return null;
        }
        int containerId = fragment instanceof MessageFragment ? ((MessageFragment) fragment).getContainerId() : R.id.message_fragment_container;
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
        return fragment;
    }

    private View buildContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setId(R.id.rootLayout);
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout titleBar = row();
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView back = new ImageView(this);
        back.setId(R.id.iv_back);
        back.setImageResource(R.drawable.abc_ic_ab_back_material);
        titleBar.addView(back, new LinearLayout.LayoutParams(dp(40), dp(40)));
        CircleImageView avatar = new CircleImageView(this);
        avatar.setId(R.id.avatar);
        titleBar.addView(avatar, new LinearLayout.LayoutParams(dp(36), dp(36)));
        LinearLayout names = new LinearLayout(this);
        names.setOrientation(LinearLayout.VERTICAL);
        names.setPadding(dp(8), 0, dp(8), 0);
        names.addView(text(R.id.tv_name, 16));
        names.addView(text(R.id.tv_commonName, 16));
        LinearLayout priceRow = row();
        priceRow.addView(text(R.id.tv_price, 12));
        priceRow.addView(text(R.id.tv_desc, 12));
        names.addView(priceRow);
        titleBar.addView(names, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        titleBar.addView(image(R.id.iv_call, android.R.drawable.sym_action_call), new LinearLayout.LayoutParams(dp(40), dp(40)));
        titleBar.addView(image(R.id.iv_action, android.R.drawable.ic_menu_more), new LinearLayout.LayoutParams(dp(40), dp(40)));
        root.addView(titleBar);

        LinearLayout tipLayout = row();
        tipLayout.setId(R.id.tipLayout);
        tipLayout.addView(text(R.id.tv_tip, 13), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView follow = text(R.id.tv_follow, 13);
        follow.setText("关注");
        tipLayout.addView(follow);
        tipLayout.setVisibility(View.GONE);
        root.addView(tipLayout);

        LinearLayout tarotService = row();
        tarotService.setId(R.id.ll_tarot_service);
        tarotService.setVisibility(View.GONE);
        root.addView(tarotService);

        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.message_fragment_container);
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottomLayout = row();
        bottomLayout.setId(R.id.bottomLayout);
        LinearLayout actionLayout = row();
        actionLayout.setId(R.id.actionLayout);
        actionLayout.addView(button(R.id.btn_mark, "评价"));
        actionLayout.addView(button(R.id.btn_consult, "继续咨询"));
        actionLayout.addView(button(R.id.btn_finishServer, "结束服务"));
        bottomLayout.addView(actionLayout);
        bottomLayout.setVisibility(View.GONE);
        root.addView(bottomLayout);
        return root;
    }

    private LinearLayout row() {
        LinearLayout row = new LinearLayout(this);
        row.setOrientation(LinearLayout.HORIZONTAL);
        return row;
    }

    private TextView text(int id, int sp) {
        TextView text = new TextView(this);
        text.setId(id);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return text;
    }

    private ImageView image(int id, int drawable) {
        ImageView image = new ImageView(this);
        image.setId(id);
        image.setImageResource(drawable);
        return image;
    }

    private Button button(int id, String label) {
        Button button = new Button(this);
        button.setId(id);
        button.setText(label);
        return button;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
