package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aspsine.irecyclerview.RefreshTrigger;

/**
 * Pull-to-refresh header of the IRecyclerView lists: "下拉刷新" while pulled less than its
 * height, "释放刷新" beyond it, a spinner with "正在刷新..." while refreshing and "刷新完成" at
 * the end.
 */
public class FavouriteRefreshHeaderView extends FrameLayout implements RefreshTrigger {
    private final ProgressBar progressBar;
    private final TextView textView;
    private int headerHeight;

    public FavouriteRefreshHeaderView(Context context) {
        this(context, null);
    }

    public FavouriteRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (60 * density));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        progressBar = new ProgressBar(context);
        int size = (int) (20 * density);
        LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(size, size);
        plp.rightMargin = (int) (8 * density);
        content.addView(progressBar, plp);
        textView = new TextView(context);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        content.addView(textView);
        addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        onReset();
    }

    @Override
    public void onStart(boolean automatic, int headerHeight, int finalHeight) {
        this.headerHeight = headerHeight;
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }

    @Override
    public void onMove(boolean finished, boolean automatic, int moved) {
        if (finished) return;
        textView.setText(moved >= headerHeight ? "释放刷新" : "下拉刷新");
    }

    @Override
    public void onRefresh() {
        progressBar.setVisibility(VISIBLE);
        textView.setText("正在刷新...");
    }

    @Override
    public void onRelease() {
        textView.setText("正在刷新...");
    }

    @Override
    public void onComplete() {
        progressBar.setVisibility(GONE);
        textView.setText("刷新完成");
    }

    @Override
    public void onReset() {
        progressBar.setVisibility(GONE);
        textView.setText("下拉刷新");
    }
}
