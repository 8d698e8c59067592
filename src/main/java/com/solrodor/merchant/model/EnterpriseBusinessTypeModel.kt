/*
 * Pairs a business type code with its name, defaulting to -1 and empty text.
 */
package com.solrodor.merchant.model

class EnterpriseBusinessTypeModel {
    var business_type: Int? = -1
    var business_name: String? = ""//企业小类的名称，如餐饮、公寓
}
