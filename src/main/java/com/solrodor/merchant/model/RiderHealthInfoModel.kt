/*
 * Holds a rider's health fields as mutable nullable strings, each starting empty rather than null
 * until set.
 */
package com.solrodor.merchant.model

class RiderHealthInfoModel{
    // 是否是健康的
    var is_healthy: String? = ""
    // 是否佩戴口罩
    var wear_mask: String? = ""
    // 身体健康状况
    var healthy_info: String? = ""
    // 疫苗接种情况
    var vaccine_info: String? = ""
    // 核酸检测情况
    var detection_info: String? = ""

}
