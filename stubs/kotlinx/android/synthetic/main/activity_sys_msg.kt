// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout activity_sys_msg (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_sys_msg

import android.app.Activity
import android.view.View
import com.aspsine.irecyclerview.IRecyclerView
import com.talnedor.tlpzbw.R

val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)
val Activity.listMsg: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listMsg)
val Activity.tvClear: View get() = findViewById<View>(R.id.tvClear)
