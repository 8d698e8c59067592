/*
 * Request parameters for `PreModifyOrderInfoTask`, sent to the modifyorderinfo path. makePreParams
 * in `PreModifyOrderInfoTask.kt` is the shown builder for them.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.PublishAddressDetailInfoDataModel

class PreModifyOrderInfoTaskParams(
    val user_order_id: String,
    val modify_type: String,
    val modify_name: String,
    val modify_phone: String,
    val modify_house_num: String,
    val modify_address: PublishAddressDetailInfoDataModel,
    val modify_pos: String
) : BaseRequestData() {
    override val path: String get() {
        return "/na/order/modifyorderinfo"
    }
}
