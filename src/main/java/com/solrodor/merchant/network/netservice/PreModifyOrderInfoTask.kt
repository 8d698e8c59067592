/*
 * Declares the pre-modify-order task and an extension on the customer detail model that builds its
 * request parameters.
 */
package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.PreModifyOrderInfoModel
import com.solrodor.merchant.model.PublishAddressDetailInfoDataModel

class PreModifyOrderInfoTask : BaseTaskNew<PreModifyOrderInfoTaskParams, BaseResponse<PreModifyOrderInfoModel>>()

/**
 * Null name, phone and address fields become empty strings. address_detail is used both as the
 * house number and as the third address argument. modify_pos joins lng and lat with a comma, so
 * 116.3 and 39.9 give "116.3,39.9".
 */
fun OrderDetailCustomerModel.DetailModel.makePreParams(user_order_id: String, modify_type: String) =
    PreModifyOrderInfoTaskParams(
        user_order_id = user_order_id,
        modify_type = modify_type,
        modify_name = name ?: "",
        modify_phone = phone ?: "",
        modify_house_num = address_detail ?: "",
        modify_address = PublishAddressDetailInfoDataModel(address_address ?: "", "", address_detail ?: ""),
        modify_pos = "$lng,$lat"
    )
