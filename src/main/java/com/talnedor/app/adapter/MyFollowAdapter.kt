/*
 * Binds Show records into rows of followed users, each with an avatar image, a name line ending in
 * a gender symbol, a wrapping row of coloured identity chips and an optional badge icon. The
 * adapter owns one private list: setItems replaces it and addItems appends to it, and both then
 * redraw every row. RecyclerView calls onCreateViewHolder and onBindViewHolder, which hand off to
 * inflateViewHolder and bindItem, and bindItem calls bindIdentities to rebuild the chips. Tapping
 * a row opens HomepageActivity with the item's rating as the "uid" extra, and tapping the badge
 * hands the genre string to CommonUtils.handleUrl.
 */
package com.talnedor.app.adapter

import android.app.Activity
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.aspsine.irecyclerview.IViewHolder
import com.talnedor.tlpzbw.HomepageActivity
import com.talnedor.tlpzbw.R
import com.talnedor.app.entity.MasterEntity
import com.talnedor.app.entity.Show
import com.talnedor.app.utils.CommonUtils
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.noober.background.drawable.DrawableCreator
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

class MyFollowAdapter(var activity: Activity) : RecyclerView.Adapter<MyFollowAdapter.MyFollowViewHolder>() {
    private val items = ArrayList<Show>()

    inner class MyFollowViewHolder(itemView: View) : IViewHolder(itemView) {
        val avatar: CircleImageView = itemView.findViewById(com.netease.nim.uikit.R.id.avatar)
        val nameView: TextView = itemView.findViewById(R.id.tvName)
        val identityLayout: FlexboxLayout = itemView.findViewById(R.id.identityLayout)
        val badgeIcon: ImageView = itemView.findViewById(R.id.ivLm)
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): MyFollowViewHolder {
        return inflateViewHolder(viewGroup, i)
    }

    override fun onBindViewHolder(holder: MyFollowViewHolder, i: Int) {
        bindItem(holder, i)
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not shown until setItems or addItems is called again.
     */
    fun setItems(items: java.util.ArrayList<Show>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun addItems(items: ArrayList<Show>) {
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): MyFollowViewHolder {
        val itemView = View.inflate(activity, R.layout.item_my_follow, null)
        return MyFollowViewHolder(itemView)
    }

    fun bindItem(holder: MyFollowViewHolder, i: Int) {
        val item = items[i]
        // The item's name field is the source Glide loads into the circular avatar.
        Glide.with(activity).load(item.name).crossFade().into(holder.avatar)
        val sb = StringBuilder()
        sb.append(item.slug).append(" ")
        // A year of exactly 1 gives ♂ and any other value gives ♀, so "Ann 2" ends as "Ann ♀".
        if (item.year != 1)
            sb.append("♀")
        else
            sb.append("♂")
        holder.nameView.text = sb.toString()
        if (item.items.size > 0) {
            holder.identityLayout.visibility = View.VISIBLE
            bindIdentities(holder, item.items)
        } else {
            holder.identityLayout.visibility = View.GONE
        }

        // The badge shows only for a non-empty genre, but its click listener is set either way.
        if(TextUtils.isEmpty(item.genre)){
            holder.badgeIcon.visibility = View.GONE
        } else {
            holder.badgeIcon.visibility =View.VISIBLE
        }
        holder.badgeIcon.setOnClickListener{
            CommonUtils.handleUrl(activity, item.genre)
        }

        // The rating is sent as a string under "uid", so a rating of 42 arrives as "42".
        holder.itemView.setOnClickListener {
            activity.startActivity<HomepageActivity>("uid" to item.rating.toString())
        }
    }

    private fun bindIdentities(myFollowViewHolder: MyFollowViewHolder, items: ArrayList<MasterEntity>) {
        // Recycled holders still hold the previous row's chips, so they are cleared before new
        // ones are added.
        myFollowViewHolder.identityLayout.removeAllViews()

        items.forEach {
            val textView = TextView(activity)
            myFollowViewHolder.identityLayout.addView(textView)
            // addView gives the TextView generated FlexboxLayout.LayoutParams, so this cast only
            // works after the view has been added.
            val lp = textView.layoutParams as FlexboxLayout.LayoutParams
            // Sizes are in dp: at density 2.0, dip(20) is 40 px of height and dip(5) is 10 px of
            // right margin.
            lp.height = textView.context.dip(20)
            lp.rightMargin = textView.context.dip(5)
            textView.setPadding(textView.context.dip(7), 0, textView.context.dip(7), 0)
            textView.gravity = Gravity.CENTER
            textView.textSize = 12f
            // Color.parseColor throws IllegalArgumentException for a colour string it cannot
            // parse, which would stop binding.
            textView.setTextColor(Color.parseColor(it.color))
            // Html.fromHtml renders the level in bold after the name.
            val str = "${it.name} <b>${it.level}</b>"
            textView.text = Html.fromHtml(str)
            textView.background = DrawableCreator.Builder().setCornersRadius(textView.context.dip(10).toFloat())
                    .setStrokeColor(Color.parseColor(it.color))
                    .setStrokeWidth(textView.context.dip(0.5f).toFloat())
                    .setSolidColor(activity.resources.getColor(R.color.transparent))
                    .build()
        }

    }

}
