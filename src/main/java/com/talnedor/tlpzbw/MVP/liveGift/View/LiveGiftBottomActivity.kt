/*
 * Shows a bottom sheet where the user picks a gift from a paged grid and a quantity, then sends it
 * for the current live channel. The presenter loads the gifts into showGiftList, which keeps them
 * in giftList with one item marked selected. Quantity comes from the preset popup, the typed
 * number in the edit layout, or the last value in giftNum; each path ends in sendGiftNum.
 * sendGiftNum asks GiftRepository for an order and opens the pay screen. A successful payment
 * sends the selected gift back to the caller and closes this screen.
 */
package com.talnedor.tlpzbw.MVP.liveGift.View

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.LifecycleRegistry
import android.arch.lifecycle.Observer
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import com.talnedor.api.ApiException
import com.talnedor.api.ParamRequest
import com.talnedor.api.PartialList
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.LiveChannel
import com.talnedor.app.utils.CommonUtils
import com.talnedor.app.utils.KeyboardHeightWatcher
import com.talnedor.tlpzbw.BaseActivity
import com.talnedor.tlpzbw.InterlocutionPayDialogActivity
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftRepository
import com.talnedor.tlpzbw.MVP.liveGift.Presenter.GiftPresenter
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.view.PageGridView
import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.Serializable

class LiveGiftBottomActivity : BaseActivity(), LifecycleOwner, LiveGiftView {

    private var popupWindow: PopupWindow? = null
    private var liveEntity: LiveChannel? = null
    private var selectedGift: GiftItem? = null
    /**
     * True while the custom-number layout (rl_edit) is shown. The keyboard watcher sets it, and it
     * is cleared only when the keyboard hides while it is true.
     */
    private var editMode: Boolean = false
    /**
     * Last quantity sent, starting at 1. The tv_gift_do button reuses it.
     */
    private var giftNum = 1
    override fun getLifecycle(): Lifecycle = lifecycleRegistry
    /**
     * Returned by getLifecycle, so the LiveEventBus observer registered in onCreate is bound to
     * this registry.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_gifts_layout)
        // Forwarded to the pay screen as its "r" extra.
        source = intent.getStringExtra("r") ?: "liveGift"
        try {
            // A missing extra or a failed cast is swallowed and leaves liveEntity null, so
            // sendGiftNum then returns without sending.
            liveEntity = intent.getSerializableExtra("liveEntity") as LiveChannel
        } catch (e: Exception) {
        }
        // The loaded list arrives in showGiftList.
        presenter.loadGiftList()

        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener {
            try {
                showNumPopupWindow(it)
            } catch (ex: Exception) {
            }
        }
        // A tap anywhere on the window background closes the quantity popup.
        window.decorView.setOnClickListener {
            if (popupWindow?.isShowing == true) {
                popupWindow?.dismiss()
            }
        }
        //按下go按钮 输入具体份数数字
        findViewById<Button>(R.id.btn_go).setOnClickListener  {
            // Blank input is ignored, and non-numeric text such as "12a" makes toIntOrNull return
            // null so the click does nothing. Input "25" sends 25.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.trim().toString())) {
                return@setOnClickListener
            } else {
                sendGiftNum(findViewById<EditText>(R.id.edt_custom).text.trim().toString().toIntOrNull() ?: return@setOnClickListener)
            }
        }

        // Any keyboard height change switches to the edit layout. The normal layout comes back
        // only when the keyboard hides while editMode is still true.
        KeyboardHeightWatcher(this).setListener(object : KeyboardHeightWatcher.KeyboardListener {
            override fun onKeyboardHeightChanged(height: Int) {
                editMode = true
                findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            }

            override fun onKeyboardHidden() {
                if (editMode) {
                    editMode = false
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                }
            }
        })

        // The payload must also equal the key string, because onCloseSignal checks it before
        // finishing.
        LiveEventBus.get().with("live_gift_close_live", String::class.java)
                .observe(this, Observer {
                    onCloseSignal(it)
                })
    }

    fun isEditMode() = editMode

    fun setEditMode(edit: Boolean) {
        editMode = edit
    }

    fun getGiftNum(): Int = giftNum


    override fun onResume() {
        super.onResume()
        // Immersive mode is reapplied on every resume, and any failure is ignored.
        try {
            CommonUtils.applyImmersiveMode(this)
        } catch (ex: Exception) {
        }

    }

    /**
     * tv_custom's toast listener is replaced by giftClickListener a few lines later, because a
     * view keeps only its last click listener.
     */
    private fun bindPopupItems(popLayout: View) {
        popLayout.apply {
            findViewById<TextView>(R.id.tv_custom).setOnClickListener {
                showShortToast("去自定义页面")
            }
            findViewById<RelativeLayout>(R.id.ll_1000).setOnClickListener(giftClickListener)
            findViewById<RelativeLayout>(R.id.ll_100).setOnClickListener(giftClickListener)
            findViewById<RelativeLayout>(R.id.ll_10).setOnClickListener(giftClickListener)
            findViewById<RelativeLayout>(R.id.ll_1).setOnClickListener(giftClickListener)
            findViewById<RelativeLayout>(R.id.ll_66).setOnClickListener(giftClickListener)
            findViewById<TextView>(R.id.tv_custom).setOnClickListener(giftClickListener)
        }

    }

    /**
     * Maps each preset row id to its quantity. The custom entry opens the edit layout instead of
     * sending. The popup is dismissed after every branch.
     */
    private val giftClickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_1 -> {
                sendGiftNum(1)
            }
            R.id.ll_10 -> {
                sendGiftNum(10)
            }
            R.id.ll_66 -> {
                sendGiftNum(66)
            }
            R.id.ll_100 -> {
                sendGiftNum(100)
            }
            R.id.ll_1000 -> {
                sendGiftNum(1000)
            }
            R.id.tv_custom -> {
                showEditLayout()
            }
        }
        if (popupWindow?.isShowing!!) {
            popupWindow?.dismiss()
        }
    }

    private fun showEditLayout() {
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }

    /**
     * Item 0 is preselected, so a send without tapping the grid uses the first gift. The item
     * click clears every flag before marking the tapped item, which keeps at most one item
     * selected. It then resets the data to redraw the grid.
     */
    override fun showGiftList(value: PartialList<GiftItem>) {
        if (isFinishing) return
        dismissLoading()
        if (value.items != null) {
            value.items!!.let {
                if (it.size > 0) it[0].isSelected = true
                findViewById<PageGridView>(R.id.vp_grid_view).setData(it)
                try {
                    // If the cast fails, giftList keeps its previous contents (empty at first),
                    // and every send then returns early.
                    giftList = it as ArrayList<GiftItem>
                } catch (e: Exception) {
                }
                findViewById<PageGridView>(R.id.vp_grid_view).setOnItemClickListener(object : PageGridView.PageGridItemClickListener {
                    override fun onItemClick(position: Int) {
                        if (isFinishing) return
                        it.forEach { it.isSelected = false }
                        it[position].isSelected = true
                        try {
                            giftList = it as ArrayList<GiftItem>
                        } catch (e: Exception) {

                        }
                        findViewById<PageGridView>(R.id.vp_grid_view).setData(it)
                    }
                })
                findViewById<TextView>(R.id.tv_gift_do).setOnClickListener {
                    // Sends the last quantity used, which is 1 until another is chosen.
                    sendGiftNum(getGiftNum())
                }
            }
        }
    }

    override fun showMessage(msg: String) {
        if (isFinishing) return
        showShortToast(msg)
    }

    override fun hideLoading() {
        if (isFinishing) return
    }

    private var giftList = arrayListOf<GiftItem>()

    // 点击TextView弹出弹窗
    private fun showNumPopupWindow(anchor: View) {
        val popLayout = LayoutInflater.from(this).inflate(R.layout.live_gift_num_poup, null, false)
        if (popLayout != null) {
            popupWindow = PopupWindow(popLayout, CommonUtils.dipToPx(this, 150f), LinearLayout.LayoutParams.WRAP_CONTENT)
            popupWindow?.run {
                animationStyle = R.style.BottomPopAnim
                isOutsideTouchable = true
                bindPopupItems(popLayout)
                val location = IntArray(2)
                anchor.getLocationOnScreen(location)
                val xPos = location[0] - CommonUtils.dipToPx(this@LiveGiftBottomActivity, 75f) + anchor.layoutParams.width / 2f
                val yPos = location[1] - CommonUtils.dipToPx(this@LiveGiftBottomActivity, 250f)
                showAtLocation(anchor, Gravity.NO_GRAVITY, xPos.toInt(), yPos)
            }
        }
    }

    private val presenter = GiftPresenter(this, this)

    /**
     * Needs a loaded giftList and a liveEntity, otherwise it does nothing. The loop keeps the last
     * selected item. The quantity is stored on the gift and in giftNum, and the label shows it,
     * for example "10  >".
     */
    private fun sendGiftNum(num: Int) {
        if (giftList.size == 0 || liveEntity == null) return
        for (i in 0 until giftList.size) {
            if (giftList[i].isSelected) {
                selectedGift = giftList[i]
            }
        }
        if (selectedGift == null) return
        selectedGift!!.count = num
        giftNum = num
        findViewById<TextView>(R.id.tv_gift_num).text = "$num  >"
        // This local shadows the field. The request source is "main" when the channel is empty and
        // "live" otherwise.
        val source = if (TextUtils.isEmpty(liveEntity?.channel)) "main" else "live"
        val repository = GiftRepository()
        // broadcasterUid must be non-null here, or the `!!` throws before the request starts.
        repository.sendGift(selectedGift!!.id, num, liveEntity?.broadcasterUid!!, source, liveEntity?.channel, object : ResultCallback<ParamRequest> {
            override fun onStart() {
                if (isFinishing) return
                showLoadingDialog()
            }

            // A null response only sets RESULT_CANCELED; the screen stays open. A nonzero status
            // shows the server message, or a fallback message. Status 0 without an order_id also
            // cancels. Otherwise the order id is parsed as an Int and the pay screen opens.
            override fun onResult(statusCode: Int, data: ParamRequest?) {
                if (isFinishing) return
                dismissLoading()
                if (data == null) {
                    setResult(Activity.RESULT_CANCELED)
                }
                data?.run {
                    if (getParam("status")!!.toInt() != 0) {
                        showShortToast(getParam("msg") ?: "失败")
                        try {
                            CommonUtils.applyImmersiveMode(this@LiveGiftBottomActivity)
                        } catch (e: Exception) {
                        }
                    } else {
                        if (TextUtils.isEmpty(getParam("order_id"))) {
                            setResult(Activity.RESULT_CANCELED)
                            showShortToast(getParam("msg") ?: "失败")
                            try {
                                CommonUtils.applyImmersiveMode(this@LiveGiftBottomActivity)
                            } catch (e: Exception) {
                            }
                        } else {
                            val orderId = getParam("order_id")!!.toInt()
                            startPayActivity(orderId)
                        }

                    }
                }
            }

            override fun onError(err: ApiException?) {
                if (isFinishing) return
                dismissLoading()
                try {
                    CommonUtils.applyImmersiveMode(this@LiveGiftBottomActivity)
                } catch (e: Exception) {
                }
                showShortToast(err?.message)
            }
        })
    }

    private var source = "liveGift"

    /**
     * Request code 1 is the one onActivityResult matches. The order id is sent as a string extra.
     */
    private fun startPayActivity(orderId: Int) {
        val intent = Intent(this, InterlocutionPayDialogActivity::class.java)
        intent.putExtra("type", "gift")
        intent.putExtra("fromTarot", true)
        intent.putExtra("r", source)
        intent.putExtra("orderId", "$orderId")
        startActivityForResult(intent, 1)
    }


    /**
     * Only a true "payResult" extra returns the gift. Its cartoonUrl and the serialized gift go
     * back with RESULT_OK before finishing. Any other outcome leaves this screen open.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1 && data != null && data.getBooleanExtra("payResult", false) && selectedGift != null) {
            val resultIntent = Intent()
            resultIntent.putExtra("gift_url", selectedGift!!.cartoonUrl)
            resultIntent.putExtra("liveGiftBean", selectedGift as Serializable)
            setResult(Activity.RESULT_OK, resultIntent)
            finish()
        }
    }

    private fun onCloseSignal(signal: String?) {
        if (signal != null && signal == "live_gift_close_live" && !isFinishing) {
            finish()
        }
    }

    /**
     * Dismissing the popup here keeps it from staying attached to this activity's window after
     * destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }
}
