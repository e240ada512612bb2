package com.talnedor.tlpzbw.view.SegmentTabLayout;

/**
 * Told when a tab of a SegmentTabLayout is tapped: onTabSelect for a tab that was not current,
 * onTabReselect for the current one.
 */
public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
