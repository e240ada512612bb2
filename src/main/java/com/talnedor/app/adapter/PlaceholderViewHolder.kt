/*
 * Wraps an inflated row view without caching any child views or adding behaviour.
 */
package com.talnedor.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.View

class PlaceholderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
