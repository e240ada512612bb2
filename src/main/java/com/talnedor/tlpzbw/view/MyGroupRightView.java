package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index strip at the right of the group member list, "#" first, then A–Z. Its listener
 * type is LetterListView.OnLetterChangedListener (reachable as MyGroupRightView.OnLetterChangedListener).
 */
public class MyGroupRightView extends LetterListView {

    public MyGroupRightView(Context context) {
        super(context);
        init();
    }

    public MyGroupRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyGroupRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }
}
