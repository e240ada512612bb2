// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the paint settings danmaku text is drawn with.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class AndroidDisplayer {

    public static class DisplayerConfig {

        public static final int STYLE_NONE = 0;
        public static final int STYLE_SHADOW = 1;
        public static final int STYLE_STROKEN = 2;
        public static final int STYLE_PROJECTION = 3;

        public final TextPaint PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private final TextPaint strokePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        private int style = STYLE_NONE;
        private float[] styleValues = new float[0];
        private float scaleTextSize = 1.0f;
        private float defaultTextSize = 36f;

        public void setDefaultTextSize(float px) {
            defaultTextSize = px;
        }

        /** Takes over the context's bold, style and text scale. */
        public void apply(DanmakuContext context) {
            PAINT.setFakeBoldText(context.isDanmakuBold);
            strokePaint.setFakeBoldText(context.isDanmakuBold);
            style = context.danmakuStyle;
            styleValues = context.danmakuStyleValues;
            scaleTextSize = context.scaleTextSize;
        }

        public float styleValue(int index, float fallback) {
            return styleValues.length > index ? styleValues[index] : fallback;
        }

        /** PAINT set to the item's size and colour. */
        public TextPaint getPaint(BaseDanmaku danmaku) {
            float size = danmaku.textSize > 0 ? danmaku.textSize : defaultTextSize;
            PAINT.setTextSize(size * scaleTextSize);
            PAINT.setColor(danmaku.textColor);
            PAINT.setStyle(Paint.Style.FILL);
            if (style == STYLE_SHADOW) {
                PAINT.setShadowLayer(styleValue(0, 4f), 0, 0, danmaku.textShadowColor);
            } else if (style == STYLE_PROJECTION) {
                int alpha = (int) styleValue(2, 255);
                PAINT.setShadowLayer(0.1f, styleValue(0, 4f), styleValue(1, 4f),
                        Color.argb(alpha, Color.red(danmaku.textShadowColor), Color.green(danmaku.textShadowColor), Color.blue(danmaku.textShadowColor)));
            } else {
                PAINT.clearShadowLayer();
            }
            return PAINT;
        }

        /** Sets paintWidth and paintHeight of a text item. */
        public void measure(BaseDanmaku danmaku) {
            TextPaint paint = getPaint(danmaku);
            String text = danmaku.text != null ? danmaku.text.toString() : "";
            float stroke = style == STYLE_STROKEN ? styleValue(0, 3f) : 0;
            Paint.FontMetrics metrics = paint.getFontMetrics();
            danmaku.paintWidth = paint.measureText(text) + stroke * 2;
            danmaku.paintHeight = metrics.descent - metrics.ascent + stroke * 2;
        }

        /** Draws a text item with its top-left corner at left, top. */
        public void drawText(Canvas canvas, BaseDanmaku danmaku, float left, float top) {
            TextPaint paint = getPaint(danmaku);
            String text = danmaku.text != null ? danmaku.text.toString() : "";
            float stroke = style == STYLE_STROKEN ? styleValue(0, 3f) : 0;
            float baseline = top + stroke - paint.getFontMetrics().ascent;
            if (style == STYLE_STROKEN) {
                strokePaint.setTextSize(paint.getTextSize());
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setStrokeWidth(stroke);
                strokePaint.setColor(danmaku.textShadowColor);
                canvas.drawText(text, left + stroke, baseline, strokePaint);
            }
            canvas.drawText(text, left + stroke, baseline, paint);
        }
    }
}
