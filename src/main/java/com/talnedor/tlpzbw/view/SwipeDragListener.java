/*
 * Drives a card-style swipe. The touched view follows the finger with a tilt, and on release it
 * flies off past the left or right quarter of the parent, springs back to its start, or counts as
 * a click. Start position and sizes are captured once in the constructor, so the view must already
 * be laid out inside a ViewGroup. Movement accumulates in currentX and currentY. getDragProgress
 * and getSlideRatio turn these into the values sent to onProgress, and the fly-off animation calls
 * onSwipeComplete and then onSwipeLeft or onSwipeRight with the token.
 */
package com.talnedor.tlpzbw.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

public class SwipeDragListener implements View.OnTouchListener {

    protected interface SwipeCallback {
        void onSwipeLeft(Object token);
        void onSwipeRight(Object token);
        void onSwipeComplete();
        void onClick(MotionEvent e, View v, Object token);
        /**
         * progress runs from 0 to 1. slideRatio runs from -1 to 1, and -1 or 1 means the view's
         * centre is past a bound.
         */
        void onProgress(float progress, float slideRatio);
    }

    //=== 全局参数 ===//
    private int activePointerId = -1; //当前触摸点ID
    private View target = null; //拖动VIEW
    private final float originX; //VIEW默认位置,x
    private final float originY; //y
    private final int viewHeight; // 拖动View高度
    private final int viewWidth; // 拖动View宽度
    private final float halfWidth; // 拖动View 1/2宽度
    private final Object tag;
    private final int parentWidth; // 装拖动VIEW的父控件宽度
    private float rotationFactor; // VIEW滑动时旋转系数
    private float downX; // 按下坐标X
    private float downY; // 按下坐标Y
    private float currentX; // 当前坐标X
    private float currentY; // 当前坐标Y
    private float releaseX; // 释放坐标X
    /**
     * Records which half of the view the press landed in, which sets the direction of the tilt.
     */
    private int touchHalf;
    private final int sideLeft = 0; // 按下时落点位于View上半部
    private final int sideRight = 1; // 按下时落点位于View下半部
    private boolean dragEnabled = true; // 拖动功能开关
    private boolean flingEnabled = true; // 滑动功能开关
    private int animDuration = 300; // 动画时间
    private final SwipeCallback callback;
    private boolean animating = false;
    /**
     * Cosine of 45°, which getOffscreenOffset uses to lengthen the fly-off distance.
     */
    private float cosAngle = (float) Math.cos(Math.toRadians(45));
    private float settleProgress;

    //=== 全局常量 ===//
    private static final float MAX_TRANS = 400; //触摸滑动距离最大值 即进度条最大进度

    public SwipeDragListener(View view, Object token, float rotation_factor, SwipeCallback callback) {
        this.target = view;
        this.originX = view.getX();
        this.originY = view.getY();
        this.viewHeight = view.getHeight();
        this.viewWidth = view.getWidth();
        this.halfWidth = viewWidth / 2f;
        this.tag = token;
        // The parent width sets the swipe bounds and the rotation scale, and is read only once,
        // here.
        this.parentWidth = ((ViewGroup) view.getParent()).getWidth();
        this.rotationFactor = rotation_factor;
        this.callback = callback;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        try {
            int action = event.getAction();
            // Masking drops the pointer-index bits so multi-touch actions compare equal to their
            // base codes.
            final int ACTION_MASK = 0x000000ff;
            int actionCode = action & ACTION_MASK;
            switch (actionCode) {
                // 触控点被按下时
                case MotionEvent.ACTION_DOWN:
                    activePointerId = event.getPointerId(0); // 缓存当前触控 PointerId
                    float currentDownX = event.getX(activePointerId);
                    float currentDownY = event.getY(activePointerId);
                    this.downX = currentDownX;
                    this.downY = currentDownY;
                    // onRelease zeroes these after a spring-back, so a zero here reloads them from
                    // the view.
                    if (currentX == 0) {
                        currentX = this.target.getX(); //缓存当前View X坐标
                    }
                    if(currentY == 0) {
                        currentY = this.target.getY(); //缓存当前View Y坐标
                    }
                    if (currentDownY < viewHeight / 2) { // 如果是触摸到上半部，赋值 0
                        touchHalf = sideLeft;
                    } else {
                        touchHalf = sideRight; // 否则触摸到下半部，赋值 1
                    }
                    break;
                // 有非主要的点（第二个 第三个）手指被按下时
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                // 触控点被移动
                case MotionEvent.ACTION_MOVE:
                    int activePointerIndex = event.findPointerIndex(activePointerId);
                    // 首先获取坐标位置
                    float moveX = event.getX(activePointerIndex);
                    // Event coordinates are relative to the view, which has already moved with the
                    // finger, so moveX − downX is the step since the last move; adding it to
                    // currentX keeps the view under the finger.
                    float moveY = event.getY(activePointerIndex);
                    // 拖动中X 偏移量
                    float deltaX = moveX - downX;
                    // 拖动中Y 偏移量
                    float deltaY = moveY - downY;
                    // 偏移叠加
                    currentX += deltaX;
                    currentY += deltaY;
                    // 实时计算旋转度
                    float offsetX = currentX - originX;
                    // The tilt grows with horizontal offset: factor 20, offset 270 and parent
                    // width 1080 give 2*20*270/1080 = 10 degrees, negated for a lower-half press.
                    float rotate = 2 * rotationFactor * offsetX / parentWidth;
                    if (touchHalf == 1) {// 如果是下半部，赋值反向旋转
                        rotate = -rotate;
                    }
                    // With dragging off, the position still accumulates but the view stays put.
                    if (dragEnabled) {
                        target.setX(currentX); // 偏移量赋值给View，实现拖动
                        target.setY(currentY); // 偏移量赋值给View，实现拖动
                        target.setRotation(rotate); // 旋转
                        // 进度监听
                        this.callback.onProgress(getDragProgress(), getSlideRatio());
                    }
                    break;

                // 非主要的点（第二个 第三个）手指抬起时
                case MotionEvent.ACTION_POINTER_UP:
                    // Finds which pointer went up. If it was the tracked one, tracking moves to
                    // the other of the first two pointers, and the press point is reset so that
                    // the next step is measured from it.
                    final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    final int pointerId = event.getPointerId(pointerIndex);
                    //当缓存的ID支点释放后
                    if (pointerId == activePointerId) {
                        final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                        activePointerId = event.getPointerId(newPointerIndex);
                        downX = event.getX(newPointerIndex);
                        downY = event.getY(newPointerIndex);
                    }
                    break;
                // 主要的点 手指抬起时
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    int maxIndex = event.getPointerCount();
                    // The tracked ID is clamped to the pointer count before being used as an
                    // index.
                    releaseX = event.getX(Math.min(activePointerId, maxIndex - 1));
                    activePointerId = -1;//恢复默认值
                    onRelease(event);
                    break;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        // Returning true for every event keeps the whole gesture coming to this listener.
        return true;
    }

    private float getDragProgress() {
        float translationX = Math.abs(currentX - originX);
        float translationY = Math.abs(currentY - originY);
        // Progress is the across-plus-down distance from the start, capped at MAX_TRANS: 150
        // across and 100 down give 250/400 = 0.625.
        float temp = Math.min((translationX + translationY), MAX_TRANS);
        return temp / MAX_TRANS;
    }

    private float getSlideRatio() {
        if (isOnLeft()) {
            return -1f;
        } else if (isOnRight()) {
            return 1f;
        }

        // The centre is the left edge plus half the width. With parent 1080 the bounds are 270 and
        // 810, so a centre at 540 maps to (540−270)/540*2−1 = 0.
        final float currentXFromCenter = currentX + halfWidth;
        // maps the span between the bounds to -1..1
        return (currentXFromCenter - getLeftBound()) / (getRightBound() - getLeftBound()) * 2f - 1f;
    }

    private boolean onRelease(MotionEvent e) {
        boolean mIsLeftSwipe = false;
        if (dragEnabled) {
            // A fly-off needs both flags. Its Y target comes from extending the line from the
            // start through the release point out to the off-screen X.
            if (flingEnabled && isOnLeft()) {
                animateOff(true, extrapolate(-viewWidth), 200);
                callback.onProgress(1, -1f);
            } else if (flingEnabled && isOnRight()) {
                animateOff(false, extrapolate(parentWidth), 200);
                callback.onProgress(1, 1);
            } else {
                final float distanceX = Math.abs(currentX - originX);
                final float distanceY = Math.abs(currentY - originY);
                // Moves under 4 pixels both ways count as a tap.
                if (distanceX < 4f && distanceY < 4f) {
                    callback.onClick(e, target, tag);
                } else {
                    target.animate()
                            .setDuration(animDuration)
                            .setInterpolator(new OvershootInterpolator(1.5f))
                            .x(originX)
                            .y(originY)
                            .rotation(0)
                            .start();
                    // progress winds down in steps of 0.1
                    settleProgress = getDragProgress();
                    // settleRunnable lowers progress by 0.1 every animDuration/20 = 15 ms and
                    // reports it with ratio 0 until it reaches 0: 0.35 reports 0.35, 0.25, 0.15,
                    // 0.05, 0.
                    target.postDelayed(settleRunnable, 0);
                }
                // Zeroing makes the next ACTION_DOWN reload the position from the view. A fly-off
                // skips this reset.
                currentX = 0;
                currentY = 0;
                downX = 0;
                downY = 0;
            }
        } else {
            // With dragging off, only the horizontal travel between press and release decides a
            // tap.
            if (Math.abs(releaseX - downX) < 4)
                callback.onClick(e, target, tag);
        }
        return mIsLeftSwipe;
    }

    private Runnable settleRunnable = new Runnable() {
        @Override
        public void run() {
            callback.onProgress(settleProgress, 0);
            if (settleProgress > 0) {
                settleProgress -= 0.1f;
                if (settleProgress < 0) settleProgress = 0f;
                target.postDelayed(this, animDuration / 20);
            }
        }
    };

    private boolean isOnLeft() {
        return currentX + halfWidth < getLeftBound();
    }

    private boolean isOnRight() {
        return currentX + halfWidth > getRightBound();
    }

    public float getLeftBound() {
        // The bounds are the quarter and three-quarter marks of the parent width.
        return parentWidth / 4f;
    }

    public float getRightBound() {
        return (parentWidth * 3) / 4f;
    }

    public void animateOff(final boolean toLeft, float translationY, long duration) {
        animating = true;
        // Trigger the swipe callback on animation end
        final float endX = toLeft ? -viewWidth - getOffscreenOffset() : parentWidth + getOffscreenOffset();
        target.animate().setDuration(duration).setInterpolator(new LinearInterpolator()).translationX(endX).translationY(translationY).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (toLeft) {
                    callback.onSwipeComplete();
                    callback.onSwipeLeft(tag);
                } else {
                    callback.onSwipeComplete();
                    callback.onSwipeRight(tag);
                }
                animating = false;
            }
        }).start();
    }

    /******* ANIMATION METHODS *******/

    private float extrapolate(int endX) {
        // Fits a line through the start point and the current point, then evaluates it at endX to
        // get the Y where the drag direction reaches that X.
        float distX = this.originX;
        float distY = this.originY;
        float pointX = currentX;
        float pointY = currentY;
        LinearRegression formula;
        formula = new LinearRegression(new float[]{distX, pointX},
                new float[]{distY, pointY});

        float b = (float) formula.getSlope();
        float a = (float) formula.getIntercept();

        return b * endX + a;
    }

    private float getOffscreenOffset() {
        // For width 400, 400/0.7071 is about 566, which leaves an extra 166.
        float offsetInclAngle = viewWidth / cosAngle;
        return offsetInclAngle - viewWidth;
    }
}
