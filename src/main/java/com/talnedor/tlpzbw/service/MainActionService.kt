/*
 * Runs as a sticky service whose onCreate subscribes four observers to string channels on
 * LiveEventBus, and whose onDestroy removes those same observer instances. The start, background
 * and complete share observers share two flags. The first two observers set the flags, and a
 * complete event acts only when both are set, then clears them. It then calls
 * BirthdayApi.rushCoupons unless AppPrefs reports a request today, and it turns the reply into an
 * optional toast plus a FreeCouponResultActivity launch. The good-mark channel carries an image
 * source that Glide loads into a temporary overlay window.
 */
package com.talnedor.tlpzbw.service

import android.app.Service
import android.arch.lifecycle.Observer
import android.content.Context
import android.content.Intent
import android.graphics.PixelFormat
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.Gravity
import android.view.WindowManager
import android.widget.Toast

import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.utils.AppPrefs
import com.talnedor.tlpzbw.FreeCouponResultActivity
import com.talnedor.tlpzbw.MyApplication
import com.bumptech.glide.Glide
import com.jeremyliao.liveeventbus.LiveEventBus
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Listens on the event bus for tarot share events and, after a share that went to the background
 * completes, requests coupons at most once a day. After a good rating it shows the rated reader's
 * avatar over the screen for a moment.
 */
class MainActionService : Service() {

    /**
     * Created in onCreate. onBind falls back to a new MyBinder if it is still null. MyBinder
     * declares no members.
     */
    private var binder: MyBinder? = null

    override fun onBind(intent: Intent): IBinder? {
        return binder ?: MyBinder();
    }

    override fun onCreate() {
        super.onCreate()
        binder = MyBinder()
        // observeForever is not tied to any lifecycle, so each subscription must be removed
        // explicitly in onDestroy.
        LiveEventBus
                .get()
                .with("after_good_mark_im_happy", String::class.java)
                .observeForever(this.goodMarkObserver)
        LiveEventBus
                .get()
                .with("start_tarot_share", String::class.java)
                .observeForever(this.shareStartObserver)
        LiveEventBus
                .get()
                .with("complete_tarot_share", String::class.java)
                .observeForever(this.shareCompleteObserver)
        LiveEventBus
                .get()
                .with("tarot_share_backgound", String::class.java)
                .observeForever(this.shareBackgroundObserver);
    }

    override fun onDestroy() {
        super.onDestroy()
        // removeObserver matches by instance, so these must be the same val objects that were
        // passed to observeForever.
        LiveEventBus
                .get()
                .with("after_good_mark_im_happy", String::class.java)
                .removeObserver(this.goodMarkObserver)
        LiveEventBus
                .get()
                .with("start_tarot_share", String::class.java)
                .removeObserver(this.shareStartObserver);
        LiveEventBus
                .get()
                .with("complete_tarot_share", String::class.java)
                .removeObserver(this.shareCompleteObserver)
        LiveEventBus
                .get()
                .with("tarot_share_backgound", String::class.java)
                .removeObserver(this.shareBackgroundObserver)
    }

    private fun onGoodMark(response: String) {
        // After a good rating the rated reader's avatar is shown over the screen for a moment.
        // Without the overlay permission nothing is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(this)) return
        val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val avatarView = CircleImageView(this)
        // The overlay is a square 120 dp wide, for example 240 px at density 2.0.
        val size = (120 * resources.displayMetrics.density).toInt()
        // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows. Earlier
        // versions use TYPE_PHONE.
        val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
        else WindowManager.LayoutParams.TYPE_PHONE
        // Because the window is neither focusable nor touchable, input passes through to whatever
        // lies beneath it.
        val params = WindowManager.LayoutParams(size, size, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT)
        params.gravity = Gravity.CENTER
        windowManager.addView(avatarView, params)
        Glide.with(applicationContext).load(response).dontAnimate().centerCrop().into(avatarView)
        // The overlay is removed after 3000 ms, on the main looper.
        Handler(Looper.getMainLooper()).postDelayed({ windowManager.removeView(avatarView) }, 3000)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed. In that case
        // onStartCommand may receive a null intent.
        return Service.START_STICKY
    }

    inner class MyBinder : Binder() {

    }

    /**
     * Kotlin runs property initializers during construction, before onCreate, so these observers
     * exist by the time they are subscribed, even though they are declared below onCreate.
     */
    private val goodMarkObserver = Observer<String> { t ->
        if (t != null) {
            onGoodMark(t)
        };
    };

    /**
     * Set by the start and background events, and cleared together by the next complete event that
     * finds both set.
     */
    private var tarotShareStarted = false;
    private var tarotShareBackground = false;
    private val TAG = "MainActionService";

    private val shareStartObserver = Observer<String> { t ->
        if (t != null) {
            tarotShareStarted = true;
        }
    };

    private val shareBackgroundObserver = Observer<String> { t ->
        if (t != null) {
            tarotShareBackground = true;
        }
    };

    private val shareCompleteObserver = Observer<String> { t ->
        //未开始分享不处理
        if (!tarotShareStarted) return@Observer
        //不是活动后台不处理
        if (!tarotShareBackground) return@Observer
        // Both flags are cleared before the daily check, so a complete event uses up the start and
        // background pair even when the coupon request is skipped.
        tarotShareBackground = false;
        tarotShareStarted = false;
        if (t != null) {
            // Once a coupon request has been recorded for today, further completions do nothing.
            if (AppPrefs.isRushToday()) {
                return@Observer;
            }
            AppPrefs.clearRush()
            BirthdayApi.rushCoupons(object : ResultCallback<ParamRequest> {
                override fun onStart() {}
                // Errors are ignored and today is not marked, so a later qualifying share can try
                // again.
                override fun onError(e: ApiException) {

                }

                override fun onResult(code: Int, result: ParamRequest?) {
                    val app = MyApplication.getInstance()
                    if (null == app.applicationContext || null == result) return
                    // Today is marked only after a non-null result arrives.
                    AppPrefs.markRushToday()
                    if (null != result.getParam("msg")) {
                        val toast = Toast.makeText(app!!.applicationContext, result.getParam("msg"), Toast.LENGTH_SHORT)
                        toast.show()

                    }

                    val targetIntent = Intent(app!!.applicationContext, FreeCouponResultActivity::class.java)
                    // NEW_TASK is needed because the activity is started from a non-activity
                    // context.
                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION or Intent.FLAG_ACTIVITY_NEW_TASK)
                    // If status is "0", isSuc is set to true, and any other number sets it to
                    // false. A missing status leaves the extra unset.
                    val success = result.getParam("status")
                    if (null != success) {
                        if (success.toInt() == 0) {
                            targetIntent.putExtra("isSuc", true)
                        } else {
                            targetIntent.putExtra("isSuc", false)
                        }
                    }

                    // A failure to start the activity is logged under TAG rather than propagated.
                    try {
                        startActivity(targetIntent);
                    } catch (e: Exception) {
                        Log.e(TAG, e.message + "");
                    }

                }

            })
        }
    };
}
