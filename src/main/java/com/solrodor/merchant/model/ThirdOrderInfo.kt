/*
 * Serializable source, type and index fields, with type defaulting to -1 and the strings to empty.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class ThirdOrderInfo: Serializable {
    var third_order_from: String? = ""
    var third_order_type: Int? = -1
    var third_order_index: String? = ""
}
