// Stand-in for DanmakuFlameMaster (master.flame.danmaku): a View that draws danmaku items on its Canvas as
// time runs, scrolling ones across their line and fixed ones centred, each for its duration.
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuView extends View implements IDanmakuView {

    private static final long DEFAULT_DURATION = 3800;
    private static final int FPS_FRAMES = 30;

    /** An item on screen: its line, when it came on, and where it was last drawn. */
    private static class Shown {
        final BaseDanmaku item;
        final int line;
        final float top;
        final long shownAt;
        final long duration;
        Bitmap cache;
        float left;

        Shown(BaseDanmaku item, int line, float top, long shownAt, long duration) {
            this.item = item;
            this.line = line;
            this.top = top;
            this.shownAt = shownAt;
            this.duration = duration;
        }
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final AndroidDisplayer.DisplayerConfig mDisplayerConfig = new AndroidDisplayer.DisplayerConfig();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Danmakus mWaiting = new Danmakus();
    private final List<Shown> mShown = new ArrayList<Shown>();
    private final LinkedList<Long> mFrameTimes = new LinkedList<Long>();
    private final Paint mFpsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private DanmakuContext mContext;
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mOnDanmakuClickListener;
    private boolean mPrepared;
    private boolean mStarted;
    private boolean mShowFps;
    private boolean mDrawingCacheEnabled;
    private boolean mFinishedReported = true;
    private long mStartUptime;
    private long mTouchDownTime;
    private float mLineHeight;
    private float mGap;

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mDisplayerConfig.setDefaultTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        mGap = 8 * density;
        mFpsPaint.setColor(Color.RED);
        mFpsPaint.setTextSize(12 * density);
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        clearShown();
        mWaiting.getCollection().clear();
        mContext = config;
        mDisplayerConfig.apply(config);
        if (parser != null) {
            parser.setConfig(config);
            IDanmakus danmakus = parser.getDanmakus();
            if (danmakus != null) {
                for (BaseDanmaku item : danmakus.getCollection()) {
                    mWaiting.addItem(item);
                }
            }
        }
        mTimer.currMillisecond = 0;
        mPrepared = true;
        // Like the drawing thread, the view reports prepared after prepare has returned.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPrepared && mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        if (!mPrepared) {
            return;
        }
        mTimer.currMillisecond = 0;
        mStartUptime = SystemClock.uptimeMillis();
        mStarted = true;
        invalidate();
    }

    /** Stops drawing and clears the screen; prepare must run again before the next start. */
    @Override
    public void stop() {
        mStarted = false;
        mPrepared = false;
        mHandler.removeCallbacksAndMessages(null);
        clearShown();
        invalidate();
    }

    @Override
    public void release() {
        stop();
        mWaiting.getCollection().clear();
        mFrameTimes.clear();
    }

    /** Ignored until the view is prepared; with duplicate merging on, a text already waiting or shown is dropped. */
    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (!mPrepared || item == null) {
            return;
        }
        if (mContext != null && mContext.isDuplicateMergingEnabled && item.text != null && isDuplicate(item)) {
            return;
        }
        mWaiting.addItem(item);
        if (mStarted) {
            invalidate();
        }
    }

    private boolean isDuplicate(BaseDanmaku item) {
        String text = item.text.toString();
        for (Shown shown : mShown) {
            if (shown.item.text != null && text.equals(shown.item.text.toString())) {
                return true;
            }
        }
        for (BaseDanmaku waiting : mWaiting.getCollection()) {
            if (waiting.text != null && text.equals(waiting.text.toString())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public long getCurrentTime() {
        if (mStarted) {
            return SystemClock.uptimeMillis() - mStartUptime;
        }
        return mTimer.currMillisecond;
    }

    @Override
    public void showFPS(boolean show) {
        mShowFps = show;
    }

    /** When on, each item is drawn into a bitmap once and the bitmap is drawn every frame. */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        mDrawingCacheEnabled = enable;
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mOnDanmakuClickListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mStarted || mContext == null) {
            return;
        }
        long now = getCurrentTime();
        mTimer.update(now);
        if (mCallback != null) {
            mCallback.updateTimer(mTimer);
        }
        mDisplayerConfig.apply(mContext);
        int width = getWidth();
        int height = getHeight();

        Iterator<Shown> shownIt = mShown.iterator();
        while (shownIt.hasNext()) {
            Shown shown = shownIt.next();
            if (now - shown.shownAt >= shown.duration) {
                recycle(shown);
                shownIt.remove();
            }
        }

        Iterator<BaseDanmaku> waitingIt = mWaiting.getCollection().iterator();
        while (waitingIt.hasNext()) {
            BaseDanmaku item = waitingIt.next();
            if (item.getTime() > now) {
                break;
            }
            long duration = durationOf(item);
            if (now - item.getTime() >= duration) {
                // Its whole time passed before it found a line.
                waitingIt.remove();
                continue;
            }
            measure(item);
            int line = pickLine(item, now, width, height);
            if (line < 0) {
                continue;
            }
            waitingIt.remove();
            float top = item.getType() == BaseDanmaku.TYPE_FIX_BOTTOM
                    ? height - (line + 1) * mLineHeight : line * mLineHeight;
            Shown shown = new Shown(item, line, top, now, duration);
            if (mDrawingCacheEnabled && mContext.mCacheStuffer != null) {
                shown.cache = mContext.mCacheStuffer.buildCache(item, mDisplayerConfig);
            }
            shown.left = leftOf(shown, now, width);
            mShown.add(shown);
            mFinishedReported = false;
            if (mCallback != null) {
                mCallback.danmakuShown(item);
            }
        }

        for (Shown shown : mShown) {
            shown.left = leftOf(shown, now, width);
            if (shown.cache != null) {
                canvas.drawBitmap(shown.cache, shown.left, shown.top, null);
            } else if (mContext.mCacheStuffer != null) {
                mContext.mCacheStuffer.drawDanmaku(shown.item, canvas, shown.left, shown.top, mDisplayerConfig);
            } else {
                mDisplayerConfig.drawText(canvas, shown.item, shown.left, shown.top);
            }
        }

        if (mShown.isEmpty() && mWaiting.isEmpty() && !mFinishedReported) {
            mFinishedReported = true;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
        if (mShowFps) {
            drawFps(canvas, height);
        }
        if (!mShown.isEmpty() || !mWaiting.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private long durationOf(BaseDanmaku item) {
        long base = item.duration != null ? item.duration.value : DEFAULT_DURATION;
        return item.isScroll() ? (long) (base * mContext.scrollSpeedFactor) : base;
    }

    private void measure(BaseDanmaku item) {
        if (mContext.mCacheStuffer != null) {
            mContext.mCacheStuffer.measure(item, mDisplayerConfig);
        } else {
            mDisplayerConfig.measure(item);
        }
    }

    /**
     * The first line of the item's type that is empty or, for scrolling items, whose last item has fully
     * come in. With no such line the item overlaps the line whose last item is furthest along, unless its
     * type prevents overlapping: then -1, and it waits.
     */
    private int pickLine(BaseDanmaku item, long now, int width, int height) {
        mLineHeight = Math.max(mLineHeight, item.paintHeight + mGap / 2);
        int fit = mLineHeight > 0 && height > 0 ? Math.max(1, (int) (height / mLineHeight)) : 1;
        int max = mContext.getMaximumLines(item.getType());
        int lines = max > 0 ? Math.min(max, fit) : fit;
        int fallback = 0;
        float furthest = -1;
        for (int line = 0; line < lines; line++) {
            Shown last = lastOnLine(item.getType(), line);
            if (last == null) {
                return line;
            }
            if (item.isScroll()) {
                boolean cameIn = item.getType() == BaseDanmaku.TYPE_SCROLL_RL
                        ? last.left + last.item.paintWidth + mGap <= width
                        : last.left >= mGap;
                if (cameIn) {
                    return line;
                }
            }
            float progress = (now - last.shownAt) / (float) last.duration;
            if (progress > furthest) {
                furthest = progress;
                fallback = line;
            }
        }
        if (item.priority > 0 || !mContext.isPreventOverlapping(item.getType())) {
            return fallback;
        }
        return -1;
    }

    private Shown lastOnLine(int type, int line) {
        Shown last = null;
        for (Shown shown : mShown) {
            if (shown.item.getType() == type && shown.line == line) {
                last = shown;
            }
        }
        return last;
    }

    private float leftOf(Shown shown, long now, int width) {
        float progress = Math.min(1f, (now - shown.shownAt) / (float) shown.duration);
        float itemWidth = shown.item.paintWidth;
        switch (shown.item.getType()) {
            case BaseDanmaku.TYPE_SCROLL_RL:
                return width - progress * (width + itemWidth);
            case BaseDanmaku.TYPE_SCROLL_LR:
                return -itemWidth + progress * (width + itemWidth);
            default:
                return (width - itemWidth) / 2;
        }
    }

    private void drawFps(Canvas canvas, int height) {
        long frame = SystemClock.uptimeMillis();
        mFrameTimes.addLast(frame);
        if (mFrameTimes.size() > FPS_FRAMES) {
            mFrameTimes.removeFirst();
        }
        long span = frame - mFrameTimes.getFirst();
        float fps = span > 0 ? (mFrameTimes.size() - 1) * 1000f / span : 0;
        canvas.drawText(String.format(Locale.US, "fps %.2f", fps), mGap, height - mGap, mFpsPaint);
    }

    private void clearShown() {
        for (Shown shown : mShown) {
            recycle(shown);
        }
        mShown.clear();
        mFinishedReported = true;
    }

    private void recycle(Shown shown) {
        if (shown.cache != null) {
            shown.cache.recycle();
            shown.cache = null;
        }
    }

    /** A tap on items reports them (a long press as a long click); a tap elsewhere is a view click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOnDanmakuClickListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchDownTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_UP:
                Danmakus hits = new Danmakus();
                for (Shown shown : mShown) {
                    if (event.getX() >= shown.left && event.getX() <= shown.left + shown.item.paintWidth
                            && event.getY() >= shown.top && event.getY() <= shown.top + shown.item.paintHeight) {
                        hits.addItem(shown.item);
                    }
                }
                if (hits.isEmpty()) {
                    return mOnDanmakuClickListener.onViewClick(this);
                }
                if (event.getEventTime() - mTouchDownTime >= ViewConfiguration.getLongPressTimeout()) {
                    return mOnDanmakuClickListener.onDanmakuLongClick(hits);
                }
                return mOnDanmakuClickListener.onDanmakuClick(hits);
            default:
                return true;
        }
    }
}
