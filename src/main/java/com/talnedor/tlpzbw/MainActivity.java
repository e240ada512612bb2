package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnedor.tlpzbw.fragement.FourFragment;
import com.talnedor.tlpzbw.fragement.OneFragment;
import com.talnedor.tlpzbw.fragement.ThreeFragment;
import com.talnedor.tlpzbw.fragement.TwoFragment;

/**
 * 旧版主界面：底部四个 tab，分别显示 OneFragment（运势）、TwoFragment（频道）、ThreeFragment、FourFragment（我的）。
 * 每日运势提醒（RemindService）打开这里。
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.container)
    FrameLayout container;
    @BindView(R.id.taba)
    TextView taba;
    @BindView(R.id.tabb)
    TextView tabb;
    @BindView(R.id.tabc)
    TextView tabc;
    @BindView(R.id.tabd)
    TextView tabd;

    private Fragment[] fragments;
    private TextView[] tabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        tabs = new TextView[]{taba, tabb, tabc, tabd};
        fragments = new Fragment[]{OneFragment.newInstance(), TwoFragment.newInstance(),
                ThreeFragment.newInstance(), FourFragment.newInstance()};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            Fragment old = getSupportFragmentManager().findFragmentByTag("tab" + i);
            if (old != null) {
                fragments[i] = old;
            } else {
                ft.add(R.id.container, fragments[i], "tab" + i);
            }
        }
        ft.commitAllowingStateLoss();
        selectTab(0);
    }

    private void selectTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                ft.show(fragments[i]);
            } else {
                ft.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.red : R.color.grey));
        }
        ft.commitAllowingStateLoss();
    }

    @OnClick(R.id.taba)
    public void tabA() {
        selectTab(0);
    }

    @OnClick(R.id.tabb)
    public void tabB() {
        selectTab(1);
    }

    @OnClick(R.id.tabc)
    public void tabC() {
        selectTab(2);
    }

    @OnClick(R.id.tabd)
    public void setTabd() {
        selectTab(3);
    }
}
