package com.talnedor.api

import com.talnedor.app.entity.AudioResource
import com.talnedor.app.entity.Contact4

/**
 * @Description: 推荐主播
 */
data class MasterRecommResp(
    var uid: Int = 0,
    var nickname: String = "",
    var avatar: String = "",
    var label: String = "",
    var followerCnt: Int = 0,
    var askEntity: AudioResource? = null,
    var chatEntity: AudioResource? = null,
    var answerEntity: AudioResource? = null,
    var leftAction: Contact4 ? = null,
    var rightAction: Contact4 ? = null
):ApiModel
