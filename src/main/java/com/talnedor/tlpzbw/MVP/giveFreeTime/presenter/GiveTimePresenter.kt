/*
 * Runs the give-free-time flow for one channel. giveTime sends the request through the model, and
 * a non-null result goes to handleResponse. handleResponse fills the user list adapter from the
 * "items" array and sets the adapter's listener. When an entity is picked, that listener first
 * points the shared DialogHelper listener at a loadGiveList call and then opens the dialog showing
 * the remaining surplus. A valid entry of 5 to 30 minutes sends loadGiveList. On status "0" the
 * code posts a "live_give_success" event and refreshes the view; any other status shows a notice.
 * The dialog and its listener live in the companion object, so every presenter shares one slot.
 */
package com.talnedor.tlpzbw.MVP.giveFreeTime.presenter

import android.app.Activity
import android.app.Dialog
import android.text.TextUtils
import android.view.Gravity
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.talnedor.app.entity.LiveChannel
import com.talnedor.app.entity.UserSummary
import com.talnedor.app.entity.UserProfile
import com.talnedor.api.ApiException
import com.talnedor.api.LiveUserResp
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.MVP.giveFreeTime.View.GiveTimeView
import com.talnedor.tlpzbw.MVP.giveFreeTime.model.GiveTimeApi
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.fragement.LiveChannelFragment
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import de.hdodenhof.circleimageview.CircleImageView
import java.util.ArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * Ties the give-time flow for one LiveChannel to its view and activity. Every callback checks
 * that the activity is not finishing before it touches the view.
 */
class GiveTimePresenter(val view: GiveTimeView, val activity: Activity,
                        private val livePreEntity: LiveChannel) {

    /**
     * Every request in this class goes through this model, which is bound to the channel of the
     * LiveChannel passed to the constructor.
     */
    private val model: GiveTimeApi = GiveTimeApi(this.livePreEntity.channel)
    /**
     * handleResponse adds rows to this adapter and replaces its click listener on each call.
     */
    val userListPresenter: UserListAdapter = UserListAdapter(activity)

    fun giveTime(uid: Int, number: Int, name: String) {
        model.giveTime(uid, number, name, object : ResultCallback<ParamRequest> {
            override fun onStart() {
                if ((activity != null) && !activity.isFinishing) {
                    view.showToast("")
                }
            }

            override fun onResult(code: Int, result: ParamRequest?) {
                if ((activity != null) && !activity.isFinishing) {
                    if (result != null) {
                        // The adapter and its listener are set up before the view shows the
                        // surplus, so the list can be tapped as soon as it appears.
                        handleResponse(result)
                        view.showSurplusTime(result)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                if ((activity != null) && !activity.isFinishing) {
                    view.showLoadError(e?.message ?: "")
                }
            }

        });
    }

    fun handleResponse(value: ParamRequest) {
        // The lambda captures this response, so a dialog opened from the list shows the surplus
        // from the most recent handleResponse call.
        userListPresenter.listener = LiveChannelFragment.AnchorListener { entity ->
            DialogHelper.listener = DialogHelper.OnTimeSelectedListener { time ->
                model.loadGiveList(entity.uid!!, time, object : ResultCallback<ParamRequest> {
                    override fun onStart() {
                        if ((activity != null) && !activity.isFinishing) {
                            view.showToast("")
                        }
                    }

                    override fun onResult(code: Int, result: ParamRequest?) {
                        if ((activity != null) && !activity.isFinishing) {

                            // The dialog is closed before the result is checked, so it closes on
                            // success, failure and a null result alike.
                            DialogHelper.dismiss()
                            if (result == null) {
                                view.showNotice("")
                            } else {
                                // Only a status equal to "0" counts as success. A missing or empty
                                // status goes to the else branch and shows the server message when
                                // there is one.
                                if (!TextUtils.isEmpty(result.getParam("status")) && result.getParam("status").equals("0")) {
                                    // The event carries the entity's uid in the age field and the
                                    // given minutes in the rank field, for subscribers of
                                    // "live_give_success".
                                    val dh: UserProfile = UserProfile()
                                    dh.age = entity.uid!!
                                    dh.rank = time
                                    dh.type = 14
                                    LiveEventBus.get().with("live_give_success", UserProfile::class.java).post(dh)

                                    view.onRefreshComplete()
                                } else {
                                    if (result.getParam("message") != null) {
                                        view.showNotice((result.getParam("message"))!!)
                                    } else {
                                        view.showNotice("")
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: ApiException?) {
                        if ((activity != null) && !activity.isFinishing) {
                            DialogHelper.dismiss()
                            view.showNotice(e?.message ?: "")
                        }
                    }

                })
            }
            // If the response has no surplus_give_time, the dialog shows "0" as the remaining
            // minutes.
            if (null == value.getParam("surplus_give_time")) {
                DialogHelper.show(activity, "0", entity)
            } else {
                DialogHelper.show(activity, value.getParam("surplus_give_time")!!, entity)
            }
        }
        if (value.getParam("items") != null) {
            // "items" must hold a JSON array string, because the org.json constructor throws
            // JSONException on any other text.
            val items = JSONArray(value.getParam("items"))
            val result: ArrayList<UserSummary> = ArrayList()
            for (i in 0..items.length()) {
                var item: JSONObject? = null
                // Entries that are not JSON objects are skipped, so they add no row.
                if (items.optJSONObject(i) != null) {
                    item = items.optJSONObject(i)
                    if (item != null) {
                        val user: UserSummary = UserSummary()
                        // The item's avatar, nickname and user_id are stored in the avatar,
                        // nickname and id fields.
                        user.avatar = (item.optString("avatar"))
                        user.nickname = (item.optString("nickname"))
                        // optInt returns 0 when user_id is missing or not numeric, and optString
                        // returns an empty string for a missing key.
                        user.id = (item.optInt("user_id"))
                        result.add(user)
                    }
                }
            }
            userListPresenter.addItems(result)
        }
    }

    // Shared dialog for choosing how many free minutes to give.
    companion object DialogHelper {
        /**
         * This listener is static and set by handleResponse just before show. The last presenter
         * to set it receives the next valid selection.
         */
        var listener: OnTimeSelectedListener? = null

        var dialog: Dialog? = null

        fun show(activity: Activity, msg: String, entity: LiveUserResp) {
            if (activity.isFinishing) {
                return
            }
            // Each call builds a new Dialog and puts it in the shared reference, replacing the
            // previous one.
            dialog = Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar)
            val window: Window? = dialog?.window
            val lp: WindowManager.LayoutParams? = window?.attributes
            lp?.dimAmount = 0.7f
            lp?.gravity = Gravity.CENTER
            lp?.height = WindowManager.LayoutParams.MATCH_PARENT
            lp?.width = WindowManager.LayoutParams.MATCH_PARENT
            lp?.x = 0
            lp?.y = 0
            window?.attributes = lp
            window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog?.setCanceledOnTouchOutside(true)
            dialog?.setContentView(R.layout.dialog_live_give_time)
            // The dialog being built is captured here, so the dismiss handler below can tell
            // whether it is still the current one.
            val shown = dialog
            dialog?.setOnDismissListener {
                CommonUtils.applyImmersiveMode(activity)
                // State is cleared only when the dismissed dialog is still the current one.
                // Closing an older dialog therefore does not wipe the listener of a newer one.
                if (dialog === shown) {
                    dialog = null
                    listener = null
                }
            }
            dialog?.findViewById<EditText>(R.id.edit_time)?.hint = "\u514d\u8d39\u65f6\u957f\u5269"+msg+"\u5206"
            dialog?.findViewById<TextView>(R.id.tv_name)?.text = entity.nickname ?: ""
            Glide.with(activity).load(entity.avatar).centerCrop().into(dialog?.findViewById<CircleImageView>(R.id.avatar)!!)
            dialog?.findViewById<TextView>(R.id.tv_give)?.setOnClickListener {
                // An empty field is ignored and gives no feedback.
                if (TextUtils.isEmpty(dialog?.findViewById<EditText>(R.id.edit_time)?.text.toString())) {
                    return@setOnClickListener
                }
                val text: String = dialog?.findViewById<EditText>(R.id.edit_time)?.text.toString()

                // Text that is not a number becomes 0 and is rejected by the range check. For
                // example "abc" and "4" show the toast, "5" and "30" are passed on, and "31" is
                // rejected.
                val time: Int = text.toIntOrNull() ?: 0

                if (time < 5 || time > 30) {
                    Toast.makeText(activity, "\u8d60\u9001\u65f6\u957f\u4e0d\u5c0f\u4e8e5\u5206\u949f\uff0c\u4e0d\u8d85\u8fc730\u5206\u949f", Toast.LENGTH_SHORT).show()
                } else {
                    // The dialog stays open here; loadGiveList's callbacks dismiss it when the
                    // request ends.
                    listener?.onTimeSelected(time)
                }
            }

            dialog?.findViewById<TextView>(R.id.tv_cancel)?.setOnClickListener {
                if (dialog?.isShowing!!) {
                    dialog?.dismiss()
                }
            }

            dialog?.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
                if (dialog?.isShowing!!) {
                    dialog?.dismiss()
                }
            }
            dialog?.show()
        }

        /**
         * Does nothing when no dialog is held.
         */
        fun dismiss() {
            dialog?.dismiss()
        }

        /**
         * Declared as a fun interface, so handleResponse can pass a lambda as the listener.
         */
        fun interface OnTimeSelectedListener {
            fun onTimeSelected(time: Int)
        }


    }

}
