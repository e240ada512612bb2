package com.talnedor.tlpzbw.card;

import android.view.MotionEvent;

/**
 * 单指拖动、双指缩放与旋转。按下时向目标视图找手指下的卡片，之后每次移动算出新的中心、缩放与角度交给视图。
 */
public class GestureHandler<T> {

    public interface GestureTarget {
        Object findTarget(PointerTracker tracker);

        void onCardTouched(Object target, PointerTracker tracker);

        void applyTransform(Object target, TransformParams params);

        /**
         * true 时目标自己处理这次触摸，不拖动也不缩放。
         */
        boolean allowsGesture(PointerTracker tracker, Object target);

        boolean transformCard(Object target, TransformParams params, PointerTracker tracker);
    }

    private static final int MAX_POINTERS = 20;

    private final GestureTarget target;
    private final PointerTracker tracker = new PointerTracker();
    private final TransformParams startParams = new TransformParams();
    private final TransformParams params = new TransformParams();
    private Object selected;
    private float startX;
    private float startY;
    private float startSpan;
    private float startSpanX;
    private float startSpanY;
    private float startAngle;
    private int startCount;

    public GestureHandler(GestureTarget target) {
        this.target = target;
    }

    public boolean handleTouch(MotionEvent event) {
        int action = event.getActionMasked();
        boolean up = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;
        tracker.set(event, up ? -1 : (action == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -2));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                selected = target.findTarget(tracker);
                target.onCardTouched(selected, tracker);
                if (selected != null && target.allowsGesture(tracker, selected)) {
                    selected = null;
                }
                anchor();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                anchor();
                break;
            case MotionEvent.ACTION_MOVE:
                if (selected != null && tracker.getPointerCount() == startCount) {
                    move();
                }
                break;
            default:
                if (up) {
                    selected = null;
                    target.onCardTouched(null, tracker);
                }
                break;
        }
        return true;
    }

    // 以当前手指位置与卡片状态为起点
    private void anchor() {
        if (selected == null) {
            return;
        }
        target.applyTransform(selected, startParams);
        startCount = tracker.getPointerCount();
        startX = tracker.getX();
        startY = tracker.getY();
        startSpanX = tracker.getSpanX();
        startSpanY = tracker.getSpanY();
        startSpan = tracker.getSpan();
        startAngle = tracker.getAngle();
    }

    private void move() {
        float x = startParams.x + tracker.getX() - startX;
        float y = startParams.y + tracker.getY() - startY;
        float scale = startParams.scale;
        float scaleX = startParams.scaleX;
        float scaleY = startParams.scaleY;
        float rotation = startParams.rotation;
        if (startCount >= 2) {
            if (startSpan > 0) {
                scale = startParams.scale * tracker.getSpan() / startSpan;
            }
            if (startSpanX > 0) {
                scaleX = startParams.scaleX * tracker.getSpanX() / startSpanX;
            }
            if (startSpanY > 0) {
                scaleY = startParams.scaleY * tracker.getSpanY() / startSpanY;
            }
            if (startParams.rotationUpdated) {
                rotation = startParams.rotation + tracker.getAngle() - startAngle;
            }
        }
        params.setValues(x, y, startParams.scaleUpdated, scale, startParams.scaleXYUpdated, scaleX, scaleY,
                startParams.rotationUpdated, rotation);
        target.transformCard(selected, params, tracker);
    }

    /**
     * 当前各手指的位置与压力。
     */
    public static class PointerTracker {
        private int count;
        private float[] xs = new float[MAX_POINTERS];
        private float[] ys = new float[MAX_POINTERS];
        private float[] pressures = new float[MAX_POINTERS];

        /**
         * skipIndex 为抬起的手指（-1 为全部抬起，-2 为不跳过）。
         */
        void set(MotionEvent event, int skipIndex) {
            count = 0;
            if (skipIndex == -1) {
                return;
            }
            int n = Math.min(event.getPointerCount(), MAX_POINTERS);
            for (int i = 0; i < n; i++) {
                if (i == skipIndex) {
                    continue;
                }
                xs[count] = event.getX(i);
                ys[count] = event.getY(i);
                pressures[count] = event.getPressure(i);
                count++;
            }
        }

        public void copyFrom(PointerTracker other) {
            this.count = other.count;
            System.arraycopy(other.xs, 0, xs, 0, MAX_POINTERS);
            System.arraycopy(other.ys, 0, ys, 0, MAX_POINTERS);
            System.arraycopy(other.pressures, 0, pressures, 0, MAX_POINTERS);
        }

        public boolean hasPointers() {
            return count > 0;
        }

        public int getPointerCount() {
            return count;
        }

        /**
         * 单指时为手指位置，多指时为前两指的中点。
         */
        public float getX() {
            return count >= 2 ? (xs[0] + xs[1]) / 2.0F : xs[0];
        }

        public float getY() {
            return count >= 2 ? (ys[0] + ys[1]) / 2.0F : ys[0];
        }

        public float[] getXs() {
            return xs;
        }

        public float[] getYs() {
            return ys;
        }

        public float[] getPressures() {
            return pressures;
        }

        float getSpanX() {
            return count >= 2 ? Math.abs(xs[1] - xs[0]) : 0;
        }

        float getSpanY() {
            return count >= 2 ? Math.abs(ys[1] - ys[0]) : 0;
        }

        float getSpan() {
            return count >= 2 ? (float) Math.hypot(xs[1] - xs[0], ys[1] - ys[0]) : 0;
        }

        float getAngle() {
            return count >= 2 ? (float) Math.atan2(ys[1] - ys[0], xs[1] - xs[0]) : 0;
        }
    }

    /**
     * 卡片的中心、缩放（整体或横纵分开）与旋转角（弧度），以及各项是否随手势改变。
     */
    public static class TransformParams {
        private float x;
        private float y;
        private boolean scaleUpdated;
        private float scale;
        private boolean scaleXYUpdated;
        private float scaleX;
        private float scaleY;
        private boolean rotationUpdated;
        private float rotation;

        public void setValues(float x, float y, boolean scaleUpdated, float scale, boolean scaleXYUpdated,
                              float scaleX, float scaleY, boolean rotationUpdated, float rotation) {
            this.x = x;
            this.y = y;
            this.scaleUpdated = scaleUpdated;
            this.scale = scale;
            this.scaleXYUpdated = scaleXYUpdated;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.rotationUpdated = rotationUpdated;
            this.rotation = rotation;
        }

        public float getX() {
            return x;
        }

        public float getY() {
            return y;
        }

        public float getScale() {
            return scale;
        }

        public boolean isScaleXYUpdated() {
            return scaleXYUpdated;
        }

        public float getScaleX() {
            return scaleX;
        }

        public float getScaleY() {
            return scaleY;
        }

        public float getRotation() {
            return rotation;
        }
    }
}
