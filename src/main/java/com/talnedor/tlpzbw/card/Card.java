package com.talnedor.tlpzbw.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.DisplayMetrics;

/**
 * 可拖动、缩放、旋转的卡片。位置由中心点、横纵缩放与旋转角（弧度）决定，left/top/right/bottom 为未旋转时的边界。
 */
public abstract class Card {

    protected float width;
    protected float height;
    protected float centerX;
    protected float centerY;
    protected float anchorX;
    protected float anchorY;
    protected float scaleX = 1.0F;
    protected float scaleY = 1.0F;
    protected float rotation;
    protected float left;
    protected float top;
    protected float right;
    protected float bottom;
    protected boolean firstLayout = true;
    protected int displayWidth;
    protected int displayHeight;

    public abstract void layout(Context context, float x, float y);

    public abstract void draw(Canvas canvas);

    /**
     * 记下屏幕尺寸，卡片中心不能移出屏幕。
     */
    protected void applyResources(Resources resources) {
        DisplayMetrics metrics = resources.getDisplayMetrics();
        this.displayWidth = metrics.widthPixels;
        this.displayHeight = metrics.heightPixels;
    }

    /**
     * 设置中心、缩放与旋转；中心在屏幕外或缩放过小时不改变并返回 false。
     */
    protected boolean setGeometry(float centerX, float centerY, float scaleX, float scaleY, float rotation) {
        if (scaleX < 0.1F || scaleY < 0.1F) {
            return false;
        }
        if (displayWidth > 0 && (centerX < 0 || centerX > displayWidth || centerY < 0 || centerY > displayHeight)) {
            return false;
        }
        float halfWidth = this.width / 2.0F * scaleX;
        float halfHeight = this.height / 2.0F * scaleY;
        this.anchorX = centerX;
        this.anchorY = centerY;
        this.centerX = centerX;
        this.centerY = centerY;
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.rotation = rotation;
        this.left = centerX - halfWidth;
        this.right = centerX + halfWidth;
        this.top = centerY - halfHeight;
        this.bottom = centerY + halfHeight;
        return true;
    }

    public boolean applyParams(GestureHandler.TransformParams params) {
        float sx = params.isScaleXYUpdated() ? params.getScaleX() : params.getScale();
        float sy = params.isScaleXYUpdated() ? params.getScaleY() : params.getScale();
        return setGeometry(params.getX(), params.getY(), sx, sy, params.getRotation());
    }

    /**
     * 点是否落在卡片内（按卡片的旋转换算）。
     */
    public boolean contains(float x, float y) {
        double dx = x - centerX;
        double dy = y - centerY;
        double cos = Math.cos(-rotation);
        double sin = Math.sin(-rotation);
        double localX = dx * cos - dy * sin + centerX;
        double localY = dx * sin + dy * cos + centerY;
        return localX >= left && localX <= right && localY >= top && localY <= bottom;
    }

    /**
     * 横向缩放倍数。
     */
    public float getWidth() {
        return scaleX;
    }

    /**
     * 纵向缩放倍数。
     */
    public float getHeight() {
        return scaleY;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getRotation() {
        return rotation;
    }
}
