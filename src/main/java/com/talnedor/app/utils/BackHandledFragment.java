package com.talnedor.app.utils;

import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments. A host that switches to this fragment may first set the tab index
 * and the type to show (-1 = none), then call onShown.
 */
public class BackHandledFragment extends Fragment {
    private int targetIndex = -1;
    private int targetType = -1;

    public int getTargetIndex() {
        return targetIndex;
    }

    public void setTargetIndex(int targetIndex) {
        this.targetIndex = targetIndex;
    }

    public int getTargetType() {
        return targetType;
    }

    public void setTargetType(int targetType) {
        this.targetType = targetType;
    }

    /**
     * Called by the host each time this fragment becomes the visible one.
     */
    public void onShown() {
    }

    public void refresh() {
    }

    /**
     * @return true when the fragment consumed the back key
     */
    public boolean onBackPressed() {
        return false;
    }
}
