package com.solrodor.merchant.orderdetail.feed

/**
 * 订单详情的一条播报
 */
data class FeedItem(val title: String?, val content: String?, val time: String?)
