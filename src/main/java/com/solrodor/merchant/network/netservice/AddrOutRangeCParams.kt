package com.solrodor.merchant.network.netservice

/**
 * 企业切换地址判断超范围请求参数
 * @param city_name 城市name
 * @param lat 纬度
 * @param lng 经度
 * @param address_type 地址超范围类型
 */
data class AddrOutRangeCParams(
    var city_name: String,
    var lng: String,
    var lat: String,
    var address_type: String
): BaseRequestData() {
    /**
     * Out-of-range check for a company account after switching address.
     */
    override val path: String get() {
        return "/crm/mobile/user/judgeopen"
    }
}
