package com.solrodor.merchant.network.netservice

/**
 * 获取进行中订单
 */
data class GetProcessingOrderModel(var total: String?,
                                   var firstTcOrderId: String?,
                                   var firstUserOrderId: String?,
                                   var expectTimeDesc: String?,
                                   var orderStatusDec: String?)
