/*
 * Draws a horizontal dashed line across the view with a stroke as thick as the view is tall. The
 * line takes the background color when the background is a plain ColorDrawable. The width and
 * height come from onSizeChanged, and the path is rebuilt on every draw.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class DottedLine extends View {

    private int height;
    private int width;
    private Paint paint = new Paint();
    private Path dotPath;

    public DottedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(LAYER_TYPE_SOFTWARE, null);// 关闭硬件加速
        dotPath = new Path();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With any other background the paint keeps its previous color, black for a new Paint.
        Drawable drawable = getBackground();//设置线的颜色
        if (drawable instanceof ColorDrawable) {
            int color = ((ColorDrawable) drawable).getColor();
            paint.setColor(color);
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(height);//线的宽度，垂直线的长度
        int count = 80;//画圆点数量
        // The width is cut into about 80 steps of at least 1 pixel, and the loop alternates
        // drawing one step and skipping the next. For width 400 the step is 5. Since reset starts
        // the path at (0, 0), dashes cover 0 to 5, then 10 to 15, and so on. The last dash is cut
        // off at the width.
        int pad = Math.max(1, width / count);
        int cnt = 0;
        dotPath.reset();
        for (int i = 0; i < width; i += pad) {
            if (cnt == 0) {//画线时，线宽的一半（中线）落到画布尺寸上，另一半线宽则在画布外，所以不能显示，看上去向上偏移了一半线宽
                int nw = i + pad;
                if (nw < width)
                    dotPath.lineTo(nw, 0);
                else
                    dotPath.lineTo(width, 0);
                cnt = 1;
            } else {
                dotPath.moveTo(i + pad, 0);
                cnt = 0;
            }
        }
        canvas.drawPath(dotPath, paint);
    }
}
