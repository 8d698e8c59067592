package com.solrodor.merchant.network.netservice

/**
 * 个人切换地址判断超范围请求参数
 * @param shop_id 门店id
 * @param lat 纬度
 * @param lng 经度
 * @param address_type 地址超范围类型
 */
data class AddrOutRangeSBParams(
    var shop_id: String,
    var lng: String,
    var lat: String,
    var address_type: String
): BaseRequestData() {
    /**
     * Same check for an individual account, keyed by shop instead of city.
     */
    override val path: String get() {
        return "/crm/mobile/individual/judgeopen"
    }
}
