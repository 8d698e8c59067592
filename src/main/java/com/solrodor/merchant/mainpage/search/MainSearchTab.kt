/*
 * Enumerates four search tabs: two phone kinds and two order kinds.
 */
package com.solrodor.merchant.mainpage.search

enum class MainSearchTab{
    RIDER_PHONE,
    USER_PHONE,
    ORDER_SF,
    ORDER_SHOP
}
