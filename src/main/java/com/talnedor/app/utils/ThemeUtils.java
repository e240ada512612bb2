/*
 * Theme and colour helpers that fall back to the application context when given null. The theme id
 * is always the same white style, and getButtonSelector reads the btnPrimarySelector attribute
 * from it. The tint helpers draw a bitmap's alpha mask in one colour, which gives a single-colour
 * silhouette that keeps the original transparency. They return null if anything fails.
 */
package com.talnedor.app.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talnedor.tlpzbw.MyApplication;
import com.talnedor.tlpzbw.R;

public class ThemeUtils {
    public static int getThemeResId(Context context) {
        return R.style.Theme_BirthdayPlus_White;
    }

	public static int getPrimaryColor(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

		return context.getResources().getColor(R.color.red);
    }

	public static Drawable getButtonSelector(Context context) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

		int[] attr = { R.attr.btnPrimarySelector };
		int theme = getThemeResId(context);
		// The TypedArray must be recycled after reading, so the drawable is taken out first.
		TypedArray array = context.obtainStyledAttributes(null, attr, theme, 0);
		Drawable selector = array.getDrawable(0);
		array.recycle();

		return selector;
	}

	// 生成一张有相应着色的Drawable。
	public static Drawable createTintedDrawable(Context context, int resId, int color) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

		return new BitmapDrawable(context.getResources(), createTintedBitmapFromResource(context, resId, color));
	}

	public static Bitmap createTintedBitmapFromResource(Context context, int resId, int color) {
        if (context == null) {
            context = MyApplication.getInstance().getApplicationContext();
        }

		try {
			// The cast throws for drawables that are not bitmaps, such as shape resources, and the
			// catch turns that into null; createTintedDrawable then wraps a null bitmap.
			BitmapDrawable conv = (BitmapDrawable) context.getResources().getDrawable(resId);
			Bitmap resBitmap = conv.getBitmap();
			Bitmap srcBitmap = Bitmap.createBitmap(conv.getIntrinsicWidth(), conv.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(srcBitmap);
			Paint p = new Paint();
			p.setColor(color);
			// extractAlpha keeps only the alpha channel, so the paint colour fills every
			// non-transparent pixel at its original opacity.
			canvas.drawBitmap(resBitmap.extractAlpha(), 0, 0, p);

			return srcBitmap;
		} catch (Exception e) {
			return null;
		}
	}

	//转换颜色 conv为要转换的图片。
	public static Bitmap createTintedBitmap(Context context, Drawable conv, int color) {
		try {
			BitmapDrawable outSideDrawable1 = (BitmapDrawable) conv;
			Bitmap srcBitmap1 = outSideDrawable1.getBitmap();
			Bitmap outTintBitmap = Bitmap.createBitmap(outSideDrawable1.getIntrinsicWidth(), outSideDrawable1.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(outTintBitmap);
			Paint p1 = new Paint();
			p1.setColor(color);
			canvas.drawBitmap(srcBitmap1.extractAlpha(), 0, 0, p1);

			return outTintBitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
