/*
 * Holds a reward's title, amount and type code, each nullable; the companion constants name the
 * type codes.
 */
package com.solrodor.merchant.model

data class RewardInfoModel(var title: String?, var amount: Int?, var type: Int?) {

    companion object {
        const val TYPE_COUPON_1 = 11
        const val TYPE_COUPON_2 = 12
        const val TYPE_RED_PACKET_1 = 21
        const val TYPE_RED_PACKET_2 = 22
        const val TYPE_CASH_BACK = 3
    }
}
