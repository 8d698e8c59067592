/*
 * Holds one page of developers plus the bound developers. The paging fields default to -1 until
 * they are filled.
 */
package com.solrodor.merchant.model

class DeveloperListModel {

    /**
     * 当前页
     */
    var cur_page: Int? = -1

    /**
     * 开发者列表
     */
    var app_list: MutableList<DeveloperItemModel>? = null

    /**
     * 已绑定开发者列表
     */
    var bind_list: MutableList<DeveloperItemModel>? = null

    /**
     * 总页数
     */
    var page_count: Int? = -1

    /**
     * 每页展示条数
     */
    var page_size: Int? = -1
}
