/*
 * A RelativeLayout that stores a column count, kept as an absolute value, and otherwise measures
 * exactly as RelativeLayout does.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CubeLayout extends RelativeLayout {

    private int columns;

    public CubeLayout(Context context) {
        super(context);
        initialize();
    }

    public CubeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    private void initialize() {

    }

    public void setColums(int cols) {
        // A negative count is stored as its positive value, e.g. setColums(-3) stores 3.
        columns = Math.abs(cols);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
