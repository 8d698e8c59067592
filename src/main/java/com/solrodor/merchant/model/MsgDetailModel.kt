/*
 * Message detail holding nullable icon URL and content, defaulting to empty.
 */
package com.solrodor.merchant.model

data class MsgDetailModel(var icon_url: String? = "", var content: String? = "")
