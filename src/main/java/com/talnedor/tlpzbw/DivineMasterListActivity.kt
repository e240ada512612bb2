/*
 * Reuses the spread detail layout in list mode: the detail block and button are hidden, and a
 * MyListView of masters from the same fetchSpreadDetail response is shown. showDetail still fills
 * the hidden texts and image, then attaches a MasterAdapter over resp.masters. Each row shows the
 * master's nickname, order count, avatar and keyword tags. Rows are recycled through a
 * MasterHolder kept in the view's tag. Tapping a row starts HomepageActivity with the master's id
 * as "uid" and categoryKey as "r".
 */
package com.talnedor.tlpzbw

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.DivineDetailResp
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.UserSummary
import com.talnedor.tlpzbw.view.MyListView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.flexbox.FlexboxLayout
import com.gyf.barlibrary.ImmersionBar
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class DivineMasterListActivity : com.talnedor.tlpzbw.BaseActivity() {

    companion object {
        /**
         * Sent as the "r" extra by MasterClickListener; nested classes can read this private
         * companion value.
         */
        private val categoryKey = "gaojipaizhen"
    }

    /**
     * Comes from the "id" extra and defaults to 0. It is the id sent to fetchSpreadDetail.
     */
    private var masterId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()

        // Hidden views still exist in this layout, so the findViewById calls in showDetail find
        // them.
        setContentView(R.layout.activity_divine_detail)

        masterId = intent.getIntExtra("id", 0)

        initViews()
    }

    fun initViews() {
        findViewById<View>(R.id.ivBack).setOnClickListener {
            finishActivity()
        }

        // These are the opposite visibilities to the detail screen: only the master list shows.
        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.GONE
        findViewById<Button>(R.id.btn_cece).visibility = View.GONE
        findViewById<MyListView>(R.id.listMaster).visibility = View.VISIBLE

        loadDetail()
    }

    private fun loadDetail() {
        BirthdayApi.fetchSpreadDetail(masterId, object : ResultCallback<DivineDetailResp> {
            override fun onError(error: ApiException) {
                dismissLoading()
            }

            override fun onStart() {
                showLoadingDialog()
            }

            override fun onResult(code: Int, resp: DivineDetailResp?) {
                dismissLoading()

                // Skips binding when the response arrives after the activity began finishing.
                if (isFinishing) {
                    return
                }

                // A null response attaches no adapter, so the list stays empty.
                resp?.let {
                    showDetail(it)
                }
            }

        })
    }

    fun showDetail(resp: DivineDetailResp) {
        findViewById<TextView>(R.id.tvTitle).text = resp.title

        findViewById<TextView>(R.id.tvMethod).text = resp.method

        findViewById<TextView>(R.id.tvIntroduce).text = resp.introduce
        findViewById<TextView>(R.id.tvSubtitle).text = resp.subtitle

        findViewById<TextView>(R.id.tvContent).text = resp.content

        Glide.with(this).load(resp.icon).crossFade().into(findViewById<ImageView>(R.id.ivIcon))

        Glide.with(this).load(resp.image).asBitmap().into(MasterImageTarget(resp, this))

        // Each call replaces the adapter, which keeps the list reference it is given.
        findViewById<MyListView>(R.id.listMaster).adapter = MasterAdapter(this, resp.masters)
    }

    private fun openPreview(index: Int, images: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", index)//选中第几个图片 从0开始
        intent.putStringArrayListExtra("imgs", images)//传递的数据：图片
        startActivity(intent)
    }

    /**
     * Sizes ivImage exactly as the detail screen does. For a 400x1000 bitmap where dip(250) is
     * 750px, the height is 1000f/400*750 = 1875.
     */
    class MasterImageTarget(private val resp: DivineDetailResp, private val activity: DivineMasterListActivity) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            if (resource == null) {
                return
            }
            val originalWidth = resource.width
            val originalHeight = resource.height

            val linearParams = activity.findViewById<View>(R.id.ivImage).layoutParams as LinearLayout.LayoutParams

            // 250dp wide, height keeps the image's aspect ratio
            linearParams.width = activity.findViewById<View>(R.id.ivImage).context.dip(250)
            linearParams.height = (originalHeight.toFloat() / originalWidth * activity.findViewById<View>(R.id.ivImage).context.dip(250)).toInt()

            activity.findViewById<View>(R.id.ivImage).layoutParams = linearParams
            activity.findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)

            activity.findViewById<View>(R.id.ivImage).setOnClickListener {
                activity.openPreview(0, arrayListOf(resp.image))
            }
        }
    }

    /**
     * getCount is masters.size and each item id is its position, so ids follow list order.
     */
    class MasterAdapter(val mContext: Context, private val masters: ArrayList<UserSummary>) : BaseAdapter() {

        override fun getItem(position: Int): UserSummary {
            return getMaster(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount() = masters.size

        /**
         * A null convertView inflates a row and caches its child views in a MasterHolder stored as
         * the tag. Otherwise the recycled row's holder is reused, so every field below is rebound
         * because the row may still show another master.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: MasterHolder
            var view: View
            if (convertView == null) {
                holder = MasterHolder()
                view = View.inflate(mContext, R.layout.item_recomm_master, null)
                holder.container = view.findViewById(R.id.rlContainer)
                holder.avatar = view.findViewById(R.id.avatar)
                holder.nameView = view.findViewById(R.id.tvName)
                holder.orderCountView = view.findViewById(R.id.tvOrderCnt)
                holder.actionView = view.findViewById(R.id.tvAction)
                holder.keywordsLayout = view.findViewById(R.id.flKeys)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as MasterHolder
            }

            val master = getMaster(position)

            holder.nameView?.text = master.nickname

            // The count is embedded in fixed text; for orderCount 12 it reads 被咨询数：12单.
            holder.orderCountView?.text = "被咨询数：${master.orderCount}单"

            Glide.with(mContext).load(master.avatar).crossFade().into(holder.avatar)

            // addKeywordTags clears the layout first, so a recycled row does not keep the previous
            // master's tags.
            addKeywordTags(master.keywords, holder.keywordsLayout!!)

            // A fresh listener per bind captures the current master, so a recycled row opens the
            // right homepage.
            holder.container?.setOnClickListener(MasterClickListener(master, this, holder))

            return view
        }

        /**
         * Shared by getItem and getView; a position outside 0 until size throws from the list
         * access.
         */
        fun getMaster(position: Int) = masters[position]

        class MasterClickListener(private val info: UserSummary, private val adapter: MasterAdapter, private val holder: MasterHolder) : View.OnClickListener {
            override fun onClick(v: View?) {
                // Both extras are strings: "uid" is info.id converted to text, and "r" is
                // categoryKey.
                AnkoInternals.internalStartActivity(adapter.mContext, HomepageActivity::class.java, arrayOf("uid" to info.id.toString(), "r" to categoryKey))
            }
        }

        /**
         * Each keyword becomes a 12sp single-line gold TextView prefixed with "#", so "love" shows
         * as "#love".
         */
        private fun addKeywordTags(list: ArrayList<String>, layout: FlexboxLayout) {
            layout.removeAllViews()

            list.forEach { key ->
                val tEntry = TextView(mContext)
                tEntry.text = "#" + key
                tEntry.textSize = 12f
                tEntry.setSingleLine(true)
                tEntry.setTextColor(mContext.resources.getColor(R.color.yellow_gold))
                layout.addView(tEntry)
                // Read after addView, because the FlexboxLayout gives the new view its
                // LayoutParams then; before that they are unset.
                val layoutUserTall = tEntry.layoutParams as FlexboxLayout.LayoutParams

                // Spaces the tags 8dp apart vertically and 10dp apart horizontally.
                layoutUserTall.topMargin = tEntry.context.dip(8)
                layoutUserTall.rightMargin = tEntry.context.dip(10)
                tEntry.layoutParams = layoutUserTall
            }
        }

    }

    /**
     * Called by the back view's click listener.
     */
    fun finishActivity() {
        finish()
    }

    /**
     * Fields start null and are set once when a row is inflated, then reused while the row is
     * recycled.
     */
    class MasterHolder {
        var orderCountView: TextView? = null
        var actionView: TextView? = null
        var nameView: TextView? = null
        var keywordsLayout: FlexboxLayout? = null
        var avatar: CircleImageView? = null
        var container: RelativeLayout? = null
    }

}
