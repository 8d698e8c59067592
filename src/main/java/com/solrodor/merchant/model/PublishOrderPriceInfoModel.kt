/*
 * Holds two nullable price-item lists, split by discount; both default to null.
 */
package com.solrodor.merchant.model

data class PublishOrderPriceInfoModel (
    val has_discount: MutableList<PublishPriceItemModel>?=null,
    val no_discount: MutableList<PublishPriceItemModel>?=null
)
