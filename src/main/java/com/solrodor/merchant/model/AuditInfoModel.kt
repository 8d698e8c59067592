/*
 * Collects shop, charge, developer, verification and logistic details; both lists start empty
 * rather than null.
 */
package com.solrodor.merchant.model

class AuditInfoModel{
    var shop_info: List<InfoItemModel>  = ArrayList()
    var charge_info :  List<InfoItemModel> = ArrayList()
    var developer_info : DeveloperBindInfo? = null
    var verify_info: AccountInfoModel.SingleShopInfo? = null
    var logistic_info: LogisticInfo? = null
}
