/*
 * Shows a seven-slot daily tarot check-in strip. The card list comes from BirthdayApi when the
 * screen is created, and again whenever the draw screen returns OK. showSignData builds the
 * headline card, the strip adapter and every click handler from that list, and it picks a signed
 * or unsigned layout from isSign. Sharing starts at the share button and goes through a storage
 * permission check; if the check fails, the card waits in pendingCard until a grant arrives in
 * onRequestPermissionsResult. A list of exactly seven cards can open a coupon dialog, and a notice
 * bar asks the user to enable notifications unless they closed it today.
 */
package com.talnedor.tlpzbw

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.TarotCard
import com.talnedor.api.ResultCallback
import com.talnedor.api.TarotListResp
import com.talnedor.tlpzbw.calendar.SolarDate
import com.talnedor.app.entity.ShareInfo
import com.talnedor.tlpzbw.service.MainActionService
import com.talnedor.app.utils.AppPrefs
import com.talnedor.app.utils.CommonUtils
import com.talnedor.app.utils.ShareImageBuilder
import com.talnedor.app.utils.ShareUtil
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.gyf.barlibrary.ImmersionBar
import org.jetbrains.anko.dip

class TarotSignActivity : BaseActivity() {

    /**
     * Request code for the draw screen, matched in onActivityResult. The storage permission
     * request also uses 1, but it comes back through the separate permission callback.
     */
    private val requestCode = 1
    private var signDay: Int = 0
    /**
     * True once today's card is drawn. It starts from the launching intent and is replaced by the
     * draw screen's result, so it decides which layout showSignData builds.
     */
    private var isSign: Boolean = false
    private var shareText: String? = null
    /**
     * Holds the card between a failed permission check and the later grant. It is cleared only
     * after a granted request resumes the share.
     */
    private var pendingCard: TarotCard? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarColor(R.color.transparent)
                .init()

        setContentView(R.layout.activity_tarot_sign)
        // Must run before loadSignData, because the layout the response builds depends on isSign.
        readIntentExtras()
        setupViews()
        loadSignData()
    }

    fun readIntentExtras() {
        signDay = intent.getIntExtra("signDay", 0)
        isSign = intent.getBooleanExtra("isSign", false)
    }

    fun setupViews() {
        setupNoticeBar()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        findViewById<RecyclerView>(R.id.listSign).layoutManager = layoutManager
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            closePage()
        }
        findViewById<TextView>(R.id.tv_go_task).setOnClickListener {
            startActivity(Intent(this, TaskCouponsActivity::class.java))
        }
    }

    private fun loadSignData() {
        BirthdayApi.fetchTarotSignLists(object : ResultCallback<TarotListResp> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onResult(statusCode: Int, resp: TarotListResp?) {
                dismissLoading()
                // The response can arrive after the page has closed, so nothing is touched then. A
                // null response leaves the screen as it is.
                if (!isFinishing && resp != null) {
                    showSignData(resp.items)
                }
            }

            override fun onError(exception: ApiException?) {
                dismissLoading()
                Toast.makeText(this@TarotSignActivity, exception!!.message!!, Toast.LENGTH_SHORT).show()
            }
        })
    }

    fun showSignData(items: ArrayList<TarotCard>) {
        // In the signed layout the first list entry is treated as today's card, and the share
        // button uses the same entry.
        if (isSign && items.size > 0) {
            findViewById<TextView>(R.id.tvGood).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.GONE
            val detail = items.first()
            val tarotImageView = findViewById<ImageView>(R.id.ivTarotCard)
            // Turns on the drawing cache so shareTarotImage can later copy the rendered card from
            // it.
            tarotImageView.isDrawingCacheEnabled = true
            com.bumptech.glide.Glide.with(this).load(detail.getUrl()).crossFade().into(findViewById<ImageView>(R.id.ivTarotCard))
            findViewById<TextView>(R.id.tvInfo).text = "牌面：${detail.getTitle()}    方位：${detail.getOrientationText()}"
            findViewById<TextView>(R.id.tvGood).text = "“ ${detail.getKey3()} ”"
            findViewById<ImageView>(R.id.ivTarotCard).setOnClickListener {
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, TarotDetailActivity::class.java, arrayOf<Pair<String, Any?>>("detail" to detail))
            }
        } else {
            findViewById<TextView>(R.id.tvGood).visibility = View.GONE
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo).text = "${SolarDate.today().toMonthDayString()} 未签"
        }
        // Only a list of exactly seven entries triggers the dialog, which CommonUtils.isFirstShow
        // gates further under its own key.
        if (items.size == 7) {
            showTicketDialog()
        }
        findViewById<RecyclerView>(R.id.listSign).adapter = TarotCardAdapter(this, items)
        // The streak shown is simply the list length, so three entries read as three consecutive
        // days.
        findViewById<TextView>(R.id.tvSignDay).text = "您已连续抽取${items.size}天，连续7天得免费提问券一张"
        findViewById<TextView>(R.id.tvGetTarot).setOnClickListener {
            // Started for a result with requestCode, so a successful draw re-reads isSign and
            // reloads the list.
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivityForResult(this, TarotGameActivity::class.java, requestCode, arrayOf<Pair<String, Any?>>())
        }
        findViewById<TextView>(R.id.ivShare).setOnClickListener {
            // Sharing needs both the signed state and at least one card. Otherwise only a hint is
            // shown.
            if (!isSign || items.isEmpty()) {
                Toast.makeText(this@TarotSignActivity, "请先抽取今日塔罗", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            startShare(items.first())
        }
    }

    private fun startShare(card: TarotCard) {
        // The bus event is posted before the permission check, so listeners receive it even when
        // the share itself is deferred.
        com.jeremyliao.liveeventbus.LiveEventBus
                .get()
                .with("start_tarot_share", String::class.java)
                .post("start_tarot_share")
        // Stored before the check so that onRequestPermissionsResult has a card to resume with.
        pendingCard = card
        if (CommonUtils.checkPermissions(this, 1, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            shareTarotImage(card)
        }
    }

    private fun shareTarotImage(firstCard: TarotCard) {
        // The service is started on every share attempt.
        startService(Intent(applicationContext, MainActionService::class.java))
        val shareUtil = ShareUtil()
        shareUtil.fetchShareContent(this, "tarot_sign", object : ShareUtil.ShareDataCallback {
            override fun onContentLoaded(entity: ShareInfo, types: ArrayList<String>) {
                if (isFinishing) {
                    return
                }
                val sharedCardView = findViewById<ImageView>(R.id.ivTarotCard)
                // Copies the cached card rendering right away, before the asynchronous image load
                // below.
                val bitmap = Bitmap.createBitmap(sharedCardView.drawingCache)
                // entity.summary is used as an image address to load; the summary is then
                // overwritten with the result of ShareImageBuilder.
                com.bumptech.glide.Glide.with(this@TarotSignActivity).load(entity.summary).into(object : com.bumptech.glide.request.target.SimpleTarget<GlideDrawable>() {
                    override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
                        if (isFinishing) {
                            return
                        }
                        shareText = ShareImageBuilder.buildTarotDetailImage(this@TarotSignActivity, bitmap, firstCard, resource)
                        entity.setSummary(shareText)
                        val shareChannelArray = shareUtil.parseShareTypeList(types)
                        // With one channel the share is sent straight to it; with several, a
                        // chooser is shown instead.
                        if (shareChannelArray.size == 1) {
                            val channel = shareUtil.createShareItem(shareChannelArray[0])
                            shareUtil.dispatchShare(channel, entity, this@TarotSignActivity)
                        } else {
                            shareUtil.showShareWithFunctions(this@TarotSignActivity, entity, shareChannelArray, null, null)
                        }
                    }
                })
            }

            override fun onContentError(errorStr: String) {
                if (isFinishing) {
                    return
                }
                showShortToast(errorStr)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1 matches the request code passed to CommonUtils.checkPermissions in startShare.
        if (requestCode == 1) {
            if (permissions != null && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE) {
                if (grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Shares only on a grant, then clears the card so it is not shared twice. On a
                    // denial the card stays until the next startShare replaces it.
                    pendingCard?.let { shareTarotImage(it) }
                    pendingCard = null
                }
            }
        }
    }

    private fun showTicketDialog() {
        if (CommonUtils.isFirstShow("show_tarotsignticket_dialog")) {
            // A full-screen translucent dialog with the background dimmed to 0.7.
            val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
            val p = dialog.window?.attributes
            p?.width = WindowManager.LayoutParams.MATCH_PARENT
            p?.height = WindowManager.LayoutParams.MATCH_PARENT
            p?.x = 0
            p?.y = 0
            p?.gravity = Gravity.CENTER
            p?.dimAmount = 0.7f
            p?.let { dialog.window?.attributes = it }
            dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog.setContentView(R.layout.dialog_ask_ticket)
            // Outside touches do not close it; only the close icon or the ask button does.
            dialog.setCanceledOnTouchOutside(false)
            dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener(DialogDismissListener(dialog))
            dialog.findViewById<TextView>(R.id.btnAsk).setOnClickListener {
                // Opens the main screen at position 0, then closes both the dialog and this page.
                openMainFrame()
                dialog.dismiss()
                closePage()
            }
            if (dialog.isShowing.not()) {
                dialog.show()
            }
        }
    }

    /**
     * A separate listener class that holds only the dialog it dismisses.
     */
    private class DialogDismissListener(private val dialog: Dialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }

    private fun openMainFrame() {
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, MainFrameActivity::class.java, arrayOf<Pair<String, Any?>>("position" to 0))
    }

    // 提醒栏：点击跳转应用详情设置，关闭后记录当前日期
    private fun setupNoticeBar() {
        // Today's date as an ISO string is compared with the stored dismissal date, so closing the
        // bar hides it for the rest of that day only.
        val dismissDate = SolarDate.today()
        if (CommonUtils.isNotificationEnabled(this) || dismissDate.toIsoString() == AppPrefs.getShowNotifiSetting()) {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener {
                // INVISIBLE hides the bar but keeps its space in the layout, unlike the GONE used
                // above.
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                openAppSettings()
            }
            findViewById<ImageView>(R.id.ivCloseNotice).setOnClickListener {
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                AppPrefs.setShowNotifiSetting(dismissDate.toIsoString())
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // GINGERBREAD and later open the app details screen. Older versions fall to the FROYO
        // branch, which names the settings component directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivity(intent)
    }

    fun closePage() = finish()

    /**
     * Always shows seven slots whatever the list size. Slots past the end of the list show a card
     * back.
     */
    class TarotCardAdapter(val context: Context, val items: ArrayList<TarotCard>) : RecyclerView.Adapter<CardViewHolder>() {
        override fun onBindViewHolder(holder: CardViewHolder, position: Int) {
            // Hides the connector line before the first slot and after the last slot.
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            if (position < items.size) {
                val card = items[position]
                com.bumptech.glide.Glide.with(context).load(card.getUrl()).crossFade().into(holder.cardImage)
                holder.dayText.text = "${position + 1}天"
                // The last slot, index 6, shows the coupon icon instead of a day label, whether it
                // is drawn or empty.
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }

                val centerLayour = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                // Drawn slots get a 20dp day marker; empty slots below shrink it to a 6dp dot.
                centerLayour.width = holder.dayText.context.dip(20)
                centerLayour.height = holder.dayText.context.dip(20)
                holder.dayText.layoutParams = centerLayour
            } else {
                holder.cardImage.setImageResource(R.drawable.icon_tarot_back)
                holder.dayText.text = ""
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }

                val centerLayour = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                centerLayour.width = holder.dayText.context.dip(6)
                centerLayour.height = holder.dayText.context.dip(6)
                holder.dayText.layoutParams = centerLayour
            }
            holder.cardImage.setOnClickListener {
                // Checks the position against the list, so with three cards a tap on slot 5 shows
                // the not-signed toast.
                if (position < items.size) {
                    org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, TarotDetailActivity::class.java, arrayOf<Pair<String, Any?>>("detail" to items[position]))
                } else {
                    Toast.makeText(context, "未签到", Toast.LENGTH_SHORT).show()
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CardViewHolder {
            // Inflated without a parent, so the item layout's own root layout parameters are not
            // applied.
            val view = View.inflate(context, R.layout.item_tarot_card, null)
            return CardViewHolder(view)
        }

        override fun getItemCount() = 7
    }

    class CardViewHolder(itemVivew: View) : RecyclerView.ViewHolder(itemVivew) {
        val cardImage: ImageView = itemVivew.findViewById(R.id.ivCard)
        val leftLine: View = itemVivew.findViewById(R.id.leftLine)
        val rightLine: View = itemVivew.findViewById(R.id.rightLine)
        val dayText: TextView = itemVivew.findViewById<TextView>(R.id.tvDay)
        val couponIcon: ImageView = itemVivew.findViewById(R.id.ivCoupon)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Needs both RESULT_OK and this screen's request code. With no data, isSign keeps its
        // value, but the list is still reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            data?.let {
                isSign = data.getBooleanExtra("isSign", false)
            }
            loadSignData()
        }
    }
}
