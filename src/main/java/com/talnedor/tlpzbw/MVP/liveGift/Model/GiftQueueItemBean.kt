/*
 * Pairs a gift with the user who sent it, as one entry in the gift display queue.
 */
package com.talnedor.tlpzbw.MVP.liveGift.Model

import com.talnedor.api.ApiModel
import com.talnedor.api.LiveUserResp
import java.io.Serializable

class GiftQueueItemBean : ApiModel,Serializable{

    var gift: GiftItem = GiftItem()
    var user: LiveUserResp = LiveUserResp()
}
