/*
 * Enterprise settings: the list of business types and the hotline number.
 */
package com.solrodor.merchant.model

class EnterpriseConfigModel {
    var business_type: MutableList<EnterpriseBusinessTypeModel>? = null
    var user_phone: String? = ""//运营售后热线
}
