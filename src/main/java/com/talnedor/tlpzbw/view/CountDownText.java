/*
 * TextView that draws a rounded rectangle behind its text: first a fill, then a stroked border,
 * then the text itself through super.onDraw. Border width and colors can be changed after
 * creation, and each setter updates its Paint and posts a redraw. Only the constructor that reads
 * attributes takes the corner radius from XML; the others keep 15.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talnedor.tlpzbw.R;

public class CountDownText extends TextView {

    private Paint borderPaint = new Paint();
    private Paint fillPaint = new Paint();
    /**
     * In px; initPaints applies it to the border Paint.
     */
    private int borderWidth = 3;
    private int cornerRadius = 15;  //圆角

    public CountDownText(Context context) {
        super(context);

        initPaints();
    }

    public CountDownText(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.countdownText);
        // Dimension attribute in px with a default of 15; getDimension returns a float, which is
        // truncated here.
        cornerRadius = (int) a.getDimension(0, 15);
        a.recycle();
        initPaints();
    }

    public CountDownText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaints();
    }

    public void initPaints() {
        borderPaint.setColor(getResources().getColor(R.color.dark));
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
        borderPaint.setStyle(Paint.Style.STROKE);

        // Fully transparent by default, so only the border shows until setBGBackgroundColor is
        // called.
        fillPaint.setColor(0x00000000);
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * 设置边框的宽度，px
     */
    public void setBorderWidth(int size) {
        borderWidth = size;
        if (borderPaint != null) {
            borderPaint.setStrokeWidth(size);
            postInvalidate();
        }
    }

    /**
     * 设置边框的颜色，使用Color类
     */
    public void setBorderColor(int color) {
        // -1 leaves the color unchanged; as an ARGB int, -1 is 0xFFFFFFFF, opaque white.
        if (color == -1) {
            return;
        }
        if (borderPaint != null) {
            borderPaint.setColor(color);
            postInvalidate();
        }
    }

    public void setBGBackgroundColor(int color) {
        if (color == -1) {
            return;
        }
        if (fillPaint != null) {
            fillPaint.setColor(color);
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = this.getMeasuredWidth();
        int height = this.getMeasuredHeight();
        // A stroke is centered on its path, so half of the border width lies outside these bounds.
        RectF f = new RectF(0, 0, width, height);
        canvas.drawRoundRect(f, cornerRadius, cornerRadius, fillPaint);  // 绘制背景
        canvas.drawRoundRect(f, cornerRadius, cornerRadius, borderPaint);// 绘制圆角矩形
        // The text is drawn last so that it sits above the background and the border.
        super.onDraw(canvas);
    }
}
