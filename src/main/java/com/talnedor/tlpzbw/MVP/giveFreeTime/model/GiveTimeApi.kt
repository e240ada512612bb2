/*
 * Sends the give-time requests to BirthdayApi, adding the userId given at construction.
 */
package com.talnedor.tlpzbw.MVP.giveFreeTime.model

import com.talnedor.api.BirthdayApi
import com.talnedor.api.ParamRequest
import com.talnedor.api.ResultCallback

class GiveTimeApi(private var userId: String?) {
    fun giveTime(
        page: Int,
        pageSize: Int,
        nickName: String,
        apiRequestListener: ResultCallback<ParamRequest>) {
        // With a null userId, no request is sent and the callback is never invoked.
        userId?.let {
            BirthdayApi.fetchCanGiveTimeUsers(page, pageSize, userId, nickName, apiRequestListener)
        }
    }

    fun loadGiveList(targetId: Int, page: Int,
                         apiRequestListener: ResultCallback<ParamRequest>) {
        // The target id is sent as a string, and userId is passed even when it is null.
        BirthdayApi.giveTime(targetId.toString(), userId, page,apiRequestListener )
    }
}
