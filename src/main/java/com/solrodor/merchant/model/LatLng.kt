package com.solrodor.merchant.model

/**
 * A position as the server sends it (`lat`, `lng`, in degrees).
 */
data class LatLng(
        var lat: Double = 0.0,
        var lng: Double = 0.0
) {
    /**
     * The same point as the map library's LatLng.
     */
    fun toALL(): com.amap.api.maps.model.LatLng = com.amap.api.maps.model.LatLng(lat, lng)
}
