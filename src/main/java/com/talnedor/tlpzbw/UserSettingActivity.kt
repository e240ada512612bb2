/*
 * Lets the user view and manage phone and social-account bindings, and log out. On create it
 * registers the WeChat API and a broadcast receiver for auth results; refreshBindingStatus then
 * fills the phone and social rows and wires every button. Binding chains callbacks: the receiver
 * gets a code, handleWeChatAuthCode exchanges it for an access token and openid, bindAccount links
 * them on the server and stores an SnsAccount locally, and for KIND_5 fetchWeChatUserInfo fills in
 * profile fields and refreshes the screen. The userInfo account is shared by these callbacks and
 * saved through AppPrefs after each change.
 */
package com.talnedor.tlpzbw

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.WechatUser
import com.talnedor.app.entity.SnsAccount
import com.talnedor.app.utils.AppPrefs
import com.talnedor.app.utils.AuthHelper
import com.talnedor.app.utils.Broadcasts
import com.talnedor.app.utils.DialogUtils
import com.talnedor.tlpzbw.utils.DialogListeners
import com.talnedor.app.utils.StringUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class UserSettingActivity : BaseActivity() {

    private var wxApi : IWXAPI? = null
    /**
     * Captured once at construction. bindAccount and fetchWeChatUserInfo change and save this same
     * object, while refreshBindingStatus reads the account from MyApplication again on each call.
     */
    private var userInfo = MyApplication.getInstance().account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_setting)

        //注册微信api
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID")
        wxApi?.registerApp("YOUR_WECHAT_APP_ID")

        // From API 33 the receiver is registered as not exported; on older versions, senders must
        // instead hold Broadcasts.RECEIVER_PERMISSION.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(dataChangedReceiver, IntentFilter("com.octinn.weixin"), Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(dataChangedReceiver, IntentFilter("com.octinn.weixin"), Broadcasts.RECEIVER_PERMISSION, null)
        }

        refreshBindingStatus()
    }

    /**
     * Can be called again after a binding completes. Each call re-reads the account, switches
     * every row between its bound text and its bind button, and sets all click listeners again,
     * replacing the earlier ones.
     */
    fun refreshBindingStatus() {
        val app = MyApplication.getInstance()!!
        val profile = app.account
        if (profile.isActive()) {
            findViewById<TextView>(R.id.tvPhone).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnBindPhone).visibility = View.GONE
            findViewById<TextView>(R.id.tvPhone).setText("已绑定 " + profile.phone)
        }
        else {
            findViewById<TextView>(R.id.tvPhone).visibility = View.GONE
            findViewById<TextView>(R.id.btnBindPhone).visibility = View.VISIBLE
        }

        // Only the first SnsAccount whose mode is KIND_5 decides the social row, and its summary
        // is the text shown.
        val info = findBindingByType(SnsAccount.KIND_5, profile.socialAccounts)
        if (info != null) {
            findViewById<TextView>(R.id.tvWX).visibility = View.VISIBLE
            findViewById<TextView>(R.id.btnBindWX).visibility = View.GONE
            findViewById<TextView>(R.id.tvWX).setText("已绑定 " + info.summary)
        }
        else {
            findViewById<TextView>(R.id.tvWX).visibility = View.GONE
            findViewById<TextView>(R.id.btnBindWX).visibility = View.VISIBLE
        }

        findViewById<TextView>(R.id.btnBindPhone).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@UserSettingActivity, RegisterByPhoneActivity::class.java)
                intent.putExtra("type", 1)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
                startActivity(intent)
            }
        })

        findViewById<TextView>(R.id.btnBindWX).setOnClickListener(object: View.OnClickListener {
            override fun onClick(v: View?) {

                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo"
                req.state = "bond"
                // Nothing in this listener handles a reply; the auth code is consumed only by
                // dataChangedReceiver.
                wxApi?.sendReq(req)
            }
        })

        findViewById<Button>(R.id.btnLogOut).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                confirmLogout()
            }
        })

        findViewById<ImageView>(R.id.ivBack).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                closePage()
            }
        })
    }

    /**
     * Ignores null intents and intents without a string "code" extra; otherwise it starts the
     * token exchange.
     */
    private val dataChangedReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent?) {
            if (intent == null)
                return

            val code = intent.getStringExtra("code") ?: return
            handleWeChatAuthCode(code)
        }
    }

    /**
     * The exchange only proceeds to binding when both access_token and openid are non-empty;
     * otherwise the result is dropped without feedback. Errors only show a toast.
     */
    fun handleWeChatAuthCode(code : String) {
        BirthdayApi.getWxAccessToken(code, object : ResultCallback<ParamRequest> {
            override fun onError(e: ApiException) {
                showShortToast(e.message)
            }

            override fun onStart() {

            }

            override fun onResult(status: Int, param: ParamRequest?) {
                if (param == null) {
                    return
                }

                val token = param.getParam("access_token")
                val openId = param.getParam("openid")

                if (StringUtils.isEmpty(token) || StringUtils.isEmpty(openId)) {
                    return
                }
                //绑定
                bindAccount(SnsAccount.KIND_5, openId, token, false)
            }

        })
    }

    /**
     * On error code 409, a dialog shows the server message and offers to retry with ignoreExist
     * set to true; confirming calls bindAccount again. Any other error code only dismisses the
     * loading dialog.
     */
    fun bindAccount(type :Int, openId : String?, token: String?, ignoreExist : Boolean) {
        BirthdayApi.connectSns(type, openId, token, ignoreExist, object :ResultCallback<ParamRequest> {
            override fun onError(e: ApiException) {
                dismissLoading()
                if (e.code == 409) {
                    DialogUtils.showDialogWithConfirmListeners(this@UserSettingActivity, "", e.message, "修改", object : DialogListeners.ButtonClickListener {
                        override fun onClick(which: Int) {
                            bindAccount(type, openId, token, true)
                        }}, "取消", null)
                }
            }

            override fun onStart() {
                showLoadingDialog("请稍候...")
            }

            override fun onResult(status: Int, value: ParamRequest) {
                dismissLoading()
                // Records the binding locally: mode takes the type, cover takes the openId and
                // title takes the token, then the updated account is saved.
                var info = SnsAccount()
                info.mode = type
                info.cover = openId!! + ""
                info.title = token
                userInfo.addSocialAccount(info)
                AppPrefs.saveAccount(applicationContext, userInfo)

                //微信绑定以后更新微信信息
                if (type == SnsAccount.KIND_5) {
                    fetchWeChatUserInfo(token, openId)
                }
            }

        })
    }

    private fun fetchWeChatUserInfo(token: String?, openId: String?) {
        BirthdayApi.getWeixinUserInfo(token, openId, object : ResultCallback<WechatUser> {
            override fun onStart() {

            }

            // The profile title and linkUrl are filled only when empty, so existing values are
            // kept. The KIND_5 entry stored by bindAccount receives the nickname, head image URL
            // and unionId, and the screen is refreshed last so the bound text shows.
            override fun onResult(status: Int, wx: WechatUser) {
                val person = MyApplication.getInstance().userInfo
                if (StringUtils.isEmpty(person.title))
                    person.title = wx.nickname
                if (StringUtils.isEmpty(person.linkUrl))
                    person.linkUrl = wx.headImgUrl
                val info = findBindingByType(SnsAccount.KIND_5, userInfo.socialAccounts)
                if (info != null) {
                    info.summary = wx.nickname
                    info.remark = wx.headImgUrl
                    info.intro = wx.unionId
                    AppPrefs.saveAccount(this@UserSettingActivity, userInfo)
                }
                AppPrefs.saveUserMsg(MyApplication.getInstance().applicationContext, person, true)
                refreshBindingStatus()
            }

            override fun onError(e: ApiException) {
                showShortToast("获取微信呢称失败")
            }
        })
    }

    /**
     * Returns the first entry whose mode equals type, or null when the list is null or empty or
     * has no match. Example: modes [3, 5, 5] with type 5 return the second entry.
     */
    fun findBindingByType(type : Int, infos : ArrayList<SnsAccount>?) : SnsAccount? {
        if (infos == null || infos.size == 0) {
            return null
        }

        for (info in infos) {
            if (info.mode == type)
                return info
        }

        return null
    }

    fun confirmLogout() {
        DialogUtils.showConfirmDialog(this, "确认要退出登录吗?", object :DialogListeners.ButtonClickListener {
            override fun onClick(which: Int) {
                logoutToGuide()
            }
        })
    }

    /**
     * Clears the stored version and starts GuideForNew before calling AuthHelper.logout.
     */
    private fun logoutToGuide() {
        AppPrefs.removeVersion(this)
        val main = Intent()
        main.setClass(this, GuideForNew::class.java)
        startActivity(main)
        AuthHelper.logout(this)
    }

    fun closePage() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception thrown while unregistering is caught and ignored, so onDestroy runs to the
        // end.
        try {
            unregisterReceiver(dataChangedReceiver)
        } catch (e: Exception) {

        }

    }
}
