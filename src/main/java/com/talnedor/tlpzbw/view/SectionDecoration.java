/*
 * Gives RecyclerView items a top gap and paints section header bands in those gaps, with the
 * current section's header pinned at the top while scrolling. getItemOffsets reserves headerHeight
 * above items the SectionCallback marks as headers and itemTopOffset above the rest. onDraw paints
 * those gaps, and onDrawOver draws the sticky band, which the next header pushes upward as it
 * arrives. The last footerCount items get no offset and no header. A DrawCallback, when set,
 * replaces both drawing passes, but the offsets stay the same.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.view.View;

import com.talnedor.tlpzbw.R;

public class SectionDecoration extends RecyclerView.ItemDecoration {

    private SectionCallback sectionCallback;
    private DrawCallback drawCallback;
    private Paint backgroundPaint;//分割线背景颜色
    private TextPaint textPaint;//分割线标题字体颜色
    private Paint.FontMetrics fontMetrics;
    private float titleLeftPadding; //分割线标题偏移量
    private Drawable divider;
    private Context context;

    private int itemTopOffset = 0;//RecyclerView所有Item上部偏移量
    private int headerHeight = -1;//RecyclerView所有Header的高度
    private float textSize = -1;//分割线标题字体大小
    private Rect lastOutRect;//getItemOffsets 最近一次传入的 outRect
    private int footerCount;
    private int extraOffset;
    private boolean stickyHidden = false;


    public interface SectionCallback {
        /**
         * Returns the header title for an item.
         *
         * @param position position of the item
         * @return the title, or null if none should be drawn
         */
        String getHeaderTitle(int position);

        boolean isHeader(int position);
    }

    public interface DrawCallback {
        /**
         * Replaces the default drawing in onDraw.
         */
        void drawUnder(Canvas c, RecyclerView parent, RecyclerView.State state);

        /**
         * Replaces the default drawing in onDrawOver.
         */
        void drawOver(Canvas c, RecyclerView parent, RecyclerView.State state);
    }

    public SectionDecoration(Context context) {
        this(context, -1, -1);
    }

    public SectionDecoration(Context context,int itemTopOffset,int headerHeight) {
        this(context, itemTopOffset, headerHeight, -1);
    }

    public SectionDecoration(Context context,int itemTopOffset,int headerHeight,float textSize) {
        this.itemTopOffset = itemTopOffset;
        this.headerHeight = headerHeight;
        this.textSize = textSize; //标题文字大小处
        this.context = context;
        // The header is at least as tall as the text size: headerHeight 40 with textSize 48 gives
        // 48, while the defaults -1 and -1 leave -1.
        this.headerHeight = (int) Math.max(headerHeight, textSize);
        initPaints();
    }

    private void initPaints() {
        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.dark_light));//分割线标题字体颜色
        textPaint.setTextSize(textSize);
        // These metrics are read once from the constructor's text size and are later used by
        // getTextHeight to place the baseline.
        fontMetrics = textPaint.getFontMetrics();

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(context.getResources().getColor(R.color.grey_event));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Offsets are set only for positions before the footers. Footers keep the zero offsets
        // that super sets.
        int pos = parent.getChildAdapterPosition(view);
        lastOutRect = outRect;
        if (pos < state.getItemCount() - footerCount) {
            if (sectionCallback != null && sectionCallback.isHeader(pos)) {
                outRect.top = headerHeight;
            } else {
                outRect.top = itemTopOffset;
            }
        }
    }

    /**
     * 绘制内容
     */
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (drawCallback == null) {
            int left = parent.getPaddingLeft();

            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                final int position = parent.getChildAdapterPosition(child);
                final int right = parent.getWidth() - parent.getPaddingRight();

                if (sectionCallback == null || position >= state.getItemCount() - footerCount)
                    continue;
                //header的title
                final String title = sectionCallback.getHeaderTitle(position-2);
                if (title == null) {
                    continue;
                }
                left = parent.getPaddingLeft();
                int top = child.getTop();
                // The band covers the headerHeight pixels above the child's top, inside the gap
                // reserved by getItemOffsets.
                int bottom = child.getTop() - headerHeight;
                if (sectionCallback.isHeader(position)) {
                    // For the first visible child only the background is painted, and onDrawOver
                    // draws the titled band over that spot.
                    if (i == 0) {
                        c.drawRect(left, bottom, right, top, backgroundPaint);
                    } else {
                        drawHeader(c, title, left, bottom, right, top);
                    }
                }
            }
        } else {
            drawCallback.drawUnder(c, parent, state);
        }
    }
    /**
     * 绘制最上面可用的悬停分割线
     */
    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        if (drawCallback == null) {
            //获取当前的第一条展示数据和他的buttom
            View child = parent.getChildAt(0);
            int position = parent.getChildAdapterPosition(child);
            // There must be a next item before the footers, because isHeader is asked about
            // position + 1.
            if (sectionCallback != null && position + 1 < state.getItemCount() - footerCount) {
                String title = sectionCallback.getHeaderTitle(position-2);
                if (title == null) {
                    return;
                }
                // When the next item is a header and the first child's bottom has risen to within
                // headerHeight of the top, the band ends at that bottom so the incoming header
                // pushes it up. For example, headerHeight 48 and bottom 30 draw a 30-pixel band.
                if (child.getBottom() <= headerHeight && sectionCallback.isHeader(position + 1)) {
                    //绘制悬停等
                    drawHeader(c, title, left, 0, right, child.getBottom());
                } else {
                    // stickyHidden suppresses only the resting band, not the band being pushed up.
                    if (stickyHidden) return;
                    drawHeader(c, title, left, child.getTop(), right, headerHeight);
                }
            }
        } else {
            drawCallback.drawOver(c, parent, state);
        }
    }

    private double getTextHeight() {
        return Math.ceil(fontMetrics.bottom - fontMetrics.top);
    }

    private void drawHeader(Canvas c, String title, int left, int top, int right, int bottom) {
        if (divider == null) {
            c.drawRect(left, top, right, bottom, backgroundPaint);
        } else {
            // With a divider, the band starts its intrinsic height lower, so that strip stays
            // unpainted.
            c.drawRect(left, divider.getIntrinsicHeight() + top, right, bottom, backgroundPaint);
        }
        drawTitle(c, title, left, top, right, bottom);
    }

    private void drawTitle(Canvas c, String title, int left, int top, int right, int bottom) {
        float x = left + titleLeftPadding;
        // The baseline is half a header above the bottom, then lowered by a quarter of the text
        // height: headerHeight 48, bottom 200 and text height 20 give 200 − 24 + 5 = 181.
        c.drawText(title, x,
                bottom - (headerHeight / 2) + (float) getTextHeight() / 4,
                textPaint);
    }

    public void setSectionCallback(SectionCallback sectionCallback) {
        this.sectionCallback = sectionCallback;
    }

    public void setDrawCallback(DrawCallback drawCallback) {
        this.drawCallback = drawCallback;
    }

    public void setTitleLeftPadding(float titleLeftPadding) {
        this.titleLeftPadding = titleLeftPadding;
    }

    public void setDivider(@NonNull Drawable divider) {
        this.divider = divider;
    }

    public void setItemTopOffset(int itemTopOffset) {
        this.itemTopOffset = itemTopOffset;
    }

    /**
     * Unlike the constructor, this setter does not raise the height to at least the text size.
     */
    public void setHeaderHeight(int headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setFooterCount(int footerCount) {
        this.footerCount = footerCount;
    }

    public void setExtraOffset(int extraOffset) {
        this.extraOffset = extraOffset;
    }

    public void setStickyHidden(boolean b) {
        stickyHidden = b;
    }
}
