/*
 * A WebView that can claim touches from its scrolling parent and hand them back when the page is
 * already at its top or bottom edge in the drag direction. onScrollChanged keeps the edge flags
 * current and passes them to optional DateFlag holders, and onTouchEvent checks them on each move.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.talnedor.app.entity.DateFlag;

public class mDetailWebView extends WebView {
    private boolean intercept = false;
    private boolean atTop = false;
    private boolean atBottom = false;
    private float lastTouchY = 0;
    private DateFlag bottomHolder;
    private DateFlag topHolder;
    public mDetailWebView(Context context) {
        super(context);
        initView();
    }

    public mDetailWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void setInterupt(boolean v) {
        intercept = v;
    }

    public void initView() {
        setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // With intercept set, every touch asks the parent not to intercept. Both branches
                // return false, so the WebView still handles the touch itself.
                if (intercept){
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return false;
                }
                else {
                    return false;
                }
            }

        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            // This setting is static, so in debuggable builds on API 19+ it enables debugging for
            // every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void setBottomHolder(DateFlag flag) {
        bottomHolder = flag;
    }

    public void setTopHolder(DateFlag flag) {
        topHolder = flag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = lastTouchY - ev.getY();
                lastTouchY = ev.getY();
                // A negative deltaY means the finger moves down, toward the top of the page. At
                // the matching edge the parent may intercept again, and the move is consumed
                // without reaching super, so the page does not scroll.
                if ((deltaY < 0 && atTop) || (deltaY > 0 && atBottom)){
                    getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        atTop = t == 0;
        // Content height is scaled to view pixels before comparing. The page counts as at the
        // bottom only when the remaining height exactly equals the view height.
        atBottom = (int) Math.floor(getContentHeight() * getScale()) - getScrollY() == getHeight();
        if (bottomHolder != null)
            bottomHolder.setChanged(atBottom);
        if (topHolder != null)
            topHolder.setChanged(atTop);
    }
}
