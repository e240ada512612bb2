/*
 * Callbacks the give-time presenter uses to update the screen with results, errors and notices.
 */
package com.talnedor.tlpzbw.MVP.giveFreeTime.View

import com.talnedor.api.ParamRequest

interface GiveTimeView {

    fun showToast(msg:String)

    fun showSurplusTime(value: ParamRequest)

    fun showLoadError(msg: String)

    fun onRefreshComplete()

    fun showNotice(msg: String)
}
