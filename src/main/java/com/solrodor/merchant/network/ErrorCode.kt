/*
 * Groups named integer error codes as compile-time constants in one object.
 */
package com.solrodor.merchant.network

object ErrorCode {
    const val RELOGIN = 302000
    const val NEED_UPGRADE = 303000
    // 会员下单 屏蔽模式 黑名单
    const val MAX_BLOCK_RIDER_COUNT = 310001
}
