/*
 * Shows a home tab whose pages are built from spread navigation sections fetched from the server,
 * one list page per section. onActivityCreated registers a broadcast receiver, sets the header
 * texts and calls loadDivineTypes, whose result goes to showTabs. showTabs refills the shared
 * titles and fragments lists that DivinePagerAdapter reads, attaches the adapter, links the
 * TabLayout and then respaces the tab views. The two broadcast actions trigger loadSignStatus from
 * BaseHomeFragment, and the receiver is unregistered in onDestroy.
 */
package com.talnedor.tlpzbw.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.talnedor.tlpzbw.R
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ResultCallback
import com.talnedor.api.SectionHolder
import com.talnedor.app.entity.Badge
import org.jetbrains.anko.dip

class DivineFragment : BaseHomeFragment() {
    /**
     * Parallel to fragments: index i in both lists belongs to the same section, so they are always
     * cleared and filled together.
     */
    private var titles = ArrayList<String>()
    private var fragments = ArrayList<Fragment>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_divine, null)
        // The header views are fields inherited from BaseHomeFragment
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

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.octinn.updatetarotgame")
        filter.addAction("com.octinn.login")
        // The receiver stays registered until onDestroy, so it also outlives view recreation.
        activity!!.registerReceiver(receiver, filter)
        val backBtn = view!!.findViewById<TextView>(R.id.tvTitle)
        backBtn.text = "牌阵"
        val descText = view!!.findViewById<TextView>(R.id.tvDesc)
        descText.text = "高级牌阵，自助占卜"
        loadDivineTypes()
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.octinn.updatetarotgame" || intent.action == "com.octinn.login") {
                loadSignStatus()
            }
        }
    }

    fun loadDivineTypes() {
        BirthdayApi.fetchSpreadNavigation(object : ResultCallback<SectionHolder> {
            override fun onStart() {
                showLoading("")
            }

            override fun onResult(code: Int, value: SectionHolder?) {
                dismissLoading()
                // Stale results are dropped when the activity is gone or finishing or the view is
                // destroyed, because showTabs dereferences view.
                if (activity != null && !activity!!.isFinishing && view != null && value != null) {
                    showTabs(value.sections)
                }
            }

            override fun onError(error: ApiException?) {
                dismissLoading()
            }
        })
    }

    fun showTabs(types: ArrayList<Badge>) {
        // An empty section list leaves any existing tabs and adapter untouched.
        if (types.size == 0) {
            return
        }
        titles.clear()
        fragments.clear()
        for (type in types) {
            titles.add(type.icon)
            // Each section's icon string becomes the tab title and its level becomes the typeId of
            // the list page.
            fragments.add(DivineListFragment.newInstance(type.level))
        }
        val pager = view!!.findViewById<ViewPager>(R.id.pager)
        // ViewPager keeps up to four pages on each side of the current one alive, so nearby tabs
        // keep their loaded lists.
        pager.offscreenPageLimit = 4
        // childFragmentManager is used because the pages are nested inside this fragment.
        view!!.findViewById<ViewPager>(R.id.pager).adapter = DivinePagerAdapter(childFragmentManager)
        // 连接ViewPager与TabLayout
        view!!.findViewById<TabLayout>(R.id.tabType).setupWithViewPager(view!!.findViewById(R.id.pager))
        // Outer edges get 10dp and inner edges 12dp; with three tabs the margins are 10/12, 12/12
        // and 12/10, so neighbouring tabs sit 24dp apart.
        applyTabPadding(view!!.findViewById(R.id.tabType),
                view!!.findViewById<TabLayout>(R.id.tabType).context.dip(10),
                view!!.findViewById<TabLayout>(R.id.tabType).context.dip(12))
    }

    private fun applyTabPadding(tabLayout: TabLayout, padding: Int, gap: Int) {
        // This assumes the TabLayout's first child is the strip holding the tab views; if it is
        // not a ViewGroup, nothing is changed.
        val tabStrip = tabLayout.getChildAt(0)
        if (tabStrip is ViewGroup) {
            val tabCount = tabStrip.childCount
            for (index in 0 until tabCount) {
                val tabView = tabStrip.getChildAt(index)
                // Minimum width and horizontal padding are cleared so that only the margins set
                // below decide the spacing.
                tabView.minimumWidth = 0
                tabView.setPadding(0, tabView.paddingTop, 0, tabView.paddingBottom)
                val layoutParams = tabView.layoutParams as? ViewGroup.MarginLayoutParams ?: continue
                // With a single tab, index 0 matches first, so that tab gets padding at the start
                // and gap at the end.
                when (index) {
                    0 -> setMargins(layoutParams, padding, gap)
                    tabCount - 1 -> setMargins(layoutParams, gap, padding)
                    else -> setMargins(layoutParams, gap, gap)
                }
            }
            tabLayout.requestLayout()
        }
    }

    private fun setMargins(layoutParams: ViewGroup.MarginLayoutParams, startMargin: Int, endMargin: Int) {
        // marginStart and marginEnd, which follow RTL layouts, exist from API 17; older versions
        // fall back to left and right.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.marginStart = startMargin
            layoutParams.marginEnd = endMargin
        } else {
            layoutParams.leftMargin = startMargin
            layoutParams.rightMargin = endMargin
        }
    }

    inner class DivinePagerAdapter(fm: FragmentManager) : FragmentPagerAdapter(fm) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }

        override fun getCount(): Int {
            return fragments.size
        }

        /**
         * FragmentPagerAdapter tags fragments by this id, so a title seen before reuses the
         * fragment already held by the manager instead of the new instance.
         */
        override fun getItemId(position: Int): Long {
            return titles[position].hashCode().toLong()
        }

        override fun getItemPosition(`object`: Any): Int {
            // Every page is reported as changed, so the pager drops and re-requests all pages when
            // the data set changes.
            return PagerAdapter.POSITION_NONE
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver was never registered, and activity may be null
        // here; both are ignored.
        try {
            activity!!.unregisterReceiver(receiver)
        } catch (ignored: Exception) {
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(): DivineFragment {
            return DivineFragment()
        }
    }
}
