/*
 * Shows one spread's detail screen: the integer "id" extra is sent to
 * BirthdayApi.fetchSpreadDetail, and the response fills the title, method, introduction, subtitle
 * and content texts, an icon and a scaled image. The request callbacks show the loading dialog on
 * start and dismiss it on result or error. Only after a non-null response does the button get a
 * listener, which passes the cards, title, content and id on to TarotDivineGameActivity. Tapping
 * the loaded image opens ForumPreviewActivity on that single image.
 */
package com.talnedor.tlpzbw

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.DivineDetailResp
import com.talnedor.api.ResultCallback
import com.talnedor.tlpzbw.view.MyListView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import org.jetbrains.anko.dip
import java.io.Serializable

class DivineDetailActivity : BaseActivity() {

    /**
     * Read from the "id" extra before loadDetail runs; it is 0 when the extra is missing. It is
     * both the request id and the "cid" extra for the game screen.
     */
    private var divineId = 0
    companion object {
        private const val categoryKey = "gaojipaizhen"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs before setContentView so the layout is drawn under a transparent status bar.
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()

        setContentView(R.layout.activity_divine_detail)

        divineId = intent.getIntExtra("id", 0)

        initViews()
    }

    fun initViews() {
        findViewById<View>(R.id.ivBack).setOnClickListener {
            finishActivity()
        }

        // The layout also holds a master list, so this screen shows the detail block and button
        // and hides the list.
        findViewById<LinearLayout>(R.id.ll_detail).visibility = View.VISIBLE
        findViewById<Button>(R.id.btn_cece).visibility = View.VISIBLE
        findViewById<MyListView>(R.id.listMaster).visibility = View.GONE

        loadDetail()
    }

    private fun loadDetail() {
        BirthdayApi.fetchSpreadDetail(divineId, object : ResultCallback<DivineDetailResp> {
            override fun onError(error: ApiException) {
                dismissLoading()
            }

            override fun onStart() {
                showLoadingDialog()
            }

            override fun onResult(code: Int, resp: DivineDetailResp?) {
                dismissLoading()

                // The response can arrive after the user has left, so views are only touched while
                // the activity is not finishing.
                if (isFinishing) {
                    return
                }

                // A null response leaves the texts empty and the button without a listener, so
                // tapping it then does nothing.
                resp?.let {
                    showDetail(it)

                    findViewById<Button>(R.id.btn_cece).setOnClickListener {
                        val i = Intent(this@DivineDetailActivity, TarotDivineGameActivity::class.java)
                        // Title, content and cards are added only when non-null, while "cid" is
                        // always added.
                        if (resp.cards != null) {
                            i.putExtra("divine", resp.cards as Serializable)
                        }
                        if (resp.title != null) {
                            i.putExtra("title", resp.title)
                        }
                        i.putExtra("cid", divineId)
                        if (resp.content != null) {
                            i.putExtra("content", resp.content)
                        }
                        startActivity(i)
                    }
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

        // The icon goes straight into its view. The main image is decoded as a Bitmap into
        // DetailImageTarget so that its pixel size is known before the view is sized.
        Glide.with(this).load(resp.icon).crossFade().into(findViewById<ImageView>(R.id.ivIcon))

        Glide.with(this).load(resp.image).asBitmap().into(DetailImageTarget(resp, this))
    }

    /**
     * images holds the URLs to preview, and index selects the one shown first.
     */
    private fun openPreview(index: Int, images: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", index)//选中第几个图片 从0开始
        intent.putStringArrayListExtra("imgs", images)//传递的数据：图片
        startActivity(intent)
    }

    /**
     * Glide calls onResourceReady once the bitmap is decoded. The activity is held so that its
     * views can be resized and wired up.
     */
    class DetailImageTarget(private val resp: DivineDetailResp, private val activity: DivineDetailActivity) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            // Without a bitmap, ivImage keeps its layout size and gets no click listener.
            if (resource == null) {
                return
            }
            val originalWidth = resource.width
            val originalHeight = resource.height

            val linearParams = activity.findViewById<View>(R.id.ivImage).layoutParams as LinearLayout.LayoutParams

            // 250dp wide, height keeps the image's aspect ratio
            linearParams.width = activity.findViewById<View>(R.id.ivImage).context.dip(250)
            // The float division keeps the ratio. For an 800x600 bitmap where dip(250) is 500px,
            // the height is 600f/800*500 = 375; integer division would give 0.
            linearParams.height = (originalHeight.toFloat() / originalWidth * activity.findViewById<View>(R.id.ivImage).context.dip(250)).toInt()

            activity.findViewById<View>(R.id.ivImage).layoutParams = linearParams
            activity.findViewById<ImageView>(R.id.ivImage).setImageBitmap(resource)

            // The preview gets a one-item list, so position 0 is that image.
            activity.findViewById<View>(R.id.ivImage).setOnClickListener {
                activity.openPreview(0, arrayListOf(resp.image))
            }
        }
    }

    /**
     * Called by the back view's click listener.
     */
    fun finishActivity() {
        finish()
    }
}
