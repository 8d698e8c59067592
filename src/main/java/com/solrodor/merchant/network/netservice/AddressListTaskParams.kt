/*
 * Request data carrying page_no and page_size, with a fixed endpoint path.
 */
package com.solrodor.merchant.network.netservice

/**
 *  获取用户常用地址列表 (寄取件)
 */
data class AddressListTaskParams(val page_no: Int, val page_size: Int): BaseRequestData() {
    override val path: String get() =  "//crm/mobile/shop/getcomaddresslist"
}
