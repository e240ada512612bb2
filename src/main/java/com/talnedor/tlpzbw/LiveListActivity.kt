/*
 * Shows a two-column, paged list of live items with a pull-to-refresh header and a banner strip
 * above the list, and returns to the main screen on back. onCreate reads the list type from the
 * intent, builds the recycler view and its header, and starts the banner request. onResume then
 * calls onRefresh, so each return to the screen reloads from page 0. Refresh and load-more both go
 * through loadList and share the page counter and adapter. The banner is fetched separately once a
 * token arrives, and it fills views found in the header layout.
 */
package com.talnedor.tlpzbw

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import butterknife.ButterKnife
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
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
import kotlinx.android.synthetic.main.layout_live_list.*

class LiveListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    // Sent as the list type to fetchLiveList; replaced by the "r" value of the intent JSON when
    // that JSON is present.
    private var listType = "livelist"
    // Overwritten from the "uri" entry of the response params on every successful load that
    // carries params.
    private var uri: String? = null

    // 页面大小
    private val pageSize = 10
    // Zero-based index of the next page to request; reset by onRefresh and advanced only when a
    // response brings at least one item.
    private var page = 0

    // Created on the first non-empty banner response and reused for later ones.
    private var autoSwitchHelper: BannerController? = null

    // Inflated once in initHeaderView; the banner callbacks dereference these views with !!, so
    // they must exist before any banner result arrives.
    private var headerView: View? = null
    private var bannerLayout: LinearLayout? = null
    private var itemView: RelativeLayout? = null
    private var banner: MyAutoSwitchPager? = null
    private var indicator: LinearLayout? = null
    private var divider: View? = null

    private var adapter: LiveListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_live_list)
        ButterKnife.bind(this)

        // Order matters: listType must be set before any load, and initRecyclerView must create
        // the header views before loadBanners can deliver results into them.
        getListType()
        initRecyclerView()
        loadBanners()
    }

    private fun getListType() {
        val json = parseIntentJson()
        if (json != null) {
            listType = json.optString("r")
        }
    }

    private fun initRecyclerView() {
        adapter = LiveListAdapter(this, ArrayList())
        icv.layoutManager = GridLayoutManager(this, 2)
        icv.setRefreshEnabled(true)
        icv.setLoadMoreEnabled(true)
        val mCollectRefreshHeaderView = FavouriteRefreshHeaderView(this)
        mCollectRefreshHeaderView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80f))

        icv.setRefreshHeaderView(mCollectRefreshHeaderView)
        icv.setOnRefreshListener(this)
        icv.setOnLoadMoreListener(this)
        icv.iAdapter = adapter

        initHeaderView()

        // The header is added only into an empty container; it is first detached from any
        // LinearLayout parent, because a view can have only one parent and adding it again would
        // throw.
        if (icv.headerContainer.childCount == 0) {
            if (headerView!!.parent != null) {
                (headerView!!.parent as LinearLayout).removeAllViews()
            }
            icv.getHeaderContainer().removeAllViews()
            icv.addHeaderView(headerView)
        }

        iv_back.setOnClickListener { backToMain() }
    }

    private fun initHeaderView() {
        // The null check makes inflation a one-time step, so later calls keep the same view
        // references.
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.live_list_head, null)
            bannerLayout = headerView!!.findViewById(R.id.bannerLayout)
            itemView = headerView!!.findViewById(R.id.itemView)
            banner = headerView!!.findViewById(R.id.banner)
            indicator = headerView!!.findViewById(R.id.indicator)
            divider = headerView!!.findViewById(R.id.divider)
        }
    }

    override fun onLoadMore() {
        // Passing true keeps the current items, and the new page is appended to them.
        loadList(true)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate, so the first page is
        // loaded here rather than in onCreate.
        onRefresh()
    }

    override fun onRefresh() {
        // Starting again at page 0 pairs with loadList(false), which clears the adapter before the
        // new items are added.
        page = 0
        loadList(false)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            backToMain()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun loadList(refresh: Boolean) {
        BirthdayApi.fetchLiveList(listType, page, pageSize, object : ResultCallback<Query> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onError(error: ApiException) {
                dismissLoading()
                // The loading dialog is dismissed even when the activity is finishing; only the
                // view updates are skipped.
                if (isFinishing) return

                icv.setRefreshing(false)
                ll_no_data.visibility = View.GONE
                ll_noInternet.visibility = View.GONE
                // Both placeholders are hidden first, so exactly one of them is shown: no-internet
                // when the network is down, otherwise no-data.
                if (!isNetworkAvailable()) {
                    ll_noInternet.visibility = View.VISIBLE
                } else {
                    ll_no_data.visibility = View.VISIBLE
                }
            }

            override fun onResult(code: Int, result: Query?) {
                if (isFinishing) return

                dismissLoading()
                ll_no_data.visibility = View.GONE
                ll_noInternet.visibility = View.GONE
                icv.setRefreshing(false)

                // The flag is true only for load-more, so a refresh replaces the list while
                // load-more appends to it.
                if (!refresh) {
                    adapter?.clearLives()
                }

                val params = result?.params
                if (params != null) {
                    tv_action_open.visibility = View.VISIBLE
                    // The button text changes only for a non-empty name; otherwise it keeps its
                    // previous text.
                    if (!TextUtils.isEmpty(params["name"] as String?)) {
                        tv_action_open.text = params["name"] as String?
                    }
                    uri = params["uri"] as String?
                } else {
                    tv_action_open.visibility = View.GONE
                }

                val lives = result?.result?.getItems()
                // An empty page 0 shows the no-data view, and an empty later page shows a toast.
                // Example: after two full pages, page is 2; if load-more returns nothing, page
                // stays 2, so the next load-more asks for page 2 again.
                if (lives == null || lives.size < 1) {
                    if (page != 0) {
                        showShortToast("没有更多了~")
                    } else {
                        ll_no_data.visibility = View.VISIBLE
                    }
                } else {
                    // The page advances only on a non-empty result, so the next load-more requests
                    // the page after this one.
                    page++
                    adapter!!.addLives(lives)
                }
            }
        })
    }

    private fun loadBanners() {
        TokenManager.getInstance().getToken(object : TokenManager.TokenCallback {

            override fun onStart() {

            }

            override fun onError(error: ApiException) {

            }

            override fun onSuccess(authToken: AuthToken?) {
                // A token error or a null token leaves the banner strip as it is.
                if(isFinishing || authToken == null) return
                BirthdayApi.notifyDynamic(authToken.token, authToken.userId, "live", object :ResultCallback<WeightedItems> {
                    override fun onStart() {

                    }

                    override fun onError(error: ApiException) {
                        // A failed banner request hides the whole strip.
                        bannerLayout!!.visibility = View.GONE
                    }

                    override fun onResult(code: Int, result: WeightedItems?) {
                        if(isFinishing) return

                        if(result == null){
                            bannerLayout!!.visibility = View.GONE
                            return
                        }
                        // An empty list hides the strip, while a non-empty list shows the banner
                        // and hides the divider.
                        if (result.items.size > 0) {
                            if(autoSwitchHelper == null) {
                                autoSwitchHelper = BannerController(this@LiveListActivity, false)
                                autoSwitchHelper!!.setDisplayMode(1)
                            }
                            bannerLayout!!.visibility = View.VISIBLE
                            itemView!!.visibility = View.VISIBLE
                            divider!!.visibility = View.GONE
                            val entity = PayGroup().PayGroupInfo()
                            // The height is (screen width minus 40 dp) times the weight, converted
                            // back to dp. Example: with a 1080 px screen at density 3, 40 dp is
                            // 120 px; 960 px times a weight of 0.5 is 480 px, which is 160 dp.
                            entity.amount = CommonUtils.pxToDip(this@LiveListActivity, (screenWidth - CommonUtils.dipToPx(this@LiveListActivity, 40f)).toFloat() * result.weight.toFloat()).toDouble()
                            entity.entries = result.items
                            autoSwitchHelper!!.bind(0, itemView, banner, indicator, entity)
                        } else {
                            bannerLayout!!.visibility = View.GONE
                        }
                    }
                })
            }

        })
    }

    private fun backToMain() {
        val application = MyApplication.getInstance()
        // The main frame is started only when the application reports it is not already started,
        // and SINGLE_TOP reuses it if it is already on top.
        if(!application.isMainFrameStarted){
            val intent = Intent()
            intent.setClass(this, MainFrameActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
            overridePendingTransition(CommonUtils.getZoomInAnim(this), CommonUtils.getZoomOutAnim(this))
        }
        // The activity finishes in both cases, so back always leaves this screen.
        finish()
    }
}
