package com.talnedor.tlpzbw;

import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;

import com.talnedor.app.utils.ThemeUtils;
import com.talnedor.tlpzbw.fragement.BaseHomeFragment;

/**
 * Hosts the fragment that a link names below a title bar with a back button, e.g.
 * interlocution://fragment?name=HappyBirthdayFragment&shouxing=10002; the link's parameters are its arguments.
 * A link of another host that CommonUtils sends here names its fragment in the extra "name".
 */
public class FragmentContainerActivity extends BaseMainActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTheme(ThemeUtils.getThemeResId(getApplicationContext()));
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_one_layout);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Bundle args = new Bundle();
        Uri uri = getIntent().getData();
        if (uri != null) {
            for (String key : uri.getQueryParameterNames()) {
                args.putString(key, uri.getQueryParameter(key));
            }
        }
        String name = args.getString("name", getIntent().getStringExtra("name"));
        Fragment fragment;
        try {
            fragment = Fragment.instantiate(this, getPackageName() + ".fragement." + name, args);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
            return;
        }
        if (savedInstanceState == null)
            getSupportFragmentManager().beginTransaction().add(R.id.container_layout, fragment).commitAllowingStateLoss();
    }

    /** A home fragment loads when its tab host marks it shown; here it is the one shown, once its view exists. */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_layout);
        if (fragment instanceof BaseHomeFragment) {
            ((BaseHomeFragment) fragment).markSigned();
        }
    }
}
