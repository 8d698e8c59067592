/*
 * Payment option pairing a PayType key with its value and description text.
 */
package com.solrodor.merchant.model

class PayTypeModel {
    var key: PayType? = null
    var value: String = ""
    var desc: String = ""
}
