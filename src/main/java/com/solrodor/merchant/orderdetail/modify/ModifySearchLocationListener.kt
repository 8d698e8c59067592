/*
 * Handles the position requested by the activity: a fix with a city sets the activity's city and
 * marks it located, while a fix without one or an error shows a toast. Both paths hide the loading
 * dialog.
 */
package com.solrodor.merchant.orderdetail.modify

import android.text.TextUtils
import com.solrodor.mapsdk.location.LocationListener
import com.solrodor.mapsdk.location.SFLocation
import com.solrodor.mapsdk.location.SFLocationErrorEnum
import com.solrodor.merchant.common.showCenterToast

class ModifySearchLocationListener(private val activity: ModifySearchAddressActivity) : LocationListener {

    override fun onLocationChanged(location: SFLocation) {
        // A fix without a city counts as failure; loading is dismissed and located stays
        // false.
        if (TextUtils.isEmpty(location.city)) {
            showCenterToast("定位失败")
            activity.hideLoading()
            return
        }

        // Only the first city is kept; later fixes do not replace it.
        if (activity.city.isEmpty()) {
            activity.city = location.city
        }

        activity.hideLoading()
        activity.located = true
    }

    override fun onLocationError(type: SFLocationErrorEnum, msg: String) {
        showCenterToast("定位失败")
        // located is left unchanged here.
        activity.hideLoading()
    }
}
