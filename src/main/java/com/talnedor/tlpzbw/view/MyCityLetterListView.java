package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index strip of the country/region code list: "#" (the common countries) first, then A–Z.
 */
public class MyCityLetterListView extends LetterListView {

    public MyCityLetterListView(Context context) {
        super(context);
        init();
    }

    public MyCityLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyCityLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters = new String[]{"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    }

    /**
     * Declared here so Kotlin callers can name it through this class.
     */
    public interface OnLetterChangedListener extends LetterListView.OnLetterChangedListener {
    }
}
