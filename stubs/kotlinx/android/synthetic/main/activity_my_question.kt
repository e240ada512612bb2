// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout activity_my_question (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_my_question

import android.app.Activity
import android.widget.RelativeLayout
import android.widget.TextView
import com.aspsine.irecyclerview.IRecyclerView
import com.talnedor.tlpzbw.R

val Activity.emptyLayout: RelativeLayout get() = findViewById<RelativeLayout>(R.id.emptyLayout)
val Activity.listQuestion: IRecyclerView get() = findViewById<IRecyclerView>(R.id.listQuestion)
val Activity.tvAsk: TextView get() = findViewById<TextView>(R.id.tvAsk)
