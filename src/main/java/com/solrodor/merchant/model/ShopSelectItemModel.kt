/*
 * Holds one selectable shop; id starts at -1 and isSelect starts true.
 */
package com.solrodor.merchant.model

class ShopSelectItemModel {
    var id: Long = -1L
    var name = ""
    var region = ""
    var brand = ""
    var isSelect: Boolean = true
}
