/*
 * Custom View that keeps a list of Card objects, draws them in list order so the last one is on
 * top, and hands touches to a GestureHandler. The handler calls back through GestureTarget:
 * findTarget hit-tests top-down, onCardTouched brings the hit card to the front, applyTransform
 * fills TransformParams from the card's geometry and transformMode, and transformCard applies new
 * params and redraws. Both touch callbacks copy the pointer state into pointerTracker, which the
 * optional touch overlay draws. Adding or clearing cards relays out every card over a screen-sized
 * area taken from display metrics.
 */
package com.talnedor.tlpzbw.card;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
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
     * Bit 0x2 chooses which of the first two boolean arguments of setValues in applyTransform is
     * true (the one beside the mean size or the one beside width/height). Bit 0x1 sets the boolean
     * passed beside rotation; the default of 1 sets only bit 0x1.
     */
    private int transformMode = 1;
    /**
     * Last position given to addPhotoCard; addPhotoCardAtLastPosition reuses it, and layoutCards
     * uses it when there is a single card.
     */
    private int posX;
    private int posY;

    public CardPhotoView(Context context) {
        this(context, null);
    }

    public CardPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void addPhotoCard(String imagePath, int x, int y) {
        this.posX = x;
        this.posY = y;
        this.cards.add(new PhotoCard(imagePath, this.context.getResources()));
        // The redraw is only posted, so it runs after the layoutCards call below. With more than
        // one card, every add gives each card a new random position.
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

    private void init(Context context) {
        Resources resources = context.getResources();
        this.context = context;
        this.touchPaint.setColor(Color.YELLOW);
        this.touchPaint.setStrokeWidth(5.0F);
        this.touchPaint.setStyle(Paint.Style.STROKE);
        this.touchPaint.setAntiAlias(true);
        setBackgroundColor(context.getResources().getColor(R.color.app_background_color));
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Taken from the display rather than the view size. Landscape uses the longer side as
        // width; a 1080x1920 display in portrait gives width 1080 and height 1920.
        this.layoutWidth = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.max(metrics.widthPixels, metrics.heightPixels) : Math.min(metrics.widthPixels, metrics.heightPixels));
        this.layoutHeight = (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Math.min(metrics.widthPixels, metrics.heightPixels) : Math.max(metrics.widthPixels, metrics.heightPixels));
    }

    /**
     * One card goes to (posX, posY). Otherwise each centre is random within a 100-pixel margin;
     * e.g. layoutWidth 1080 gives x = r*880 + 100, in [100, 980).
     */
    public void layoutCards(Context context) {
        int i = this.cards.size();
        if (i == 1) {
            this.cards.get(0).layout(context, this.posX, this.posY);
        } else {
            for (int j = 0; j < i; j++) {
                Card card = this.cards.get(j);
                double d1 = Math.random();
                double d2 = this.layoutWidth - 200.0F;
                Double.isNaN(d2);
                double d3 = Math.random();
                double d4 = this.layoutHeight - 200.0F;
                Double.isNaN(d4);
                card.layout(context, (float) (d1 * d2) + 100.0F, (float) (d3 * d4) + 100.0F);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int i = this.cards.size();
        // Drawing in list order puts later cards over earlier ones; the touch overlay, if enabled,
        // is drawn over all of them.
        for (int j = 0; ; j++) {
            if (j >= i) {
                if (this.showTouches) {
                    drawTouches(canvas);
                }
                return;
            }
            this.cards.get(j).draw(canvas);
        }
    }

    private void drawTouches(Canvas canvas) {
        if (this.pointerTracker.hasPointers()) {
            float[] xs = this.pointerTracker.getXs();
            float[] ys = this.pointerTracker.getYs();
            float[] pressures = this.pointerTracker.getPressures();
            // Draws at most two pointers. Circle radius grows with pressure, e.g. pressure 0.5
            // gives 50 + 40 = 90, and two pointers are joined by a line.
            int i = Math.min(this.pointerTracker.getPointerCount(), 2);
            for (int j = 0; ; j++) {
                if (j >= i) {
                    if (i == 2) {
                        canvas.drawLine(xs[0], ys[0], xs[1], ys[1], this.touchPaint);
                    }
                    return;
                }
                canvas.drawCircle(xs[j], ys[j], 50.0F + 80.0F * pressures[j], this.touchPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureHandler.handleTouch(event);
    }

    // GestureTarget
    @Override
    public Object findTarget(GestureHandler.PointerTracker tracker) {
        return findCardAt(tracker);
    }

    @Override
    public void onCardTouched(Object handle, GestureHandler.PointerTracker tracker) {
        onCardTouched((Card) handle, tracker);
    }

    public boolean allowsGesture(GestureHandler.PointerTracker tracker, Card card) {
        // Returns false for every card and tracker.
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

    public Card findCardAt(GestureHandler.PointerTracker tracker) {
        float x = tracker.getX();
        float y = tracker.getY();
        // Scans from the end of the list, which is the top of the drawing, so the topmost card
        // containing the point wins. Returns null for an empty list or a miss.
        for (int i = -1 + this.cards.size(); ; i--) {
            if (i < 0) {
                return null;
            }
            PhotoCard card = (PhotoCard) this.cards.get(i);
            if (card.contains(x, y)) {
                return card;
            }
        }
    }

    public void onCardTouched(Card card, GestureHandler.PointerTracker tracker) {
        // Copied even when no card was hit, so the overlay tracks every touch.
        this.pointerTracker.copyFrom(tracker);
        if (card != null) {
            // Removing and re-adding moves the card to the end of the list, so it draws on top and
            // is found first by findCardAt.
            this.cards.remove(card);
            this.cards.add(card);
        }
        invalidate();
    }

    public void applyTransform(Card card, GestureHandler.TransformParams params) {
        params.setValues(card.getCenterX(), card.getCenterY(), 0 == (0x2 & this.transformMode), (card.getWidth() + card.getHeight()) / 2.0F, 0 != (0x2 & this.transformMode), card.getWidth(), card.getHeight(), 0 != (0x1 & this.transformMode), card.getRotation());
    }

    public boolean transformCard(Card card, GestureHandler.TransformParams transform, GestureHandler.PointerTracker tracker) {
        this.pointerTracker.copyFrom(tracker);
        // Redraws only if the card reports a change.
        boolean changed = card.applyParams(transform);
        if (changed) {
            invalidate();
        }
        return changed;
    }
}
