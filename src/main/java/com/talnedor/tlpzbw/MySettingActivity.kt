/*
 * Settings screen that maps each row to a destination. Three rows start other activities, two open
 * WebBrowserActivity with the target page passed in the "url" extra, and the back icon finishes
 * the screen.
 */
package com.talnedor.tlpzbw

import android.content.Intent
import android.os.Bundle
import com.talnedor.device.DeviceInfo
import kotlinx.android.synthetic.main.activity_my_setting.*
import org.jetbrains.anko.startActivity

class MySettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_setting)
        setupViews()
    }

    fun setupViews() {
        // The version label is the app's version name prefixed with "V".
        tvVersion.text = "V" + DeviceInfo.getVersionName(applicationContext)
        userSetting.setOnClickListener {
            startActivity<UserSettingActivity>()
        }
        remindSetting.setOnClickListener {
            startActivity<RemindSettingActivity>()
        }
        payPsdSetting.setOnClickListener {
            val intent = Intent()
            intent.setClass(
                this@MySettingActivity,
                WebBrowserActivity::class.java
            )
            intent.putExtra("url", "https://m.pay.example/account/pay_password")
            // FLAG_ACTIVITY_NO_USER_ACTION stops onUserLeaveHint from firing on this activity when
            // the browser takes over.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            startActivity(intent)
        }
        feedback.setOnClickListener {
            startActivity<FeedbackActivity>()
        }
        ivBack.setOnClickListener {
            finish()
        }
        privacy.setOnClickListener {
            val intent = Intent()
            intent.setClass(
                this@MySettingActivity,
                WebBrowserActivity::class.java
            )
            intent.putExtra("url", "https://www.portal.example/agreement_app.html")
            startActivity(intent)
        }
    }
}
