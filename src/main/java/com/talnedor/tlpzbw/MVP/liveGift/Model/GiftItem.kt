/*
 * Holds one gift from the list and draws it in a page grid cell: loadImage fills the cell's image
 * through Glide, and bindView writes the name, the price and the selection colours. The parser
 * fills the plain fields, while the caller sets isSelected and count. bindView must run again
 * after isSelected changes for the colours to follow.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Model

import android.content.Context
import android.support.v4.content.ContextCompat
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnedor.api.ApiModel
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.view.PageGridView.PageGridItem
import com.bumptech.glide.Glide
import java.io.Serializable

class GiftItem : ApiModel, PageGridItem, Serializable {

    var id: Int = 0
    var name: String = ""
    var cost: Double = 0.0
    var imageUrl: String = ""
    var cartoonUrl: String = ""
    /**
     * label joins name and id with no separator, so name "Rose" and id 7 give "Rose7".
     */
    override val label: String
        get() = name + id
    var isSelected: Boolean = false

    /**
     * 本地添加参数
     */
    var count: Int = 0

    /**
     * Does nothing when view is null; otherwise the image is cropped to fill the view and fades
     * in.
     */
    override fun loadImage(context: Context, view: ImageView?) {
        if (view != null) {
            Glide.with(context)
                .load(imageUrl)
                .centerCrop()
                .crossFade()
                .into(view)
        }
    }

    override fun bindView(view: View?) {
        view?.findViewById<TextView>(R.id.tv_item_name)?.text = name
        // cost is held in hundredths, so a cost of 1250 shows as "12.5￥"; the text is the Double's
        // default string form.
        view?.findViewById<TextView>(R.id.tv_price)?.text = (cost / 100.toDouble()).toString() + "￥"
        if (isSelected) {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.pink_FFECEC));
            view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ContextCompat.getColor(view.context, R.color.red));
        } else {
            view?.setBackgroundColor(ContextCompat.getColor(view.context, R.color.white));
            view?.findViewById<TextView>(R.id.tv_price)?.setTextColor(ContextCompat.getColor(view.context, R.color.black));
        }
    }
}
