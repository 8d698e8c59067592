package com.solrodor.merchant.orderdetail

import android.app.Activity
import android.content.Intent
import com.solrodor.merchant.common.CacheManager
import com.solrodor.merchant.mainpagenew.MainPageMapActivity
import com.solrodor.merchant.model.AddressListItemModel
import com.solrodor.merchant.model.OrderDetailCustomerModel
import com.solrodor.merchant.model.OrderDetailModel

/**
 * 再来一单：回到发单首页，并把这一单的收件地址交给发单页
 */
object EncoreHelper {

    fun encore(activity: Activity, model: OrderDetailModel) {
        val address = AddressListItemModel().apply {
            contacts_name = model.user_name
            contacts_phone = model.user_phone
            concacts_ext_num = model.user_ext_num
            address = model.user_address
            house_number = model.user_house_num
            city_name = model.city_name
            longitude = model.user_lng?.toDoubleOrNull() ?: -1.0
            latitude = model.user_lat?.toDoubleOrNull() ?: -1.0
        }
        openPublish(activity, address)
    }

    fun encore(activity: Activity, model: OrderDetailCustomerModel, isGetForMe: Boolean?) {
        CacheManager.setGetForMe(isGetForMe)
        val receiver = model.receiver
        val address = AddressListItemModel().apply {
            contacts_name = receiver?.name
            contacts_phone = receiver?.phone
            concacts_ext_num = receiver?.ext_num
            address = receiver?.address
            house_number = receiver?.address_detail
            city_name = model.city_name
            longitude = receiver?.lng?.toDoubleOrNull() ?: -1.0
            latitude = receiver?.lat?.toDoubleOrNull() ?: -1.0
        }
        openPublish(activity, address)
    }

    private fun openPublish(activity: Activity, address: AddressListItemModel) {
        val intent = Intent(activity, MainPageMapActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        intent.putExtra("encore_receiver", address)
        activity.startActivity(intent)
        activity.finish()
    }
}
