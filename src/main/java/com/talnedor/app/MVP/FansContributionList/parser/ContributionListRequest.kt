/*
 * Sends a GET for one uid's contribution list, has ContributionListParser turn the response into a
 * ContributionList and passes the outcome to the given listener.
 */
package com.talnedor.app.MVP.FansContributionList.parser

import com.talnedor.api.ResultCallback
import com.talnedor.app.http.RequestManager

class ContributionListRequest {
    fun fetchContributions(
            uid: String,
            listener: ResultCallback<ContributionList>
    ) {
        RequestManager.getInstance()
                .get("https://api.service.example/ask/live/contribution_list?uid=" + uid, ContributionListParser(), listener)
    }
}
