/*
 * Mutable paging values and a keyword string, all defaulted, without data-class equality.
 */
package com.talnedor.app.entity

class Keyword(
        var page: Int = 0,
        var size: Int = 0,
        var keyword: String = "")
