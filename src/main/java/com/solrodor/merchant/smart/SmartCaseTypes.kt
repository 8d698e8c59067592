package com.solrodor.merchant.smart

/**
 * Which form a recognised address is meant for; `type` is the code smartAddressCase and the
 * clipboard memory take.
 */
enum class SmartCaseTypes(val type: Int) {
    SENDER(1),
    RECEIVER(2)
}
