// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout layout_live_list (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.layout_live_list

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.talnedor.tlpzbw.R

val Activity.icv: IRecyclerView get() = findViewById<IRecyclerView>(R.id.icv)
val Activity.iv_back: View get() = findViewById<View>(R.id.iv_back)
val Activity.ll_no_data: View get() = findViewById<View>(R.id.ll_no_data)
val Activity.ll_noInternet: View get() = findViewById<View>(R.id.ll_noInternet)
val Activity.tv_action_open: TextView get() = findViewById<TextView>(R.id.tv_action_open)
