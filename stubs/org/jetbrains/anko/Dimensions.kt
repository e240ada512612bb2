// Stand-in for Anko's dimension helpers (org.jetbrains.anko): dip values converted to pixels with
// the display density.
package org.jetbrains.anko

import android.content.Context

fun Context.dip(value: Int): Int = (value * resources.displayMetrics.density).toInt()

fun Context.dip(value: Float): Int = (value * resources.displayMetrics.density).toInt()
