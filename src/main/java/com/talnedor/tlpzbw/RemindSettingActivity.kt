/*
 * Shows the reminder settings screen: a banner asking the user to turn on notifications, a tarot
 * subscription toggle and a back button. setupViews shows the banner only when notifications are
 * off and the saved dismissal date is not today. Tapping the banner hides it and opens the app's
 * system details page. Closing it stores today's ISO date, so it stays hidden until the date
 * changes.
 */
package com.talnedor.tlpzbw

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ToggleButton
import com.talnedor.tlpzbw.calendar.SolarDate
import com.talnedor.app.utils.AppPrefs
import com.talnedor.app.utils.CalendarHelper
import com.talnedor.app.utils.CommonUtils

class RemindSettingActivity : BaseActivity() {
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_remind_setting)
		setupViews()
	}

	fun setupViews() {
		val curDate = SolarDate.today()
		val enabled = CommonUtils.isNotificationEnabled(this)
		// Hint to enable notifications, unless it was dismissed for this date
		if (!enabled && curDate.toIsoString() != AppPrefs.getShowNotifiSetting()) {
			findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
			findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener {
				findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
				showAppDetails()
			}
			(findViewById<View>(R.id.ivCloseNotice) as ImageView?)?.setOnClickListener {
				findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
				AppPrefs.setShowNotifiSetting(curDate.toIsoString())
			}
		} else {
			findViewById<RelativeLayout>(R.id.noticeLayout)?.visibility = View.GONE
		}
		val checked = AppPrefs.isSubscriptionTarot(this)
		findViewById<ToggleButton>(R.id.tarotToggle).isChecked = checked
		// The preference is saved before scheduleBirthdayReminders runs, so anything that call
		// reads from AppPrefs already holds the new value.
		findViewById<ToggleButton>(R.id.tarotToggle).setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
			AppPrefs.setSubscriptionTarot(this@RemindSettingActivity, isChecked)
			CalendarHelper.scheduleBirthdayReminders(this@RemindSettingActivity)
		}
		findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
	}


	private fun showAppDetails() {
		val intent = Intent()
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		// From API 9 up this uses the application-details settings action with a package URI. On
		// API 8 and below it starts the settings app's InstalledAppDetails class by name and
		// passes the package in an extra.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
			intent.data = Uri.fromParts("package", packageName, null)
		} else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			intent.action = Intent.ACTION_VIEW
			intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
			intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
		}
		startActivity(intent)
	}
}
