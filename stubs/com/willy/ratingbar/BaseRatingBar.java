// Stand-in for SimpleRatingBar's BaseRatingBar (com.willy.ratingbar): a row of stars (5 unless the
// layout sets srb_numStars) drawn filled up to the rating; a tap or drag sets a whole-star rating
// unless srb_isIndicator is true, and the listener hears every change.
package com.willy.ratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class BaseRatingBar extends View {

    public interface OnRatingChangeListener {
        void onRatingChange(BaseRatingBar ratingBar, float rating);
    }

    private int numStars = 5;
    private float rating;
    private boolean indicator;
    private OnRatingChangeListener listener;
    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();

    public BaseRatingBar(Context context) {
        this(context, null);
    }

    public BaseRatingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            for (int i = 0; i < attrs.getAttributeCount(); i++) {
                String name = attrs.getAttributeName(i);
                if ("srb_numStars".equals(name)) {
                    numStars = Math.max(1, attrs.getAttributeIntValue(i, 5));
                } else if ("srb_rating".equals(name)) {
                    rating = attrs.getAttributeFloatValue(i, 0);
                } else if ("srb_isIndicator".equals(name)) {
                    indicator = attrs.getAttributeBooleanValue(i, false);
                }
            }
        }
        filled.setColor(Color.rgb(0xFF, 0xB4, 0x00));
        empty.setColor(Color.rgb(0xDD, 0xDD, 0xDD));
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        rating = Math.max(0, Math.min(numStars, rating));
        if (rating == this.rating) {
            return;
        }
        this.rating = rating;
        invalidate();
        if (listener != null) {
            listener.onRatingChange(this, rating);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size * numStars + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = Math.min(cell, height) / 2f;
        for (int i = 0; i < numStars; i++) {
            float cx = getPaddingLeft() + cell * i + cell / 2f;
            float cy = getPaddingTop() + height / 2f;
            star.reset();
            for (int p = 0; p < 10; p++) {
                double angle = Math.PI / 5 * p - Math.PI / 2;
                float radius = p % 2 == 0 ? r : r * 0.45f;
                float x = cx + (float) (radius * Math.cos(angle));
                float y = cy + (float) (radius * Math.sin(angle));
                if (p == 0) {
                    star.moveTo(x, y);
                } else {
                    star.lineTo(x, y);
                }
            }
            star.close();
            canvas.drawPath(star, empty);
            float fill = Math.max(0, Math.min(1, rating - i));
            if (fill > 0) {
                canvas.save();
                canvas.clipRect(cx - r, cy - r, cx - r + 2 * r * fill, cy + r);
                canvas.drawPath(star, filled);
                canvas.restore();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (indicator || !isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) numStars;
            if (cell > 0) {
                setRating((float) Math.ceil((event.getX() - getPaddingLeft()) / cell));
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
