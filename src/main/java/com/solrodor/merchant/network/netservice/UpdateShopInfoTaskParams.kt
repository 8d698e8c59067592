package com.solrodor.merchant.network.netservice

/**
 * 更新店铺信息
 */

class UpdateShopInfoTaskParams(
    var shop_id: String,//店铺id
    var type: Int? = 1,//0 取送餐 1复制店铺号
    var status: Int,//0 开关关闭 1开启 ；复制店铺号时传0
    var num: String? = ""//复制店铺号 取送餐码有值时 传0
) : BaseRequestData() {
    /**
     * type defaults to 1 and num to an empty string, so copying a shop number needs only shop_id
     * and status.
     */
    override val path: String get() {
        return "/crm/mobile/individual/updateshopinfo"
    }

}
