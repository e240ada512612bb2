/*
 * Binds at most five followed entries as rows with an avatar, a name and an optional link label.
 * Holders are recycled across positions, so each bind first resets the margins and the more label
 * and then applies the edge insets. The last shown row offers the more label, which opens
 * AccompanyFollowActivity, only when entries were cut off. Tapping an avatar opens
 * HomepageActivity with a uid.
 */
package com.talnedor.app.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnedor.tlpzbw.AccompanyFollowActivity
import com.talnedor.tlpzbw.HomepageActivity
import com.talnedor.tlpzbw.R
import com.talnedor.app.entity.Show
import com.talnedor.app.utils.CommonUtils
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class MasterFollowAdapter(val context: Activity, private val items: ArrayList<Show>) : RecyclerView.Adapter<MasterFollowAdapter.MasterViewHolder>() {
    private val maxShown = 5  // 最大的显示量

    /**
     * With 8 items this returns 5, so items 5 to 7 are never bound.
     */
    override fun getItemCount(): Int {
        return if (items.size > maxShown) maxShown else items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MasterViewHolder {
        val view = View.inflate(context, R.layout.item_master_follow, null)
        return MasterViewHolder(view)
    }

    override fun onBindViewHolder(holder: MasterViewHolder, position: Int) {
        // The params are changed in place and reused, so the right margin and the more label are
        // reset first; otherwise a holder recycled from the last row would keep its 25dp right
        // inset.
        val lp = holder.masterLayout.layoutParams as LinearLayout.LayoutParams
        lp.rightMargin = holder.defaultRightMargin
        holder.moreText.visibility = View.GONE
        // Only the first row gets the 25dp left inset. With a single row this branch wins, so that
        // row gets no 25dp right inset and moreText stays hidden.
        if (position == 0) {
            lp.leftMargin = holder.itemView.context.dip(25)
        } else if (position == itemCount - 1) {
            lp.leftMargin = holder.itemView.context.dip(10)
            lp.rightMargin = holder.itemView.context.dip(25)
            // Uses the full list size, not itemCount, so the label appears only when entries were
            // cut off, e.g. 6 items with 5 shown.
            if (items.size > maxShown) {
                holder.moreText.visibility = View.VISIBLE
                holder.moreText.setOnClickListener {
                    context.startActivity<AccompanyFollowActivity>()
                }
            } else {
                holder.moreText.visibility = View.GONE
            }
        } else {
            lp.leftMargin = holder.itemView.context.dip(10)
        }
        holder.masterLayout.layoutParams = lp

        // position is always below itemCount, which never exceeds items.size.
        val item = items[position]
        holder.nameView.text = item.slug.toString()
        Glide.with(context).load(item.name.toString()).dontAnimate().into(holder.avatar)
        // Both views are set either way, because a recycled holder may still be hidden from an
        // earlier item.
        if (TextUtils.isEmpty(item.genre)) {
            holder.lmText.visibility = View.GONE
            holder.ringLayout.visibility = View.GONE
        } else {
            holder.lmText.visibility = View.VISIBLE
            holder.ringLayout.visibility = View.VISIBLE
        }

        holder.avatar.setOnClickListener {
            context.startActivity<HomepageActivity>("uid" to item.rating.toString())
        }
        holder.lmText.setOnClickListener {
            CommonUtils.handleUrl(context, item.genre)
        }
    }

    inner class MasterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val masterLayout: LinearLayout = itemView.findViewById(R.id.masterLayout)
        /**
         * Read once at construction, before any bind changes the params, so it holds the layout's
         * own right margin for later binds to restore.
         */
        val defaultRightMargin = (masterLayout.layoutParams as LinearLayout.LayoutParams).rightMargin
        val ringLayout: RelativeLayout = itemView.findViewById(R.id.ringLayout)
        val avatar: CircleImageView = itemView.findViewById(com.netease.nim.uikit.R.id.avatar)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val lmText: TextView = itemView.findViewById(R.id.tvLm)
        val moreText: TextView = itemView.findViewById(R.id.tvMore)
    }
}
