/*
 * Categories of ring, each paired with a string code from "1" to "5".
 */
package com.solrodor.merchant.service.bell

enum class RingType(var type: String) {
    RIDERRECEIVE("1"),
    ORDEROUTTIME("2"),
    ORDERCANCEL("3"),
    DELIVERYOUTTIME("4"),
    DEFAULT("5"),
}
