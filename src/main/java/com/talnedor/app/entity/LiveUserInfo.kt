/*
 * Holds one nullable string that defaults to empty rather than null.
 */
package com.talnedor.app.entity

data class LiveUserInfo(
        var lvImageUrl: String? = "",
)
