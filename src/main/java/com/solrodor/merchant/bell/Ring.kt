/*
 * Serializable record pairing a mutable ring id with a fixed priority and a RingType.
 */
package com.solrodor.merchant.bell

import java.io.Serializable

data class Ring(
        var ringId: Int,
        val priority: Int,
        val type:RingType) : Serializable
