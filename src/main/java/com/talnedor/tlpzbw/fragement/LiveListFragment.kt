/*
 * Shows a two-column grid of live entries from BirthdayApi that loads page by page and supports
 * pull-to-refresh, with a header that can hold a banner. onActivityCreated registers a broadcast
 * receiver, builds the list and header, requests banner data once a token is available, and then
 * loads the first page. onDestroy unregisters the receiver. The page field is the paging state:
 * each non-empty response advances it, and refresh or retry sets it back to zero. Every network
 * callback returns early once the activity is null or finishing.
 */
package com.talnedor.tlpzbw.fragement

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.tlpzbw.R
import com.talnedor.app.adapter.LiveListAdapter
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ResultCallback
import com.talnedor.api.WeightedItems
import com.talnedor.app.datasource.TokenManager
import com.talnedor.app.entity.AuthToken
import com.talnedor.app.entity.Query
import com.talnedor.tlpzbw.homeComponents.PayGroup
import com.talnedor.app.utils.BannerController
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView
import com.talnedor.tlpzbw.view.MyAutoSwitchPager

class LiveListFragment : BaseHomeFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Created empty in initViews and filled only by loadData's callback, which clears it first
     * unless appending.
     */
    private var adapter: LiveListAdapter? = null
    /**
     * Overwritten by every list response whose params map is non-null.
     */
    private var uri: String? = null

    private var headView: View? = null
    private var bannerLayout: LinearLayout? = null
    private var itemView: RelativeLayout? = null
    private var bannerPager: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var helper: BannerController? = null
    private var divider: View? = null

    private var type = "livelist"
    /**
     * Index of the next page to request; zero means the first page.
     */
    private var page = 0
    private val pageSize = 10

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_live_list, null)
        // These fields are assigned here without being declared in this class, so they come from
        // BaseHomeFragment.
        view?.apply {
            signLayout = findViewById(R.id.dateLayout)
            dateText = findViewById(R.id.tvDate)
            countText = findViewById(R.id.tvDay)

            signedLayout = findViewById(R.id.tarotLayout)
            signedDateText = findViewById(R.id.tvTarotDate)
            daysText = findViewById(R.id.tvTarotName)
            imageView = findViewById(R.id.ivTarot)
        }
        return view
    }

    /**
     * initViews must run before loadData, because the load callback reads the adapter and the
     * header views that initViews sets up.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.octinn.updatetarotgame")
        filter.addAction("com.octinn.login")
        // Paired with the unregister call in onDestroy. Both use activity!!, which throws if the
        // fragment is detached.
        activity!!.registerReceiver(receiver, filter)
        initViews()
        subscribeEvents()
        loadData(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        activity!!.unregisterReceiver(receiver)
    }


    /**
     * page already points past the last loaded page, so this call requests the next one and keeps
     * existing items.
     */
    override fun onLoadMore() {
        loadData(true)
    }

    /**
     * page is reset before loading, so the first page is fetched and replaces the current
     * contents.
     */
    override fun onRefresh() {
        page = 0
        loadData(false)
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Both actions lead to the same loadSignStatus call.
            if (intent.action == "com.octinn.updatetarotgame") {
                LiveListFragment@ loadSignStatus()
            } else if (intent.action == "com.octinn.login") {
                LiveListFragment@ loadSignStatus()
            }
        }
    }

    private fun initViews() {
        requireView().findViewById<TextView>(R.id.tvTitle).setText("直播")
        requireView().findViewById<TextView>(R.id.tvDesc).setText("认证大师在线占卜")
        adapter = LiveListAdapter(activity!! as Activity, ArrayList())
        // The grid shows two entries per row.
        val layoutManager = GridLayoutManager(activity!!, 2)
        requireView().findViewById<IRecyclerView>(R.id.icv).apply {
            this.layoutManager = layoutManager
            setRefreshEnabled(true)
            setLoadMoreEnabled(true)
            val refreshHead = FavouriteRefreshHeaderView(activity!!)
            // The header is 80 dp tall.
            refreshHead.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity!!, 80f))
            refreshHeaderView = refreshHead
            setOnRefreshListener(this@LiveListFragment)
            setOnLoadMoreListener(this@LiveListFragment)
            iAdapter = this@LiveListFragment.adapter
        }
        // Retry behaves exactly like a refresh: it starts again from the first page.
        requireView().findViewById<TextView>(R.id.btnRetry).setOnClickListener {
            page = 0
            loadData(false)
        }
        // Must run before the check below, which attaches headView.
        initHeader()
        // The header is attached only to an empty container, so calling this again does not add a
        // second copy. headView outlives the view, so it may still sit in an old parent, which is
        // cleared first because a view can have only one parent.
        if (requireView().findViewById<IRecyclerView>(R.id.icv).headerContainer.childCount == 0) {
            if (headView?.parent != null) {
                (headView?.parent as LinearLayout).removeAllViews()
            }
            requireView().findViewById<IRecyclerView>(R.id.icv).headerContainer.removeAllViews()
            requireView().findViewById<IRecyclerView>(R.id.icv).addHeaderView(headView)
        }
    }

    private fun initHeader() {
        // Inflated once per fragment instance and reused afterwards, so the banner references stay
        // valid across view recreation.
        if (headView == null) {
            headView = View.inflate(activity!!, R.layout.live_list_head, null)
            bannerLayout = headView!!.findViewById(R.id.bannerLayout)
            itemView = headView!!.findViewById(R.id.itemView)
            bannerPager = headView!!.findViewById(R.id.banner)
            indicatorLayout = headView!!.findViewById(R.id.indicator)
            divider = headView!!.findViewById(R.id.divider)
        }
    }

    private fun loadData(append: Boolean) {
        BirthdayApi.fetchLiveList(type, page, pageSize, object : ResultCallback<Query?> {
            override fun onResult(index: Int, query: Query?) {
                // Runs before the lifecycle check, so the spinner that onStart showed is hidden
                // even when the rest is skipped.
                dismissLoading()
                if (activity == null || activity!!.isFinishing || view == null) return
                requireView().findViewById<LinearLayout>(R.id.llNoData).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llNoInternet).setVisibility(View.GONE)
                requireView().findViewById<IRecyclerView>(R.id.icv).setRefreshing(false)
                // When not appending, the adapter is cleared first, so a refresh replaces items
                // instead of adding to them.
                if (!append && adapter != null) {
                    adapter!!.clearLives()
                }
                if (query != null && query!!.getParams() != null) {
                    uri = query!!.getParams().get("uri") as String?
                }

                // Example: page 0 returns items, so page becomes 1 and the items are shown. A
                // later load-more that returns nothing while page is 1 shows a toast. A refresh
                // that returns nothing while page is 0 shows the empty view.
                if (query != null && query!!.getResult() != null && query!!.getResult().items != null && query!!.getResult().items.size >= 1) {
                    page++
                    adapter!!.addLives(query.getResult().items)
                } else if (page != 0) {
                    showToast("没有更多了~")
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNoData).setVisibility(View.VISIBLE)
                }
            }

            // page is left unchanged here, so a retry or another load-more asks for the same page
            // again.
            override fun onError(e: ApiException) {
                dismissLoading()
                if (activity == null || activity!!.isFinishing || view == null) return
                requireView().findViewById<IRecyclerView>(R.id.icv).setRefreshing(false)
                requireView().findViewById<LinearLayout>(R.id.llNoData).setVisibility(View.GONE)
                requireView().findViewById<LinearLayout>(R.id.llNoInternet).setVisibility(View.GONE)
                // The no-network view and the no-data view are never visible together: both are
                // hidden first, then exactly one is shown.
                if (!isNetworkAvailable()) {
                    requireView().findViewById<LinearLayout>(R.id.llNoInternet).setVisibility(View.VISIBLE)
                } else {
                    requireView().findViewById<LinearLayout>(R.id.llNoData).setVisibility(View.VISIBLE)
                }

            }

            // Called when the request begins. Its spinner is later hidden by dismissLoading in
            // either result path.
            override fun onStart() {
                showLoading("")
            }
        })
    }

    /**
     * Asks for a token and then requests banner items for the "live" channel. If the token is null
     * or the token request fails, the banner visibility is not changed.
     */
    private fun subscribeEvents() {
        TokenManager.getInstance().getToken(object : TokenManager.TokenCallback {
            override fun onSuccess(authToken: AuthToken?) {
                if (activity == null || activity!!.isFinishing) return
                if (authToken == null) return
                BirthdayApi.notifyDynamic(authToken.token, authToken.userId, "live", object : ResultCallback<WeightedItems> {
                    override fun onStart() {}

                    override fun onResult(index: Int, weightedItems: WeightedItems?) {
                        if (activity == null || activity!!.isFinishing) {
                            return
                        }
                        // A null response hides the whole banner area.
                        if (weightedItems == null) {
                            bannerLayout!!.visibility = View.GONE
                            return
                        }
                        if (weightedItems.items.size > 0) {
                            // Created on the first non-empty response only. Later responses reuse
                            // it and rebind it.
                            if (helper == null) {
                                helper = BannerController(activity!! as Activity, false)
                                helper?.setDisplayMode(1)
                            }
                            bannerLayout!!.visibility = View.VISIBLE
                            itemView!!.visibility = View.VISIBLE
                            divider!!.visibility = View.GONE
                            val models = PayGroup().PayGroupInfo()
                            // Banner height: usable width scaled by the server-provided ratio
                            val w: Float = (getScreenWidth() - CommonUtils.dipToPx(activity!!, 40f)) * weightedItems.weight.toFloat()
                            // The converted height is passed through the model's amount field.
                            models.setAmount(CommonUtils.designPxToPx(activity!!, w).toDouble())
                            models.setEntries(weightedItems.items)
                            // Binds slot 0 to the header views that were captured in initHeader.
                            helper!!.bind(0, itemView, bannerPager, indicatorLayout, models)
                        } else {
                            bannerLayout!!.visibility = View.GONE
                        }
                    }

                    // Any request failure hides the banner and keeps the list visible.
                    override fun onError(e: ApiException) {
                        bannerLayout!!.visibility = View.GONE
                    }
                })
            }

            override fun onStart() {}
            override fun onError(e: ApiException) {}
        })
    }

    companion object {
        @JvmStatic
        fun newInstance(): LiveListFragment {
            return LiveListFragment()
        }
    }
}
