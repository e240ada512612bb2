package com.talnedor.api

import com.talnedor.app.entity.UserSummary
import java.io.Serializable

/**
 * Serializable so it can be written whole; the UserSummary and DivineCard lists must be
 * Serializable too.
 */
data class DivineDetailResp(
    val title: String,   //标题
    val method: String,   //方法
    val introduce: String,   //人物介绍
    val subtitle: String,   //副标题
    val icon: String,   //图片
    /** 抽卡背景图片 */
    val image: String,
    val content: String,   //抽取方法
    val masters: ArrayList<UserSummary>, //解牌师
    val cards: ArrayList<DivineCard>  //牌面

) : ApiModel,Serializable
