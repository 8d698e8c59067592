package com.solrodor.merchant.mainpagenew.refactor

import android.content.Intent
import com.amap.api.services.core.PoiItem
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.merchant.mainpagenew.view.AddressInfoItemView
import com.solrodor.merchant.mainpagenew.view.CustomerAddressInfoView
import com.solrodor.merchant.model.AddressListItemModel

/**
 * Reads and fills the customer home page's AddressInfoState: the checks behind the hints and
 * highlights of CustomerAddressInfoView, the results of the address pages (extras result_addr,
 * result_addr_detail, result_lat, result_lng, result_name, result_phone, result_ext) and the rows'
 * models.
 */
object AddressInfoHelper {

    // 是否填过任何地址信息
    fun isModified(state: AddressInfoState): Boolean = state != AddressInfoState()

    // 寄件信息是否完整：地址、联系人、电话
    fun isAddressComplete(state: AddressInfoState): Boolean =
        state.senderAddress.isNotEmpty() && hasContactInfo(state)

    // 是否已有收件地址
    fun hasAddress(state: AddressInfoState): Boolean = state.receiverAddress.isNotEmpty()

    // 是否已有寄件联系人
    fun hasContactInfo(state: AddressInfoState): Boolean =
        state.senderContactsName.isNotEmpty() && state.senderContactsPhone.isNotEmpty()

    fun applySenderResult(state: AddressInfoState, intent: Intent?) {
        intent ?: return
        state.senderAddress = intent.getStringExtra("result_addr") ?: ""
        state.senderHouseNumber = intent.getStringExtra("result_addr_detail") ?: ""
        state.senderLatitude = intent.getDoubleExtra("result_lat", -1.0)
        state.senderLongitude = intent.getDoubleExtra("result_lng", -1.0)
        state.senderContactsName = intent.getStringExtra("result_name") ?: ""
        state.senderContactsPhone = intent.getStringExtra("result_phone") ?: ""
    }

    fun applyReceiverResult(state: AddressInfoState, intent: Intent?) {
        intent ?: return
        state.receiverAddress = intent.getStringExtra("result_addr") ?: ""
        state.receiverHouseNumber = intent.getStringExtra("result_addr_detail") ?: ""
        state.receiverLatitude = intent.getDoubleExtra("result_lat", -1.0)
        state.receiverLongitude = intent.getDoubleExtra("result_lng", -1.0)
        state.receiverContactsName = intent.getStringExtra("result_name") ?: ""
        state.receiverContactsPhone = intent.getStringExtra("result_phone") ?: ""
        state.extensionPhone = intent.getStringExtra("result_ext") ?: ""
    }

    // 默认寄件地址
    fun applyAddressListItem(state: AddressInfoState, model: AddressListItemModel) {
        model.city_name?.takeIf { it.isNotEmpty() }?.let { state.cityName = it }
        state.senderAddress = model.address ?: ""
        state.senderHouseNumber = model.house_nu ?: ""
        state.senderLatitude = model.latitude ?: -1.0
        state.senderLongitude = model.longitude ?: -1.0
        state.senderContactsName = model.contacts_name ?: ""
        state.senderContactsPhone = model.contacts_phone ?: ""
    }

    // 定位结果作为寄件地址
    fun applyLocation(state: AddressInfoState, location: SFLocation) {
        state.cityName = location.city
        state.senderAddress = location.addrStr
        state.senderHouseNumber = ""
        state.senderLatitude = location.latitude
        state.senderLongitude = location.longitude
    }

    fun applyLocation(state: AddressInfoState, poi: PoiItem) {
        state.cityName = poi.cityName ?: ""
        state.senderAddress = poi.title ?: ""
        state.senderHouseNumber = ""
        state.senderLatitude = poi.latLonPoint?.latitude ?: -1.0
        state.senderLongitude = poi.latLonPoint?.longitude ?: -1.0
    }

    fun createSenderModel(
        state: AddressInfoState,
        onEditClick: (CustomerAddressInfoView.TypeEnum) -> Unit
    ): AddressInfoItemView.AddressInfoModel = AddressInfoItemView.AddressInfoModel(
        null,
        state.senderAddress,
        state.senderHouseNumber,
        state.senderLatitude,
        state.senderLongitude,
        state.senderContactsName,
        state.senderContactsPhone,
        CustomerAddressInfoView.TypeEnum.Give,
        onEditClick
    )

    fun createReceiverModel(
        state: AddressInfoState,
        onEditClick: (CustomerAddressInfoView.TypeEnum) -> Unit
    ): AddressInfoItemView.AddressInfoModel = AddressInfoItemView.AddressInfoModel(
        null,
        state.receiverAddress,
        state.receiverHouseNumber,
        state.receiverLatitude,
        state.receiverLongitude,
        state.receiverContactsName,
        state.receiverContactsPhone,
        CustomerAddressInfoView.TypeEnum.Take,
        onEditClick
    )
}
