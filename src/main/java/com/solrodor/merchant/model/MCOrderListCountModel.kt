/*
 * An order list entry that adds a total count to the shared MCOrderListSeal fields.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class MCOrderListCountModel(
    var totalCount: Int = 0  // 表示数量计算权重
): MCOrderListSeal(), Serializable {

}
