package com.solrodor.merchant.model

import java.io.Serializable

class CouponRainResultModel : Serializable {

    /**
     * 领取红包列表
     */
    var coupon_list: List<CouponListModel>? = null

    /**
     * 状态
     */
    var status: String? = ""

    /**
     * 返回链接
     */
    var back_url: String? = ""

    /**
     * 跳转链接
     */
    var button_url: String? = ""

    /**
     * This nested class shadows the top-level CouponListModel, so coupon_list above holds this
     * type. Like the outer class, it is Serializable.
     */
    class CouponListModel : Serializable {

        //优惠券名

        var couponName: String? = ""

        //优惠券面额
        var couponPrice: Int? = 0

        /**
         * 1：优惠券
         * 2：红包
         */
        var couponType: String? = ""

        /**
         * 场景标签
         */
        var sceneTag: List<String>? = null

        /**
         * 数量
         */
        var num: String? = ""

    }

}
