/*
 * Vertical index strip that draws 26 letters plus "#" in equal-height rows. Touch and drag
 * positions are mapped to a row, and the row's label goes to the listener only when the row
 * changes. The row under the finger is drawn red and bold at size 30, and the strip is tinted
 * while pressed. Lifting or cancelling the touch clears both the highlight and the tint.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class LetterListView extends View {
    OnLetterChangedListener listener;
    /**
     * 27 labels; both row height and touch-to-row mapping divide by this length.
     */
    String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L"
            , "M", "N", "O", "P", "Q", "R", "S", "T"
            , "U", "V", "W", "X", "Y", "Z", "#",};
    /**
     * -1 means no row is highlighted; dispatchTouchEvent resets to it on release.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    boolean pressed = false;
    /**
     * 0 means automatic text size chosen from the view height; setFontSize overrides it.
     */
    private int fontSize = 0;

    public LetterListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterListView(Context context) {
        super(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pressed) {
            canvas.drawColor(Color.parseColor("#10000000"));
        }
        canvas.drawColor(Color.parseColor("#00000000"));
        int height = getHeight();
        int width = getWidth();
        // Integer division, so any leftover pixels end up below the last row.
        int singleHeight = height / letters.length;
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(Color.parseColor("#000000"));
            paint.setAntiAlias(true);
            Log.e("letter", "onDraw: " + fontSize);
            if (fontSize != 0) {
                paint.setTextSize(fontSize);
            } else {
                // Automatic sizes step by view height. For example, a 1000 px tall strip uses size
                // 30, and 600 px uses 16.
                if (height > 1500) {
                    paint.setTextSize(42);
                } else if (height > 800) {
                    paint.setTextSize(30);
                } else {
                    paint.setTextSize(16);
                }
            }

            if (i == selectedIndex) {
                paint.setColor(Color.parseColor("#f00000"));
                paint.setTextSize(30);
                paint.setFakeBoldText(true);
            }
            // Centres each label horizontally; y is its baseline at the bottom of row i, so row 0
            // sits at singleHeight.
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            float y = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], x, y, paint);
            // Reset so the highlighted row's colour, size and bold do not carry into the next
            // label.
            paint.reset();
        }

    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
        postInvalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelected = selectedIndex;
        final OnLetterChangedListener listener = this.listener;
        // Maps the finger to a row. For example, height 540 and y 100 give 100 / 540 * 27 ≈ 5.0,
        // so row 5 is "F". Above or below the view, the index falls outside 0..26.
        final int index = (int) (y / getHeight() * letters.length);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                if (oldSelected != index) {
                    // Selection and highlight only change when a listener is set and the index is
                    // inside the array.
                    if (listener != null && index >= 0 && index < letters.length) {
                        listener.onLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != index) {
                    if (listener != null && index >= 0 && index < letters.length) {
                        listener.onLetterChanged(letters[index]);
                        selectedIndex = index;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                pressed = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        // Always claims the event without calling super, so onTouchEvent and any OnTouchListener
        // are never reached through dispatch.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnTouchingLetterChangedListener(OnLetterChangedListener onLetterChangedListener) {
        this.listener = onLetterChangedListener;
    }

    public interface OnLetterChangedListener {
        void onLetterChanged(String str);
    }

}
