/*
 * Holds one page of a paged coupon response: the item list plus totals and paging counters. The
 * counters default to zero and the list to null.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class CouponListModel : Serializable {

    /**
     * 优惠券列表
     */
    var coupon_list: MutableList<CouponListItemModel>? = null

    /**
     * 优惠券数量
     */
    var total: Int? = 0

    /**
     * 代金券数量
     */
    var coupon_total: Int? = 0

    /**
     * 红包数量
     */
    var red_envelope_total: Int? = 0

    /**
     * 总页数
     */
    var page_count: Int? = 0

    /**
     * 当前页
     */
    var cur_page: Int? = 0

    var page_size: Int? = 0

    /**
     * 未使用数量
     */
    var coupon_num: Int? = 0
}
