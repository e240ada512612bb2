/*
 * Immutable data class with no defaults, so callers must pass all six fields.
 */
package com.talnedor.app.entity

data class DivineTabEntity(
    val id: Int,
    val title: String,
    val method: String,
    val icon: String,
    val introduce: String,
    val cover: String,
)
