/*
 * Phone-number entry screen that serves as a bind, quick-login or quick-register step, chosen by
 * intent extras. readIntentExtras followed by updateTitle runs in onCreate and again in
 * onNewIntent, so a reused instance picks up new extras. The login and register modes wipe stored
 * account data and cancel pending API calls. The get-code button forwards the phone number, area
 * code and social-login data to AuthCodeActivity, and the area code comes back from
 * ChooseCityCodeActivity through onActivityResult.
 */
package com.talnedor.tlpzbw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import com.talnedor.api.BirthdayApi
import com.talnedor.app.utils.AppPrefs
import com.talnedor.app.utils.DialogUtils
import com.talnedor.tlpzbw.utils.DialogListeners
import kotlinx.android.synthetic.main.activity_new_login.*
import org.jetbrains.anko.startActivityForResult

class NewLoginActivity : LoginStackHelpActivity() {
    private var fromBind = false
    private var fromLogin = false
    private var fromRegister = false
    private var snsType = 0
    private var token: String? = null
    private var snsId: String? = null
    /**
     * Defaults to "86". It is replaced by the area picker's result and shown with a leading "+",
     * for example "+86".
     */
    private var areaCode = "86"
    private val requestCodeDefault = 0x01
    /**
     * Request code for the area picker, matched in onActivityResult.
     */
    val requestCodeAreaSelect = 0x02

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_login)
        readIntentExtras()
        updateTitle()
    }

    private fun readIntentExtras() {
        // With no intent, the fields keep their current values.
        val args = intent ?: return
        fromBind = args.getBooleanExtra("fromBind", false)
        fromLogin = args.getBooleanExtra("fromLogin", false)
        // Unlike the other flags, this one defaults to true when the extra is absent.
        fromRegister = args.getBooleanExtra("fromRegister", true)
        snsType = args.getIntExtra("snsType", 0)
        snsId = args.getStringExtra("snsId")
        token = args.getStringExtra("token")
    }

    fun updateTitle() {
        // Bind takes precedence over login, and login over register. Only the login and register
        // titles clear the saved session.
        if (fromBind) {
            tvTitle.text = "绑定手机号"
        } else if (fromLogin) {
            tvTitle.text = "手机快速登录"
            clearLoginState()
        } else {
            tvTitle.text = "手机快速注册"
            clearLoginState()
        }
        etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                // The clear icon and the get-code button show only while the phone field has text.
                ivClear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
                if (s.isNotEmpty()) {
                    ivClear.visibility = View.VISIBLE
                    tvGetCode.visibility = View.VISIBLE
                } else {
                    ivClear.visibility = View.GONE
                    tvGetCode.visibility = View.GONE
                }
            }
        })
        tvAreaCode.setOnClickListener {
            startActivityForResult<ChooseCityCodeActivity>(requestCodeAreaSelect)
        }
        ivClear.setOnClickListener { etPhone.setText("") }
        tvGetCode.setOnClickListener { startAuthCode() }
        ivBack.setOnClickListener { confirmExit() }
    }

    /**
     * Removes the stored account, user info and messages, and cancels outstanding BirthdayApi
     * requests.
     */
    private fun clearLoginState() {
        AppPrefs.clearAccount(this)
        AppPrefs.clearUserInfo(this)
        AppPrefs.clearUserMsg(this)
        BirthdayApi.cancelRequests()
    }

    private fun startAuthCode() {
        val phone = etPhone.text.toString()
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入手机号")
            return
        }
        val intent = Intent().apply {
            setClass(this@NewLoginActivity, AuthCodeActivity::class.java)
            putExtra("areaCode", areaCode)
            putExtra("phone", phone)
            putExtra("snsType", snsType)
            putExtra("token", token)
            putExtra("snsId", snsId)
            putExtra("fromStart", fromStart)
            // The type extra is 2 in bind mode and 0 in every other mode.
            var type = 0
            if (fromBind) {
                type = 2
            } else if (fromLogin) {
                type = 0
            } else if (fromRegister) {
                type = 0
            }
            putExtra("type", type)
        }
        startActivity(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        readIntentExtras()
        updateTitle()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The back key is consumed and routed through confirmExit, the same path as the back icon.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            confirmExit()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    fun confirmExit() {
        // In bind mode a two-button dialog appears and the listener passed to it finishes the
        // activity. Other modes finish immediately.
        if (fromBind) {
            DialogUtils.showTwoButtonDialogWithTitle(this, "",
                    "离成功注册只差一步了，真的要放弃吗？",
                    "继续注册", null, "取消", object : DialogListeners.ButtonClickListener {
                override fun onClick(which: Int) {
                    finish()
                }
            })
        } else {
            finish()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK results from the area picker are handled, and the picker is expected to return
        // an intent with an "areaCode" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == requestCodeAreaSelect) {
            areaCode = data!!.getStringExtra("areaCode")
            tvAreaCode.text = "+$areaCode"
        }
    }
}
