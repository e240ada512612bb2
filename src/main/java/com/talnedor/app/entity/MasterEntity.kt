/*
 * Immutable data class of three required strings, compared by value.
 */
package com.talnedor.app.entity

data class MasterEntity(
        val name: String,
        val level: String,
        val color: String,
)
