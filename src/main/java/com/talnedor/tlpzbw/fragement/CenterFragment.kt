/*
 * Builds the user's personal center screen, with profile, daily tarot status, a horizontal list of
 * followed people, a coupon badge and click targets that open other activities. onActivityCreated
 * registers for EventBus events, wires the views and then calls loadData. loadData starts four
 * separate requests whose callbacks update their own parts of the view. Every callback first
 * checks that the activity and view still exist before touching widgets. The tarot request chain
 * stores its result in tarotProgress, which the tarot click handler reads to decide which activity
 * to open.
 */
package com.talnedor.tlpzbw.fragement

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ItemPage
import com.talnedor.api.ParamRequest
import com.talnedor.api.TarotCard
import com.talnedor.api.LiveUserResp
import com.talnedor.api.ResultCallback
import com.talnedor.tlpzbw.api.parser.CouponList
import com.talnedor.app.adapter.MasterFollowAdapter
import com.talnedor.app.datasource.TokenManager
import com.talnedor.app.entity.AuthToken
import com.talnedor.app.entity.EntityHelper
import com.talnedor.app.utils.AppPrefs
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.AccompanyHistoryActivity
import com.talnedor.tlpzbw.CenterAskOtherActivity
import com.talnedor.tlpzbw.HomepageActivity
import com.talnedor.tlpzbw.MyApplication
import com.talnedor.tlpzbw.MySettingActivity
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.TarotDetailActivity
import com.talnedor.tlpzbw.TarotGameActivity
import com.talnedor.tlpzbw.TaskCouponsActivity
import com.talnedor.tlpzbw.WalletActivity
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

class CenterFragment : BaseHomeFragment() {
    companion object {
        @JvmStatic
        fun create(): CenterFragment {
            return CenterFragment()
        }
    }

    /**
     * Stays null until fetchTarotDetail succeeds, and it is assigned nowhere else in this class.
     * While it is null, tapping the tarot row opens TarotGameActivity, otherwise
     * TarotDetailActivity.
     */
    private var tarotProgress: TarotCard? = null

    @Subscribe
    fun onEvent(event: ParamRequest?) {
        // Events can arrive before the view is inflated or after it is torn down, and the view!!
        // calls below would throw in either case.
        if (view == null) return
        // For REDDOT_MYCONSULT the dot mirrors notice count 13, so a count of 0 hides it and any
        // other value shows it. For BE_ANSWERED the dot is shown without checking the count.
        if (event != null && event.body == "REDDOT_MYCONSULT") {
            val showDot = MyApplication.getInstance().getNoticeCount(13) != 0
            view!!.findViewById<View>(R.id.askDot).visibility = if (showDot) View.VISIBLE else View.GONE
        } else if (EntityHelper.nameEquals(event, "BE_ANSWERED")) {
            view!!.findViewById<View>(R.id.askDot).visibility = View.VISIBLE
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_center, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Any exception from registering is swallowed, and the views are still set up and loaded.
        // onDestroy unregisters in the same way.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) { }
        // setupViews has to run first, because it gives listFollow its layout manager before
        // loadFollowList can attach an adapter.
        setupViews()
        loadData()
    }

    /**
     * Runs the base behaviour and then repeats all four loads so the screen reflects the new
     * signed-in state.
     */
    override fun markSigned() {
        super.markSigned()
        loadData()
    }

    fun setupViews() {
        // If the fragment is detached or its activity is finishing, no listeners are attached and
        // the coupon dot is left as inflated.
        val activity = activity ?: return
        if (activity.isFinishing) return
        // The followed list scrolls sideways, not as a vertical list.
        var layoutManager = LinearLayoutManager(activity)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        view!!.findViewById<RecyclerView>(R.id.listFollow).layoutManager = layoutManager

        view!!.findViewById<LinearLayout>(R.id.myAskLayout).setOnClickListener {
            // Clears notice 13 and hides askDot, so a later REDDOT_MYCONSULT event sees a zero
            // count and keeps the dot hidden.
            MyApplication.getInstance().clearNotice(13)
            var it = Intent(activity, CenterAskOtherActivity::class.java)
            activity.startActivity(it)
            view!!.findViewById<View>(R.id.askDot).visibility = View.GONE
        }
        view!!.findViewById<LinearLayout>(R.id.tarotItemLayout).setOnClickListener {
            if (tarotProgress == null) {
                activity.startActivity<TarotGameActivity>()
            } else {
                activity.startActivity<TarotDetailActivity>()
            }
        }
        view!!.findViewById<LinearLayout>(R.id.walletLayout).setOnClickListener {
            activity.startActivity<WalletActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.lmHistoryLayout).setOnClickListener {
            activity.startActivity<AccompanyHistoryActivity>()
        }
        view!!.findViewById<LinearLayout>(R.id.settingLayout).setOnClickListener {
            activity.startActivity<MySettingActivity>()
        }
        view!!.findViewById<CircleImageView>(R.id.avatars).setOnClickListener {
            activity.startActivity<HomepageActivity>()
        }
        // The click can happen long after setup, so the activity is read again and checked before
        // starting TaskCouponsActivity.
        view!!.findViewById<RelativeLayout>(R.id.ll_coupon).setOnClickListener {
            val activity = this@CenterFragment.activity ?: return@setOnClickListener
            if (activity.isFinishing) return@setOnClickListener
            startActivity(Intent(activity, TaskCouponsActivity::class.java))
            // Undoes the red-dot styling that loadCouponStatus may have applied, by restoring
            // wrap-content size, the text label and no background.
            view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            view!!.findViewById<TextView>(R.id.v_coupon).text = "来抢免费提问券"
            view!!.findViewById<TextView>(R.id.v_coupon).setBackgroundResource(0)
            view!!.findViewById<View>(R.id.couponDot).visibility = View.GONE
            // Stores the flag that the check at the end of setupViews reads, so couponDot is not
            // shown again on later setups.
            AppPrefs.markLiveGiven()
        }

        if (!AppPrefs.isLiveGiven()) {
            view!!.findViewById<View>(R.id.couponDot).visibility = View.VISIBLE
        }
    }

    /**
     * The four requests are independent and not ordered, so their callbacks may update the screen
     * in any order.
     */
    fun loadData() {
        loadUserInfo()
        loadTarotStatus()
        loadFollowList()
        loadCouponStatus()
    }

    private fun loadCouponStatus() {
        // Only the first coupon in the returned list is examined below.
        BirthdayApi.fetchCoupons(0, 1, 0, "", object : ResultCallback<CouponList> {
            override fun onStart() {
            }

            override fun onResult(errno: Int, data: CouponList?) {
                // The response can arrive after the fragment has left its activity or lost its
                // view, so both are checked before the view!! calls below.
                val activity = activity ?: return
                if (activity.isFinishing || view == null || data == null || data.coupons == null) return
                if (data.coupons.size > 0) {
                    val coupon = data.coupons[0]
                    if (coupon != null) {
                        // The dot is shown only when the newest coupon's couponId differs from the
                        // stored tarot coupon id; a matching id falls through to the plain label.
                        if (coupon.couponId != AppPrefs.getTarotCouponId()) {
                            // Turns v_coupon into a 10 dp red circle with no text. The return
                            // skips the label reset that follows.
                            view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.width = CommonUtils.dipToPx(activity, 10F)
                            view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.height = CommonUtils.dipToPx(activity, 10F)
                            view!!.findViewById<TextView>(R.id.v_coupon).text = ""
                            view!!.findViewById<TextView>(R.id.v_coupon).background = ContextCompat.getDrawable(activity, R.drawable.circle_red_dot)
                            return
                        }
                    }
                }
                // Reached when the list is empty, its first entry is null, or the first couponId
                // matches the stored id. In each case v_coupon is shown as the plain text label.
                view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view!!.findViewById<TextView>(R.id.v_coupon).text = "来抢免费提问券"
                view!!.findViewById<TextView>(R.id.v_coupon).setBackgroundResource(0)
            }

            // On failure the badge falls back to the plain label, so no red dot is left over from
            // an earlier result.
            override fun onError(e: ApiException?) {
                val activity = activity ?: return
                if (activity.isFinishing || view == null) return
                view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                view!!.findViewById<TextView>(R.id.v_coupon).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                view!!.findViewById<TextView>(R.id.v_coupon).text = "来抢免费提问券"
                view!!.findViewById<TextView>(R.id.v_coupon).setBackgroundResource(0)
            }
        })
    }

    private fun loadUserInfo() {
        BirthdayApi.fetchLiveUserProfile(0, object : ResultCallback<LiveUserResp> {
            override fun onStart() { }

            // A failed request leaves the previous name, sign and images in place, because onError
            // does nothing.
            override fun onResult(errno: Int, data: LiveUserResp?) {
                val activity = activity ?: return
                if (activity.isFinishing || view == null || data == null) return
                bindUserInfo(data)
            }

            override fun onError(e: ApiException?) { }
        })
    }

    /**
     * Uses view!! and activity!! without checks, so it must be called only after those are
     * confirmed non-null, as the onResult above does.
     */
    fun bindUserInfo(value: LiveUserResp) {
        view!!.findViewById<TextView>(R.id.tvName).text = value.nickname.toString()
        view!!.findViewById<TextView>(R.id.tvConstellation).text = value.astroName.toString()
        // Glide loads the avatar and the level image asynchronously into their ImageViews with a
        // cross-fade.
        Glide.with(activity!!)
                .load(value.avatar.toString())
                .crossFade().into(view!!.findViewById<CircleImageView>(R.id.avatars))
        Glide.with(activity!!).load(value.allConsumptionImg.toString()).crossFade().into(view!!.findViewById<ImageView>(R.id.ivLevel))
    }

    /**
     * Chains three calls: get a token, ask signTarot for today's status, and for status "1" fetch
     * the card details. A failure at any step is ignored and leaves tvTarot as it was.
     */
    private fun loadTarotStatus() {
        val tm = TokenManager.getInstance()
        tm.getToken(object : TokenManager.TokenCallback {
            override fun onStart() { }

            override fun onSuccess(t: AuthToken?) {
                val activity = activity ?: return
                // A null token ends the chain here. The view is checked only in the nested
                // callbacks, since this step does not touch it.
                if (activity.isFinishing || t == null) return
                BirthdayApi.signTarot(t.token, t.userId, object : ResultCallback<ParamRequest> {
                    override fun onStart() { }

                    override fun onResult(errno: Int, data: ParamRequest?) {
                        val activity = this@CenterFragment.activity ?: return
                        if (activity.isFinishing || view == null || data == null) return
                        // tvTarot becomes visible for any returned status. A status other than "0"
                        // or "1" leaves its text unchanged.
                        view!!.findViewById<TextView>(R.id.tvTarot).visibility = View.VISIBLE
                        if ("0" == data.getParam("status")) {
                            view!!.findViewById<TextView>(R.id.tvTarot).text = "抽塔罗日签"
                        } else if ("1" == data.getParam("status")) {
                            BirthdayApi.fetchTarotDetail(t.token, t.userId, null, object : ResultCallback<TarotCard> {
                                override fun onStart() { }

                                override fun onResult(errno: Int, data: TarotCard?) {
                                    val activity = this@CenterFragment.activity ?: return
                                    if (activity.isFinishing || view == null || data == null) return
                                    // Setting this makes the next tap on the tarot row open
                                    // TarotDetailActivity.
                                    tarotProgress = data
                                    // A card with title A and orientationText B is shown as "A/B".
                                    view!!.findViewById<TextView>(R.id.tvTarot).text = "${data.title}/${data.orientationText}"
                                }

                                override fun onError(e: ApiException) { }
                            })
                        }
                    }

                    override fun onError(e: ApiException) { }
                })
            }

            override fun onError(e: ApiException) { }
        })
    }

    private fun loadFollowList() {
        BirthdayApi.getAskFollowing("", 0, 10, object : ResultCallback<ItemPage> {
            override fun onStart() { }

            override fun onResult(errno: Int, data: ItemPage?) {
                val activity = activity ?: return
                if (activity.isFinishing || view == null || data == null) return
                // A null or empty list hides the RecyclerView and shows the empty layout instead.
                // A non-empty list gets a new adapter on every load.
                if (data.items != null && data.items.size > 0) {
                    view!!.findViewById<RecyclerView>(R.id.listFollow).visibility = View.VISIBLE
                    view!!.findViewById<LinearLayout>(R.id.emptyFollowLayout).visibility = View.GONE
                    view!!.findViewById<RecyclerView>(R.id.listFollow).adapter = MasterFollowAdapter(activity, data.items)
                } else {
                    view!!.findViewById<RecyclerView>(R.id.listFollow).visibility = View.GONE
                    view!!.findViewById<LinearLayout>(R.id.emptyFollowLayout).visibility = View.VISIBLE
                }
            }

            // On error the list and the empty layout keep whatever visibility they had before.
            override fun onError(e: ApiException) { }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Paired with the registration in onActivityCreated, and any exception is again
            // ignored.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) { }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
