/*
 * Holds one saved address (contact, street, house parts, city and coordinates), all as nullable
 * strings, and is Java-serializable.
 */
package com.solrodor.merchant.model

import java.io.Serializable

class CommonlyAddressItemModel(
    var name: String?,
    var phone: String?,
    var contactsExtNum: String?,
    var street: String?,
    var building: String?,
    var number: String?,
    var lng: String?,
    var lat: String?,
    var cityId:String?,
    var cityName:String?
) : Serializable
