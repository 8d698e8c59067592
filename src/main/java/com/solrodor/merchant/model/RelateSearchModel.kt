/*
 * A contact address; lng and lat are strings, and all fields are nullable with no defaults.
 */
package com.solrodor.merchant.model

data class RelateSearchModel(
    val user_name: String?,
    val user_phone: String?,
    val user_branch: String?,
    val user_address: String?,
    val user_house_num: String?,
    val user_lng: String?,
    val user_lat: String?
)
