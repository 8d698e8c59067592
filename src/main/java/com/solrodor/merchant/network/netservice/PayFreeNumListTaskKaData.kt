/*
 * Adds no fields of its own and changes only the path, to the common route.
 */
package com.solrodor.merchant.network.netservice

/**
 * 获取免密支付已开通账号列表（项目）
 * */


class PayFreeNumListTaskKaData: PayFreeNumListTaskXbData(){
    override val path: String get() = "/crm/mobile/common/getfreesecretpaynumlist"


}
