package com.solrodor.merchant.model

/**
 * @param title: 标题
 * @param detail: 详情：（下单内容、取消内容、投诉内容）
 */
class InfoItemModel {
    var isStatus: Boolean = false
    var isTitle: Boolean = false
    var isType: Int = 0
    var title: String = ""
    var detail: String = ""
    /**
     * Defaults to an empty list, never null, so callers can iterate without a null check.
     */
    var url: List<String> = ArrayList()
}
