/*
 * Converts a customer detail into the address-change request. Null name, phone and address parts
 * become empty strings. The address travels as a JSON string made from the address, name and
 * detail fields.
 */
@file:JvmName("BasicModifyOrderInfoTaskKt")

package com.solrodor.merchant.network.netservice

import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.PublishAddressDetailInfoDataModel
import com.miravio.smart.util.JsonSerializer

fun OrderDetailCustomerModel.DetailModel.makeParams(
    user_order_id: String,
    modify_type: String
): BasicModifyOrderInfoTask.ModifyAddressParams {
    return BasicModifyOrderInfoTask.ModifyAddressParams(
        order_id = user_order_id,
        modify_type = modify_type,
        modify_name = name ?: "",
        modify_phone = phone ?: "",
        modify_house_num = address_detail ?: "",
        modify_address = JsonSerializer.instance.toJson(
            PublishAddressDetailInfoDataModel(
                address_address ?: "",
                address_name ?: "",
                address_detail ?: ""
            )
        ),
        modify_pos = "$lng,$lat"
    )
}
