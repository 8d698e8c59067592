package com.solrodor.merchant.hybrid

import com.solrodor.merchant.network.NetworkAPIs

/**
 * H5 pages the hybrid container treats specially: the coupon and activity pages it closes by itself
 * after a countdown.
 */
object Constants {
    object Link {
        /**
         * 发券活动页
         */
        const val CIRCULAR_COUPON_H5 = NetworkAPIs.BASE_AGREEMENZT_URL + "circularcoupon"

        /**
         * 新版发券活动页
         */
        const val NEW_CIRCULAR_COUPON_URL = NetworkAPIs.BASE_AGREEMENZT_URL + "newcircularcoupon"

        /**
         * 测试页
         */
        const val H5_TEST_URL = NetworkAPIs.BASE_AGREEMENZT_URL + "h5test"

        /**
         * 活动管理页
         */
        const val GET_ACTIVITY_MANAGER = NetworkAPIs.BASE_AGREEMENZT_URL + "activitymanager"
    }
}

/**
 * True when the url is one of the given pages (it starts with one of them).
 */
fun String.check(vararg links: String): Boolean = links.any { startsWith(it) }
