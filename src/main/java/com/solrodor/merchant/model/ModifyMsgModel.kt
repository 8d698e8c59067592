package com.solrodor.merchant.model

/**
 * Both flags default to false, so an absent result reads as failure. The address screens also
 * send the kind of change (1 for an address picked on the map) and an optional payload.
 */
data class ModifyMsgModel(val isSuccess: Boolean = false, val poiSuccess: Boolean = false,
                          val modifyType: Int = 0, val data: Any? = null)
