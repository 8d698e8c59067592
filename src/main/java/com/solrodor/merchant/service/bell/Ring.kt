/*
 * A serializable sound request carrying a mutable id, a priority and its RingType.
 */
package com.solrodor.merchant.service.bell

import java.io.Serializable

data class Ring(var ringId: Int, val priority: Int, val type: RingType): Serializable
