/*
 * Four mutable string fields, all defaulting to empty, with data-class equality.
 */
package com.talnedor.app.entity

data class CountryCityEntity(
        var index: String = "",
        var cityName: String = "",
        var shortName: String = "",
        var code: String = "")
