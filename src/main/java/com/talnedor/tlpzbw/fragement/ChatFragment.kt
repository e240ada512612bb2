/*
 * Drives the messages tab of the home screen, which holds a system-message row, a tarot row and an
 * embedded recent-contacts list. onCreateView inflates the layout and subscribes to the
 * "nim_logined" event. onActivityCreated then registers a broadcast receiver, fills the static
 * texts and fetches the message box. Each broadcast the receiver gets leads to one UI refresh. The
 * single recentContactsFragment instance is installed by setupRecentContacts, and the login event
 * and markSigned reset and reload it.
 */
package com.talnedor.tlpzbw.fragement

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.talnedor.tlpzbw.IMChatActivity
import com.talnedor.tlpzbw.MyApplication
import com.talnedor.tlpzbw.R
import com.talnedor.tlpzbw.SysMsgActivity
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.MessageThreadList
import com.talnedor.api.ResultCallback
import com.talnedor.app.utils.AppPrefs
import com.jeremyliao.liveeventbus.LiveEventBus
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import kotlinx.android.synthetic.main.fragment_chat.*
import org.jetbrains.anko.startActivity

class ChatFragment : BaseHomeFragment() {


    companion object {

        /**
         * Returns a new fragment on each call, with no arguments set.
         */
        @JvmStatic
        fun getInstance(): ChatFragment {
            return ChatFragment()
        }

    }

    /**
     * Created once per ChatFragment, so each setupRecentContacts call replaces the callback and
     * arguments on this same object.
     */
    val recentContactsFragment: RecentContactsFragment = RecentContactsFragment()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.fragment_chat, null)
        if (v != null) {

            // These fields are declared outside this file and are assigned here only when
            // inflation returns a view.
            signLayout = v.findViewById(R.id.dateLayout)
            dateText = v.findViewById(R.id.tvDate)
            countText = v.findViewById(R.id.tvDay)

            signedLayout = v.findViewById(R.id.tarotLayout)
            signedDateText = v.findViewById(R.id.tvTarotDate)
            daysText = v.findViewById(R.id.tvTarotName)
            imageView = v.findViewById(R.id.ivTarot)

        }

        // Observing with this fragment as lifecycle owner ties the subscription to the fragment's
        // lifecycle. The reload is skipped until setupRecentContacts has added the list fragment.
        LiveEventBus
                .get()
                .with("nim_logined", String::class.java)
                .observe(this, object : Observer<String> {
                    override fun onChanged(t: String?) {
                        synchronized(this) {
                            if (recentContactsFragment.isAdded) {

                                Log.e("ChatFragment", "NIM_LOGINED,requestMessages")

                                // Clearing the loaded flag before requestMessages(true) makes the
                                // list fetch again instead of keeping its earlier result.
                                recentContactsFragment.setMsgLoaded(false)
                                recentContactsFragment.requestMessages(true)
                            }
                        }
                    }
                })

        return v

    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        val filter = IntentFilter()
        filter.addAction("com.octinn.nimlogin")
        filter.addAction("com.octinn.updatetarotgame")
        filter.addAction("com.octinn.login")
        filter.addAction("com.octinn.tarot.readed")
        filter.addAction("com.octinn.tarot.come")
        // The receiver is registered on the activity, so onDestroy unregisters it through the same
        // activity.
        activity!!.registerReceiver(receiver, filter)

        // These synthetic view lookups need the view returned by onCreateView, which is why they
        // run here and not in onCreate.
        val title = tvTitle
        title.text = "消息"

        val desc = tvDesc
        desc.text = "私聊消息"

        val tarotMsg = tv_tarot_msg
        tarotMsg.text = AppPrefs.getLastTarotMsg()

        // The unread dot is hidden as soon as the row is clicked. showSystemMessage shows it again
        // when a later fetch reports order > 0.
        sysLayout.setOnClickListener {
            sysDot.visibility = View.GONE
            activity!!.startActivity<SysMsgActivity>()
        }

        loadMessages()
    }

    //重置塔罗Chat UI
    fun resetTarotMessage() {
        // Differs from showTarotMessage only in the dot's visibility; both re-read the last tarot
        // text from AppPrefs.
        val dot = v_tarot_dot
        dot.visibility = View.GONE
        val tarotMsg = tv_tarot_msg
        tarotMsg.text = AppPrefs.getLastTarotMsg()
    }

    //显示塔罗Chat UI
    fun showTarotMessage() {
        val dot = v_tarot_dot
        dot.visibility = View.VISIBLE
        val tarotMsg = tv_tarot_msg
        tarotMsg.text = AppPrefs.getLastTarotMsg()
    }

    //刷新塔罗客服
    fun refreshTarotService() {

        // With a non-empty chatSessionId the tarot service row is shown and opens a chat with that
        // id. Otherwise the row is hidden, and setupRecentContacts is called in both branches, so
        // the list is installed either way.
        if (!TextUtils.isEmpty(MyApplication.getInstance().chatSessionId)) {

            rl_tarot_xiaomi.visibility = View.VISIBLE
            rl_tarot_xiaomi.setOnClickListener {
                IMChatActivity.startChatWithTarot("tarotService", activity!!, MyApplication.getInstance().chatSessionId)
            }

            setupRecentContacts(MyApplication.getInstance().chatSessionId)

        } else {

            rl_tarot_xiaomi.visibility = View.GONE
            setupRecentContacts("")

        }
    }


    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the five actions added in onActivityCreated reach this receiver.
            // "com.octinn.login" both reloads the sign status and re-reads the tarot text.
            if (intent.action == "com.octinn.nimlogin") {
                refreshTarotService()
            } else if (intent.action == "com.octinn.updatetarotgame") {
                loadSignStatus()
            } else if (intent.action == "com.octinn.login") {
                loadSignStatus()

                tv_tarot_msg.text = AppPrefs.getLastTarotMsg()
            } else if (intent.action == "com.octinn.tarot.readed") {
                resetTarotMessage()
            } else if (intent.action == "com.octinn.tarot.come") {
                showTarotMessage()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // unregisterReceiver throws if the receiver was never registered, for example when
            // onActivityCreated did not run. That exception is ignored here.
            activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {

        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun markSigned() {
        super.markSigned()

        // After the base class marks the sign-in, both the system messages and the contact list
        // are reloaded, using the same reset-then-request order as the login event.
        loadMessages()

        synchronized(this) {
            recentContactsFragment.setMsgLoaded(false)
            recentContactsFragment.requestMessages(true)
        }
    }

    private fun setupRecentContacts(tarotAccid: String) {

        recentContactsFragment.setCallback(object : RecentContactsCallback {
            override fun onItemClick(recent: RecentContact?) {
                recent?.run {
                    // Team sessions open through NimUIKit and P2P sessions through IMChatActivity.
                    // A null contact or any other session type does nothing.
                    if (recent.sessionType == SessionTypeEnum.Team) {
                        if (!activity!!.isFinishing) {
                            NimUIKit.startTeamSession(activity!!, recent.contactId)
                        }
                        return
                    } else if (recent.sessionType == SessionTypeEnum.P2P) {
                        openP2pChat(activity!!, recent.contactId)
                    }
                }
            }

            // Both digest hooks return null, and the load and unread hooks are empty.
            override fun getDigestOfAttachment(recentContact: RecentContact?, msgAttachment: MsgAttachment?): String? {
                return null
            }

            override fun getDigestOfTipMsg(recent: RecentContact?): String? {
                return null
            }

            override fun onRecentContactsLoaded() {

            }

            override fun onUnreadCountChange(unreadCount: Int) {

            }

        })

        try {

            // The arguments are set before replace so the list reads the current tarotAccid. Any
            // exception from the transaction, such as committing after the state was saved, is
            // swallowed and leaves the previous content in R.id.fragment.
            fragmentManager!!.beginTransaction().apply {
                val b = Bundle()
                b.putString("tarotAccid", tarotAccid)
                recentContactsFragment.arguments = b
                replace(R.id.fragment, recentContactsFragment)
                commit()
            }

        } catch (e: Exception) {

        }
    }

    private fun openP2pChat(activity: Activity, account: String) {
        // A chat is not started from an activity that is already finishing.
        if (!activity.isFinishing) {
            IMChatActivity.startChat(activity, account)
        }
    }


    fun showSystemMessage(resp: MessageThreadList) {

        // Only the thread with id 1000 fills the system row. Its order acts as the unread flag:
        // order 3 shows the dot and order 0 hides it. With null threads or no matching thread, the
        // row keeps its current content.
        if (resp.threads == null) return

        run {

            val msg = resp.threads.filter { it.id == 1000 }.firstOrNull()

            if (msg != null) {
                tvSysTitle.text = msg.name
                tvSysMsg.text = msg.summary
                if (msg.order > 0) {
                    sysDot.visibility = View.VISIBLE
                } else {
                    sysDot.visibility = View.GONE
                }

            }
        }

    }

    //加载系统消息
    fun loadMessages() {

        // Errors are shown as a toast. On success the result is applied only when the activity
        // exists and is not finishing, because `activity?.isFinishing == false` is false for a
        // null activity.
        BirthdayApi.getMessageBox(0, 0, 15, 0, object : ResultCallback<MessageThreadList> {
            override fun onStart() {

            }

            override fun onError(e: ApiException) {
                showToast(e.message)
            }

            override fun onResult(statusCode: Int, resp: MessageThreadList) {
                if (activity?.isFinishing == false) {
                    showSystemMessage(resp)
                }
            }

        })
    }

}
