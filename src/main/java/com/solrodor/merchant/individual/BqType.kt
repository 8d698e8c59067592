package com.solrodor.merchant.individual

import java.io.Serializable

/** Kind of qualification photo an IndividualBQItemView collects. */
enum class BqType {
    DEFAULT
}

/** The photo a qualification row holds: its kind and the uploaded URL ("" until uploaded). */
class PicUpModel(private var bqType: BqType, private var url: String) : Serializable {
    fun getType(): BqType = bqType
    fun setType(type: BqType) {
        bqType = type
    }

    fun getPicUrl(): String = url
    fun setPicUrl(picUrl: String) {
        url = picUrl
    }
}
