/*
 * Shows the spreads of one section as a pull-to-refresh list. newInstance puts the section's
 * typeId into the arguments. onActivityCreated reads it, sets up the IRecyclerView with a vertical
 * layout, a custom refresh header, this fragment as refresh listener and the adapter, then calls
 * loadList. A pull calls onRefresh and then loadList again. Each result replaces the adapter's
 * rows and stops the refresh indicator. Tapping a row opens DivineDetailActivity with that item's
 * id.
 */
package com.talnedor.tlpzbw.fragement

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.tlpzbw.DivineDetailActivity
import com.talnedor.tlpzbw.R
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.DivineTabResp
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.DivineTabEntity
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView
import com.bumptech.glide.Glide
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals

class DivineListFragment : BaseFragment(), OnRefreshListener {

    private var typeId: Int = 0
    private var adapter: DivineListAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_divine_list, null)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The fragment must be created through newInstance, otherwise arguments is null; a missing
        // key reads as 0.
        this.typeId = arguments!!.getInt("typeId")
        val layoutManager = LinearLayoutManager(activity!!)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        view!!.findViewById<IRecyclerView>(R.id.list).layoutManager = layoutManager
        view!!.findViewById<IRecyclerView>(R.id.list).setRefreshEnabled(true)
        val refreshHeaderView = FavouriteRefreshHeaderView(activity!!)
        // The refresh header is a fixed 80dp tall and spans the full width.
        refreshHeaderView.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, view!!.findViewById<IRecyclerView>(R.id.list).context.dip(80f))
        view!!.findViewById<IRecyclerView>(R.id.list).refreshHeaderView = refreshHeaderView
        view!!.findViewById<IRecyclerView>(R.id.list).setOnRefreshListener(this)
        adapter = DivineListAdapter(activity!!)
        view!!.findViewById<IRecyclerView>(R.id.list).iAdapter = adapter
        loadList()
    }

    fun loadList() {
        BirthdayApi.fetchSpreadLists(typeId, object : ResultCallback<DivineTabResp> {

            override fun onStart() {
            }

            override fun onResult(code: Int, value: DivineTabResp?) {
                // Results that arrive after the activity or view is gone are ignored.
                if (activity != null && !activity!!.isFinishing && view != null && value != null) {
                    view!!.findViewById<IRecyclerView>(R.id.list).setRefreshing(false)
                    adapter?.setData(value.items)
                }
            }

            override fun onError(error: ApiException?) {
                // Safe calls are used here because the view may already be destroyed when the
                // error arrives.
                view?.findViewById<IRecyclerView>(R.id.list)?.setRefreshing(false)
            }
        })
    }

    override fun onRefresh() {
        loadList()
    }

    /**
     * The adapter keeps its own list of rows, which setData replaces entirely.
     */
    class DivineListAdapter(val activity: Activity) : RecyclerView.Adapter<DivineListViewHolder>() {
        private var items = ArrayList<DivineTabEntity>()

        override fun onBindViewHolder(holder: DivineListViewHolder, position: Int) {
            val item = items[position]
            Glide.with(activity)
                    .load(item.icon)
                    .crossFade()
                    .into(holder.typeIcon)

            Glide.with(activity)
                    .load(item.cover)
                    .crossFade()
                    .into(holder.cardArray)

            holder.typeText.text = item.title
            holder.recommText.text = item.method
            holder.detailText.text = item.introduce
            // The listener is set again on every bind, so a recycled row always opens the item
            // currently bound to it.
            holder.itemView.setOnClickListener {
                // Starts DivineDetailActivity with the item's id as the "id" extra.
                AnkoInternals.internalStartActivity(activity, DivineDetailActivity::class.java, arrayOf("id" to item.id))
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DivineListViewHolder {
            // The row layout is inflated without a parent view.
            val mView = View.inflate(activity, R.layout.item_divine_list, null)
            return DivineListViewHolder(mView)
        }

        override fun getItemCount(): Int {
            return items.size
        }

        fun setData(data: ArrayList<DivineTabEntity>) {
            items.clear()
            // Only the row references are copied into the adapter's own list; the whole list is
            // then redrawn.
            items.addAll(data)
            notifyDataSetChanged()
        }
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding only assigns content.
     */
    class DivineListViewHolder(view: View) : IViewHolder(view) {
        val cardArray: ImageView
        val typeIcon: ImageView
        val typeText: TextView
        val recommText: TextView
        val detailText: TextView

        init {
            cardArray = view.findViewById(R.id.ivCardArray)
            typeIcon = view.findViewById(R.id.ivType)
            typeText = view.findViewById(R.id.tvType)
            recommText = view.findViewById(R.id.tvRecomm)
            detailText = view.findViewById(R.id.tvDetail)
        }
    }

    companion object {

        /**
         * Keeping typeId in the arguments bundle means it is restored when the system recreates
         * the fragment.
         */
        fun newInstance(typeId: Int): DivineListFragment {
            val fragment = DivineListFragment()
            val args = Bundle()
            args.putInt("typeId", typeId)
            fragment.arguments = args
            return fragment
        }
    }
}
