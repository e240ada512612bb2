/*
 * Adapter that shows UserSummary rows, each with an avatar loaded through Glide and a nickname.
 * Rows build up through addItems across pages and are emptied by clearItems, and both methods
 * redraw the whole list. Tapping a row's give button passes the listener a LiveUserResp built from
 * that row's id, avatar and nickname.
 */
package com.talnedor.tlpzbw.MVP.giveFreeTime.presenter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.talnedor.tlpzbw.R
import com.talnedor.api.LiveUserResp
import com.talnedor.app.entity.UserSummary
import com.talnedor.tlpzbw.fragement.LiveChannelFragment
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class UserListAdapter(private val activity: Activity) : RecyclerView.Adapter<UserListAdapter.ItemViewHolder>() {
    private val items = ArrayList<UserSummary>()
    var listener: LiveChannelFragment.AnchorListener?= null


    inner class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Skips binding while the activity is finishing, and for any position beyond the current list
     * size.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (activity == null || activity.isFinishing) {
            return
        }
        if (position >= items.size) {
            return
        }
        if (holder.itemView != null) {
            val user = items.get(position)
            Glide.with(activity).load(user.avatar).crossFade().centerCrop().into(holder.itemView.findViewById<CircleImageView>(R.id.civ_avatar))
            val tvName = holder.itemView.findViewById<TextView>(R.id.tv_name)
            tvName.text = user.nickname

            // The listener is read when the button is tapped, so it can be set after binding;
            // while it is null, taps do nothing.
            holder.itemView.findViewById<TextView>(R.id.tv_give).setOnClickListener {
                listener?.onAnchorSelected(LiveUserResp(uid = user.id, avatar =  user.avatar, nickname = user.nickname))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {

        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        return ItemViewHolder(
            LayoutInflater.from(activity).inflate(R.layout.item_give_list_layout, parent, false)
        )
    }

    fun addItems(list: ArrayList<UserSummary>) {
        items.addAll(list)
        notifyDataSetChanged()
    }

    fun clearItems() {
        items.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
