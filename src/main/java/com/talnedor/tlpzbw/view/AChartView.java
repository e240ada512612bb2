/*
 * Draws a horizontally scrollable line chart of Rating scores. setData computes pixel positions
 * after a one-second delay and writes them into each Rating's count field (x) and total field (y);
 * every draw method reads those fields back. onDraw layers the x labels, the smooth curves between
 * neighbours, the point circles and the score texts, and the first point gets a hollow dot, a red
 * dashed drop line and a boxed label. The view height and width are captured on the first size
 * change only, and valueToY depends on that height, so points computed before layout use a height
 * of 0. Horizontal drags scroll the view within 0 and maxScroll.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.WindowManager;
import android.widget.Scroller;

import com.talnedor.app.entity.Rating;
import com.talnedor.app.utils.CommonUtils;

import java.util.ArrayList;

public class AChartView extends View {
    private final String tag = "AChartView";
    private float lastTouchX;
    /**
     * The total horizontal scroll applied by drags, kept from 0 to maxScroll.
     */
    private int scrollOffset;
    private VelocityTracker velocityTracker;
    private Scroller scroller;
    private float leftMargin, rightMargin, topMargin, bottomMargin;//数据区域边界的避让空间
    private int itemSpacing;//数据之间的间距
    /**
     * True until the first size change, so the height and width keep the values from that first
     * layout.
     */
    private boolean sizeInitialized = true;
    private int viewHeight;//控件的高度
    private int viewWidth;//控件的宽度
    /**
     * Both bounds start from 0 in computePoints, so the vertical scale always includes 0.
     */
    private double maxValue;//当前数据的最大值
    private double minValue;//当前数据的最小值

    /**
     * Recomputed on every touch as content width minus view width. At density 2 with 5 points and
     * a 720px view: 110 + 110 + 180 * 4 - 720 = 220.
     */
    int maxScroll;

    private Context context;
    /**
     * The count and total fields of each Rating hold its pixel x and y after computePoints.
     */
    ArrayList<Rating> dataPoints = new ArrayList<Rating>();
    private DisplayMetrics displayMetrics;

    public AChartView(Context context) {
        this(context, null);
    }

    //初始化，大小的值，滑动路径...
    public AChartView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    //加载出图形的基础框架
    private void initView() {
        // The display density read here is what dpToPx scales by.
        displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        //左边留白 55dp
        leftMargin = dpToPx(55);
        rightMargin = dpToPx(55);
        bottomMargin = dpToPx(20);
        topMargin = dpToPx(40);

        itemSpacing = dpToPx(90);
        scroller = new Scroller(getContext());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Later draws paint over earlier ones, so the point circles cover the curve ends.
        drawXLabels(canvas);

        drawCurves(canvas);

        drawPoints(canvas);

        drawHighlightLabel(canvas);
    }

    private void drawDashLine(Canvas canvas, Rating nd) {
        // Dashes 1px long with 2px gaps.
        float[] pts = {1, 2};
        DashPathEffect effects = new DashPathEffect(pts, 1);

        Paint paint = new Paint();
        paint.reset(); // 重置
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.RED);
        paint.setAntiAlias(true);
        paint.setPathEffect(effects);

        Path linePath = new Path();
        // Runs from 5dp below the point down to topMargin + chartHeight + 10dp. Example: at density 2 with
        // viewHeight 400, chartHeight is 400 - 40 - 80 = 280, so the line ends at y = 380.
        linePath.moveTo(nd.count, nd.total + dpToPx(5));
        linePath.lineTo(nd.count, nd.total + (getchartHeight() + topMargin - nd.total) + dpToPx(10));
        canvas.drawPath(linePath, paint);
    }

    public void setData(final ArrayList<Rating> points) {
        // The Handler binds to the calling thread's Looper, so this must be called on a thread
        // that has one. The list passed in is updated in place and kept as the data.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dataPoints = computePoints(points);
                postInvalidate();
            }
        }, 1000);

    }

    //计算数据的个数，最大值，最小值等信息
    private ArrayList<Rating> computePoints(ArrayList<Rating> points) {
        // A null list leaves maxValue and minValue as they were and draws nothing.
        if (points == null)
            return new ArrayList<Rating>();
        // Scores 60 and 80 give min 0 and max 80, not 60 and 80.
        maxValue = 0;
        minValue = 0;

        //算出最大值和最小值刻度
        for (Rating point : points) {
            if (point.getScore() > maxValue) {
                maxValue = point.getScore();
            }

            if (point.getScore() < minValue) {
                minValue = point.getScore();
            }
        }

        //算出每条数据的横纵坐标
        for (int i = 0; i < points.size(); i++) {
            Rating point = points.get(i);
            // Point i sits at leftMargin + i * itemSpacing; at density 2, point 2 is at x = 110 +
            // 360 = 470.
            point.count = (int) (leftMargin + itemSpacing * i);
            point.total = valueToY(point.getScore());
        }
        return points;
    }

    //折线图可以绘制的区域高度
    private float getchartHeight() {
        return viewHeight - bottomMargin - topMargin;
    }

    //转换值(分数)到实际Chart View中的纵坐标(距离上边界的距离)
    private int valueToY(double score) {
        // Since both bounds start at 0, the range is zero only when every score is 0; those points
        // are placed at mid-height.
        if (maxValue - minValue == 0) {
            return (int) ((int) getchartHeight() / 2 + topMargin);
        }
        // The top of the chart maps to maxValue and the bottom to minValue. With topMargin 80,
        // chart height 280 and range 0 to 80, a score of 60 gives y = 80 + (280 - 210) = 150.
        return (int) (topMargin + (int) (getchartHeight() - getchartHeight() * (score - minValue) / (maxValue -
                minValue)));
    }

    //绘制每个点上方的分数文字，第一个点带红色背景框
    private void drawHighlightLabel(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.spToPx(getContext(), 14.0f));
        int i = 0;
        for (Rating point : dataPoints) {
            paint.setColor(Color.RED);
            // The first label is white because it sits on the red box drawn below.
            if (i == 0) {
                paint.setColor(Color.WHITE);
            }
            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            // The measured width is used to center the text on the point's x.
            paint.getTextBounds(point.getScoreText(), 0, String.valueOf(point.getScoreText()).length(), bounds);

            if (i == 0) {
                //第一个点的红色背景框
                Paint rect = new Paint();
                rect.setColor(Color.RED);
                rect.setStyle(Paint.Style.FILL);
                // The box reaches 5/6 of the text width to each side of x, and runs from 25dp plus
                // the text height above the point down to 15dp above it. A 60px-wide text gives a
                // box from x-50 to x+50.
                canvas.drawRect(point.getCount() - 5 * bounds.width() / 6, point.total - bounds.height() - dpToPx
                        (25), point.count + 5 *
                        bounds.width() / 6, point.total - dpToPx(15), rect);
            }

            // The baseline is 20dp above the point, inside the box's vertical span.
            canvas.drawText(point.getScoreText(), point.count - bounds.width() / 2, point.total - dpToPx(20),
                    paint);
            i++;
        }
    }

    //画每个点的圆圈
    private void drawPoints(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        int i = 0;
        for (; i < dataPoints.size(); ) {
            paint.setStrokeWidth(dpToPx(1));
            paint.setStyle(i == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
            Rating point = dataPoints.get(i);
            // The radius is 6 raw pixels, not dp. The first point gets a red ring, and the others
            // get filled red dots.
            canvas.drawCircle(point.count, point.total, 6, paint);
            if (i == 0) {
                //第一个白心点
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.WHITE);
                // A white fill of radius 5 inside the ring leaves a 1px red outline.
                canvas.drawCircle(point.count, point.total, 5, paint);
                //第一个点到x坐标线的红色虚线
                paint.setColor(Color.RED);
                // Drawn after the circle, starting 5dp below the point so the dot stays clear.
                drawDashLine(canvas, point);
            }
            i++;
        }
    }

    //X坐标轴的文字
    private void drawXLabels(Canvas canvas) {
        Paint paint = new Paint();
        paint.setStrokeWidth(3);
        paint.setAntiAlias(true);
        paint.setTextSize(CommonUtils.spToPx(getContext(), 14.0f));
        int i = 0;
        for (Rating point : dataPoints) {
            paint.setColor(Color.parseColor(i == 0 ? "#333333" : "#999999"));
            paint.setTextAlign(Paint.Align.LEFT);
            Rect bounds = new Rect();
            paint.getTextBounds("" + point.getAuthor(), 0, String.valueOf(point.getAuthor()).length(), bounds);
            // The baseline is the view's bottom edge, so the labels sit in the bottom margin.
            canvas.drawText("" + point.getAuthor(), point.count - bounds.width() / 2, viewHeight, paint);
            i++;
        }
    }

    //画 曲线
    private void drawCurves(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.parseColor("#f00000"));
        paint.setStrokeWidth(dpToPx(1));
        paint.setStyle(Paint.Style.STROKE);

        // N points give N-1 segments, so a single point draws no curve.
        for (int i = 0; i < dataPoints.size() - 1; i++) {
            Rating point1 = dataPoints.get(i);
            Rating point2 = dataPoints.get(i + 1);
            Rating p1_twd = new Rating();
            Rating p2_twd = new Rating();
            p1_twd.count = (point1.count + point2.count) / 2;
            p1_twd.total = point1.total;
            p2_twd.count = p1_twd.count;
            p2_twd.total = point2.total;
            Path path = new Path();
            path.moveTo(point1.count, point1.total);
            // Both control points sit at the midpoint x, at the starting and ending heights, so
            // each segment leaves and enters its points horizontally.
            path.cubicTo(p1_twd.count, p1_twd.total, p2_twd.count, p2_twd.total, point2.count,
                    point2.total);

            canvas.drawPath(path, paint);
        }
    }

    private int dpToPx(float dp) {
        // Rounds to the nearest pixel; 55dp at density 2.75 gives 151.25 + 0.5, truncated to 151.
        return (int) (dp * displayMetrics.density + 0.5f);
    }

    //当view的尺寸发生变化时调用
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e(tag, "onSizeChanged: ");
        if (sizeInitialized) {
            viewHeight = getHeight();
            viewWidth = getWidth();
            Log.e(tag, "onSizeChanged: " + viewHeight + "  width:" + viewWidth);
            sizeInitialized = false;
        }
    }

    //捕获屏幕的触摸
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Sends every event straight to onTouchEvent, so every touch is handled by this view's own
        // scrolling.
        return onTouchEvent(event);
    }

    //捕获手指对屏幕的触摸事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A press that starts on a screen edge is refused.
        if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0)
            return false;

        int action = event.getAction();
        if (velocityTracker == null)
            velocityTracker = VelocityTracker.obtain();
        velocityTracker.addMovement(event);
        VelocityTracker vt = velocityTracker;
        float x = event.getX();

        maxScroll = (int) (leftMargin + rightMargin + itemSpacing * (dataPoints.size() - 1)) - viewWidth;

        switch (action) {
            case MotionEvent.ACTION_CANCEL:
                break;
            case MotionEvent.ACTION_DOWN:
                if (!scroller.isFinished())
                    scroller.abortAnimation();

                lastTouchX = x;
                event.getPointerId(0);
                break;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left gives a positive delta that scrolls the content left. Going
                // from 300 to 280 gives a delta of 20.
                int deltaX = (int) (lastTouchX - x);
                lastTouchX = x;
                // A step that would go below 0 or past maxScroll is refused as a whole, but
                // lastTouchX has already moved on, so that distance is dropped rather than carried
                // into the next move.
                int newScrollOffset = scrollOffset + deltaX;

                if (newScrollOffset < 0)
                    return false;
                if (newScrollOffset > maxScroll)
                    return false;

                scrollOffset += deltaX;
                // scrollBy moves only the drawing; point coordinates stay in content space.
                scrollBy(deltaX, 0);

                break;
            case MotionEvent.ACTION_UP:
                // The tracker is released at the end of each gesture and obtained again on the
                // next touch.
                recycleTracker();
                break;
        }

        return true;
    }

    private void recycleTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    //判断滑动是否结束，如果没有结束，那么获取当前应该处于的点，并且滑动至该点，同时重写绘制图形
    public void computeScroll() {
        // While the scroller is still moving, the view jumps to its current position and requests
        // another frame, which repeats the call.
        if (scroller.computeScrollOffset()) {
            int oldx = getScrollX();
            scrollTo(scroller.getCurrX(), scroller.getCurrY());

            postInvalidate();
        }
    }
}
