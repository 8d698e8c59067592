/*
 * Passes count_id and pwd up to its parent and overrides the path with the common modify route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 修改项目免密支付账号
 * */
data class PayCountModifyKaTaskData(
    override val count_id: String, //免密支付开通账号
    override val pwd: String

) : PayCountModifyXbTaskData(count_id, pwd) {
    override val path: String get() = "/crm/mobile/common/modifyfreesecretpaynumlist"
}
