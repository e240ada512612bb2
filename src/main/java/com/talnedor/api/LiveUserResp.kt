package com.talnedor.api

/**
 * @Description: 主播详情
 */
data class LiveUserResp(
    var uid: Int? = 0,
    var avatar: String? = "",
    var nickname: String? = "",
    var isFollow: Boolean? = false,
    var followingCnt: Int? = 0,
    var followerCnt: Int? = 0,
    var sign: String? = "",
    var tags: ArrayList<String>? = arrayListOf<String>(),
    var chatConsumptionImg: String? = "", //聊聊已消费
    var askConsumptionImg: String? = "", //提问已消费
    var allConsumptionImg: String? = "", //总消费
    var ratio: String="", //咨询价格系数
    var is_ban: Int? = 0,  //是否被用户屏蔽了 1:屏蔽  0:非
    var astroName: String="", //星座
    var is_black: Int? = 0,  //是否被我屏蔽了 1:屏蔽  0:非
    var can_give_time: Int? = 0,  //是否能赠送时长 1:可以  0:不可以
):ApiModel
