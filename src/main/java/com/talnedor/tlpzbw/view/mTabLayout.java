/*
 * TabLayout subclass built from XML attributes whose setupWithViewPager simply delegates, so it
 * behaves as the base widget.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class mTabLayout extends TabLayout {
    public mTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setupWithViewPager(@NonNull ViewPager viewPager) {
        super.setupWithViewPager(viewPager);
    }
}
