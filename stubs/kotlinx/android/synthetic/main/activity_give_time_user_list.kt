// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout activity_give_time_user_list (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_give_time_user_list

import android.app.Activity
import android.widget.EditText
import com.aspsine.irecyclerview.IRecyclerView
import com.talnedor.tlpzbw.R

val Activity.irv: IRecyclerView get() = findViewById<IRecyclerView>(R.id.irv)
val Activity.tv_edit_search: EditText get() = findViewById<EditText>(R.id.tv_edit_search)
