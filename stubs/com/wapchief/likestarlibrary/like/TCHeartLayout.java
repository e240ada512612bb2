// Stand-in for LikeStar's TCHeartLayout (com.wapchief.likestarlibrary): the live room's layer for
// floating hearts; the app only binds it as a view.
package com.wapchief.likestarlibrary.like;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class TCHeartLayout extends RelativeLayout {

    public TCHeartLayout(Context context) {
        super(context);
    }

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TCHeartLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
