package com.solrodor.merchant.mainpage.orderlist

/**
 * The status of an order as the server sends it in `ui_id`, with the text shown for it.
 * `value`, `code` and `index` all name the same server number.
 */
enum class OrderStatus(val value: Int, val label: String) {
    DISPATCHING(1, "派单中"),
    FETCHING(2, "取件中"),
    SENDING(3, "配送中"),
    FINISH(4, "已完成"),
    CANCEL(5, "已取消"),
    ABNORMAL(6, "异常单"),
    REPOST(7, "重新发单"),
    UNPAID(8, "待支付"),
    PAYTIMEOUT(9, "支付超时"),
    ATSHOP(10, "已到店"),
    WAIT(11, "待接单"),
    RETURNED(12, "已返还");

    val code: Int get() = value

    val index: Int get() = value

    companion object {
        /**
         * The status with this server number, or null.
         */
        @JvmStatic
        fun of(value: Int?): OrderStatus? = values().firstOrNull { it.value == value }
    }
}
