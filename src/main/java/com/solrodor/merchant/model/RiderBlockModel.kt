/*
 * Pairs a block id with its reason, both nullable, and is Serializable.
 */
package com.solrodor.merchant.model

import java.io.Serializable

data class RiderBlockModel(var block_id: String?, var block_reason: String?): Serializable
