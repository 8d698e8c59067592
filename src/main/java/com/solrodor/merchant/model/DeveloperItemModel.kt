package com.solrodor.merchant.model

/**
 * 开发者集市Item的model
 */
class DeveloperItemModel {

    /**
     * 开发者名字
     */
    var name: String? = ""

    /**
     * 开发者id
     */
    var app_id: String? = ""

    /**
     * 是否选中
     */
    var isSel: Boolean? = false

    /**
     * 是否选第一个解绑选项
     */
    var isFirstUnbind: Boolean? = false
}
