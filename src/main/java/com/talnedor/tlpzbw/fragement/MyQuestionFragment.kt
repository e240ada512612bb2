/*
 * Shows a paged, pull-to-refresh list of questions from BirthdayApi.getUserQuestions, with a
 * load-more footer and an empty layout for an empty first page. onActivityCreated calls setupList
 * before loadQuestions because the request callbacks use the footerView and questionAdapter that
 * setupList creates. page is the index of the next page to request, and requestSeq lets callbacks
 * detect that a refresh has started since they were issued. A successful reply replaces the
 * adapter's items for page 0 and appends them for later pages, then advances page.
 */
package com.talnedor.tlpzbw.fragement

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.EntryPage
import com.talnedor.api.ResultCallback
import com.talnedor.app.adapter.QuestionListAdapter
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.MainFrameActivity
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView

import org.jetbrains.anko.internals.AnkoInternals

class MyQuestionFragment : CenterListFragment(), OnLoadMoreListener, OnRefreshListener {

    /**
     * Zero-based index of the next page to request, sent as a string. It advances only after a
     * non-null list arrives, so after two such replies it is 2.
     */
    private var page: Int = 0
    private val pageSize: Int = 10
    private var footerView: FavouriteLoadFooterView? = null
    /**
     * Request generation. Each loadQuestions call captures it, and its callbacks ignore replies
     * once it has changed. Only onRefresh increments it.
     */
    private var requestSeq: Int = 0


    private var questionAdapter: QuestionListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        setupList();
        loadQuestions()
    }

    fun setupList() {
        // With no live activity nothing is set up, so footerView and questionAdapter stay null and
        // the safe calls in the callbacks do nothing.
        if (null == activity || activity!!.isFinishing) return;
        val activity = activity!!
        val manager = LinearLayoutManager(activity);
        manager.orientation = LinearLayoutManager.VERTICAL;
        val listView = requireView().findViewById<IRecyclerView>(R.id.listQuestion)
        listView.layoutManager = manager;
        val header = FavouriteRefreshHeaderView(activity)
        // The refresh header is 80 dp tall, converted to pixels for the current screen density.
        val layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(activity, 80f))
        header.layoutParams = layoutParams
        listView.setRefreshHeaderView(header);
        // The footer that the list supplies must be a FavouriteLoadFooterView, or this cast throws
        // ClassCastException.
        footerView = listView.loadMoreFooterView as FavouriteLoadFooterView
        listView.setOnRefreshListener(this);
        listView.setOnLoadMoreListener(this)
        questionAdapter = QuestionListAdapter(activity)
        listView.iAdapter = questionAdapter
        requireView().findViewById<TextView>(R.id.tvAsk).setOnClickListener {
            // Opens MainFrameActivity with the extras position = 0 and subPosition = 0.
            AnkoInternals.internalStartActivity(this@MyQuestionFragment.activity!!, MainFrameActivity::class.java, arrayOf<Pair<String, Any?>>("position" to 0, "subPosition" to 0))
        }
    }

    fun loadQuestions() {
        val seq = requestSeq
        BirthdayApi.getUserQuestions(null, pageSize.toString(), page.toString(), object : ResultCallback<EntryPage> {
            override fun onStart() {
                showLoading("")
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            }

            override fun onResult(code: Int, result: EntryPage) {
                dismissLoading()
                // dismissLoading runs before the staleness check, so the loading indicator is
                // hidden even when an outdated reply is discarded.
                if (seq != requestSeq) return
                // The reply can arrive after the activity is finishing or the view is gone, so
                // views are left untouched then.
                if (null == activity || activity!!.isFinishing || view == null) return
                val list = result.entries
                val listView = requireView().findViewById<IRecyclerView>(R.id.listQuestion)
                listView.isRefreshing = false
                // A null list hides the footer and leaves page unchanged, so the next load-more
                // asks for the same page again.
                if (null == list) {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                    return
                }
                if (list.size > 0) {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                } else {
                    // An empty first page swaps the list for the empty layout. Any empty page
                    // marks the footer THE_END.
                    if (page == 0) {
                        showEmptyLayout()
                    }
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                }
                // After a refresh page is 0, so the items are replaced. For example, page 0
                // returns 10 items, setItems runs and page becomes 1, and the next load-more
                // requests "1" and appends.
                if (page == 0) {
                    questionAdapter?.setItems(list)
                } else {
                    questionAdapter?.addItems(list)
                }
                // page advances even when the list is empty.
                page++
            }

            override fun onError(e: ApiException) {
                dismissLoading()
                if (seq != requestSeq) return
                showToast(e.message)
                // Unlike onResult, this only looks up the view and returns if it is gone. The
                // toast above is still shown in that case.
                val listView = view?.findViewById<IRecyclerView>(R.id.listQuestion) ?: return
                listView.isRefreshing = false
                // page is left unchanged, so a retry requests the same page.
                footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
                if (page == 0) {
                    showEmptyLayout()
                }
            }

        })
    }

    /**
     * Hides the list and shows the empty layout. Nothing in this class makes the list visible
     * again.
     */
    private fun showEmptyLayout() {
        val listView = requireView().findViewById<IRecyclerView>(R.id.listQuestion)
        listView.visibility = View.GONE;
        val emptyLayout = requireView().findViewById<RelativeLayout>(R.id.emptyLayout)
        emptyLayout.visibility = View.VISIBLE;
    }

    override fun onRefresh() {
        // page is reset before the request so that its reply replaces the items. Bumping
        // requestSeq drops any reply still pending from an earlier request.
        page = 0
        requestSeq++
        loadQuestions()
    }

    override fun onLoadMore() {
        // A page is requested only when the footer's current status allows loading more.
        if (footerView!!.canLoadMore()) {
            loadQuestions()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
