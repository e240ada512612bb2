package com.talnedor.tlpzbw.view;

import android.content.res.TypedArray;
import android.view.View;

/**
 * Interface to be able to style any view with a custom set of attributes.
 */
public interface StyleApplier<T extends View> {

    /**
     * Applies the given attributes to the View.
     *
     * @param a Attribute set to apply to a view.
     */
    void applyAttributes(TypedArray a);

}
