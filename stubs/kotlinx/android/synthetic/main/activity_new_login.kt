// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout activity_new_login (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_new_login

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.talnedor.tlpzbw.R

val Activity.etPhone: EditText get() = findViewById<EditText>(R.id.etPhone)
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)
val Activity.ivClear: View get() = findViewById<View>(R.id.ivClear)
val Activity.tvAreaCode: TextView get() = findViewById<TextView>(R.id.tvAreaCode)
val Activity.tvGetCode: View get() = findViewById<View>(R.id.tvGetCode)
val Activity.tvTitle: TextView get() = findViewById<TextView>(R.id.tvTitle)
