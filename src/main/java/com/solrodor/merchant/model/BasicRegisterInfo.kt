/*
 * Holds a shop's basic registration details as nullable strings that default to null: the shop
 * name, product type, address parts, coordinates, contact, principal and inviter token.
 */
package com.solrodor.merchant.model

import java.io.Serializable

/**
 * Implements Serializable, so an instance can be passed whole through Java serialization;
 * longitude and latitude are kept as strings, not numbers.
 */
class BasicRegisterInfo(
    var shop_id: String? = null,
    var shop_name: String? = null,
    var city_name: String? = null,
    var product_type: String? = null,
    var product_type_name: String? = null,
    var address_province_name: String? = null,
    var address_city_name: String? = null,
    var address_district_name: String? = null,
    var address: String? = null,
    var house_number: String? = null,
    var longitude: String? = null,
    var latitude: String? = null,
    var contacts_name: String? = null,
    var contacts_phone: String? = null,
    var principal_name: String? = null,
    var principal_phone: String? = null,
    var principal_id_card: String? = null,
    var inviter_token: String? = null,
    var belong_city_name: String? = null
): Serializable
