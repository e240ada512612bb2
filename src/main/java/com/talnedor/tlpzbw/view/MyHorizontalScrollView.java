package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that tells its listener whether it sits at the start, at the end or in
 * between after each scroll.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    private OnScrollChangedListener listener;

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMyHorizontalScrollOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener == null) return;
        int range = getChildCount() == 0 ? 0 : getChildAt(0).getMeasuredWidth() - getWidth();
        if (l <= 0) {
            listener.onScrolledToStart();
        } else if (l >= range) {
            listener.onScrolledToEnd();
        } else {
            listener.onScrolled();
        }
    }

    public interface OnScrollChangedListener {
        void onScrolledToStart();

        void onScrolledToEnd();

        void onScrolled();
    }
}
