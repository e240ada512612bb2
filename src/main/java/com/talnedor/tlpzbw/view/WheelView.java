package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.animation.ValueAnimator;

import com.talnedor.app.adapter.ArrayWheelAdapter;

import java.util.ArrayList;

/**
 * Vertical picker wheel. It shows visibleItems rows with the current item in the middle between
 * two lines; dragging scrolls it and on release it settles on the nearest item, then the move
 * listeners hear the old and the new index. With cyclic on, the items repeat without end.
 * setCurrentItem changes the selection without telling the listeners.
 */
public class WheelView extends View {
    private ArrayWheelAdapter<String> adapter;
    private int currentItem = -1;
    private boolean cyclic = false;
    private int visibleItems = 5;
    private float itemTextSize = 36;
    private final ArrayList<ItemMoveListener> listeners = new ArrayList<ItemMoveListener>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Drag offset in pixels; positive means the items moved down. */
    private float offset = 0;
    private float lastY;
    private ValueAnimator settle;

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WheelView(Context context) {
        super(context);
    }

    public void setAdapter(ArrayWheelAdapter<String> adapter) {
        this.adapter = adapter;
        int count = getCount();
        currentItem = count == 0 ? -1 : Math.max(0, Math.min(adapter.getCurrentItem(), count - 1));
        offset = 0;
        invalidate();
    }

    public ArrayWheelAdapter<String> getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setVisibleItems(int visibleItems) {
        this.visibleItems = visibleItems;
        requestLayout();
    }

    public void setItemTextSize(int px) {
        this.itemTextSize = px;
        requestLayout();
    }

    public void addItemMoveListener(ItemMoveListener listener) {
        listeners.add(listener);
    }

    /**
     * Replaces all move listeners with this one.
     */
    public void setItemMoveListener(ItemMoveListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = getCount();
        if (count == 0) return;
        if (cyclic) {
            index = ((index % count) + count) % count;
        } else {
            index = Math.max(0, Math.min(index, count - 1));
        }
        currentItem = index;
        offset = 0;
        invalidate();
    }

    public void setCurrentItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    public void scrollToItem(int index, boolean animated) {
        setCurrentItem(index);
    }

    /**
     * Text of the current item, or null when there is none.
     */
    protected String getCurrentText() {
        return adapter == null || currentItem < 0 ? null : adapter.getItem(currentItem);
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private float getItemHeight() {
        return itemTextSize * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (getItemHeight() * visibleItems) + getPaddingTop() + getPaddingBottom();
        int width = (int) (itemTextSize * 4) + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        float itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        paint.setColor(Color.parseColor("#DDDDDD"));
        paint.setStrokeWidth(2);
        canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, paint);
        canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, paint);
        if (count == 0 || currentItem < 0) return;
        paint.setTextSize(itemTextSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) continue;
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / (itemHeight * half);
            paint.setColor(i == 0 && Math.abs(offset) < itemHeight / 2 ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance)));
            float x = (getWidth() - paint.measureText(text)) / 2;
            canvas.drawText(text, x, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getCount() == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (settle != null) settle.cancel();
                lastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                normalizeOffset();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settleToNearest();
                break;
        }
        return true;
    }

    /**
     * Folds whole rows of offset into currentItem; a non-cyclic wheel stops at its ends.
     */
    private void normalizeOffset() {
        float itemHeight = getItemHeight();
        int count = getCount();
        while (offset > itemHeight / 2) {
            if (!cyclic && currentItem == 0) {
                offset = Math.min(offset, itemHeight / 2);
                break;
            }
            currentItem = (currentItem - 1 + count) % count;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2) {
            if (!cyclic && currentItem == count - 1) {
                offset = Math.max(offset, -itemHeight / 2);
                break;
            }
            currentItem = (currentItem + 1) % count;
            offset += itemHeight;
        }
    }

    private int touchStartItem = -1;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) touchStartItem = currentItem;
        return super.dispatchTouchEvent(event);
    }

    private void settleToNearest() {
        settle = ValueAnimator.ofFloat(offset, 0);
        settle.setDuration(200);
        settle.setInterpolator(new DecelerateInterpolator());
        settle.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                offset = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        settle.start();
        if (touchStartItem != currentItem) {
            for (ItemMoveListener listener : new ArrayList<ItemMoveListener>(listeners)) {
                listener.onItemMoved(null, touchStartItem, currentItem);
            }
        }
    }
}
