/*
 * WebView that logs each vertical scroll offset and forwards the new horizontal and vertical
 * offsets to an optional OnWebScrollListener. This happens after the base class has handled the
 * change.
 */
package com.talnedor.tlpzbw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

public class mWebView extends WebView {
    OnWebScrollListener listener;
    public mWebView(Context context,AttributeSet set) {
        super(context,set);

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        Log.e("mWeb", "onScrollChanged: "+t );
        // Only the new offsets are passed on; the previous ones are dropped.
        if(listener!=null) listener.onScrolled(l,t);
    }

    public void setListener(OnWebScrollListener listener) {
        this.listener = listener;
    }

    public interface OnWebScrollListener{
        void onScrolled(int l, int t);
    }
}
