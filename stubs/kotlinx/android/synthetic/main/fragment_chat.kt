// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout fragment_chat (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.fragment_chat

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView
import com.talnedor.tlpzbw.R

val Fragment.rl_tarot_xiaomi: View get() = view!!.findViewById<View>(R.id.rl_tarot_xiaomi)
val Fragment.sysDot: View get() = view!!.findViewById<View>(R.id.sysDot)
val Fragment.sysLayout: View get() = view!!.findViewById<View>(R.id.sysLayout)
val Fragment.tv_tarot_msg: TextView get() = view!!.findViewById<TextView>(R.id.tv_tarot_msg)
val Fragment.tvDesc: TextView get() = view!!.findViewById<TextView>(R.id.tvDesc)
val Fragment.tvSysMsg: TextView get() = view!!.findViewById<TextView>(R.id.tvSysMsg)
val Fragment.tvSysTitle: TextView get() = view!!.findViewById<TextView>(R.id.tvSysTitle)
val Fragment.tvTitle: TextView get() = view!!.findViewById<TextView>(R.id.tvTitle)
val Fragment.v_tarot_dot: View get() = view!!.findViewById<View>(R.id.v_tarot_dot)
