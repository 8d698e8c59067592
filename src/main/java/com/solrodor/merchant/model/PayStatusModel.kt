/*
 * Holds the integer pay_status and is_has_pwd, both defaulting to 0.
 */
package com.solrodor.merchant.model

class PayStatusModel {
    var pay_status: Int? = 0
    var is_has_pwd: Int? = 0
}
