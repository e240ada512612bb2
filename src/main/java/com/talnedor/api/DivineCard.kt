/*
 * Serializable card model: position, size and index, each defaulting to zero.
 */
package com.talnedor.api

import java.io.Serializable

/**
 * 牌
 */
class DivineCard : ApiModel,Serializable {
    var xPos: Double = 0.0
    var yPos: Double = 0.0
    var width: Double  = 0.0
    var height: Double  = 0.0
    var index: Int = 0
}
