@file:JvmName("CommonlyAddressModelKt")

package com.solrodor.merchant.model

import com.solrodor.merchant.mainpagenew.refactor.AddressInfoState

fun CommonlyAddressItemModel.toAddressInfoViewModel(
    state: AddressInfoState
) {
    // Each null field is written as an empty string, so every state value is cleared rather than
    // keeping its earlier content.
    state.name.value = this.name ?: ""
    state.phone.value = this.phone ?: ""
    state.address1.value = this.street ?: ""
    state.address2.value = this.building ?: ""
    state.address3.value = this.number ?: ""
    state.longitude.value = this.lng ?: ""
    state.latitude.value = this.lat ?: ""
    // City name fills address0; cityId and contactsExtNum are not copied into the state.
    state.address0.value = this.cityName?:""
}
