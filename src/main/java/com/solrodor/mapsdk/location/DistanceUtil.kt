package com.solrodor.mapsdk.location

import com.amap.api.maps.AMapUtils
import com.amap.api.maps.model.LatLng

/**
 * 距离计算
 */
object DistanceUtil {

    /**
     * 两点间的直线距离，单位米
     */
    fun calculateDistance(startLat: Double, startLng: Double, endLat: Double, endLng: Double): Float {
        return AMapUtils.calculateLineDistance(LatLng(startLat, startLng), LatLng(endLat, endLng))
    }
}
