package com.solrodor.merchant.network.rxservices

import com.solrodor.merchant.network.netservice.BaseRequestData

/**
 * 企业自助开通
 *
 * shop_name 门店名称
 * province_id 省份表ID
 * city_id 城市表ID
 * district_id 区县表ID
 * contacts 联系人
 * address 门店地址
 * business_type 行业id
 * idcredit 身份证有效期
 * license 营业执照有效期
 * invite_code 推荐码
 */

data class EnterpriseSubmitTaskParams(
    var shop_name: String,
    var province_id: String,
    var city_id: String,
    var district_id: String,
    var address: String,
    var contacts: String,
    var business_type: String,
    var idcredit: String,
    var license: String,
    var invite_code: String
) : BaseRequestData() {
    /**
     * Only path differs from the class comment's field list; every field is a non-null String, so
     * a blank value must be passed as an empty string rather than null.
     */
    override val path: String get() {
        return "/crm/mobile/user/upgradeusertype"
    }
}
