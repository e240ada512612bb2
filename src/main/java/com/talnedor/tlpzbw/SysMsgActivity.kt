/*
 * Lists system messages from BirthdayApi in a pull-to-refresh, load-more list, 15 per page.
 * Start-up and refresh call loadMessages with both ids empty, which clears the adapter and puts
 * the page at the front. Load-more passes the last shown message's id as maxId, so the next page
 * is appended. Each request sets the footer status, and that status decides whether more can be
 * loaded. Deletes go through requestDeleteMessages: the clear button sends an empty id and empties
 * the list on success, while a long-pressed row is removed right after confirmation.
 */
package com.talnedor.tlpzbw

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ItemListResp
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.SystemMessage
import com.talnedor.app.utils.CommonUtils
import com.talnedor.app.utils.DateFormatUtils
import com.talnedor.app.utils.DialogUtils
import com.talnedor.tlpzbw.utils.DialogListeners
import com.talnedor.tlpzbw.view.FavouriteLoadFooterView
import com.talnedor.tlpzbw.view.FavouriteRefreshHeaderView
import com.growingio.android.sdk.instrumentation.Instrumented
import kotlinx.android.synthetic.main.activity_sys_msg.*
import org.jetbrains.anko.dip

class SysMsgActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {
	/**
	 * Taken from the list's own footer in setupRecyclerView. It stays null until then, so
	 * callbacks use safe calls.
	 */
	private var loadMoreFooter: FavouriteLoadFooterView? = null
	private var adapter: MessageAdapter? = null
	/**
	 * A page shorter than 15 still leaves loading open. Only an empty or null page sets THE_END.
	 */
	private val pageSize = 15
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_sys_msg)
		setupRecyclerView()
		loadMessages("", "")
	}

	fun setupRecyclerView() {
		val layoutManager = LinearLayoutManager(this)
		layoutManager.orientation = RecyclerView.VERTICAL
		listMsg.layoutManager = layoutManager
		val refreshHeadView = FavouriteRefreshHeaderView(this)
		// The refresh header is 80dp tall, converted to pixels for the layout params.
		refreshHeadView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dipToPx(this, 80f))
		listMsg.setRefreshHeaderView(refreshHeadView)
		loadMoreFooter = listMsg.loadMoreFooterView as FavouriteLoadFooterView
		listMsg.setOnRefreshListener(this)
		listMsg.setOnLoadMoreListener(this)
		adapter = MessageAdapter(this)
		listMsg.setIAdapter(adapter)
		ivBack.setOnClickListener { finishPage() }
		tvClear.setOnClickListener {
			requestDeleteMessages("")
		}
	}

	fun loadMessages(maxId: String, sinceId: String) {
		BirthdayApi.getSystemMessages(maxId, sinceId, pageSize, object : ResultCallback<ItemListResp> {

			override fun onStart() {
				loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
			}

			override fun onResult(errorCode: Int, result: ItemListResp) {
				// A response that arrives after the activity started finishing is dropped before
				// any view is touched.
				if (isFinishing) {
					return
				}
				listMsg.setRefreshing(false)
				// Both ids empty means a full reload, so old rows are cleared even when the new
				// page comes back empty, which leaves the list blank.
				if (TextUtils.isEmpty(maxId) && TextUtils.isEmpty(sinceId)) {
					adapter?.clearMessages()
				}
				if (result.items != null && result.items!!.size > 0) {
					// Results go at the end only when maxId is set (load-more). Every other call,
					// including refresh, puts them at the front.
					if (!TextUtils.isEmpty(maxId)) {
						adapter?.addMessages(false, result.items)
					} else {
						adapter?.addMessages(true, result.items)
					}
					loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
				} else {
					// onLoadMore only fetches when the footer's canLoadMore allows it, so this
					// status is what gates the next request.
					loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
				}
			}

			override fun onError(e: ApiException) {
				loadMoreFooter?.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
				listMsg.setRefreshing(false)
				showShortToast(e.message)
			}
		})
	}

	override fun onRefresh() {
		if (adapter != null) {
			loadMessages("", "")
		}
	}

	override fun onLoadMore() {
		// For example, with 15 rows loaded, maxId is row 15's id and the next page is appended.
		// With an empty list getLastMessageId gives "", and the call acts as a full reload.
		if (adapter != null && loadMoreFooter!!.canLoadMore()) {
			loadMessages(adapter!!.getLastMessageId(), "")
		}
	}

	inner class MessageAdapter(val activity: Activity) : RecyclerView.Adapter<MessageViewHolder>() {
		private val messages: ArrayList<SystemMessage> = ArrayList()
		private val type: String = "sysMsg"
		override fun getItemCount(): Int = messages.size

		/**
		 * With prepend true the batch goes in at index 0 in its own order. With false it is
		 * appended. Either way the whole list is redrawn.
		 */
		fun addMessages(prepend: Boolean, data: ArrayList<SystemMessage>) {
			if (prepend) {
				messages.addAll(0, data)
			} else {
				messages.addAll(data)
			}
			notifyDataSetChanged()
		}

		fun clearMessages() {
			messages.clear()
			notifyDataSetChanged()
		}


		fun removeMessage(index: Int) {
			messages.removeAt(index)
			notifyDataSetChanged()
		}

		fun getLastMessageId(): String {
			return if (itemCount == 0) "" else messages[itemCount - 1].id
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
			val itemView = View.inflate(activity, R.layout.item_sys_msg, null)
			return MessageViewHolder(itemView)
		}

		override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
			val containerParams = holder.container.layoutParams as LinearLayout.LayoutParams
			// Each card is the display width minus 40dp. For example, a 1080px screen at density 3
			// gives 1080 - 120 = 960px.
			containerParams.width = CommonUtils.getDisplayWidth(activity) - holder.container.context.dip(40)
			holder.container.layoutParams = containerParams
			val message = messages[position]
			// Timestamps of 0 or less hide the date row; only positive ones are formatted.
			holder.dateText.visibility = if (message.timestamp > 0) View.VISIBLE else View.GONE
			if (message.timestamp > 0) {
				holder.dateText.text = DateFormatUtils.formatChineseDateTime(message.timestamp)
			}
			holder.titleText.text = message.title
			holder.messageText.text = message.content
			holder.itemView.setOnClickListener(object : View.OnClickListener {
				@Instrumented
				override fun onClick(view: View) {
					com.growingio.android.sdk.autoburry.VdsAgent.onClick(this, view)
					// The uri field is used as the link target. An empty value makes the tap do
					// nothing.
					if (!TextUtils.isEmpty(message.uri)) {
						// The referrer tag "sysMsg" from type is appended to the uri before
						// handleUrl opens it.
						CommonUtils.handleUrl(activity, Uri.parse(CommonUtils.appendReferrer(message.uri, type)).toString())
					}
				}

			})
			holder.itemView.setOnLongClickListener(object : View.OnLongClickListener {
				override fun onLongClick(v: View): Boolean {
					// On confirm, the delete request goes out with this message's id. If the id is
					// non-empty, the row at the bound position is also removed at once, without
					// waiting for the result.
					DialogUtils.showDialogWithCancelListener(activity, "提示", "确定要删除这条消息吗？", "确定", object : DialogListeners.ButtonClickListener {
						override fun onClick(index: Int) {
							requestDeleteMessages(message.id)
							if (!TextUtils.isEmpty(message.id)) {
								removeMessage(position)
							}
						}
					}, null)
					// Returning true consumes the long press, so the click listener does not also
					// fire.
					return true
				}
			})
		}
	}

	/**
	 * Looks up the four item_sys_msg views once, so binding needs no lookups.
	 */
	class MessageViewHolder(itemView: View) : com.aspsine.irecyclerview.IViewHolder(itemView) {
		val dateText: TextView
		val titleText: TextView
		val messageText: TextView
		val container: LinearLayout

		init {
			dateText = itemView.findViewById(R.id.tvDate)
			titleText = itemView.findViewById(R.id.tvTitle)
			messageText = itemView.findViewById(R.id.tvMsg)
			container = itemView.findViewById(R.id.container)
		}
	}

	/**
	 * If the request fails for a specific id, the first page is fetched again and replaces the
	 * list, including a row already removed locally. If it succeeds with an empty id, the adapter
	 * is emptied.
	 */
	private fun requestDeleteMessages(ids: String?) {
		BirthdayApi.markSystemRead(ids, object : ResultCallback<ParamRequest> {
			override fun onError(e: ApiException) {
				dismissLoading()
				showShortToast(e.message)
				if (!TextUtils.isEmpty(ids)) {
					loadMessages("", "")
				}
			}

			override fun onStart() {
				showLoadingDialog()
			}

			override fun onResult(errorCode: Int, result: ParamRequest) {
				dismissLoading()
				// This check comes after dismissLoading, so the dialog is closed even when the
				// activity is finishing.
				if (isFinishing) {
					return
				}
				if (TextUtils.isEmpty(ids)) {
					adapter?.clearMessages()
				}
			}
		})
	}

	fun finishPage() {
		finish()
	}

}
