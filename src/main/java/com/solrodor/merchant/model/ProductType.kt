package com.solrodor.merchant.model

/**
 * Product types the order detail treats specially. The server code of the "important"
 * (valuables) type is not written anywhere in this code base: until it is known, no
 * product_type equals IMPORTANT, so only the order status decides whether an order can be insured.
 */
object ProductType {
    const val IMPORTANT = -1
}
