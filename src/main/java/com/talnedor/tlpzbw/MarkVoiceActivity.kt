/*
 * Runs a rating screen for a finished voice reply: the user gives stars, picks one to three
 * keywords from a server-supplied list, may type a note, and submits. onCreate reads avatar,
 * duration and channel from the intent, builds the views, then requests the keyword list. Both the
 * rating listener and the load callback map the rating to a keyword type to fill the grid. The
 * first rating change starts a one-time chain of fade and slide animations. selectedWords and each
 * keyword's isSelected flag are kept in step so redrawn chips keep their state, and submission
 * sends the score, channel, note and selected keyword ids.
 */
package com.talnedor.tlpzbw

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.PartialList
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.MarkKeyword
import com.talnedor.app.utils.BlurBitmapLoader
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.view.ColoredRatingBar

class MarkVoiceActivity : BaseActivity() {

    companion object {
        /**
         * Keyword types are matched against MarkKeyword.count in filterWordsByType; a rating from
         * 1 up to but not including 3 shows negativeType words, and 3 or more shows positiveType.
         */
        val positiveType: Int = 1
        val negativeType: Int = 2
    }

    /**
     * Set from the intent in readIntentExtras; the avatar feeds the blurred background and
     * PermissionActivity.
     */
    private var avatar: String? = null
    /**
     * Treated as seconds; it drives the time label and whether the note field is shown.
     */
    private var duration: Int = 0
    /**
     * Passed to markChat as its quan argument.
     */
    private var channel: String? = null
    private var adapter: WordAdapter? = null
    /**
     * Set by the first rating change so the animation chain runs only once; loadWords also reads
     * it to tell an untouched rating bar from one the user set below one star.
     */
    private var ratingHandled = false // 标记 ratingHandled 是否已经被处理
    /**
     * Holds at most three entries, and each entry's isSelected is true while it is in here.
     */
    private val selectedWords = ArrayList<MarkKeyword>() // 已选择的词语
    /**
     * Every keyword returned by loadWords; the adapter keeps its own copy, filled through
     * setItems.
     */
    private val allWords = ArrayList<MarkKeyword>()
    /**
     * Scratch list reused by every filterWordsByType call, so callers must copy it, as setItems
     * does, before the next filter clears it.
     */
    private val filteredWords = ArrayList<MarkKeyword>()
    /**
     * Main-looper handler, so the delayed steps of the animation chain run on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_voice)
        ButterKnife.bind(this)
        // Order matters: setupViews reads duration and avatar, and the callback in loadWords fills
        // the adapter that setupViews creates.
        readIntentExtras()
        setupViews()
        loadWords()
    }

    private fun readIntentExtras() {
        avatar = intent.getStringExtra("avatar")
        duration = intent.getIntExtra("duration", 0)
        channel = intent.getStringExtra("channel")
        // When parseIntentJson returns an object, its avatar, duration and channel replace the
        // plain extras read above.
        parseIntentJson()?.let {
            avatar = it.optString("avatar")
            duration = it.optInt("duration")
            channel = it.optString("channel")
        }
    }

    private fun setupViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            //去除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //允许绘制系统栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色
            window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        }

        // The blurred avatar is built on a worker thread and only applied to rootLayout back on
        // the UI thread.
        Thread{
            var bmp = BlurBitmapLoader.loadBlurredBitmap(avatar,3)
            runOnUiThread{
                findViewById<RelativeLayout>(R.id.rootLayout)?.background = BitmapDrawable(resources, bmp)
            }
        }.start()

        startAlphaAnim(findViewById<ColoredRatingBar>(R.id.descRating)) // 启动透明度渐变动画

        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            finish()
        }

        // Example: 125 seconds shows as 02:05.
        findViewById<TextView>(R.id.tvTime).text = formatTime(duration)

        // Integer division gives whole minutes, so the note field appears from 1200 seconds on;
        // 1199 gives 19 and hides it.
        if (duration/60 >= 20) {
            findViewById<EditText>(R.id.etMark).visibility = View.VISIBLE
        }else{
            findViewById<EditText>(R.id.etMark).visibility = View.GONE
        }
        findViewById<Button>(R.id.btnCommit).setOnClickListener {
            val rating =  findViewById<ColoredRatingBar>(R.id.descRating).rating
            // Both checks run before any request, so nothing is sent without at least one star and
            // one selected keyword.
            if (rating < 1){
                showShortToast("最少一星哦")
            }else if (selectedWords.size < 1){
                showShortToast("至少选择一个词来形容这条回复")
            }else{
                sendEvaluation()
            }
        }

        findViewById<ColoredRatingBar>(R.id.descRating)?.let { ratingBar ->
            ratingBar.setOnRatingBarChangeListener(object : ColoredRatingBar.OnRatingBarChangeListener {

                // Each rating change rebuilds the keyword grid for the new rating, dropping
                // current selections, and restyles the commit button.
                override fun onRatingChanged(ratingBar: ColoredRatingBar?, rating: Float, fromUser: Boolean) {
                    if (!ratingHandled) { // 如果 ratingHandled 还没被处理
                        ratingHandled = true // 标记 ratingHandled 已经被处理
                        // Runs once per activity: fadeOutTimeLayout starts 150 ms after the first
                        // change and then drives the rest of the chain.
                        handler.postDelayed(object : Runnable {
                            override fun run() {
                                fadeOutTimeLayout()
                            }
                        }, 150)
                    }
                    when {
                        // Below one star, the tip and commit button are hidden and the grid is
                        // emptied.
                        rating <1f -> {
                            showShortToast("最少一星哦")
                            resetWordsWithTip(View.GONE)
                        }
                        // Example: 2.5 stars falls here and shows negativeType keywords, while
                        // exactly 3 falls to the next branch.
                        rating>=1f && rating<3 -> {
                            resetWordsWithTip(View.VISIBLE)
                            adapter!!.setItems(filterWordsByType(negativeType))
                        }
                        rating>=3 -> {
                            resetWordsWithTip(View.VISIBLE)
                            adapter!!.setItems(filterWordsByType(positiveType))
                        }
                    }
                    // The test is rating > 0, not >= 1, so a rating such as 0.5 hides the button
                    // in the branch above yet still gives it the red style here.
                    if (rating>0) {
                        findViewById<Button>(R.id.btnCommit)?.let { view ->
                            view.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.white))
                        }
                        // Builds a solid red background with 20 dp corners, converted to pixels
                        // for this screen.
                        val bg = com.noober.background.drawable.DrawableCreator.Builder().setSolidColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.red)).setCornersRadius(CommonUtils.dipToPx(this@MarkVoiceActivity, 20f).toFloat()).build()
                        findViewById<Button>(R.id.btnCommit)?.background=bg
                    }else{
                        findViewById<Button>(R.id.btnCommit)?.let { view ->
                            view.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.grey_main))
                        }
                        // Same rounded shape in the linearlayout_border color, used for a rating
                        // of zero.
                        val bg = com.noober.background.drawable.DrawableCreator.Builder().setSolidColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.linearlayout_border)).setCornersRadius(CommonUtils.dipToPx(this@MarkVoiceActivity, 20f).toFloat()).build()
                        findViewById<Button>(R.id.btnCommit)?.background=bg
                    }

                }
            })
        }

        // Three columns of keyword chips.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.gvWords)?.layoutManager = layoutManager

        // The adapter copies allWords at construction, and allWords is still empty here, so
        // keywords reach the grid only through setItems.
        adapter = WordAdapter(allWords, this)
        adapter?.setOnItemClickListener(object : OnWordClickListener {
            // Deselecting removes the keyword from selectedWords; selecting adds it unless three
            // are already chosen, in which case the early return leaves the flag and style
            // unchanged. The holder is restyled directly, so no rebind is needed.
            override fun onItemClick(keyWordsEntity: MarkKeyword, holder: WordViewHolder) {
                if (keyWordsEntity.isSelected) {
                    // 已选中，取消选中
                    selectedWords.remove(keyWordsEntity)
                    holder.textView.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.white))
                    holder.textView.setBackground(ContextCompat.getDrawable(this@MarkVoiceActivity, R.drawable.shape_round_trans_white))
                } else {
                    // 未选中，检查选中个数是否超过最大值
                    if (selectedWords.size >= 3) {
                        showShortToast("最多选择3个哦")
                        return
                    }
                    // 选中
                    selectedWords.add(keyWordsEntity)
                    holder.textView.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.red))
                    holder.textView.setBackground(ContextCompat.getDrawable(this@MarkVoiceActivity, R.drawable.shape_round_trans_red))
                }
                // isSelected is the selection flag, and bindItemView reads it to pick the red
                // or white style when the view is rebound.
                keyWordsEntity.setSelected(!keyWordsEntity.isSelected)
            }
        })
        findViewById<RecyclerView>(R.id.gvWords)?.adapter = adapter
    }

    // timeLayout逐渐消失
    private fun fadeOutTimeLayout() {
        // Fades timeLayout from opaque to transparent over 500 ms; when it ends, slideStarLayout
        // continues the chain.
        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.timeLayout), "alpha", 1f, 0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                slideStarLayout() // 启动starLayout上移动画
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    // starLayout上移
    fun slideStarLayout() {
        // Moves starLayout up by 230 dp, converted to pixels, over 1000 ms. markLayout starts its
        // own slide 200 ms in, and it fades in once this slide ends.
        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.starLayout), "translationY", 0f, -CommonUtils.dipToPx(this, 230f).toFloat())
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 1000
        animator.start()
        handler.postDelayed(object : Runnable {
            override fun run() {
                slideMarkLayout() // 启动markLayout上移动画
            }
        }, 200)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<LinearLayout>(R.id.markLayout)) // 启动透明度渐变动画
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    // markLayout上移
    private fun slideMarkLayout() {
        // markLayout slides the same 230 dp over 600 ms; the note field begins sliding 200 ms
        // later and fades in when this slide ends.
        val animator = ObjectAnimator.ofFloat(findViewById<LinearLayout>(R.id.markLayout), "translationY", 0f, -CommonUtils.dipToPx(this, 230f).toFloat())
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 600
        animator.start()
        handler.postDelayed(object : Runnable {
            override fun run() {
                slideEditText() // 启动editText上移动画
            }
        }, 200)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<EditText>(R.id.etMark)) // 启动透明度渐变动画
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
    }

    private fun slideEditText() {
        // Last step of the chain, moving the note field up by the same 230 dp as the layouts above
        // it.
        val animator = ObjectAnimator.ofFloat(findViewById<EditText>(R.id.etMark), "translationY", 0f, -CommonUtils.dipToPx(this, 230f).toFloat())
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 600
        animator.start()
    }

    fun startAlphaAnim(view: View){
        // Raises alpha from half to full over 500 ms; used on the rating bar at start and on
        // markLayout and the note field after they slide.
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 500
        animator.start()
    }

    private fun formatTime(seconds: Int): String {
        val sb = StringBuilder()
        // Example: 3725 seconds gives 62 minutes and 5 seconds, so "62:05". Minutes are not
        // wrapped into hours and only get a leading zero below 10.
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        if (minutes < 10) {
            sb.append("0")
        }
        sb.append(minutes).append(":")
        if (remainingSeconds < 10) {
            sb.append("0")
        }
        sb.append(remainingSeconds)
        return sb.toString()
    }

    /**
     * Clears every selection, empties the grid and shows or hides the tip and commit button;
     * callers that want words listed call setItems right after.
     */
    private fun resetWordsWithTip(visibility: Int) {
        for(word in selectedWords){
            // isSelected is cleared so these words show as unselected when a later filter lists them
            // again.
            word.setSelected(false)
        }
        selectedWords.clear()
        adapter!!.setItems(ArrayList())
        findViewById<TextView>(R.id.tvTip).visibility = visibility
        findViewById<Button>(R.id.btnCommit).visibility = visibility
    }

    /**
     * Keeps words whose count equals the type, in allWords order, and returns the shared
     * filteredWords list, so each result is overwritten by the next call.
     */
    private fun filterWordsByType(type: Int): List<MarkKeyword> {
        filteredWords.clear()
        for(i in allWords.indices){
            if (allWords[i].count == type){
                filteredWords.add(allWords[i])
            }
        }
        return filteredWords
    }

    // 适配器类
    inner class WordAdapter(items: ArrayList<MarkKeyword>, private val activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * The adapter's own list: the constructor and setItems copy into it, so changes to the
         * source lists show only after setItems runs again.
         */
        private var items: MutableList<MarkKeyword>? = ArrayList()
        private val inflater: LayoutInflater = LayoutInflater.from(activity)
        private var onItemClickListener: OnWordClickListener? = null

        init {
            this.items!!.addAll(items)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return createItemView(parent, viewType)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            bindItemView(holder as WordViewHolder, position)
        }

        override fun getItemCount(): Int {
            return items!!.size
        }

        /**
         * Ids are just positions, so they change whenever setItems replaces the list.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun getItems(): List<MarkKeyword>? {
            return items
        }

        /**
         * Replaces the contents in place, then redraws the whole grid with notifyDataSetChanged.
         */
        fun setItems(items: List<MarkKeyword>) {
            if (this.items == null) {
                this.items = ArrayList()
            }
            this.items?.clear()
            this.items?.addAll(items)
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(listener: OnWordClickListener) {
            onItemClickListener = listener
        }

        fun getOnItemClickListener(): OnWordClickListener? {
            return onItemClickListener
        }

        fun createItemView(parent: ViewGroup, viewType: Int): WordViewHolder {
            return WordViewHolder(inflater.inflate(R.layout.evaluate_voice_item, parent, false))
        }

        /**
         * Styles the chip from the keyword's isSelected flag, so a recycled view shows the state
         * stored on the entity and not what the previous item left.
         */
        fun bindItemView(h: WordViewHolder, position: Int) {
            val isSelected = items!![position].isSelected
            h.textView.setText(items!![position].content)
            if (isSelected) {
                h.textView.setTextColor(ContextCompat.getColor(activity, R.color.red))
                h.textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_round_trans_red))
            } else {
                h.textView.setTextColor(ContextCompat.getColor(activity, R.color.white))
                h.textView.setBackground(ContextCompat.getDrawable(activity, R.drawable.shape_round_trans_white))
            }
            // The listener captures the position at bind time and looks the keyword up in the
            // current items when clicked.
            h.textView.setOnClickListener(View.OnClickListener {
                val onItemClickListener = getOnItemClickListener()
                onItemClickListener?.onItemClick(getItems()!![position], h)
            })
        }
    }

    /**
     * Called by WordAdapter with the tapped keyword and its holder, so the activity can restyle
     * that chip directly.
     */
    interface OnWordClickListener {
        fun onItemClick(keyWordsEntity: MarkKeyword, holder: WordViewHolder)
    }

    inner class WordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView

        init {
            textView = itemView.findViewById(R.id.tv_evaluate)
        }
    }

    private fun loadWords() {
        // Requests keywords for "chat"; the loading dialog is shown in onStart and dismissed on
        // both result and error.
        BirthdayApi.getEvaluateWords("chat", object : ResultCallback<PartialList<MarkKeyword>?> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onResult(statusCode: Int, list: PartialList<MarkKeyword>?) {

                dismissLoading()
                // Stops once the activity is finishing or no list came back, so no views are
                // touched after finish().
                if (isFinishing || list == null) {
                    return
                }
                if (list.items.size > 0) {
                    // allWords is filled here, after the adapter exists, so the grid is refreshed
                    // through resetWordsWithTip and setItems below.
                    allWords.addAll(list.items)
                    if (adapter!=null) {
                        val rating = findViewById<ColoredRatingBar>(R.id.descRating).rating
                        // Before any rating, the rating is 0 and ratingHandled is false, so the
                        // else branch runs; 0 is not in [1, 3), so positiveType words are listed.
                        // Words are hidden only when the user already set the bar below one star.
                        if (ratingHandled && rating < 1f) {
                            resetWordsWithTip(View.GONE)
                        } else {
                            resetWordsWithTip(View.VISIBLE)
                            adapter!!.setItems(filterWordsByType(if (rating >= 1f && rating < 3) negativeType else positiveType))
                        }
                    }
                }
            }

            override fun onError(e: ApiException) {
                dismissLoading()
                showShortToast(e.message)
            }
        })
    }

    /**
     * Collects each selected keyword's id as a string, not its content.
     */
    private fun getSelectedWordTexts() : ArrayList<String> {
        var selectedTexts = ArrayList<String>()
        for(word in selectedWords){
            selectedTexts.add(word.id.toString())
        }
        return selectedTexts
    }

    private fun sendEvaluation() {
        // toInt truncates, so 3.5 stars sends 3.
        val score: Int = findViewById<ColoredRatingBar>(R.id.descRating).rating.toInt()
        val quan: String? = channel
        val text: String = findViewById<EditText>(R.id.etMark).text.toString()

        // Sends the truncated score, the channel, the note text and the selected keyword ids.
        BirthdayApi.markChat(score,quan,text,getSelectedWordTexts(), object : ResultCallback<ParamRequest> {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onResult(statusCode: Int, result: ParamRequest) {
                if (isFinishing){
                    return
                }
                dismissLoading()
                showShortToast(result.getParam("msg"))
                // A status of "0" counts as success; any other status only shows the message and
                // leaves the screen open.
                if ("0" == result.getParam("status")) {
                    // 请求评价成功
                    val score: Int = findViewById<ColoredRatingBar>(R.id.descRating).rating.toInt()
                    // Only a whole score of 4 or more opens PermissionActivity with the avatar
                    // before this screen closes.
                    if (score>3){
                        PermissionActivity.start(this@MarkVoiceActivity,avatar)
                    }
                    finish()
                }
            }

            override fun onError(e: ApiException) {
                dismissLoading()
                showShortToast(e.message)
            }
        })
    }
}
