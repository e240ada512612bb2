/*
 * Shows QuestionPost entries as rows with an icon, a date, the question text, an answer count and
 * a price. The adapter keeps its own list: setItems replaces it and addItems appends to it, and
 * both redraw every row. bindItem fills each row and attaches a tap handler that opens
 * QuestionDetailActivity, plus a long-press handler that can call deleteQuestion. deleteQuestion
 * asks BirthdayApi to act on the post, then shows the server's message. On status "0" it drops the
 * entry and broadcasts an update intent.
 */
package com.talnedor.app.adapter

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.aspsine.irecyclerview.IViewHolder
import com.talnedor.tlpzbw.QuestionDetailActivity
import com.talnedor.tlpzbw.R
import com.talnedor.api.ApiException
import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback
import com.talnedor.app.entity.QuestionPost
import com.talnedor.app.utils.DialogUtils
import com.talnedor.tlpzbw.utils.DialogListeners
import com.bumptech.glide.Glide
import com.growingio.android.sdk.autoburry.VdsAgent
import com.noober.background.drawable.DrawableCreator
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity

/**
 * Lists question posts from QuestionPost entries. Tapping a row opens its detail, and a long press on
 * an enabled item offers deletion.
 */
class QuestionListAdapter(private val context: Activity) : RecyclerView.Adapter<QuestionListAdapter.QuestionViewHolder>() {
    private val items = ArrayList<QuestionPost>()

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): QuestionViewHolder {
        return inflateViewHolder(viewGroup, i)
    }

    override fun onBindViewHolder(holder: QuestionViewHolder, i: Int) {
        bindItem(holder, i)
    }

    fun setItems(data: ArrayList<QuestionPost>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    fun addItems(data: ArrayList<QuestionPost>) {
        this.items.addAll(data)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val dateView: TextView = itemView.findViewById(R.id.tvDate)
        val questionView: TextView = itemView.findViewById(R.id.tvQuestion)
        val answerCountView: TextView = itemView.findViewById(R.id.tvAnswerCnt)
        val priceView: TextView = itemView.findViewById(R.id.tvPrice)

    }

    fun inflateViewHolder(viewGroup: ViewGroup, i: Int): QuestionViewHolder {
        val itemView = View.inflate(context, R.layout.item_question_list, null)
        return QuestionViewHolder(itemView)
    }

    fun bindItem(holder: QuestionViewHolder, i: Int) {
        val product = items[i]
        holder.dateView.text = product.createdAtHm.toString()
        holder.questionView.text = product.content.toString()
        holder.answerCountView.text = "${product.replyTimes}解答"
        // Divides the stored price by 100 for display; if price is an integer type the remainder
        // is dropped, so 1999 shows as 19.
        holder.priceView.text = "${(product.price / 100)}"

        Glide.with(context).load(product.icon).crossFade().into(holder.icon)

        val radius = holder.dateView.context.dip(10).toFloat()
        val parseColor = { color: String -> Color.parseColor(color) }
        // Questions with at least one reply get a purple gradient behind the answer count, and
        // those with none get a translucent dark fill, with one corner left square in both cases.
        var bgDrawable = if (product.replyTimes > 0) {
            DrawableCreator.Builder()
                    .setCornersRadius(radius, 0f, radius, radius)
                    .setGradientAngle(Color.TRANSPARENT)
                    .setGradientColor(parseColor("#9262F2"), parseColor("#5933E0"))
                    .build()
        } else {
            DrawableCreator.Builder()
                    .setCornersRadius(radius, 0f, radius, radius)
                    .setSolidColor(parseColor("#34000000"))
                    .build()
        }
        holder.answerCountView.background = bgDrawable

        holder.itemView.setOnClickListener {
            openDetail(product.postId)
        }
        // The bind-time index is captured so the delete dialog knows which entry to act on.
        val position = i
        holder.itemView.setOnLongClickListener {
            // Only enabled products offer deletion. The long press is consumed only when the
            // dialog is shown.
            if (product.isDeletable) {
                DialogUtils.showTwoButtonDialogWithTitle(context, "提示", "是否删除？", "删除", DialogListeners.ButtonClickListener { deleteQuestion(position) }, "取消", null)
            }
            // Returning false when nothing is deletable lets the press fall through to other
            // handling instead of being consumed.
            return@setOnLongClickListener product.isDeletable
        }
    }

    private fun openDetail(postId: String) {
        context.startActivity<QuestionDetailActivity>("postId" to postId)

    }

    /**
     * The entry is read by index when the request starts and then removed by reference on success,
     * so the removal targets that same object.
     */
    private fun deleteQuestion(index: Int) {
        val product = items[index]
        BirthdayApi.fetchAskPost(product.postId, object : ResultCallback<ParamRequest> {
            override fun onStart() {

            }

            override fun onError(e: ApiException) {

            }

            override fun onResult(resultCode: Int, respData: ParamRequest?) {
                // Results that arrive after the activity is finishing, or that carry no response,
                // are dropped before any toast or list change.
                if (context == null || context.isFinishing || respData == null) return

                val statusMsg = respData.getParam("message")
                val statusCode = respData.getParam("status")
                // The server's message is shown for every response, whether or not the deletion
                // succeeded.
                val toast = Toast.makeText(context, statusMsg, Toast.LENGTH_SHORT)
                toast.show()
                VdsAgent.showToast(toast)
                // Only status "0" removes the entry, redraws the list and broadcasts the update
                // action, so other receivers of that action can refresh.
                if ("0" == statusCode) {
                    items.remove(product)
                    notifyDataSetChanged()
                    context.sendBroadcast(Intent("com.octinn.updatequestionlist"))
                }
            }
        })
    }
}
