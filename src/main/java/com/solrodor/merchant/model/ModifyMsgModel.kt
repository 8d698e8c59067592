package com.solrodor.merchant.model

/**
 * Both flags default to false, so an absent result reads as failure.
 */
data class ModifyMsgModel(val isSuccess: Boolean = false, val poiSuccess: Boolean = false)
