package com.talnedor.tlpzbw.card;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talnedor.tlpzbw.R;

import java.util.ArrayList;

public class CardPhotoView extends View implements GestureHandler.GestureTarget {

    private ArrayList<Card> cards = new ArrayList<Card>();
    private Context context;
    private GestureHandler<Card> gestureHandler = new GestureHandler<Card>(this);
    private GestureHandler.PointerTracker pointerTracker = new GestureHandler.PointerTracker();
    private boolean showTouches = false;
    private Paint touchPaint = new Paint();
    private int layoutWidth;
    private int layoutHeight;
    /**
     * Bit 0x1 is the flag paired with rotation in applyTransform. Bit 0x2 selects between the
     * uniform scale and the separate width/height scale.
     */
    private int transformMode = 1;
    private int posX;
    private int posY;

    public CardPhotoView(Context paramContext) {
        this(paramContext, null);
    }

    public CardPhotoView(Context paramContext, AttributeSet paramAttributeSet) {
        this(paramContext, paramAttributeSet, 0);
    }

    public CardPhotoView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        init(paramContext);
    }

    /**
     * The position is stored for addPhotoCardAtLastPosition. Every card is then laid out again, so
     * once there are two or more cards, all of them get new random positions.
     */
    public void addPhotoCard(String imagePath, int paramInt1, int paramInt2) {
        this.posX = paramInt1;
        this.posY = paramInt2;
        this.cards.add(new PhotoCard(imagePath, this.context.getResources()));
        postInvalidate();
        layoutCards(this.context);
    }

    public void addPhotoCardAtLastPosition(String img) {
        addPhotoCard(img, posX, posY);
    }

    public void clearCards() {
        this.cards.clear();
        postInvalidate();
        layoutCards(this.context);
    }

    private void init(Context paramContext) {
        Resources localResources = paramContext.getResources();
        this.context = paramContext;
        this.touchPaint.setColor(-256);
        this.touchPaint.setStrokeWidth(5.0F);
        this.touchPaint.setStyle(Paint.Style.STROKE);
        this.touchPaint.setAntiAlias(true);
        setBackgroundColor(paramContext.getResources().getColor(R.color.app_background_color));
        DisplayMetrics localDisplayMetrics = localResources.getDisplayMetrics();
        // Orientation 2 is landscape, so the width takes the longer screen side there and the
        // shorter one in portrait.
        this.layoutWidth = (localResources.getConfiguration().orientation == 2 ? Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels) : Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels));
        this.layoutHeight = (localResources.getConfiguration().orientation == 2 ? Math.min(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels) : Math.max(localDisplayMetrics.widthPixels, localDisplayMetrics.heightPixels));
    }

    public void layoutCards(Context paramContext) {
        int i = this.cards.size();
        // Only a lone card uses the stored position. With several cards, each centre is random and
        // kept 100 px inside the edges. A width of 1080 gives x in [100, 980).
        if (i == 1) {
            this.cards.get(0).layout(paramContext, this.posX, this.posY);
        } else {
            for (int j = 0; j < i; j++) {
                Card localCard = this.cards.get(j);
                double d1 = Math.random();
                double d2 = this.layoutWidth - 200.0F;
                Double.isNaN(d2);
                double d3 = Math.random();
                double d4 = this.layoutHeight - 200.0F;
                Double.isNaN(d4);
                localCard.layout(paramContext, (float) (d1 * d2) + 100.0F, (float) (d3 * d4) + 100.0F);
            }
        }
    }

    @Override
    protected void onDraw(Canvas paramCanvas) {
        super.onDraw(paramCanvas);
        int i = this.cards.size();
        // Cards are drawn in list order, so the last card is on top. Touch markers are drawn over
        // all cards.
        for (int j = 0; ; j++) {
            if (j >= i) {
                if (this.showTouches) {
                    drawTouches(paramCanvas);
                }
                return;
            }
            this.cards.get(j).draw(paramCanvas);
        }
    }

    private void drawTouches(Canvas paramCanvas) {
        if (this.pointerTracker.hasPointers()) {
            float[] arrayOfFloat1 = this.pointerTracker.getXs();
            float[] arrayOfFloat2 = this.pointerTracker.getYs();
            float[] arrayOfFloat3 = this.pointerTracker.getPressures();
            // At most two pointers are shown.
            int i = Math.min(this.pointerTracker.getPointerCount(), 2);
            for (int j = 0; ; j++) {
                if (j >= i) {
                    if (i == 2) {
                        paramCanvas.drawLine(arrayOfFloat1[0], arrayOfFloat2[0], arrayOfFloat1[1], arrayOfFloat2[1], this.touchPaint);
                    }
                    return;
                }
                // The radius grows with pressure: pressure 0.5 gives 50 + 40 = 90 px.
                paramCanvas.drawCircle(arrayOfFloat1[j], arrayOfFloat2[j], 50.0F + 80.0F * arrayOfFloat3[j], this.touchPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent paramMotionEvent) {
        return this.gestureHandler.handleTouch(paramMotionEvent);
    }

    // GestureTarget
    @Override
    public Object findTarget(GestureHandler.PointerTracker paramPointerTracker) {
        return findCardAt(paramPointerTracker);
    }

    @Override
    public void onCardTouched(Object handle, GestureHandler.PointerTracker tracker) {
        onCardTouched((Card) handle, tracker);
    }

    /**
     * Always false, whatever the pointer or card.
     */
    public boolean allowsGesture(GestureHandler.PointerTracker paramPointerTracker, Card paramCard) {
        return false;
    }

    @Override
    public void applyTransform(Object handle, GestureHandler.TransformParams params) {
        applyTransform((Card) handle, params);
    }

    @Override
    public boolean allowsGesture(GestureHandler.PointerTracker tracker, Object target) {
        return allowsGesture(tracker, (Card) target);
    }

    @Override
    public boolean transformCard(Object handle, GestureHandler.TransformParams params, GestureHandler.PointerTracker tracker) {
        return transformCard((Card) handle, params, tracker);
    }

    public Card findCardAt(GestureHandler.PointerTracker paramPointerTracker) {
        float f1 = paramPointerTracker.getX();
        float f2 = paramPointerTracker.getY();
        // Searches from the end so the topmost drawn card wins. The cast holds because
        // addPhotoCard is the only way cards are created here.
        for (int i = -1 + this.cards.size(); ; i--) {
            if (i < 0) {
                return null;
            }
            PhotoCard localCard = (PhotoCard) this.cards.get(i);
            if (localCard.contains(f1, f2)) {
                return localCard;
            }
        }
    }

    public void onCardTouched(Card paramCard, GestureHandler.PointerTracker paramPointerTracker) {
        this.pointerTracker.copyFrom(paramPointerTracker);
        if (paramCard != null) {
            // Moving the touched card to the end draws it on top and makes it the first hit in
            // findCardAt.
            this.cards.remove(paramCard);
            this.cards.add(paramCard);
        }
        invalidate();
    }

    public void applyTransform(Card paramCard, GestureHandler.TransformParams paramTransformParams) {
        // Width and height are averaged into the single size used for uniform scaling.
        paramTransformParams.setValues(paramCard.getCenterX(), paramCard.getCenterY(), 0 == (0x2 & this.transformMode), (paramCard.getWidth() + paramCard.getHeight()) / 2.0F, 0 != (0x2 & this.transformMode), paramCard.getWidth(), paramCard.getHeight(), 0 != (0x1 & this.transformMode), paramCard.getRotation());
    }

    public boolean transformCard(Card paramCard, GestureHandler.TransformParams transform, GestureHandler.PointerTracker tracker) {
        this.pointerTracker.copyFrom(tracker);
        boolean changed = paramCard.applyParams(transform);
        // Redraws only when the card reports a change.
        if (changed) {
            invalidate();
        }
        return changed;
    }
}
