/*
 * Lists the actions for the POI chooser: reposting an order, or picking a shop or user address.
 */
package com.solrodor.merchant.poichoose

enum class PoiActionType {
    REPOST, // 重新发单
    CHOOSE_POI_SHOP, // 商家地址
    CHOOSE_POI_USER // 用户地址
}
