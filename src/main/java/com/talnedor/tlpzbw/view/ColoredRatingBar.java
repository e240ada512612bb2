package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talnedor.tlpzbw.R;
import com.talnedor.app.utils.ImageUtils;

public class ColoredRatingBar extends View {

	Context context;
	private OnRatingBarChangeListener ratingBarChangeListener;
	private float touchRating;
	private int numStars = 5;
	private float rating = 0.0f;
	Bitmap[] starBitmaps;
	Bitmap emptyStar;
	private int starSpacing = 0;
	private int totalWidth;
	private boolean isIndicator;
	private int type;
	boolean shopStyle;
	private int paddingOffset;
	private int starType;

	public void setStarType(int starType) {
		this.starType = starType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public ColoredRatingBar(Context paramContext) {
		this(paramContext, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.coloredRatingBarStyle);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by index into R.styleable.ColoredRatingBar, so reordering the
		// styleable changes which value each read gets. A rating of -1 means unset; getRating
		// reports it as 0.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
		boolean paramBoolean = a.getBoolean(4, false);
		float rating = a.getFloat(8, -1.0f);
		int type = a.getInt(12, 0);
		int starType = a.getInt(10, 0);
		starSpacing = a.getDimensionPixelSize(7, 0);
		shopStyle = a.getBoolean(5, false);
		paddingOffset = a.getDimensionPixelOffset(6, 0);

        starWidth = a.getDimensionPixelOffset(11, 0);
        starHeight = a.getDimensionPixelOffset(9, 0);

		a.recycle();
		// starType and shopStyle must be set before initStarBitmaps, which picks the drawables
		// from them.
		setStarType(starType);
		setIndicator(paramBoolean);
		setRating(rating);
		setType(type);
		initStarBitmaps(context);
	}

    private int starWidth;
    private int starHeight;

	/**
	 * starType 0 uses the small red stars and any other value uses the yellow set. shopStyle
	 * selects the alternate drawables. In every branch all three tiers hold the same image.
	 */
	private void initStarBitmaps(Context context) {
		this.context = context;
		Resources localResources = getResources();
		switch (starType) {
		case 0:
			if (!shopStyle) {
				starBitmaps = new Bitmap[] { BitmapFactory.decodeResource(localResources, R.drawable.star_small_red),
						BitmapFactory.decodeResource(localResources, R.drawable.star_small_red),
						BitmapFactory.decodeResource(localResources, R.drawable.star_small_red) };
				emptyStar = BitmapFactory.decodeResource(localResources, R.drawable.star_small_empty);
			} else {
				starBitmaps = new Bitmap[] { BitmapFactory.decodeResource(localResources, R.drawable.shop_star_full),
						BitmapFactory.decodeResource(localResources, R.drawable.shop_star_full),
						BitmapFactory.decodeResource(localResources, R.drawable.shop_star_full) };
				emptyStar = BitmapFactory.decodeResource(localResources, R.drawable.shop_star_empty);
			}

			break;
		default:
			if (!shopStyle) {
				starBitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(localResources, R.drawable.rating_star_yellow_checked),
						BitmapFactory.decodeResource(localResources, R.drawable.rating_star_yellow_checked),
						BitmapFactory.decodeResource(localResources, R.drawable.rating_star_yellow_checked) };
				emptyStar = BitmapFactory.decodeResource(localResources,
						R.drawable.rating_star_gray_unchecked);
			} else {
				starBitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(localResources, R.drawable.star_yellow_checked),
						BitmapFactory.decodeResource(localResources, R.drawable.star_yellow_checked),
						BitmapFactory.decodeResource(localResources, R.drawable.star_yellow_checked)
				};
				emptyStar = BitmapFactory.decodeResource(localResources,
						R.drawable.star_yellow_unchecked);
			}
			break;
		}

	}

	protected void onDraw(Canvas paramCanvas) {
		super.onDraw(paramCanvas);
		for (int i = 0; i < this.numStars; i++) {
			// 设置了星星宽高时按指定尺寸缩放绘制
			if (starWidth > 0 && starHeight > 0) {
				drawCustomStar(paramCanvas, i);
			} else {
				drawStar(paramCanvas, i);
			}
		}
	}

	/**
	 * The int parameter is the star index. Scale keeps the aspect ratio: with starWidth 40 and an
	 * 80 px bitmap, scale is 0.5.
	 */
	private void drawCustomStar(Canvas paramCanvas, int width) {
		float f = this.rating - width;
		Bitmap ratedStar = getRatedStar();
		float scale = new Float(starWidth) / new Float(ratedStar.getWidth());
		Bitmap scaledStar = ImageUtils.scaleBitmap(ratedStar, scale);
		Bitmap scaledEmpty = ImageUtils.scaleBitmap(this.emptyStar, scale);

		if (width == 0) {
			paramCanvas.drawBitmap(scaledStar, width * starWidth, 0.0F, null);
		} else {
			// With rating 3.4, indexes 1 and 2 are full, index 3 has f = 0.4 and is partial, and
			// index 4 has f = -0.6 and is empty.
			if (width + 1 < this.rating)
				paramCanvas.drawBitmap(scaledStar, width * (starWidth + starSpacing), 0.0F, null);
			else if ((f <= 0.0F) || (f > 1.0F)) {
				paramCanvas.drawBitmap(scaledEmpty, width * (starWidth + starSpacing), 0.0F, null);
			} else {
				int mStarWidth = starWidth;

				// The partial star's width is split at the fraction: starWidth 40 and f 0.4 give
				// showWidth 16 and hideWidth 24.
				int showWidth = Math.min((int) (starWidth * f), scaledStar.getWidth());
				int hideWidth = Math.min(mStarWidth, scaledEmpty.getWidth()) - showWidth;
				if (showWidth > 0) {
					paramCanvas.drawBitmap(Bitmap.createBitmap(scaledStar, 0, 0, showWidth, scaledStar.getHeight()), (mStarWidth + starSpacing) * width, 0.0F, null);
				}
				if (hideWidth > 0) {
					paramCanvas.drawBitmap(Bitmap.createBitmap(scaledEmpty, showWidth, 0, hideWidth, scaledEmpty.getHeight()),
							width * (mStarWidth + starSpacing) + showWidth, 0.0F, null);
				}
			}
		}
	}

	/**
	 * Same layout as drawCustomStar, but at the bitmap's own size.
	 */
	private void drawStar(Canvas paramCanvas, int num) {
		float f = this.rating - num;
		Bitmap localBitmap1 = getRatedStar();
		if (num == 0) {
			paramCanvas.drawBitmap(localBitmap1, num * localBitmap1.getWidth(), 0.0F, null);
		} else if (num + 1 < this.rating) {
			paramCanvas.drawBitmap(localBitmap1, num * (localBitmap1.getWidth() + starSpacing), 0.0F, null);
		} else if ((f <= 0.0F) || (f > 1.0F)) {
			paramCanvas.drawBitmap(emptyStar, num * (emptyStar.getWidth() + starSpacing), 0.0F, null);
		} else {
			Bitmap localBitmap2 = localBitmap1;

			int mStarWidth = localBitmap1.getWidth();
			int mStarHeight = localBitmap1.getHeight();
			// left is the visible width of the partial star and top is the remaining width. For a
			// 48 px star with f 0.25, left is 12 and top is 36.
			int left = (int) (localBitmap1.getWidth() * f);
			int top = mStarWidth - left;
			if (left > 0) {
				paramCanvas.drawBitmap(Bitmap.createBitmap(localBitmap2, 0, 0, left, mStarHeight),
						(mStarWidth + starSpacing) * num, 0.0F, null);
			}
			if (top > 0) {
				Bitmap localBitmap3 = Bitmap.createBitmap(this.emptyStar, left, 0, top, mStarHeight);
				paramCanvas.drawBitmap(localBitmap3, num * (mStarWidth + starSpacing) + left, 0.0F, null);
			}
		}
	}

	/**
	 * Below 1 the empty bitmap is used. Up to 1.6 uses tier 0, up to 3.2 uses tier 1, and anything
	 * higher uses tier 2.
	 */
	private Bitmap getRatedStar() {
		if (this.rating < 1.0F) {
			return emptyStar;
		}


		if (this.rating <= 1.6f) {
			return starBitmaps[0];
		} else if (this.rating <= 3.2f) {
			return starBitmaps[1];
		}

		return starBitmaps[2];
	}

	public int getNumStars() {
		return this.numStars;
	}

	public void setNumStars(int paramInt) {
		this.numStars = paramInt;
		invalidate();
	}

	public float getRating() {
		if (this.rating < 0.0F) {
			this.rating = 0.0F;
		}
		return this.rating;
	}

	public void setRating(float paramFloat) {
		applyRating(paramFloat, false);
	}

	/**
	 * Values above numStars are clamped. Negatives are stored as given and only raised to 0 when
	 * read through getRating. The flag is passed through to the listener.
	 */
	void applyRating(float paramFloat, boolean paramBoolean) {
		if (paramFloat > this.numStars) {
			this.rating = this.numStars;
		} else {
			this.rating = paramFloat;
		}
		invalidate();
		notifyRatingChanged(paramBoolean);
	}

	public void setIndicator(boolean paramBoolean) {
		this.isIndicator = paramBoolean;
	}

	/**
	 * If emptyStar is null, the default View measurement stands. The width adds a fixed 4
	 * spacings, which matches the gaps of the default 5 stars. For example, 5 stars of 40 px with
	 * spacing 6 and no padding give 224.
	 */
	protected void onMeasure(int paramInt1, int paramInt2) {
		super.onMeasure(paramInt1, paramInt2);
		if (this.emptyStar != null) {
			if (new Float(starWidth) > 0) {
				if (new Float(paddingOffset) > 0) {
					this.totalWidth = (numStars * (starWidth + paddingOffset)) + 4 * starSpacing;
				} else {
					this.totalWidth = (numStars * starWidth) + 4 * starSpacing;
				}
			} else {
				if (new Float(paddingOffset) > 0) {
					this.totalWidth = (numStars * (emptyStar.getWidth() + paddingOffset)) + 4 * starSpacing;
				} else {
					this.totalWidth = (numStars * emptyStar.getWidth()) + 4 * starSpacing;
				}
			}
			int j;
			if (new Float(starHeight) > 0) {
				j = starHeight;
			} else {
				j = this.emptyStar.getHeight();
			}
			paramInt1 = resolveMeasureSize(this.totalWidth, paramInt1, 0);
			paramInt2 = resolveMeasureSize(j, paramInt2, 0);
			setMeasuredDimension(paramInt1, paramInt2);
		}
	}

	/**
	 * When the AT_MOST limit is below the wanted size, the limit is returned with 0x1000000 set,
	 * the MEASURED_STATE_TOO_SMALL bit. EXACTLY returns the spec size. Otherwise the wanted size
	 * is returned.
	 */
	public int resolveMeasureSize(int paramInt1, int paramInt2, int paramInt3) {
		int j = View.MeasureSpec.getMode(paramInt2);
		int k = View.MeasureSpec.getSize(paramInt2);

		int i;
		switch (j) {
		case MeasureSpec.AT_MOST:
			if (k < paramInt1) {
				i = k | 0x1000000;
				break;
			}
			i = paramInt1;
			break;
		case MeasureSpec.EXACTLY:
			i = k;
			break;
		default:
			i = paramInt1;
		}

		int m = i | paramInt3 & 0xFF000000;

		return m;
	}

	public boolean onTouchEvent(MotionEvent paramMotionEvent) {
		if (this.isIndicator) {
			return false;
		}
		// ACTION_UP falls through to ACTION_MOVE, so lifting the finger applies a rating just as
		// dragging does. Returning true keeps receiving the gesture.
		switch (paramMotionEvent.getAction()) {
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_MOVE:
			this.touchRating = ratingFromX(paramMotionEvent.getX());
			// Rounded to whole stars. The listener fires only when the rounded value differs.
			float f = Math.round(this.touchRating);
			if (f != this.rating) {
				applyRating(f, true);
			}
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * 计算当前的星星打分
	 */
	private float ratingFromX(float paramFloat) {
		// Maps x across totalWidth onto 0..numStars. With totalWidth 224, x 112 and 5 stars, the
		// result is 2.5, which Math.round turns into 3.
		float paramX = paramFloat / this.totalWidth;
		float ratingX = Math.min(Math.max(this.numStars * paramX, 0.0F), this.numStars);
		return ratingX;
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener paramOnRatingBarChangeListener) {
		this.ratingBarChangeListener = paramOnRatingBarChangeListener;
	}

	public OnRatingBarChangeListener getOnRatingBarChangeListener() {
		return this.ratingBarChangeListener;
	}

	/**
	 * Reports getRating(), which also writes a negative rating back as 0.
	 */
	void notifyRatingChanged(boolean paramBoolean) {
		if (this.ratingBarChangeListener != null)
			this.ratingBarChangeListener.onRatingChanged(this, getRating(), paramBoolean);
	}

	public interface OnRatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar paramColoredRatingBar, float paramFloat, boolean paramBoolean);
	}

	public int getmPaddingOffet() {
		return this.paddingOffset;
	}

	public void setmPaddingOffet(int paddingOffet) {
		this.paddingOffset = paddingOffet;
	}
}
