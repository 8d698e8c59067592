package com.solrodor.merchant.model

import java.io.Serializable

/**
 * Defaults ask for completed orders with only their ids.
 */
class MCOrderSearchListLimitModel() : MCOrderListSeal(), Serializable {
    var limitType: String? = "1"   //type 「1」代表获取已完成 type 「2」代表获取进行中
    var limit: Int? = 1            //当type为1表示只获取id，当type为2获取全部
}
