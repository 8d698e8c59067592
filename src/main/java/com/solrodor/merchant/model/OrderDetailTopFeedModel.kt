/*
 * Holds a nullable title and content, each starting as an empty string.
 */
package com.solrodor.merchant.model

/**
 * 订单详情TopFeed数据模型
 */
class OrderDetailTopFeedModel {
    var title: String? = ""

    var content: String? = ""
}
