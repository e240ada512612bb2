package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Wheel of province, city or district names that also gives the selected name.
 */
public class AddressWheelView extends WheelView {

    public AddressWheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AddressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddressWheelView(Context context) {
        super(context);
    }

    public String getCurrentString() {
        return getCurrentText();
    }
}
