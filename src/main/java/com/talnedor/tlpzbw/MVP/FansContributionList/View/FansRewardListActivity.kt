/*
 * Shows a fans contribution ranking screen. It reads a uid and a source from the launching intent,
 * wires a three-tab segment control and a list to the presenter's adapter, then asks the presenter
 * to load data. The presenter reports back through the three view methods, which dismiss the
 * loading dialog and toggle the empty-state label by checking the adapter's item count. The
 * presenter is built as a property initializer, so it already exists when setupViews binds its
 * adapter and tab listener. The tab listener makes no request itself; it only re-binds the header
 * text for the chosen index.
 */
package com.talnedor.tlpzbw.MVP.FansContributionList.View

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.talnedor.BroadcasterRankListActivity
import com.talnedor.api.ApiException
import com.talnedor.app.MVP.FansContributionList.parser.ContributionList
import com.talnedor.tlpzbw.BaseActivity
import com.talnedor.tlpzbw.MVP.FansContributionList.presenter.ContributionListPresenter
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.view.MyListView
import com.talnedor.tlpzbw.view.SegmentTabLayout.OnTabSelectListener
import com.talnedor.tlpzbw.view.SegmentTabLayout.SegmentTabLayout
import org.json.JSONObject

class FansRewardListActivity : BaseActivity(), FansContributionView {

    override fun showLoading() {
        showLoadingDialog()
    }

    override fun showRewardList(list: ContributionList) {
        // Returns early while the activity is finishing, so no dialog or view is touched after the
        // user has left.
        if (isFinishing)
            return

        dismissLoading()
        findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        // Resets the segment control to the first tab and binds the header text for index 0, so
        // the header matches the tab shown after a fresh load.
        findViewById<SegmentTabLayout>(R.id.stl).setCurrentTab(0)
        presenter.bindHeaderText(findViewById(R.id.tv_hint), 0)
        // The empty-state label depends only on the adapter's item count, so it is only correct if
        // the adapter already holds the new items when this runs.
        if (presenter.adapter.items.size == 0){
            findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        }else{
            findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
        }
    }

    override fun showError(error: ApiException?) {
        if (isFinishing)
            return

        dismissLoading()

        // Any error shows the empty-state label. A toast appears only when both the error and its
        // message are non-null.
        findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
        if (error != null) {
            val message = error.message
            if (message != null)
                showShortToast(message)
        }
    }

    /**
     * Stays empty unless an intent extra or the intent JSON supplies a value; it is sent with
     * requestContributions.
     */
    private var uid : String = ""
    /**
     * Empty means the rank link is shown underlined; any other value hides that link.
     */
    private var fromSource: String = ""

    private val presenter = ContributionListPresenter(this, this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fans_contribution_list)

        // Order matters: uid and fromSource must be read before setupViews checks fromSource and
        // before the request uses uid.
        readIntentParams()
        setupViews()
        presenter.requestContributions(uid)
    }

    /**
     * Each value is read first from a plain string extra and then from parseIntentJson, so a JSON
     * value overrides the extra. For uid, a JSON object with no uid key gives "0", because optInt
     * falls back to 0.
     */
    private fun readIntentParams() {
        val id = intent.getStringExtra("uid")
        if (id != null)
            uid = id
        val obj: JSONObject? = parseIntentJson()
        if (obj != null) {
            uid = "" + obj.optInt("uid")
        }

        val src = intent.getStringExtra("from")
        if (src != null)
            fromSource = src
        val obj2: JSONObject? = parseIntentJson()
        if (obj2 != null) {
            val str2 = obj2.optString("from")
            if (str2 != null)
                fromSource = str2
        }
    }

    private fun setupViews() {
        val switchValues : ArrayList<String> = ArrayList()
        switchValues.add("贡献周榜")
        switchValues.add("贡献月榜")
        switchValues.add("贡献总榜")
        // Tab positions 0, 1 and 2 follow the order of these three labels, and the selected
        // position is passed straight to bindHeaderText.
        findViewById<SegmentTabLayout>(R.id.stl).setTabData(switchValues.toTypedArray())
        findViewById<SegmentTabLayout>(R.id.stl).setOnTabSelectListener(object:OnTabSelectListener{
            override fun onTabReselect(position: Int) {
            }

            override fun onTabSelect(position: Int) {
                presenter.bindHeaderText(findViewById(R.id.tv_hint), position)
                // This is the same empty-state check as in showRewardList, applied after the
                // header is re-bound for the newly chosen tab.
                if (presenter.adapter.items.size == 0){
                    findViewById<TextView>(R.id.tv_nothing).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.tv_nothing).visibility = View.GONE
                }
            }
        })

        findViewById<MyListView>(R.id.mlv).adapter = presenter.adapter

        //记得判空
        if (TextUtils.isEmpty(fromSource)){
            // Html.fromHtml with a flags argument exists only from API 24, so older devices use
            // the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                findViewById<TextView>(R.id.tv_rank).text = Html.fromHtml("<u>主播排行榜</u>", Html.FROM_HTML_MODE_COMPACT)
            } else {
                findViewById<TextView>(R.id.tv_rank).text = Html.fromHtml("<u>主播排行榜</u>")
            }
        }else{
            findViewById<TextView>(R.id.tv_rank).visibility = View.GONE
        }

        //设置"主播排行榜"的处理函数
        findViewById<TextView>(R.id.tv_rank).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(this@FansRewardListActivity, BroadcasterRankListActivity::class.java))
            }
        })

        //X叉的处理函数
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }
        })

    }
}
