/*
 * Shows a searchable, paged list of users who can be given free time for the LiveChannel passed in
 * through the intent. readIntent must run before initViews, because the GiveTimePresenter is built
 * from that channel. Pull-to-refresh, load-more and the search button all call presenter.giveTime
 * with the current page, a page size of 10 and the search text, and the presenter's
 * userListPresenter serves as the list's adapter. The presenter reports back through the
 * GiveTimeView callbacks, which close the loading dialog, stop the refresh spinner and fill in the
 * remaining-time hint.
 */
package com.talnedor.tlpzbw.MVP.giveFreeTime.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.tlpzbw.BaseActivity
import com.talnedor.tlpzbw.MVP.giveFreeTime.presenter.GiveTimePresenter
import com.talnedor.tlpzbw.R
import com.talnedor.api.ParamRequest
import com.talnedor.app.entity.LiveChannel
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_give_time_user_list.*

class GiveTimeUserListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener, GiveTimeView {
    // Read from the "livePreEntity" extra; when it is null, initViews stops before the presenter
    // and list are set up.
    private var livePreEntity: LiveChannel ?= null
    lateinit var presenter: GiveTimePresenter
    // Zero-based page index: onRefresh resets it to 0 and each load-more adds one.
    private var page:Int = 0


    companion object Launcher {
        /**
         * Stores the channel as a Serializable extra under the same key that readIntent reads.
         */
        fun start(activity: Activity, livePreEntity: LiveChannel) {
            val intent = Intent(activity, GiveTimeUserListActivity::class.java).apply {
                putExtra("livePreEntity", livePreEntity)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_give_time_user_list)
        readIntent()
        initViews()
    }

    private fun readIntent() {
        val intent = intent
        intent?.let {
            livePreEntity = intent.getSerializableExtra("livePreEntity") as LiveChannel?
        }
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back)?.setOnClickListener {
            finish()
        }

        // Only the back button is wired when there is no channel or the activity is already
        // closing.
        if (livePreEntity == null || isFinishing) {
            return
        }

        presenter = GiveTimePresenter(this, this,livePreEntity!!)

        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        findViewById<IRecyclerView>(R.id.irv)?.layoutManager = layoutManager
        val refreshHeaderView = FavouriteRefreshHeaderView(this)
        // The refresh header is 80dp tall, converted to pixels for the layout params.
        val height = CommonUtils.dipToPx(this, 80.toFloat())
        refreshHeaderView.layoutParams = RelativeLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, height)

        findViewById<IRecyclerView>(R.id.irv)?.setRefreshHeaderView(refreshHeaderView)
        findViewById<IRecyclerView>(R.id.irv)?.setOnRefreshListener(this)
        findViewById<IRecyclerView>(R.id.irv)?.setOnLoadMoreListener(this)
        findViewById<IRecyclerView>(R.id.irv)?.setRefreshEnabled(true)
        findViewById<IRecyclerView>(R.id.irv)?.setLoadMoreEnabled(true)
        // Because this adapter belongs to the presenter, clearItems in onRefresh empties what the
        // list shows.
        findViewById<IRecyclerView>(R.id.irv)?.iAdapter = presenter.userListPresenter

        findViewById<TextView>(R.id.tv_search).setOnClickListener{
            onRefresh()
        }
        onRefresh()
    }

    // Restarts at page 0 and clears the list first, so new results replace the old rows instead of
    // being appended to them.
    override fun onRefresh() {
        page = 0
        presenter?.userListPresenter?.clearItems()
        presenter?.giveTime(page,10, tv_edit_search.text.toString())

    }

    override fun onLoadMore() {
        // For example, after a refresh at page 0, the first load-more requests page 1, again with
        // 10 per page.
        page++
        presenter?.giveTime(page,10, tv_edit_search.text.toString())
    }

    override fun showToast(msg:String) {
        // The message appears in the loading dialog, which the other callbacks close with
        // dismissLoading.
        showLoadingDialog(msg)
    }

    override fun showSurplusTime(value: ParamRequest) {
        dismissLoading()
        irv.setRefreshing(false)
        // If the response has no surplus_give_time, the hint keeps its current text.
        if (TextUtils.isEmpty(value.getParam("surplus_give_time"))) {
            return
        }
        val tvHint = findViewById<TextView>(R.id.tv_hint)
        tvHint?.let {
            "免费时长不作为收益结算，您今天还可以赠送${value.getParam("surplus_give_time")}分钟".also { tvHint.text = it }
        }
    }

    override fun showLoadError(msg: String) {
        dismissLoading()
        showShortToast(msg)
        irv.setRefreshing(false)
    }

    // After a completed give, the list is reloaded from page 0.
    override fun onRefreshComplete() {
        dismissLoading()
        onRefresh()
    }

    override fun showNotice(msg: String) {
        dismissLoading()
        if (TextUtils.isEmpty(msg).not()) {
            showShortToast(msg)
        }
    }

}
