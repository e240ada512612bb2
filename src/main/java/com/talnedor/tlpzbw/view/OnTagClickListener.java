package com.talnedor.tlpzbw.view;

/**
 * Told which tag of an mTagView was tapped, with its position.
 */
public interface OnTagClickListener {
    void onTagClick(LabelStyle tag, int position);
}
