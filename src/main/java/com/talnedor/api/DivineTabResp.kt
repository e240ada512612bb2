/*
 * API response model wrapping a list of DivineTabEntity items.
 */
package com.talnedor.api

import com.talnedor.app.entity.DivineTabEntity

data class DivineTabResp(
    val items: ArrayList<DivineTabEntity>
) : ApiModel
