/*
 * Callback for the press and release of a PickerItem.
 */
package com.talnedor.tlpzbw.view;

public interface ItemActionListener {
 
    void onItemPressed(PickerItem item);
 
    void onItemReleased(PickerItem item);
}
