package com.solrodor.merchant.mainpage.orderlist

/**
 * The tabs of the order list. `value` is the order type the list requests from the server;
 * `pageType` is what a caller puts under "INTENT_TYPE_DEF_PAGE" to open the list on that tab.
 */
enum class OrderTab(val value: String) {
    ALL("0"),
    UNPAID("1"),
    UNTAKE("2"),
    UNFETCH("3"),
    SENDING("4"),
    INPROGRESS("5"),
    FINISH("6"),
    CANCEL("7"),
    WAIT("8"),
    RETURNED("9");

    val pageType: String get() = value

    companion object {
        /**
         * The tab of this page type; ALL when none matches.
         */
        @JvmStatic
        fun of(pageType: String?): OrderTab = values().firstOrNull { it.value == pageType } ?: ALL
    }
}
