/*
 * Hosts OneFragment in a full-screen container below a title bar with a fixed title and a back
 * button that finishes the activity. The theme and window setup run before super.onCreate, and the
 * fragment is added only when the activity starts fresh.
 */
package com.talnedor.tlpzbw;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnedor.tlpzbw.fragement.OneFragment;
import com.talnedor.app.utils.ThemeUtils;

public class OneActivity extends BaseMainActivity {

    @BindView(R.id.container_layout)
    FrameLayout containerLayout;
    @BindView(R.id.root)
    LinearLayout root;
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    @BindView(R.id.tv_action_title)
    TextView tvActionTitle;
    @BindView(R.id.tv_action_right)
    TextView tvActionRight;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme and the no-title feature have to be set before super.onCreate and
        // setContentView; requestFeature throws once content has been set.
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_one_layout);
        ButterKnife.bind(this);

        tvActionTitle.setText("今日运势");
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // After recreation the fragment manager restores the earlier fragment, so adding one again
        // would stack a second copy. commitAllowingStateLoss lets the transaction go through even
        // if state has already been saved.
        if (savedInstanceState == null) {
        OneFragment fragment = OneFragment.newInstance();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.container_layout, fragment);
        ft.commitAllowingStateLoss();
        ft.show(fragment);
        }
    }
}
