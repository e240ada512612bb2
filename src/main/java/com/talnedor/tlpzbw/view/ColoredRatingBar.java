/*
 * Custom star rating view that draws numStars star bitmaps side by side, filling stars up to a
 * float rating and cutting one star where the rating is fractional. The constructor reads styled
 * attributes, sets the rating and flags, then decodes the bitmaps chosen by starType and
 * shopStyle. onMeasure derives totalWidth, which onTouchEvent uses through ratingFromX to turn a
 * touch x into a rounded rating. applyRating stores the rating, redraws and notifies the listener.
 * onDraw calls drawCustomStar when both a star width and a star height are set, and drawStar at
 * the bitmaps' own size otherwise.
 */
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
	/**
	 * Last unrounded rating computed from a touch.
	 */
	private float touchRating;
	private int numStars = 5;
	private float rating = 0.0f;
	Bitmap[] starBitmaps;
	Bitmap emptyStar;
	private int starSpacing = 0;
	/**
	 * Width in px computed in onMeasure; ratingFromX divides by it, so touch handling relies on an
	 * earlier measure pass.
	 */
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

	public ColoredRatingBar(Context context) {
		this(context, null);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.coloredRatingBarStyle);
	}

	public ColoredRatingBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Attributes are read by raw index into the styleable array, so these indices must match
		// the array's declared order.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColoredRatingBar, defStyle, 0);
		boolean indicator = a.getBoolean(4, false);
		// The default is -1; getRating reports any negative rating as 0.
		float rating = a.getFloat(8, -1.0f);
		int type = a.getInt(12, 0);
		int starType = a.getInt(10, 0);
		starSpacing = a.getDimensionPixelSize(7, 0);
		shopStyle = a.getBoolean(5, false);
		paddingOffset = a.getDimensionPixelOffset(6, 0);

        starWidth = a.getDimensionPixelOffset(11, 0);
        starHeight = a.getDimensionPixelOffset(9, 0);

		a.recycle();
		setStarType(starType);
		setIndicator(indicator);
		// Runs before initStarBitmaps; invalidate only schedules a draw, and no listener is set
		// yet.
		setRating(rating);
		setType(type);
		initStarBitmaps(context);
	}

    private int starWidth;
    private int starHeight;

	/**
	 * starType 0 chooses the small red or shop star set, and any other value chooses a yellow set;
	 * shopStyle picks between the two sets in each case. Within a set, all three starBitmaps
	 * entries are the same image.
	 */
	private void initStarBitmaps(Context context) {
		this.context = context;
		Resources resources = getResources();
		switch (starType) {
		case 0:
			if (!shopStyle) {
				starBitmaps = new Bitmap[] { BitmapFactory.decodeResource(resources, R.drawable.star_small_red),
						BitmapFactory.decodeResource(resources, R.drawable.star_small_red),
						BitmapFactory.decodeResource(resources, R.drawable.star_small_red) };
				emptyStar = BitmapFactory.decodeResource(resources, R.drawable.star_small_empty);
			} else {
				starBitmaps = new Bitmap[] { BitmapFactory.decodeResource(resources, R.drawable.shop_star_full),
						BitmapFactory.decodeResource(resources, R.drawable.shop_star_full),
						BitmapFactory.decodeResource(resources, R.drawable.shop_star_full) };
				emptyStar = BitmapFactory.decodeResource(resources, R.drawable.shop_star_empty);
			}

			break;
		default:
			if (!shopStyle) {
				starBitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(resources, R.drawable.rating_star_yellow_checked),
						BitmapFactory.decodeResource(resources, R.drawable.rating_star_yellow_checked),
						BitmapFactory.decodeResource(resources, R.drawable.rating_star_yellow_checked) };
				emptyStar = BitmapFactory.decodeResource(resources,
						R.drawable.rating_star_gray_unchecked);
			} else {
				starBitmaps = new Bitmap[] {
						BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked),
						BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked),
						BitmapFactory.decodeResource(resources, R.drawable.star_yellow_checked)
				};
				emptyStar = BitmapFactory.decodeResource(resources,
						R.drawable.star_yellow_unchecked);
			}
			break;
		}

	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		for (int i = 0; i < this.numStars; i++) {
			// 设置了星星宽高时按指定尺寸缩放绘制
			if (starWidth > 0 && starHeight > 0) {
				drawCustomStar(canvas, i);
			} else {
				drawStar(canvas, i);
			}
		}
	}

	private void drawCustomStar(Canvas canvas, int index) {
		// Part of this star covered by the rating; for example, rating 3.5 at index 3 gives 0.5.
		float f = this.rating - index;
		Bitmap ratedStar = getRatedStar();
		// The factor fits the rated star's width to starWidth, and the same factor is applied to
		// the empty star.
		float scale = new Float(starWidth) / new Float(ratedStar.getWidth());
		Bitmap scaledStar = ImageUtils.scaleBitmap(ratedStar, scale);
		Bitmap scaledEmpty = ImageUtils.scaleBitmap(this.emptyStar, scale);

		// The first star is always drawn with the rated bitmap, which getRatedStar makes the empty
		// star while the rating is below 1.
		if (index == 0) {
			canvas.drawBitmap(scaledStar, index * starWidth, 0.0F, null);
		} else {
			if (index + 1 < this.rating)
				canvas.drawBitmap(scaledStar, index * (starWidth + starSpacing), 0.0F, null);
			else if ((f <= 0.0F) || (f > 1.0F)) {
				canvas.drawBitmap(scaledEmpty, index * (starWidth + starSpacing), 0.0F, null);
			} else {
				int mStarWidth = starWidth;

				// For a partial star, showWidth px come from the left of the filled bitmap and the
				// rest from the empty bitmap at the same offset; for example, starWidth 40 and f
				// 0.5 give 20 and 20.
				int showWidth = Math.min((int) (starWidth * f), scaledStar.getWidth());
				int hideWidth = Math.min(mStarWidth, scaledEmpty.getWidth()) - showWidth;
				if (showWidth > 0) {
					canvas.drawBitmap(Bitmap.createBitmap(scaledStar, 0, 0, showWidth, scaledStar.getHeight()), (mStarWidth + starSpacing) * index, 0.0F, null);
				}
				if (hideWidth > 0) {
					canvas.drawBitmap(Bitmap.createBitmap(scaledEmpty, showWidth, 0, hideWidth, scaledEmpty.getHeight()),
							index * (mStarWidth + starSpacing) + showWidth, 0.0F, null);
				}
			}
		}
	}

	/**
	 * Uses the same selection rules as drawCustomStar, but at the bitmaps' native width.
	 */
	private void drawStar(Canvas canvas, int num) {
		float f = this.rating - num;
		Bitmap star = getRatedStar();
		if (num == 0) {
			canvas.drawBitmap(star, num * star.getWidth(), 0.0F, null);
		} else if (num + 1 < this.rating) {
			canvas.drawBitmap(star, num * (star.getWidth() + starSpacing), 0.0F, null);
		} else if ((f <= 0.0F) || (f > 1.0F)) {
			canvas.drawBitmap(emptyStar, num * (emptyStar.getWidth() + starSpacing), 0.0F, null);
		} else {
			int mStarWidth = star.getWidth();
			int mStarHeight = star.getHeight();
			// Here 0 < f <= 1, and top holds the width of the empty part. At rating 3 and index 2,
			// f is 1, so left is the full width, top is 0, and only the filled part is drawn.
			int left = (int) (star.getWidth() * f);
			int top = mStarWidth - left;
			if (left > 0) {
				canvas.drawBitmap(Bitmap.createBitmap(star, 0, 0, left, mStarHeight),
						(mStarWidth + starSpacing) * num, 0.0F, null);
			}
			if (top > 0) {
				canvas.drawBitmap(Bitmap.createBitmap(this.emptyStar, left, 0, top, mStarHeight), num * (mStarWidth + starSpacing) + left, 0.0F, null);
			}
		}
	}

	private Bitmap getRatedStar() {
		// Below a rating of 1, even the filled slots use the empty bitmap; the thresholds 1.6 and
		// 3.2 split the remaining ratings into three tiers.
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

	public void setNumStars(int numStars) {
		this.numStars = numStars;
		invalidate();
	}

	public float getRating() {
		// Negative ratings, such as the -1 attribute default, are reset to 0 here and stay 0.
		if (this.rating < 0.0F) {
			this.rating = 0.0F;
		}
		return this.rating;
	}

	public void setRating(float rating) {
		applyRating(rating, false);
	}

	void applyRating(float rating, boolean fromUser) {
		// Only the upper bound is clamped; for example, 7 with 5 stars stores 5.
		if (rating > this.numStars) {
			this.rating = this.numStars;
		} else {
			this.rating = rating;
		}
		invalidate();
		// Fires even when the value is unchanged, and passes fromUser false for setter calls.
		notifyRatingChanged(fromUser);
	}

	public void setIndicator(boolean indicator) {
		this.isIndicator = indicator;
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Until the star bitmaps exist, the size from super.onMeasure is kept.
		if (this.emptyStar != null) {
			if (new Float(starWidth) > 0) {
				if (new Float(paddingOffset) > 0) {
					// Spacing counts as four gaps whatever numStars is; for example, 5 stars of 40
					// px with offset 0 and spacing 10 give 5*40 + 40 = 240 px.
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
			int height;
			if (new Float(starHeight) > 0) {
				height = starHeight;
			} else {
				height = this.emptyStar.getHeight();
			}
			int measuredWidth = resolveMeasureSize(this.totalWidth, widthMeasureSpec, 0);
			int measuredHeight = resolveMeasureSize(height, heightMeasureSpec, 0);
			setMeasuredDimension(measuredWidth, measuredHeight);
		}
	}

	/**
	 * In AT_MOST mode the result is capped at the spec size and flagged MEASURED_STATE_TOO_SMALL
	 * when the content is wider. EXACTLY takes the spec size, and UNSPECIFIED takes the content
	 * size.
	 */
	public int resolveMeasureSize(int size, int measureSpec, int childMeasuredState) {
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);

		int result;
		switch (specMode) {
		case MeasureSpec.AT_MOST:
			if (specSize < size) {
				result = specSize | MEASURED_STATE_TOO_SMALL;
				break;
			}
			result = size;
			break;
		case MeasureSpec.EXACTLY:
			result = specSize;
			break;
		default:
			result = size;
		}

		// & binds tighter than |, so only the state bits of childMeasuredState are merged in; the
		// callers here pass 0.
		return result | childMeasuredState & MEASURED_STATE_MASK;
	}

	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch unconsumed when the bar is display-only.
		if (this.isIndicator) {
			return false;
		}
		switch (event.getAction()) {
		// ACTION_UP falls through to the move handling, so lifting the finger also sets the
		// rating.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_MOVE:
			this.touchRating = ratingFromX(event.getX());
			// Only whole stars are kept: x 130 in a 240 px bar with 5 stars gives 2.71, which
			// rounds to 3.
			float f = Math.round(this.touchRating);
			// Skips the redraw and the callback while dragging within the same whole star.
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
	private float ratingFromX(float x) {
		// Clamped to 0..numStars, so touches left of the bar give 0 and touches past its end give
		// the full count.
		float fraction = x / this.totalWidth;
		return Math.min(Math.max(this.numStars * fraction, 0.0F), this.numStars);
	}

	public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
		this.ratingBarChangeListener = listener;
	}

	public OnRatingBarChangeListener getOnRatingBarChangeListener() {
		return this.ratingBarChangeListener;
	}

	void notifyRatingChanged(boolean fromUser) {
		// The reported value comes from getRating, so a negative stored rating arrives as 0.
		if (this.ratingBarChangeListener != null)
			this.ratingBarChangeListener.onRatingChanged(this, getRating(), fromUser);
	}

	public interface OnRatingBarChangeListener {
		void onRatingChanged(ColoredRatingBar ratingBar, float rating, boolean fromUser);
	}

	public int getmPaddingOffet() {
		return this.paddingOffset;
	}

	public void setmPaddingOffet(int paddingOffet) {
		this.paddingOffset = paddingOffet;
	}
}
