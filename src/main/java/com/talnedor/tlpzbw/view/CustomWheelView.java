/*
 * Builds a wheel picker from one RecyclerView child made in the constructor, with a
 * LinearLayoutManager and LinearSnapHelper so scrolling stops on an item. A WheelAdapter fed by
 * the WheelDataSource from setAdapter supplies the rows. A DayCellRenderer item decoration, built
 * with the colors and sizes read from attributes, exposes the centered position. When scrolling
 * comes to rest, the scroll listener reads that position and reports it once per change to the
 * ItemSelectedListener; setCurrentItem reports directly. Measuring sizes the wheel from the child
 * along its scroll axis and from one item height across it, and layout centers the child along
 * that axis.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.talnedor.tlpzbw.R;

public class CustomWheelView extends ViewGroup {

    /**
     * The orientation attribute is compared with these values; the default
     * LinearLayoutManager.VERTICAL also equals 1, so by default the wheel is vertical.
     */
    private static final int ORIENTATION_VERTICAL = 1;
    private static final int ORIENTATION_HORIZONTAL = 2;

    private RecyclerView recyclerView;
    private WheelAdapter wheelAdapter;
    private WheelDataSource currentAdapter;
    private ItemSelectedListener itemSelectedListener;
    private LinearLayoutManager layoutManager;
    private Rotate3dItemDecoration itemDecoration;

    private int normalTextColor = 0xff000000;
    private int selectedTextColor = 0xffff0000;
    private int dividerColor = 0xff000000;
    private float textSize = 36.0F;
    private int visibleItems = 3;//单面显示item数量
    private int itemHeight = 90;//item高度
    private int itemWidth = 90;
    private int orientation = LinearLayoutManager.VERTICAL;
    private int dividerWidth = 2;
    /**
     * -1 means nothing has been reported yet, so the first settled scroll or setCurrentItem always
     * notifies.
     */
    private int lastSelectedPosition = -1;
    private int currentPosition = -1;

    public CustomWheelView(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public CustomWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public CustomWheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Without attributes the field defaults are kept. The RecyclerView is built only afterward,
     * because its size and decoration depend on the values read here.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WheelView);
            visibleItems = typedArray.getInt(3, visibleItems);
            normalTextColor = typedArray.getColor(6, normalTextColor);
            selectedTextColor = typedArray.getColor(7, selectedTextColor);
            dividerColor = typedArray.getColor(0, dividerColor);
            textSize = typedArray.getDimension(8, textSize);
            itemHeight = typedArray.getDimensionPixelOffset(4, itemHeight);
            itemWidth = typedArray.getDimensionPixelOffset(1, itemWidth);
            orientation = typedArray.getInt(5, orientation);
            dividerWidth = typedArray.getInt(2, dividerWidth);
            typedArray.recycle();
        }
        setupRecyclerView(context);
    }

    private void setupRecyclerView(Context context) {
        recyclerView = new RecyclerView(context);
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Visible items on both sides of the center plus the center row itself: with the defaults
        // (3 * 2 + 1) * 90 = 630 pixels.
        int newHeight = (visibleItems * 2 + 1) * itemHeight;
        layoutManager = new LinearLayoutManager(context);
        // Any orientation value other than 1 gives a horizontal layout manager.
        layoutManager.setOrientation(orientation == ORIENTATION_VERTICAL ? LinearLayoutManager.VERTICAL
                : LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Snapping makes a scroll come to rest on an item rather than between two items.
        new LinearSnapHelper().attachToRecyclerView(recyclerView);
        LayoutParams layoutParams = DateListHelper.createLayoutParams(orientation, newHeight);
        addView(recyclerView, layoutParams);
        wheelAdapter = new WheelAdapter(orientation, itemHeight, visibleItems);
        itemDecoration = new DayCellRenderer(wheelAdapter, dividerWidth, normalTextColor,
                selectedTextColor, textSize, dividerColor, itemWidth);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    if (itemSelectedListener == null|| itemDecoration == null) return;

                    // Only a resting scroll with a known center counts. The position is compared
                    // with the last reported one, so settling on the same item again does not
                    // notify twice.
                    if(itemDecoration.centerPosition != -1 && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        currentPosition = itemDecoration.centerPosition;
                        if(currentPosition != lastSelectedPosition) {
                            itemSelectedListener.onItemSelected(itemDecoration.centerPosition);
                            lastSelectedPosition = currentPosition;
                        }
                    }
            }
        });
        recyclerView.setAdapter(wheelAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Before the child is added there is nothing to size from, so the plain ViewGroup measure
        // applies.
        if (getChildCount() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Children are measured first because both branches read the child's measured size when
        // the spec is not EXACTLY; only 2 selects the horizontal branch.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        if (orientation == ORIENTATION_HORIZONTAL) {
            measureHorizontal(widthMeasureSpec, heightMeasureSpec);
        } else {
            measureVertical(widthMeasureSpec, heightMeasureSpec);
        }
    }

    private void measureHorizontal(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // Along the scroll axis a non-exact width wraps the RecyclerView plus padding; across
            // it the height is one item height plus padding.
            width = getChildAt(0).getMeasuredWidth() + getPaddingLeft() + getPaddingRight();
        }
        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            height = itemHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }

    private void measureVertical(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);

        if (heightMode == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightMeasureSpec);
        } else {
            // Same rule turned around: the height wraps the child, and the width falls back to
            // itemHeight plus horizontal padding.
            height = getChildAt(0).getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        }
        if (widthMode == View.MeasureSpec.EXACTLY) {
            width = View.MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = itemHeight + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() <= 0) {
            return;
        }

        View child = getChildAt(0);
        int width = child.getMeasuredWidth();
        int height = child.getMeasuredHeight();
        int left = 0;
        int top = 0;
        if (orientation == ORIENTATION_HORIZONTAL) {
            // Centers the child along the scroll axis inside the padding. For example, width 700,
            // padding 10 on each side and a child 630 wide give (700 - 20 - 630) >> 1 = 25, plus
            // 10 = 35. A child larger than the space gives a negative offset and extends past the
            // start padding.
            left = (getWidth() - getPaddingLeft() - getPaddingRight() - width) >> 1;
            left += getPaddingLeft();
            top = getPaddingTop();
        } else {
            left = getPaddingLeft();
            // Vertical counterpart of the centering above, using heights and top/bottom padding.
            top = (getHeight() - getPaddingTop() - getPaddingBottom() - height) >> 1;
            top += getPaddingTop();
        }
        child.layout(left, top, left + width, top + height);
    }

    /**
     * Resetting both positions to -1 makes the next settle report even if it lands on the same
     * index as with the old data. The link runs both ways so the source's notifyDataChanged can
     * refresh the wheel; a null adapter throws here.
     */
    public void setAdapter(WheelDataSource adapter) {
        currentPosition = -1;
        lastSelectedPosition = -1;
        currentAdapter = adapter;
        this.wheelAdapter.dataSource = adapter;
        adapter.recyclerAdapter = wheelAdapter;
        this.wheelAdapter.notifyDataSetChanged();
    }

    public WheelDataSource getAdapter() {
        return currentAdapter;
    }

    public void setCurrentItem(int currentItem) {
        // Offset 0 puts the item at the start of the list's viewport. The selection is reported at
        // once even if unchanged, and lastSelectedPosition is updated so a following settle on
        // that item stays silent. Without a listener, neither position field changes.
        layoutManager.scrollToPositionWithOffset(currentItem, 0);
        if (itemSelectedListener == null || itemDecoration == null) return;

        currentPosition = currentItem;
        itemSelectedListener.onItemSelected(currentPosition);
        lastSelectedPosition = currentPosition;
    }

    public int getCurrentItem() {
        // Read straight from the decoration, so it can be -1 when no item is centered, the case
        // the scroll listener checks for.
        return itemDecoration.centerPosition;
    }

    public void setOnItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public interface ItemSelectedListener {
        void onItemSelected(int position);
    }

    public static abstract class WheelDataSource {
        WheelAdapter recyclerAdapter;
        protected abstract String getItemText(int position);
        protected abstract int getItemCount();

        /**
         * Does nothing until setAdapter has linked this source to a WheelAdapter.
         */
        public final void notifyDataChanged() {
            if (recyclerAdapter != null) {
                recyclerAdapter.notifyDataSetChanged();
            }
        }
    }
}
