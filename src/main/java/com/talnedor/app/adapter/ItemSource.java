/*
 * Declares a read-only list of string items with a current position.
 */
package com.talnedor.app.adapter;

public interface ItemSource {

    int getItemCount();
    int getCurrentItem();
    String getItem(int position);
}
