package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Letter index strip of the invite list: "★" (contacts with a birthday), A–Z and "#". Reports
 * the letter under the finger through OnTouchingLetterChangedListener.
 */
public class MyLetterListView extends LetterListView {

    public MyLetterListView(Context context) {
        super(context);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        letters = new String[]{"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
                "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    }

    public void setOnTouchingLetterChangedListener(final OnTouchingLetterChangedListener listener) {
        setOnTouchingLetterChangedListener(new OnLetterChangedListener() {
            @Override
            public void onLetterChanged(String str) {
                listener.onTouchingLetterChanged(str);
            }
        });
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
