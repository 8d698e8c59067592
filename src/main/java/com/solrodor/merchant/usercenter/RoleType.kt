/*
 * Lists merchant roles with a label and a numeric key; the keys skip 3, and ENTERPRISE uses 41.
 */
package com.solrodor.merchant.usercenter

enum class RoleType(private val roleValue: String, val roleKey: Int) {
    KAMERCHANT("KA商户",1),
    KASTORE("KA门店",2),
    CUSTOMER("C用户",4),
    BRANDACCOUNT("品牌账号",5),
    ENTERPRISE("企业版",41),
    SBMERCHANT("小B商户",6),
    SBSTORE("小B门店",7)
}
