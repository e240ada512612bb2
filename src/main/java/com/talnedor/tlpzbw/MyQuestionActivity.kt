/*
 * Shows the signed-in user's questions in a paged pull-to-refresh list, fetching 10 entries per
 * page from BirthdayApi.getUserQuestions. onCreate wires up the list and then loads the first
 * page. onRefresh resets the page and bumps requestSeq so callbacks from older requests are
 * ignored, while onLoadMore fetches the next page only when the footer allows it. Each callback
 * compares its captured sequence number with requestSeq before touching the UI, and the first page
 * replaces the adapter contents while later pages are appended.
 */
package com.talnedor.tlpzbw

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.LinearLayout
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.app.adapter.QuestionListAdapter
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.EntryPage
import com.talnedor.api.ResultCallback
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView
import kotlinx.android.synthetic.main.activity_my_question.*
import org.jetbrains.anko.startActivity

class MyQuestionActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
    private var adapter: QuestionListAdapter? = null
    /**
     * Zero-based index of the next page to request, sent as a string. It advances only in onResult
     * after a non-null list, so after two loaded pages the next request asks for page "2".
     */
    private var page = 0
    private val pageSize = 10
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * Generation counter that each request captures when it starts. onRefresh increments it, so
     * results from requests begun before the refresh return early in their callbacks.
     */
    private var requestSeq = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_question)
        initRecyclerView()
        loadQuestions()
    }

    fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        listQuestion.layoutManager = layoutManager

        val headerView = FavouriteRefreshHeaderView(this)
        headerView.layoutParams = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            CommonUtils.dipToPx(this, 80.toFloat())
        )
        listQuestion.setRefreshHeaderView(headerView)
        // Assumes the list's load-more footer is a FavouriteLoadFooterView. onLoadMore relies on
        // its status through canLoadMore.
        footerView = listQuestion.loadMoreFooterView as FavouriteLoadFooterView
        listQuestion.setOnRefreshListener(this)
        listQuestion.setOnLoadMoreListener(this)
        adapter = QuestionListAdapter(this@MyQuestionActivity)
        listQuestion.iAdapter = adapter
        tvAsk.setOnClickListener {
            // Opens MainFrameActivity with position and subPosition both 0, then finishes this
            // screen.
            startActivity<MainFrameActivity>(
                "position" to 0,
                "subPosition" to 0
            )
            closeActivity()
        }
    }

    fun loadQuestions() {
        // Snapshot of the generation, compared against requestSeq once the response arrives.
        val seq = requestSeq
        BirthdayApi.getUserQuestions(null,
            pageSize.toString(), page.toString(), object : ResultCallback<EntryPage> {
                override fun onStart() {
                    showLoadingDialog("")
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
                }

                override fun onResult(code: Int, result: EntryPage) {
                    // The dialog opened in onStart is dismissed before the stale check, so it also
                    // closes when the result is discarded.
                    dismissLoading()
                    if (seq != requestSeq) return
                    val entries = result.entries
                    if (isFinishing) {
                        return
                    }
                    listQuestion.isRefreshing = false
                    // A null list hides the footer and leaves page unchanged, so the same page is
                    // requested next time.
                    if (entries == null) {
                        footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        return
                    }
                    // An empty page marks the end of the list, and on the first page it also swaps
                    // in the empty layout. For example, a user with no questions gets 0 entries
                    // for page 0 and sees only emptyLayout.
                    if (entries.size > 0) {
                        footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                    } else {
                        if (page == 0) {
                            showEmptyState()
                        }
                        footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }
                    if (page == 0) {
                        adapter?.setItems(entries)
                    } else {
                        adapter?.addItems(entries)
                    }
                    // Runs for empty pages as well as full ones.
                    page++
                }

                override fun onError(apiException: ApiException) {
                    dismissLoading()
                    if (seq != requestSeq) return
                    showShortToast(apiException.message)
                    listQuestion.isRefreshing = false
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                    // An error on the first page hides the list and shows the empty layout.
                    if (page == 0) {
                        showEmptyState()
                    }
                }
            })
    }
    private fun showEmptyState() {
        listQuestion.visibility = View.GONE
        emptyLayout.visibility = View.VISIBLE
    }

    override fun onRefresh() {
        // Resetting to 0 makes the next result call setItems, which replaces the list instead of
        // appending to it.
        page = 0
        requestSeq++
        loadQuestions()
    }

    override fun onLoadMore() {
        // Requires initRecyclerView to have set footerView. The footer's status decides whether
        // another page is fetched.
        if (footerView!!.canLoadMore()) {
            loadQuestions()
        }
    }

    fun closeActivity() {
        finish()
    }

    companion object
}
