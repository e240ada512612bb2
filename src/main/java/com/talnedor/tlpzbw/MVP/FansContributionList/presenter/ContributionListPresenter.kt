/*
 * Loads a uid's contribution ranking and shows it as a ranked list with week, month and total
 * views. requestContributions stores the uid, starts the request and, through the callback, saves
 * the result and hands it to the FansContributionView. bindHeaderText must run after a result has
 * arrived. It picks one period by position, fills the one shared ContributionAdapter with that
 * period's items and sets the footer text. The adapter builds each row from those items and reads
 * the presenter's uid to decide whether rows respond to clicks.
 */
package com.talnedor.tlpzbw.MVP.FansContributionList.presenter

import android.app.Activity
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnedor.api.ApiException
import com.talnedor.api.ResultCallback
import com.talnedor.app.MVP.FansContributionList.parser.ContributionList
import com.talnedor.app.MVP.FansContributionList.parser.ContributionListRequest
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.MVP.FansContributionList.View.FansContributionView
import com.talnedor.tlpzbw.MyApplication
import com.talnedor.tlpzbw.R
import com.bumptech.glide.Glide
import de.hdodenhof.circleimageview.CircleImageView

class ContributionListPresenter(context: Activity, iView: FansContributionView) {

    val activity = context
    val view = iView
    /**
     * Stays null until the first non-null result. Until then bindHeaderText does nothing.
     */
    var contributionList: ContributionList? = null
    private val request = ContributionListRequest()
    /**
     * One adapter serves all three periods; bindHeaderText swaps its contents instead of creating
     * new adapters.
     */
    val adapter = ContributionAdapter(activity)
    /**
     * Empty until requestContributions sets it. The adapter compares it with the account's user id
     * on every getView call.
     */
    var uid = ""
        private set

    fun requestContributions(uid: String) {
        // Stored before the request starts, so rows built afterwards are checked against the uid
        // that was requested, even before the response comes back.
        this.uid = uid
        request.fetchContributions(uid,
                object : ResultCallback<ContributionList> {
                    override fun onStart() {
                        view.showLoading()
                    }

                    override fun onResult(code: Int, result: ContributionList?) {
                        // A null result, or one arriving while the activity is finishing, is
                        // dropped: contributionList keeps its earlier value and the view is not
                        // updated.
                        if (activity.isFinishing || result == null) {
                            return
                        }

                        contributionList = result
                        view.showRewardList(result)
                    }

                    override fun onError(exception: ApiException?) {
                        view.showError(exception)
                    }
                }
        )
    }

    /**
     * Position 0 shows the week list, 1 the month list and 2 the total list; any other position
     * changes neither the adapter nor the text view.
     */
    fun bindHeaderText(textView: TextView, position: Int) {
        if (contributionList == null)
            return
        val contributionList = contributionList!!
        when (position) {
            0 -> {
                // The cast requires items to be an ArrayList at runtime; any other List type
                // throws ClassCastException here.
                adapter.setItems(contributionList.week.items as ArrayList<ContributionList.ContributionItem>)
                if (TextUtils.isEmpty(contributionList.week.bottomCopy)) {
                    // INVISIBLE rather than GONE, so the footer keeps its space when bottomCopy is
                    // null or empty.
                    textView.visibility = View.INVISIBLE
                } else {
                    textView.visibility = View.VISIBLE
                    // Prefixing the empty string turns bottomCopy into a String before it is
                    // assigned.
                    textView.text = "" + contributionList.week.bottomCopy
                }
            }
            1 -> {
                adapter.setItems(contributionList.month.items as ArrayList<ContributionList.ContributionItem>)
                if (TextUtils.isEmpty(contributionList.month.bottomCopy)) {
                    textView.visibility = View.INVISIBLE
                } else {
                    textView.visibility = View.VISIBLE
                    textView.text = "" + contributionList.month.bottomCopy
                }
            }
            2 -> {
                adapter.setItems(contributionList.total.items as ArrayList<ContributionList.ContributionItem>)
                if (TextUtils.isEmpty(contributionList.total.bottomCopy)) {
                    textView.visibility = View.INVISIBLE
                } else {
                    textView.visibility = View.VISIBLE
                    textView.text = "" + contributionList.total.bottomCopy
                }
            }
        }
    }

    /**
     * Declared inner so that getView can read the outer presenter's uid.
     */
    inner class ContributionAdapter(context: Activity) : BaseAdapter() {
        val activity: Activity
        val items = ArrayList<ContributionList.ContributionItem>()

        init {
            activity = context
        }

        /**
         * Copies the given elements into the adapter's own list, so clearing or adding to that
         * list afterwards does not change the rows.
         */
        fun setItems(data: ArrayList<ContributionList.ContributionItem>) {
            items.clear()
            notifyDataSetChanged()
            items.addAll(data)
            notifyDataSetChanged()
        }

        override fun getItem(position: Int): Any? {
            return items[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getCount(): Int {
            return items.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new row is inflated on every call and convertView is never reused, so the layout
            // changes below affect only this row.
            val view = LayoutInflater.from(activity).inflate(R.layout.star_item_fans, null, false)
            // While the activity is finishing, the row is returned as inflated, with no data bound
            // to it.
            if (activity.isFinishing || items[position] == null) {
                return view
            }
            val item = items[position]
            // 加载头像
            val avatarRequest = Glide.with(activity)
                    .load(item.avatar)
                    .crossFade()
                    .centerCrop()
            avatarRequest.into(view.findViewById<CircleImageView>(R.id.avatar))
            // 呢称
            val name: TextView = view.findViewById(R.id.name)
            name.text = item.nickname
            // 贡献值
            if (item.contributionValue == 0) {
                val intro: TextView = view.findViewById(R.id.intro)
                intro.visibility = View.GONE
            } else {
                val intro: TextView = view.findViewById(R.id.intro)
                intro.visibility = View.VISIBLE;
                intro.text = "贡献" + item.contributionValue
            }
            // 排序
            val indexNum: TextView = view.findViewById(R.id.indexNum)
            // Shows the 1-based rank, so position 0 is "1". The number is visible only from the
            // fourth row (position 3 shows "4"); the first three rows use medal images instead.
            indexNum.text = (position + 1).toString()
            indexNum.visibility = if (position >= 3) View.VISIBLE else View.GONE
            val indexImg: ImageView = view.findViewById(R.id.indexImg)
            // The first three rows get the gold, silver and copper icons with a 60dp avatar and a
            // 10dp left margin. Later rows hide the icon and use a 50dp avatar with a 15dp margin.
            // The cast needs the avatar's parent to be a LinearLayout.
            when (position) {
                0 -> {
                    indexImg.setBackgroundResource(R.drawable.icon_rank_fans_gold);
                    indexImg.visibility = View.VISIBLE
                    val itemImage: CircleImageView = view.findViewById(R.id.avatar)
                    val layoutParams = itemImage.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.width = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.leftMargin = CommonUtils.dipToPx(activity, 10f)
                }
                1 -> {
                    indexImg.setBackgroundResource(R.drawable.icon_rank_fans_silver);
                    indexImg.visibility = View.VISIBLE
                    val itemImage: CircleImageView = view.findViewById(R.id.avatar)
                    val layoutParams = itemImage.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.width = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.leftMargin = CommonUtils.dipToPx(activity, 10f)
                }
                2 -> {
                    indexImg.setBackgroundResource(R.drawable.icon_rank_fans_copper);
                    indexImg.visibility = View.VISIBLE
                    val itemImage: CircleImageView = view.findViewById(R.id.avatar)
                    val layoutParams = itemImage.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.width = CommonUtils.dipToPx(activity, 60f)
                    layoutParams.leftMargin = CommonUtils.dipToPx(activity, 10f)
                }
                else -> {
                    indexImg.visibility = View.GONE
                    val itemImage: CircleImageView = view.findViewById(R.id.avatar)
                    val layoutParams = itemImage.layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = CommonUtils.dipToPx(activity, 50f)
                    layoutParams.width = CommonUtils.dipToPx(activity, 50f)
                    layoutParams.leftMargin = CommonUtils.dipToPx(activity, 15f)
                }
            }
            // 上升或降低
            val upOrDown: ImageView = view.findViewById(R.id.upOrDown)
            // The sign of change picks the arrow: positive shows rank_up, negative shows
            // rank_down, and zero hides the arrow.
            upOrDown.visibility = View.VISIBLE
            if (item.change > 0) {
                upOrDown.setBackgroundResource(R.drawable.rank_up)
            } else if (item.change < 0) {
                upOrDown.setBackgroundResource(R.drawable.rank_down)
            } else {
                upOrDown.visibility = View.GONE
            }
            // A click handler is attached only when uid equals the account's user id as a string
            // (user id 3 matches uid "3"). Otherwise rows are not clickable.
            if (uid == "" + MyApplication.getInstance().account.userId) {
                // A finishing activity gets the row back without a listener.
                if (activity.isFinishing) {
                    return view
                }
                val itemLayout: LinearLayout = view.findViewById(R.id.itemLayout)
                // A tap passes this row's item.uri and the activity to CommonUtils.handleUrl.
                itemLayout.setOnClickListener {
                    CommonUtils.handleUrl(activity, item.uri)
                }
                return view
            }

            return view
        }

    }

}
