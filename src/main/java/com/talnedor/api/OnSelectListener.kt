/*
 * Callback with one method that receives a selected integer index.
 */
package com.talnedor.api

interface OnSelectListener {
    fun onIndexSelected(index: Int)
}
