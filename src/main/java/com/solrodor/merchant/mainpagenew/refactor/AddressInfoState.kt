package com.solrodor.merchant.mainpagenew.refactor

import com.solrodor.merchant.model.PublishPriceInfoModel

/**
 * Sender and receiver of the order being written on the home page. -1.0 marks a coordinate not
 * chosen yet. The address pages read one side through address/houseNumber/latitude/...: the
 * sender's when it is filled, else the receiver's (AddressInfoView and CustomerAddressInfoView hand
 * them a copy holding one side only).
 */
data class AddressInfoState(
    var senderAddress: String = "",
    var senderHouseNumber: String = "",
    var senderLatitude: Double = -1.0,
    var senderLongitude: Double = -1.0,
    var senderContactsName: String = "",
    var senderContactsPhone: String = "",
    var cityName: String = "",
    var receiverAddress: String = "",
    var receiverHouseNumber: String = "",
    var receiverLatitude: Double = -1.0,
    var receiverLongitude: Double = -1.0,
    var receiverContactsName: String = "",
    var receiverContactsPhone: String = "",
    var serviceType: String = "",
    var extensionPhone: String = ""
) {
    var publishPriceInfo: PublishPriceInfoModel? = null

    // 地址搜索页选中的名称和城市
    var pickedName: String = ""
    var sugCity: String = ""

    private val senderSide: Boolean
        get() = senderAddress.isNotEmpty() || senderContactsName.isNotEmpty() || senderContactsPhone.isNotEmpty()

    val address: String
        get() = if (senderSide) senderAddress else receiverAddress

    val houseNumber: String
        get() = if (senderSide) senderHouseNumber else receiverHouseNumber

    val addressDetail: String
        get() = houseNumber

    val latitude: Double
        get() = if (senderSide) senderLatitude else receiverLatitude

    val longitude: Double
        get() = if (senderSide) senderLongitude else receiverLongitude

    val contactsName: String
        get() = if (senderSide) senderContactsName else receiverContactsName

    val contactsPhone: String
        get() = if (senderSide) senderContactsPhone else receiverContactsPhone

    val contactName: String
        get() = contactsName

    val contactPhone: String
        get() = contactsPhone

    fun reset() {
        senderAddress = ""
        senderHouseNumber = ""
        senderLatitude = -1.0
        senderLongitude = -1.0
        senderContactsName = ""
        senderContactsPhone = ""
        cityName = ""
        receiverAddress = ""
        receiverHouseNumber = ""
        receiverLatitude = -1.0
        receiverLongitude = -1.0
        receiverContactsName = ""
        receiverContactsPhone = ""
        serviceType = ""
        extensionPhone = ""
        publishPriceInfo = null
        pickedName = ""
        sugCity = ""
    }
}
