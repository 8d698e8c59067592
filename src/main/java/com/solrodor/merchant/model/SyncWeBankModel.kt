/*
 * Carries a status that defaults to 1 and two strings, USS and STOKEN, that default to empty.
 */
package com.solrodor.merchant.model

class SyncWeBankModel {
    var status: Int? = 1
    var USS: String? = ""
    var STOKEN: String? = ""

}
