/*
 * Draws the items of a LinearLayoutManager list as if on a turning 3D wheel, and records which
 * item is centered. onDraw walks the visible positions, skips edgeCount padding positions at each
 * end, and sends each remaining child to transformVertical or transformHorizontal according to
 * orientation. Those methods bend and fade the item with the shared Camera and Matrix, then call
 * the subclass's drawItem. drawOverlay runs once after the items.
 */
package com.talnedor.tlpzbw.view;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

abstract class Rotate3dItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Derived in the constructor: with edgeCount 2 there are 5 slots, so maxAngle is 180 / 5 = 36
     * degrees; radius comes from DateListHelper.toDegrees(containerSize, maxAngle).
     */
    final float radius;
    final float maxAngle;
    final int edgeCount;
    final int containerSize;
    final int alignment;
    /**
     * One Camera and one Matrix are reused for every item, so each transform saves and restores
     * the camera to keep rotations from piling up.
     */
    final Camera camera;
    final Matrix matrix;


    /**
     * Per-frame center state: centerFound resets before the item loop, and centerPosition stays -1
     * until an item claims it.
     */
    boolean centerFound;
    float centerThreshold;
    int centerPosition = -1;

    Rotate3dItemDecoration(int edgeCount, int containerSize, int alignment) {
        this.edgeCount = edgeCount;
        this.containerSize = containerSize;
        this.centerThreshold = containerSize / 2.f;

        final int itemCount = edgeCount * 2 + 1;
        this.maxAngle = 180.f / itemCount;
        this.alignment = alignment;
        this.radius = (float) DateListHelper.toDegrees(containerSize, maxAngle);
        this.camera = new Camera();
        this.matrix = new Matrix();

    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Reset first, so a frame that returns early reports no center.
        centerPosition = -1;

        if (!(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        boolean vertical = layoutManager.getOrientation() == LinearLayoutManager.VERTICAL;

        Rect containerRect = new Rect(parent.getLeft(), parent.getTop(), parent.getRight(), parent.getBottom());

        int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

        if (firstVisiblePosition < 0) {
            return;
        }

        int lastVisiblePosition = layoutManager.findLastVisibleItemPosition();

        centerFound = false;
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            // Positions below edgeCount, or within edgeCount of the end, are padding and are not
            // drawn here. With edgeCount 2 and 10 items, only positions 2 to 7 are drawn.
            if (i < edgeCount) {
                continue;
            }

            if (i >= layoutManager.getItemCount() - edgeCount) {
                break;
            }

            View child = layoutManager.findViewByPosition(i);
            Rect childRect = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());

            if (vertical) {
                float pivotX = calcAlignedX(containerRect);
                float pivotY = containerRect.exactCenterY();
                transformVertical(c, childRect, i, pivotX, pivotY);
            } else {
                float pivotX = containerRect.exactCenterX();
                float pivotY = containerRect.exactCenterY();
                transformHorizontal(c, childRect, i, pivotX, pivotY);
            }
        }

        drawOverlay(c, containerRect, vertical);
    }

    /**
     * alignment 1 moves the pivot to 1.75 times the center x, and 3 to 0.25 times; any other value
     * keeps the center, so a center of 200 gives 350, 50 or 200.
     */
    private float calcAlignedX(Rect rect) {
        float x = rect.exactCenterX();
        switch (alignment) {
            case 1:
                x *= 1.75f;
                break;
            case 3:
                x *= 0.25f;
                break;
        }

        return x;
    }

    void transformVertical(Canvas c, Rect itemRect, int position, float pivotX, float pivotY) {
        // Subtracting edgeCount turns an adapter position into a data index; position 5 with
        // edgeCount 2 is index 3.
        int index = position - edgeCount;
        float itemCenterY = itemRect.exactCenterY();
        float distance = (itemCenterY - pivotY);
        // The tilt grows linearly with distance from the pivot: with maxAngle 36 and containerSize
        // 400, an item 100 px below the pivot turns 9 degrees.
        float angle = maxAngle * distance / containerSize;

        int alpha = alphaForAngle(angle);

        if (alpha <= 0) {
            return;
        }

        float sinValue = (float) Math.sin(Math.toRadians(angle));
        // Moves the item from its flat position to radius times sin(angle) from the pivot, the
        // height a point at that angle has on the wheel.
        float itemDeltaY = distance - radius * sinValue;

        boolean isCenter = false;

        // The first drawn item whose center lies within centerThreshold (half the container) of
        // the pivot claims the center; later items in the same frame cannot.
        if (!centerFound) {
            if (Math.abs(distance) <= centerThreshold) {
                isCenter = true;
                centerPosition = index;
                centerFound = true;
            }
        }

        c.save();

        c.translate(0, -itemDeltaY);

        // push the item back along z so it lies on the wheel's curve
        camera.save();
        camera.translate(0, 0, (float) (radius * (1.0 - Math.abs(Math.cos(Math.toRadians(angle))))));

        camera.rotateX(-angle);
        camera.getMatrix(matrix);
        camera.restore();

        // The translate pair moves the point (pivotX, item center y) to the origin and back, so
        // the rotation turns about that point.
        matrix.preTranslate(-pivotX, -itemCenterY);
        matrix.postTranslate(pivotX, itemCenterY);
        c.concat(matrix);

        drawItem(c, itemRect, index, alpha, isCenter, true);

        c.restore();
    }

    void transformHorizontal(Canvas c, Rect itemRect, int position, float pivotX, float pivotY) {
        int index = position - edgeCount;
        float itemCenterX = itemRect.exactCenterX();
        float distance = (itemCenterX - pivotX);
        float angle = maxAngle * distance / containerSize;

        int alpha = alphaForAngle(angle);

        if (alpha <= 0) {
            return;
        }

        float sinValue = (float) Math.sin(Math.toRadians(angle));
        float itemDeltaX = distance - radius * sinValue;

        boolean isCenter = false;

        if (!centerFound) {
            if (Math.abs(distance) <= centerThreshold) {
                isCenter = true;
                centerPosition = index;
                centerFound = true;
            }
        }

        c.save();

        c.translate(-itemDeltaX, 0);

        // push the item back along z so it lies on the wheel's curve
        camera.save();
        camera.translate(0, 0, (float) (radius * (1.0 - Math.abs(Math.cos(Math.toRadians(angle))))));

        camera.rotateY(angle);
        camera.getMatrix(matrix);
        camera.restore();

        // The horizontal version pivots about the item's center x and the container's center y. It
        // rotates about Y with the angle's own sign, where the vertical case negates the angle.
        matrix.preTranslate(-itemCenterX, -pivotY);
        matrix.postTranslate(itemCenterX, pivotY);
        c.concat(matrix);
        drawItem(c, itemRect, index, alpha, isCenter, false);
        c.restore();
    }

    /**
     * Opacity falls linearly from 255 at 0 degrees to 0 at 90 degrees and beyond; at 45 degrees it
     * is 127. Items with alpha 0 are not drawn.
     */
    int alphaForAngle(float angle) {
        angle = Math.abs(angle);
        if (angle >= 90.f) {
            return 0;
        }

        return (int) (((90.f - angle) / 90.f) * 255);
    }

    /**
     * Called once per frame after all items, with the container rect and the orientation.
     */
    abstract void drawOverlay(Canvas c, Rect rect, boolean vertical);

    abstract void drawItem(Canvas c, Rect childRect, int index, int alpha, boolean centered, boolean vertical);
}
