package com.solrodor.merchant.model

import java.util.Calendar

/**
 * Unavailable when developer-appended, or when exactly one shop has status 2 or 3; two or more
 * such shops return false.
 */
val AccountInfoModel.isUnavailable : Boolean
    get() = appendRelation == "DeveloperAppend"
            || (shopList != null
            && shopList.singleOrNull { it.shopStatus == 2 || it.shopStatus == 3 } != null)

// Unlimited for shop time "0#x#y" or when a period of today has not begun yet
fun AccountInfoModel.prepareTimeMax() : Int {
    // Stays 0 unless some period of today has not yet reached any of its times.
    var mPrepareTimeMax = 0
    if (shopTime == "0#x#y")
        return Integer.MAX_VALUE
    // Expects at least two "#"-separated parts; index 1 holds periods joined by "_", each
    // "HH:mm-HH:mm".
    val splitShopTime = shopTime.split("#")
    val currentCal = Calendar.getInstance()
    val currentHour = currentCal.get(Calendar.HOUR_OF_DAY)
    val currentMinute = currentCal.get(Calendar.MINUTE)
    splitShopTime[1].split("_")
        .forEach {
            val hourMiniuteList = it.split("-")
            for (hourMiniuteString in hourMiniuteList) {
                with (hourMiniuteString.split(":")) {
                    val hour = get(0).toInt()
                    val minute = get(1).toInt()
                    // periods with a time already passed are skipped
                    if (hour < currentHour || (hour == currentHour && minute < currentMinute))
                        // Any time already passed disqualifies the whole period, e.g.
                        // "09:00-18:00" at 10:00 is skipped.
                        return@forEach
                }
            }
            // Later periods cannot reset this to 0, so one future period suffices.
            mPrepareTimeMax = Integer.MAX_VALUE
            return@forEach
        }
    return mPrepareTimeMax
}

/**
 * True only for an appended account whose config lists ZJS with support flag 1; a null config
 * gives false.
 */
val AccountInfoModel.isCBindCompany : Boolean
    get() = appendRelation != null
            && logisticConfig?.any {
        it.logistic_id == AvailableLogistic.LOGISTIC_ZJS
                && it.logistic_supported == 1
    } == true
