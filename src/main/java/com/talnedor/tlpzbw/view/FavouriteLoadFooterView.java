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

/**
 * Load-more footer of the IRecyclerView lists: empty (GONE), a spinner with "正在加载..."
 * (LOADING), "没有更多了" (THE_END) or "加载失败" (ERROR). More may be loaded only when it is
 * neither loading nor at the end.
 */
public class FavouriteLoadFooterView extends FrameLayout {
    private final LinearLayout content;
    private final ProgressBar progressBar;
    private final TextView textView;
    private LoadStatus status = LoadStatus.GONE;

    public FavouriteLoadFooterView(Context context) {
        this(context, null);
    }

    public FavouriteLoadFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        setMinimumHeight((int) (48 * density));
        content = new LinearLayout(context);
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
        setStatus(LoadStatus.GONE);
    }

    public LoadStatus getStatus() {
        return status;
    }

    public void setStatus(LoadStatus status) {
        this.status = status;
        content.setVisibility(status == LoadStatus.GONE ? INVISIBLE : VISIBLE);
        progressBar.setVisibility(status == LoadStatus.LOADING ? VISIBLE : GONE);
        switch (status) {
            case LOADING:
                textView.setText("正在加载...");
                break;
            case THE_END:
                textView.setText("没有更多了");
                break;
            case ERROR:
                textView.setText("加载失败");
                break;
            default:
                textView.setText("");
                break;
        }
    }

    public boolean canLoadMore() {
        return status == LoadStatus.GONE || status == LoadStatus.ERROR;
    }

    public enum LoadStatus {
        GONE, LOADING, THE_END, ERROR
    }
}
