/*
 * Holds one merchant registration record that Gson converts to and from JSON, with each property
 * tied to the snake_case key named in its annotation.
 */
package com.solrodor.merchant.model

import com.google.gson.annotations.SerializedName

/**
 * All 22 properties are var Strings, so coordinates and document fields are sent as text. The data
 * class derives equals, hashCode, toString and copy from every one of them. Some property names
 * differ from their keys, such as goodsName, which maps to goods_type_name, and boosShopPhotos,
 * which maps to boss_has_shop_photo.
 */
data class MerchantRegInfoModel(
    @SerializedName("shop_id")
    var shopId: String,
    @SerializedName("account_id")
    var accountId: String,
    @SerializedName("shop_name")
    var shopName: String,
    @SerializedName("city_name")
    var cityName: String,
    @SerializedName("address_province_name")
    var addressProvinceName: String,
    @SerializedName("address_city_name")
    var addressCityName: String,
    @SerializedName("address_district_name")
    var addressDistrictName: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("house_number")
    var houseNumber: String,
    @SerializedName("longitude")
    var longitude: String,
    @SerializedName("latitude")
    var latitude: String,
    @SerializedName("goods_type")
    var goodsType: String,
    @SerializedName("goods_type_name")
    var goodsName: String,
    @SerializedName("contacts_name")
    var concactsName: String,
    @SerializedName("contacts_phone")
    var concactsPhone: String,
    @SerializedName("business_license")
    var businessLicense: String,
    @SerializedName("health_permits")
    var healthsPermits: String,
    @SerializedName("principal_name")
    var principalName: String,
    @SerializedName("principal_phone")
    var principalPhone: String,
    @SerializedName("principal_id_card")
    var principalIdCard: String,
    @SerializedName("boss_has_shop_photo")
    var boosShopPhotos: String,
    @SerializedName("inviter_token")
    var inviteToken: String
)
