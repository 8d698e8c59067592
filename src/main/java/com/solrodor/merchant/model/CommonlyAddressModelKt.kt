@file:JvmName("CommonlyAddressModelKt")

package com.solrodor.merchant.model

import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState

fun CommonlyAddressItemModel.toAddressInfoViewModel(
    state: AddressInfoState
) {
    // Each null field is written as an empty string (a missing coordinate as -1.0), so every state value is cleared rather than
    // keeping its earlier content.
    state.receiverContactsName = this.name ?: ""
    state.receiverContactsPhone = this.phone ?: ""
    state.receiverAddress = this.street ?: ""
    state.receiverHouseNumber = (this.building ?: "") + (this.number ?: "")
    state.receiverLongitude = this.lng?.toDoubleOrNull() ?: -1.0
    state.receiverLatitude = this.lat?.toDoubleOrNull() ?: -1.0
    // City name fills cityName; cityId and contactsExtNum are not copied into the state.
    state.cityName = this.cityName?:""
}
