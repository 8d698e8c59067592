/*
 * Holds one page of shop list entries with current-page and page-count numbers.
 */
package com.solrodor.merchant.model

class KAPublishShopListModel {
    var cur_page : Int? = 0
    var page_count : Int? = 0
    var shop_list : List<KAPublishShopListItemModel>? = null
}
