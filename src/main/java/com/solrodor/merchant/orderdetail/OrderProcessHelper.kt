package com.solrodor.merchant.orderdetail

import com.solrodor.merchant.common.CacheManager

/**
 * 发单流程的支付状态：支付完成的流程号不再是「当前待支付」的流程
 */
object OrderProcessHelper {

    private val paidProcessIds: MutableSet<String> = HashSet()

    fun onProcessPaid(processId: String) {
        if (processId.isEmpty()) return
        paidProcessIds.add(processId)
        if (CacheManager.getCurrentProcessId() == processId) {
            CacheManager.setCurrentProcessId("")
        }
    }

    fun isPaid(processId: String): Boolean = paidProcessIds.contains(processId)
}
