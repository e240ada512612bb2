/*
 * Lets the gift presenter push the gift list, messages and loading-state changes to the screen.
 */
package com.talnedor.tlpzbw.MVP.liveGift.View

import com.talnedor.api.PartialList
import com.talnedor.tlpzbw.MVP.liveGift.Model.GiftItem

interface LiveGiftView {
    fun showGiftList(value: PartialList<GiftItem>)
    fun showMessage(msg: String)
    fun hideLoading()

}
