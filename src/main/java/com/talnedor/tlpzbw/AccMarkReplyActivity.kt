/*
 * Screen for typing a reply to the item whose id arrives as the "markId" intent extra, with an
 * emoji panel bound to the input box. onCreate reads the id first, then initViews wires the panel,
 * the text watcher and the buttons; initViews closes the screen at once when the id is missing, so
 * the id must be loaded before it runs. Tapping send trims the text and passes it to sendReply,
 * which posts it through BirthdayApi.replyChat and, on a non-null result, returns the id and text
 * to the caller through finishWithResult. Every view lookup goes through findCachedView, which
 * stores each findViewById result by id.
 */
package com.talnedor.tlpzbw

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.talnedor.app.adapter.TabPagerAdapter
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.tlpzbw.fragement.EmotiomComplateFragment
import com.talnedor.tlpzbw.fragement.EmotionFragmentFactory
import com.talnedor.app.utils.InputHelper
import com.talnedor.tlpzbw.view.EmotionKeyboard
import com.talnedor.tlpzbw.view.NoHorizontalScrollerViewPager

class AccMarkReplyActivity : BaseFragmentActivity() {

    /**
     * Created on first use by findCachedView and filled with one entry per looked-up id.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Starts as an empty string, but loadMarkId overwrites it with the extra, which is null when
     * the caller sent none.
     */
    private var markId: String? = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment_reply)
        loadMarkId()
        initViews()
    }

    fun loadMarkId() {
        markId = intent.getStringExtra("markId")
    }

    private var emotionPanel: EmotionKeyboard? = null


    private fun initViews() {
        // TextUtils.isEmpty treats null and "" alike, so a missing or empty id ends the screen
        // before any listener is attached.
        if(TextUtils.isEmpty(markId)){
            finish();
            return;
        }
        emotionPanel = EmotionKeyboard.create(this)
                .setEmotionPanel(findCachedView(R.id.ll_emotion_layout) as LinearLayout) //绑定表情面板
                .setContentView(findCachedView(R.id.bg)) //绑定内容view
                .bindEditText(findCachedView(R.id.et_input) as EditText) //判断绑定那种EditView
                .bindEmotionButton(findCachedView(R.id.iv_emoji) as ImageView) //绑定表情按钮
                .setup();

        InputHelper.getInstance(this).setEditText(findCachedView(R.id.et_input) as EditText)




        // The pager gets a single fragment from the factory, so the emoji area has just one page.
        val fragments = ArrayList<Fragment>()
        val emotionFragmentFactory = EmotionFragmentFactory.getInstance()
        val emotionFgmt = emotionFragmentFactory.getFragment(1) as EmotiomComplateFragment
        fragments.add(emotionFgmt)
        val adapter = TabPagerAdapter(supportFragmentManager, fragments)
        (findCachedView(R.id.vp_emotionview_layout) as NoHorizontalScrollerViewPager).adapter = adapter


        // Handler() with no looper argument binds to the current thread, here the main one, so the
        // keyboard opens on the UI thread 200 ms after setup; emotionPanel is already assigned
        // above when this runs.
        Handler().postDelayed({
            emotionPanel!!.showKeyboard()
        }, 200)


        (findCachedView(R.id.et_input) as EditText).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The limit only warns: a toast appears on every change at 4000 or more
                // characters, but the text is not cut or blocked.
                if (s.toString().length >= 4000) {
                    showToast("评论字数不能超过4000字")
                }
                // Styling follows the raw length, not the trimmed one, so typing three spaces
                // turns the send button red, while tapping it still shows the empty-input toast
                // below.
                if (s.toString().length > 0) {
                    (findCachedView(R.id.tv_send) as TextView).setBackgroundColor(resources.getColor(R.color.red))
                    (findCachedView(R.id.tv_send) as TextView).setTextColor(resources.getColor(R.color.white))
                } else {
                    (findCachedView(R.id.tv_send) as TextView).setBackgroundResource(R.drawable.shape_rectangle_normal)
                    (findCachedView(R.id.tv_send) as TextView).setTextColor(resources.getColor(R.color.grey_main))
                }
            }
        })

        (findCachedView(R.id.tv_send) as TextView).setOnClickListener {
            val commentContent = (findCachedView(R.id.et_input) as EditText).text.toString()

            // Leading and trailing whitespace is dropped before both the empty check and the send,
            // so the text sent and returned to the caller is the trimmed one.
            val trimCommentContent = commentContent.trim()
            if (TextUtils.isEmpty(trimCommentContent)) {
                showToast("请输入回复内容")
                return@setOnClickListener
            }
            sendReply(trimCommentContent)
        }

        // Tapping the backdrop closes without setResult, so the caller gets the default cancelled
        // result.
        findCachedView(R.id.bg).setOnClickListener {
            finish()
        }
    }


    /**
     * The progress dialog shown in onStart is dismissed on both the result and the error path.
     */
    fun sendReply(content: String) {
        BirthdayApi.replyChat(markId, content,
                object : ResultCallback<ParamRequest?> {
                    override fun onStart() {
                        showDefaultProgressDialog()
                    }

                    override fun onResult(code: Int, data: ParamRequest?) {
                        dismissProgressDialog()
                        // A null body, or a screen already finishing, leaves the activity open
                        // with no result set.
                        if (isFinishing || data == null) {
                            return
                        }

                        finishWithResult(content)
                    }

                    // Errors only hide the dialog; the typed text stays in the box for another
                    // attempt.
                    override fun onError(e: ApiException) {
                        dismissProgressDialog()
                    }
                })
    }


    /**
     * Hands back both the id and the trimmed reply under "markId" and "markContent" with
     * RESULT_OK, then closes.
     */
    fun finishWithResult(content: String) {
        val data = Intent()
        data.putExtra("markId", markId)
        data.putExtra("markContent", content)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    /**
     * Looks each id up once with findViewById and serves later calls for the same id from
     * viewCache.
     */
    fun findCachedView(id: Int): View {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = (viewCache ?: return null as View)[id]
        if (view == null) {
            view = findViewById<View>(id)
            (viewCache ?: return null as View).put(id, view)
        }
        return view
    }
}
