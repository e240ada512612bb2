/*
 * Caches a channel row's role, channel and grade views by id once, when the holder is built, so
 * binding code can set them without looking them up again.
 */
package com.talnedor.app.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnedor.tlpzbw.R

/**
 * Each lookup expects the inflated layout to contain all six ids.
 */
class ChannelViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var channelLayout: RelativeLayout = itemView.findViewById(R.id.channelLayout)
    var roleLayout: LinearLayout = itemView.findViewById(R.id.roleLayout)
    var roleIcon: ImageView = itemView.findViewById(R.id.iv_roleIcon)
    var roleText: TextView = itemView.findViewById(R.id.tv_role)
    var channelText: TextView = itemView.findViewById(R.id.tv_channel)
    var gradeIcon: ImageView = itemView.findViewById(R.id.iv_grade)
}
