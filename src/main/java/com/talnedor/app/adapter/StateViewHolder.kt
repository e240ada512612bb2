/*
 * Caches the state row's layouts, icon, texts and grade icon by id once, when the holder is
 * created, so binding code can update them directly. The inflated layout must contain all seven
 * ids.
 */
package com.talnedor.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnedor.tlpzbw.R

class StateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var stateLayout: LinearLayout = itemView.findViewById(R.id.stateLayout)
    private var actionLayout: LinearLayout = itemView.findViewById(R.id.actionLayout)
    var icon: ImageView = itemView.findViewById(R.id.iv_icon)
    var stateText: TextView = itemView.findViewById(R.id.tv_state)
    var starNameText: TextView = itemView.findViewById(R.id.tv_starName)
    var actionText: TextView = itemView.findViewById(R.id.tv_action)
    var gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)
}
