/*
 * Plays incoming gifts one after another inside container. enqueue adds items, and a Handler on
 * the constructing thread takes them out in showNextGift, which inflates a banner row, animates it
 * and, a second later, plays the gift's SVGA cartoon in svgaView. Message 1 shows the next gift,
 * and message 2 runs a cleanup pass that repeats every second and removes stale rows. Queue and
 * row changes are synchronized on the manager. start begins both loops and installs the slide-in
 * and slide-out layout transitions, and release stops pending work until start is called again.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Presenter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.Keyframe
import android.animation.LayoutTransition
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.annotation.SuppressLint
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextView
import com.talnedor.app.utils.CommonUtils
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftQueueItemBean
import com.talnedor.tlpzbw.R
import com.bumptech.glide.Glide
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URL
import java.util.LinkedList

class GiftQueueManager(val container: ViewGroup) {

    private val queue = LinkedList<GiftQueueItemBean>()
    val tag = "GiftQueueManager"
    var svgaView: SVGAImageView? = null
    /**
     * Replaced with a freshly inflated row each time a gift is shown, and again in
     * setupAnimations; rows are inflated with no parent.
     */
    private var itemView: View? = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
    private var handler: Handler? = null
    private val layoutTransition = LayoutTransition()
    /**
     * Chooses which of the two fixed captions tv_give shows; it is read at show time, so a change
     * affects only rows shown afterwards.
     */
    var isSelfGift = false
    /**
     * Set by release and cleared by start. While it is set, scheduleDrain posts nothing, which
     * ends the show loop.
     */
    private var released = false

    init {
        handler = Handler(object : Handler.Callback {
            override fun handleMessage(message: Message): Boolean {
                if (message.what == 1) {
                    // Exceptions from showNextGift are logged and swallowed so they don't escape
                    // the handler callback.
                    try {
                        showNextGift()
                    } catch (re: Exception) {
                        Log.e(tag, re.toString())
                    }

                } else if (message.what == 2) {
                    // Each row's tag holds the time it was shown in milliseconds. A pass removes
                    // at most one row, since the loop breaks after the first removal, and then
                    // reschedules itself. A row shown at 10000 and checked at 15200 is 5200 ms old
                    // and is removed.
                    synchronized(this@GiftQueueManager) {
                        if (container != null) {
                            val count = container.childCount
                            for (i in 0 until count) {
                                val currentTimeMillis = System.currentTimeMillis()
                                val giftView = container.getChildAt(i)
                                val showTime = giftView.tag.toString() as String
                                //超时5秒认为此礼物动画超时
                                if (currentTimeMillis - showTime.toLong() >= 5000) {
                                    try {
                                        container.removeViewAt(i)
                                        break
                                    } catch (e: Exception) {
                                        Log.e(tag, e.toString())
                                    }

                                }
                            }
                            scheduleCleanup()
                        }
                    }
                }
                // Returning false lets the Handler go on to its own handleMessage, which adds
                // nothing here.
                return false
            }
        })
    }

    fun start() {
        if (container.context == null) return
        // Clearing released lets scheduleDrain work again after a release. The first show request
        // goes out at once, and cleanup starts one second later.
        released = false
        setupTransitions()
        requestShow()
        scheduleCleanup()
    }


    private fun scheduleDrain() {
        if (released) return
        // The wait shortens as the backlog grows: with 9 queued gifts the next request comes after
        // 1000 ms, with 10 or more after 500 ms.
        if (queue.size < 10) {
            handler?.postDelayed({ requestShow() }, 1000)
        } else {
            handler?.postDelayed({ requestShow() }, 500)
        }
    }


    /**
     * 等待队列
     */
    fun enqueue(item: GiftQueueItemBean) {
        // Synchronized on the same monitor as showNextGift and the cleanup pass, so offer, poll
        // and row removal don't interleave.
        synchronized(this) {
            queue.offer(item)
        }
    }


    fun requestShow() {
        // Sends message 1 at once; init sets handler, so it isn't null here.
        handler!!.sendEmptyMessage(1)
    }

    /**
     *  礼物视图循环清除
     */
    fun scheduleCleanup() {
        // Message 2 runs the cleanup pass after one second, and that pass posts this again, which
        // forms a one-second loop.
        handler?.sendEmptyMessageDelayed(2, 1000)

    }

    fun release() {
        released = true
        // Passing null drops every pending message and posted runnable, including a waiting
        // onGiftAnimationEnd. A cartoon already playing still finishes, but its scheduleDrain call
        // then returns at once.
        handler?.removeCallbacksAndMessages(null)
    }


    /**
     *展示下一个礼物
     */

    fun showNextGift() {
        if (container.context == null) return
        synchronized(this) {
            // On an empty queue the next request is scheduled and poll below returns null, so the
            // method ends; this keeps the queue polled while idle.
            if (queue.size == 0) {
                scheduleDrain()
            }
            // Keeps at most three rows by dropping the oldest, at index 0, before adding one. This
            // happens even when the queue turns out to be empty.
            if (container.childCount == 3) container.removeViewAt(0)
            val item = queue.poll() ?: return

            itemView = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
            val giftView = itemView
            if (giftView != null) {
                if (isSelfGift){
                    giftView.findViewById<TextView>(R.id.tv_give).text = "送给您"
                }else{
                    giftView.findViewById<TextView>(R.id.tv_give).text = "送给主播"
                }
                // Show time in milliseconds, read back by the cleanup pass to expire the row after
                // 5 seconds.
                giftView.tag = System.currentTimeMillis()
                Glide.with(container.context)
                        .load(item.user.avatar)
                        .centerCrop()
                        .crossFade()
                        .into(giftView.findViewById<CircleImageView>(R.id.civ_avatar))

                Glide.with(container.context)
                        .load(item.gift.imageUrl)
                        .crossFade()
                        .centerCrop()
                        .into(giftView.findViewById<ImageView>(R.id.iv_gift))

                //礼物数量
                giftView.findViewById<TextView>(R.id.tv_count).text = "" + item.gift.count
                giftView.findViewById<TextView>(R.id.tv_name).text = item.user.nickname

                container.addView(giftView)
                // The gift icon pulses to 1.2 times its size and rocks between -15 and 15 degrees
                // over 500 ms, separately from the layout transition that slides the row in.
                val pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f)
                val pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f)
                val rotateHolder = PropertyValuesHolder.ofFloat("rotation", -15f, 0f, 15f, 0f)
                ObjectAnimator.ofPropertyValuesHolder(giftView.findViewById<ImageView>(R.id.iv_gift), pvhX, pvhY, rotateHolder)
                        .setDuration(500).start()
            }
            try {
                // The next drain is scheduled only once the cartoon finishes or fails, so gifts
                // play one at a time. svgaView must be set before start, or nothing schedules the
                // next gift.
                handler!!.postDelayed({ onGiftAnimationEnd(item) }, 1000)
            } catch (e: Exception) {
                Log.e(tag, e.toString())
                scheduleDrain()
            }
        }
    }

    /**
     * 礼物播放结束
     * @param giftQueueItemBean
     */
    fun onGiftAnimationEnd(giftQueueItemBean: GiftQueueItemBean) {
        // The cartoon is fetched and parsed from cartoonUrl. On success it plays in svgaView and
        // hides it when finished; both the finish path and the parse-failure path schedule the
        // next drain.
        val view = svgaView
        if (view != null) {
            if (view.context == null) {
                return
            } else {
                view.visibility = View.VISIBLE
                val parser = SVGAParser(view.context)
                parser.parse(URL(giftQueueItemBean.gift.cartoonUrl),object : SVGAParser.ParseCompletion {
                    override fun onComplete(videoItem: SVGAVideoEntity) {
                        val drawable = SVGADrawable(videoItem)
                        view?.setImageDrawable(drawable)
                        view?.startAnimation()
                        view?.setCallback(object : SVGACallback {
                            override fun onFinished() {
                                view?.stopAnimation()
                                view?.visibility = View.GONE
                                scheduleDrain()
                            }

                            override fun onPause() {
                                view!!.stopAnimation()
                                view!!.visibility = View.GONE

                            }

                            override fun onStep(frame: Int, progress: Double) {
                            }

                        })
                    }

                    override fun onError() {
                        view.visibility = View.GONE
                        scheduleDrain()
                    }
                })
            }
        }
    }


    private fun setupTransitions() {
        // Rows that shift to make room for an added or removed row start 100 ms apart.
        layoutTransition.setStagger(LayoutTransition.CHANGE_APPEARING, 100)
        layoutTransition.setStagger(LayoutTransition.CHANGE_DISAPPEARING, 100)
        // Any failure while building the custom animators is ignored, so the LayoutTransition
        // keeps its defaults for those changes and is still installed on container.
        try {
            setupAnimations()
        } catch (e: Exception) {
        }

        container.layoutTransition = layoutTransition
    }

    @SuppressLint("ObjectAnimatorBinding")
    private fun setupAnimations() {

        val left = PropertyValuesHolder.ofInt("left", 0, 1)
        val top = PropertyValuesHolder.ofInt("top", 0, 1)
        val right = PropertyValuesHolder.ofInt("right", 0, 1)
        val bottom = PropertyValuesHolder.ofInt("bottom", 0, 1)

        // A row that moves when another appears briefly shrinks to nothing and grows back. The end
        // listener resets scale to 1, and it also runs on cancel, so an interrupted run doesn't
        // leave the row scaled.
        val appearScaleX = PropertyValuesHolder.ofFloat("scaleX", 1f, 0f, 1f)
        val appearScaleY = PropertyValuesHolder.ofFloat("scaleY", 1f, 0f, 1f)
        val changeAppearAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                left, top, right, bottom, appearScaleX, appearScaleY)
                .setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_APPEARING))

        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, changeAppearAnim)

        changeAppearAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(anim: Animator) {
                with(anim as ObjectAnimator) {
                    val view = target as View
                    view.scaleX = 1f
                    view.scaleY = 1f
                }
            }
        })

        // The keyframes spin a moving row a full turn by 99.99% of the run, then set 0 at the end,
        // which looks the same as 360. The listener forces rotation back to 0.
        val rotate = PropertyValuesHolder.ofKeyframe("rotation",
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.9999f, 360f),
                Keyframe.ofFloat(1f, 0f))
        val changeDisappearAnim = ObjectAnimator.ofPropertyValuesHolder(this,
                left, top, right, bottom, rotate)
                .setDuration(layoutTransition.getDuration(LayoutTransition.CHANGE_DISAPPEARING))

        changeDisappearAnim.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(anim: Animator) {
                with(anim as ObjectAnimator) {
                    (target as View).rotation = 0f
                }
            }
        })
        itemView = LayoutInflater.from(container.context).inflate(R.layout.item_gift_get_layout, null, false)
        itemView.let {
            // A row inflated with no parent has no layout params, so width falls back to 250 dp
            // converted to pixels by CommonUtils.dipToPx.
            val width=it?.getLayoutParams()?.width ?: CommonUtils.dipToPx(
                    container.context,
                    250.0f
            )
            // New rows slide in from one row-width beyond the left edge: with a width of 500 px
            // they start at translationX -500 and end at 0.
            val xChange: Float = (0 - width).toFloat()
            val translationX = ObjectAnimator
                    .ofFloat(null, "translationX", xChange, 0f)
                    .setDuration(layoutTransition.getDuration(LayoutTransition.APPEARING))
            PropertyValuesHolder.ofFloat("alpha", 0f, 1f)
            PropertyValuesHolder.ofFloat("translationX", xChange, 0f)
            // 替换原本的 APPEARING 动画
            layoutTransition.setAnimator(LayoutTransition.APPEARING, translationX)

            translationX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                }
            })

            // Removed rows slide right by the same width, slowing as they go.
            val outX = ObjectAnimator
                    .ofFloat(null, "translationX", 0f, width.toFloat())
                    .setDuration(layoutTransition.getDuration(LayoutTransition.DISAPPEARING))
            outX.interpolator = DecelerateInterpolator()
            // 替换原本的 DISAPPEARING 动画
            layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, outX)

            outX.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {

                }
            })
        }

    }
}
