package com.talnedor.tlpzbw.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;

public class PhotoCard extends Card {

    private String imagePath;
    private transient Drawable drawable;

    /**
     * When the file does not exist, imagePath and drawable both stay null.
     */
    public PhotoCard(String path, Resources paramResources) {

        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return;
        }

        this.imagePath = path;
        this.drawable = Drawable.createFromPath(path);

    }

    @Override
    public void draw(Canvas paramCanvas) {
        if (this.drawable == null) {
            return;
        }
        paramCanvas.save();
        float f1 = (this.right + this.left) / 2.0F;
        float f2 = (this.bottom + this.top) / 2.0F;
        this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
        paramCanvas.translate(f1, f2);
        // rotation is in radians, and Canvas.rotate takes degrees. The rotation is applied around
        // the card centre.
        paramCanvas.rotate(180.0F * this.rotation / 3.1415927F);
        paramCanvas.translate(-f1, -f2);
        this.drawable.draw(paramCanvas);
        paramCanvas.restore();
    }

    @Override
    public void layout(Context paramContext, float paramFloat1, float paramFloat2) {
        applyResources(paramContext.getResources());
        this.centerX = paramFloat1;
        this.centerY = paramFloat2;

        // The drawable is transient, so it is rebuilt from the path when it is missing, for
        // example after deserialization.
        if (this.drawable == null) {
            this.drawable = Drawable.createFromPath(imagePath);
        }
        if (this.drawable == null) {
            return;
        }

        this.width = this.drawable.getIntrinsicWidth();
        this.height = this.drawable.getIntrinsicHeight();

        float f1, f2, f3, f4;
        // On the first layout, the anchor is half the centre and the scale is centre over
        // intrinsic size: centre x 540 and width 270 give an anchor of 270 and a scale of 2. Later
        // layouts keep the previous anchor and scale.
        if (this.firstLayout) {
            f1 = paramFloat1 / 2.0F;
            f2 = paramFloat2 / 2.0F;
            f3 = paramFloat1 / this.width;
            f4 = paramFloat2 / this.height;
            this.firstLayout = false;
        } else {
            f1 = this.anchorX;
            f2 = this.anchorY;
            f3 = this.scaleX;
            f4 = this.scaleY;
        }

        setGeometry(f1, f2, f3, f4, this.rotation);
    }
}
