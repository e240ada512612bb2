/*
 * Loads the gift list for a LiveGiftView by asking GiftRepository and routing the callback's
 * outcome to the view: the list on success, a message on failure.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Presenter

import android.app.Activity
import com.talnedor.api.ApiException
import com.talnedor.api.PartialList
import com.talnedor.api.ResultCallback
import com.talnedor.tlpzbw.MVP.liveGift.View.LiveGiftView
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftRepository

class GiftPresenter (val activity: Activity, val view: LiveGiftView){

    private val repository: GiftRepository = GiftRepository()



    fun loadGiftList() {
        repository.fetchGiftList(object : ResultCallback<PartialList<GiftItem>> {
            override fun onStart() {
                view?.hideLoading()
            }

            override fun onResult(index: Int, result: PartialList<GiftItem>?) {
                // Results that arrive after the activity has started finishing are dropped, so a
                // closing screen isn't updated; a null result is also ignored.
                if (activity == null || activity.isFinishing) {
                    return
                }
                if (result != null){
                    view?.showGiftList(result)
                }
            }

            override fun onError(exception: ApiException?) {
                // Shows the exception's own message when there is one, otherwise a fixed fallback
                // text.
                if (exception != null && exception.message != null) {
                    view?.showMessage(exception!!.message!!)
                } else {
                    view?.showMessage("获取失败")
                }
            }
        })
    }
}
