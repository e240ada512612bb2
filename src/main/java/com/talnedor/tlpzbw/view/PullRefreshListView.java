package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with a pull-down header. Pulled at the top past the header height and released, it
 * shows "正在刷新..." and calls the refresh listener; onRefreshComplete folds the header away.
 * Scroll events still reach the listener given to setScrollListener.
 */
public class PullRefreshListView extends ListView implements AbsListView.OnScrollListener {
    private static final int STATE_DONE = 0;
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_REFRESHING = 3;

    private TextView header;
    private int headerHeight;
    private int state = STATE_DONE;
    private float startY = -1;
    private OnRefreshListener refreshListener;
    private OnScrollListener scrollListener;

    public PullRefreshListView(Context context) {
        super(context);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setTextColor(0xff999999);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header, null, false);
        super.setOnScrollListener(this);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setScrollListener(OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * Shows the header as refreshing and calls the listener, as if the user had pulled.
     */
    public void startRefresh() {
        setState(STATE_REFRESHING);
        if (refreshListener != null) refreshListener.onRefresh();
    }

    public void onRefreshComplete() {
        setState(STATE_DONE);
    }

    private void setState(int state) {
        this.state = state;
        switch (state) {
            case STATE_PULL:
                header.setText("下拉刷新");
                break;
            case STATE_RELEASE:
                header.setText("松开刷新");
                break;
            case STATE_REFRESHING:
                header.setText("正在刷新...");
                header.setPadding(0, 0, 0, 0);
                break;
            default:
                header.setText("");
                header.setPadding(0, -headerHeight, 0, 0);
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (state != STATE_REFRESHING) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (startY < 0 && getFirstVisiblePosition() == 0) startY = ev.getY();
                    if (startY >= 0) {
                        int pulled = (int) ((ev.getY() - startY) / 2);
                        if (pulled > 0) {
                            setState(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
                            header.setPadding(0, pulled - headerHeight, 0, 0);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (state == STATE_RELEASE) {
                        startRefresh();
                    } else if (state == STATE_PULL) {
                        setState(STATE_DONE);
                    }
                    startY = -1;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) scrollListener.onScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
