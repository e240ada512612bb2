package com.talnedor.api

/**
 * @Description: 塔罗占卜列表数据
 */
data class TarotListResp(
    val items: ArrayList<TarotCard>
) : ApiModel
