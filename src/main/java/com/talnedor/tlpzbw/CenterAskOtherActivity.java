package com.talnedor.tlpzbw;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnedor.app.adapter.OrderListAdapter;
import com.talnedor.tlpzbw.fragement.CenterListFragment;
import com.talnedor.tlpzbw.fragement.CenterListPresenter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * 我的咨询：按状态分为“进行中”（asking）和“已完成”（finish）两个列表，每个列表由 CenterListPresenter 分页加载。
 * 列表里的倒计时结束时 OrderListAdapter 调 initPager 重新加载。
 */
public class CenterAskOtherActivity extends BaseActivity {
    private final String[] titles = new String[]{"进行中", "已完成"};
    private final String[] statuses = new String[]{"asking", "finish"};

    private TextView[] tabs = new TextView[titles.length];
    private CenterListFragment[] fragments = new CenterListFragment[titles.length];
    private FrameLayout container;
    private int currentIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // 列表由 initPager 重新建立，不恢复系统保存的旧 fragment
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setTitle("我的咨询");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout tabLayout = new LinearLayout(this);
        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, padding, 0, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    selectTab(index);
                }
            });
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs[i] = tab;
        }
        root.addView(tabLayout);
        container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        initPager();
    }

    /**
     * 重新建立各状态的列表（旧的列表移除），保持当前选中的 tab。
     */
    public void initPager() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < statuses.length; i++) {
            if (fragments[i] != null) {
                ft.remove(fragments[i]);
            }
            OrderListAdapter adapter = new OrderListAdapter(this, statuses[i]);
            fragments[i] = CenterListFragment.newInstance(adapter);
            new CenterListPresenter(statuses[i], fragments[i], adapter).setupListeners();
            ft.add(container.getId(), fragments[i]);
        }
        ft.commitAllowingStateLoss();
        selectTab(currentIndex);
    }

    private void selectTab(int index) {
        currentIndex = index;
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
}
