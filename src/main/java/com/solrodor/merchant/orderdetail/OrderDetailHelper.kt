package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.SFMerchantApplication

/**
 * 打开订单详情（支付完成后按流程号打开）
 */
object OrderDetailHelper {
    fun openDetail(processId: String) {
        OrderDetailActivity.start(SFMerchantApplication.instance, "", processId)
    }
}
