/*
 * Passes pwd up to its parent and overrides the path with the common close route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 关闭、开启项目小额免密支付
 *
 * */
data class PayNoPwdCloseKaTaskData(
    override val pwd: String

) : PayNoPwdCloseXbTaskData(pwd) {
    override val path: String get() = "/crm/mobile/common/closefreesecretpaynumlist"
}
