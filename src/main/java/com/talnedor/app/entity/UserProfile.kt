/*
 * Mutable profile model implementing ApiModel, with an optional nested Credential; hasCredential
 * reads that credential to report whether identity data exists.
 */
package com.talnedor.app.entity

import android.text.TextUtils
import com.talnedor.api.ApiModel

class UserProfile: ApiModel {

    /**
     * Set once per instance to the construction time in milliseconds, as a string.
     */
    val createTime = "" + System.currentTimeMillis()

    var type = 0
    var nickname: String? = null
    var avatar: String? = null
    var level: Int = 0
    var city: String? = null
    var gender: Int = 0
    var address: String? = null
    var age: Int = 0
    var score: Int = 0
    var remark: String? = null
    var liveUser: LiveUserInfo? = null

    var rank: Int = 0
    var count: Int = 0

    var credential: Credential? = null
    var intro = ""
    var items = ArrayList<Audience>()

    companion object

    class Credential {
        var status = 0
        var realName: String = ""
        var idNumber: String = ""
        var photo: String = ""
    }

    // True when a credential exists and at least one of its fields is filled in
    fun hasCredential(): Boolean {
        // Needed because, on a null credential, the safe calls below would make status compare
        // unequal to 0 and the method would return true.
        if (credential == null) {
            return false
        }
        // False only when realName and idNumber are empty and status is 0; photo is ignored, so
        // status 1 with blank names gives true.
        return !(TextUtils.isEmpty(credential?.realName) &&
                TextUtils.isEmpty(credential?.idNumber) &&
                credential?.status == 0)
    }
}
