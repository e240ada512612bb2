package com.talnedor.api

import com.talnedor.app.entity.AudioResource
import com.talnedor.app.entity.ActionButton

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
    var leftAction: ActionButton ? = null,
    var rightAction: ActionButton ? = null
):ApiModel
