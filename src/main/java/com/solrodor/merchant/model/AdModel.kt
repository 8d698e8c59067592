/*
 * Ad response holder; hasAvailableAdv is true only when the ads are shown, counted and non-empty.
 */
package com.solrodor.merchant.model

class AdModel {
    var is_show = 0
    var ads_total = 0
    var ads_detail: List<AdModelDetail> = ArrayList()
}

fun AdModel.hasAvailableAdv() : Boolean
    = is_show == 1 && ads_total > 0 && !(ads_detail == null || ads_detail.isEmpty())
