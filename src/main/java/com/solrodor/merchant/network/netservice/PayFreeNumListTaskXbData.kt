/*
 * An open request class with no fields, whose path targets the individual list route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取免密支付已开通账号列表（个人）
 * */


open class PayFreeNumListTaskXbData: BaseRequestData() {
    override val path: String get() = "/crm/mobile/individual/getnopwdpaynumlist"

}
