/*
 * Holds the address, name and detail strings that sit inside PublishAddressInfoDataModel.address.
 */
package com.solrodor.merchant.model

data class PublishAddressDetailInfoDataModel(var address: String, var name: String, var detail: String)
