/*
 * Data class for one contact address, with coordinates kept as strings. Equality compares every
 * field.
 */
package com.solrodor.merchant.model

data class CxAddressDetailModel(
    var cityId: String?,
    var cityName: String?,
    var countyName: String?,

    var contactName: String?,
    var contactPhone: String?,
    var contactTel: String?,

    var longitude: String?,
    var latitude: String?,

    var address: String?
)
