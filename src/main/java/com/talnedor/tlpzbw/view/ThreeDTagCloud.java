package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Tags spread over a turning sphere. The adapter builds one view per tag; the cloud places them
 * on the sphere, turns it by (mAngleX, mAngleY) degrees a frame, shrinks and fades the tags at
 * the back, and lets the adapter add its own effect from each tag's depth.
 */
public class ThreeDTagCloud {

    public static abstract class BaseTagCloudAdapter {
        public abstract int getCount();

        public abstract View getView(Context context, int position, ViewGroup parent);

        public abstract int getColorIndex(int position);

        /**
         * cos is 0 for a tag at the front and 1 for one at the back.
         */
        public abstract void applyScrollEffect(View view, int position, float cos);
    }

    public static class TagCloudView extends ViewGroup {
        private BaseTagCloudAdapter adapter;
        /** Unit-sphere positions, {x, y, z} per tag. */
        private float[][] points = new float[0][];
        private float mAngleX = 2f;
        private float mAngleY = 2f;
        private boolean manualScroll = true;
        /** While touched (or a popup is open) the sphere stands still. */
        private boolean onTouch = false;
        /** 0 stands still; 1 (idle) and 2 (dice roll) turn by the current angles every frame. */
        private int autoScrollMode = 1;
        private float lastX, lastY;
        private final Runnable frame = new Runnable() {
            @Override
            public void run() {
                if (!onTouch && autoScrollMode != 0) {
                    rotate(mAngleX, mAngleY);
                }
                postDelayed(this, 16);
            }
        };

        public TagCloudView(Context context) {
            super(context);
        }

        public TagCloudView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public void setAdapter(BaseTagCloudAdapter adapter) {
            this.adapter = adapter;
            removeAllViews();
            int count = adapter == null ? 0 : adapter.getCount();
            points = new float[count][];
            for (int i = 0; i < count; i++) {
                // Even spread over the sphere (golden-angle spiral).
                double phi = Math.acos(-1.0 + (2.0 * i + 1.0) / count);
                double theta = Math.sqrt(count * Math.PI) * phi;
                points[i] = new float[]{(float) (Math.cos(theta) * Math.sin(phi)),
                        (float) (Math.sin(theta) * Math.sin(phi)), (float) Math.cos(phi)};
                addView(adapter.getView(getContext(), i, this));
            }
            refresh();
        }

        public void setOnTouch(boolean onTouch) {
            this.onTouch = onTouch;
        }

        public void setManualScroll(boolean manualScroll) {
            this.manualScroll = manualScroll;
        }

        public void setAutoScrollMode(int autoScrollMode) {
            this.autoScrollMode = autoScrollMode;
        }

        public float getmAngleX() {
            return mAngleX;
        }

        public void setmAngleX(float mAngleX) {
            this.mAngleX = mAngleX;
        }

        public float getmAngleY() {
            return mAngleY;
        }

        public void setmAngleY(float mAngleY) {
            this.mAngleY = mAngleY;
        }

        /**
         * Places the tags again from the current sphere positions.
         */
        public void refresh() {
            requestLayout();
        }

        private void rotate(float degreesX, float degreesY) {
            double ax = Math.toRadians(degreesX);
            double ay = Math.toRadians(degreesY);
            float sinX = (float) Math.sin(ax), cosX = (float) Math.cos(ax);
            float sinY = (float) Math.sin(ay), cosY = (float) Math.cos(ay);
            for (float[] p : points) {
                // Around the x axis, then around the y axis.
                float y1 = p[1] * cosX - p[2] * sinX;
                float z1 = p[1] * sinX + p[2] * cosX;
                float x2 = p[0] * cosY + z1 * sinY;
                float z2 = -p[0] * sinY + z1 * cosY;
                p[0] = x2;
                p[1] = y1;
                p[2] = z2;
            }
            requestLayout();
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            removeCallbacks(frame);
            post(frame);
        }

        @Override
        protected void onDetachedFromWindow() {
            removeCallbacks(frame);
            super.onDetachedFromWindow();
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            float cx = (r - l) / 2f;
            float cy = (b - t) / 2f;
            float radius = Math.min(cx, cy) * 0.75f;
            for (int i = 0; i < getChildCount() && i < points.length; i++) {
                View child = getChildAt(i);
                float[] p = points[i];
                // z = 1 is the front.
                float depth = (p[2] + 1) / 2;
                float scale = 0.5f + 0.5f * depth;
                int x = (int) (cx + p[0] * radius - child.getMeasuredWidth() / 2f);
                int y = (int) (cy + p[1] * radius - child.getMeasuredHeight() / 2f);
                child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(0.3f + 0.7f * depth);
                child.setTranslationZ(depth);
                if (adapter != null) adapter.applyScrollEffect(child, i, 1 - depth);
            }
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                lastX = ev.getX();
                lastY = ev.getY();
            }
            return manualScroll && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && Math.hypot(ev.getX() - lastX, ev.getY() - lastY) > 10;
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            if (!manualScroll) return false;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = ev.getX() - lastX;
                    float dy = ev.getY() - lastY;
                    // A drag turns the sphere with the finger and sets the speed it keeps after.
                    mAngleX = -dy / 10;
                    mAngleY = dx / 10;
                    rotate(mAngleX, mAngleY);
                    lastX = ev.getX();
                    lastY = ev.getY();
                    return true;
            }
            return true;
        }
    }
}
