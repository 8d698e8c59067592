/*
 * A serializable holder for the insurance fee, goods value and prepay bill id, all strings that
 * start empty.
 */
package com.solrodor.merchant.publishorder

import java.io.Serializable

class InsuredInfoModel : Serializable {
    var insureFee: String = ""
    var goodsValue: String = ""
    var prePayBillId: String = ""
}
