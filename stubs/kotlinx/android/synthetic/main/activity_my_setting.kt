// Stand-in for the view accessors that the kotlin-android-extensions compiler plugin generated for
// layout activity_my_setting (the plugin is gone from current Kotlin): each property looks its view up by id.
package kotlinx.android.synthetic.main.activity_my_setting

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.talnedor.tlpzbw.R

val Activity.feedback: View get() = findViewById<View>(R.id.feedback)
val Activity.ivBack: View get() = findViewById<View>(R.id.ivBack)
val Activity.payPsdSetting: View get() = findViewById<View>(R.id.payPsdSetting)
val Activity.privacy: View get() = findViewById<View>(R.id.privacy)
val Activity.remindSetting: View get() = findViewById<View>(R.id.remindSetting)
val Activity.tvVersion: TextView get() = findViewById<TextView>(R.id.tvVersion)
val Activity.userSetting: View get() = findViewById<View>(R.id.userSetting)
