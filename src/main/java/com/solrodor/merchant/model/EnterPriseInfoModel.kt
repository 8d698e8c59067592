/*
 * Keeps the user cards and the enterprise cards as two separate nullable lists.
 */
package com.solrodor.merchant.model

class EnterPriseInfoModel {
    var userinfo: MutableList<EnterPriseInfoItemModel>? = null
    var enterpriseinfo: MutableList<EnterPriseInfoItemModel>? = null
}
