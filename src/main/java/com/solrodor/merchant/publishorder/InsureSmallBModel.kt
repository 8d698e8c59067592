/*
 * Serializable holder of the fee and goods value returned as result.
 */
package com.solrodor.merchant.publishorder

import java.io.Serializable

class InsureSmallBModel: Serializable {
    var insureFee: String = ""
    var goodsValue: String = ""
}
