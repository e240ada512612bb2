/*
 * Mutable model implementing ApiModel, with text fields defaulting to null, counters to zero and
 * flags to false. One uploaded item is held in media and several in images, both as
 * QiniuUploadResp, and attachment reuses UserInfo.
 */
package com.talnedor.app.entity

import com.talnedor.api.ApiModel
import com.talnedor.api.QiniuUploadResp

class MediaPost : ApiModel {

    var title: String? = null
    var cover: String? = null
    var sort: Int = 0
    var link: String? = null
    var summary: String? = null
    var views: Int = 0
    var author: String? = null
    var likes: Int = 0
    var tag: String? = null
    var location: String? = null
    var topic: String? = null
    /**
     * Unlike its siblings, note is read-only, so Kotlin code cannot reassign it after
     * construction.
     */
    val note: String? = null
    var media: QiniuUploadResp? = null
    var count: Int = 0
    var images: ArrayList<QiniuUploadResp>? = null
    var attachment: UserInfo? = null
    var caption: String? = null
    var footer: String? = null
    var published: Boolean = false
    var pinned: Boolean = false
    var featured: Boolean = false
}
