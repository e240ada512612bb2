/*
 * Mutable audio record; every field has a default, and keywords stays null until a list is
 * assigned.
 */
package com.talnedor.app.entity

class AudioResource(
        var id: Int = 0,
        var duration: Double = 0.0,
        var audioId: String = "",
        var index: Int = 0,
        var resourceUrl: String = "",
        var keywords: ArrayList<Keyword>? = null)
