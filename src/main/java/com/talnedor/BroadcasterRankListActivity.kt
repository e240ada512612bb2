/*
 * Shows a ranking screen. It fetches a MasterRanking through BirthdayApi, and RankLoadCallback
 * turns the response's sections into segment tabs backed by a RankAdapter list, and its reminders
 * into a podium of up to three entries. Each section's items are kept in itemsByTab under the
 * section's index, so RankTabListener can swap the list contents on a tab change without a new
 * request. The first load starts in onCreate. Later loads run on each resume once page shows an
 * earlier load has finished, and they keep the tab the user last selected.
 */
package com.talnedor

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.talnedor.tlpzbw.BaseFragmentActivity
import com.talnedor.tlpzbw.R
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.MasterRanking
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.view.MyListView
import com.talnedor.tlpzbw.view.SegmentTabLayout.OnTabSelectListener
import com.talnedor.tlpzbw.view.SegmentTabLayout.SegmentTabLayout
import com.bumptech.glide.Glide

import de.hdodenhof.circleimageview.CircleImageView

class BroadcasterRankListActivity : BaseFragmentActivity() {

    /**
     * Counts finished loads, successful or failed; loadRank reads only whether it is zero, to
     * decide if a resume may reload.
     */
    var page: Int = 0
    /**
     * Index into itemsByTab of the tab whose items the list shows; set by RankLoadCallback on a
     * first load and by RankTabListener on tab changes.
     */
    var selectedTab: Int = 0
    private val activity: BroadcasterRankListActivity
    /**
     * Maps view IDs to views already found; created lazily by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null
    /**
     * Items of each section keyed by the section's position in the response; entries are
     * overwritten on each load. The adapter shares the same item objects, so an unfollow that
     * changes an item's rank still shows when its tab is selected again.
     */
    val itemsByTab = HashMap<Int, List<MasterRanking.Section.SectionItem>>()
    private var rankType = "rankList"

    init {
        activity = this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_star_rank)

        parseRankType()

        // A first load may pick the default tab; a resume load keeps selectedTab.
        loadRank(false)

        (findCachedView(R.id.iv_close) as ImageView).setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // onResume also runs right after onCreate; loadRank skips that call while page is still 0,
        // so only one request is made at start.
        loadRank(true)
    }

    private fun loadRank(fromResume: Boolean) {

        // Example: at start page is 0, so the onResume call returns here; after the first result
        // or error page is 1, and every later resume fetches again.
        if (page == 0 && fromResume) {
            return
        }

        BirthdayApi.fetchMasterRanking(RankLoadCallback(this, fromResume))
    }

    /**
     * Picks the type named by key "r". The intent extra is read first, then replaced by
     * intentJson's value whenever intentJson is non-null. If the value is still empty, the data
     * URI's query parameter is used, and "rankList" applies when none gives a non-empty value.
     */
    private fun parseRankType() {
        if (intent == null) {
            return
        }

        var str = intent.getStringExtra("r")
        rankType = str ?: ""

        val json = intentJson
        if (json != null) {
            str = json.optString("r")
            rankType = str ?: ""
        }

        if (TextUtils.isEmpty(rankType)) {
            if (intent != null) {
                val uri = intent.data
                if (uri != null) {
                    str = uri.getQueryParameter("r")
                    // getQueryParameter returns null when the URI has no "r", which falls back to
                    // the default here.
                    rankType = str ?: "rankList"
                }
            }
        }

        if (TextUtils.isEmpty(rankType)) {
            rankType = "rankList"
        }
    }

    /**
     * Fills the podium from reminders. None hides the whole block, one fills only the middle slot,
     * and two fill left and right. Three or more fill left, middle and right from indices 0, 1 and
     * 2, ignoring any later entries. Each slot shows the avatar loaded from detail.name,
     * detail.code as the name and title as the tag, and a tap hands subtitle to
     * CommonUtils.handleUrl.
     */
    private fun showTopThree(reminders: ArrayList<MasterRanking.Reminder>?) {
        if (reminders == null || reminders.size == 0) {
            (findCachedView(R.id.zhouimg) as ImageView).visibility = View.GONE
            (findCachedView(R.id.zhouLayout) as LinearLayout).visibility = View.GONE
            return
        }
        (findCachedView(R.id.zhouimg) as ImageView).visibility = View.VISIBLE
        (findCachedView(R.id.zhouLayout) as LinearLayout).visibility = View.VISIBLE
        if (reminders.size == 1) {
            (findCachedView(R.id.leftLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.rightLayout) as LinearLayout).visibility = View.GONE
            (findCachedView(R.id.midLayout) as LinearLayout).visibility = View.VISIBLE

            val item = reminders[0]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.midAvatar) as CircleImageView)

            (findCachedView(R.id.midName) as TextView).text = item.detail.code
            (findCachedView(R.id.midTag) as TextView).text = item.title

            (findCachedView(R.id.midLayout) as LinearLayout).setOnClickListener {
                CommonUtils.handleUrl(activity as Activity, item.subtitle)
            }
        } else if (reminders.size == 2) {
            (findCachedView(R.id.leftLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.rightLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.midLayout) as LinearLayout).visibility = View.GONE

            var item = reminders[0]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.leftAvatar) as CircleImageView)

            (findCachedView(R.id.leftName) as TextView).text = item.detail.code
            (findCachedView(R.id.leftTag) as TextView).text = item.title

            (findCachedView(R.id.leftLayout) as LinearLayout).setOnClickListener { CommonUtils.handleUrl(activity as Activity, reminders[0].subtitle) }

            item = reminders[1]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.rightAvatar) as CircleImageView)

            (findCachedView(R.id.rightName) as TextView).text = item.detail.code
            (findCachedView(R.id.rightTag) as TextView).text = item.title

            (findCachedView(R.id.rightLayout) as LinearLayout).setOnClickListener { CommonUtils.handleUrl(activity as Activity, reminders[1].subtitle) }
        } else if (reminders.size > 2) {
            (findCachedView(R.id.leftLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.rightLayout) as LinearLayout).visibility = View.VISIBLE
            (findCachedView(R.id.midLayout) as LinearLayout).visibility = View.VISIBLE

            var item = reminders[0]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.leftAvatar) as CircleImageView)

            (findCachedView(R.id.leftName) as TextView).text = item.detail.code
            (findCachedView(R.id.leftTag) as TextView).text = item.title

            (findCachedView(R.id.leftLayout) as LinearLayout).setOnClickListener { CommonUtils.handleUrl(activity as Activity, reminders[0].subtitle) }

            item = reminders[1]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.midAvatar) as CircleImageView)

            (findCachedView(R.id.midName) as TextView).text = item.detail.code
            (findCachedView(R.id.midTag) as TextView).text = item.title

            (findCachedView(R.id.midLayout) as LinearLayout).setOnClickListener { CommonUtils.handleUrl(activity as Activity, reminders[1].subtitle) }

            item = reminders[2]

            Glide.with(activity as FragmentActivity)
                    .load(item.detail.name)
                    .into(findCachedView(R.id.rightAvatar) as CircleImageView)

            (findCachedView(R.id.rightName) as TextView).text = item.detail.code
            (findCachedView(R.id.rightTag) as TextView).text = item.title

            (findCachedView(R.id.rightLayout) as LinearLayout).setOnClickListener { CommonUtils.handleUrl(activity as Activity, reminders[2].subtitle) }
        }

    }

    /**
     * Returns the view with that ID, calling findViewById only on a cache miss. A null lookup is
     * stored as null and so is retried on the next call. Callers cast the result, so a missing
     * view fails at that cast.
     */
    fun findCachedView(viewID: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var v: View? = viewCache!![viewID]

        if (v == null) {
            v = findViewById(viewID)
            viewCache!![viewID] = v
        }

        return v
    }


    /**
     * Renders one section's items as ranked rows; it is inner so row callbacks can reach the
     * enclosing activity's dialog and toast helpers.
     */
    inner class RankAdapter(val context: Context) : BaseAdapter() {
        private val items = ArrayList<MasterRanking.Section.SectionItem>()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call and convertView is not used, so each binding
            // below starts from the layout's defaults.
            val v = LayoutInflater.from(context).inflate(R.layout.star_item, null, false)

            val item = items[position]

            Glide.with(context)
                    .load(item.detail.name)
                    .into(v.findViewById<View>(com.netease.nim.uikit.R.id.avatar) as ImageView)

            (v.findViewById<View>(R.id.name) as TextView).text = item.detail.code
            (v.findViewById<View>(R.id.intro) as TextView).text = item.detail.note
            (v.findViewById<View>(R.id.liveImg) as TextView).visibility = if (item.level == 1) View.VISIBLE else View.GONE

            val followBtn = v.findViewById<View>(R.id.followBtn) as Button
            // The follow button is hidden for items whose rank is 1, which is also the value set
            // once an unfollow call returns a result.
            followBtn.visibility = if (item.rank == 1) View.GONE else View.VISIBLE
            followBtn.setOnClickListener {
                BirthdayApi.unfollowUser(item.detail.id.toString(), object : ResultCallback<ParamRequest> {
                    override fun onStart() {

                        activity.showDefaultProgressDialog()
                    }

                    override fun onResult(code: Int, bundle: ParamRequest?) {
                        if (activity.isFinishing) {
                            return
                        }
                        activity.dismissProgressDialog()
                        // Any result, whatever its code, sets rank to 1 and redraws the list, so
                        // the rebuilt row hides the button.
                        item.rank = 1
                        notifyDataSetChanged()
                    }

                    // On error the item is left unchanged and the button stays; the exception's
                    // message, if any, is shown.
                    override fun onError(e: ApiException?) {
                        if (activity.isFinishing) {
                            return
                        }
                        activity.dismissProgressDialog()
                        if (e != null && e.message != null) {
                            activity.showToast(e.message!!)
                        }
                    }
                })
            }

            val index = v.findViewById<View>(R.id.indexNum) as TextView
            // Positions are zero-based; position 3 shows "4".
            index.text = (position + 1).toString()

            // The first three rows show a medal image below instead of a number.
            index.visibility = if (position < 3) View.GONE else View.VISIBLE

            val indexImg = v.findViewById<View>(R.id.indexImg) as ImageView
            when (position) {
                0 -> {
                    indexImg.setBackgroundResource(R.drawable.rank_gold)
                    indexImg.visibility = View.VISIBLE
                }
                1 -> {
                    indexImg.setBackgroundResource(R.drawable.rank_silver)
                    indexImg.visibility = View.VISIBLE
                }
                2 -> {
                    indexImg.setBackgroundResource(R.drawable.rank_copper)
                    indexImg.visibility = View.VISIBLE
                }
                else -> {
                    Log.e("star", position.toString() + "else")
                    indexImg.visibility = View.GONE
                }
            }

            val rankImg = v.findViewById<View>(R.id.rankImg) as ImageView
            rankImg.visibility = View.VISIBLE
            // The sign of detail.rank picks the trend arrow: positive shows up, negative shows
            // down, and zero hides it.
            if (item.detail.rank > 0) {
                rankImg.setBackgroundResource(R.drawable.rank_up)
            } else if (item.detail.rank < 0) {
                rankImg.setBackgroundResource(R.drawable.rank_down)
            } else {
                rankImg.visibility = View.GONE
            }

            val contentLayout = v.findViewById<View>(R.id.contentLayout) as LinearLayout

            // Opens item.label as a URI on an intent with no action set. Any exception thrown
            // while parsing or starting, such as when no activity matches the URI, is shown as a
            // short toast instead.
            contentLayout.setOnClickListener {
                try {
                    val intent = Intent()
                    intent.data = Uri.parse(item.label)
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val toast = Toast.makeText(context, e.message, Toast.LENGTH_SHORT)
                    toast.show()
                }
            }

            return v
        }

        /**
         * Replaces the rows rather than merging them. The given elements are copied into this
         * adapter's own list, so the caller's list object is not kept, though the item objects are
         * shared.
         */
        fun setItems(items: ArrayList<MasterRanking.Section.SectionItem>) {
            this.items.clear()
            notifyDataSetChanged()
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }
    }

    /**
     * Handles each ranking response for the activity it was created with; fromResume tells it
     * whether to keep the current selectedTab.
     */
    class RankLoadCallback(private val activity: BroadcasterRankListActivity, private val fromResume: Boolean) : ResultCallback<MasterRanking> {

        override fun onStart() {
            activity.showDefaultProgressDialog()
        }

        override fun onResult(code: Int, bundle: MasterRanking?) {
            // Returns before touching any views if the activity is finishing, leaving page and the
            // dialog as they are.
            if (activity.isFinishing) {
                return
            }
            // page is counted before the body is checked, so an empty response still enables later
            // resume reloads.
            activity.page++
            activity.dismissProgressDialog()
            if (bundle != null) {
                // Each load builds a fresh adapter and attaches it, replacing the previous one.
                val adapter = activity.RankAdapter(activity)

                (activity.findCachedView(R.id.listview) as MyListView).adapter = adapter
                val sections = bundle.sections
                if (sections != null) {
                    val list = ArrayList<String>()

                    for (j in sections.indices) activity.itemsByTab[j] = sections[j].items

                    for (i in sections.indices) {
                        val section = sections[i]
                        list.add(section.title)

                        activity.itemsByTab[i] = sections[i].items

                        // A section with count 1 marks the default tab. Example: counts 0, 1, 0 on
                        // a first load set selectedTab to 1 and fill the list with that section;
                        // on a resume selectedTab stays where the user left it. If no section has
                        // count 1, the list is not filled here.
                        if (sections[i].count == 1) {
                            if (!fromResume) {
                                activity.selectedTab = i
                            }

                            // The cast requires the stored items to be an ArrayList at runtime;
                            // any other list type throws a ClassCastException here.
                            adapter.setItems(activity.itemsByTab[activity.selectedTab] as ArrayList<MasterRanking.Section.SectionItem>)
                        }
                    }

                    // With no sections the method returns here, which also skips the reminders
                    // update below.
                    if (list.size == 0) {
                        return
                    }

                    // Tab titles follow section order, so a tab's position equals its itemsByTab
                    // key; a failure while setting them is only logged.
                    try {
                        (activity.findCachedView(R.id.segmentTablayout) as SegmentTabLayout).setTabData(list.toTypedArray())
                    } catch (ex: Exception) {
                        Log.e("starrank:", ex.toString())
                    }

                    (activity.findCachedView(R.id.segmentTablayout) as SegmentTabLayout).setOnTabSelectListener(RankTabListener(adapter, this))

                    (activity.findCachedView(R.id.segmentTablayout) as SegmentTabLayout).setCurrentTab(activity.selectedTab)
                }

                // Reminders are read only when the body is non-null; a null list leaves the podium
                // as it was.
                val list = bundle.reminders

                if (list != null) {
                    activity.showTopThree(list as ArrayList<MasterRanking.Reminder>)
                }
            }
        }

        override fun onError(e: ApiException?) {
            if (activity.isFinishing) {
                return
            }
            // Errors also count, so a failed first load is retried on the next resume.
            activity.page++
            activity.dismissProgressDialog()
            if (e != null && e.message != null) {
                activity.showToast(e.message!!)
            }
        }

        /**
         * Nested rather than inner, it reaches the activity through the callback that created it
         * and reads only lists already stored in itemsByTab.
         */
        class RankTabListener(private val adapter: RankAdapter, private val callback: RankLoadCallback) : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                callback.activity.selectedTab = position

                // A position with no stored list leaves the rows unchanged even though selectedTab
                // moves.
                val items = callback.activity.itemsByTab[position]

                if (items != null) {
                    adapter.setItems(items as ArrayList<MasterRanking.Section.SectionItem>)
                }
            }

            override fun onTabReselect(position: Int) {

            }
        }
    }

}
