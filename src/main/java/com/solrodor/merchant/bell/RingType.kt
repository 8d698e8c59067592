/*
 * Tags each ring type with the fixed string code it carries, "1" through "5".
 */
package com.solrodor.merchant.bell

enum class RingType(val type: String) {
    RIDERRECEIVE("1"),
    ORDEROUTTIME("2"),
    ORDERCANCEL("3"),
    DELIVERYOUTTIME("4"),
    DEFAULT("5")
}
