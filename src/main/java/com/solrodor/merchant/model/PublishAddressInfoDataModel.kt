/*
 * Bundles an address with a contact name, phone and coordinates kept as strings, and ext_num
 * defaults to empty.
 */
package com.solrodor.merchant.model

data class PublishAddressInfoDataModel(
        var address: PublishAddressDetailInfoDataModel,
        var name: String,
        var phone: String,
        var lat: String,
        var lng: String,
        var ext_num: String = ""
)
