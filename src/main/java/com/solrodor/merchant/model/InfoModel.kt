/*
 * Immutable holder of nine nullable string fields, with data-class equality, hashing and copy
 * generated from all of them.
 */
package com.solrodor.merchant.model

data class InfoModel (val key: String?, val icon: String?, val content: String?, val label: String?, val info: String?, val info_short: String?, val is_send: String?, val over_time: String?, val compensate_type: String?)
