/*
 * Mutable holder of label drawing options exposed as public fields. The single constructor fills
 * most of them with fixed defaults through init, and callers change the fields directly
 * afterwards.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Color;

public class LabelStyle {

    /**
     * These colour ints are parsed once, at class load. The background value uses the eight-digit
     * form, which carries an alpha channel.
     */
    public static final int DEFAULT_BORDER_COLOR = Color.parseColor("#00BFFF");
    public static final int DEFAULT_BACKGROUND_COLOR = Color.parseColor("#88363636");
    public static final int DEFAULT_TEXT_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_HINT_COLOR = Color.parseColor("#ffffff");
    public static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#ffffff");

    public String symbol; // 箭头信号
    public float textSize; // 文本大小
    public float hintSize; // 提示文本大小
    public String text; // 文本
    public float maxWidth; // 标签最大宽度
    public int type; // 标签类型
    public int textColor; // 文本字体颜色
    public int hintColor; // 提示文本颜色
    public int backgroundColor; // 背景颜色
    public int borderColor; // 背景边框颜色
    public Object tag; // 附带信息
    public boolean bold; // 加粗
    public int gravity; // 重力方向
    public int shadowColor; // 阴影颜色
    public int padding; // 标签的padding
    public float offset; // 标签Y轴的偏移量

    /**
     * 默认风格标签
     */
    public LabelStyle(String text) {
        // The defaults are type 0, size 14 for both text and hint, max width 100, symbol "x", zero
        // offset and not bold. The colours come from the DEFAULT_ constants.
        init(0, text, DEFAULT_TEXT_COLOR, 14, DEFAULT_BACKGROUND_COLOR,
                DEFAULT_BORDER_COLOR, false, DEFAULT_HINT_COLOR, 14, 100,
                "x", 0, DEFAULT_SHADOW_COLOR);
    }

    /**
     * Sets every field except padding, gravity and tag, which keep their Java defaults of 0, 0 and
     * null.
     */
    private void init(int type, String text, int textColor,
                      float textSize, int backgroundColor, int borderColor, boolean bold,
                      int hintColor, float hintSize, float maxWidth, String symbol,
                      float offset, int shadowColor) {
        this.type = type;
        this.text = text;
        this.textColor = textColor;
        this.textSize = textSize;
        this.backgroundColor = backgroundColor;
        this.borderColor = borderColor;
        this.bold = bold;
        this.hintColor = hintColor;
        this.hintSize = hintSize;
        this.maxWidth = maxWidth;
        this.symbol = symbol;
        this.offset = offset;
        this.shadowColor = shadowColor;
    }
}
