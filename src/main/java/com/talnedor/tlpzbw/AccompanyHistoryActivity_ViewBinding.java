package com.talnedor.tlpzbw;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

public class AccompanyHistoryActivity_ViewBinding<T extends AccompanyHistoryActivity> implements
        Unbinder {
    protected T target;

    @UiThread
    public AccompanyHistoryActivity_ViewBinding(T target, View view){
        this.target = target;

        target.tvTitle = b_2.a(view, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tabOption = b_2.a(view, R.id.tab_option, "field 'tabOption'", TabLayout.class);
        // ivBack is looked up by the iv_back id from the uikit R class, not this app's R. The
        // layout must carry that id.
        target.ivBack = b_2.a(view, com.netease.nim.uikit.R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.pager = b_2.a(view, R.id.pager, "field 'pager'", ViewPager.class);
    }
}
