/*
 * Callbacks that a presenter drives while loading a contribution list: loading, a filled list, or
 * a failure.
 */
package com.talnedor.tlpzbw.MVP.FansContributionList.View

import com.talnedor.api.ApiException
import com.talnedor.app.MVP.FansContributionList.parser.ContributionList

interface FansContributionView {
    fun showLoading()
    fun showRewardList(list: ContributionList)
    fun showError(error: ApiException?)
}
