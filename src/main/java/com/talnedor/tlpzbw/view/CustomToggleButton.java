/*
 * Paints a toggle button as a rounded background with a colored block over its right half when
 * checked or its left half when unchecked. It then shifts the canvas so the inherited text drawing
 * lands in that block. In slanted mode the block is narrower, and a filled quadrilateral with a
 * slanted edge completes it; each path is built on first use and kept. Colors, corner radius and
 * the slanted flag come from styled attributes at construction.
 */
package com.talnedor.tlpzbw.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.talnedor.tlpzbw.R;

@SuppressLint("DrawAllocation")
public class CustomToggleButton extends ToggleButton {

	private int cornerRadius;
	private int backgroundColor;
	private int checkedColor;
	private int uncheckedColor;
	private boolean slanted = true;
	private Path checkedPath = null;
	private Path uncheckedPath = null;
	private Paint paint = new Paint();

	public CustomToggleButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
       TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton, defStyle, 0);
        
       backgroundColor = a.getColor(0, 0x44000000);
       checkedColor = a.getColor(3, 0xff999999);
       uncheckedColor = a.getColor(2, 0xff555555);
       cornerRadius = a.getDimensionPixelSize(4, 2);
       slanted = a.getBoolean(1, true);
        
       a.recycle();
	}

	public CustomToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// This constructor does not read the corner radius, so cornerRadius stays 0 and the
		// rectangles get square corners; the default background alpha also differs from the
		// three-argument constructor.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomToggleButton);
		
		backgroundColor = a.getColor(0, 0x33000000);
		checkedColor = a.getColor(3, 0xff999999);
		uncheckedColor = a.getColor(2, 0xff555555);
		slanted = a.getBoolean(1, true);
		a.recycle();
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint.setColor(backgroundColor);
		canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
		if(isChecked()) {
			paint.setColor(checkedColor);
			if(!slanted) {
				canvas.drawRoundRect(new RectF(getWidth()/2, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
			}else {
				canvas.drawRoundRect(new RectF(getWidth()*5/8, 0, getWidth(), getHeight()), cornerRadius, cornerRadius, paint);
				// Built once from the size at the first checked draw and reused on every later
				// draw. For width 200 and height 40 the points are (80,0), (150,0), (150,40),
				// (100,40). The left edge slants by half the height, and the shape overlaps the
				// rectangle that starts at 125.
				if(checkedPath==null) {
					checkedPath = new Path();
					checkedPath.moveTo(getWidth()/2-getHeight()/2, 0);
					checkedPath.lineTo(getWidth()*3/4, 0);
					checkedPath.lineTo(getWidth()*3/4, getHeight());
					checkedPath.lineTo(getWidth()/2, getHeight());
					checkedPath.lineTo(getWidth()/2-getHeight()/2, 0);
					checkedPath.close();
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(checkedPath, paint);
			}
			// A quarter-width shift moves the view's center from half the width to three quarters,
			// the middle of the checked block; for width 200 that is from 100 to 150.
			canvas.translate(getWidth()/4, 0);
		}else {
			paint.setColor(uncheckedColor);
			if(!slanted) {
				canvas.drawRoundRect(new RectF(0, 0, getWidth()/2, getHeight()), cornerRadius, cornerRadius, paint);
			}else {
				canvas.drawRoundRect(new RectF(0, 0, getWidth()*3/8, getHeight()), cornerRadius, cornerRadius, paint);
				// Mirror of the checked path: for width 200 and height 40 it runs (50,0), (50,40),
				// (120,40), (100,0), so its right edge slants outward toward the bottom, past the
				// rectangle that ends at 75.
				if(uncheckedPath==null) {
					uncheckedPath = new Path();
					uncheckedPath.moveTo(getWidth()*1/4, 0);
					uncheckedPath.lineTo(getWidth()*1/4, getHeight());
					uncheckedPath.lineTo(getWidth()/2+getHeight()/2, getHeight());
					uncheckedPath.lineTo(getWidth()/2, 0);
					uncheckedPath.lineTo(getWidth()*1/4, 0);
					uncheckedPath.close();
				}
				paint.setStyle(Paint.Style.FILL);
				canvas.drawPath(uncheckedPath, paint);
			}
			// Shifting left by a quarter width moves the center to a quarter of the width, the
			// middle of the unchecked block.
			canvas.translate(-getWidth()/4, 0);
		}
		super.onDraw(canvas);
	}

}
