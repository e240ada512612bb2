/*
 * A Card that shows an image file: it decodes the file into a Drawable, places it through
 * setGeometry in layout, and draws it rotated about its centre. If the file does not exist, the
 * constructor leaves imagePath and drawable null, so draw does nothing. drawable is transient, so
 * it is not serialized, and layout decodes it again from imagePath when it is null.
 */
package com.talnedor.tlpzbw.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import java.io.File;

public class PhotoCard extends Card {

    private String imagePath;
    private transient Drawable drawable;

    public PhotoCard(String path, Resources resources) {

        File imageFile = new File(path);
        if (!imageFile.exists()) {
            return;
        }

        this.imagePath = path;
        this.drawable = Drawable.createFromPath(path);

    }

    @Override
    public void draw(Canvas canvas) {
        if (this.drawable == null) {
            return;
        }
        canvas.save();
        float f1 = (this.right + this.left) / 2.0F;
        float f2 = (this.bottom + this.top) / 2.0F;
        this.drawable.setBounds((int) this.left, (int) this.top, (int) this.right, (int) this.bottom);
        canvas.translate(f1, f2);
        // rotation is treated as radians and converted to degrees, e.g. π/2 gives 90; the two
        // translations make the rotation pivot on the card's centre.
        canvas.rotate(180.0F * this.rotation / 3.1415927F);
        canvas.translate(-f1, -f2);
        this.drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public void layout(Context context, float x, float y) {
        applyResources(context.getResources());
        this.centerX = x;
        this.centerY = y;

        if (this.drawable == null) {
            this.drawable = Drawable.createFromPath(imagePath);
        }
        if (this.drawable == null) {
            return;
        }

        this.width = this.drawable.getIntrinsicWidth();
        this.height = this.drawable.getIntrinsicHeight();

        float f1, f2, f3, f4;
        // Only the first layout derives anchor and scale from the position: x=400 with a
        // 200-pixel-wide image gives anchor 200 and scale 2. Later layouts keep the stored anchor
        // and scale and move only the centre.
        if (this.firstLayout) {
            f1 = x / 2.0F;
            f2 = y / 2.0F;
            f3 = x / this.width;
            f4 = y / this.height;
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
