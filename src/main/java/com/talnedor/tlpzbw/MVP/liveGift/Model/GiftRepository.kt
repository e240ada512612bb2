/*
 * Wraps the two gift endpoints: fetchGiftList issues a GET parsed by GiftListParser, and sendGift
 * posts an order parsed by StringMapParser. Both go through RequestManager and hand their outcome
 * to the given callback.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Model

import com.talnedor.api.ParamRequest
import com.talnedor.api.PartialList
import com.talnedor.api.ResultCallback
import com.talnedor.app.http.RequestManager
import com.talnedor.app.http.RequestParams
import com.talnedor.tlpzbw.api.parser.StringMapParser

class GiftRepository {

    fun fetchGiftList(listApiRequestListener: ResultCallback<PartialList<GiftItem>>) {
        RequestManager.getInstance().get(
            "https://api.gifts.example/ask/live/gift/list",
            com.talnedor.tlpzbw.MVP.liveGift.Model.GiftListParser(),
            listApiRequestListener
        )
    }

    /**
     * The ids and the count are sent as decimal strings, and live_channel is left out entirely
     * when null rather than sent empty.
     */
    fun sendGift(giftId: Int, giftCount: Int, toUserId: Int, position: String, liveChannel: String?, listener: ResultCallback<ParamRequest>){
        val params = RequestParams()
        params.addParam("gift_id",giftId.toString())
        params.addParam("gift_count",giftCount.toString())
        params.addParam("to_user_id",toUserId.toString())
        params.addParam("position",position)
        if(liveChannel!=null) {
            params.addParam("live_channel", liveChannel)
        }
        RequestManager.getInstance().post("https://api.gifts.example/ask/live/gift/order", params, StringMapParser(), listener)
    }
}
