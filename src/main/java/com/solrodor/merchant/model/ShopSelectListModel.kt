/*
 * Holds shop and supplier lists; the digest is empty and both flags are -1 until filled.
 */
package com.solrodor.merchant.model

class ShopSelectListModel {
    var shop_list: List<ShopSelectItemModel>? = null
    var supplier_list: List<Any>? = null
    var shoplist_md5: String? = ""
    var is_shop: Int? = -1
    var is_supplier: Int? = -1
}
