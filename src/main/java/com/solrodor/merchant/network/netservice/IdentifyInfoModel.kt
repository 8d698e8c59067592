/*
 * Plain data holder for contact and address details; every property is nullable, so readers must
 * handle null.
 */
package com.solrodor.merchant.network.netservice

data class IdentifyInfoModel(

    val phone: String?,
    val phone_type: String?,
    val house_number: String?,
    val name: String?,
    val address: String?,
    val city_name: String?,
    val branch: String?,
)
