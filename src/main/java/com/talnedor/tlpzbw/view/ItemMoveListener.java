/*
 * Callback reporting a PickerItem moved from one position to a target position.
 */
package com.talnedor.tlpzbw.view;

public interface ItemMoveListener {
 
    void onItemMoved(PickerItem item, int currentPosition, int targetPosition);
 
}
