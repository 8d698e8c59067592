/*
 * One page of asset-detail rows plus total and paging counts, -1 meaning unset.
 */
package com.solrodor.merchant.model

class WalletDetailListModel {

    var list: List<WalletDetailListItemModel>? = null // 记录列表

    var tota: Int? = -1        // 资产明细记录数

    var page_count: Int? = -1    // 记录页数
    var cur_page: Int? = -1     // 当前页数
    var page_size: Int? = -1    // 每页数
}
